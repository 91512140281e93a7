package com.kik.util;

import android.util.Base64;

public class ByteCodec
{

    /**
     * Decodes Base64 bytes; throws IllegalArgumentException when they are not Base64.
     */
    public static byte[] decode(byte[] data)
    {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
