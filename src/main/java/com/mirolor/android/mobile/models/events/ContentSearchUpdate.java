/*
 * Search update for content results: binds the generic base to ContentSearchModel and
 * JiveContentObject and only forwards the model to it.
 */
package com.mirolor.android.mobile.models.events;

import com.mirolor.android.mobile.models.ContentSearchModel;
import com.mirolor.android.sdk.api.JiveContentObject;

import javax.annotation.Nonnull;

public class ContentSearchUpdate extends AbstractSearchUpdate<ContentSearchModel, JiveContentObject> {

    public ContentSearchUpdate(@Nonnull ContentSearchModel model) {
        super(model);
    }
}
