/*
 * Lists a thread's participants from the adapter's own copy of the list, one ParticipantLayout row
 * each.
 */
package com.mirolor.android.mobile.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirolor.android.mobile.layouts.ParticipantLayout;
import com.mirolor.android.mobile.utils.PersonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The people of a direct message thread, one participant row each.
 */
public class ParticipantAdapter extends BaseAdapter {

    private final Context context;
    private List<PersonInfo> people = new ArrayList<PersonInfo>();

    public ParticipantAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null shows nobody.
     */
    public void setItems(List<PersonInfo> people) {
        // Copied, so the caller may go on changing its list; three people in gives three rows
        // until the next setItems.
        this.people = people == null ? new ArrayList<PersonInfo>() : new ArrayList<PersonInfo>(people);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return people.size();
    }

    @Override
    public PersonInfo getItem(int position) {
        return people.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refreshed with the person now at this position, so no stale data stays
        // on screen.
        ParticipantLayout view = convertView != null ? (ParticipantLayout) convertView : new ParticipantLayout(context);
        view.refresh(getItem(position));
        return view;
    }
}
