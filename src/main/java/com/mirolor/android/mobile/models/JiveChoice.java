/*
 * An immutable choice passed between screens as a Parcelable. writeToParcel writes the type
 * ordinals, the strings and the flag in a fixed order, and CREATOR reads them back in that same
 * order. hashCode combines the same fields that equals compares, so equal choices work as the same
 * key in sets and maps.
 */
package com.mirolor.android.mobile.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirolor.android.sdk.api.types.ItemType;

/**
 * A person, place or content item the user can pick (to mention it or to share with it). Two
 * choices are equal when their type, API type and API URL are.
 */
public class JiveChoice implements Parcelable {

    public enum Type {
        PERSON,
        PLACE,
        CONTENT
    }

    public final Type type;
    public final ItemType apiType;
    /** The API path of the object. */
    public final String url;
    /** The object's page address, which a mention links to. */
    public final String htmlUrl;
    private final String title;
    public final String subtitle;
    public final String imageUrl;
    public final boolean externallyAccessible;

    /**
     * The int argument is not stored; CREATOR passes 0.
     */
    public JiveChoice(Type type, ItemType apiType, String url, String htmlUrl, String title, String subtitle, String imageUrl,
                      int unused, boolean externallyAccessible) {
        this.type = type;
        this.apiType = apiType;
        this.url = url;
        this.htmlUrl = htmlUrl;
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.externallyAccessible = externallyAccessible;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof JiveChoice)) {
            return false;
        }
        JiveChoice other = (JiveChoice) o;
        // url is compared null-safely. htmlUrl, title, subtitle, imageUrl and the flag do not
        // count, so two choices that differ only in title are equal.
        return type == other.type && apiType == other.apiType && (url == null ? other.url == null : url.equals(other.url));
    }

    @Override
    public int hashCode() {
        // type is dereferenced here, so it must not be null. The factor 31 mixes the three hashes.
        return (type.hashCode() * 31 + (apiType == null ? 0 : apiType.hashCode())) * 31 + (url == null ? 0 : url.hashCode());
    }

    public static final Creator<JiveChoice> CREATOR = new Creator<JiveChoice>() {
        @Override
        public JiveChoice createFromParcel(Parcel in) {
            // Ordinals tie the parcel to the enum order, so both sides must share the same order
            // of Type and ItemType constants.
            Type type = Type.values()[in.readInt()];
            // -1 stands for a null apiType, matching writeToParcel.
            int apiType = in.readInt();
            // Java evaluates arguments left to right, so the five strings are read in their
            // written order: url, htmlUrl, title, subtitle, imageUrl.
            return new JiveChoice(type, apiType < 0 ? null : ItemType.values()[apiType], in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), 0, in.readInt() != 0);
        }

        @Override
        public JiveChoice[] newArray(int size) {
            return new JiveChoice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel.
        dest.writeInt(type.ordinal());
        dest.writeInt(apiType == null ? -1 : apiType.ordinal());
        dest.writeString(url);
        dest.writeString(htmlUrl);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(imageUrl);
        // Written as 1 or 0; when read back, any nonzero int means true.
        dest.writeInt(externallyAccessible ? 1 : 0);
    }
}
