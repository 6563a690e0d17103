/*
 * Turns a raw list entity into one page of API objects, using a factory from the caller to convert
 * each entity, and stores the next and previous page URLs. apply sets items and both URLs on every
 * call, so a reused instance keeps nothing from an earlier page.
 */
package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.JiveObjectEntity;
import com.mirolor.android.mobile.sdk.entity.LinksEntity;
import com.mirolor.android.mobile.sdk.entity.ListEntity;
import com.mirolor.android.sdk.api.JiveObject;
import com.mirolor.android.sdk.api.JivePagedList;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.Nonnull;

public class JivePagedListImpl<E extends JiveObjectEntity, T extends JiveObject> implements JivePagedList<T> {

	private List<T> items;
	private String nextUrl;
	private String previousUrl;

	@Override
	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}

	@Override
	public String getNextUrl() {
		return nextUrl;
	}

	public void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
	}

	@Override
	public String getPreviousUrl() {
		return previousUrl;
	}

	public void setPreviousUrl(String previousUrl) {
		this.previousUrl = previousUrl;
	}

	/**
	 * Converts one raw entity into its API object. It must not return null, because
	 * ImmutableList.Builder rejects null elements.
	 */
	public interface JiveObjectFactory<E extends JiveObjectEntity, T extends JiveObject> {
		public @Nonnull
		T createJiveObject(@Nonnull E jiveObjectEntity);
	}

	public void apply(ListEntity<E> rawList, JiveObjectFactory<E, T> factory) {

		// A missing list gives null items, not an empty list.
		if (rawList != null && rawList.list != null) {

			List<E> entityList = rawList.list;

			ImmutableList.Builder<T> builder = new ImmutableList.Builder<T>();
			for (E i : rawList.list) {
				T entity = factory.createJiveObject(i);
				builder.add(entity);
			}
			ImmutableList<T> imItemlist = builder.build();
			setItems(imItemlist);

		} else {
			setItems(null);
		}
		
		// Links are read apart from the list, so a page can have URLs with null items, or items
		// with both URLs null.
		if (rawList != null && rawList.links != null) {
			
			LinksEntity linksEntity = rawList.links;
			
			String nextUrl=JiveURLUtils.extractAPIUrl(linksEntity.next);
			this.setNextUrl(nextUrl);
			
			String previousUrl=JiveURLUtils.extractAPIUrl(linksEntity.previous);
			this.setPreviousUrl(previousUrl);
		}
		else {
			this.setNextUrl(null);
			this.setPreviousUrl(null);
		}
	}
};
