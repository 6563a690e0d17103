/*
 * Copies a place entity's fields into plain getter-backed fields through apply, so readers see a
 * snapshot and never the entity itself; nullable boxed values become safe primitives on the way.
 */
package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.PlaceEntity;
import com.mirolor.android.sdk.api.JivePlace;

import java.util.Date;

/**
 * A place built from its entity.
 */
public class JivePlaceImpl extends JiveObjectImpl<PlaceEntity> implements JivePlace {

	private String name;
	private String description;
	private String displayName;
	private int memberCount;
	private String placeId;
	private Date publishedDate;
	private Date updatedDate;
	private boolean visibleToExternalContributors;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public int getMemberCount() {
		return memberCount;
	}

	@Override
	public String getPlaceId() {
		return placeId;
	}

	@Override
	public Date getPublishedDate() {
		return publishedDate;
	}

	@Override
	public Date getUpdatedDate() {
		return updatedDate;
	}

	@Override
	public boolean isVisibleToExternalContributors() {
		return visibleToExternalContributors;
	}

	/**
	 * The display name falls back to the name when the entity has none.
	 */
	@Override
	public void apply(PlaceEntity placeEntity) {
		// The base class applies its shared fields first; the fields below only add what is
		// specific to a place.
		super.apply(placeEntity);
		name = placeEntity.name;
		description = placeEntity.description;
		displayName = placeEntity.displayName != null ? placeEntity.displayName : placeEntity.name;
		// A missing member count becomes 0 rather than failing on unboxing a null Integer.
		memberCount = placeEntity.memberCount != null ? placeEntity.memberCount : 0;
		placeId = placeEntity.placeID;
		publishedDate = placeEntity.published;
		updatedDate = placeEntity.updated;
		// Null-safe: a missing flag reads as false, and only an explicit true turns it on.
		visibleToExternalContributors = Boolean.TRUE.equals(placeEntity.visibleToExternalContributors);
	}
}
