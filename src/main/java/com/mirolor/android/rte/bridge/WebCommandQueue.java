package com.mirolor.android.rte.bridge;

import com.mirolor.android.rte.command.WebCommand;
import com.mirolor.android.rte.util.MainThreadRunner;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This class encapsulates the native code-queue that is running bewteen the native app and the
 * RteFragment. Operations that would change the state of the RteFragment are being queued up here
 * and are pushed to the RteFragment when all of the operations are completed.
 */
public class WebCommandQueue {
    /**
     * Commands created but not yet fetched by the page, in the order they were added.
     */
    private final Queue<WebCommandResult> webCommandPendingCommands;
    /**
     * Commands already handed to the page, keyed by UUID string, until completeCommand arrives. A
     * BiMap lets cancellation remove an entry by its value.
     */
    private final BiMap<String, WebCommandResult> jsWebCommandPendingCommands;

    public WebCommandQueue() {
        this.webCommandPendingCommands = new ConcurrentLinkedQueue<>();
        this.jsWebCommandPendingCommands = createBiMap();
    }

    public int getPendingWebCommandQueueSize() {
        return this.webCommandPendingCommands.size();
    }

    public int getPendingJsWebCommandQueueSize() {
        return this.jsWebCommandPendingCommands.size();
    }

    public List<WebCommand> drainPendingWebCommands() {
        List<WebCommand> commands = new ArrayList<>(webCommandPendingCommands.size());

        Iterator<WebCommandResult> iterator = webCommandPendingCommands.iterator();
        while (iterator.hasNext()) {
            WebCommandResult futureResult = iterator.next();
            // Claim the command before handing it to the page; if a concurrent cancel already
            // took it out of the queue, it must not be sent.
            if (!webCommandPendingCommands.remove(futureResult)) {
                continue;
            }

            // We overwrite whatever is in there, but if there was a command in the map, it means
            // that that is stale anyway. Hence don't persist it longer than needed
            jsWebCommandPendingCommands.put(futureResult.getWebCommand().uuid.toString(), futureResult);
            commands.add(futureResult.getWebCommand());
            // The iterator is weakly consistent, so a command added during the drain may be sent
            // now or on the next drain, but never twice.
            iterator.remove();
        }

        return commands;
    }

    public WebCommandResult addWebCommand(WebCommand command) {
        // Each result gets its own runner so its callback is posted to the main thread.
        WebCommandResult webCommandResult = new WebCommandResult(command, this, new MainThreadRunner());
        webCommandPendingCommands.add(webCommandResult);

        return webCommandResult;
    }

    public void completeJavaScriptWebCommandWithUUIDAndResult(String uuid, String result) {
        // An unknown UUID completes nothing, and the remove below is then a no-op.
        WebCommandResult webCommandResult = jsWebCommandPendingCommands.get(uuid);
        if (webCommandResult != null) {
            webCommandResult.setDoneWithResult(result);
        }
        jsWebCommandPendingCommands.remove(uuid);
    }

    public WebCommandResult cancelPendingWebCommand(WebCommandResult webCommandResult) {
        WebCommandResult result = null;

        // Checks the unsent queue first, then the sent map. Returns null when the command was
        // already completed or was never added.
        if (webCommandPendingCommands.remove(webCommandResult)) {
            result = webCommandResult;
        } else if (jsWebCommandPendingCommands.inverse().remove(webCommandResult) != null) {
            result = webCommandResult;
        }

        return result;
    }

    private static BiMap<String, WebCommandResult> createBiMap() {
        BiMap<String, WebCommandResult> biMap = HashBiMap.create();
        // Synchronized because draining, completion and cancellation can come from different
        // threads.
        return Maps.synchronizedBiMap(biMap);
    }
}
