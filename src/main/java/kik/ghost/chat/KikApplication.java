/*
 * Application that on start records itself as a static instance, creates the service registry and
 * builds a Guice injector that fills ImageUtils' contact picture loader. The static helpers read
 * the recorded instance for resources, so they work only after onCreate has run.
 */
package kik.ghost.chat;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.name.Names;
import com.kik.cache.ImageLoader;

import kik.ghost.ServiceRegistry;
import kik.ghost.util.ImageUtils;

public class KikApplication extends Application
{
    private static KikApplication instance;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set first so code run during the rest of onCreate can already use getInstance.
        instance = this;
        // The registry keeps itself in its own static field, so the new object need not be stored
        // here.
        new ServiceRegistry(this);
        // ImageUtils gets its contact picture loader through static injection
        Guice.createInjector(new AbstractModule()
        {
            @Override
            protected void configure()
            {
                bind(ImageLoader.class).annotatedWith(Names.named("ContactImageLoader")).toInstance(new ImageLoader());
                requestStaticInjection(ImageUtils.class);
            }
        });
    }

    public static KikApplication getInstance()
    {
        return instance;
    }

    public static int dpToPx(int dp)
    {
        // Example: 10 dp on a screen of density 1.5 gives round(15.0) = 15 px.
        return Math.round(dp * instance.getResources().getDisplayMetrics().density);
    }

    public static Bitmap decodeBitmapResource(int id)
    {
        return BitmapFactory.decodeResource(instance.getResources(), id);
    }
}
