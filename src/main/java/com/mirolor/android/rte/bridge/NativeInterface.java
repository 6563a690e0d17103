package com.mirolor.android.rte.bridge;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.mirolor.android.rte.command.INativeCommand;
import com.mirolor.android.rte.command.JavaScriptCommandFormatter;
import com.mirolor.android.rte.command.NativeCommandParser;
import com.mirolor.android.rte.exceptions.InvalidRteCommandException;
import com.mirolor.android.rte.fragments.RteFragment;
import com.mirolor.android.rte.util.DeviceUtils;

/**
 * This class is installed into the web view and functons as the bridge bettween the javascript
 * running inside of it and the native code by providing native methods that can be called.
 */
public class NativeInterface {

    private final String TAG = this.getClass().getName();

    private final RteFragment rte;

    private final WebCommandQueue webCommandQueue;
    private final NativeCommandQueue nativeCommandQueue;
    private final DeviceUtils deviceUtils;
    private final JavaScriptCommandFormatter formatter;
    private final NativeCommandParser parser;

    public NativeInterface(RteFragment rte, WebCommandQueue webCommandQueue,
                           NativeCommandQueue nativeCommandQueue, DeviceUtils deviceUtils) {
        this.rte = rte;
        this.webCommandQueue = webCommandQueue;
        this.nativeCommandQueue = nativeCommandQueue;
        this.deviceUtils = deviceUtils;

        formatter = new JavaScriptCommandFormatter();
        parser = new NativeCommandParser();
    }

    // Web Command / JavaScript Commands

    @JavascriptInterface
    public String getPendingCommands() {
        // Each drained command moves into the map of commands awaiting completeCommand. The page
        // receives them as one separator-joined string, and an empty queue yields "".
        return formatter.format(webCommandQueue.drainPendingWebCommands());
    }

    // Legacy Browser Detection

    @JavascriptInterface
    public boolean isLegacy() {
        // Tells the page whether selection has to be emulated on this device.
        return deviceUtils.requiresSelectionEmulation();
    }

    // Native Command Notifications

    /***
     *
     * @param jsonString An Object that identifies which type of command is passed in and passes
     *                   the appropriate information to the RteFragment
     */
    @JavascriptInterface
    public void notify(String jsonString) {

        // Returns null for malformed JSON and a NullCommand for an unknown type.
        INativeCommand command = parser.parse(jsonString);
        try {
            // First half of a two-step execution: this part runs immediately on the JavaScript
            // bridge thread calling notify. The main-thread part follows through the queue.
            command.executeFromJavascriptThread(rte);
        } catch (InvalidRteCommandException e) {
            Log.wtf(TAG, "Invalid NativeCommand received", e);
        } catch(NullPointerException e) {
            Log.w(TAG, "Null Pointer trying to execute NativeCommand", e);
        }

        // The queue does not accept null, which the parser returns for malformed JSON
        if (command != null) {
            nativeCommandQueue.enqueue(command);
        }
        // Runs even when nothing was enqueued, so commands left over from an earlier stop() get
        // another chance.
        nativeCommandQueue.executeCommandsOnMainThread();

    }

    // Final Processing Pipeline...

    @JavascriptInterface
    public void completeCommand(String uuid, String result) {
        // A UUID with no pending entry, for example one already cancelled, is ignored by the
        // queue.
        webCommandQueue.completeJavaScriptWebCommandWithUUIDAndResult(uuid, result);
    }

    // Logging

    @JavascriptInterface
    public void log(String message) {
        Log.v(TAG, message);
    }
}
