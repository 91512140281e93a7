package kik.ghost.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder
{

    /**
     * Decodes the bytes with the longest side at most maxSide, or null when they are not an image.
     */
    public static Bitmap decodeScaled(byte[] data, int maxSide)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        if(longest <= 0)
        {
            return null;
        }
        // the largest power of two that still leaves the longest side at least maxSide
        int sampleSize = 1;
        while(longest / (sampleSize * 2) >= maxSide)
        {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if(bitmap == null)
        {
            return null;
        }
        longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if(longest <= maxSide)
        {
            return bitmap;
        }
        float scale = (float)maxSide / longest;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        bitmap.recycle();
        return scaled;
    }
}
