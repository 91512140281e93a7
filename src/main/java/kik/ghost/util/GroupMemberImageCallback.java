/*
 * A SyncImageCallback for group member pictures that adds no behaviour of its own.
 */
package kik.ghost.util;

public class GroupMemberImageCallback extends SyncImageCallback
{

    public GroupMemberImageCallback(ImageUtils.BitmapHolder holder)
    {
        super(holder);
    }
}
