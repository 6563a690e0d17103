/*
 * Converts an activity item into a ContentItemInfo, or returns null when the item does not
 * qualify. toParcelable runs the predicate first and calls the converter only when it passes. Both
 * helpers are stateless and kept as instance fields.
 */
package com.mirolor.android.mobile.utils;

import com.mirolor.android.sdk.api.JiveActivityItem;
import com.mirolor.android.sdk.api.JiveActivityItemBase;
import com.mirolor.android.sdk.api.types.ItemType;
import com.google.common.base.Function;
import com.google.common.base.Predicate;

import javax.annotation.Nullable;

public class ParcelableUtils {
	private final Predicate<JiveActivityItemBase> contentPredicate = new ContentActivityPredicate();
	private final Function<JiveActivityItemBase,ContentItemInfo> contentConverter = new ContentActivityConverter();

	public ContentItemInfo toParcelable(JiveActivityItemBase item){
		// The predicate rejects null and anything that is not a JiveActivityItem, so the converter
		// only sees qualifying items.
		if(contentPredicate.apply(item)){
			return contentConverter.apply(item);
		}
		return null;
	}

	private static class ContentActivityConverter implements Function<JiveActivityItemBase,ContentItemInfo>{
		@Nullable
		@Override
		public ContentItemInfo apply(@Nullable JiveActivityItemBase jiveActivityItemBase) {
			// Returns null for any other type; toParcelable never reaches this because the
			// predicate already excluded those.
			if(jiveActivityItemBase instanceof JiveActivityItem){
				return new ContentItemInfo((JiveActivityItem)jiveActivityItemBase);
			}
			return null;
		}
	}

	private static class ContentActivityPredicate implements Predicate<JiveActivityItemBase>{
		@Override
		public boolean apply(@Nullable JiveActivityItemBase input) {
			if(input instanceof JiveActivityItem){
				JiveActivityItem contentActivity = (JiveActivityItem)input;
				ItemType itemType = contentActivity.getRootItemType();
				// All three conditions must hold. The null check runs first, so isContentType is
				// never called on a null type.
				return itemType != null && itemType.isContentType() && contentActivity.getRootItemAPIUrl() != null;
			}
			return false;
		}
	}
}
