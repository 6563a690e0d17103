/*
 * Leading-margin span for a numbered list item. It draws a lead such as "3. " in the margin of the
 * item's first line. The margin is sized to that lead's measured width plus a gap.
 */
package com.mirolor.android.mobile.utils.html;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

public class JiveNumberedListItemSpan implements LeadingMarginSpan {

    private float gap;
    private float size;
    private String lead;
    private int number;

    public JiveNumberedListItemSpan(int number, float size, float gap) {
        this.number = number;
        this.lead = String.format("%d. ", number);
        this.size = size;
        this.gap = gap;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // A new Paint set to this.size measures the lead, so the margin doesn't depend on the
        // text's paint. Number 12 gives the lead "12. ", a wider margin than "9. " gives.
        Paint p = new Paint();
        p.setTextSize(this.size);
        return (int) (p.measureText(this.lead) + this.gap);
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout l) {
        // Only the line where the span starts gets the number; continuation lines keep the indent
        // blank.
        if (((Spanned)text).getSpanStart(this) == start) {
            float textSize = p.getTextSize();
            // The lead is drawn at the size used to measure the margin, then the paint's text size
            // is restored.
            p.setTextSize(this.size);
            c.drawText(this.lead, x, baseline, p);
            p.setTextSize(textSize);
        }
    }

    public int getNumber() {
        return number;
    }
}
