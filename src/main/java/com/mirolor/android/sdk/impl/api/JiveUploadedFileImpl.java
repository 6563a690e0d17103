/*
 * Makes an uploaded file carry itself as its only attachment. One attachment object is built from
 * the content entity and its (possibly null) versions, placed in a new list and stored through
 * setAttachments.
 */
package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.ContentEntity;
import com.mirolor.android.mobile.sdk.entity.ContentVersionEntity;
import com.mirolor.android.sdk.api.JiveAttachmentObject;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class JiveUploadedFileImpl extends JiveContentObjectImpl {

	@Override
	protected void applyAttachments(final ContentEntity uploadedFileEntity,
			@Nullable final List<ContentVersionEntity> contentVersionEntities) {

		List<JiveAttachmentObject> attachmentObjects = new ArrayList<>();

		JiveAttachmentObjectImpl attachmentObject = new JiveAttachmentObjectImpl();
		attachmentObject.apply(uploadedFileEntity, contentVersionEntities);

		attachmentObjects.add(attachmentObject);

		setAttachments(attachmentObjects);
	}
}
