/*
 * Maps a Long to and from one long column of a matrix cursor; the public two-argument constructor
 * lets callers address a meta column directly.
 */
package com.mirolor.android.mobile.cursor;

import android.database.Cursor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class LongCursorMapper extends CursorMapper<Long> {

    public LongCursorMapper(final int specificColumnIndex) {
        this(specificColumnIndex, true);
    }

    public LongCursorMapper(final int specificColumnIndex, final boolean useLeadColumns) {
        super(specificColumnIndex, useLeadColumns);
    }

    @Override
    @Nonnull
    public Long get(@Nonnull final Cursor cursor) {
        final long value = cursor.getLong(columnIndex);
        return value;
    }

    @Override
    public void set(@Nonnull final Object[] row, @Nullable final Long value) {
        // Null is written as 0L, so a reader can't tell a missing value from a real zero.
        final long nullCheckedValue = value == null ? 0 : value;
        row[columnIndex] = nullCheckedValue;
    }
}
