/*
 * Builds image requests against the current community's API base URL and runs them through
 * ImageRequestBitmapBuilder, or through AsyncRest for Movie loads. loadImageView turns
 * ImageLoadingOptions into either a server-scaled URL carrying width, height and
 * preserveAspectRatio query parameters, or a plain full API URL. It then layers on transforms,
 * client-side resize and crop, placeholder and error images before starting the load.
 * loadImageAsBitmap keeps each pending future in a concurrent set until its callback has run, and
 * sends errors and null results through notifyOfError. The constructor assembles the AsyncRest
 * stack from application-wide cookie, preference and OAuth2 state.
 */
package com.mirolor.android.mobile.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.mirolor.android.mobile.JiveApplication;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.sdk.api.exceptions.JiveLoginRequiredException;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.api.http.AsyncRest;
import com.mirolor.android.sdk.api.http.DefaultHttpClientFactory;
import com.mirolor.android.sdk.api.http.HttpThrowableProcessor;
import com.mirolor.android.sdk.api.http.ImageLoadingOptions;
import com.mirolor.android.sdk.api.http.PersistentCookieStore;
import com.mirolor.android.sdk.api.http.Reauthenticator;
import com.mirolor.android.sdk.api.http.translators.MovieTranslator;
import com.mirolor.android.sdk.impl.api.JiveURLUtils;
import com.mirolor.android.sdk.impl.rest.JiveAuthHeader;
import com.mirolor.android.sdk.impl.rest.JiveClientHeaderFactory;
import com.mirolor.android.sdk.impl.rest.OAuth2InfoCache;
import com.mirolor.android.sdk.prefs.CommunityInfoPrefs;
import com.mirolor.android.sdk.prefs.JiveClientPrefs;
import com.mirolor.android.sdk.utils.QueryStringBuilder;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.squareup.picasso.Transformation;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

import javax.annotation.Nullable;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * A utility for displaying images.
 *
 */
public class ImageLoader {
    private final String TAG = getClass().getName();

    /**
     * Holds each pending future from loadImageAsBitmap until its completion callback finishes.
     * This keeps the future, and the Picasso Target inside it, strongly reachable while Picasso
     * holds targets only weakly. The set is concurrent-backed because the callback runs on
     * whichever thread completes the future.
     */
    private final Set<ListenableFuture<Bitmap>>bitmapsInProcess = Collections.newSetFromMap(new ConcurrentHashMap<ListenableFuture<Bitmap>, Boolean>());
    private final CommunityInfoPrefs communityInfoPrefs;
    private final QueryStringBuilder queryStringBuilder;
    private final HttpThrowableProcessor httpThrowableProcessor;
    /**
     * Message for the JiveSDKException reported when a load ends with no error but also no image.
     */
    private final String noResponse;
    private final JiveApplication jiveApplication;
    private final AsyncRest asyncRest;

    /**
     * The AsyncRest assembled here is used in this class only by loadImageAsMovie; ImageView and
     * Bitmap loads go through Picasso instead.
     */
    public ImageLoader(Context context) {
        communityInfoPrefs = CommunityInfoPrefs.getInstance(context);
        queryStringBuilder = new QueryStringBuilder();
        httpThrowableProcessor = new HttpThrowableProcessor();
        noResponse = context.getResources().getString(R.string.sdk_no_response);
        jiveApplication = JiveApplication.getInstance();;
        // Initialize the AsyncRest
        PersistentCookieStore persistentCookieStore = jiveApplication.getPersistentCookieStore();
        JiveClientHeaderFactory clientHeaderFactory = new JiveClientHeaderFactory(jiveApplication);
        final JiveClientPrefs jiveClientPrefs = JiveClientPrefs.getInstance(context);
        JiveAuthHeader jiveAuthHeader = new JiveAuthHeader(context);
        OAuth2InfoCache oAuth2InfoCache = OAuth2InfoCache.getInstance(context);

        // Setup the default http client factory
        DefaultHttpClientFactory defaultHttpClientFactory = new DefaultHttpClientFactory(persistentCookieStore, jiveClientPrefs);
        DefaultHttpClient defaultHttpClient = defaultHttpClientFactory.getDefaultHttpClient();
        Reauthenticator reauthenticator = new Reauthenticator(communityInfoPrefs, oAuth2InfoCache, jiveAuthHeader);
        // The Reauthenticator and AsyncRest receive the same prefs, OAuth2 cache and auth header
        // instances, so both work from one credential state.
        asyncRest = new AsyncRest(clientHeaderFactory, communityInfoPrefs, oAuth2InfoCache, jiveAuthHeader, reauthenticator, defaultHttpClient, persistentCookieStore);
    }

    /**
     * Returns the builder's ImageView future, which completes when Picasso reports success or
     * failure for the view.
     */
    public ListenableFuture<ImageView> loadImageView(String imageUrl, final ImageView imageView, ImageLoadingOptions imageLoadingOptions) {
        Integer maxWidth = imageLoadingOptions.getMaxWidth();
        Integer maxHeight = imageLoadingOptions.getMaxHeight();
        // Server scaling applies unless full size is explicitly TRUE, and needs at least one
        // bound. For example, maxWidth=200, maxHeight=null and fullSize=null request the URL with
        // width=200&preserveAspectRatio=true.
        boolean serverScaled = !Boolean.TRUE.equals(imageLoadingOptions.getFullSize()) && (maxHeight != null || maxWidth != null);
        // Client scaling needs a crop choice and both bounds; with the example above (height null)
        // no client resize happens.
        boolean clientScale = imageLoadingOptions.getCropImage() != null && maxHeight != null && maxWidth != null;

        String requestUrl = serverScaled ? buildImageUrlWithDimensions(imageUrl, maxWidth, maxHeight) : buildFullAPIUrl(imageUrl);
        ImageRequestBitmapBuilder requestBuilder = new ImageRequestBitmapBuilder();
        ImageRequestBitmapBuilder bitmapRequestBuilder = requestBuilder
                .load(requestUrl).disableFadeIn();

        // addSizingOptions must call resize before centerCrop or centerInside, since those throw
        // IllegalStateException when no positive size is set.
        addTransforms(imageLoadingOptions, bitmapRequestBuilder);
        addSizingOptions(imageLoadingOptions, clientScale, bitmapRequestBuilder);
        addPlaceHolderImage(imageLoadingOptions, bitmapRequestBuilder);
        addLoadErrorImage(imageLoadingOptions, bitmapRequestBuilder);
        // The builder defaults animateGif to true, but here it is false unless the option is
        // explicitly TRUE.
        bitmapRequestBuilder.animateGif(Boolean.TRUE.equals(imageLoadingOptions.getAnimateGIFs()));
        return bitmapRequestBuilder.intoImageView(imageView.getContext(), imageView);
    }

    /**
     * Load an image into a bitmap with optional resizing.
     *
     * @param context
     * @param imageUrl    Relative URL to an image.
     * @param maxWidth    Max pixel width for the image. If null won't limit width.
     * @param maxHeight   Max pixel height for the image. If null won't limit height.
     * @param transforms  List of transformations to perform on the image.
     * @param callback    to which will be passed the image
     * @return a listenable future
     * @throws JiveLoginRequiredException
     */
    public ListenableFuture<Bitmap> loadImageAsBitmap(final Context context, String imageUrl, Integer maxWidth, Integer maxHeight, List<Transformation> transforms, final FutureCallback<Bitmap> callback) throws JiveLoginRequiredException {
        // Only non-null dimensions become query parameters; when both are null, no dimension
        // parameters are added to the full API URL.
        final String fullRequestUrl = buildImageUrlWithDimensions(imageUrl, maxWidth, maxHeight);

        ImageRequestBitmapBuilder requestBuilder = new ImageRequestBitmapBuilder();
        ImageRequestBitmapBuilder bitmapRequestBuilder = requestBuilder
                .load(fullRequestUrl).disableFadeIn();

        // The transforms list must not be null, or the loop throws NullPointerException.
        for (Transformation transform : transforms) {
            bitmapRequestBuilder.transform(transform);
        }
        // This future is completed by the builder's strongly held Picasso Target.
        final ListenableFuture<Bitmap> bitmapFuture = bitmapRequestBuilder.asBitmap(context);
        // Added before the callback, which removes it and runs at once for a finished future.
        bitmapsInProcess.add(bitmapFuture);
        // directExecutor runs the callback on the thread that completes the future, or at once on
        // this thread if it is already done.
        Futures.addCallback(bitmapFuture, new FutureCallback<Bitmap>() {

            @Override
            public void onSuccess(Bitmap bitmap) {
                onCompleted(null, bitmap);
            }

            @Override
            public void onFailure(Throwable throwable) {
                onCompleted(throwable, null);
            }

            // Exactly one of callback.onSuccess or callback.onFailure is reached: success only
            // when notifyOfError finds neither a throwable nor a null image. The future is removed
            // from the tracking set only after the caller's callback has run.
            public void onCompleted(Throwable e, Bitmap image) {
                if (!notifyOfError(context, e, image, "GET request to " + fullRequestUrl, callback)) {
                    callback.onSuccess(image);
                }
                bitmapsInProcess.remove(bitmapFuture);
            }
        }, MoreExecutors.directExecutor());

        return bitmapFuture;
    }

    /**
     * Does no scaling or Picasso caching; the GET goes through AsyncRest.executeAuthenticated with
     * a MovieTranslator, and the caller's handler is passed straight through.
     */
    public ListenableFuture<Movie> loadImageAsMovie(final Context context, String imageUrl, final FutureCallback<Movie> responseHandler) {
        String fullRequestUrl = buildFullAPIUrl(imageUrl);
        HttpGet request = new HttpGet(fullRequestUrl);
        return asyncRest.executeAuthenticated(context, request, new MovieTranslator(context), responseHandler, null);
    }

    /**
     * getTransforms must return a non-null list; each entry is appended to the builder in list
     * order.
     */
    protected void addTransforms(ImageLoadingOptions imageLoadingOptions, ImageRequestBitmapBuilder bitmapRequestBuilder) {
        List<Transformation> transforms = imageLoadingOptions.getTransforms();
        for (Transformation transform : transforms) {
            bitmapRequestBuilder.transform(transform);
        }
    }

    /**
     * Builds parameters only for supplied bounds. For example, width=300 and height=null give
     * width=300 plus preserveAspectRatio=true. Both null give an empty map, so preserveAspectRatio
     * is added only when some bound exists.
     */
    protected String buildImageUrlWithDimensions(String imageUrl, Integer maxWidth, Integer maxHeight) {
        ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
        boolean widthOrHeightNonNull = false;
        if (maxWidth != null) {
            widthOrHeightNonNull = true;
            builder.put("width", maxWidth.toString());
        }
        if (maxHeight != null) {
            widthOrHeightNonNull = true;
            builder.put("height", maxHeight.toString());
        }
        if (widthOrHeightNonNull) {
            builder.put("preserveAspectRatio", "true");
        }
        return queryStringBuilder.addParamsToUrl(buildFullAPIUrl(imageUrl), builder.build());
    }

    /**
     * Resize and crop mode are applied only for client scaling. A crop value of true picks
     * centerCrop, false picks centerInside, and null leaves the builder's FitXY default.
     */
    protected void addSizingOptions(ImageLoadingOptions imageLoadingOptions, boolean clientScale, ImageRequestBitmapBuilder bitmapRequestBuilder) {
        if (clientScale) {
            bitmapRequestBuilder.resize(imageLoadingOptions.getMaxWidth(), imageLoadingOptions.getMaxHeight());
            Boolean cropImage = imageLoadingOptions.getCropImage();
            if (cropImage != null) {
                if (cropImage) {
                    bitmapRequestBuilder.centerCrop();
                } else {
                    bitmapRequestBuilder.centerInside();
                }
            }
        }

        // Full-size loads switch on deepZoom, which uses a smaller pixel format and bypasses the
        // memory cache.
        if (Boolean.TRUE.equals(imageLoadingOptions.getFullSize())) {
            bitmapRequestBuilder.deepZoom();
        }
    }

    protected String buildFullAPIUrl(String requestUrl) {
        return JiveURLUtils.buildFullAPIUrl(getCurrentJiveUrl(), requestUrl);
    }

    /**
     * A resource id takes precedence; the drawable is used only when no id is given.
     */
    protected void addPlaceHolderImage(ImageLoadingOptions imageLoadingOptions, ImageRequestBitmapBuilder bitmapRequestBuilder) {
        Integer placeHolderImageId = imageLoadingOptions.getPlaceHolderImageId();
        Drawable placeHolderDrawable = imageLoadingOptions.getPlaceHolderDrawable();
        if (placeHolderImageId != null) {
            bitmapRequestBuilder.placeholder(placeHolderImageId.intValue());
        } else if (placeHolderDrawable != null) {
            bitmapRequestBuilder.placeholder(placeHolderDrawable);
        }
    }

    /**
     * As with the placeholder, the error resource id wins over the error drawable.
     */
    protected void addLoadErrorImage(ImageLoadingOptions imageLoadingOptions, ImageRequestBitmapBuilder bitmapRequestBuilder) {
        Integer loadErrorImageId = imageLoadingOptions.getLoadErrorImageId();
        Drawable loadErrorDrawable = imageLoadingOptions.getLoadErrorDrawable();
        if (loadErrorImageId != null) {
            bitmapRequestBuilder.error(loadErrorImageId.intValue());
        } else if (loadErrorDrawable != null) {
            bitmapRequestBuilder.error(loadErrorDrawable);
        }
    }

    /**
     * Notifies of error if there is a throwable or image that is null.
     *
     * @param context              the android context
     * @param throwable            nullable throwable
     * @param image                nullable image
     * @param requestLogMessage    used for logging errors
     * @param responseHandler      notified of error
     * @param <I>                  the object type (Movie, Bitmap)
     * @return true if there is an error
     */
    protected <I> boolean notifyOfError(Context context, @Nullable Throwable throwable, @Nullable I image, String requestLogMessage,
                                        FutureCallback<I> responseHandler) {
        // Non-Exception throwables, such as Errors, are wrapped in ExecutionException because the
        // processor takes an Exception.
        Exception e = throwable == null ? null :
                (throwable instanceof Exception) ? (Exception) throwable : new ExecutionException(throwable);
        // Returns true whenever the handler has already been told of a failure, so the caller must
        // not also report success.
        if (e != null) {
            httpThrowableProcessor.process(context, requestLogMessage, e, responseHandler);
        } else if (image == null) {
            JiveLogger.GENERIC_LOGGER.e(TAG, "No image returned from " + requestLogMessage);
            responseHandler.onFailure(new JiveSDKException(noResponse));
        } else {
            return false;
        }
        return true;
    }

    /**
     * Read on every call, so a change of current community affects all URLs built afterwards.
     */
    protected String getCurrentJiveUrl() {
        return communityInfoPrefs.getCurrentJiveUrl();
    }
}
