/*
 * Delivers previously requested editor content to the listener registered for that request,
 * matching the two through a request ID carried in the payload. The listener is fetched with
 * consumeOnContentReceivedListener, and a reply with no matching listener is logged and dropped.
 */
package com.mirolor.android.rte.command.strategy;

import android.util.Log;

import com.mirolor.android.rte.command.NativeCommand;
import com.mirolor.android.rte.exceptions.InvalidRteCommandException;
import com.mirolor.android.rte.fragments.RteFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveContent implements NativeCommand.Strategy {

    private final static String TAG = ReceiveContent.class.getName();

    private final static String REQUEST_KEY = "request";
    private final static String CONTENT_KEY = "content";

    @Override
    public void executeOnJavascriptThread(final RteFragment rte, final JSONObject data)
            throws InvalidRteCommandException {

    }

    @Override
    public void execute(final RteFragment rte, final JSONObject data)
            throws InvalidRteCommandException {
        try {
            // Both fields are read before the lookup, so a reply missing either key throws even
            // when no listener would have received it.
            final String requestId = data.getString(REQUEST_KEY);
            final String content = data.getString(CONTENT_KEY);
            final RteFragment.OnContentReceivedListener listener = rte.consumeOnContentReceivedListener(requestId);
            if (listener != null) {
                listener.onContentReceived(content);
            } else {
                Log.e(TAG, "Could not find OnContentReceivedListener with request ID " + requestId);
            }
        } catch (JSONException e) {
            throw new InvalidRteCommandException(e);
        }
    }
}
