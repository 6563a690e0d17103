/*
 * Forwards content-change reports from the editor's JavaScript side to the fragment's
 * content-change listener, passing on the text length and image count. All work happens in
 * execute, and a malformed payload surfaces as an InvalidRteCommandException.
 */
package com.mirolor.android.rte.command.strategy;

import com.mirolor.android.rte.command.NativeCommand;
import com.mirolor.android.rte.exceptions.InvalidRteCommandException;
import com.mirolor.android.rte.fragments.RteFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentChange implements NativeCommand.Strategy {

    private static final String KEY_TEXT_LENGTH = "textLength";
    private static final String KEY_IMAGE_COUNT = "imageCount";

    @Override
    public void executeOnJavascriptThread(final RteFragment rte, final JSONObject data) {

    }

    @Override
    public void execute(final RteFragment rte, final JSONObject data)
            throws InvalidRteCommandException {
        try {
            final RteFragment.OnUpdateContentChangeListener listener = rte.getOnUpdateContentChangeListener();
            // Without a listener the payload is never read, so a missing or non-integer field
            // raises an error only when a listener is registered.
            if (listener != null) {
                final int textLength = data.getInt(KEY_TEXT_LENGTH);
                final int imageCount = data.getInt(KEY_IMAGE_COUNT);
                listener.onUpdateContentChange(textLength, imageCount);
            }
        } catch (JSONException e) {
            throw new InvalidRteCommandException(e);
        }
    }
}
