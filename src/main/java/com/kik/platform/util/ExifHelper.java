package com.kik.platform.util;

import android.media.ExifInterface;

import java.io.IOException;

public class ExifHelper
{

    /**
     * The clockwise rotation that the file's EXIF orientation asks for, 0 when it has none or
     * the file can't be read.
     */
    public static int getRotationDegrees(String path)
    {
        try
        {
            switch(new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL))
            {
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;

            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;

            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;

            default:
                return 0;
            }
        }
        catch(IOException exception)
        {
            return 0;
        }
    }
}
