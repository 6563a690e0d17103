/*
 * Captures the activity's root view as a bitmap, crops off the area above the visible display
 * frame, then writes the result as a PNG into a "support-screenshots" subdirectory of external
 * storage on an AsyncTask. The file's Uri, or null on any failure, is delivered to the listener.
 * Capture and cropping run on the calling thread; compression runs in doInBackground and the
 * callback in onPostExecute. The stored activity is used both for reading the window and for
 * locating the storage directory.
 */
package com.mirolor.android.mobile.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.mirolor.android.mobile.logging.JiveLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import javax.annotation.Nonnull;

public class ScreenshotUtils {

  private final String TAG = getClass().getCanonicalName();
  private Activity activity;

  public ScreenshotUtils(Activity activity) {
    this.activity = activity;
  }


  public static interface ScreenShotCompressCompleteListener {
    public void onScreenShotCompressComplete(Uri screenshotFileUri);
  }

  /**
   * Take a PNG screenshot of the root view.
   * @param listener The uri of the PNG screenshot file will be returned to onScreenShotCompressComplete
   */
  public void rootViewScreenshot(@Nonnull ScreenShotCompressCompleteListener listener) {
    //clear and rebuild the drawing cache
    View screenView = activity.getWindow().getDecorView().getRootView();

    // Remembers the view's prior cache setting so it can be restored once the bitmap is taken.
    boolean drawingCacheEnabledStatus = screenView.isDrawingCacheEnabled();

    screenView.setDrawingCacheEnabled(true);
    screenView.buildDrawingCache();

    Rect frame = new Rect();
    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    // frame.top is the height above the visible frame; with a 75 px status bar, cropping starts at
    // y = 75.
    int statusBarOffset = frame.top;

    Point size = new Point();
    (activity).getWindowManager().getDefaultDisplay().getSize(size);

    Bitmap screenshot = screenView.getDrawingCache();

    // Cropping must happen before the cache is restored or destroyed below, because screenshot is
    // the cache's own bitmap.
    Bitmap cropped = createScaledCopy(statusBarOffset, size, screenshot);

    screenView.setDrawingCacheEnabled(drawingCacheEnabledStatus);

    // Destroys the cache only when this method enabled it, so a view that already used caching
    // keeps its cache.
    if (!drawingCacheEnabledStatus) {
      screenView.destroyDrawingCache();
    }

    ScreenshotCompressAsyncTask compressTask = new ScreenshotCompressAsyncTask(listener);
    compressTask.execute(cropped);
  }

  protected Bitmap createScaledCopy(int statusBarOffset, Point size, Bitmap screenshot) {
    Bitmap cropped = null;
    if (screenshot != null) {
      // With a 1080x1920 display and an offset of 75, this copies a 1080x1845 region starting at
      // (0, 75). A null screenshot yields null, which compressBitmapToFile handles.
      cropped = Bitmap.createBitmap(screenshot, 0, statusBarOffset, size.x, size.y - statusBarOffset);
    }
    return cropped;
  }

  private Uri compressBitmapToFile(Bitmap screenshot) {
    Uri screenshotFileUri = null;

    // A random UUID gives each capture its own file name, so earlier screenshots are not
    // overwritten.
    String randomUUID = UUID.randomUUID().toString();

    String screenshotFileName = "screenshot-" + randomUUID + ".png";

    File screenshotDir = new FilesystemUtils(activity).getOrCreateSubdirectoryInExternalStorage("support-screenshots");
    // A null bitmap or a missing directory skips writing, and the method returns a null Uri.
    if (screenshot != null && screenshotDir != null && screenshotDir.exists()) {
      String screenshotFilePath = screenshotDir.getPath() + "/" + screenshotFileName;
      File screenshotFile = new File(screenshotFilePath);
      FileOutputStream fos = null;
      try {
        fos = new FileOutputStream(screenshotFile);
        // PNG is lossless, so Bitmap.compress ignores the quality value of 90 here.
        screenshot.compress(Bitmap.CompressFormat.PNG, 90, fos);
        fos.flush();
        // The Uri is set only after the write and flush both succeed; any exception leaves it
        // null.
        screenshotFileUri = Uri.fromFile(screenshotFile);
      } catch (FileNotFoundException e) {
        JiveLogger.GENERIC_LOGGER.e(TAG, e, "File not found error while creating screenshot file ");
      } catch (IOException e) {
        JiveLogger.GENERIC_LOGGER.e(TAG, e, "I/O exception while flushing screenshot file ");
      } finally {
        if (fos != null) {
          try {
            fos.close();
          } catch (IOException e) {
            JiveLogger.GENERIC_LOGGER.e(TAG, "I/O exception while closing screenshot file");
          }
        }
      }
    } else {
      JiveLogger.GENERIC_LOGGER.e(TAG, "Invalid path for screenshot dir " + screenshotDir);
    }

    return screenshotFileUri;
  }

  private class ScreenshotCompressAsyncTask extends AsyncTask<Bitmap, Void, Uri> {

    private final ScreenShotCompressCompleteListener listener;

    public ScreenshotCompressAsyncTask(ScreenShotCompressCompleteListener listener) {
      this.listener = listener;
    }

    @Override
    protected Uri doInBackground(Bitmap... params) {
      // Runs off the main thread; only the first bitmap passed to execute is written.
      return compressBitmapToFile(params[0]);
    }

    @Override
    protected void onPostExecute(Uri uri) {
      // Runs on the main thread after the background work; the listener receives null if writing
      // failed.
      listener.onScreenShotCompressComplete(uri);
    }
  }
}
