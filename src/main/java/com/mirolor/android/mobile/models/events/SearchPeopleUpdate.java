/*
 * Event pairing immutable lists of matching people and recipient chip entries; both lists are
 * taken as given.
 */
package com.mirolor.android.mobile.models.events;

import com.android.ex.chips.RecipientEntry;
import com.mirolor.android.sdk.api.JivePerson;
import com.google.common.collect.ImmutableList;

import javax.annotation.Nonnull;

public class SearchPeopleUpdate {

    @Nonnull
    public final ImmutableList<JivePerson> people;

    @Nonnull
    public final ImmutableList<RecipientEntry> entries;

    /**
     * The two lists are not checked to match in length or order.
     */
    public SearchPeopleUpdate(@Nonnull ImmutableList<JivePerson> people, @Nonnull ImmutableList<RecipientEntry> entries) {
        this.people = people;
        this.entries = entries;
    }
}
