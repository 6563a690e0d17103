package com.mirolor.android.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Defines the visibility of a content object. Maps to the web application's sharing options in that
 * {@code JiveVisibility} can be used in a similar fashion to how share with all is a part of the
 * web application's sharing control.
 */
public class JiveVisibility implements Parcelable {
    /**
     * Visible to people with visibility to the place (the default).
     */
    public static final JiveVisibility ALL = new JiveVisibility(JiveVisibilityType.ALL, ImmutableSet.<String>of(), null);

    /**
     * Post is only visible to the author. Makes it essentially a draft.
     */
    public static final JiveVisibility HIDDEN = new JiveVisibility(JiveVisibilityType.HIDDEN, ImmutableSet.<String>of(), null);

    /**
     * The parent place URL, used with the {@code PARENT_PLACE} visibility type.
     */
    @Nullable
    private final String parentPlaceUrl;

    /**
     * The people URLs, used with the {@code PEOPLE} visibility type.
     */
    @Nonnull
    private final ImmutableSet<String> peopleSelfUrls;

    /**
     * The visibility type.
     */
    @Nonnull
    private final JiveVisibilityType visibilityType;

    /**
     * Constructs an instance using the visibility type of {@code PARENT_PLACE} and the supplied
     * parameter as the value for the parent place.
     * @param visibilityParentPlaceUrl the visibility parent place url to apply to the {@code
     * parentPlaceUrl} property, or {@code null} if not a valid place URL.
     */
    public JiveVisibility(@Nullable String visibilityParentPlaceUrl) {
        // The people set is empty for this type, so equality depends on type and URL only.
        this(JiveVisibilityType.PARENT_PLACE, ImmutableSet.<String>of(), visibilityParentPlaceUrl);
    }

    /**
     * Constructs an instance using the visibility type of {@code PEOPLE} and the supplied parameter
     * as a list of people URLs. If the resulting list is empty, no people are selected.
     * @param peopleSelfUrls a set of people URLs.
     */
    public JiveVisibility(@Nonnull Set<String> peopleSelfUrls) {
        // The set is copied in the delegated constructor, so later changes to the caller's set
        // have no effect here.
        this(JiveVisibilityType.PEOPLE, peopleSelfUrls, null);
    }

    /**
     * Constructs an instance using the supplied {@code JiveVisibilityType}.
     * @param visibilityType the visibility type to use.
     * @param thePeopleSelfUrls a non {@code null} set of people URLs.
     * @param visibilityParentPlaceUrl A URL representing a parent place. May be {@code null},
     * resulting in no parent place being selected.
     */
    private JiveVisibility(
        @Nonnull JiveVisibilityType visibilityType,
        @Nonnull Set<String> thePeopleSelfUrls,
        @Nullable String visibilityParentPlaceUrl) {
        this.visibilityType = visibilityType;
        // ImmutableSet.copyOf rejects null elements and drops duplicates, so the people set never
        // holds null.
        peopleSelfUrls = ImmutableSet.copyOf(thePeopleSelfUrls);
        parentPlaceUrl = visibilityParentPlaceUrl;
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     * @param o the reference object with which to compare.
     * @return {@code true} if this object is the same as the obj argument; {@code false} otherwise.
     */
    @Override
    public boolean equals(Object o) {
        boolean doEquals = this == o;
        // getClass rather than instanceof, so a subclass instance never equals a JiveVisibility.
        if (!doEquals && o != null && getClass() == o.getClass()) {
            JiveVisibility that = (JiveVisibility) o;

            // Two null parent place URLs count as equal.
            doEquals = parentPlaceUrl != null
                ? parentPlaceUrl.equals(that.parentPlaceUrl)
                : that.parentPlaceUrl == null;

            if (doEquals) {
                doEquals = peopleSelfUrls.equals(that.peopleSelfUrls);
            }

            if (doEquals) {
                doEquals = visibilityType == that.visibilityType;
            }
        }

        return doEquals;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals; change both together.
        int result = visibilityType.hashCode();
        result = 31 * result + peopleSelfUrls.hashCode();
        result = 31 * result + (parentPlaceUrl != null ? parentPlaceUrl.hashCode() : 0);
        return result;
    }

    /**
     * Will be a reasonable representation of this instance. Suitable for debugging. Use at your own
     * risk.
     * @return this instance as a string.
     */
    @Override
    public String toString() {
        return "JiveVisibility{" +
            "visibilityType=" + visibilityType +
            ", peopleSelfUrls=" + peopleSelfUrls +
            ", parentPlaceUrl='" + parentPlaceUrl + '\'' +
            '}';
    }

    /**
     * Will return an empty list if no users are configured.
     *
     * @return the list of users URLs.
     */
    @Nonnull
    public List<String> getUsers() {
        // The list follows the set's iteration order, which ImmutableSet keeps as insertion order.
        return peopleSelfUrls.asList();
    }

    @Nonnull
    public JiveVisibilityType getVisibilityType() {
        return visibilityType;
    }

    @Nullable
    public String getParentPlaceUrl() {
        return parentPlaceUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order written here must match the read order in createFromParcel: type
        // ordinal, people list, parent URL.
        dest.writeInt(visibilityType.ordinal());
        dest.writeStringList(peopleSelfUrls.asList());
        dest.writeString(parentPlaceUrl);
    }

    public static final Parcelable.Creator<JiveVisibility> CREATOR = new Parcelable.Creator<JiveVisibility>() {
        public JiveVisibility createFromParcel(Parcel source) {
            int visibilityOrdinal = source.readInt();
            // An ordinal outside the enum range throws ArrayIndexOutOfBoundsException. Reordering
            // JiveVisibilityType changes which type a stored ordinal decodes to.
            JiveVisibilityType visibility = JiveVisibilityType.values()[visibilityOrdinal];
            List<String> thePeopleSelfUrls = new ArrayList<String>();
            source.readStringList(thePeopleSelfUrls);
            // Duplicate URLs from the parcel collapse into one entry.
            ImmutableSet<String> peopleSelfUrls = ImmutableSet.copyOf(thePeopleSelfUrls);
            String parentPlaceUrl = source.readString();
            return new JiveVisibility(visibility, peopleSelfUrls, parentPlaceUrl);
        }

        public JiveVisibility[] newArray(int size) {
            return new JiveVisibility[size];
        }
    };
}
