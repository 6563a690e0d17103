/*
 * Opens the view for a tapped content object using an intent built by IntentUtils. When no intent
 * can be built for that object, the tap does nothing.
 */
package com.mirolor.android.mobile.utils;

import android.content.Context;
import android.content.Intent;

import com.mirolor.android.mobile.layouts.ObservableListView;
import com.mirolor.android.sdk.api.JiveContentObject;

/* Implements default click behavior when a content object in list is clicked */
public class DefaultContentListObserver implements ObservableListView.ListOnClickObserver<JiveContentObject> {
    private final Context context;
    private final IntentUtils intentUtils;

    public DefaultContentListObserver(Context context) {
        this.context = context;
        intentUtils = IntentUtils.getInstance(context);
    }

    @Override
    public void itemClicked(JiveContentObject contentObject) {
        Intent intent = intentUtils.createViewContentIntent(context, contentObject);
        // A null intent from createViewContentIntent is skipped, so startActivity is never called
        // with null.
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
