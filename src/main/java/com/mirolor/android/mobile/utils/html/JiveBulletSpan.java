/*
 * Leading-margin span that draws a list bullet whose shape depends on nesting depth. Depth 1 gives
 * a filled circle, depth 2 an outlined circle, and any other depth a filled square. The margin
 * reserves the bullet's width plus a gap, and the bullet appears only on the line where the span
 * starts.
 */
package com.mirolor.android.mobile.utils.html;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

public class JiveBulletSpan implements LeadingMarginSpan {

    private float gap;
    private float size;
    private int depth;
    public static final int STROKE_WIDTH = 2;

    public JiveBulletSpan(int depth, float size, float gap){
        this.depth = depth;
        this.size = size;
        this.gap = gap;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // size acts as the radius, so the margin is the diameter plus the gap; size 4 and gap 10
        // give an 18 pixel margin.
        return (int)(size * 2.0f + gap);
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout l) {
        // Wrapped lines of the same item share the margin but get no bullet, because only the
        // first line's start equals the span start.
        if (((Spanned)text).getSpanStart(this) == start) {

            Paint.Style style = p.getStyle();
            float strokeWidth = p.getStrokeWidth();

            switch (depth) {
                case 1:
                    p.setStyle(Paint.Style.FILL);
                    // The centre sits one radius from x in the layout direction and is vertically
                    // centred between top and bottom.
                    c.drawCircle(x + dir * size, (top + bottom) / 2.0f, size, p);
                    break;
                case 2:
                    p.setStrokeWidth(STROKE_WIDTH);
                    p.setStyle(Paint.Style.STROKE);
                    c.drawCircle(x + dir * size, (top + bottom) / 2.0f, size, p);
                    break;
                default:
                    p.setStyle(Paint.Style.FILL);
                    float squareStartX = x + (dir - 1) * size; // assume ltr
                    float squareStartY = (top + bottom) / 2.0f - size;
                    c.drawRect(squareStartX, squareStartY, squareStartX + size * 2.0f, squareStartY + size * 2.0f, p);
            }

            // Restoring the style and stroke width leaves the shared Paint as it was for the text
            // drawn afterward.
            p.setStyle(style);
            p.setStrokeWidth(strokeWidth);
        }
    }

    public int getDepth() {
        return this.depth;
    }
}
