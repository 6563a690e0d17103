/*
 * Keeps a summary entity's name, web link and API link, copied once by apply.
 */
package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.SummaryEntity;
import com.mirolor.android.sdk.api.JiveSummaryObject;

/**
 * A short reference to a place or content item.
 */
public class JiveSummaryObjectImpl extends JiveObjectImpl<SummaryEntity> implements JiveSummaryObject {

	private String name;
	private String url;
	private String apiUrl;

	@Override
	public String getAPIUrl() {
		return apiUrl;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void apply(SummaryEntity summaryEntity) {
		super.apply(summaryEntity);
		name = summaryEntity.name;
		// The web link is the entity's html field, not its uri.
		url = summaryEntity.html;
		// The API link is derived from the entity's uri by JiveURLUtils, not copied as is.
		apiUrl = JiveURLUtils.extractAPIUrl(summaryEntity.uri);
	}
}
