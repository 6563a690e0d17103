/*
 * Adapts content objects for any Guava Function consumer, wrapping each, null included, in a
 * JiveContentObjectInfo marked PERSISTED with no request id.
 */
package com.mirolor.android.mobile.utils;

import com.mirolor.android.sdk.api.JiveContentObject;
import com.google.common.base.Function;

import javax.annotation.Nullable;

public class JiveContentObjectToJiveContentObjectInfoConverter implements Function<JiveContentObject, JiveContentObjectInfo> {

	@Override
	@Nullable
	public JiveContentObjectInfo apply(@Nullable JiveContentObject jiveContentObject) {
		return new JiveContentObjectInfo(jiveContentObject);
	}
}
