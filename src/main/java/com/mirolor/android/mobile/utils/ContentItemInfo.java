/*
 * Carries what a screen needs to open one content item: its type, API URLs, title, inbox read URL,
 * and object id and type. It can be passed in an Intent as a Parcelable. It can be built from an
 * activity item, from a type plus title and object id and type, from a type plus URL, or empty for
 * the parcel creator. writeToParcel and CREATOR must keep the same field order, and contentReadUrl
 * is never parcelled. Equality and hashing use only the type, the content URL, the object id and
 * the object type.
 */
package com.mirolor.android.mobile.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirolor.android.sdk.api.JiveActivityItem;
import com.mirolor.android.sdk.api.types.ItemType;

/**
 * Value object for Content item info.
 */
public class ContentItemInfo implements Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them: type ordinal, content URL,
     * anchor URL, title, inbox read URL, object id, object type. Changing one side without the
     * other shifts every later field. The ordinal must index ItemType.values() the same way on
     * both sides.
     */
    public static final Creator<ContentItemInfo> CREATOR = new Creator<ContentItemInfo>() {
        @Override
        public ContentItemInfo createFromParcel(Parcel source) {
            ContentItemInfo contentItemInfo = new ContentItemInfo();
            contentItemInfo.setItemType(ItemType.values()[source.readInt()]);
            contentItemInfo.setContentUrl(source.readString());
            contentItemInfo.setAnchorUrl(source.readString());
            contentItemInfo.setTitle(source.readString());
            contentItemInfo.setInboxReadUrl(source.readString());
            contentItemInfo.setObjectId(source.readString());
            contentItemInfo.setObjectType(source.readString());
            return contentItemInfo;
        }

        @Override
        public ContentItemInfo[] newArray(int size) {
            return new ContentItemInfo[size];
        }
    };

    private ItemType itemType;
    private String contentUrl;
    private String anchorUrl;
    private String title;
    private String inboxReadUrl;
    /**
     * Not written to the parcel, so it is null on a copy rebuilt from one. It is the only field
     * whose accessors synchronize.
     */
    private transient String contentReadUrl;
    private String objectId;
    private String objectType;

    /**
     * The anchor URL is set only when the activity is not on the root content itself, so it points
     * at the specific sub-item. The inbox read URL is set only for inbox items. The object id and
     * type stay null.
     */
    public ContentItemInfo(JiveActivityItem activityItem) {
        setItemType(activityItem.getRootItemType());
        setContentUrl(activityItem.getRootItemAPIUrl());
        setTitle(activityItem.getRootItemName());
        setAnchorUrl(activityItem.isRootContentActivity() ? null : activityItem.getItemAPIUrl());
        setInboxReadUrl(activityItem.isInboxItem() ? activityItem.getReadStatusUpdateUrl() : null);
    }

    /**
     * The content URL stays null, so this item is identified by its object id and type instead.
     */
    public ContentItemInfo(ItemType itemType, String title, String objectId, String objectType) {
        this.itemType = itemType;
        this.title = title;
        this.objectId = objectId;
        this.objectType = objectType;
    }

    public ContentItemInfo(ItemType itemType, String contentUrl) {
        this.itemType = itemType;
        this.contentUrl = contentUrl;
    }

    /**
     * Used by CREATOR, which fills every parcelled field through the setters.
     */
    public ContentItemInfo() {
        // Empty no-args constructor
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getAnchorUrl() {
        return anchorUrl;
    }

    public void setAnchorUrl(String anchorUrl) {
        this.anchorUrl = anchorUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInboxReadUrl() {
        return inboxReadUrl;
    }

    public void setInboxReadUrl(String inboxReadUrl) {
        this.inboxReadUrl = inboxReadUrl;
    }

    public synchronized String getContentReadUrl() {
        return contentReadUrl;
    }

    public synchronized void setContentReadUrl(String contentReadUrl) {
        this.contentReadUrl = contentReadUrl;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    @Override
    public String toString() {
        // Unlike equals, this includes the anchor URL, title and read URLs.
        return "ContentItemInfo{" +
                "itemType=" + itemType +
                ", contentUrl='" + contentUrl + '\'' +
                ", anchorUrl='" + anchorUrl + '\'' +
                ", title='" + title + '\'' +
                ", inboxReadUrl='" + inboxReadUrl + '\'' +
                ", contentReadUrl='" + contentReadUrl + '\'' +
                ", objectId='" + objectId + '\'' +
                ", objectType='" + objectType + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContentItemInfo that = (ContentItemInfo) o;

        return !(contentUrl != null ? !contentUrl.equals(that.contentUrl) : that.contentUrl != null) && itemType == that.itemType && !(objectId != null ? !objectId.equals(that.objectId) : that.objectId != null) && !(objectType != null ? !objectType.equals(that.objectType) : that.objectType != null);
    }

    @Override
    public int hashCode() {
        int result = itemType.hashCode();
        result = 31 * result + (contentUrl != null ? contentUrl.hashCode() : 0);
        result = 31 * result + (objectId != null ? objectId.hashCode() : 0);
        result = 31 * result + (objectType != null ? objectType.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // itemType must be non-null for ordinal(). The flags argument is not used.
        parcel.writeInt(itemType.ordinal());
        parcel.writeString(contentUrl);
        parcel.writeString(anchorUrl);
        parcel.writeString(title);
        parcel.writeString(inboxReadUrl);
        parcel.writeString(objectId);
        parcel.writeString(objectType);

    }
}
