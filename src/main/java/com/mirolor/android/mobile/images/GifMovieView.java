/*
 * Draws an animated Movie frame by frame. Each onDraw picks the frame from the time since the
 * first draw, scales it to fit and centres it, then schedules the next draw while the view is
 * visible. setMovie resets that clock, so a new movie starts from its first frame.
 */
package com.mirolor.android.mobile.images;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays an animated image (a Movie), scaled to fit the view and centred, for as long as the view
 * is shown.
 */
public class GifMovieView extends View {

    private Movie movie;
    private long movieStart;

    public GifMovieView(Context context) {
        super(context);
        // Movie drawing is not supported by hardware acceleration, so the view uses a software
        // layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        // Zero means not started, so the next onDraw takes its own time as frame zero.
        movieStart = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() == 0 || movie.height() == 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        // Loops the animation: with a 2000 ms duration, 4500 ms after the start gives frame time
        // 500. A duration of 0 always shows time 0.
        movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
        // A 200x100 movie in a 400x400 view gives min(2, 4) = 2, so it is drawn 400x200 and
        // shifted down by 100.
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
