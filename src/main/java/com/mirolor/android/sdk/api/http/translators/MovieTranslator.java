/*
 * Reads the whole response body into a byte array and decodes it with Android's Movie class. Both
 * a read failure and data that Movie can't decode end in a JiveSDKException carrying the localized
 * image failure message.
 */
package com.mirolor.android.sdk.api.http.translators;

import android.content.Context;
import android.graphics.Movie;

import com.mirolor.android.mobile.R;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.google.common.io.ByteStreams;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nonnull;

/**
 * Decodes an animated image (GIF) answer into a Movie.
 */
public class MovieTranslator extends InputStreamClosingHttpResponseTranslator<Movie> {

    private final String imageFailure;

    public MovieTranslator(Context context) {
        // The message is resolved once here, so the translator keeps no reference to the context.
        imageFailure = context.getString(R.string.image_failure);
    }

    @Override
    @Nonnull
    protected Movie translateBeforeClosingInputStream(@Nonnull HttpResponse response, @Nonnull InputStream contentInputStream) throws JiveSDKException {
        byte[] bytes;
        try {
            bytes = ByteStreams.toByteArray(contentInputStream);
        } catch (IOException e) {
            throw new JiveSDKException(imageFailure, e);
        }
        Movie movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        // decodeByteArray returns null, rather than throwing, when the bytes are not a decodable
        // image.
        if (movie == null) {
            throw new JiveSDKException(imageFailure);
        }
        return movie;
    }
}
