/*
 * Sets up a list of JivePerson items whose clicks go to a DefaultPeopleListObserver, which is
 * registered at construction through the parent list's click observation.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.util.AttributeSet;

import com.mirolor.android.mobile.utils.DefaultPeopleListObserver;
import com.mirolor.android.sdk.api.JivePerson;

/**
 * Provides a list view of people whose item clicks are handled by a DefaultPeopleListObserver.
 */
public class PeopleListView extends ObservableListView<JivePerson> {
    private DefaultPeopleListObserver listObserver;

    public PeopleListView(final Context context) {
        super(context);
        initialize();
    }

    public PeopleListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public PeopleListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        listObserver = new DefaultPeopleListObserver(getContext());
        addObserver(listObserver);
    }

    @Override
    protected void finalize() throws Throwable {
        // Unregisters the observer when the garbage collector finalizes this view, so it runs only
        // if and when finalization happens.
        removeObserver(listObserver);
        super.finalize();
    }
}
