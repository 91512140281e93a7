package kik.ghost.widget.preferences;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import com.kik.settings.input.KeyOptions;

/**
 * Check box preference that hears its own changes, so a tap on the box reaches onPreferenceChange.
 */
public abstract class KikCheckBoxPreference extends CheckBoxPreference implements Preference.OnPreferenceChangeListener
{
    private final KeyOptions.EnterKeyAction enterKeyAction;

    public KikCheckBoxPreference(final Context context, final AttributeSet attrs, final int defStyle, final KeyOptions.EnterKeyAction action)
    {
        super(context, attrs, defStyle);
        enterKeyAction = action;
        setOnPreferenceChangeListener(this);
    }
}
