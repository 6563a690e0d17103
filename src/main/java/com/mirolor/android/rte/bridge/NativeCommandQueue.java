/*
 * Holds native commands from the page in a concurrent queue and runs them through the
 * MainThreadRunner against the RteFragment given at construction. Callers enqueue from any thread
 * and then call executeCommandsOnMainThread, which clears the stop flag and hands one drain pass
 * to the runner. stop ends a running pass before its next command, and anything still queued waits
 * for the next pass.
 */
package com.mirolor.android.rte.bridge;

import android.util.Log;

import com.mirolor.android.rte.command.INativeCommand;
import com.mirolor.android.rte.exceptions.InvalidRteCommandException;
import com.mirolor.android.rte.fragments.RteFragment;
import com.mirolor.android.rte.util.MainThreadRunner;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Receives commands from the webview and executes the proper actions
 * on the RteFragment. The queue also makes sure that the callbacks and responses are delivered
 * on the main thread for consistency.
 */
public class NativeCommandQueue {
    private static final String TAG = NativeCommandQueue.class.getName();

    private final RteFragment rte;
    private final MainThreadRunner runner;

    private final Queue<INativeCommand> nativePendingCommands = new ConcurrentLinkedQueue<>();
    private final AtomicBoolean stopped = new AtomicBoolean(false);

    public NativeCommandQueue(RteFragment rte, MainThreadRunner runner) {
        this.rte = rte;
        this.runner = runner;
    }

    public void enqueue(INativeCommand command) {
        nativePendingCommands.add(command);
    }

    public void executeCommandsOnMainThread() {
        // Clear the flag first so that an earlier stop does not block this new pass.
        stopped.set(false);
        run();
    }

    private void run() {
        runner.run(new Runnable() {
            @Override
            public void run() {
                // The flag is checked before each command, so a stop takes effect between commands
                // and not in the middle of one.
                while(nativePendingCommands.size() > 0 && !stopped.get()) {
                    try {
                        nativePendingCommands.remove().execute(rte);
                    } catch(InvalidRteCommandException e) {
                        Log.wtf(TAG, "Invalid NativeCommand received", e);
                    } catch(NullPointerException e) {
                        Log.w(TAG, "Null Pointer trying to execute NativeCommand", e);
                    }
                }
            }
        });
    }

    public void stop() {
        stopped.set(true);
    }

    public int size() {
        return nativePendingCommands.size();
    }
}
