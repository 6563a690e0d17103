package com.mirolor.android.mobile.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.FaceDetector;

import com.mirolor.android.mobile.IconWithTextDrawable;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.sdk.impl.rest.JiveAuthHeader;
import com.mirolor.android.sdk.impl.rest.JiveClientHeaderFactory;
import com.mirolor.android.sdk.prefs.CommunityInfoPrefs;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.message.BasicNameValuePair;

/**
 * Helpers for loading images over HTTP or from bytes with downsampling, cropping bitmaps around
 * faces or opaque content, and building the loading and error placeholder drawables.
 */
public class ImageUtils {

    private final static String TAG = ImageUtils.class.getName();

    private final float textFontSize;
    private final int iconWithTextDrawableColor;

    private final JiveClientHeaderFactory clientHeaderFactory;
    private final CommunityInfoPrefs communityInfoPrefs;

    /**
     * These inner classes are non-static so they can read the outer instance's context, strings,
     * font size and color, all of which the constructor sets.
     */
    private class ImageLoadingPlaceHolderDrawable extends IconWithTextDrawable {

        public ImageLoadingPlaceHolderDrawable() {
            super("\uf03e", imageLoading, FontUtils.getTypeface(context,
                            "fonts/FontAwesome.otf"),
                    FontUtils.getTypeface(context,
                            "fonts/Roboto/Roboto-Black.ttf"), textFontSize,
                    iconWithTextDrawableColor);
        }
    }

    private class ImageLoadErrorDrawable extends IconWithTextDrawable {

        public ImageLoadErrorDrawable() {
            super("\uf05e", imageLoadError, FontUtils.getTypeface(context,
                            "fonts/FontAwesome.otf"),
                    FontUtils.getTypeface(context,
                            "fonts/Roboto/Roboto-Black.ttf"), textFontSize,
                    iconWithTextDrawableColor);
        }
    }

    private final Context context;

    private final String imageLoadError;
    private final String imageLoading;

    public ImageUtils(Context context) {
        this.context = context;
        Resources resources = context.getResources();

        this.imageLoadError = resources
                .getString(R.string.image_strip_loading_error);
        this.imageLoading = resources.getString(R.string.image_strip_loading);
        this.textFontSize = resources
                .getDimension(R.dimen.image_strip_text_font_size);
        this.iconWithTextDrawableColor = resources
                .getColor(R.color.jive_light_gray);
        this.clientHeaderFactory = new JiveClientHeaderFactory(context);
        this.communityInfoPrefs = CommunityInfoPrefs.getInstance(context);

        this.authHeader = new JiveAuthHeader(context);
    }

    JiveAuthHeader authHeader;

    public PointF getConfidentFaceCenter(Bitmap sourceBitmap) {
        // With MAX_FACES at 1 the detector reports at most one face, so the loop below runs at
        // most once.
        final int MAX_FACES = 1;
        final float CONFIDENCE_THRESHOLD = 0.40f;
        // FaceDetector only accepts RGB_565 bitmaps, so the source is redrawn into a copy in that
        // config. Only the copy is recycled; the caller's bitmap is left alone.
        Bitmap finalBitmap = convertBitmap(sourceBitmap, Bitmap.Config.RGB_565);
        FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
        FaceDetector faceDetector = new FaceDetector(finalBitmap.getWidth(),
                finalBitmap.getHeight(), MAX_FACES);
        int numFacesFound = faceDetector.findFaces(finalBitmap, faces);
        PointF maxConfidenceFaceCenter = new PointF();
        for (int face = 0; face < numFacesFound; ++face) {
            FaceDetector.Face currentFace = faces[face];
            float confidence = currentFace.confidence();
            // Faces at or below the threshold are ignored, as if no face had been found.
            if (confidence > CONFIDENCE_THRESHOLD) {
                PointF faceCenter = new PointF();
                currentFace.getMidPoint(faceCenter);
                // The last confident face found wins
                maxConfidenceFaceCenter = faceCenter;
            }
        }

        finalBitmap.recycle();
        // A center of (0,0) is read as "no confident face", so the method returns null rather than
        // a point. Callers must handle null.
        if (maxConfidenceFaceCenter.equals(0f, 0f)) {
            maxConfidenceFaceCenter = null;
        }
        return maxConfidenceFaceCenter;
    }

    /**
     * Creates a bitmap whose shorter dimension is twice the specified
     * 'scaledDimenInPx' while keeping the aspect ratio constant.
     * Works with both landscape and portrait bitmaps.
     */
    public Bitmap createScaledBitmap(Bitmap sourceBitmap, int scaledDimenInPx) {
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        float ratio;
        // Example: a 400x300 source with scaledDimenInPx 100 gives height 200, ratio 0.667 and
        // width 266. A square source takes the else branch and becomes 200x200.
        if (height < width) {
            height = scaledDimenInPx * 2;
            ratio = (float) scaledDimenInPx * 2 / sourceBitmap.getHeight();
            // The compound assignment truncates the float product back to int.
            width *= ratio;
        } else {
            width = scaledDimenInPx * 2;
            ratio = (float) scaledDimenInPx * 2 / sourceBitmap.getWidth();
            height *= ratio;
        }
        Bitmap finalBitmap = Bitmap.createScaledBitmap(sourceBitmap, width,
                height, true);
        return finalBitmap;
    }

    /**
     * Crops the bitmap to the bounding box of its non-transparent pixels.
     */
    public Bitmap createNonTransparentBitmap(Bitmap sourceBitmap) {
        // Create our minimum and maximum X and Y coordinates and set
        // them to the opposite end of the spectrum.
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = 0;
        int maxY = 0;
        for (int heightIndex = 0; heightIndex < sourceBitmap.getWidth(); heightIndex++) {
            for (int widthIndex = 0; widthIndex < sourceBitmap.getHeight(); widthIndex++) {
                int pixelColor = sourceBitmap.getPixel(heightIndex, widthIndex);
                // Only pixels whose whole ARGB value is zero are skipped; a pixel with zero alpha
                // but nonzero color bits still widens the box.
                if (pixelColor != Color.TRANSPARENT) {
                    if (heightIndex < minX) {
                        minX = heightIndex;
                    }
                    if (heightIndex > maxX) {
                        maxX = heightIndex;
                    }

                    if (widthIndex < minY) {
                        minY = widthIndex;
                    }
                    if (widthIndex > maxY) {
                        maxY = widthIndex;
                    }
                }
            }
        }

        int width = maxX - minX + 1;
        int height = maxY - minY + 1;
        return Bitmap.createBitmap(sourceBitmap, minX, minY, width, height);
    }

    /**
     * Redraws the bitmap onto a new bitmap that uses the given config. An odd width loses its last
     * column: getConfidentFaceCenter hands the copy to FaceDetector, which takes even widths only.
     */
    public Bitmap convertBitmap(Bitmap sourceBitmap, Bitmap.Config config) {
        Bitmap outputBitmap = Bitmap.createBitmap(sourceBitmap.getWidth() & ~1,
                sourceBitmap.getHeight(), config);
        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();
        // drawBitmap applies the paint's alpha, and BLACK is fully opaque, so source pixels are
        // copied without fading.
        paint.setColor(Color.BLACK);
        canvas.drawBitmap(sourceBitmap, 0f, 0f, paint);
        return outputBitmap;
    }
    
    /**
     * Crops a non-square bitmap to a square, positioned around the most
     * confident face found in the picture, if any.
     */
    public Bitmap createSquareBitmapCroppedForFaces(Bitmap sourceBitmap) {
        // Face detection runs even for square input. A null result is passed on to getDimensions.
        PointF faceCenterPoint = getConfidentFaceCenter(sourceBitmap);
        int originalWidth = sourceBitmap.getWidth();
        int originalHeight = sourceBitmap.getHeight();
        Bitmap squareBitmap = sourceBitmap;
        // A bitmap that is already square is returned as the same instance, not as a copy.
        if(originalHeight != originalWidth) {
            AvatarMathUtils.DesiredDimensions dimensions = AvatarMathUtils.getDimensions(originalWidth, originalHeight, faceCenterPoint);
            squareBitmap = Bitmap.createBitmap(sourceBitmap, dimensions.beginningPositionX, dimensions.beginningPositionY, dimensions.desiredWidth, dimensions.desiredHeight);
        }
        
        return squareBitmap;
    }

    public Bitmap loadAndScaleFromURL(int reqWidth, int reqHeight, String url,
            boolean useAuth, boolean useClientHeader) {
        Bitmap bitmap = null;

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        try {
            // This first request only reads the header for the dimensions and never sends the
            // client header. That stream is then used up, so a second request fetches the image
            // again for the real decode.
            InputStream jiveUrlStream = streamFromUrl(url, useAuth, false);
            try {
                BitmapFactory.decodeStream(jiveUrlStream, null, options);
            } finally {
                jiveUrlStream.close();
            }

            // If the image dimension could not be determined, then just abort.
            if ((options.outHeight != -1) && (options.outWidth != -1)) {
                // Calculate inSampleSize
                options.inSampleSize = calculateInSampleSize(options, reqWidth,
                        reqHeight);

                // Decode bitmap with inSampleSize set
                options.inJustDecodeBounds = false;
                jiveUrlStream = streamFromUrl(url, useAuth, useClientHeader);
                try {
                    bitmap = BitmapFactory.decodeStream(jiveUrlStream, null,
                            options);
                } finally {
                    jiveUrlStream.close();
                }
            }
        } catch (URISyntaxException e) {
            JiveLogger.GENERIC_LOGGER.e(TAG, e, "Invalid url received: " + url);
        } catch (MalformedURLException e) {
            JiveLogger.GENERIC_LOGGER.e(TAG, e, "Invalid url received: " + url);
        } catch (IOException e) {
            JiveLogger.GENERIC_LOGGER.e(TAG, e,
                    "Failed to get the input stream for " + url);
        } catch (OutOfMemoryError e) {
            JiveLogger.GENERIC_LOGGER.e(TAG, e,
                    "Ran out of memory decoding image at " + url);
        }

        return bitmap;
    }

    public Bitmap loadAndScaleFromByteArray(int reqWidth, int reqHeight,
            byte[] jiveByteArray) {
        Bitmap bitmap = null;

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A null array throws NullPointerException here; it is not reported as a null result.
        BitmapFactory.decodeByteArray(jiveByteArray, 0, jiveByteArray.length,
                options);

        // If the image dimension could not be determined, then just abort.
        if ((options.outHeight != -1) && (options.outWidth != -1)) {
            // Calculate inSampleSize
            options.inJustDecodeBounds = false;
            options.inSampleSize = calculateInSampleSize(options, reqWidth,
                    reqHeight);

            // Decode bitmap with inSampleSize set
            bitmap = BitmapFactory.decodeByteArray(jiveByteArray, 0,
                    jiveByteArray.length, options);
        }

        return bitmap;
    }

    public InputStream streamFromUrl(String url, boolean auth,
            boolean sendClientHdr) throws URISyntaxException, IOException {
        // Any url starting with "/" is prefixed with the stored community URL, including one
        // starting with "//".
        if (url.startsWith("/")) {
            // we're getting a relative url, so
            // we'll expand it with the webserver value.
            url = getJiveUrl() + url;
        }

        URLConnection connection = connectionFromUrl(url, auth);
        if (auth) {
            // Building the URI can throw URISyntaxException even for a string that new URL
            // accepted.
            BasicNameValuePair authHeader = this.authHeader.createAuthHeader(new URI(url));
            
            // Only send the auth header when one could be created
            if (authHeader != null) {
                connection.addRequestProperty(authHeader.getName(), authHeader.getValue());
            }
        }
        if (sendClientHdr) {
            String clientHdr = this.clientHeaderFactory.createJiveClientHeader();
            
            // Only send the client header when one could be created
            if (clientHdr != null) {
                connection.addRequestProperty("X-Jive-Client", clientHdr);
            }
        }
        // Request headers must be added before this call, because getInputStream connects and a
        // connected URLConnection rejects further request properties.
        return connection.getInputStream();
    }

    protected URLConnection connectionFromUrl(String url, boolean auth)
            throws IOException {
        URLConnection connection = null;
        URL jiveURL = new URL(url);
        connection = jiveURL.openConnection();
        return connection;
    }

    protected String getJiveUrl() {
        return communityInfoPrefs.getCurrentJiveUrl();
    }

    /**
     * Calculate a sample size value based on the current bitmap width and
     * height, and the requested width and height.
     * 
     * @param options
     *            The options the encapsulate the current bitmap width and
     *            height
     * @param reqWidth
     *            The final width of the image
     * @param reqHeight
     *            The final height of the image
     * @return The necessary sample size
     */
    protected int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        // Raw bitmap height and width
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // Example: a 1000x800 image with 300x300 requested goes to 2 (500x400), then to 4
        // (250x200), which fits, so the result is 4. The result is always a power of two and at
        // least 1.
        if ((height > reqHeight) || (width > reqWidth)) {
            // Double the sample size until the sampled image fits the
            // requested bounds
            while (((height / inSampleSize) > reqHeight)
                    || ((width / inSampleSize) > reqWidth)) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
    
    /**
     * A new drawable is built on every call, so no instance is shared between callers.
     */
    public IconWithTextDrawable getImageLoadErrorDrawable() {
        return new ImageLoadErrorDrawable();
    }
    
    public IconWithTextDrawable getImageLoadingPlaceHolderDrawable() {
        return new ImageLoadingPlaceHolderDrawable();
    }
}
