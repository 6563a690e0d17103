/*
 * Shows selectable stream entities as FollowingLayout rows and relays each row's selection
 * callback to the subscribers of the public listenable, tagged as CHECKED.
 */
package com.mirolor.android.mobile.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mirolor.android.mobile.layouts.FollowingLayout;
import com.mirolor.android.mobile.listener.IValueListener;
import com.mirolor.android.mobile.listener.TypeListenable;
import com.mirolor.android.mobile.models.FollowingModel;

import javax.annotation.Nonnull;

public class FollowAdapter extends ImmutableListAdapter<FollowingModel.SelectableStreamEntity> {
    private Context context;

    @Nonnull
    public TypeListenable listenable;

    /**
     * The only event kind posted on listenable.
     */
    public static enum Type {
        CHECKED
    }

    public FollowAdapter(Context context) {
        this.context = context;
        this.listenable = new TypeListenable();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FollowingLayout layout = (FollowingLayout) convertView;
        FollowingModel.SelectableStreamEntity item = getItem(position);

        if (convertView == null) {
            layout = new FollowingLayout(context);
        }

        // The listener forwards whatever entity the layout passes to onPost, so subscribers
        // receive the entity itself with Type.CHECKED, not a row position.
        layout.refresh(item, new IValueListener<FollowingModel.SelectableStreamEntity>() {
            @Override
            public void onPost(FollowingModel.SelectableStreamEntity value) {
                listenable.post(value, Type.CHECKED);
            }
        });

        return layout;
    }
}
