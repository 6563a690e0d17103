/*
 * Backs a recipient chip field with person search results. The chips base class reads recipient
 * entries from getEntries, while list rows and ids come from a parallel list of people. refresh
 * replaces both lists together, copying them into immutable lists and redrawing. Filtering and
 * photo fetching are handed to the SearchPeopleModel given at construction.
 */
package com.mirolor.android.mobile.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ex.chips.BaseRecipientAdapter;
import com.android.ex.chips.RecipientEntry;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.layouts.PeopleSearchResultListItemView;
import com.mirolor.android.mobile.models.SearchPeopleModel;
import com.mirolor.android.mobile.utils.AvatarUtils;
import com.mirolor.android.sdk.api.JivePerson;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class JiveSearchPeopleAdapter extends BaseRecipientAdapter implements Filterable {

    private AvatarUtils avatarUtils;

    /**
     * Positions are shared with entries, so index i in both lists should describe the same person;
     * refresh is the only place either list changes.
     */
    private List<JivePerson> people = ImmutableList.of();
    private List<RecipientEntry> entries = ImmutableList.of();

    private final SearchPeopleModel model;
    private final int avatarSize;

    public JiveSearchPeopleAdapter(Context context, SearchPeopleModel model) {
        super(context);
        this.avatarSize = context.getResources().getDimensionPixelSize(R.dimen.jive_large_avatar_size);
        this.model = model;
        avatarUtils = AvatarUtils.getInstance(context);
    }

    @Override
    protected List<RecipientEntry> getEntries() {
        return entries;
    }

    @Override
    public long getItemId(int position) {
        // Uses the person's id rather than the position, so each row's id follows the person it
        // shows.
        return people.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PeopleSearchResultListItemView myView = (PeopleSearchResultListItemView) convertView;
        if (myView == null) {
            myView = new PeopleSearchResultListItemView(getContext());
        }
        JivePerson jivePerson = people.get(position);
        TextView nameView = myView.getTitleTextView();
        nameView.setText(jivePerson.getDisplayName());
        TextView summaryView = myView.getSubtitleTextView();
        summaryView.setText(jivePerson.getTitle());

        ImageView avatarView = myView.getImageView();
        avatarUtils.loadAvatarIntoView(jivePerson.getAvatarUrl(), avatarView, avatarSize);

        return myView;
    }

    @Override
    public Filter getFilter() {
        // The model itself serves as the Filter for this adapter.
        return model;
    }

    public void refresh(List<JivePerson> people, List<RecipientEntry> entries) {
        this.people = ImmutableList.copyOf(people);
        this.entries = ImmutableList.copyOf(entries);
        notifyDataSetChanged();
    }

    @Override
    protected void fetchPhoto(RecipientEntry entry, Uri photoThumbnailUri, FetchPhotoCallback callback) {
        model.fetchPhoto(entry, photoThumbnailUri, callback);
    }

}
