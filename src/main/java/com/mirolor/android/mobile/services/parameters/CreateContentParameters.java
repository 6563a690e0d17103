/*
 * Holds the inputs for creating a piece of content (text, subject, item type, destination, images,
 * participants, visibility and request uuid) and checks them with validate(). Every field is set
 * once by the constructor, and only the content text can change afterwards, through
 * setContentString. The lists are stored and returned as the same references that were passed in.
 */
package com.mirolor.android.mobile.services.parameters;

import com.mirolor.android.mobile.utils.PersonInfo;
import com.mirolor.android.sdk.api.FileAttachment;
import com.mirolor.android.sdk.api.JiveVisibility;
import com.mirolor.android.sdk.api.types.ItemType;

import java.util.ArrayList;

public class CreateContentParameters {
    private final boolean attachImages;
    private final boolean embedImages;
    private final boolean asQuestion;
    private final boolean suppressSuccessMessage;

    private final String subjectString;
    private final String uuid;
    private final String destinationUrl;
    private String contentString;

    private final ItemType itemType;
    private final ArrayList<FileAttachment> attachedImages;
    private final ArrayList<FileAttachment> pendingImages;
    private final ArrayList<PersonInfo> participants;

    private final JiveVisibility visibility;

    public CreateContentParameters(String contentString, String subjectString, boolean asQuestion, boolean embedImages,
                                   boolean attachImages, ItemType itemType, String destinationUrl,
                                   ArrayList<FileAttachment> attachedImages, ArrayList<FileAttachment> pendingImages,
                                   ArrayList<PersonInfo> participants, JiveVisibility visibility,
                                   String uuid, boolean suppressSuccessMessage) {
        this.pendingImages = pendingImages;
        this.attachedImages = attachedImages;
        this.destinationUrl = destinationUrl;
        this.attachImages = attachImages;
        this.itemType = itemType;
        this.embedImages = embedImages;
        this.asQuestion = asQuestion;
        this.subjectString = subjectString;
        this.contentString = contentString;
        this.participants = participants;
        this.visibility = visibility;
        this.uuid = uuid;
        this.suppressSuccessMessage = suppressSuccessMessage;
    }

    /**
     * True only if itemType is set, discussions and documents have a non-empty subject,
     * destination and content are non-empty, and any image attachment is backed by pending images.
     * Example: attachImages true, attachedImages holding one file and pendingImages empty give
     * hasAttachedImages true and missingPendingImages true, so validate returns false. With
     * attachImages false, the image lists are not checked.
     */
    public boolean validate() {
        return (null != itemType)
                && ((itemType != ItemType.DISCUSSION && itemType != ItemType.DOCUMENT)
                    || (null != subjectString && !subjectString.isEmpty())
                )
                && (null != destinationUrl)
                && !destinationUrl.isEmpty()
                && null != contentString
                && !contentString.isEmpty()
                && (!hasAttachedImages() || !missingPendingImages())
        ;
    }

    /**
     * Null and empty count alike, so either one makes validate fail when images are attached.
     */
    protected boolean missingPendingImages() {
        return (null == pendingImages) || pendingImages.isEmpty();
    }

    /**
     * Needs the attachImages flag and a non-null, non-empty list; a list that is present while the
     * flag is off counts as no attachment.
     */
    protected boolean hasAttachedImages() {
        return (this.attachImages
                && null != attachedImages
                && !attachedImages.isEmpty());
    }

    public String getContentString() {
        return contentString;
    }

    /**
     * The only setter; it lets the text be replaced after construction, and validate then checks
     * the new value.
     */
    public void setContentString(String contentString) {
        this.contentString = contentString;
    }

    public String getSubjectString() {
        return subjectString;
    }

    public boolean isAsQuestion() {
        return asQuestion;
    }

    public boolean isEmbedImages() {
        return embedImages;
    }

    public boolean isAttachImages() {
        return attachImages;
    }

    public String getDestinationUrl() {
        return destinationUrl;
    }

    public ArrayList<FileAttachment> getAttachedImages() {
        return attachedImages;
    }

    public ArrayList<FileAttachment> getPendingImages() {
        return pendingImages;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public String getUUID() {
        return uuid;
    }

    public ArrayList<PersonInfo> getParticipants() {
        return participants;
    }

    public JiveVisibility getVisibility() {
        return visibility;
    }

    public boolean isSuppressSuccessMessage() {
        return suppressSuccessMessage;
    }
}
