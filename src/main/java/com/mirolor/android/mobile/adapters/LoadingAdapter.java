/*
 * Lets a list show a fixed number of rows before their data arrives. A null element is a row that
 * is still loading and gets the loading view; any other element gets the loaded view. Subclasses
 * supply both views. Callers first size the list with clearElementsAndSetLoadingElementsSize, then
 * fill rows one by one with setElement.
 */
package com.mirolor.android.mobile.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class LoadingAdapter<E> extends BaseAdapter {

    public enum ItemViewType {
        Loading,
        Loaded
    }

    private List<E> elements = new ArrayList<E>();

    public LoadingAdapter() {
    }

    @Override
    public int getCount() {
        return elements.size();
    }

    @Override
    public E getItem(int position) {
        return elements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        E element = elements.get(position);
        if (element == null) {
            return getLoadingView(position, convertView, parent);
        } else {
            return getLoadedView(position, convertView, parent, element);
        }
    }

    protected abstract View getLoadedView(int position, View convertView, ViewGroup parent, E element);

    protected abstract View getLoadingView(int position, View convertView, ViewGroup parent);

    /**
     * Uses the same null test as getView, so recycled loading rows and loaded rows are never
     * mixed.
     */
    @Override
    public int getItemViewType(int position) {
        return (elements.get(position) == null) ? ItemViewType.Loading.ordinal() : ItemViewType.Loaded.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return ItemViewType.values().length;
    }

    public void clearElementsAndSetLoadingElementsSize(int numElements) {
        // Arrays.asList gives a fixed-size list of nulls, so every row starts as loading. set
        // works on this list, but adding or removing elements would throw
        // UnsupportedOperationException. A size of zero gives an empty list.
        this.elements = Arrays.asList((E[]) new Object[numElements]);
        notifyDataSetChanged();
    }

    /**
     * location must be below the size set by the last sizing call; setting null turns the row back
     * into a loading row.
     */
    public void setElement(int location, E item) {
        elements.set(location, item);
        notifyDataSetChanged();
    }
}
