package com.mirolor.android.rte.command;

import com.mirolor.android.rte.exceptions.InvalidRteCommandException;
import com.mirolor.android.rte.fragments.RteFragment;

import org.json.JSONObject;

/**
 * Wraps a request from the webview.
 * A native command gets passed in as json from the web to the native environment. Based on what the
 * content of the request is, the code that has to take care of the work changes. {@link NativeCommand}
 * picks the strategy that matches the command type.
 */
public interface INativeCommand {
    String getType();

    NativeCommand.Strategy getStrategy();

    JSONObject getArguments();

    /**
     * Called from NativeCommandQueue on the main thread.
     */
    void execute(RteFragment rte) throws InvalidRteCommandException;

    /**
     * Called from NativeInterface.notify on the JavaScript bridge thread, before the command is
     * queued for execute().
     */
    void executeFromJavascriptThread(RteFragment rte) throws InvalidRteCommandException;
}
