/*
 * Runs the full-screen image viewer. Given an image URL, it asks the model to detect the MIME type
 * and shows a progress dialog. Once the type is known, GIFs load as a movie and all other types
 * load as a plain image into the layout's image view. A long press offers to save the image, a
 * save event shows a success message, and an error shows the exception and stops the progress
 * dialog. The presenter registers on the bus in the constructor and unregisters in destroy.
 */
package com.mirolor.android.mobile.presenters;

import android.app.Activity;

import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.interfaces.IDestroyable;
import com.mirolor.android.mobile.interfaces.IErrorView;
import com.mirolor.android.mobile.layouts.ImageViewLayout;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.models.ImageViewModel;
import com.mirolor.android.mobile.models.events.ImageViewError;
import com.mirolor.android.mobile.models.events.ImageViewImageSaved;
import com.mirolor.android.mobile.models.events.ImageViewImageUpdate;
import com.mirolor.android.mobile.models.events.ImageViewLongPressed;
import com.mirolor.android.mobile.models.events.ImageViewMimeTypeReady;
import com.mirolor.android.mobile.models.events.ImageViewMovieUpdate;
import com.mirolor.android.mobile.utils.AlertDialogUtil;
import com.mirolor.android.mobile.utils.MessageUtil;
import com.squareup.otto.Subscribe;

/**
 * Presenter for {@link com.mirolor.android.mobile.activities.ImageViewActivity}
 */
public class ImageViewPresenter implements IDestroyable {
    /**
     * The log tag is the runtime class name.
     */
    private final String TAG = getClass().getName();
    private LocalBus bus;
    private Activity activity;
    private final ImageViewModel model;
    private final ImageViewLayout layout;
    private MessageUtil messageUtil;
    private AlertDialogUtil alertDialogUtil;
    private IErrorView errorView;

    /**
     * imageUrl is only checked for null and is not stored. With null, the presenter logs and
     * finishes the activity without starting detection or the progress dialog. Bus registration
     * happens in both branches.
     */
    public ImageViewPresenter(LocalBus bus,
                              Activity activity,
                              ImageViewModel model,
                              ImageViewLayout layout,
                              String imageUrl,
                              MessageUtil messageUtil,
                              AlertDialogUtil alertDialogUtil,
                              IErrorView errorView) {
        this.bus = bus;
        this.activity = activity;
        this.model = model;
        this.layout = layout;
        this.messageUtil = messageUtil;
        this.alertDialogUtil = alertDialogUtil;
        this.errorView = errorView;

        if(imageUrl == null) {
            JiveLogger.GENERIC_LOGGER.e(TAG, "ImageViewActivity started without image to load");
            activity.finish();
        } else {
            // Detection starts before the progress dialog is shown; its result arrives as
            // ImageViewMimeTypeReady.
            model.detectMimeType();
            layout.showProgressDialog();
        }

        bus.register(this);
    }

    @Override
    public void destroy() {
        // Counterpart of the registration at the end of the constructor.
        bus.unregister(this);
    }

    @Subscribe
    public void imageViewLongPressed(ImageViewLongPressed viewUpdate) {
        // prompt the user to save the image to external storage
        alertDialogUtil.presentDialog(activity,
                R.string.save_image_to_external_storage,
                R.string.ok,
                R.string.cancel,
                new Runnable() {
                    @Override
                    public void run() {
                        // Runs only if the user confirms with OK.
                        model.saveImage();
                    }
                });
    }

    @Subscribe
    public void imageViewImageSaved(ImageViewImageSaved modelUpdate) {
        // show a message to the user that the image was saved
        MessageUtil.makeMessage(activity, R.string.save_image_success);
    }

    @Subscribe
    public void imageViewReady(ImageViewMimeTypeReady modelUpdate) {
        // GIFs are loaded as movies, everything else as plain images
        if (modelUpdate.type.equals(ImageViewMimeTypeReady.Type.GIF)) {
            // The extension from the event is passed unchanged to whichever loader is chosen.
            model.startMovieLoad(layout.getImageView(), modelUpdate.extension);
        } else {
            model.startImageLoad(layout.getImageView(), modelUpdate.extension);
        }
    }

    @Subscribe
    public void showMovie(ImageViewMovieUpdate modelUpdate) {
        layout.showMovie(modelUpdate.movie);
    }

    /**
     * No payload is read here, because the image was loaded straight into the layout's own image
     * view.
     */
    @Subscribe
    public void showImage(ImageViewImageUpdate modelUpdate) {
        layout.showImage();
    }

    @Subscribe
    public void showError(ImageViewError modelUpdate) {
        // Stops the progress dialog opened in the constructor, so a failed load does not leave it
        // spinning.
        errorView.showError(modelUpdate.exception);
        layout.stopProgressDialog();
    }
}
