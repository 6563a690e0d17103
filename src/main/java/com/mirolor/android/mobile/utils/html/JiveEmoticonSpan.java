/*
 * Metric-affecting span that renders its text in a caller-supplied typeface. The typeface is set
 * on the paint for both measuring and drawing, so layout widths match what is drawn.
 */
package com.mirolor.android.mobile.utils.html;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class JiveEmoticonSpan extends MetricAffectingSpan {

    private Typeface typeface;

    public JiveEmoticonSpan(Typeface typeface) {
        super();
        this.typeface = typeface;
    }

    @Override
    public void updateMeasureState (TextPaint p) {
        p.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(typeface);
    }
}
