/*
 * Profile entry type whose construction from a profile entry entity is done entirely by the
 * JiveGenericObjectImpl superclass.
 */
package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.PersonEntity;
import com.mirolor.android.sdk.api.JiveProfileEntry;

/**
 * An implementation of a JiveProfileEntry.
 */
public class JiveProfileEntryImpl extends JiveGenericObjectImpl<String> implements JiveProfileEntry {

	public JiveProfileEntryImpl() {
	}	
	
	public JiveProfileEntryImpl(PersonEntity.JiveExtensionEntity.JiveProfileEntryEntity profileEntryEntity) {
		super(profileEntryEntity);			
	}	
}
