/*
 * Base wrapper that copies an entity's id, type and resource links into typed fields through
 * apply, which subclasses call before filling their own fields. Resources are kept by key, so
 * getResource and getSelfUrl can look up links such as "self".
 */
package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.JiveObjectEntity;
import com.mirolor.android.mobile.sdk.entity.ResourceEntity;
import com.mirolor.android.sdk.api.JiveObject;
import com.mirolor.android.sdk.api.JiveResource;
import com.mirolor.android.sdk.api.types.ItemType;
import com.mirolor.android.sdk.api.types.TypeUtils;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.annotation.Nullable;

public class JiveObjectImpl<E extends JiveObjectEntity> implements JiveObject {
	private long id;
	private ItemType type;
	private Map<String, JiveResource> resources;

	
	@Override
	public long getId() {
		return id;
	}

	@Override
	public ItemType getType() {
		return type;
	}

	@Nullable
	@Override
	public JiveResource getResource(String key) {
		return (resources == null) ? null : resources.get(key);
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setType(ItemType type) {
		this.type = type;
	}

	public void setResources(Map<String, JiveResource> resources) {
		this.resources = resources;
	}

	/**
	 * The steps run as id, then type, then resources, so a subclass that calls getResource after
	 * super.apply sees the resources already set. itemEntity must be non-null.
	 */
	public void apply(E itemEntity) {		
		applyId(itemEntity);
		applyType(itemEntity.type);
		applyResources(itemEntity.resources);
	}
	
	private void applyId(E itemEntity) {
		
		String idString = itemEntity.id;
		
		// Any parse failure, including a null or non-numeric string, falls back to 0; "123" gives
		// 123, while "abc" gives 0.
		try {
			setId(Long.parseLong(idString));
		}
		catch(Exception e) {
			setId(0);
		}		
	}
	
	private void applyResources(Map<String, ResourceEntity> resourceEntityMap) {
		// A null map leaves any previously set resources in place.
		if (resourceEntityMap!=null) {
			// transformEntries returns a lazy view, so copying it into a new HashMap converts each
			// entry once, here.
			Map<String,JiveResource> resources=Maps.newHashMap(Maps.transformEntries(resourceEntityMap,new Maps.EntryTransformer<String, ResourceEntity, JiveResource>() {

				@Override
				public JiveResource transformEntry(@Nullable String key, @Nullable ResourceEntity value) {
					JiveResourceImpl resourceImpl = new JiveResourceImpl();
					resourceImpl.apply(value);
					return resourceImpl;
				}
			}));
			this.setResources(resources);
		}
	}

	private void applyType(String typeString) {
		ItemType type = TypeUtils.getItemType(typeString);
		setType(type);
	}
	
	@Nullable
	@Override
	public String getSelfUrl() {
		JiveResource selfResource = getResource("self");
		return (selfResource == null) ? null : selfResource.getRefUrl();
	}	
}
