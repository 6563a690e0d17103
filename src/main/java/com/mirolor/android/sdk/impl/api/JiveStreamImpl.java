/*
 * Wraps a stream entity as a JiveStream. apply copies the entity's name and source, and maps the
 * source to a string resource id used for display. Any source that is not listed falls back to the
 * unknown-stream resource. The getters then return these copied values, while the activity URL is
 * read on demand from the "activity" resource held by the parent class.
 */
package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.sdk.entity.StreamEntity;
import com.mirolor.android.sdk.api.JiveStream;
import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class JiveStreamImpl extends JiveObjectImpl<StreamEntity> implements JiveStream {

	/**
	 * Only these three source keys get a specific display name, and the keys must match exactly,
	 * including case.
	 */
	private static final Map<String, Integer> displayNameMap = ImmutableMap.of(
			"watches", R.string.stream_names_email_watches,
			"connections", R.string.stream_names_connections,
			"communications", R.string.stream_names_communications
	);

	/**
	 * With a default value, the forMap function does not throw for a missing key; for example,
	 * source "places" yields R.string.stream_names_unknown.
	 */
	private static final Function<String, Integer> 
			displayNameLookup = Functions.forMap(displayNameMap, R.string.stream_names_unknown);
	
	private String name;
	private String source;
	private int nameResourceId;

	@Override
	public int getNameResourceId() {
		return nameResourceId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getSource() {
		return source;
	}

	@Override
	public String getActivityUrl() {
		// Returns null when the applied entity carried no "activity" resource.
		return getResource("activity") != null ? getResource("activity").getRefUrl() : null;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setNameResourceId(int streamNameResourceId) {
		this.nameResourceId = streamNameResourceId;
	}

	@Override
	public void apply(StreamEntity streamEntity) {
		// The parent applies its own fields first. nameResourceId is derived from source, not from
		// name.
		super.apply(streamEntity);
		setName(streamEntity.name);
		setSource(streamEntity.source);
		setNameResourceId(displayNameLookup.apply(streamEntity.source));
	}

}
