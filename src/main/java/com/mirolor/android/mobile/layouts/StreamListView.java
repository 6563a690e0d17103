/*
 * A list view of FollowingModel.SelectableStreamEntity items that adds no behaviour of its own;
 * its three constructors pass their arguments straight to ObservableListView.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.util.AttributeSet;

import com.mirolor.android.mobile.models.FollowingModel;

public class StreamListView extends
		ObservableListView<FollowingModel.SelectableStreamEntity> {
	public StreamListView(Context context) {
		super(context);
	}

	public StreamListView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public StreamListView(Context context, AttributeSet attributeSet,
			int themeResourceId) {
		super(context, attributeSet, themeResourceId);
	}
}
