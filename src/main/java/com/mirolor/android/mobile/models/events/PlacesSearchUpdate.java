/*
 * Search update for place results: binds the base to PlacesSearchModel and JivePlace and forwards
 * the model.
 */
package com.mirolor.android.mobile.models.events;

import com.mirolor.android.mobile.models.PlacesSearchModel;
import com.mirolor.android.sdk.api.JivePlace;

import javax.annotation.Nonnull;

public class PlacesSearchUpdate extends AbstractSearchUpdate<PlacesSearchModel, JivePlace> {

    public PlacesSearchUpdate(@Nonnull PlacesSearchModel model) {
        super(model);
    }
}
