/*
 * Copies an input stream into a file fixed at construction and returns a completed future holding
 * that same file. Null input and write errors become failed futures rather than thrown exceptions.
 * The stream is closed after any write attempt, whether it succeeds or fails.
 */
package com.mirolor.android.sdk.api.http.transformers;

import com.mirolor.android.mobile.logging.JiveLogger;
import com.google.common.base.Preconditions;
import com.google.common.io.Closeables;
import com.google.common.io.Files;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Writes {@link InputStream} contents to a {@link File}.
 *
 */
public class InputStreamToFileTransformer implements AsyncFunction<InputStream, File> {

    private static final String TAG = InputStreamToFileTransformer.class.getName();

    @Nonnull
    private final File file;

    /**
     * Construct an {@link AsyncFunction} that takes an {@link InputStream} and writes 
     * the contents to a {@link File}.
     * @param file - the {@code nonnull} file where the content is written.
     */
    public InputStreamToFileTransformer(@Nonnull File file) {
        super();
        // A null file is rejected here, so the NullPointerException surfaces at construction
        // rather than later inside apply.
        this.file = Preconditions.checkNotNull(file);
    }

    @Override
    @Nonnull
    public ListenableFuture<File> apply(@Nullable InputStream inputStream) {
        ListenableFuture<File> result;
        
        if (inputStream == null) {
            // Unlike InputStreamToByteArrayTransformer, which returns an empty array, this class
            // turns a null stream into a failed future carrying a NullPointerException.
            result = Futures.immediateFailedFuture(new NullPointerException("inputStream was null"));
        } else {
            try {
                // No append mode is passed to the sink, so any existing content of the file is
                // replaced.
                Files.asByteSink(file).writeFrom(inputStream);
                result = Futures.immediateFuture(file);
            } catch (IOException e) {
                result = Futures.immediateFailedFuture(e);
            } finally {
                try {
                    // With true as the second argument, Guava logs and suppresses a close failure,
                    // so the write result already stored in result is kept.
                    Closeables.close(inputStream, true);
                } catch (IOException e) {
                    JiveLogger.GENERIC_LOGGER.i(TAG, e, "Unable to close input stream");
                }
            }
        }

        return result;
    }

}
