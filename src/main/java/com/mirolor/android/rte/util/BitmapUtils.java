/*
 * Both public methods wrap their source in a Decoder, so the shared scale routine can decode the
 * same image twice: first for its bounds only, then at the chosen sample size. An exact resize
 * follows only when the sampled bitmap is still larger than maxDimension. When that resize makes a
 * new bitmap, the sampled one is recycled.
 */
package com.mirolor.android.rte.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;

/**
 * Loads images no larger than needed: decoded at a power-of-two reduction, then scaled so that the
 * longer side is at most the given size, keeping the aspect. Null when the data is no image.
 */
public class BitmapUtils {

    /**
     * scale calls this twice: first with inJustDecodeBounds set, then with a fresh Options that
     * carries only the sample size.
     */
    private interface Decoder {
        Bitmap decode(BitmapFactory.Options options);
    }

    public Bitmap scaleToFitMaxDimension(final File file, int maxDimension) throws FileNotFoundException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        return scale(new Decoder() {
            @Override
            public Bitmap decode(BitmapFactory.Options options) {
                return BitmapFactory.decodeFile(file.getPath(), options);
            }
        }, maxDimension);
    }

    public Bitmap scaleToFitMaxDimension(final FileDescriptor fileDescriptor, int maxDimension) {
        return scale(new Decoder() {
            @Override
            public Bitmap decode(BitmapFactory.Options options) {
                return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            }
        }, maxDimension);
    }

    private static Bitmap scale(Decoder decoder, int maxDimension) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decoder.decode(options);
        // A bounds pass over data that is not an image leaves the out sizes at zero or below, so
        // null is returned before any pixels are decoded.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubles the sample size while half the longer side still reaches maxDimension, so the
        // decoded image never drops below the target. Example: longer side 3000, maxDimension 700.
        // 3000/2 = 1500 and 3000/4 = 750 pass, but 3000/8 = 375 stops the loop, giving sampleSize
        // 4 and a side of 750.
        while (longer / (sampleSize * 2) >= maxDimension) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decoder.decode(options);
        if (bitmap == null) {
            return null;
        }
        // In the 750-pixel example the factor is 700/750, about 0.93. A factor of 1 or more means
        // the sampled bitmap already fits, and it is returned as it is.
        float scale = (float) maxDimension / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        // Both sides use the same factor, so the aspect is kept. Math.max(1, ...) keeps a very
        // thin image at least one pixel wide and high.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // createScaledBitmap can return the very same object, so the source is recycled only when
        // it was replaced.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
