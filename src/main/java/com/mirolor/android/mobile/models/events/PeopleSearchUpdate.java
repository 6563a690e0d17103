/*
 * Search update for people results: binds the base to PeopleSearchModel and JivePerson and
 * forwards the model.
 */
package com.mirolor.android.mobile.models.events;

import com.mirolor.android.mobile.models.PeopleSearchModel;
import com.mirolor.android.sdk.api.JivePerson;

import javax.annotation.Nonnull;

public class PeopleSearchUpdate extends AbstractSearchUpdate<PeopleSearchModel, JivePerson> {

    public PeopleSearchUpdate(@Nonnull PeopleSearchModel model) {
        super(model);
    }
}
