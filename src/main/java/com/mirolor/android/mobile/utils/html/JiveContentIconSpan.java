/*
 * Metric-affecting span that switches its text to the content-icons font, loaded in the
 * constructor. The font is applied both when measuring and when drawing, so the measured widths
 * match the glyphs that are rendered.
 */
package com.mirolor.android.mobile.utils.html;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.mirolor.android.mobile.utils.FontUtils;

public class JiveContentIconSpan extends MetricAffectingSpan {

    private Typeface jiveContentIconsFont;

    public JiveContentIconSpan(Context context) {
        jiveContentIconsFont = FontUtils.getTypeface(context, "fonts/Jive/Jive-Content-Icons.ttf");
    }

    @Override
    public void updateMeasureState (TextPaint p) {
        applyTypeface(p);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        applyTypeface(tp);
    }

    protected void applyTypeface(Paint p) {
        p.setTypeface(jiveContentIconsFont);
    }

}
