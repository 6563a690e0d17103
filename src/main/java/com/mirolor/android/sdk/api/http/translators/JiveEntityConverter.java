/*
 * Maps a ContentEntity to the most specific JiveContentObjectImpl subclass for its type: status
 * update, discussion, direct message, share or uploaded file, with the base implementation for any
 * other type. Only the uploaded-file branch uses the version entities. The one-argument overload
 * passes null for them.
 */
package com.mirolor.android.sdk.api.http.translators;

import com.mirolor.android.mobile.sdk.entity.ContentEntity;
import com.mirolor.android.mobile.sdk.entity.ContentEntityCommonType;
import com.mirolor.android.mobile.sdk.entity.ContentVersionEntity;
import com.mirolor.android.sdk.impl.api.JiveContentObjectImpl;
import com.mirolor.android.sdk.impl.api.JiveDirectMessageImpl;
import com.mirolor.android.sdk.impl.api.JiveDiscussionImpl;
import com.mirolor.android.sdk.impl.api.JiveShareImpl;
import com.mirolor.android.sdk.impl.api.JiveStatusUpdateImpl;
import com.mirolor.android.sdk.impl.api.JiveUploadedFileImpl;

import java.util.List;

import javax.annotation.Nullable;

public class JiveEntityConverter {
    /**
     * The type checks run in order and the first match wins. Each check starts from the constant,
     * so a null contentEntity.type reaches the base implementation instead of throwing.
     */
    public static JiveContentObjectImpl getJiveContentObjectFromContentEntity(ContentEntity contentEntity, @Nullable List<ContentVersionEntity> versionEntities) {

        final JiveContentObjectImpl out;

        if (ContentEntityCommonType.UPDATE.type.equals(contentEntity.type)) {
            final JiveStatusUpdateImpl statusUpdate = new JiveStatusUpdateImpl();
            statusUpdate.apply(contentEntity);
            out = statusUpdate;
        } else if (ContentEntityCommonType.DISCUSSION.type.equals(contentEntity.type)) {
            final JiveDiscussionImpl discussion = new JiveDiscussionImpl();
            discussion.apply(contentEntity);
            out = discussion;
        } else if (ContentEntityCommonType.DIRECT_MESSAGE.type.equals(contentEntity.type)) {
            final JiveDirectMessageImpl directMessage = new JiveDirectMessageImpl();
            directMessage.apply(contentEntity);
            out = directMessage;
        } else if (ContentEntityCommonType.SHARE.type.equals(contentEntity.type)) {
            final JiveShareImpl share = new JiveShareImpl();
            share.apply(contentEntity);
            out = share;
        } else if (ContentEntityCommonType.FILE.type.equals(contentEntity.type)) {
            final JiveUploadedFileImpl uploadedFile = new JiveUploadedFileImpl();
            // Uploaded files also receive the version list, which may be null when the
            // one-argument overload is used.
            uploadedFile.apply(contentEntity, versionEntities);
            out = uploadedFile;
        } else {
            final JiveContentObjectImpl baseImpl = new JiveContentObjectImpl();
            baseImpl.apply(contentEntity);
            out = baseImpl;
        }

        return out;
    }

    /**
     * Same as the two-argument form with no version entities, so a FILE entity is applied without
     * versions.
     */
    public static JiveContentObjectImpl getJiveContentObjectFromContentEntity(ContentEntity contentEntity) {
        return getJiveContentObjectFromContentEntity(contentEntity, null);
    }
}
