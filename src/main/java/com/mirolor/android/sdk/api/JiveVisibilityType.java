package com.mirolor.android.sdk.api;

import javax.annotation.Nonnull;

/**
 * This enum presents ways an object's visibility can be controlled. Its use is conveyed through the
 * combination of proposed values and validity against other properties. For example a valid property
 * for visibility on a {@code TextPostEntity} instance is {@code "all"}, which is equivalent to the
 * share with all option in the web application user interface. But if the value is {@code "people"}
 * then the {@code peopleSelfUris} property must be configured with valid profile links. If the
 * visibility property is {@code "place"} then the {@code parentPlaceUri} property must be set.
 * Therefore rule the visibility is mostly a documentation property.
 */
public enum JiveVisibilityType {
    /**
     * Visible to people with visibility to the place (the default).
     */
    ALL("all"),

    /**
     * Post is only visible to the author. Makes it essentially a draft.
     */
    HIDDEN("hidden"),

    /**
     * Visible to members of the parent place. The visibility value to use for content that appears
     * only in the setting of a place. If you provide a value for this property, you must also
     * provide a value for {@code parentPlaceUrl}.
     */
    PARENT_PLACE("place"),

    /**
     * Visible to the specific set of people given by the {@code peopleSelfUrls} property.
     */
    PEOPLE("people");

    /**
     * The value to use in documents and requests.
     */
    @Nonnull
    private final String apiValue;

    /**
     * Used to inject a short name for the enum.
     * @param apiValue the short name, must not be {@code null}.
     */
    JiveVisibilityType(String apiValue) {
        // JiveVisibility parcels store the ordinal, not this value, so inserting or reordering
        // constants changes how parcelled instances decode.
        this.apiValue = apiValue;
    }

    /**
     * Gets the API value for the enum.
     * @return the value.
     */
    @Nonnull
    public String getApiValue() {
        // This is the wire string, not the constant name. For example, PARENT_PLACE gives "place".
        return apiValue;
    }
}
