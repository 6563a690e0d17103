/*
 * Maps a String to and from one text column of a matrix cursor, always shifted past the two meta
 * columns.
 */
package com.mirolor.android.mobile.cursor;

import android.database.Cursor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class StringCursorMapper extends CursorMapper<String> {

    public StringCursorMapper(final int specificColumnIndex) {
        super(specificColumnIndex, true);
    }

    @SuppressWarnings("RedundantMethodOverride")
    @Override
    public String get(@Nonnull final Cursor cursor) {
        final String value = cursor.getString(columnIndex);
        return value;
    }

    @Override
    public void set(@Nonnull final Object[] row, @Nullable final String value) {
        // Unlike the numeric mappers, null is stored as is, so a missing value reads back as null.
        row[columnIndex] = value;
    }
}
