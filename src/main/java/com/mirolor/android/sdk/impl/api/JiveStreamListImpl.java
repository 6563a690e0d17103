/*
 * Holds the streams built from a stream list entity and returns them either as-is or filtered.
 * apply turns each entity into a JiveStreamImpl and stores the resulting list. A filtered read
 * copies the matching streams into a new list, so callers can change the result without touching
 * the stored list. The unfiltered read returns the stored list itself, and both reads return null
 * until a list has been set.
 */
package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.StreamEntity;
import com.mirolor.android.mobile.sdk.entity.StreamListEntity;
import com.mirolor.android.sdk.api.JiveFilter;
import com.mirolor.android.sdk.api.JiveStream;
import com.mirolor.android.sdk.api.JiveStreamList;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.Nullable;

public class JiveStreamListImpl implements JiveStreamList {

	private List<JiveStream> streamList;
	
	/**
	 * Used by the no-argument getFilteredStreams; each list object has its own instance.
	 */
	private final JiveFilter<JiveStream> defaultStreamFilter = new DefaultJiveStreamFilter();
	
	@Override
	public List<JiveStream> getFilteredStreams() {
		return getFilteredStreams(defaultStreamFilter);
	}	
	
	@Override
	public List<JiveStream> getFilteredStreams(final JiveFilter<JiveStream> jiveStreamFilter) {
		// Collections2.filter returns a live view; copying it with newArrayList fixes the result
		// at call time and keeps the original order. An empty stored list gives an empty result,
		// and a null one gives null.
		return streamList != null ? Lists.newArrayList(Collections2.filter(streamList, new Predicate<JiveStream>() {
			@Override
			public boolean apply(@Nullable JiveStream jiveStream) {
				return jiveStreamFilter.includeItem(jiveStream);
			}
		})) : null;
	}

	@Override
	public List<JiveStream> getUnfilteredStreams() {
		return streamList;
	}

	public void setStreamList(List<JiveStream> streamList) {
		this.streamList = streamList;
	}

	public void apply(StreamListEntity listEntity) {
		// Lists.transform is lazy, so copying here builds each JiveStreamImpl once rather than
		// creating new objects on every read of the list.
		setStreamList(Lists.newArrayList(
				Lists.transform(listEntity.list, new Function<StreamEntity, JiveStream>() {
					@Override
					public @Nullable JiveStream apply(@Nullable StreamEntity streamEntity) {
						JiveStreamImpl jiveStream = new JiveStreamImpl();
						jiveStream.apply(streamEntity);
						return jiveStream;
					}
		})));
	}

}
