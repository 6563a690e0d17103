/*
 * Base for mappers that read one typed value from a cursor column and write it into a row array at
 * that same column index, usually shifted past the leading meta columns.
 */
package com.mirolor.android.mobile.cursor;

import android.database.Cursor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class CursorMapper<T> {

    protected final int columnIndex;

    protected CursorMapper(final int specificColumnIndex, final boolean useLeadColumns) {
        // With the shift, specific index 0 becomes column 2, just after the _id and _typeId
        // columns.
        if (useLeadColumns) {
            this.columnIndex = specificColumnIndex + MatrixCursorFactory.META_COLUMN_COUNT;
        } else {
            this.columnIndex = specificColumnIndex;
        }
    }

    @Nonnull
    public abstract T get(@Nonnull final Cursor cursor);

    public abstract void set(@Nonnull final Object[] row, @Nullable final T value);
}
