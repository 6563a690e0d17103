/*
 * Stand-in for the horizontal list library's HListView (it.sephiroth.android.library.widget),
 * which no registry serves: a small working horizontal list that shows every item of its adapter
 * in a row, spaced by the divider width, binds them again (recycling them) once it has a size,
 * scrolls sideways and reports item clicks.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends AbsHListView {

    private final LinearLayout row;
    private ListAdapter adapter;
    private int dividerWidth;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
        populate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // items are sized from the list's own size: once it has one they are bound again
        post(new Runnable() {
            @Override
            public void run() {
                populate();
            }
        });
    }

    private void populate() {
        View[] recycled = new View[row.getChildCount()];
        for (int i = 0; i < recycled.length; i++) {
            recycled[i] = row.getChildAt(i);
        }
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View item = adapter.getView(i, i < recycled.length ? recycled[i] : null, row);
            ViewGroup.LayoutParams params = item.getLayoutParams();
            LinearLayout.LayoutParams rowParams = params == null
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(params.width, params.height);
            rowParams.leftMargin = i == 0 ? 0 : dividerWidth;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(item, position, adapter.getItemId(position));
                }
            });
            row.addView(item, rowParams);
        }
    }
}
