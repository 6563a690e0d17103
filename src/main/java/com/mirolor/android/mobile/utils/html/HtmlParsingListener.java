package com.mirolor.android.mobile.utils.html;

import android.text.Spanned;

/**
 * Callbacks for HTML-to-Spanned parsing. onUpdate carries partial text, and finish and cancel also
 * report unsupported content.
 */
public interface HtmlParsingListener {

    /** Called when there was a problem while parsing the given HTML. */
    void onParsingError(Exception jpe);

    /** Fired when parsing has finished. */
    void onFinished(Spanned result, boolean containsUnsupportedContent);

    /** Fired during parsing operation to provide partial results. */
    void onUpdate(Spanned partialResult);

    /** Fired when parsing has been cancelled. */
    void onCancelled(Spanned result, boolean containsUnsupportedContent);
}
