package com.mirolor.android.sdk.api.http.translators;

import com.mirolor.android.sdk.api.exceptions.JiveSDKException;

import java.io.InputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.http.HttpResponse;

/**
 * Defines an interface that converts an object from an {@link HttpResponse}.  Generally, translations
 * expects the {@link org.apache.http.HttpResponse#getEntity() entity} to be non-null.
 * However, if the entity is expected to be null, then the implementing class must override and
 * accommodate this.
 */
public interface HttpResponseTranslator<T> {

    /**
     * Translates an {@code HttpResponse}, with the given {@link java.io.InputStream}, into an
     * entity of type {@code T}.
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
    public T translate(@Nonnull HttpResponse response, @Nonnull InputStream contentInputStream) throws JiveSDKException;
}
