/*
 * Loads a person's profile and avatar and delivers each result by posting it to a LocalBus instead
 * of returning it. The constructor picks the person URL to fetch, either from the path of a
 * redirect intent or from the "personSelfUrl" extra. fetch() requests that person and posts the
 * JivePerson, and fetchImage() posts a ProfileBitmapUpdate. A JiveSDKException failure is posted
 * on the same bus, so subscribers must handle both success objects and error objects.
 */
package com.mirolor.android.mobile.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.images.ImageLoader;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.UrlHandler;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.google.common.util.concurrent.FutureCallback;

import java.util.Collections;
import java.util.concurrent.CancellationException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ProfileModel {

  private static final String TAG = ProfileModel.class.getName();

  @Nonnull private final Context context;
  @Nonnull private final LocalBus localBus;

  private final JiveConnectionIon jiveConnectionIon;
  private ImageLoader imageLoader;

  private final String personSelfUrl;

  public ProfileModel(@Nonnull Context context, @Nonnull LocalBus bus, JiveConnectionIon jiveConnectionIon,
                      ImageLoader imageLoader, IntentUtils intentUtils, UrlHandler urlHandler, Intent intent) {
    this.context = context;
    this.localBus = bus;
    this.jiveConnectionIon = jiveConnectionIon;
    this.imageLoader = imageLoader;
    // The path must be longer than one character because substring(1) drops its leading character;
    // a path "/123" passes "123" on, while a bare "/" falls back to the extra.
    if (intentUtils.isRedirectIntent(intent) && intent.getData().getPath() != null && intent.getData().getPath().length() > 1) {
      personSelfUrl = urlHandler.getUrlForPersonId(intent.getData().getPath().substring(1));
    } else {
      // This is null if the intent has no such extra, and fetch() passes it to getJiveUser
      // unchanged.
      personSelfUrl = intent.getStringExtra("personSelfUrl");
    }
  }
  

  public void fetch() {
    jiveConnectionIon.getJiveUser(personSelfUrl, new FutureCallback<JivePerson>() {

      @Override
      public void onSuccess(@Nullable JivePerson jivePerson) {
        // A null person, or a failure that is not a JiveSDKException, posts nothing, so
        // subscribers get no event in those cases.
        if (jivePerson != null) {
          localBus.post(jivePerson);
        }
      }

      @Override
      public void onFailure(@Nullable Throwable throwable) {
        if (throwable instanceof JiveSDKException) {
          JiveSDKException e = (JiveSDKException) throwable;
          localBus.post(e);
        }
      }
    });
  }
  

  public void fetchImage(String imageUrl, int imageSize) {
    try {
      // The same imageSize is given for width and height, so the request is always square.
      imageLoader.loadImageAsBitmap(context, imageUrl, imageSize, imageSize, Collections.emptyList(),
          new FutureCallback<Bitmap>() {
            @Override public void onSuccess(@Nullable Bitmap bitmap) {
              if (bitmap != null) {
                localBus.post(new ProfileBitmapUpdate(bitmap));
              }

            }

            @Override public void onFailure(@Nullable Throwable throwable) {
              // A cancellation is only logged and never posted, so subscribers see nothing for a
              // cancelled load.
              if (throwable instanceof CancellationException) {
                JiveLogger.GENERIC_LOGGER.w(TAG, "Avatar loading cancelled");
              }
              else if (throwable instanceof JiveSDKException) {
                JiveSDKException e = (JiveSDKException) throwable;
                JiveLogger.GENERIC_LOGGER.e(TAG, e, "Failed to load user avatar");
                localBus.post(e);
              }
            }
          });
    } catch (JiveSDKException e) {
      JiveLogger.GENERIC_LOGGER.e(TAG, e, "Error loading user avatar");
      localBus.post(e);
    }
  }

  /**
   * Bus event that carries the loaded avatar; the no-argument constructor leaves the bitmap null
   * until setBitmap is called.
   */
  public static class ProfileBitmapUpdate {
    private Bitmap bitmap;

    public ProfileBitmapUpdate() { }

    public ProfileBitmapUpdate(Bitmap bitmap) { this.bitmap = bitmap; }

    public Bitmap getBitmap() { return bitmap; }

    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
  }
}
