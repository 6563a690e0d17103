/*
 * Shows a list of activity items. initialize inflates the layout, finds the ActivityListView and
 * attaches one StreamViewAdapter, and refresh passes a new item list to that adapter.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.adapters.StreamViewAdapter;
import com.mirolor.android.sdk.api.JiveActivityItem;
import com.mirolor.android.sdk.api.JiveActivityItemBase;

import java.util.List;

public class CollectionEntryLayout extends LinearLayout {

	private ActivityListView activityListView;
	private StreamViewAdapter streamViewAdapter;

	public CollectionEntryLayout(Context context) {
		super(context);
		initialize();
	}

	public CollectionEntryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public CollectionEntryLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize() {
		LayoutInflater.from(getContext()).inflate(R.layout.collection_entry_layout, this);
		activityListView = (ActivityListView)findViewById(R.id.collection_entry_list);
		// Created and attached once; refresh only replaces the adapter's items.
		streamViewAdapter = new StreamViewAdapter(getContext());
		activityListView.setAdapter(streamViewAdapter);
	}

	@SuppressWarnings("unchecked")
	public void refresh(List<JiveActivityItem> result){
		// The cast through the raw List retypes the list with no runtime check, because generics
		// are erased, and the adapter receives the same list object.
		streamViewAdapter.setFromCopiedItems((List<JiveActivityItemBase>) (List) result);
	}
}
