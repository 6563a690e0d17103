/*
 * Collects Picasso request settings in a mutable builder and turns them into Guava
 * ListenableFutures. load parses the URL and creates the MainThreadRunner; the other setters only
 * record fields. intoImageView or asBitmap then builds a RequestCreator from the shared
 * JivePicasso instance and starts it through that runner. The ImageView future holds its view
 * weakly, while the Bitmap future holds its Target strongly. resize must precede centerCrop or
 * centerInside, and deepZoom must come before any positive resize.
 */
package com.mirolor.android.mobile.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.mirolor.android.mobile.images.transformations.ResizeTransformation;
import com.mirolor.android.rte.util.MainThreadRunner;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.google.common.util.concurrent.AbstractFuture;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * This should mostly mimic what the picasso RequestBuilder does.
 */
public class ImageRequestBitmapBuilder {

    /**
     * Shared, already-failed futures returned when load was never called; every such caller gets
     * the same immutable failed instance.
     */
    private static final ListenableFuture<ImageView> FUTURE_IMAGEVIEW_NULL_URI =
            Futures.immediateFailedFuture(new NullPointerException("uri"));
    private static final ListenableFuture<Bitmap> FUTURE_BITMAP_NULL_URI =
            Futures.immediateFailedFuture(new NullPointerException("uri"));
    boolean deepZoom;
    boolean disableFadeIn;
    boolean animateGif = true;
    private Uri uri;
    /**
     * FitXY is the mode passed to ResizeTransformation when resize is used without centerCrop or
     * centerInside.
     */
    private ScaleMode scaleMode = ScaleMode.FitXY;
    //shared stuff
    private int placeholderResource;
    private Drawable placeholderDrawable;
    private int errorResource;
    private Drawable errorDrawable;
    /**
     * Zero or less in both means no resize transformation is added.
     */
    private int resizeWidth;
    private int resizeHeight;
    private ArrayList<Transformation> transforms;

    private MainThreadRunner mainThreadRunner;

    /**
     * Must be called before intoImageView or asBitmap. It also creates the mainThreadRunner, which
     * the future-creating methods need.
     */
    public ImageRequestBitmapBuilder load(String imageUrl) {
        this.uri = Uri.parse(imageUrl);
        this.mainThreadRunner = new MainThreadRunner();
        return this;
    }

    /**
     * Creates the list lazily; transformations are applied in the order they were added.
     */
    public ImageRequestBitmapBuilder transform(Transformation transform) {
        if (transforms == null) {
            transforms = new ArrayList<>();
        }
        transforms.add(transform);
        return this;
    }

    /**
     * Set the target image view which the image will be loaded into,
     * specify an error drawable or an error resource to be used in the event of a failure.
     * optionally set the placeholder drawable or placeholder resource.
     * explicitly set the desired dimensions using the resize method,
     * call methods midway through the request to alter the behaviour.
     * call either the {@link #centerCrop()} or {@link #centerInside()}
     * methods to scale the image.
     *
     * @param imageView imageView to render loaded image into
     * @return cancellable image loading future
     */
    public ListenableFuture<ImageView> intoImageView(Context context, ImageView imageView) {

        // The uri check comes first, so a null view on a builder without a URL yields the failed
        // future rather than an exception.
        if (uri == null) {
            return FUTURE_IMAGEVIEW_NULL_URI;
        }

        if (imageView == null) {
            throw new IllegalArgumentException("imageView");
        }

        return createFutureForImageView(context, imageView);
    }

    public ListenableFuture<Bitmap> asBitmap(Context context) {

        if (uri == null) {
            return FUTURE_BITMAP_NULL_URI;
        }
        return createFutureForBitmap(context);
    }

    public ImageRequestBitmapBuilder placeholder(Drawable placeholderDrawable) {
        this.placeholderDrawable = placeholderDrawable;
        return this;
    }

    public ImageRequestBitmapBuilder placeholder(int placeholderDrawableId) {
        this.placeholderResource = placeholderDrawableId;
        return this;
    }

    public ImageRequestBitmapBuilder error(Drawable errorDrawable) {
        this.errorDrawable = errorDrawable;
        return this;
    }

    public ImageRequestBitmapBuilder error(int errorDrawableId) {
        this.errorResource = errorDrawableId;
        return this;
    }

    /**
     * Both dimensions must be positive; for example, resize(100, 0) followed by centerCrop()
     * throws.
     */
    public ImageRequestBitmapBuilder centerCrop() {
        if (resizeHeight <= 0 || resizeWidth <= 0) {
            throw new IllegalStateException("must call resize first");
        }
        scaleMode = ScaleMode.CenterCrop;
        return this;
    }

    public ImageRequestBitmapBuilder centerInside() {
        if (resizeHeight <= 0 || resizeWidth <= 0) {
            throw new IllegalStateException("must call resize first");
        }
        scaleMode = ScaleMode.CenterInside;
        return this;
    }

    public ImageRequestBitmapBuilder resize(int resizeWidth, int resizeHeight) {
        this.resizeWidth = resizeWidth;
        this.resizeHeight = resizeHeight;
        return this;
    }

    public ImageRequestBitmapBuilder disableFadeIn() {
        this.disableFadeIn = true;
        return this;
    }

    public ImageRequestBitmapBuilder animateGif(boolean animate) {
        this.animateGif = animate;
        return this;
    }

    public ImageRequestBitmapBuilder deepZoom() {
        return deepZoom(true);
    }

    /**
     * deepZoom(true) fails if any positive resize was set, and otherwise forces both sizes to zero
     * so no resize transformation is added. deepZoom(false) only clears the flag.
     */
    public ImageRequestBitmapBuilder deepZoom(boolean deepZoom) {
        this.deepZoom = deepZoom;
        if (deepZoom) {
            //have to call before resize
            if (resizeHeight > 0 || resizeWidth > 0) {
                throw new IllegalStateException("Can't decoder after resize has been called.");
            }
            resizeHeight = 0;
            resizeWidth = 0;
        }
        return this;
    }

    /**
     * When both a resource and a drawable are set, both are passed to Picasso, resource first. A
     * positive resize is appended as a ResizeTransformation after any user transforms, so it runs
     * last.
     */
    private RequestCreator getRequestCreator(Context context) {
        final Picasso picasso = JivePicasso.getInstance(context);
        final RequestCreator requestCreator = picasso.load(uri);
        if (errorResource != 0) {
            requestCreator.error(errorResource);
        }
        if (errorDrawable != null) {
            requestCreator.error(errorDrawable);
        }
        if (placeholderResource != 0) {
            requestCreator.placeholder(placeholderResource);
        }
        if (placeholderDrawable != null) {
            requestCreator.placeholder(placeholderDrawable);
        }
        if (disableFadeIn) {
            requestCreator.noFade();
        }
        if (resizeHeight > 0 || resizeWidth > 0) {
            transform(new ResizeTransformation(resizeWidth, resizeHeight, scaleMode));
        }
        if (transforms != null) {
            for (Transformation transform : transforms) {
                requestCreator.transform(transform);
            }
        }
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, and skipMemoryCache keeps
        // large full-size bitmaps out of JiveLruCache.
        if (deepZoom) {
            requestCreator.config(Bitmap.Config.RGB_565);
            requestCreator.skipMemoryCache();
        }
        return requestCreator;
    }

    /**
     * The request is built here but started only when mainThreadRunner runs the future's run
     * method.
     */
    private ListenableFuture<ImageView> createFutureForImageView(final Context context, final ImageView imageView) {
        final RequestCreator requestCreator = getRequestCreator(context);
        JiveSimpleFutureWithWeakImageView simpleFuture = new JiveSimpleFutureWithWeakImageView(requestCreator, imageView);
        mainThreadRunner.run(simpleFuture);

        return simpleFuture;
    }


    /**
     * The whole RequestCreator setup and the into(Target) call happen inside the runnable handed
     * to mainThreadRunner.
     */
    private ListenableFuture<Bitmap> createFutureForBitmap(final Context context) {
        final BitmapFutureWithStrongReferenceTarget simpleFuture = new BitmapFutureWithStrongReferenceTarget();

        mainThreadRunner.run(new Runnable() {
            @Override
            public void run() {
                getRequestCreator(context).into(simpleFuture.getTarget());
            }

        });
        return simpleFuture;
    }

    /**
     * Holds the ImageView only weakly, so a pending load does not keep the view alive. If the view
     * has already been collected when run executes, nothing is loaded and this class never
     * completes the future.
     */
    private static class JiveSimpleFutureWithWeakImageView extends AbstractFuture<ImageView> implements Runnable {

        private final RequestCreator requestCreator;
        private final WeakReference<ImageView> imageViewWeakReference;


        JiveSimpleFutureWithWeakImageView(RequestCreator requestCreator, ImageView imageView) {
            this.requestCreator = requestCreator;
            this.imageViewWeakReference = new WeakReference<ImageView>(imageView);
        }

        WeakReference<ImageView> getImageViewWeakReference() {
            return imageViewWeakReference;
        }

        @Override
        public void run() {
            final ImageView imageView = imageViewWeakReference.get();
            if (imageView != null) {
                // Success sets the view itself as the result; an error becomes a JiveSDKException
                // carrying no cause.
                requestCreator.into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        set(imageView);
                    }

                    @Override
                    public void onError() {
                        setException(new JiveSDKException());
                    }
                });
            }

        }
    }

    /**
     * The Target is a field of the future, so it stays reachable as long as the future does;
     * Picasso itself keeps targets only weakly.
     */
    private static class BitmapFutureWithStrongReferenceTarget extends AbstractFuture<Bitmap> {
        private final Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                set(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                setException(new JiveSDKException());
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        public BitmapFutureWithStrongReferenceTarget() {
        }

        public Target getTarget() {
            return target;
        }
    }
}
