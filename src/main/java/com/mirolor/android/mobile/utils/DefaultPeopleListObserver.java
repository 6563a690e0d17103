/*
 * On a tap, builds a profile-view intent from the person's "self" resource URL and sends it as a
 * broadcast instead of starting an activity directly.
 */
package com.mirolor.android.mobile.utils;

import android.content.Context;
import android.content.Intent;

import com.mirolor.android.mobile.layouts.ObservableListView;
import com.mirolor.android.sdk.api.JivePerson;

/* Implements default click behavior when a person in list is clicked */
public class DefaultPeopleListObserver implements ObservableListView.ListOnClickObserver<JivePerson> {
    private final Context context;
    private final IntentUtils intentUtils;

    public DefaultPeopleListObserver(Context context) {
        this.context = context;
        intentUtils = IntentUtils.getInstance(context);
    }

    @Override
    public void itemClicked(JivePerson personObject) {
        Intent intent = intentUtils.getViewProfileIntent(personObject.getResource("self").getRefUrl());
        context.sendBroadcast(intent);
    }
}
