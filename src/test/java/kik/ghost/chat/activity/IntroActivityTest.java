/*
 * Robolectric test that starts IntroActivity through the normal lifecycle and checks the screen
 * and the application's start-up wiring together.
 */
package kik.ghost.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.kik.cache.ImageLoader;

import java.lang.reflect.Field;

import kik.ghost.util.ImageUtils;
import kik.ghost.widget.preferences.FacesPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Android creates KikApplication from the manifest and launches IntroActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest
{

    @Test
    public void startShowsSmileyPreferenceAndInjectsContactLoader() throws Exception
    {
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        FacesPref pref = (FacesPref)activity.findPreference("smiley_faces");
        // The smiley preference must be the first row of the list.
        assertSame(pref, activity.getListView().getAdapter().getItem(0));
        assertEquals(activity.getString(kik.ghost.R.string.smiley_faces_title), pref.getTitle());
        // Reflection reads the private listener field to check that the activity registered
        // itself.
        Field listener = FacesPref.class.getDeclaredField("listener");
        listener.setAccessible(true);
        assertSame(activity, listener.get(pref));
        // A non-null static field shows that KikApplication.onCreate ran under Robolectric and
        // that Guice injected the named loader into ImageUtils.
        Field loader = ImageUtils.class.getDeclaredField("contactImageLoader");
        loader.setAccessible(true);
        assertNotNull((ImageLoader)loader.get(null));
    }
}
