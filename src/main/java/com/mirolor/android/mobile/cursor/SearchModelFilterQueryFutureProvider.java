/*
 * Wraps one search model for one item type: runQuery starts an asynchronous search for the filter
 * text with the current sort order, and getMatrixCursor turns the resulting paged list into cursor
 * rows through the given factory. A caller first runs the query, waits on the future, and then
 * passes the result, or null, to getMatrixCursor.
 */
package com.mirolor.android.mobile.cursor;

import android.database.MatrixCursor;

import com.mirolor.android.mobile.models.AbstractSearchModel;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreSortedRequestOptions;
import com.mirolor.android.mobile.utils.MainThreadCaller;
import com.mirolor.android.sdk.api.JiveObject;
import com.mirolor.android.sdk.api.JivePagedList;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings("ClassWithTooManyMethods")
public class SearchModelFilterQueryFutureProvider<M extends AbstractSearchModel<M,T>,
        T extends JiveObject> {

    @Nonnull
    private final M searchModel;
    @Nonnull
    private final MatrixCursorFactory<T> matrixCursorFactory;
    @Nonnull
    private final Class<T> itemClass;
    /**
     * Searches sort by descending relevance until setSortOrder is called.
     */
    @Nonnull
    private JiveCoreSortedRequestOptions.Order sortOrder =
            JiveCoreSortedRequestOptions.Order.RELEVANCE_DESC;


    public SearchModelFilterQueryFutureProvider(@Nonnull final Class<T> itemClass,
            @Nonnull final M searchModel,
            @Nonnull final MatrixCursorFactory<T> matrixCursorFactory) {
        this.itemClass = itemClass;
        this.searchModel = searchModel;
        this.matrixCursorFactory = matrixCursorFactory;
    }

    /**
     * The order is read inside the callable when the search starts, so a change affects only later
     * runQuery calls.
     */
    public void setSortOrder(final JiveCoreSortedRequestOptions.Order sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Nullable
    public ListenableFuture<JivePagedList<T>> runQuery(
            @Nullable final CharSequence constraint) {
        // The search call is made through MainThreadCaller, and its future is handed back to the
        // caller, which may wait on it from another thread.
        final MainThreadCaller callStack = new MainThreadCaller();
        final ListenableFuture<JivePagedList<T>> itemsPagedListFuture =
                callStack.callOnMainUnchecked(new MainThreadCaller.UncheckedCallable<ListenableFuture<JivePagedList<T>>>() {
                    @Override
                    public ListenableFuture<JivePagedList<T>> call() {
                        // A null constraint is searched as the empty string.
                        final String searchText = constraint == null ? "" : constraint.toString();
                        final ListenableFuture<JivePagedList<T>> itemsPagedListFuture =
                                searchModel.search(searchText, sortOrder);
                        return itemsPagedListFuture;
                    }
                });
        return itemsPagedListFuture;
    }

    @Nonnull
    public MatrixCursor getMatrixCursor(@Nullable final JivePagedList<?> pagedList) {
        // A null list, such as from a failed search, becomes an empty list, which yields a cursor
        // with all columns but no rows.
        final List<?> items = pagedList == null ? ImmutableList.of() : pagedList.getItems();
        final MatrixCursor matrixCursor =
                matrixCursorFactory.makeMatrixCursor(itemClass, items);
        return matrixCursor;
    }
}
