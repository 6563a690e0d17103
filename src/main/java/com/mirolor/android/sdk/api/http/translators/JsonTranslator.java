/*
 * Generic translator that parses the response body as JSON into resultClass using the shared
 * JiveGson instance. Closing the stream is left to the parent's translate method.
 */
package com.mirolor.android.sdk.api.http.translators;

import com.mirolor.android.sdk.api.JiveGson;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;

import java.io.InputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.http.HttpResponse;

/**
 * Translates an {@link org.apache.http.HttpResponse HttpResponse} JSON string into an object using GSON.
 */
public class JsonTranslator<R> extends InputStreamClosingHttpResponseTranslator<R> {

    /**
     * Static factory so the type argument is inferred, e.g. create(String.class) gives a
     * JsonTranslator<String>.
     */
    @Nonnull
    public static <R> JsonTranslator<R> create(@Nonnull Class<R> resultClass) {
        return new JsonTranslator<R>(resultClass);
    }

    @Nonnull
    private final Class<R> resultClass;

    public JsonTranslator(@Nonnull Class<R> resultClass) {
        this.resultClass = resultClass;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Nullable
    public R translateBeforeClosingInputStream(@Nonnull HttpResponse response, @Nonnull InputStream contentInputStream) throws JiveSDKException {
        // Only the body stream is read; the response status and headers play no part in the
        // result.
        return JiveGson.SINGLETON.parse(contentInputStream, resultClass);
    }

    /**
     * Exposes the target class so callers can tell what type a translator produces.
     */
    @Nonnull
    public Class<R> getResultClass() {
        return resultClass;
    }
}
