/*
 * Loads one image URL for display, either as a still into an ImageView or as an animated Movie,
 * finds its MIME type off the main thread, and saves it to a file in external picture storage.
 * Outcomes come back only through the LocalBus, as ImageViewMimeTypeReady, ImageViewImageUpdate,
 * ImageViewMovieUpdate, ImageViewImageSaved or ImageViewError events. The extension passed to a
 * load method is stored and later names the saved file, so a load should run before saveImage for
 * the file to get an extension.
 */
package com.mirolor.android.mobile.models;

import android.content.Context;
import android.graphics.Movie;
import android.graphics.Point;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.images.ImageLoader;
import com.mirolor.android.mobile.models.events.ImageViewError;
import com.mirolor.android.mobile.models.events.ImageViewImageSaved;
import com.mirolor.android.mobile.models.events.ImageViewImageUpdate;
import com.mirolor.android.mobile.models.events.ImageViewMimeTypeReady;
import com.mirolor.android.mobile.models.events.ImageViewMovieUpdate;
import com.mirolor.android.mobile.utils.DisplayUtils;
import com.mirolor.android.mobile.utils.FileUtils;
import com.mirolor.android.mobile.utils.ImageUtils;
import com.mirolor.android.mobile.utils.MimeUtils;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.api.http.ImageLoadingOptions;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.CancellationException;

import javax.annotation.Nullable;

public class ImageViewModel {

  private final Context context;
  @Nullable private String fileExtension;
  private final LocalBus bus;
  private final ImageLoader imageLoader;
  private final JiveConnectionIon connectionIon;
  private final ImageUtils imageUtils;
  private final DisplayUtils displayUtils;
  private final String imageUrl;

  public ImageViewModel(Context context, LocalBus bus, ImageLoader imageLoader, JiveConnectionIon connectionIon, ImageUtils imageUtils, DisplayUtils displayUtils, String imageUrl) {
    this.context = context;
    this.bus = bus;
    this.imageLoader = imageLoader;
    this.connectionIon = connectionIon;
    this.imageUtils = imageUtils;
    this.displayUtils = displayUtils;
    this.imageUrl = imageUrl;
  }

  public void detectMimeType() {
    new LoadImageAsyncTask(bus).execute(this);
  }

  /**
   * Static, so the task holds no implicit reference to the model; the model reaches it only as the
   * execute argument, and the result goes back through the bus alone.
   */
  private static class LoadImageAsyncTask extends AsyncTask<ImageViewModel, Void, String> {

    private LocalBus bus;

    public LoadImageAsyncTask(LocalBus bus) {
      this.bus = bus;
    }

    @Override
    protected String doInBackground(ImageViewModel... params) {
      // Only the first model passed is read; with no arguments the result stays null and a null
      // MIME type is posted.
      String mime = null;
      for (ImageViewModel imageViewModel : params) {
        mime = MimeUtils.getMimeTypeOfUri(imageViewModel.imageUtils, imageViewModel.imageUrl);
        break;
      }
      return mime;
    }

    @Override
    protected void onPostExecute(String s) {
      // onPostExecute runs on the main thread, so subscribers receive the event there.
      bus.post(new ImageViewMimeTypeReady(s));
    }
  }

  public void startImageLoad(final ImageView imageView, String fileExtension) {
    this.fileExtension = fileExtension;
    ListenableFuture<ImageView> imageLoaderFuture = imageLoader.loadImageView(imageUrl, imageView, createImageLoadingOptions());
    Futures.addCallback(imageLoaderFuture, new FutureCallback<ImageView>() {
      @Override
      public void onSuccess(@Nullable ImageView result) {
        // A successful future with no view is reported the same way as a failure, using the
        // localized image_failure message instead of the cause.
        if (result == null) {
          error();
        } else {
          bus.post(new ImageViewImageUpdate());
        }
      }

      public void onFailure(Throwable e) {
        error();
      }

      private void error() {
        bus.post(new ImageViewError(new JiveSDKException(context.getString(R.string.image_failure))));
      }
    }, MoreExecutors.directExecutor());
  }

  public void startMovieLoad(final ImageView imageView, final String fileExtension) {
    this.fileExtension = fileExtension;

    // The extension is stored before loading, so a later saveImage uses it even if this load
    // fails.
    imageLoader.loadImageAsMovie(context, imageUrl, new FutureCallback<Movie>() {

      @Override
      public void onSuccess(@Nullable Movie movie) {
        if (movie != null) {
          // a movie without duration is shown as a still image instead
          if (movie.duration() == 0) {
            // Falling back reloads the same URL through startImageLoad, which then posts
            // ImageViewImageUpdate or ImageViewError instead of a movie event.
            startImageLoad(imageView, fileExtension);
          } else {
            bus.post(new ImageViewMovieUpdate(movie));
          }
        } else {
          bus.post(new ImageViewError(new JiveSDKException(context.getString(R.string.image_failure))));
        }
      }

      @Override
      public void onFailure(@Nullable Throwable t) {
        // A cancelled load posts nothing, so listeners see neither success nor error for it.
        if (!(t instanceof CancellationException)) {
          bus.post(new ImageViewError(new JiveSDKException(context.getString(R.string.image_failure))));
        }
      }
    });
  }

  public void saveImage() {
    File imageFile = getSaveImageFile();
    // Each call downloads to a new random file name, so repeated saves create separate files.
    ListenableFuture<File> loaderFuture = connectionIon.loadJiveImageAsFile(imageUrl, imageFile);
    Futures.addCallback(loaderFuture, new FutureCallback<File>() {
      @Override
      public void onSuccess(@Nullable File result) {
        // A null result posts no event at all.
        if (result != null) {
          bus.post(new ImageViewImageSaved());
        }
      }

      @Override
      public void onFailure(@Nullable Throwable t) {
        bus.post(new ImageViewError(new JiveSDKException(t)));
      }
    }, MoreExecutors.directExecutor());
  }

  @VisibleForTesting
  File getSaveImageFile() {
    // For example, with extension png the name is a random UUID followed by .png; with a null
    // extension it is the bare UUID.
    String extension = fileExtension != null ? "." + fileExtension : "";
    return FileUtils.getPictureFileInExternalStorageWithName(UUID.randomUUID().toString() + extension);
  }

  public String getFileExtension() {
    return fileExtension;
  }

  private ImageLoadingOptions createImageLoadingOptions() {
    Point screenResolution = displayUtils.getScreenResolution();
    // allow images up to twice the larger screen dimension
    int screenSize = Math.max(2 * screenResolution.x, 2 * screenResolution.y);
    ImageLoadingOptions imageOptions = new ImageLoadingOptions();
    imageOptions.setLoadErrorDrawable(imageUtils.getImageLoadErrorDrawable());
    imageOptions.setMaxWidth(screenSize);
    imageOptions.setMaxHeight(screenSize);
    imageOptions.setFullSize(false);
    imageOptions.setAnimateGIFs(false);
    return imageOptions;
  }
}
