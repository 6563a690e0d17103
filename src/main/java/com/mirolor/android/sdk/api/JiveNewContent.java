/*
 * Base for content being created. Subclasses pass the body text, text type, subject, parent and
 * item type to the constructor, and toEntity turns them into a ContentEntity for sending. toEntity
 * makes the entity and calls fillEntity. Subclasses override fillEntity, calling super first, to
 * add their own fields. Files to upload are kept in a separate mutable list that getAttachments
 * returns.
 */
package com.mirolor.android.sdk.api;

import com.mirolor.android.mobile.sdk.entity.ContentBodyEntity;
import com.mirolor.android.mobile.sdk.entity.ContentEntity;
import com.mirolor.android.sdk.api.types.ItemType;
import com.mirolor.android.sdk.api.types.TypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class JiveNewContent implements JiveNewContentObject {
    protected final String text;
    protected final String textType;
    protected final String subject;
    protected final String parent;
    protected final ItemType itemType;

    protected final List<FileAttachment> attachments;

    protected JiveNewContent(final String text, final String textType,
                             final String subject, final String parent,
                             final ItemType itemType) {
        // The list starts empty and is the only mutable state. The attach methods add to it, and
        // getAttachments hands out this same list, so changes a caller makes to it show up here.
        this.attachments = new ArrayList<FileAttachment>();
        this.text = text;
        this.textType = textType;
        this.subject = subject;
        this.parent = parent;
        this.itemType = itemType;
    }

    @Override
    public ContentEntity toEntity() {
        final ContentEntity entity = new ContentEntity();
        // fillEntity can be overridden, so subclass fields are set here as well. Each call builds
        // a new entity.
        fillEntity(entity);
        return entity;
    }

    @Override
    public List<FileAttachment> getAttachments() {
        return attachments;
    }

    public void attachFile(File file) {
        // A null content type is passed on to FileAttachment.
        attachFile(file, null);
    }

    public void attachFile(File file, String contentType) {
        attachments.add(new FileAttachment(file, contentType));
    }

    public void attachFiles(List<FileAttachment> files) {
        // Appends in the given order and keeps duplicates. A null list throws
        // NullPointerException.
        attachments.addAll(files);
    }

    protected void fillEntity(ContentEntity c) {
        ContentBodyEntity bodyEntity = new ContentBodyEntity();
        bodyEntity.type = textType;
        bodyEntity.text = text;

        // New content is sent without an id or resources.
        c.id = null;
        c.resources = null;
        c.content = bodyEntity;
        c.subject = subject;
        c.parent = parent;
        // The API type string is derived from the item type through TypeUtils.
        c.type = TypeUtils.getContentType(this.itemType);
    }
}
