package com.mirolor.android.rte.bridge;

import com.mirolor.android.rte.command.WebCommand;
import com.mirolor.android.rte.util.MainThreadRunner;

/**
 * This class encapsulates the result that we expect to be put into the WebCommandQueue.
 * In addition to that it offers up a way to access the execution of the command and to cancel
 * the operation.
 * It is similar to a java.util.concurrent.Future<String> but doesn't put a Thread to block
 * if the request doesn't immediatly return a result
 */
public class WebCommandResult {
    private static final String TAG = WebCommandResult.class.getName();

    private final Object lock = new Object();
    private final MainThreadRunner runner;

    private boolean cancelled;
    private boolean done;

    private String result;
    private ResultCallback callback;

    private final WebCommand webCommand;
    private final WebCommandQueue webCommandQueue;

    public WebCommandResult(WebCommand webCommand, WebCommandQueue webCommandQueue, MainThreadRunner runner) {
        this.webCommand = webCommand;
        this.webCommandQueue = webCommandQueue;
        this.runner = runner;
    }

    //region Canceling and Being Cancelled
    public boolean cancel() {
        // Cancelling succeeds only before a result arrives. The cancelled flag is set even when
        // done, so isCancelled() then returns true anyway.
        boolean didCancel = true;
        synchronized(lock) {
            if (done) {
                didCancel = false;
            }
            cancelled = true;

        }

        if(didCancel) {
            // Runs outside the lock. The queue's return value is ignored, so didCancel stays true
            // even if the command was no longer pending.
            webCommandQueue.cancelPendingWebCommand(this);
        }

        return didCancel;
    }

    public boolean isCancelled() {
        synchronized (lock) {
            return this.cancelled;
        }
    }
    //endregion Canceling and Being Cancelled

    //region callback / getting it done
    public void setDoneWithResult(final String result) {
        boolean wasCanceled;
        final ResultCallback callback;
        synchronized (lock) {
            this.result = result;
            done = true;
            wasCanceled = cancelled;
            callback = this.callback;
        }
        // A cancelled command never calls back. A callback set through withResult after completion
        // is not invoked either, so use getResult() in that case.
        if(callback != null && !wasCanceled) {
            runner.run(new Runnable() {
                @Override
                public void run() {
                    // Always delivered through the runner, so onResult runs on the main thread.
                    callback.onResult(result);
                }
            });
        }
    }

    public boolean isDone() {
        synchronized (lock) {
            return this.done;
        }
    }

    /**
     * Holds a single callback, so a second call replaces the first.
     */
    public void withResult(ResultCallback callback) {
        synchronized (lock) {
            this.callback = callback;
        }
    }
    //endregion callback / getting it done

    public WebCommand getWebCommand(){
        return webCommand;
    }

    public String getResult() {
        synchronized (lock) {
            return result;
        }
    }

    public interface ResultCallback {
        void onResult(String result);
    }
}
