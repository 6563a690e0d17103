/*
 * Turns JivePerson objects into matrix cursor rows carrying the API type ordinal, display name,
 * self and html URLs, thumbnail URL, title and external-contributor flag. Rows get type id
 * JIVE_PERSON so they can be told apart from other item types in a merged cursor.
 */
package com.mirolor.android.mobile.cursor;

import com.mirolor.android.sdk.api.JivePerson;

public class PersonMatrixCursorFactory extends JiveObjectMatrixCursorFactory<JivePerson> {

    /**
     * Indices 0 to 6 are shifted by the two meta columns to land in columns 2 to 8, matching the
     * order of the names passed to the constructor; both must change together.
     */
    public static final IntCursorMapper API_TYPE_ORDINAL_CURSOR_MAPPER = new IntCursorMapper(0);

    public static final StringCursorMapper PERSON_NAME_CURSOR_MAPPER = new StringCursorMapper(1);

    public static final StringCursorMapper PERSON_SELF_URL_CURSOR_MAPPER = new StringCursorMapper(2);

    public static final StringCursorMapper PERSON_HTML_URL_CURSOR_MAPPER = new StringCursorMapper(3);

    public static final StringCursorMapper PERSON_IMAGE_URL_CURSOR_MAPPER = new StringCursorMapper(4);

    public static final StringCursorMapper PERSON_TITLE_CURSOR_MAPPER = new StringCursorMapper(5);

    public static final BooleanCursorMapper PERSON_EXTERNAL_CONTRIBUTOR_CURSOR_MAPPER =
            new BooleanCursorMapper(6);


    public PersonMatrixCursorFactory() {
        super(new String[] {
                "api_type_ordinal",
                "name",
                "self_url",
                "html_url",
                "image_url",
                "title",
                "external_contributor"
        });
    }

    @Override
    protected void populateRow(final Object[] row, final JivePerson person) {
        final int apiTypeOrdinal = person.getType().ordinal();
        API_TYPE_ORDINAL_CURSOR_MAPPER.set(row, apiTypeOrdinal);

        final String name = person.getDisplayName();
        PERSON_NAME_CURSOR_MAPPER.set(row, name);

        // This expects the person to have "self" and "html" resources, since getRefUrl is called
        // on each result without a null check.
        final String selfUrl = person.getResource("self").getRefUrl();
        PERSON_SELF_URL_CURSOR_MAPPER.set(row, selfUrl);

        final String htmlUrl = person.getResource("html").getRefUrl();
        PERSON_HTML_URL_CURSOR_MAPPER.set(row, htmlUrl);

        // The thumbnail URL fills the image_url column, which the place factory fills from its
        // avatar resource instead.
        final String imageUrl = person.getThumbnailUrl();
        PERSON_IMAGE_URL_CURSOR_MAPPER.set(row, imageUrl);

        final String title = person.getTitle();
        PERSON_TITLE_CURSOR_MAPPER.set(row, title);

        // The flag is stored as 1 or 0 by the Boolean mapper.
        final boolean externalContributor = person.isExternalContributor();
        PERSON_EXTERNAL_CONTRIBUTOR_CURSOR_MAPPER.set(row, externalContributor);
    }

    @Override
    protected int getTypeId(final JivePerson item) {
        // Every person row gets the same constant, whatever the person's own API type.
        return TypeIds.JIVE_PERSON;
    }
}
