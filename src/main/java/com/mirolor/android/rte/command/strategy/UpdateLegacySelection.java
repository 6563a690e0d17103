/*
 * Pushes selection and layout data from the editor's JavaScript into the focused RteWebView. The
 * payload is parsed into Args, then the selection range, its text and the handle and menu bounds
 * are handed over, followed by the content width. The target is whichever fragment
 * FocusedRteHolder reports, not the rte argument.
 */
package com.mirolor.android.rte.command.strategy;

import android.util.Log;

import com.mirolor.android.rte.command.NativeCommand;
import com.mirolor.android.rte.exceptions.InvalidRteCommandException;
import com.mirolor.android.rte.fragments.RteFragment;
import com.mirolor.android.rte.state.FocusedRteHolder;
import com.mirolor.android.rte.web.RteWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateLegacySelection implements NativeCommand.Strategy {

    @Override
    public void executeOnJavascriptThread(final RteFragment rte, final JSONObject data) {

    }

    @Override
    public void execute(final RteFragment rte, final JSONObject data)
            throws InvalidRteCommandException {
        try {
            // Parsing comes first, so a payload missing any of the five fields throws even when no
            // editor is focused.
            final Args args = new Args(data);
            final RteWebView webView = getFocusedWebView();
            if (null != webView) {
                selectionChanged(webView, args);
                setContentWidth(webView, args);
            }
        } catch (final JSONException e) {
            throw new InvalidRteCommandException(e);
        }
    }

    private RteWebView getFocusedWebView() {
        final RteFragment fragment = FocusedRteHolder.get();
        // The cast assumes the focused fragment's web view is an RteWebView.
        return fragment != null ? (RteWebView) fragment.getWebView() : null;
    }

    public void selectionChanged(final RteWebView webView, final Args args) {
        Log.i("BTSelectionWebView", "handleBounds: " + args.handleBounds);
        Log.i("BTSelectionWebView", "menuBounds: " + args.menuBounds);
        webView.tsjiSelectionChanged(args.serializedRange, args.rangeText, args.handleBounds,
                args.menuBounds);
    }

    public void setContentWidth(final RteWebView webView, final Args args) {
        webView.tsjiSetContentWidth(args.contentWidth);
    }

    private static class Args {
        float contentWidth;
        String serializedRange;
        String rangeText;
        String handleBounds;
        String menuBounds;

        Args(JSONObject json) throws JSONException {
            // contentWidth arrives as a string; a value that is not a number makes
            // Float.parseFloat throw NumberFormatException, which the JSONException handler does
            // not wrap.
            contentWidth = Float.parseFloat(json.getString("contentWidth"));
            serializedRange = json.getString("serializedRange");
            rangeText = json.getString("rangeText");
            handleBounds = json.getString("handleBounds");
            menuBounds = json.getString("menuBounds");
        }
    }
}
