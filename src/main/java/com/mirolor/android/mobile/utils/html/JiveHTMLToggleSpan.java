/*
 * Clickable span that, when tapped, asks ReplyItemViewLayoutUtils to send its toggle-HTML
 * broadcast for the clicked view.
 */
package com.mirolor.android.mobile.utils.html;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mirolor.android.mobile.utils.ReplyItemViewLayoutUtils;

public class JiveHTMLToggleSpan extends ClickableSpan {

    private final ReplyItemViewLayoutUtils replyItemViewLayoutUtils;

    public JiveHTMLToggleSpan(ReplyItemViewLayoutUtils replyItemViewLayoutUtils) {
        this.replyItemViewLayoutUtils = replyItemViewLayoutUtils;
    }

    @Override
    public void onClick(View widget) {
        replyItemViewLayoutUtils.sendToggleHtmlBroadcastIntent(widget);
    }

    /**
     * Left empty, so the span keeps the surrounding text's colour and gets none of ClickableSpan's
     * default link colour or underline.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
    }

}
