/*
 * A SyncImageCallback for profile pictures that adds no behaviour of its own.
 */
package kik.ghost.util;

public class ProfileImageCallback extends SyncImageCallback
{

    public ProfileImageCallback(ImageUtils.BitmapHolder holder)
    {
        super(holder);
    }
}
