/*
 * Holds one resource link: its URL, whether it is an API URL, and which HTTP methods it permits.
 * apply fills these from a ResourceEntity, and callers such as the avatar and self-URL lookups
 * read them through the getters.
 */
package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.ResourceEntity;
import com.mirolor.android.sdk.api.JiveResource;

import java.util.Set;

/**
 * An implementation of a JiveResource.
 */
public class JiveResourceImpl implements JiveResource {

	private String refUrl;
	private boolean isAPIReference;
	private boolean allowsGET;
	private boolean allowsPOST;
	private boolean allowsPUT;
	private boolean allowsDELETE;

	@Override
	public String getRefUrl() {
		return refUrl;
	}

	@Override
	public boolean isAPIReference() {
		return isAPIReference;
	}

	public void setAPIReference(boolean isAPIReference) {
		this.isAPIReference = isAPIReference;
	}

	public void setRefUrl(String refUrl) {
		this.refUrl = refUrl;
	}

	@Override
	public boolean allowsGET() {
		return allowsGET;
	}

	public void setAllowsGET(boolean allowsGET) {
		this.allowsGET = allowsGET;
	}

	@Override
	public boolean allowsPOST() {
		return allowsPOST;
	}

	public void setAllowsPOST(boolean allowsPOST) {
		this.allowsPOST = allowsPOST;
	}

	@Override
	public boolean allowsPUT() {
		return allowsPUT;
	}

	public void setAllowsPUT(boolean allowsPUT) {
		this.allowsPUT = allowsPUT;
	}

	@Override
	public boolean allowsDELETE() {
		return allowsDELETE;
	}

	public void setAllowsDELETE(boolean allowsDELETE) {
		this.allowsDELETE = allowsDELETE;
	}

	/**
	 * Initialize with the values of a ResourceEntity.
	 * @param resourceEntity Entity to use.
	 */
	public void apply(ResourceEntity resourceEntity) {

		// resourceEntity must be non-null. ref is handed to JiveURLUtils without a null check.
		String ref = resourceEntity.ref;

		// The API-reference flag is judged on the raw ref, before extractAPIUrl changes it.
		setAPIReference(JiveURLUtils.isAPIUrl(ref));
		setRefUrl(JiveURLUtils.extractAPIUrl(ref));

		// Allowed Methods
		Set<String> allowedMethods = resourceEntity.allowedMethods;
		// A null method set leaves all four flags as they were, which is false on a new instance.
		// A set holding only "GET" sets allowsGET and clears the other three.
		if (allowedMethods != null) {
			setAllowsGET(allowedMethods.contains("GET"));
			setAllowsPOST(allowedMethods.contains("POST"));
			setAllowsPUT(allowedMethods.contains("PUT"));
			setAllowsDELETE(allowedMethods.contains("DELETE"));
		}
	}
}
