/*
 * Backs the default-visibility list: ALL first, then an optional HIDDEN row, then a null entry
 * that renders as the recent-places header, then the recent place choices. getItemViewType derives
 * each row's kind from the item's class, with null meaning the header. That ordinal serves as the
 * Android view type and also indexes ItemType, which decides whether the row can be clicked and
 * which view getView builds or reuses.
 */
package com.mirolor.android.mobile.activities.changevisibility;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.layouts.HeaderListItemView;
import com.mirolor.android.mobile.models.ChangeVisibilityModel;
import com.mirolor.android.mobile.models.JiveChoice;
import com.mirolor.android.mobile.utils.AvatarUtils;
import com.mirolor.android.mobile.views.JiveChoiceListItemView;
import com.google.common.collect.ImmutableMap;

import java.util.Collection;

public class ChangeVisibilityDefaultAdapter extends ArrayAdapter<Object> {

    /**
     * Only ALL and HIDDEN have labels here, so they are the only default types this adapter can
     * display.
     */
    private static final ImmutableMap<ChangeVisibilityModel.DefaultVisibilityType, Integer>
            STRING_RESOURCE_IDS_BY_DEFAULT_VISIBILITY_TYPE = ImmutableMap.of(
            ChangeVisibilityModel.DefaultVisibilityType.ALL, R.string.change_visibility_default_all,
            ChangeVisibilityModel.DefaultVisibilityType.HIDDEN, R.string.change_visibility_default_hidden);

    /**
     * Pixel size that avatars are loaded at in the place rows.
     */
    private final int avatarSize;
    private final AvatarUtils avatarUtils;

    private boolean hiddenVisible;

    public ChangeVisibilityDefaultAdapter(Context context) {
        super(context, 0);
        avatarSize = context.getResources().getDimensionPixelSize(R.dimen.jive_medium_avatar_size);
        avatarUtils = AvatarUtils.getInstance(context);
        // Fixes the starting order: ALL at 0 and the header at 1.
        add(ChangeVisibilityModel.DefaultVisibilityType.ALL);
        // null marks the header row above the recent places
        add(null);
    }

    /**
     * Changes the list only when the flag actually flips, so repeated calls never add a second
     * HIDDEN row. Inserting at 1 gives [ALL, HIDDEN, header, places…].
     */
    public void setHiddenVisible(boolean hiddenVisible) {
        if (this.hiddenVisible != hiddenVisible) {
            this.hiddenVisible = hiddenVisible;
            if (hiddenVisible) {
                insert(ChangeVisibilityModel.DefaultVisibilityType.HIDDEN, 1);
            } else {
                remove(ChangeVisibilityModel.DefaultVisibilityType.HIDDEN);
            }
        }
    }

    /**
     * Places are appended after the header row.
     */
    public void addPlaceJiveChoices(Collection<JiveChoice> placeJiveChoices) {
        addAll(placeJiveChoices);
    }

    /**
     * Declaration order matters, because each ordinal is used as a view type and as the index back
     * into values(). Only HEADER is disabled, so the header cannot be clicked.
     */
    private enum ItemType {
        DEFAULT(true), HEADER(false), PLACE_CHANGE_VISIBILITY_CHOICE(true);

        private final boolean enabled;

        private ItemType(boolean enabled) {
            this.enabled = enabled;
        }
    }

    private ItemType getItemType(int position) {
        // Converts the view type back into its ItemType constant.
        ItemType itemType = ItemType.values()[getItemViewType(position)];
        return itemType;
    }

    @Override
    public boolean isEnabled(int position) {
        ItemType itemType = getItemType(position);
        return itemType.enabled;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        ItemType itemType = getItemType(position);
        final LinearLayout view;

        switch (itemType) {
            case DEFAULT: {
                ChangeVisibilityModel.DefaultVisibilityType defaultVisibilityType = (ChangeVisibilityModel.DefaultVisibilityType) item;
                DefaultListItemView defaultListItemView;
                // Casting a recycled view is sound because ListView reuses a view only for a row
                // of the same view type, as counted by getViewTypeCount.
                if (convertView == null) {
                    defaultListItemView = new DefaultListItemView(getContext());
                    view = defaultListItemView;
                } else {
                    defaultListItemView = (DefaultListItemView) convertView;
                    view = defaultListItemView;
                }
                int stringResourceId = STRING_RESOURCE_IDS_BY_DEFAULT_VISIBILITY_TYPE.get(defaultVisibilityType);
                String text = getContext().getResources().getString(stringResourceId);
                defaultListItemView.getTitleTextView().setText(text);
                break;
            }
            case HEADER:
                HeaderListItemView recentHeaderListItemView;
                // A recycled header view is reused only if it is a HeaderListItemView; otherwise a
                // new RecentHeaderListItemView is built.
                if (convertView instanceof HeaderListItemView) {
                    recentHeaderListItemView = (HeaderListItemView) convertView;
                } else {
                    recentHeaderListItemView = new RecentHeaderListItemView(getContext());
                }
                view = recentHeaderListItemView;
                break;
            case PLACE_CHANGE_VISIBILITY_CHOICE:
                JiveChoice jiveChoice = (JiveChoice) item;
                JiveChoiceListItemView jiveChoiceListItemView;
                if (convertView == null) {
                    jiveChoiceListItemView = new JiveChoiceListItemView(getContext(), 0);
                } else {
                    jiveChoiceListItemView = (JiveChoiceListItemView) convertView;
                }
                // Fills the row from the choice: avatar, title, subtitle and the flag for external
                // visibility.
                avatarUtils.loadAvatarIntoView(jiveChoice.imageUrl, jiveChoiceListItemView.getImageView(), avatarSize);
                jiveChoiceListItemView.getTitleTextView().setText(jiveChoice.getTitle());
                jiveChoiceListItemView.getSubtitleTextView().setText(jiveChoice.subtitle);
                jiveChoiceListItemView.setExternallyVisible(jiveChoice.externallyAccessible);
                view = jiveChoiceListItemView;
                break;
            default:
                throw new IllegalStateException("Unexpected itemType: " + itemType);
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Three row kinds, one per ItemType constant.
        return ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        int ordinal;
        // A null item is the header. Any item that is neither a default type nor a JiveChoice
        // throws an exception.
        if (item == null) {
            ordinal = ItemType.HEADER.ordinal();
        } else if (item instanceof ChangeVisibilityModel.DefaultVisibilityType) {
            ordinal = ItemType.DEFAULT.ordinal();
        } else if (item instanceof JiveChoice) {
            ordinal = ItemType.PLACE_CHANGE_VISIBILITY_CHOICE.ordinal();
        } else {
            throw new IllegalStateException("Unexpected item: " + item);
        }
        return ordinal;
    }
}
