/*
 * Base matrix cursor factory for JiveObject items that fills each row's _id column from the
 * object's own id; subclasses supply the type id and the specific columns.
 */
package com.mirolor.android.mobile.cursor;

import com.mirolor.android.sdk.api.JiveObject;

import javax.annotation.Nonnull;

public abstract class JiveObjectMatrixCursorFactory<T extends JiveObject>
        extends MatrixCursorFactory<T> {

    protected JiveObjectMatrixCursorFactory(@Nonnull final String[] specificColumnNames) {
        super(specificColumnNames);
    }

    @Override
    protected long getId(final T item) {
        return item.getId();
    }

    protected int getApiTypeId(final T item) {
        return item.getType().ordinal();
    }
}
