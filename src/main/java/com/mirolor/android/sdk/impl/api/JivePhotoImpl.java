package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.PhotoEntity;
import com.mirolor.android.sdk.api.JivePhoto;

/**
 * An implementation of a photo
 */
public class JivePhotoImpl extends JiveGenericObjectImpl<String> implements JivePhoto {

	/**
	 * Creates a JivePhotoImpl.
	 * @param photoEntity Photo to wrap
	 */
	public JivePhotoImpl(PhotoEntity photoEntity) {
		// Photos are plain generic objects, so they have no primary value to sort by.
		super(photoEntity);				
	}	
}
