package kik.ghost.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Bitmaps by key, held softly so the garbage collector may take them back.
 */
public class BitmapCache extends HashMap<String, SoftReference<Bitmap>>
{
}
