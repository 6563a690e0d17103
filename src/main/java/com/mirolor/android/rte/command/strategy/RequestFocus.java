/*
 * Moves input focus to the editor fragment when the JavaScript side asks for it; the payload is
 * ignored and nothing happens on the JavaScript thread.
 */
package com.mirolor.android.rte.command.strategy;

import com.mirolor.android.rte.command.NativeCommand;
import com.mirolor.android.rte.exceptions.InvalidRteCommandException;
import com.mirolor.android.rte.fragments.RteFragment;

import org.json.JSONObject;

public class RequestFocus implements NativeCommand.Strategy {

    @Override
    public void executeOnJavascriptThread(final RteFragment rte, final JSONObject data) {
    }

    @Override
    public void execute(final RteFragment rte, final JSONObject data)
            throws InvalidRteCommandException {
        rte.requestFocus();
    }
}
