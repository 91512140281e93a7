package kik.ghost.util;

import android.graphics.Paint;

/**
 * Paints a picture through a shader.
 */
public class ShaderPaint extends Paint
{

    public ShaderPaint()
    {
        setAntiAlias(true);
        setFilterBitmap(true);
    }
}
