/*
 * Loads an avatar from a URL into an ImageView, capped to a square size and passed through a
 * PrettyBitmapTransformation. One shared instance, built from the application context, owns a
 * single ImageUtils and ImageLoader that are reused for every load.
 */
package com.mirolor.android.mobile.utils;

import android.content.Context;
import android.widget.ImageView;

import com.mirolor.android.mobile.images.ImageLoader;
import com.mirolor.android.mobile.images.transformations.PrettyBitmapTransformation;
import com.mirolor.android.sdk.api.http.ImageLoadingOptions;
import com.squareup.picasso.Transformation;

import java.util.Collections;

/**
 * Avatar utils
 */
public class AvatarUtils {

    private static AvatarUtils SINGLETON;

    private final ImageUtils imageUtils;

    private final ImageLoader imageLoader;


    /**
     * synchronized lazy creation. Only the first caller's application context is kept.
     */
    public synchronized static AvatarUtils getInstance(Context context) {
        if (SINGLETON == null) {
            SINGLETON = new AvatarUtils(context.getApplicationContext());
        }

        return SINGLETON;
    }

    private AvatarUtils(Context context) {
        imageUtils = new ImageUtils(context);
        imageLoader = new ImageLoader(context);
    }

    public void loadAvatarIntoView(String downloadUrl, ImageView view, int avatarSize) {
        // A null URL or view returns without loading and leaves the view unchanged.
        if (downloadUrl != null && view != null) {

            // A new transformation is made per call because it is bound to this call's avatar
            // size.
            Transformation bitmapTransformation = new PrettyBitmapTransformation(imageUtils, avatarSize);
            ImageLoadingOptions options = new ImageLoadingOptions();
            // The same size is used for both limits, so the load is capped to a square.
            options.setMaxHeight(avatarSize);
            options.setMaxWidth(avatarSize);
            options.setTransforms(Collections.singletonList(bitmapTransformation));
            // The transparent colour resource is named as the image to use when loading fails.
            options.setLoadErrorImageId(android.R.color.transparent);

            imageLoader.loadImageView(downloadUrl, view, options);
        }
    }
}
