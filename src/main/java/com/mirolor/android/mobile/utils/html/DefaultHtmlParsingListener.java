/*
 * Implements the parsing callbacks as no-ops so subclasses override only the ones they need;
 * onParsingError stays abstract and must be implemented.
 */
package com.mirolor.android.mobile.utils.html;

import android.text.Spanned;

public abstract class DefaultHtmlParsingListener implements HtmlParsingListener {

    @Override
    public void onUpdate(Spanned text) {
    }

    @Override
    public void onFinished(Spanned text, boolean containsUnsupportedContent) {
    }

    @Override
    public void onCancelled(Spanned text, boolean containsUnsupportedContent) {
    }
}
