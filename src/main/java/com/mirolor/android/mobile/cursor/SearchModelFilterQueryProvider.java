/*
 * Adapts several search providers to Android's FilterQueryProvider. For a given constraint it
 * starts every provider's search, waits for each result in turn, turns each result into a matrix
 * cursor using that provider, and merges the cursors in provider order into one cursor. The helper
 * lists are kept index-aligned with the provider list, so position i in each always belongs to
 * provider i.
 */
package com.mirolor.android.mobile.cursor;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.provider.BaseColumns;
import android.widget.FilterQueryProvider;

import com.mirolor.android.sdk.api.JiveObject;
import com.mirolor.android.sdk.api.JivePagedList;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings("ClassWithTooManyMethods")
public class SearchModelFilterQueryProvider implements FilterQueryProvider {

    /**
     * The provider order fixes the order of each provider's rows in the merged cursor.
     */
    @Nonnull
    private final ImmutableList<? extends SearchModelFilterQueryFutureProvider<?,?>>
            searchModelFilterQueryFutureProviders;


    public SearchModelFilterQueryProvider(
            @Nonnull final ImmutableList<? extends SearchModelFilterQueryFutureProvider<?,?>>
                    filterQueryFutureProviders) {
        // The list is copied so later changes to the argument can't shift this class's indices.
        searchModelFilterQueryFutureProviders =
                ImmutableList.copyOf(filterQueryFutureProviders);
    }

    /**
     * The four steps must run in this order, and each passes a list with one entry per provider to
     * the next.
     */
    @SuppressWarnings({ "ConstantConditions", "TypeMayBeWeakened" })
    @Override
    public Cursor runQuery(@Nullable final CharSequence constraint) {
        final ArrayList<ListenableFuture<? extends JivePagedList<?>>> pagedListFutures =
                getPagedListFutures(constraint);
        final ArrayList<JivePagedList<?>> pagedLists = getPagedLists(pagedListFutures);
        final ArrayList<MatrixCursor> matrixCursors =
                getMatrixCursors(pagedLists);
        final Cursor cursor = getCursor(matrixCursors);
        return cursor;
    }

    @SuppressWarnings("VariableNotUsedInsideIf")
    private Cursor getCursor(ArrayList<MatrixCursor> matrixCursors) {
        final int matrixCursorCount = matrixCursors.size();
        final Cursor cursor;
        // With no providers, the result is an empty cursor that still has an _id column.
        if (matrixCursorCount == 0) {
            cursor = new MatrixCursor(new String[] { BaseColumns._ID });
        } else {
            final MatrixCursor[] matrixCursorsArray =
                    new MatrixCursor[matrixCursors.size()];
            matrixCursors.toArray(matrixCursorsArray);
            // MergeCursor presents the rows of each matrix cursor one after another, in provider
            // order.
            cursor = new MergeCursor(matrixCursorsArray);
        }
        return cursor;
    }

    private ArrayList<MatrixCursor> getMatrixCursors(
            final ArrayList<JivePagedList<?>> pagedLists) {
        final ArrayList<MatrixCursor> matrixCursors =
                Lists.newArrayListWithExpectedSize(pagedLists.size());
        // Index i pairs each paged list with the provider that produced it, which only holds
        // because each earlier list has one entry per provider, in provider order.
        final int l = pagedLists.size();
        for (int i = 0; i < l; ++i) {
            final SearchModelFilterQueryFutureProvider<?,?>
                    searchModelFilterQueryFutureProvider =
                    searchModelFilterQueryFutureProviders.get(i);
            final JivePagedList<?> pagedList = pagedLists.get(i);
            final MatrixCursor matrixCursor =
                    searchModelFilterQueryFutureProvider.getMatrixCursor(pagedList);
            matrixCursors.add(matrixCursor);
        }
        return matrixCursors;
    }

    private ArrayList<JivePagedList<?>> getPagedLists(
            final ArrayList<ListenableFuture<? extends JivePagedList<?>>> pagedListFutures) {
        final ArrayList<JivePagedList<?>> pagedLists =
                Lists.newArrayListWithExpectedSize(pagedListFutures.size());
        for (ListenableFuture<? extends JivePagedList<?>> pagedListFuture : pagedListFutures) {
            JivePagedList<?> pagedList;
            // runQuery may return null; a null paged list is recorded so that provider still gets
            // an empty cursor.
            if (pagedListFuture == null) {
                pagedList = null;
            } else {
                pagedList = null;
                try {
                    // get blocks the calling thread until this search finishes.
                    pagedList = pagedListFuture.get();
                } catch(InterruptedException e) {
                    // The interrupt flag is set again so code further up the calling thread can
                    // still see the interruption.
                    Thread.currentThread().interrupt();
                    pagedList = null;
                } catch (ExecutionException e) {
                    // a failed query yields an empty cursor
                }
            }
            // A null is added even on failure, so the list keeps one entry per provider and stays
            // aligned with the provider list.
            pagedLists.add(pagedList);
        }
        return pagedLists;
    }

    /**
     * Every search is started before any result is awaited, so all of them can be in progress at
     * once.
     */
    private ArrayList<ListenableFuture<? extends JivePagedList<?>>> getPagedListFutures(
            final CharSequence constraint) {
        final ArrayList<ListenableFuture<? extends JivePagedList<?>>> pagedListFutures =
                Lists.newArrayListWithExpectedSize(searchModelFilterQueryFutureProviders.size());
        for (SearchModelFilterQueryFutureProvider<?,?> searchModelFilterQueryFutureProvider
                : searchModelFilterQueryFutureProviders) {
            final ListenableFuture<? extends JivePagedList<? extends JiveObject>> pagedListFuture
                    = searchModelFilterQueryFutureProvider.runQuery(constraint);
            pagedListFutures.add(pagedListFuture);
        }
        return pagedListFutures;
    }
}
