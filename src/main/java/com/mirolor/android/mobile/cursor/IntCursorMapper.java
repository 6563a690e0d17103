/*
 * Maps an Integer to and from one integer column of a matrix cursor, with the column index shifted
 * past the meta columns unless the package-private constructor opts out.
 */
package com.mirolor.android.mobile.cursor;

import android.database.Cursor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class IntCursorMapper extends CursorMapper<Integer> {

    public IntCursorMapper(final int specificColumnIndex) {
        this(specificColumnIndex, true);
    }

    IntCursorMapper(final int specificColumnIndex, final boolean useLeadColumns) {
        super(specificColumnIndex, useLeadColumns);
    }

    @Override
    @Nonnull
    public Integer get(@Nonnull final Cursor cursor) {
        final int value = cursor.getInt(columnIndex);
        return value;
    }

    @Override
    public void set(@Nonnull final Object[] row, @Nullable final Integer value) {
        // Null is written as 0, so a reader can't tell a missing value from a real zero.
        final int nullCheckedValue = value == null ? 0 : value;
        row[columnIndex] = nullCheckedValue;
    }
}
