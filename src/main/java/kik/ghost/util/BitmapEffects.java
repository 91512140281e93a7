package kik.ghost.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class BitmapEffects
{
    private static final int BLUR_RADIUS = 4;

    /**
     * A gray copy of the bitmap.
     */
    public static Bitmap toGrayscale(Bitmap bitmap)
    {
        Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(gray).drawBitmap(bitmap, 0, 0, paint);
        return gray;
    }

    /**
     * A copy with each side divided by factor, at least one pixel.
     */
    public static Bitmap downscale(Bitmap bitmap, int factor)
    {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / factor), Math.max(1, bitmap.getHeight() / factor), true);
    }

    /**
     * A box-blurred copy: each pixel becomes the mean of its neighbours within BLUR_RADIUS,
     * first along the rows, then along the columns.
     */
    public static Bitmap blur(Bitmap bitmap)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        pixels = boxPass(boxPass(pixels, width, height, 1, width), height, width, width, 1);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages along lines of the given length; step moves along a line, lineStep to the next one.
     */
    private static int[] boxPass(int[] pixels, int length, int lines, int step, int lineStep)
    {
        int[] out = new int[pixels.length];
        for(int line = 0; line < lines; line++)
        {
            for(int i = 0; i < length; i++)
            {
                int[] sum = new int[4];
                int count = 0;
                for(int k = Math.max(0, i - BLUR_RADIUS); k <= Math.min(length - 1, i + BLUR_RADIUS); k++)
                {
                    int pixel = pixels[line * lineStep + k * step];
                    for(int channel = 0; channel < 4; channel++)
                    {
                        sum[channel] += (pixel >>> (channel * 8)) & 0xff;
                    }
                    count++;
                }
                int result = 0;
                for(int channel = 0; channel < 4; channel++)
                {
                    result |= (sum[channel] / count) << (channel * 8);
                }
                out[line * lineStep + i * step] = result;
            }
        }
        return out;
    }
}
