/*
 * A scrolling list of followable streams backed by a FollowAdapter. Check changes the adapter
 * reports under FollowAdapter.Type.CHECKED are posted again on this layout's own TypeListenable
 * under Type.CHECKED. refresh gives the adapter an immutable copy of the list, and
 * getSelectableEntities returns whatever the adapter holds. destroy releases this layout's
 * listenable.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.adapters.FollowAdapter;
import com.mirolor.android.mobile.interfaces.IDestroyable;
import com.mirolor.android.mobile.listener.IValueListener;
import com.mirolor.android.mobile.listener.TypeListenable;
import com.mirolor.android.mobile.models.FollowingModel;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class FollowingListLayout extends FrameLayout implements IDestroyable {
    public TypeListenable listenable;
    private StreamListView streamListView;
    private FollowAdapter streamListAdapter;

    public FollowingListLayout(Context context) {
        super(context);
        initialize(context);
    }

    public FollowingListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public FollowingListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    @Override
    public void destroy() {
        // Only this layout's listenable is released; the adapter's listenable is left as it is.
        listenable.destroy();
    }

    private void initialize(final Context context) {
        inflate(context, R.layout.following_list_layout, this);
        listenable = new TypeListenable();
        streamListView = (StreamListView) findViewById(R.id.streamListView);
        streamListAdapter = new FollowAdapter(context);
        // Bridges the adapter's events to this layout's listenable, passing the same entity object
        // through.
        streamListAdapter.listenable.setListener(new IValueListener<FollowingModel.SelectableStreamEntity>() {
            @Override
            public void onPost(FollowingModel.SelectableStreamEntity itemClicked) {
                listenable.post(itemClicked, Type.CHECKED);
            }
        }, FollowAdapter.Type.CHECKED);

        streamListView.setAdapter(streamListAdapter);
    }

    public void refresh(final List<FollowingModel.SelectableStreamEntity> streams) {
        // Guava's copyOf means later changes to the caller's list do not reach the adapter, and a
        // null element throws. The entity objects themselves are shared, so checkbox changes are
        // visible through the caller's references.
        streamListAdapter.setItems(ImmutableList.copyOf(streams));
    }

    public List<FollowingModel.SelectableStreamEntity> getSelectableEntities() {
        return streamListAdapter.getItems();
    }

    public enum Type {
        CHECKED
    }
}
