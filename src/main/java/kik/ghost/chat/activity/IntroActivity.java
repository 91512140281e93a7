/*
 * Preference screen that loads its preferences from XML, registers itself as the smiley faces
 * preference's listener and shows a toast whenever that preference reports enabled or disabled. It
 * also offers a static helper that runs SQL on the app's database.
 */
package kik.ghost.chat.activity;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import kik.ghost.R;
import kik.ghost.chat.KikApplication;
import kik.ghost.chat.listener.SmileyListener;
import kik.ghost.widget.preferences.FacesPref;

/**
 * Settings screen with the smiley faces preference.
 */
public class IntroActivity extends PreferenceActivity implements SmileyListener
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before findPreference, which finds nothing until the XML is loaded.
        addPreferencesFromResource(R.xml.preferences);
        ((FacesPref)findPreference("smiley_faces")).setListener(this);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        Toast.makeText(this, enabled ? R.string.smileys_enabled : R.string.smileys_disabled, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs the statement on the app's database, creating the named table first when it is missing.
     */
    public static void executeStatement(String table, String sql)
    {
        // Opened through the application, so the static helper needs no activity; the database is
        // closed after each call.
        SQLiteDatabase database = KikApplication.getInstance().openOrCreateDatabase("kik.db", MODE_PRIVATE, null);
        try
        {
            // The four smiley columns are set only when the table is created; an existing table
            // keeps its own columns.
            database.execSQL("CREATE TABLE IF NOT EXISTS " + table
                    + " (smiley_id TEXT, smiley_text TEXT, smiley_category TEXT, smiley_install_date NUMERIC)");
            database.execSQL(sql);
        }
        finally
        {
            database.close();
        }
    }
}
