/*
 * Wires a share layout once at construction: it attaches the load-more scroll listener and shows
 * the model's comment validity. After that it only forwards mention insertions to the layout.
 */
package com.mirolor.android.mobile.presenters;

import com.mirolor.android.mobile.LoadingMoreScrollListener;
import com.mirolor.android.mobile.layouts.ShareLayout;
import com.mirolor.android.mobile.models.ShareModel;
import com.mirolor.android.mobile.utils.MentionInfo;

public class SharePresenter {

    private ShareLayout layout;

    public SharePresenter(LoadingMoreScrollListener loadingMoreScrollListener, ShareModel model,
            ShareLayout layout) {
        this.layout = layout;
        layout.setOnScrollListener(loadingMoreScrollListener);
        layout.refreshValidity(model.isCommentValid());
    }

    public void insertMention(MentionInfo mention) {
        layout.insertMention(mention);
    }
}
