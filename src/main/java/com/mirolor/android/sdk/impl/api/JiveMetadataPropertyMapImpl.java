/*
 * Builds a map of metadata properties keyed by name from an array of entities, wrapping each
 * entity in a JiveMetadataPropertyImpl.
 */
package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.MetadataPropertyEntity;
import com.mirolor.android.sdk.api.JiveMetadataProperty;
import com.mirolor.android.sdk.api.JiveMetadataPropertyMap;
import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;

public class JiveMetadataPropertyMapImpl implements JiveMetadataPropertyMap {
	private Map<String, JiveMetadataProperty> jiveMetadataPropertyMap;
	
	public void apply(MetadataPropertyEntity[] mapEntity) {

		// A null or empty array leaves the previous map untouched, which is null if apply never
		// ran. Otherwise a fresh map replaces it.
		if (mapEntity != null && mapEntity.length > 0) {

			jiveMetadataPropertyMap = new HashMap<String, JiveMetadataProperty>();

			for (MetadataPropertyEntity entity : mapEntity) {
				JiveMetadataPropertyImpl propertyImpl = new JiveMetadataPropertyImpl();
				propertyImpl.apply(entity);

				final String key = propertyImpl.getName();

				// Nameless entries are dropped, and a repeated name keeps the last entity.
				if (!Strings.isNullOrEmpty(key)) {
					jiveMetadataPropertyMap.put(key, propertyImpl);
				}
			}
		}
	}

	@Override
	public Map<String, JiveMetadataProperty> getMap() {
		return jiveMetadataPropertyMap;
	}
}
