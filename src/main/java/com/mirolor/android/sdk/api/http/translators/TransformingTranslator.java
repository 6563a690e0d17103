/*
 * translate chains two steps. The input translator turns the response into an intermediate value,
 * and the AsyncFunction turns that value into the result, whose future translate then waits on.
 * fromJson sets this up with a JSON translator for a given entity class. STREAM lets a transformer
 * receive the raw body instead.
 */
package com.mirolor.android.sdk.api.http.translators;

import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.google.common.util.concurrent.AsyncFunction;

import org.apache.http.HttpResponse;

import java.io.InputStream;
import java.util.concurrent.ExecutionException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Translates an answer with another translator, then hands the result through one of the SDK's
 * transformers (whose futures are complete when returned).
 */
public class TransformingTranslator<I, R> implements HttpResponseTranslator<R> {

    /** Hands on the body stream itself, for the transformers that read streams. */
    public static final HttpResponseTranslator<InputStream> STREAM = new HttpResponseTranslator<InputStream>() {
        @Override
        public InputStream translate(@Nonnull HttpResponse response, @Nonnull InputStream contentInputStream) {
            // The stream is returned as given and is neither read nor closed here.
            return contentInputStream;
        }
    };

    private final HttpResponseTranslator<I> inputTranslator;
    private final AsyncFunction<? super I, R> transformer;

    public TransformingTranslator(HttpResponseTranslator<I> inputTranslator, AsyncFunction<? super I, R> transformer) {
        this.inputTranslator = inputTranslator;
        this.transformer = transformer;
    }

    public static <E, R> TransformingTranslator<E, R> fromJson(Class<E> entityClass, AsyncFunction<? super E, R> transformer) {
        return new TransformingTranslator<E, R>(JsonTranslator.create(entityClass), transformer);
    }

    @Nullable
    @Override
    public R translate(@Nonnull HttpResponse response, @Nonnull InputStream contentInputStream) throws JiveSDKException {
        I input = inputTranslator.translate(response, contentInputStream);
        try {
            // get() blocks the calling thread until the future is done.
            return transformer.apply(input).get();
        } catch (ExecutionException e) {
            // A JiveSDKException that failed the future is rethrown as itself, so its message
            // survives; any other cause is wrapped.
            throw e.getCause() instanceof JiveSDKException ? (JiveSDKException) e.getCause() : new JiveSDKException(e.getCause());
        } catch (JiveSDKException e) {
            throw e;
        } catch (Exception e) {
            throw new JiveSDKException(e);
        }
    }
}
