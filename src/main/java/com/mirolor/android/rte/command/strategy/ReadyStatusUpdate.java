/*
 * Reports that the editor's JavaScript has become ready, doing its work directly on the JavaScript
 * thread rather than in execute, which is left empty.
 */
package com.mirolor.android.rte.command.strategy;

import com.mirolor.android.rte.command.NativeCommand;
import com.mirolor.android.rte.exceptions.InvalidRteCommandException;
import com.mirolor.android.rte.fragments.RteFragment;

import org.json.JSONObject;

public class ReadyStatusUpdate implements NativeCommand.Strategy {

    private final static String TAG = RteFragment.class.getName();

    @Override
    public void executeOnJavascriptThread(final RteFragment rte, final JSONObject data)
            throws InvalidRteCommandException {
        // The payload is not read; the fragment method called here is its JavaScript-thread
        // variant.
        rte.javascriptReadyFromJavascriptThread();
    }

    @Override
    public void execute(final RteFragment rte, final JSONObject data)
            throws InvalidRteCommandException {

    }
}
