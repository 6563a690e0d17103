/*
 * Builds a MatrixCursor from a list of items, putting two meta columns (_id and _typeId) ahead of
 * the subclass's own columns. For each item, makeMatrixCursor writes the id and type id through
 * the shared mappers and then lets the subclass fill the remaining columns via populateRow.
 */
package com.mirolor.android.mobile.cursor;

import android.database.MatrixCursor;
import android.provider.BaseColumns;

import java.util.List;

import javax.annotation.Nonnull;

public abstract class MatrixCursorFactory<T> {

    /**
     * Number of leading meta columns; mappers built with lead columns add this to their index, so
     * a subclass's columns start at 2.
     */
    static final int META_COLUMN_COUNT = 2;

    /**
     * Built without lead columns so they address columns 0 and 1 directly, the same slots the
     * constructor names _id and _typeId.
     */
    public static final LongCursorMapper ID_CURSOR_MAPPER = new LongCursorMapper(0, false);
    public static final IntCursorMapper TYPE_ID_CURSOR_MAPPER = new IntCursorMapper(1, false);

    @Nonnull
    private final String[] columnNames;


    protected MatrixCursorFactory(@Nonnull final String[] specificColumnNames) {
        // For seven specific names the array has nine slots; the names are copied into slots 2 to
        // 8.
        columnNames = new String[specificColumnNames.length + META_COLUMN_COUNT];
        System.arraycopy(specificColumnNames, 0, columnNames, META_COLUMN_COUNT,
                specificColumnNames.length);
        columnNames[0] = BaseColumns._ID;
        columnNames[1] = "_typeId";
    }

    @Nonnull
    public MatrixCursor makeMatrixCursor(@Nonnull final Class<T> itemClass,
            @Nonnull final List<?> items) {
        final MatrixCursor matrixCursor = new MatrixCursor(columnNames, items.size());
        for (Object untypedItem : items) {
            // Each element is cast to the item class, so an element of another type throws
            // ClassCastException.
            final T item = itemClass.cast(untypedItem);
            // Class.cast passes null through unchanged, so a null element is caught here and
            // raises IllegalStateException instead.
            if (item == null) {
                throw new IllegalStateException("item is null");
            }

            // Every row is sized to the full column count, so the mappers can index any column.
            final Object[] row = new Object[columnNames.length];

            final long id = getId(item);
            ID_CURSOR_MAPPER.set(row, id);

            final int typeId = getTypeId(item);
            TYPE_ID_CURSOR_MAPPER.set(row, typeId);

            populateRow(row, item);

            matrixCursor.addRow(row);
        }
        return matrixCursor;
    }

    protected abstract long getId(final T item);

    protected abstract int getTypeId(final T item);

    protected abstract void populateRow(@Nonnull final Object[] rowToAddTo,
            @Nonnull final T itemToPopulateWith);
}
