/*
 * Checked exception that carries the offending HTML along with the message, so handlers can
 * inspect the input that failed.
 */
package com.mirolor.android.mobile.utils.html;

public class InvalidHtmlException extends Exception {

    private final String invalidHtml;

    public InvalidHtmlException(String message, String invalidHtml) {
        super(message);
        this.invalidHtml = invalidHtml;
    }

    public String getInvalidHtml() {
        return invalidHtml;
    }
}
