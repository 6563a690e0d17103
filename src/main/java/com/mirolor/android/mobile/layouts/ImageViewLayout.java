/*
 * Holds a progress bar, a GIF movie view and an image view in one frame and switches which one is
 * visible. Callers show progress while loading, then either call showMovie with a decoded movie or
 * fill getImageView and call showImage. A long press anywhere on the frame posts an
 * ImageViewLongPressed event to the supplied bus.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.graphics.Movie;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.images.GifMovieView;
import com.mirolor.android.mobile.models.events.ImageViewLongPressed;

public class ImageViewLayout extends FrameLayout {
    private GifMovieView movieView;
    private ImageView imageView;
    private ProgressBar progressBar;

    public ImageViewLayout(final LocalBus bus, final Context context) {
        super(context);

        inflate(context, R.layout.image_view, this);

        movieView = (GifMovieView) findViewById(R.id.movieView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        imageView =  (ImageView) findViewById(R.id.imageView);

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                bus.post(new ImageViewLongPressed());
                // Returning false reports the long click as not consumed, so the event is posted
                // without claiming the press.
                return false;
            }
        });
    }

    public void showProgressDialog() {
        progressBar.setVisibility(VISIBLE);
        movieView.setVisibility(GONE);
        imageView.setVisibility(GONE);
    }

    public void stopProgressDialog() {
        // INVISIBLE keeps the bar's space in the frame, and it does not reveal either content
        // view.
        progressBar.setVisibility(INVISIBLE);
    }

    public void showMovie(final Movie movie) {
        progressBar.setVisibility(INVISIBLE);
        imageView.setVisibility(GONE);
        movieView.setVisibility(VISIBLE);
        movieView.setMovie(movie);
    }

    public void showImage(){
        progressBar.setVisibility(INVISIBLE);
        movieView.setVisibility(GONE);
        imageView.setVisibility(VISIBLE);
    }

    public ImageView getImageView() { return imageView; }
}
