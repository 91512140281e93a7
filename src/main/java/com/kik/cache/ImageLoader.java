/*
 * Loads pictures by url into bitmaps, optionally scaled down and grayed, and keeps each result in
 * an in-memory map keyed by url, size limits and grayscale flag. loadSizedImage looks in the map
 * first. A hit is delivered at once on the calling thread. A miss runs load either on the calling
 * thread or on a new thread whose result is posted to the main looper. load decodes, scales, grays
 * and caches, then deliver sends the bitmap or the IOException to the call's listener and after it
 * to the request's own listeners.
 */
package com.kik.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import kik.ghost.util.BitmapEffects;

/**
 * Loads pictures by url, keeps them in memory, and hands them to the call's listener and to the
 * request's own.
 */
public class ImageLoader
{

    /**
     * Combines both outcomes so a caller passes one object per load.
     */
    public interface ImageListener extends ImageRequest.Listener, ImageRequest.ErrorListener
    {
    }

    /**
     * Shared by the caller and loader threads, so every read and write holds its lock; nothing in
     * this class removes entries.
     */
    private final HashMap<String, Bitmap> cache = new HashMap<>();

    public void loadImage(ImageRequest request, ImageListener listener, boolean immediate)
    {
        loadSizedImage(request, listener, 0, 0, immediate);
    }

    /**
     * A limit of 0 leaves that side as it is. With immediate the picture is loaded on the calling
     * thread and delivered before this returns; otherwise it is delivered on the main looper.
     */
    public void loadSizedImage(final ImageRequest request, final ImageListener listener, final int maxWidth, final int maxHeight, boolean immediate)
    {
        final String key = request.getUrl() + "|" + maxWidth + "x" + maxHeight + "|" + request.isGrayscale();
        Bitmap cached;
        synchronized(cache)
        {
            cached = cache.get(key);
        }
        // Two loads of one key started before either finishes both decode, and the later put
        // replaces the earlier bitmap.
        if(cached != null)
        {
            deliver(request, listener, cached, null);
        } else
        if(immediate)
        {
            load(request, listener, key, maxWidth, maxHeight, null);
        } else
        {
            // Made on the calling thread but bound to the main looper, so delivery reaches the
            // main thread whichever thread asked.
            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    load(request, listener, key, maxWidth, maxHeight, handler);
                }
            }).start();
        }
    }

    private void load(ImageRequest request, ImageListener listener, String key, int maxWidth, int maxHeight, Handler handler)
    {
        Bitmap bitmap = null;
        Exception error = null;
        try
        {
            bitmap = scale(decode(request.getUrl()), maxWidth, maxHeight);
            if(request.isGrayscale())
            {
                bitmap = BitmapEffects.toGrayscale(bitmap);
            }
            synchronized(cache)
            {
                cache.put(key, bitmap);
            }
        }
        catch(IOException exception)
        {
            // Only IOException becomes an error delivery; on the background path any other
            // exception ends the thread with nothing delivered.
            error = exception;
        }
        // A null handler marks the immediate path, so delivery happens before loadSizedImage
        // returns.
        if(handler == null)
        {
            deliver(request, listener, bitmap, error);
        } else
        {
            // Copied into finals because the anonymous Runnable can only capture effectively final
            // locals.
            final Bitmap result = bitmap;
            final Exception failure = error;
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    deliver(request, listener, result, failure);
                }
            });
        }
    }

    private static Bitmap decode(String url) throws IOException
    {
        // Any scheme java.net.URL can open works, such as file: urls for local pictures.
        InputStream input = new URL(url).openStream();
        Bitmap bitmap;
        try
        {
            bitmap = BitmapFactory.decodeStream(input);
        }
        finally
        {
            input.close();
        }
        // decodeStream returns null for data it can't decode; turning that into IOException sends
        // it down the error path.
        if(bitmap == null)
        {
            throw new IOException("Not an image: " + url);
        }
        return bitmap;
    }

    /**
     * Takes the smaller ratio so both limits hold and never enlarges. Example: 400x200 with limits
     * 100 and 100 gives factor min(1, 0.25, 0.5) = 0.25 and a 100x50 bitmap.
     */
    private static Bitmap scale(Bitmap bitmap, int maxWidth, int maxHeight)
    {
        float factor = 1.0F;
        if(maxWidth > 0)
        {
            factor = Math.min(factor, (float)maxWidth / bitmap.getWidth());
        }
        if(maxHeight > 0)
        {
            factor = Math.min(factor, (float)maxHeight / bitmap.getHeight());
        }
        if(factor >= 1.0F)
        {
            return bitmap;
        }
        // Math.max keeps each side at least one pixel, e.g. a 1000x2 picture scaled by 0.1 stays 2
        // high only after rounding would have given 0.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * factor)), Math.max(1, Math.round(bitmap.getHeight() * factor)), true);
    }

    private static void deliver(ImageRequest request, ImageListener listener, Bitmap bitmap, Exception error)
    {
        if(error == null)
        {
            // The call's listener hears first, then the request's listener when it has one.
            listener.onResponse(bitmap);
            if(request.getListener() != null)
            {
                request.getListener().onResponse(bitmap);
            }
        } else
        {
            listener.onErrorResponse(error);
            if(request.getErrorListener() != null)
            {
                request.getErrorListener().onErrorResponse(error);
            }
        }
    }
}
