package kik.ghost.util;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Fills a circle with no picture.
 */
public class InnerPaint extends Paint
{

    public InnerPaint()
    {
        setAntiAlias(true);
        setColor(Color.LTGRAY);
    }
}
