/*
 * Turns JivePlace objects into matrix cursor rows carrying the API type ordinal, name, self, html
 * and avatar URLs, member count and external-visibility flag. Its columns line up with the person
 * factory's except for the last two, and rows are tagged with type id JIVE_PLACE.
 */
package com.mirolor.android.mobile.cursor;

import com.mirolor.android.sdk.api.JivePlace;
import com.mirolor.android.sdk.api.JiveResource;

import javax.annotation.Nonnull;

public class PlaceMatrixCursorFactory extends JiveObjectMatrixCursorFactory<JivePlace> {
    /**
     * Mapper indices 0 to 6 map to cursor columns 2 to 8 and must stay in the same order as the
     * names given to the constructor.
     */
    public static final IntCursorMapper API_TYPE_ORDINAL_CURSOR_MAPPER = new IntCursorMapper(0);

    public static final StringCursorMapper PLACE_NAME_CURSOR_MAPPER = new StringCursorMapper(1);

    public static final StringCursorMapper PLACE_SELF_URL_CURSOR_MAPPER = new StringCursorMapper(2);

    public static final StringCursorMapper PLACE_HTML_URL_CURSOR_MAPPER = new StringCursorMapper(3);

    public static final StringCursorMapper PLACE_IMAGE_URL_CURSOR_MAPPER = new StringCursorMapper(4);

    public static final IntCursorMapper PLACE_MEMBER_COUNT_CURSOR_MAPPER = new IntCursorMapper(5);

    public static final BooleanCursorMapper PLACE_EXTERNALLY_ACCESSIBLE_CURSOR_MAPPER =
            new BooleanCursorMapper(6);

    public PlaceMatrixCursorFactory() {
        // Indices 0 to 4 share their names and positions with the person factory; only
        // member_count and externally_accessible differ.
        super(new String[] {
                "api_type_ordinal",
                "name",
                "self_url",
                "html_url",
                "image_url",
                "member_count",
                "externally_accessible"
        });
    }

    @Override
    protected void populateRow(@Nonnull final Object[] rowToAddTo,
            @Nonnull final JivePlace itemToPopulateWith) {
        final int apiTypeOrdinal = itemToPopulateWith.getType().ordinal();
        API_TYPE_ORDINAL_CURSOR_MAPPER.set(rowToAddTo, apiTypeOrdinal);

        final String name = itemToPopulateWith.getName();
        PLACE_NAME_CURSOR_MAPPER.set(rowToAddTo, name);

        // This expects the place to have "self" and "html" resources, since getRefUrl is called on
        // each result without a null check.
        final String selfUrl = itemToPopulateWith.getResource(
                "self").getRefUrl();
        PLACE_SELF_URL_CURSOR_MAPPER.set(rowToAddTo, selfUrl);

        final String htmlUrl = itemToPopulateWith.getResource(
                "html").getRefUrl();
        PLACE_HTML_URL_CURSOR_MAPPER.set(rowToAddTo, htmlUrl);

        // The avatar is treated as optional: when it is absent the image_url column holds null.
        final JiveResource avatarResource = itemToPopulateWith.getResource(
                "avatar");
        final String imageUrl = avatarResource == null ? null : avatarResource.getRefUrl();
        PLACE_IMAGE_URL_CURSOR_MAPPER.set(rowToAddTo, imageUrl);

        // The member count goes into an integer column through the Int mapper.
        final int memberCount = itemToPopulateWith.getMemberCount();
        PLACE_MEMBER_COUNT_CURSOR_MAPPER.set(rowToAddTo, memberCount);

        // Visibility to external contributors is stored as 1 or 0.
        final boolean externallyAccessible = itemToPopulateWith.isVisibleToExternalContributors();
        PLACE_EXTERNALLY_ACCESSIBLE_CURSOR_MAPPER.set(rowToAddTo, externallyAccessible);
    }

    @Override
    protected int getTypeId(final JivePlace item) {
        // Every place row gets the same constant, which distinguishes it from person rows sharing
        // a merged cursor.
        return TypeIds.JIVE_PLACE;
    }
}
