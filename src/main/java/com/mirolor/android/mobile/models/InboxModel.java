/*
 * Keeps two inbox lists, all items and unread items, each with its own state, loads them through
 * the connection and announces the results on the global bus. Each load bumps the mode's serial
 * number and replaces its pending request, so only the latest answer changes the list. Appends
 * join an older page onto the current list. The unread count comes from the inbox answers and is
 * posted only when it changes.
 */
package com.mirolor.android.mobile.models;

import android.content.Context;

import com.mirolor.android.mobile.GlobalBus;
import com.mirolor.android.mobile.StreamViewMode;
import com.mirolor.android.mobile.models.events.EventStreamError;
import com.mirolor.android.mobile.models.events.EventStreamUpdate;
import com.mirolor.android.mobile.models.events.InboxUnreadCountUpdate;
import com.mirolor.android.mobile.prefs.GcmPrefs;
import com.mirolor.android.mobile.prefs.StatePrefs;
import com.mirolor.android.sdk.api.JiveActivityList;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.api.types.TypeUtils;
import com.google.common.base.Joiner;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * The signed-in user's inbox, all of it or its unread part, and the unread count. Shared by the
 * whole app: destroying it does nothing, reset forgets everything. Updates go out on the GlobalBus.
 */
public class InboxModel implements IStreamModel {

  /**
   * Query shared by both modes: collapsed inbox entries limited to the inbox types joined by
   * commas. The unread mode adds a second filter.
   */
  private static final String INBOX_URL = "/api/core/v3/inbox?collapse=true&filter=type("
      + Joiner.on(',').join(TypeUtils.getInboxTypes()) + ")";

  /**
   * Created on the first getInstance call, under that method's lock.
   */
  private static InboxModel SINGLETON;

  private final Context context;
  private final GlobalBus globalBus = GlobalBus.SINGLETON;
  private final StreamRefreshStateModel refreshStateModel = StreamRefreshStateModel.SINGLETON;

  /** The state of one inbox mode. */
  private static class ModeState {
    /**
     * Null until the first successful load; appends grow it in place.
     */
    JiveActivityList list;
    boolean isAppending;
    /**
     * Starts true, so a mode that has not loaded yet counts as empty.
     */
    boolean isEmpty = true;
    boolean shouldDisplayError;
    /**
     * Incremented by each load; an answer whose number is no longer current is ignored.
     */
    int serialNumber;
    final SingleOutstandingRequestFacilitator requestFacilitator = new SingleOutstandingRequestFacilitator();
  }

  private final Map<StreamViewMode, ModeState> states = new EnumMap<StreamViewMode, ModeState>(StreamViewMode.class);
  private int unreadInboxCount;

  private InboxModel(Context context) {
    this.context = context;
    // Fills both mode states; every other method looks them up without a null check.
    reset();
  }

  public static synchronized InboxModel getInstance(Context context) {
    if (SINGLETON == null) {
      // The application context is kept, so no activity is held for the life of the shared
      // instance.
      SINGLETON = new InboxModel(context.getApplicationContext());
    }
    return SINGLETON;
  }

  private JiveConnectionIon connection() {
    return JiveConnectionIon.getInstance(context);
  }

  public int getUnreadInboxCount() {
    return unreadInboxCount;
  }

  /**
   * Reloads the unread inbox and its count; null when nobody is signed in. The future completes
   * after the update was posted.
   */
  @Nullable
  public ListenableFuture<JiveActivityList> refreshUnreadInbox() {
    if (!StatePrefs.getInstance(context).isLoggedIn()) {
      return null;
    }
    return load(StreamViewMode.INBOX_UNREAD, INBOX_URL + "&filter=unread", false);
  }

  /** Forgets the lists and the count and cancels the requests, as at sign-out. */
  public void reset() {
    for (ModeState state : states.values()) {
      // Pending requests of the old states are cancelled before those states are dropped. In the
      // constructor the map is still empty, so nothing runs here.
      state.requestFacilitator.cancelAndReplacePendingFuture(null);
    }
    states.put(StreamViewMode.INBOX_ALL, new ModeState());
    states.put(StreamViewMode.INBOX_UNREAD, new ModeState());
    unreadInboxCount = 0;
  }

  @Override
  public void refreshStream(StreamViewMode mode) {
    // Any mode other than INBOX_UNREAD loads the full inbox.
    if (mode == StreamViewMode.INBOX_UNREAD) {
      refreshUnreadInbox();
    } else {
      load(StreamViewMode.INBOX_ALL, INBOX_URL, false);
    }
  }

  @Override
  public void appendOlderStream(StreamViewMode mode) {
    // Callers may append only once a list is loaded, as hasLoadNextUrl checks, because state.list
    // is dereferenced here.
    ModeState state = states.get(mode);
    state.isAppending = true;
    load(mode, state.list.getOlderActivitiesUrl(), true);
  }

  private ListenableFuture<JiveActivityList> load(final StreamViewMode mode, String url, final boolean append) {
    final ModeState state = states.get(mode);
    // Each request keeps the number it was started with. If a second load starts, the counter
    // becomes 2, the first answer's 1 no longer matches, and that answer is dropped.
    final int serialNumber = ++state.serialNumber;
    final SettableFuture<JiveActivityList> result = SettableFuture.create();
    // A new load clears the error shown for the previous one.
    state.shouldDisplayError = false;
    // Paired with endStreamRefresh in onFinish, which runs on success and on failure.
    refreshStateModel.startStreamRefresh();
    state.requestFacilitator.cancelAndReplacePendingFuture(connection().getActivityStream(url, new FutureCallback<JiveActivityList>() {
      @Override
      public void onSuccess(@Nullable JiveActivityList list) {
        // A stale or null answer still ends the refresh and completes the future, but leaves the
        // list untouched.
        if (serialNumber == state.serialNumber && list != null) {
          update(mode, state, list, append);
        }
        onFinish();
        result.set(list);
      }

      @Override
      public void onFailure(Throwable t) {
        // Only SDK errors are shown and posted; other failures only fail the returned future.
        if (t instanceof JiveSDKException) {
          state.shouldDisplayError = true;
          globalBus.post(new EventStreamError((JiveSDKException) t, append));
        }
        onFinish();
        result.setException(t);
      }

      private void onFinish() {
        refreshStateModel.endStreamRefresh();
        state.isAppending = false;
      }
    }));
    return result;
  }

  private void update(StreamViewMode mode, ModeState state, JiveActivityList list, boolean append) {
    // An append with no current list, as after reset, is treated as a fresh list.
    if (append && state.list != null) {
      state.list.appendOlderActivityList(list);
    } else {
      state.list = list;
      if (mode == StreamViewMode.INBOX_UNREAD) {
        // Only fresh unread lists record their newest item time; appended older pages do not.
        GcmPrefs.getInstance(context).setLastRetrievedUnreadInboxItemTime(list.getNewestItemTimeStamp());
      }
    }
    // Emptiness is judged on the filtered list, so a list holding only filtered-out items counts
    // as empty.
    state.isEmpty = state.list.getFilteredActivityList().isEmpty();
    // Fresh loads ask the view to scroll to the top; appends keep the scroll position.
    globalBus.post(new EventStreamUpdate(state.list, mode,
        append ? EventStreamUpdate.Type.DOES_NOT_SCROLL : EventStreamUpdate.Type.SCROLLS_TO_TOP, state.isEmpty));
    // Answers from either mode can update the count; an unchanged count posts nothing.
    if (list.isInbox() && list.getUnreadCount() != unreadInboxCount) {
      unreadInboxCount = list.getUnreadCount();
      globalBus.post(new InboxUnreadCountUpdate(unreadInboxCount));
    }
  }

  @Override
  public boolean isRefreshing() {
    return isRefreshing(StreamViewMode.INBOX_ALL) || isRefreshing(StreamViewMode.INBOX_UNREAD);
  }

  /** Whether a load of the mode's list is running. */
  public boolean isRefreshing(StreamViewMode mode) {
    return states.get(mode).requestFacilitator.isRunning();
  }

  @Override
  public boolean hasLoadPreviousUrl(StreamViewMode mode) {
    // Only older pages can be loaded; there is never a link to newer items.
    return false;
  }

  @Override
  public boolean hasLoadNextUrl(StreamViewMode mode) {
    ModeState state = states.get(mode);
    // False while an append runs, so the same page cannot be appended twice at once.
    return !state.isAppending && state.list != null && state.list.getOlderActivitiesUrl() != null;
  }

  @Override
  public boolean shouldDisplayEmpty(StreamViewMode mode) {
    ModeState state = states.get(mode);
    // An error takes precedence over the empty message.
    return state.isEmpty && !state.shouldDisplayError;
  }

  @Override
  public boolean shouldDisplayError(StreamViewMode mode) {
    return states.get(mode).shouldDisplayError;
  }

  /** Shared by every screen, so it stays. */
  @Override
  public void destroy() {
  }
}
