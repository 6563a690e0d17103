/*
 * Clickable span that hands its stored Intent to IntentUtils.deliverIntent with the clicked view's
 * context, and draws its text in a fixed colour.
 */
package com.mirolor.android.mobile.utils.html;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mirolor.android.mobile.utils.IntentUtils;

public class JiveLinkSpan extends ClickableSpan {

    private final Intent intent;
    private final int color;

    public JiveLinkSpan(Intent intent, int color) {
        super();
        this.intent = intent;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        Context context = widget.getContext();
        IntentUtils.deliverIntent(context, intent);
    }

    /**
     * Only the colour is set and super isn't called, so the default link underline isn't applied.
     */
    @Override
    public void updateDrawState(TextPaint drawState) {
        drawState.setColor(color);
    }

    public Intent getIntent() {
        return intent;
    }
}
