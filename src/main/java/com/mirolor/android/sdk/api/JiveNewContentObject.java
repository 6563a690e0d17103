/*
 * Contract for content ready to send: a ContentEntity for the request body and the files to upload
 * with it.
 */
package com.mirolor.android.sdk.api;

import com.mirolor.android.mobile.sdk.entity.ContentEntity;

import java.util.List;

public interface JiveNewContentObject {
    ContentEntity toEntity();

    List<FileAttachment> getAttachments();
}
