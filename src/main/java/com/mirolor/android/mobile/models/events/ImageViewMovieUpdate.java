/*
 * Event carrying an android.graphics.Movie for the image view, stored as passed.
 */
package com.mirolor.android.mobile.models.events;

import android.graphics.Movie;

import javax.annotation.Nonnull;

public class ImageViewMovieUpdate {
    @Nonnull
    public final Movie movie;

    public ImageViewMovieUpdate(@Nonnull Movie movie) {
        this.movie = movie;
    }
}
