package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.ImageEntity;
import com.mirolor.android.sdk.api.JiveImageInfo;

/**
 * An image's metadata built from its entity.
 */
public class JiveImageInfoImpl extends JiveObjectImpl<ImageEntity> implements JiveImageInfo {

	private String name;
	private String apiUrl;
	private String contentType;
	private int size;
	private int width;
	private int height;
	private boolean remoteImage;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getAPIUrl() {
		return apiUrl;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	@Override
	public int getSize() {
		return size;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public boolean isRemoteImage() {
		return remoteImage;
	}

	/**
	 * The API URL is the image's ref, or its self resource without one; an image whose ref is not
	 * an API URL lives outside the community.
	 */
	@Override
	public void apply(ImageEntity imageEntity) {
		super.apply(imageEntity);
		name = imageEntity.name;
		contentType = imageEntity.contentType;
		size = imageEntity.size != null ? imageEntity.size : 0;
		width = imageEntity.width != null ? imageEntity.width : 0;
		height = imageEntity.height != null ? imageEntity.height : 0;
		String ref = imageEntity.ref != null ? imageEntity.ref : getSelfUrl();
		apiUrl = JiveURLUtils.extractAPIUrl(ref);
		remoteImage = ref != null && !JiveURLUtils.isAPIUrl(ref);
	}
}
