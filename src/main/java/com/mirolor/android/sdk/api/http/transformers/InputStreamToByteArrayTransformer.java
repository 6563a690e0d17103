/*
 * Reads a whole input stream into memory as a byte array and returns it in an already-completed
 * future, closing the stream in every case. A null stream gives an empty array, and a read failure
 * gives a failed future.
 */
package com.mirolor.android.sdk.api.http.transformers;

import com.mirolor.android.mobile.logging.JiveLogger;
import com.google.common.io.ByteStreams;
import com.google.common.io.Closeables;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class InputStreamToByteArrayTransformer implements AsyncFunction<InputStream, byte[]> {
    private static final String TAG = InputStreamToByteArrayTransformer.class.getName();
    /**
     * One shared zero-length array is returned for null input, so callers get empty data rather
     * than null.
     */
    private static final byte[] EMPTY = new byte[0];

    @Override
    @Nonnull
    public ListenableFuture<byte[]> apply(@Nullable InputStream inputStream) {
        ListenableFuture<byte[]> result;

        if (inputStream == null) {
            result = Futures.immediateFuture(EMPTY);
        } else {
            try {
                byte[] data = ByteStreams.toByteArray(inputStream);
                result = Futures.immediateFuture(data);
            } catch (IOException e) {
                result = Futures.immediateFailedFuture(e);
            } finally {
                try {
                    // With true as the second argument, Guava logs and swallows a close failure
                    // instead of throwing, so a close error cannot replace the read result.
                    Closeables.close(inputStream, true);
                } catch (IOException e) {
                    JiveLogger.GENERIC_LOGGER.w(TAG, e, "Unable to close input stream");
                }
            }
        }

        return result;
    }
}
