/*
 * Maps a Boolean to and from one integer column of a matrix cursor, writing true as 1 and false as
 * 0, and reading any nonzero value back as true.
 */
package com.mirolor.android.mobile.cursor;

import android.database.Cursor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BooleanCursorMapper extends CursorMapper<Boolean> {

    public BooleanCursorMapper(final int specificColumnIndex) {
        this(specificColumnIndex, true);
    }

    BooleanCursorMapper(final int specificColumnIndex, final boolean useLeadColumns) {
        super(specificColumnIndex, useLeadColumns);
    }

    @Override
    @Nonnull
    public Boolean get(@Nonnull final Cursor cursor) {
        final boolean value = cursor.getInt(columnIndex) != 0;
        return value;
    }

    @Override
    public void set(@Nonnull final Object[] row, @Nullable final Boolean value) {
        // A null value is written as 0, so it reads back as false rather than null.
        final int nullCheckedValue = value == null ? 0 : value ? 1 : 0;
        row[columnIndex] = nullCheckedValue;
    }
}
