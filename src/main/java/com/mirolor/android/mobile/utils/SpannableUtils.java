package com.mirolor.android.mobile.utils;

import android.text.Spannable;
import android.text.style.URLSpan;

import com.mirolor.android.mobile.utils.html.JiveURLSpan;

/**
 * Helpers for styled text.
 */
public class SpannableUtils {

    /**
     * Replaces each link of the text with one drawn without an underline, over the same range.
     */
    public void stripUnderlines(Spannable text) {
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            int flags = text.getSpanFlags(span);
            text.removeSpan(span);
            text.setSpan(new JiveURLSpan(span.getURL()), start, end, flags);
        }
    }
}
