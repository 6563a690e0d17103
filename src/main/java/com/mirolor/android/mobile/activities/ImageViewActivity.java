/*
 * Image viewer: onCreate reads the imageUrl extra and wires a layout, model and presenter over one
 * LocalBus, then shows the layout. It never calls bootStrapIfNecessary, its onBootStrapComplete is
 * empty, and the presenter is destroyed before the base teardown.
 */
package com.mirolor.android.mobile.activities;

import android.os.Bundle;
import android.view.Menu;

import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.images.ImageLoader;
import com.mirolor.android.mobile.layouts.ImageViewLayout;
import com.mirolor.android.mobile.models.ImageViewModel;
import com.mirolor.android.mobile.presenters.ImageViewPresenter;
import com.mirolor.android.mobile.utils.AlertDialogUtil;
import com.mirolor.android.mobile.utils.DisplayUtils;
import com.mirolor.android.mobile.utils.ImageUtils;
import com.mirolor.android.mobile.utils.MessageUtil;
import com.mirolor.android.sdk.api.JiveConnectionIon;

/**
 * Activity for viewing an image.
 */
public class ImageViewActivity extends JiveActivityBase {
    private ImageViewPresenter imageViewPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalBus localBus = new LocalBus();
        // Null when the extra is absent; the same value goes to both the model and the presenter.
        String imageUrl = getIntent().getStringExtra("imageUrl");

        ImageViewLayout layout = new ImageViewLayout(localBus, this);

        ImageViewModel model = new ImageViewModel(this, localBus, new ImageLoader(this), JiveConnectionIon.getInstance(this),
            new ImageUtils(this), new DisplayUtils(this), imageUrl);

        imageViewPresenter = new ImageViewPresenter(localBus, this, model, layout, imageUrl, new MessageUtil(), new AlertDialogUtil(), this);

        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        imageViewPresenter.destroy();
        super.onDestroy();
    }

    /**
     * Left empty; all setup already happens in onCreate.
     */
    @Override
    protected void onBootStrapComplete() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
