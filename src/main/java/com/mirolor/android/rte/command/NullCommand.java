package com.mirolor.android.rte.command;

import android.util.Log;

import com.mirolor.android.rte.exceptions.InvalidRteCommandException;
import com.mirolor.android.rte.fragments.RteFragment;

import org.json.JSONObject;

/**
 * A null object pattern for the {@link NativeCommand} interface. This cna serve as a default
 * command when no other match is found to be able to perform the requested operation.
 */
public class NullCommand implements INativeCommand {
    /**
     * Logs under the NativeCommand tag, not NullCommand.
     */
    private static final String TAG = NativeCommand.class.getName();

    @Override
    public String getType() {
        return "NullCommand";
    }

    @Override
    public NativeCommand.Strategy getStrategy() {
        // A fresh no-op strategy on each call. Running it does nothing, whereas execute() on this
        // class logs.
        return new NoOpStrategy();
    }

    @Override
    public JSONObject getArguments() {
        // A new empty object on each call, so changes to it are not kept.
        return new JSONObject();
    }

    @Override
    public void execute(RteFragment rte) throws InvalidRteCommandException {
        // notify() calls both methods for an unknown type, so each unknown command logs twice:
        // once on the bridge thread and once on the main thread.
        Log.wtf(TAG, "Attempt to execute null command");
    }

    @Override
    public void executeFromJavascriptThread(RteFragment rte) throws InvalidRteCommandException {
        Log.wtf(TAG, "Attempt to execute null command");
    }

    public static class NoOpStrategy implements NativeCommand.Strategy {
        @Override
        public void execute(RteFragment rte, JSONObject arguments) throws InvalidRteCommandException {

        }

        @Override
        public void executeOnJavascriptThread(RteFragment rte, JSONObject arguments) throws InvalidRteCommandException {

        }
    }
}
