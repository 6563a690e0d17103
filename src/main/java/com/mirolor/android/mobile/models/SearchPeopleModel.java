/*
 * Works as an android.widget.Filter for recipient autocompletion. performFiltering() runs a
 * blocking people search for the typed text, and publishResults() turns the outcome into a
 * SearchPeopleUpdate or a SearchPeopleError posted on the LocalBus. Search results leave out the
 * author and the participants last passed to refreshParticipants(), so that call must happen
 * before filtering for the exclusion to apply. fetchPhoto() fills in thumbnail bytes for a
 * RecipientEntry, first from the shared LruCache keyed by thumbnail Uri, and otherwise by loading
 * the bytes and caching them.
 */
package com.mirolor.android.mobile.models;

import android.content.Context;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.widget.Filter;

import com.android.ex.chips.BaseRecipientAdapter;
import com.android.ex.chips.RecipientEntry;
import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.models.events.SearchPeopleError;
import com.mirolor.android.mobile.models.events.SearchPeopleUpdate;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreSearchPeopleRequestOptions;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreSortedRequestOptions;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.JivePagedList;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Filter that searches people through the Jive API and posts the results (or an error) to the local bus.
 * Thumbnail photos of the found people are cached in the given photo cache.
 */
public class SearchPeopleModel extends Filter {

  /**
   * Maximum number of people requested for each search.
   */
  public static final int NUMBER_OF_RESULTS = 20;
  public static final int PHOTO_CACHE_SIZE = 40;
  private final String TAG = getClass().getName();

  private @Nonnull Context context;
  private @Nonnull LocalBus localBus;
  private final LruCache<Uri, byte[]> photoCache;
  private JiveConnectionIon ion;

  private JivePerson author;
  private List<JivePerson> participants;

  public SearchPeopleModel(@Nonnull Context context, @Nonnull LocalBus localBus,
      JiveConnectionIon jiveConnectionIon, LruCache<Uri, byte[]> photoCache) {

    this.photoCache = photoCache;
    this.context = context;
    this.localBus = localBus;
    this.ion = jiveConnectionIon;
    
  }
  
  public void fetchPhoto(final RecipientEntry entry, final Uri photoThumbnailUri,
      final BaseRecipientAdapter.FetchPhotoCallback callback) {
    // A cache hit sets the bytes on the entry without calling callback.onFinish, which runs only
    // after a successful load.
    byte[] photoBytes = photoCache.get(photoThumbnailUri);

    if (photoBytes != null) {
      entry.setPhotoBytes(photoBytes);
    } else {
      try {
        ListenableFuture<byte[]> future = ion.loadJiveImageAsByteArray(photoThumbnailUri.toString());

        Futures.addCallback(future, new FutureCallback<byte[]>() {
          @Override
          public void onSuccess(byte[] result) {
            // A null result or a failed load is only logged, so the callback is not invoked and
            // nothing is cached.
            if (result == null) {
              JiveLogger.GENERIC_LOGGER.e(TAG, "Failed to load image");
            } else {
              entry.setPhotoBytes(result);
              photoCache.put(photoThumbnailUri, result);
              callback.onFinish(result);
            }
          }

          @Override
          public void onFailure(Throwable t) {
            JiveLogger.GENERIC_LOGGER.e(TAG, t, "Failed to load image");
          }
        }, MoreExecutors.directExecutor());

      } catch (Exception e) {
        JiveLogger.GENERIC_LOGGER.e(TAG, e, "Failed to load image");
      }
    }
  }

  @Override
  protected FilterResults performFiltering(CharSequence constraint) {
    FilterResults results;

    if (constraint != null) {
      try {
        JiveCoreSearchPeopleRequestOptions options = new JiveCoreSearchPeopleRequestOptions();
        // The text is split on runs of whitespace, so "ann  lee" gives the terms "ann" and "lee",
        // while a leading space yields an empty first term.
        String[] searchTerms = constraint.toString().split("\\s+");
        options.setSearchTerms(ImmutableList.copyOf(searchTerms));
        options.setCount(NUMBER_OF_RESULTS);
        options.setFields(ImmutableList.of("displayName", "jive", "thumbnailUrl"));
        options.setOrder(JiveCoreSortedRequestOptions.Order.FIRST_NAME_ASC);

        ErrorCapturingResponseHandler errorCapturingResponseHandler = new ErrorCapturingResponseHandler();

        JivePagedList<JivePerson> personPagedList;

        // get() blocks until the search completes, which relies on Filter calling performFiltering
        // on a worker thread.
        personPagedList = ion.searchPeople(options, errorCapturingResponseHandler).get();

        results = new FilterResults();

        // The handler records a JiveSDKException reported through the callback, and rethrowing it
        // routes that failure into the catch below like any other error.
        if (errorCapturingResponseHandler.getException() != null) {
          throw errorCapturingResponseHandler.getException();
        }

        Collection<JivePerson> collection;
        // A null page gives an empty collection rather than null, so publishResults still posts an
        // update, with zero people.
        if (personPagedList != null) {
          collection = removeParticipantsFromSearchResults(personPagedList.getItems());
        } else {
          collection = new ArrayList<>();
        }

        results.values = collection;
        results.count = collection.size();

      } catch (Exception e) {
        JiveLogger.GENERIC_LOGGER.e(TAG, e, "Exception encountered while performFiltering.");
        results = new FilterResults();
        // The error itself travels in results.values, and publishResults tells it apart from a
        // list of people with instanceof.
        results.values = new JiveSDKException(context.getResources().getString(R.string.dm_recipient_search_failure));
        results.count = 0;
      }
    } else {
      // For a null constraint, values stays null, which publishResults treats as nothing to post.
      results = new FilterResults();
    }

    return results;
  }

  @Override
  protected void publishResults(CharSequence constraint, FilterResults results) {
    if (results.values instanceof JiveSDKException) {
      localBus.post(new SearchPeopleError((JiveSDKException) results.values));
    } else if (results.values != null) {

      // At this point values can only be the collection built in performFiltering, because the
      // error case was handled above.
      Collection<JivePerson> people = (Collection<JivePerson>) results.values;
      ImmutableList.Builder<RecipientEntry> entriesImmutableListBuilder = ImmutableList.builder();

      for (JivePerson person : people) {
        Uri thumbnailUri = Uri.parse(person.getThumbnailUrl());
        String displayName = person.getDisplayName();
        long id = person.getId();
        RecipientEntry recipientEntry = RecipientEntry.constructGeneratedEntry(displayName, "", thumbnailUri, id, true);
        entriesImmutableListBuilder.add(recipientEntry);
      }

      // people and entries are built from the same iteration order, so the two lists in the update
      // line up index by index.
      ImmutableList<JivePerson> persons = ImmutableList.copyOf(people);
      ImmutableList<RecipientEntry> entries = entriesImmutableListBuilder.build();

      localBus.post(new SearchPeopleUpdate(persons, entries));
    }
  }

  public void refreshParticipants(JivePerson author, List<JivePerson> participants) {
    this.author = author;
    this.participants = participants;
  }

  private Collection<JivePerson> removeParticipantsFromSearchResults(List<JivePerson> searchResults) {
    // Collections2.filter returns a live view, so the author and participants are read each time
    // it is iterated: once for results.count in performFiltering, and again when publishResults
    // builds its lists.
    return Collections2.filter(searchResults, new Predicate<JivePerson>() {
      @Override
      public boolean apply(@Nullable JivePerson input) {
        // remove the author from the search results list
        if (author != null && author.getId() == input.getId()) {
          return false;
        }

        // remove people who are already participants
        if (participants != null) {
          for (JivePerson person : participants) {
            // People are matched only by id, so a participant with a different object but the same
            // id is still removed.
            if (person.getId() == input.getId()) {
              return false;
            }
          }
        }

        // finally, return true for anyone who has passed the filter above
        return true;
      }
    });
  }

  /**
   * Captures the exception of a failed search, so that performFiltering() can rethrow it and report the error
   * through its results.
   */
  private class ErrorCapturingResponseHandler implements FutureCallback<JivePagedList<JivePerson>> {

    /**
     * Only JiveSDKException failures are kept, so for any other throwable the outcome depends on
     * what get() returns or throws.
     */
    private JiveSDKException exception;

    @Override
    public void onSuccess(@Nullable JivePagedList<JivePerson> jivePagedList) {
      // Nothing to be done, we just want to capture the exception
    }

    @Override
    public void onFailure(@Nullable Throwable throwable) {
      if (throwable instanceof JiveSDKException) {
        JiveSDKException e = (JiveSDKException)throwable;
        exception = e;
      }
    }

    public JiveSDKException getException() {
      return exception;
    }
  }

}
