/*
 * Lists the creation actions a user is allowed to start, each shown as a side drawer row with an
 * icon and a title. A static map ties each of four string tags to its icon, title and tag.
 * setAllowedCreationTypes turns a list of tags into rows, in the order given, and getView writes
 * each row's tag onto its view. Rows carry no item object or id, so the view tag is the only
 * per-row identity the adapter exposes.
 */
package com.mirolor.android.mobile.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.layouts.SideDrawerItemView;

import java.util.ArrayList;
import java.util.HashMap;

public class CreationMenuAdapter extends BaseAdapter {

    public final static String CREATION_MENU_TAG_DISCUSSION = "discussion";
    public final static String CREATION_MENU_TAG_DOCUMENT = "document";
    public final static String CREATION_MENU_TAG_STATUS = "status";
    public final static String CREATION_MENU_TAG_DM = "dm";

    /**
     * Each entry is keyed by the same tag it stores, so a tag looked up here comes back unchanged
     * as the row's view tag.
     */
    protected final static HashMap<String, CreateItemInfo> CREATE_ITEM_INFO_MAP = new HashMap<String, CreateItemInfo>() {{
        put(CREATION_MENU_TAG_DOCUMENT, new CreateItemInfo(R.drawable.icon_menu_document, R.string.create_document, CREATION_MENU_TAG_DOCUMENT));
        put(CREATION_MENU_TAG_DISCUSSION, new CreateItemInfo(R.drawable.icon_menu_discussion, R.string.create_discussion, CREATION_MENU_TAG_DISCUSSION));
        put(CREATION_MENU_TAG_STATUS, new CreateItemInfo(R.drawable.icon_menu_status, R.string.create_update, CREATION_MENU_TAG_STATUS));
        put(CREATION_MENU_TAG_DM, new CreateItemInfo(R.drawable.icon_menu_message, R.string.create_direct_message, CREATION_MENU_TAG_DM));
    }};
    
    private static class CreateItemInfo {
        private int iconResId;
        private int titleResId;
        private String viewTag;

        private CreateItemInfo(int iconResId, int titleResId, String viewTag) {
            super();
            this.iconResId = iconResId;
            this.titleResId = titleResId;
            this.viewTag = viewTag;
        }

        private int getIconResId() {
            return iconResId;
        }

        private int getTitleResId() {
            return titleResId;
        }

        private String getViewTag() {
            return viewTag;
        }
    }
    
    /**
     * Empty until setAllowedCreationTypes is called, so by default the menu shows no rows.
     */
    private ArrayList<CreateItemInfo> allowedCreationTypes = new ArrayList<CreateItemInfo>();

    @Override
    public int getCount() {
        return allowedCreationTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final SideDrawerItemView view;
        if (convertView == null) {
            Context context = viewGroup.getContext();
            view = new SideDrawerItemView(context);
        } else {
            view = (SideDrawerItemView) convertView;
        }

        CreateItemInfo itemInfo = allowedCreationTypes.get(position);

        view.setNavItem(itemInfo.getIconResId(), itemInfo.getTitleResId());
        // The tag, such as "discussion", is what identifies which creation action this row stands
        // for.
        view.setTag(itemInfo.getViewTag());

        return view;
    }

    /**
     * Each tag must be one of the four keys in CREATE_ITEM_INFO_MAP, and a repeated tag gives a
     * repeated row. A new list replaces the old one rather than being edited in place, and the
     * list is then told to redraw.
     */
    public void setAllowedCreationTypes(ArrayList<String> creationTags) {
        allowedCreationTypes = new ArrayList<CreateItemInfo>();
        for (String tag : creationTags) {
            allowedCreationTypes.add(CREATE_ITEM_INFO_MAP.get(tag));
        }
        notifyDataSetChanged();
    }

}
