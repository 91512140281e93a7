/*
 * Anti-aliased gray paint in stroke style, so shapes drawn with it show only their outline.
 */
package kik.ghost.util;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Outlines an empty circle.
 */
public class StrokePaint extends Paint
{

    public StrokePaint()
    {
        setAntiAlias(true);
        setStyle(Paint.Style.STROKE);
        setColor(Color.GRAY);
    }
}
