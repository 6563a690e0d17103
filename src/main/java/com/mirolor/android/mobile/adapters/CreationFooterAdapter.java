/*
 * Supplies the single cancel row at the bottom of the create menu.
 */
package com.mirolor.android.mobile.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.layouts.SideDrawerItemView;

/**
 * The create menu's footer: one row that closes the menu.
 */
public class CreationFooterAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // The row carries no data item, so getItem gives null and getItemId gives 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused and relabelled; the cast relies on the list handing back only
        // rows this adapter made.
        SideDrawerItemView view = convertView != null ? (SideDrawerItemView) convertView : new SideDrawerItemView(parent.getContext());
        view.setNavItem(R.drawable.icon_menu_cancel, R.string.create_cancel);
        return view;
    }
}
