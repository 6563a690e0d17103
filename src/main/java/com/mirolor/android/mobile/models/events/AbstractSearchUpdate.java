/*
 * Base for events carrying a search model; subclasses bind the model and result types and pass the
 * model up unchanged.
 */
package com.mirolor.android.mobile.models.events;

import com.mirolor.android.mobile.models.AbstractSearchModel;
import com.mirolor.android.sdk.api.JiveObject;

import javax.annotation.Nonnull;

public abstract class AbstractSearchUpdate<M extends AbstractSearchModel<M, T>, T extends JiveObject> {
    @Nonnull public final M model;

    protected AbstractSearchUpdate(@Nonnull M model) { this.model = model; }
}
