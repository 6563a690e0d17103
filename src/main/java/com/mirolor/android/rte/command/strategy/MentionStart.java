/*
 * Tells the fragment's mention listener, if one is registered, that a mention has started; the
 * payload is ignored and nothing runs on the JavaScript thread.
 */
package com.mirolor.android.rte.command.strategy;

import com.mirolor.android.rte.command.NativeCommand;
import com.mirolor.android.rte.exceptions.InvalidRteCommandException;
import com.mirolor.android.rte.fragments.RteFragment;

import org.json.JSONObject;

public class MentionStart implements NativeCommand.Strategy {

    @Override
    public void executeOnJavascriptThread(final RteFragment rte, final JSONObject data)
            throws InvalidRteCommandException {

    }

    @Override
    public void execute(final RteFragment rte, final JSONObject data) {
        final RteFragment.OnMentionListener listener = rte.getOnMentionListener();
        // If no listener is registered, the event is silently dropped.
        if (listener != null) {
            listener.onMentionStart();
        }
    }
}
