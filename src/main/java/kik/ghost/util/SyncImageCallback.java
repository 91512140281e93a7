package kik.ghost.util;

import android.graphics.Bitmap;

import com.kik.cache.ImageLoader;

/**
 * Puts a delivered bitmap into the holder and marks it loaded; an error leaves the holder empty.
 */
public class SyncImageCallback implements ImageLoader.ImageListener
{
    private final ImageUtils.BitmapHolder holder;

    public SyncImageCallback(ImageUtils.BitmapHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public void onResponse(Bitmap bitmap)
    {
        holder.setBitmap(bitmap);
        holder.markLoaded();
    }

    @Override
    public void onErrorResponse(Exception error)
    {
    }
}
