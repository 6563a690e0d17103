package com.mirolor.android.mobile.utils.html;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.mirolor.android.mobile.logging.JiveLogger;

/**
 * A link out of the community (web, mail): opened by whatever app handles it, and drawn in the
 * link colour without an underline.
 */
public class JiveURLSpan extends URLSpan {

    public JiveURLSpan(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint drawState) {
        drawState.setColor(drawState.linkColor);
    }

    @Override
    public void onClick(View widget) {
        Context context = widget.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getURL()));
        intent.putExtra(android.provider.Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            JiveLogger.GENERIC_LOGGER.w(getClass().getName(), e, "No app opens " + getURL());
        }
    }
}
