/*
 * Picasso transformation that resizes a bitmap according to the scale mode and recycles the source
 * whenever a different bitmap is returned. key encodes the size and mode so Picasso caches each
 * combination apart.
 */
package com.mirolor.android.mobile.images.transformations;

import android.graphics.Bitmap;

import com.mirolor.android.mobile.images.ScaleMode;
import com.squareup.picasso.Transformation;

/**
 * Resizes a bitmap to width x height: FitXY stretches it (a 0 side follows the other's aspect),
 * CenterCrop covers the size and crops the middle, CenterInside fits inside it keeping the aspect.
 */
public class ResizeTransformation implements Transformation {

    private final int width;
    private final int height;
    private final ScaleMode scaleMode;

    public ResizeTransformation(int width, int height, ScaleMode scaleMode) {
        this.width = width;
        this.height = height;
        this.scaleMode = scaleMode;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        Bitmap result;
        switch (scaleMode) {
            case CenterCrop: {
                // The larger ratio makes the scaled image cover the target: a 400x200 source into
                // 100x100 gives scale 0.5, so a 200x200 crop starting at x = 100, y = 0.
                float scale = Math.max((float) width / sourceWidth, (float) height / sourceHeight);
                int cropWidth = Math.round(width / scale);
                int cropHeight = Math.round(height / scale);
                Bitmap cropped = Bitmap.createBitmap(source, (sourceWidth - cropWidth) / 2, (sourceHeight - cropHeight) / 2, cropWidth, cropHeight);
                result = Bitmap.createScaledBitmap(cropped, width, height, true);
                // The Bitmap factory methods may return their input, so only an intermediate
                // bitmap distinct from both the source and the result is recycled here.
                if (cropped != source && cropped != result) {
                    cropped.recycle();
                }
                break;
            }
            case CenterInside: {
                float scale = Math.min((float) width / sourceWidth, (float) height / sourceHeight);
                // Math.max keeps each side at least 1 pixel, because createScaledBitmap rejects a
                // size of 0.
                result = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(sourceWidth * scale)),
                        Math.max(1, Math.round(sourceHeight * scale)), true);
                break;
            }
            default: {
                // A width of 0 or less is derived from the height and the source aspect: a 300x150
                // source with height 50 gives round(300 * 50 / 150) = 100.
                int targetWidth = width > 0 ? width : Math.round((float) sourceWidth * height / sourceHeight);
                int targetHeight = height > 0 ? height : Math.round((float) sourceHeight * width / sourceWidth);
                result = Bitmap.createScaledBitmap(source, Math.max(1, targetWidth), Math.max(1, targetHeight), true);
                break;
            }
        }
        // Picasso expects the source to be recycled when a different bitmap is returned.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // Becomes part of Picasso's cache key, so it must change whenever the output would.
        return "resize(" + width + "," + height + "," + scaleMode + ")";
    }
}
