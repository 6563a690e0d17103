package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that survives the IndexOutOfBoundsException some Android versions throw while
 * measuring text with spans: it then measures the same text without its spans.
 */
public class JellyBeanSpanFixTextView extends TextView {

    public JellyBeanSpanFixTextView(Context context) {
        super(context);
    }

    public JellyBeanSpanFixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JellyBeanSpanFixTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IndexOutOfBoundsException e) {
            setText(getText().toString());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
