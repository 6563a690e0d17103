/*
 * Defines a list of JiveContentObject items that attaches a DefaultContentListObserver to the
 * ObservableListView base when built, and detaches it in finalize.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.util.AttributeSet;

import com.mirolor.android.mobile.utils.DefaultContentListObserver;
import com.mirolor.android.sdk.api.JiveContentObject;

public class ContentListView extends ObservableListView<JiveContentObject> {

    private DefaultContentListObserver listObserver;

    public ContentListView(Context context) {
        super(context);
        initialize();
    }

    public ContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ContentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * Each instance makes one observer and keeps it, so the same object can be removed later.
     */
    private void initialize() {
        listObserver = new DefaultContentListObserver(getContext());
        addObserver(listObserver);
    }

    /**
     * This runs only when the view is garbage collected, at no fixed time. The observer is removed
     * before the superclass finalizer runs.
     */
    protected void finalize () throws Throwable {
        removeObserver(listObserver);
        super.finalize();
    }
}
