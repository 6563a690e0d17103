/*
 * Stand-in for the horizontal list library's AbsHListView (it.sephiroth.android.library.widget),
 * which no registry serves: only what the app calls, the layout parameters of its items.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public abstract class AbsHListView extends AdapterView<ListAdapter> {

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
