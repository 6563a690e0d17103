/*
 * A list view of activity stream items. Whichever of its three constructors runs, it creates one
 * DefaultActivityListObserver for its context and adds it as an observer. finalize() removes that
 * observer before the superclass finalizer runs.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.util.AttributeSet;

import com.mirolor.android.mobile.utils.DefaultActivityListObserver;
import com.mirolor.android.sdk.api.JiveActivityItemBase;

/**
 * This class wraps ObservableListView and registers a default observer for activity stream
 * items.
 */
public class ActivityListView extends ObservableListView<JiveActivityItemBase> {
    private DefaultActivityListObserver listObserver;

    public ActivityListView(Context context) {
        super(context);
        initialize();
    }

    public ActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ActivityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        listObserver = new DefaultActivityListObserver(getContext());
        addObserver(listObserver);
    }

    @Override
    protected void finalize() throws Throwable {
        // Removal happens only when the garbage collector finalizes this view, so the observer
        // stays registered until then.
        removeObserver(listObserver);
        super.finalize();
    }
}
