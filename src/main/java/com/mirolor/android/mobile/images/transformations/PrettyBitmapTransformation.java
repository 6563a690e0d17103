/*
 * Turns a loaded bitmap into a circular avatar for Picasso. The input is first scaled to the
 * configured pixel size and then cropped to a square around faces, both through ImageUtils. The
 * result is painted as an oval through a clamped BitmapShader onto a new ARGB_8888 bitmap. Each
 * intermediate bitmap is recycled once a later step has returned a different object, and key()
 * carries the size so that cached results differ per size.
 */
package com.mirolor.android.mobile.images.transformations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.mirolor.android.mobile.utils.ImageUtils;
import com.squareup.picasso.Transformation;

/**
 * Transformation to make images Pretty
 */
public class PrettyBitmapTransformation implements Transformation {
    private ImageUtils imageUtils;
    private int desiredRadiusInPixels;

    public PrettyBitmapTransformation(final ImageUtils imageUtils, int desiredRadiusInPixels) {
        this.imageUtils = imageUtils;
        this.desiredRadiusInPixels = desiredRadiusInPixels;
    }

    @Override
    public Bitmap transform(final Bitmap bitmap) {
        Bitmap scaledBitmap = imageUtils.createScaledBitmap(bitmap, desiredRadiusInPixels);
        // When scaling has produced a new bitmap, the input is no longer needed and is recycled to
        // free its memory.
        if(!bitmap.equals(scaledBitmap)){
            bitmap.recycle();
        }
        Bitmap squareCropBitmap = imageUtils.createSquareBitmapCroppedForFaces(scaledBitmap);
        if(!scaledBitmap.equals(squareCropBitmap)){
            scaledBitmap.recycle();
        }

        int width = squareCropBitmap.getWidth();
        int height = squareCropBitmap.getHeight();

        RectF rectToDrawOn = new RectF(0, 0, width, height);
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setDither(true);

        // CLAMP repeats edge pixels beyond the bitmap, but the oval lies inside the bitmap bounds,
        // so only the cropped pixels are painted.
        BitmapShader shader = new BitmapShader(squareCropBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);

        paint.setShader(shader);

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // The oval fills the bounds of the output, and the corners outside it stay transparent
        // because the output is ARGB_8888.
        canvas.drawOval(rectToDrawOn, paint);

        if(!squareCropBitmap.equals(bitmap)){
            squareCropBitmap.recycle();
        }
        bitmap.recycle();

        return output;
    }

    /**
     * Unique key for caching purposes
     * @return
     */
    @Override
    public String key() {
        // The key includes desiredRadiusInPixels, so instances with different radii get
        // different cache keys.
        return "pretty_transform_" + desiredRadiusInPixels;
    }
}
