package com.mirolor.android.mobile.adapters;

import android.widget.BaseAdapter;

import com.mirolor.android.sdk.api.JiveObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of a search: a first page replaces them, later pages are appended. Subclasses make
 * the rows.
 */
public abstract class SearchResultsListAdapter<T extends JiveObject> extends BaseAdapter {

    private final List<T> items = new ArrayList<T>();

    public void setItems(List<T> newItems) {
        items.clear();
        appendResults(newItems);
    }

    public void appendResults(List<T> moreItems) {
        if (moreItems != null) {
            items.addAll(moreItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
