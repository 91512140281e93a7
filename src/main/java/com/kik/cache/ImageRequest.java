/*
 * Describes one picture to load: its url, the request's own optional listeners and the grayscale
 * flag, all fixed at construction. ImageLoader reads these to build its cache key and to deliver
 * results, skipping a listener getter that returns null.
 */
package com.kik.cache;

import android.graphics.Bitmap;

/**
 * A picture to load: its url, its own listeners, and whether it is shown in grayscale.
 */
public abstract class ImageRequest
{

    public interface Listener
    {
        void onResponse(Bitmap bitmap);
    }

    public interface ErrorListener
    {
        void onErrorResponse(Exception error);
    }

    private final String url;
    /**
     * May be null; the loader then tells only the call's listener.
     */
    private final Listener listener;
    private final ErrorListener errorListener;
    private final boolean grayscale;

    protected ImageRequest(String url, Listener listener, ErrorListener errorListener, boolean grayscale)
    {
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
        this.grayscale = grayscale;
    }

    public String getUrl()
    {
        return url;
    }

    public Listener getListener()
    {
        return listener;
    }

    public ErrorListener getErrorListener()
    {
        return errorListener;
    }

    public boolean isGrayscale()
    {
        return grayscale;
    }
}
