package com.mirolor.android.sdk.api.http.translators;

import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.http.HttpResponse;

/**
 * A translator that closes the content {@code InputStream} by default.
 */
public abstract class InputStreamClosingHttpResponseTranslator<T> implements HttpResponseTranslator<T> {

    /**
     * Closes the content {@code InputStream} once the translation is complete.
     */
    @Override
    @Nullable
    public T translate(@Nonnull HttpResponse response, @Nonnull InputStream contentInputStream) throws JiveSDKException {
        // The finally block closes the stream whether translation returns or throws, so subclasses
        // must finish reading before they return.
        try {
            return translateBeforeClosingInputStream(response, contentInputStream);
        } finally {
            // A failed close is only logged, so it never replaces the translation's result or its
            // exception.
            try {
                contentInputStream.close();
            } catch (IOException e) {
                JiveLogger.GENERIC_LOGGER.e(getClass().getName(), e, "Closing content InputStream failed");
            }
        }
    }

    /**
     * Translates the response, with the given {@code contentInputStream} before it has been closed.
     *
     * @param response {@code HttpResponse} to translate
     * @param contentInputStream InputStream for the {@code HttpResponses}
     * {@link org.apache.http.HttpResponse#getEntity() entity} returned as an {@code InputStream}
     *
     * @return the translated entity from the {@code HttpResponse}
     *
     * @throws com.mirolor.android.sdk.api.exceptions.JiveSDKException
     * if there was an error in translating the {@code HttpResponse}
     */
    @Nullable
    protected abstract T translateBeforeClosingInputStream(@Nonnull HttpResponse response,
                                                             @Nonnull InputStream contentInputStream) throws JiveSDKException;
}
