package kik.ghost.util;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Fills the white ring round each circle.
 */
public class OuterPaint extends Paint
{

    public OuterPaint()
    {
        setAntiAlias(true);
        setColor(Color.WHITE);
    }
}
