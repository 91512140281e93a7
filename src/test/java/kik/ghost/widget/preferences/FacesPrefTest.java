/*
 * Robolectric tests that start IntroActivity, look up the "smiley_faces" FacesPref and drive it by
 * clicking list position 0 or by calling onPreferenceChange directly. Each test then checks the
 * checked state, the smileyTable row count in kik.db and which toast, if any, was shown.
 */
package kik.ghost.widget.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import kik.ghost.chat.activity.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacesPrefTest
{

    private static int rows(IntroActivity activity, String where)
    {
        SQLiteDatabase database = activity.openOrCreateDatabase("kik.db", 0, null);
        // The where text is appended right after the table name, so it must be empty or begin with
        // a space.
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM smileyTable" + where, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        database.close();
        return count;
    }

    private static void tap(IntroActivity activity)
    {
        ListView list = activity.getListView();
        // Relies on the smiley preference being the first item in the activity's list.
        shadowOf(list).performItemClick(0);
    }

    @Test
    public void tapRebuildsTableAndToastsState()
    {
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        FacesPref pref = (FacesPref)activity.findPreference("smiley_faces");
        tap(activity);
        assertTrue(pref.isChecked());
        assertEquals(531, rows(activity, ""));
        // The doubled quote is SQL's escape for a single quote inside a string literal.
        assertEquals(1, rows(activity, " WHERE smiley_id = 'c4d578cc' AND smiley_text = ':''('"));
        assertEquals(activity.getString(kik.ghost.R.string.smileys_enabled), ShadowToast.getTextOfLatestToast());
        tap(activity);
        assertEquals(false, pref.isChecked());
        // Unchecking leaves the table at the same row count, so it is not emptied.
        assertEquals(531, rows(activity, ""));
        assertEquals(activity.getString(kik.ghost.R.string.smileys_disabled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rebuildsWithoutListenerOrBooleanValue()
    {
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        FacesPref pref = (FacesPref)activity.findPreference("smiley_faces");
        // A non-Boolean value still returns true and rebuilds the table, but shows no toast.
        assertTrue(pref.onPreferenceChange(pref, "yes"));
        assertEquals(531, rows(activity, ""));
        assertEquals(0, ShadowToast.shownToastCount());
        // With the listener cleared, a tap still checks the preference and rebuilds the table, but
        // shows no toast.
        pref.setListener(null);
        tap(activity);
        assertTrue(pref.isChecked());
        assertEquals(531, rows(activity, ""));
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
