package com.mirolor.android.mobile.adapters;

import android.widget.BaseAdapter;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * <p>
 * This class ensures that the list passed through {@link #setItems(ImmutableList)} is always immutable and ensures that notifyDataSetChanged()
 * is always called when {@link #setItems(ImmutableList)} is called.
 * </p>
 * <p>
 * Other classes should use this class to ensure that (1) the collections passed in are immutable (2) the refreshes are timely (3) the refreshes
 * are not forgotten.
 * </p>
 */
public abstract class ImmutableListAdapter<E> extends BaseAdapter {

    @Nonnull
    private ImmutableList<E> items;

    public ImmutableListAdapter() {
        items = ImmutableList.of();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final E getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions and hasStableIds is false, so an id names a row only until the list is
        // next replaced.
        return position;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    public final void setFromCopiedItems(@Nonnull List<E> itemsToCopy) {
        // Copying means later changes to itemsToCopy are not seen. Guava's copyOf rejects null
        // elements.
        items = ImmutableList.copyOf(itemsToCopy);
        notifyDataSetChanged();
    }

    public final void setItems(@Nonnull ImmutableList<E> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * <p>This method fetches the currently set items.</p>
     */
    public ImmutableList<E> getItems() {
        return items;
    }

    public final void setItems(@Nonnull ImmutableSet<E> items) {
        // Row order is the set's iteration order.
        this.items = items.asList();
        notifyDataSetChanged();
    }

    public void clear() {
        items = ImmutableList.of();
        notifyDataSetChanged();
    }
}
