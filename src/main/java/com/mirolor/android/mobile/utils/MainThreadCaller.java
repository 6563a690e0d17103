package com.mirolor.android.mobile.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * Runs work on the main looper and hands the result back to the thread that asked for it.
 */
public class MainThreadCaller {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns the result of calling ANY callable (can continue to push work onto the MainThread, just be
     * careful not to loop back over yourself) on the MainThread or UIThread.  Note this is a BLOCKING call -
     * make sure you will not run in to some weird situation or deadlock before using!
     *
     * There is no need for synchronization because the method waits on the calling thread,
     * and the results are returned synchronously.
     *
     * @param callable
     * @param <V>
     * @throws Throwable anything that gets thrown by the Callable (exception or error) will be thrown
     * by this (hence the "Checked")
     * @return the result of the callable
     */
    public <V> V callOnMainChecked(final Callable<V> callable) throws Throwable {
        // The future carries either the value or the throwable between threads, so no other state
        // is shared.
        final SettableFuture<V> resultSettableFuture = SettableFuture.create();
        // Must not be called from the main thread. get would block the only thread that can run
        // the posted runnable, so it would never return.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    V result = callable.call();
                    resultSettableFuture.set(result);
                } catch (final Throwable t) {
                    resultSettableFuture.setException(t);
                }
            }
        });

        //Blocks until the main thread has run the callable
        try {
            return resultSettableFuture.get();
        } catch (ExecutionException e) {
            throw e.getCause();
        }
    }


    /**
     * Uses callOnMainChecked and wraps checked throwables in an IllegalStateException.
     *
     * @param callable
     * @param <V>
     * @return the result of the callable
     */
    public <V> V callOnMainUnchecked(UncheckedCallable<V> callable){
        V result;
        try {
            result = callOnMainChecked(callable);
        } catch (RuntimeException re){
            throw re;
        } catch (Throwable t){
            throw new IllegalStateException(t);
        }

        return result;
    }

    /**
     * Narrows call so implementations cannot throw checked exceptions.
     */
    public interface UncheckedCallable<V> extends Callable<V>{
        V call();//throws nothing checked
    }
}
