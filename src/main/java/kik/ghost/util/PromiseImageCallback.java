package kik.ghost.util;

import android.graphics.Bitmap;

import com.kik.async.Promise;
import com.kik.cache.ImageLoader;

/**
 * Resolves the promise with the delivered bitmap, or fails it with the error.
 */
public class PromiseImageCallback implements ImageLoader.ImageListener
{
    private final Promise<Bitmap> promise;

    public PromiseImageCallback(Promise<Bitmap> promise)
    {
        this.promise = promise;
    }

    @Override
    public void onResponse(Bitmap bitmap)
    {
        promise.resolve(bitmap);
    }

    @Override
    public void onErrorResponse(Exception error)
    {
        promise.fail(error);
    }
}
