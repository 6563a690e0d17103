/*
 * Stand-in for the chips library's BaseRecipientAdapter (com.android.ex.chips): the served chips
 * library lacks FetchPhotoCallback, which the app overrides, so the part of its API the app calls
 * is replaced. The suggestions of a recipient field: the subclass supplies the entries and the
 * filter, and loads photos through fetchPhoto.
 */
package com.android.ex.chips;

import android.content.Context;
import android.net.Uri;
import android.widget.BaseAdapter;
import android.widget.Filterable;

import java.util.List;

public abstract class BaseRecipientAdapter extends BaseAdapter implements Filterable {

    /** Told when a photo asked for through fetchPhoto has arrived. */
    public interface FetchPhotoCallback {
        void onFinish(byte[] photoBytes);
    }

    private final Context context;

    public BaseRecipientAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected abstract List<RecipientEntry> getEntries();

    /**
     * Loads the photo of an entry; the subclass sets its bytes on the entry and calls back.
     */
    protected abstract void fetchPhoto(RecipientEntry entry, Uri photoThumbnailUri, FetchPhotoCallback callback);

    void requestPhoto(RecipientEntry entry, FetchPhotoCallback callback) {
        if (entry.getPhotoThumbnailUri() != null && entry.getPhotoBytes() == null) {
            fetchPhoto(entry, entry.getPhotoThumbnailUri(), callback);
        }
    }

    @Override
    public int getCount() {
        return getEntries().size();
    }

    @Override
    public RecipientEntry getItem(int position) {
        return getEntries().get(position);
    }
}
