/*
 * A read-only JiveGenericObject: its five values are set from a GenericEntity at construction and
 * nothing in the class changes them afterwards. The no-argument constructor leaves all five null.
 */
package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.GenericEntity;
import com.mirolor.android.sdk.api.JiveGenericObject;

/**
 * A labelled value copied from its entity.
 */
public class JiveGenericObjectImpl<V> implements JiveGenericObject<V> {

	private String label;
	private V value;
	private Integer displayOrder;
	private Boolean showSummaryLabel;
	private Integer summaryDisplayOrder;

	public JiveGenericObjectImpl() {
	}

	public JiveGenericObjectImpl(GenericEntity<V> entity) {
		label = entity.label;
		// Only the reference is copied, so a mutable value stays shared with the entity.
		value = entity.value;
		// The boxed fields keep the entity's nulls as unset, instead of turning them into 0 or
		// false.
		displayOrder = entity.displayOrder;
		showSummaryLabel = entity.showSummaryLabel;
		summaryDisplayOrder = entity.summaryDisplayOrder;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public V getValue() {
		return value;
	}

	@Override
	public Integer getDisplayOrder() {
		return displayOrder;
	}

	@Override
	public Boolean getShowSummaryLabel() {
		return showSummaryLabel;
	}

	@Override
	public Integer getSummaryDisplayOrder() {
		return summaryDisplayOrder;
	}
}
