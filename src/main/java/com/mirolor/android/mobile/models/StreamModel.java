package com.mirolor.android.mobile.models;

import com.mirolor.android.mobile.GlobalBus;
import com.mirolor.android.mobile.StreamViewMode;
import com.mirolor.android.mobile.models.events.EventStreamError;
import com.mirolor.android.mobile.models.events.EventStreamSelectedIndexUpdate;
import com.mirolor.android.mobile.models.events.EventStreamUpdate;
import com.mirolor.android.mobile.models.events.UserStreamsUpdate;
import com.mirolor.android.sdk.api.JiveActivityList;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.JiveStream;
import com.mirolor.android.sdk.api.JiveStreamList;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.google.common.util.concurrent.FutureCallback;
import com.squareup.otto.Subscribe;

import javax.annotation.Nullable;

/**
 * Handles stream requests.  Responsible for business logic and state tracking related to requests.
 */
public class StreamModel implements IStreamModel {
  private GlobalBus globalBus;
  private JiveConnectionIon connection;
  private JiveActivityList jiveActivityList;
  private StreamRefreshStateModel refreshStateModel;

  private boolean isAppending;
  private boolean isEmpty;
  private boolean shouldDisplayError;
  /**
   * Holds a filtered-stream index that was selected before the stream list arrived, so
   * updateUserStreams can replay it.
   */
  private Integer savedIndex;
  private Integer selectedIndex;
  private JiveStreamList streamList;

  /* Used to ignore callbacks from requests that have been superseded. */
  private int serialNumber;
  /* Cancels the outstanding request when a new one is added. */
  private SingleOutstandingRequestFacilitator requestFacilitator;

  public StreamModel(GlobalBus globalBus, JiveConnectionIon connection,
                     StreamRefreshStateModel refreshStateModel,
                     SingleOutstandingRequestFacilitator requestFacilitator) {
    this.requestFacilitator = requestFacilitator;
    serialNumber = 0;
    this.globalBus = globalBus;
    this.connection = connection;
    this.refreshStateModel = refreshStateModel;

    this.isEmpty = true;
    this.globalBus.register(this);
  }

  @Override
  public void destroy() {
    this.globalBus.unregister(this);
  }

  @Subscribe
  public void selectedIndexUpdate(EventStreamSelectedIndexUpdate eventUserStreamSelectedIndex) {
    Integer index = eventUserStreamSelectedIndex.index;
    // Position 0 is "All Activity". Positive positions are shifted down by one to index the
    // filtered streams, and negative ones are ignored.
    if (index == 0) {
      this.selectedIndex = null;
      this.refreshStream(StreamViewMode.ACTIVITY);
    } else if (index > 0) {
      selectFilteredStream(index - 1);
    }
  }

  /**
   * Refreshes the current stream.
   */
  @Override
  public void refreshStream(StreamViewMode viewMode) {
    /*
      * No selected index means "All Activity", which is loaded from the
      * global stream instead of a filtered stream.
      */
    if (this.selectedIndex == null) {
      /* Start over with a fresh list. */
      this.jiveActivityList = null;
      // Building the callback increments the serial number, so this request becomes the current
      // one and earlier callbacks stop updating the list.
      requestFacilitator.cancelAndReplacePendingFuture(
          connection.getAllActivityStream(getFullRefreshCallback(EventStreamUpdate.Type.SCROLLS_TO_TOP, incrementSerialNumber()))
      );
    } else {

      selectFilteredStream(this.selectedIndex);
    }
  }

  /**
   * Appends an older page of the current stream.
   */
  @Override
  public void appendOlderStream(StreamViewMode viewMode) {
    // Blocks hasLoadNextUrl until this request's callback finishes, so only one older-page request
    // is pending. This requires a list to have been loaded.
    this.isAppending = true;
    String url = this.jiveActivityList.getOlderActivitiesUrl();
    requestFacilitator.cancelAndReplacePendingFuture(
        connection.getActivityStream(
            url, getFullRefreshCallback(EventStreamUpdate.Type.DOES_NOT_SCROLL, incrementSerialNumber())
        )
    );
  }

  /**
   * Pre-increment: the first request gets 1, because the field starts at 0.
   */
  private int incrementSerialNumber() {
    return ++serialNumber;
  }

  @Override
  public boolean hasLoadNextUrl(StreamViewMode viewMode) {
    return (!this.isAppending && this.jiveActivityList != null
        && this.jiveActivityList.getOlderActivitiesUrl() != null);
  }

  @Override
  public boolean hasLoadPreviousUrl(StreamViewMode viewMode) {
    return false;
  }

  /**
   * Loads the filtered stream at the given index.
   */
  public void selectFilteredStream(int index) {
    // Clearing the list makes the next response replace the contents instead of appending to them.
    this.jiveActivityList = null;
    selectedIndex = index;

    // If the streams are not known yet or the index is out of range, the index is saved and
    // retried on the next streams update.
    if (streamList != null && streamList.getFilteredStreams() != null
        && streamList.getFilteredStreams().size() > index) {
      String url = streamList.getFilteredStreams().get(index).getActivityUrl();
      requestFacilitator.cancelAndReplacePendingFuture(
          connection.getActivityStream(url, getFullRefreshCallback(EventStreamUpdate.Type.SCROLLS_TO_TOP, incrementSerialNumber()))
      );
    } else {
      /* Wait for the stream to be initialized before loading stream */
      savedIndex = index;
    }
  }

  @Subscribe
  public void updateUserStreams(UserStreamsUpdate update) {
    this.streamList = update.streamList;

    if (this.savedIndex != null) {
      // This retries only once: if the new list still lacks the index, selectFilteredStream saves
      // it again and the next line drops it.
      this.selectFilteredStream(savedIndex);
      savedIndex = null;
    }
  }

  /**
   * @param type How the stream should scroll in response to this update.
   */
  private FutureCallback<JiveActivityList> getFullRefreshCallback(final EventStreamUpdate.Type type,
                                                                  final int serialNumber) {
    // These run when a request starts, not when it completes. Each creation is balanced by exactly
    // one onFinish, so the refresh count returns to zero.
    shouldDisplayError = false;
    isEmpty = true;
    refreshStateModel.startStreamRefresh();
    return new FutureCallback<JiveActivityList>() {
      @Override
      public void onSuccess(@Nullable JiveActivityList jiveActivityList) {
        StreamModel.this.shouldDisplayError = false;
        // Stale responses are dropped, but onFinish still runs so the refresh count stays
        // balanced.
        if (serialNumber == StreamModel.this.serialNumber) { /* Update if most recent request. */
          updateActivityList(jiveActivityList, type);
        }
        onFinish();
      }

      @Override
      public void onFailure(@Nullable Throwable throwable) {
        // Only SDK errors set the error flag and post an event; other failures just end the
        // refresh. The event's flag is true for appends (DOES_NOT_SCROLL).
        if (throwable instanceof JiveSDKException) {
          JiveSDKException exception = (JiveSDKException) throwable;
          StreamModel.this.shouldDisplayError = true;
          globalBus.post(new EventStreamError(exception, type == EventStreamUpdate.Type.DOES_NOT_SCROLL));
        }
        onFinish();
      }

      private void onFinish() {
        refreshStateModel.endStreamRefresh();
        StreamModel.this.isAppending = false;
      }
    };
  }

  private void updateActivityList(JiveActivityList jiveActivityList, EventStreamUpdate.Type type) {
    // A null list means a full refresh whose response replaces the list. Otherwise the page is
    // appended to the list already loaded.
    if (this.jiveActivityList == null) {
      this.jiveActivityList = jiveActivityList;
    } else {
      this.jiveActivityList.appendOlderActivityList(jiveActivityList);
    }

    // Emptiness is judged on the filtered activities of the whole accumulated list.
    isEmpty = this.jiveActivityList.getFilteredActivityList().size() == 0;

    globalBus.post(
        new EventStreamUpdate(this.jiveActivityList, StreamViewMode.ACTIVITY, type, isEmpty)
    );
  }

  /**
   * @return True after a request failed with an SDK error; false again once a new request starts
   * or a request succeeds.
   */
  @Override
  public boolean shouldDisplayError(StreamViewMode viewMode) {
    return shouldDisplayError;
  }

  /**
   * @return If the stream is empty and there is no error, so the view should show the empty state.
   */
  @Override
  public boolean shouldDisplayEmpty(StreamViewMode streamViewMode) {
    return isEmpty && !shouldDisplayError;
  }

  @Override
  public boolean isRefreshing() {
    return requestFacilitator.isRunning();
  }
}
