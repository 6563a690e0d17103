package com.mirolor.android.testsupport;

import android.widget.Filter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFilter;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Filters on Android's own filter thread, as a device does. Robolectric's filter runs on the main
 * thread, where a search that waits for the main thread never returns.
 */
@Implements(Filter.class)
public class ThreadedFilter extends ShadowFilter {

    @RealObject
    private Filter realFilter;

    @Implementation
    @Override
    protected void filter(CharSequence constraint, Filter.FilterListener listener) {
        Shadow.directlyOn(realFilter, Filter.class, "filter",
                ClassParameter.from(CharSequence.class, constraint), ClassParameter.from(Filter.FilterListener.class, listener));
    }
}
