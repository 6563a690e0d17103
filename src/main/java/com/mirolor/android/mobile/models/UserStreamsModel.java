package com.mirolor.android.mobile.models;

import android.content.Context;

import com.mirolor.android.mobile.GlobalBus;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.UserCache;
import com.mirolor.android.mobile.models.events.EventStreamSelectedIndexUpdate;
import com.mirolor.android.mobile.models.events.UserStreamsUpdate;
import com.mirolor.android.mobile.prefs.StatePrefs;
import com.mirolor.android.mobile.utils.StringUtils;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.JiveResource;
import com.mirolor.android.sdk.api.JiveStream;
import com.mirolor.android.sdk.api.JiveStreamList;
import com.google.common.util.concurrent.FutureCallback;
import com.squareup.otto.Produce;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Handles the retrieval of user streams and saving of the streams selected position in the list.
 * Other activity controllers use this model to get the streams.
 */
public class UserStreamsModel {

  /**
   * Stream ID saved for the "All Activity" entry at position 0.
   */
  protected static final long DEFAULT_STREAM_ID = 0;
  private static UserStreamsModel SINGLETON;

  Context context;
  GlobalBus globalBus;
  StatePrefs statePrefs;
  UserCache userCache;
  JiveConnectionIon connection;
  /**
   * Position in the stream name list: 0 is "All Activity", and n is filtered stream n-1.
   */
  private int selectedIndex = 0;
  private JiveStreamList userStreams;

  UserStreamsModel(Context context) {
    this.context = context;
    this.userCache = UserCache.getInstance(context);
    this.connection = JiveConnectionIon.getInstance(context);
    this.globalBus = GlobalBus.SINGLETON;
  }

  public static synchronized UserStreamsModel getInstance(Context context) {
    if (SINGLETON == null) {
      SINGLETON = new UserStreamsModel(context.getApplicationContext());
      // Registers on the bus and loads the preferences once, for the single shared instance.
      SINGLETON.initialize();
    }
    return SINGLETON;
  }

  public void initialize() {
    registerBus();
    statePrefs = StatePrefs.getInstance(context);
  }

  protected void registerBus() {
    globalBus.register(this);
  }

  @Override
  protected void finalize() throws Throwable {
    globalBus.unregister(this);
    super.finalize();
  }

  public void refreshUserStreams() {
    JivePerson currentUser = userCache.getUser();
    if (currentUser != null) {
      // No request is made and no update is posted unless a user is cached and the streams
      // resource allows GET.
      JiveResource userStreamResource = currentUser.getResource("streams");
      if (userStreamResource != null && userStreamResource.allowsGET()) {
        this.connection.getUserStreams(userStreamResource.getRefUrl(), getStreamListHandler());
      }
    }
  }

  /**
   * @return The raw JiveStreamList object holding all of the user's streams.
   */
  public JiveStreamList getUserStreams() {
    return userStreams;
  }

  public List<String> getStreamNames() {
    List<String> streamsArrayList = new ArrayList<String>();
    // "All Activity" always comes first, so each name's position is its filtered-stream index plus
    // 1.
    streamsArrayList.add(context.getResources().getString(R.string.stream_names_all_activity));

    if (getUserStreams() != null && getUserStreams().getFilteredStreams() != null) {
      addUserStreamNamesToList(streamsArrayList, getUserStreams().getFilteredStreams());
    }
    return streamsArrayList;
  }

  /**
   * @param streamIndexPosition The position of the stream name in the filter's stream name list.
   *                            This list has all of the streams names with the "All Activity"
   *                            entry at position 0, and the user's streams after that.
   * @return The streamID for the the position in the filter's stream name list. If the stream id
   * can not be found then null is returned.
   */
  @Nullable
  protected Long getStreamIDByStreamIndexPosition(int streamIndexPosition) {
    Long streamID = null;
    if (streamIndexPosition == 0) {
      streamID = DEFAULT_STREAM_ID;
    } else if (getUserStreams() != null) {
      int streamPositionInFilteredStreamsIndex = streamIndexPosition - 1;
      List<JiveStream> filteredStreams = getUserStreams().getFilteredStreams();
      if (filteredStreams != null && streamPositionInFilteredStreamsIndex < filteredStreams.size()) {
        JiveStream stream = filteredStreams.get(streamPositionInFilteredStreamsIndex);
        streamID = stream.getId();
      }
    }
    return streamID;
  }

  /**
   * @return The index/position in the filter's stream name list for the given stream id. If the
   * stream id can not be found, then the currently selected position is returned.
   */
  protected int getStreamIndexPositionByStreamID(long streamID) {
    int streamIndexPosition;
    if (DEFAULT_STREAM_ID == streamID) {
      streamIndexPosition = 0;
    } else if (getUserStreams() != null) {
      List<JiveStream> filteredStreams = getUserStreams().getFilteredStreams();
      if (filteredStreams != null) {
        for (int i = 0; i < filteredStreams.size(); i++) {
          // Positions are offset by one, so the first filtered stream gives position 1.
          if (streamID == filteredStreams.get(i).getId()) {
            return i + 1;
          }
        }
      }
      // An ID not in the list keeps the current selection.
      streamIndexPosition = selectedIndex;
    } else {
      streamIndexPosition = selectedIndex;
    }
    return streamIndexPosition;
  }

  /**
   * Otto calls producers when a subscriber registers, so new subscribers get the current streams
   * at once.
   */
  @Produce
  public UserStreamsUpdate produceUserStreamEvent() {
    return new UserStreamsUpdate(userStreams);
  }

  @Produce
  public EventStreamSelectedIndexUpdate produceSelectedIndexEvent() {
    return new EventStreamSelectedIndexUpdate(selectedIndex);
  }

  /**
   * Clears the state without posting any event.
   */
  public void reset() {
    userStreams = null;
    selectedIndex = 0;
  }

  /**
   * Stores the user's streams and posts them on the bus. It also restores the currently
   * selected stream's position in the stream list.
   */
  protected void setUserStreamsAndUpdateSelectedIndex(JiveStreamList streams) {
    this.userStreams = streams;

    long streamID = statePrefs.getSelectedStreamID();
    // The selected-index event is posted before the streams update. StreamModel saves an index it
    // cannot resolve yet and replays it when the streams arrive.
    int newSelectedIndex = getStreamIndexPositionByStreamID(streamID);
    setSelectedIndex(newSelectedIndex);

    globalBus.post(this.produceUserStreamEvent());
  }

  private void addUserStreamNamesToList(List<String> streamNamesList, List<JiveStream> streams) {
    for (JiveStream notificationStream : streams) {
      String name = notificationStream.getName();
      // A blank name falls back to the stream's name resource.
      if (StringUtils.isNullOrEmptyOrWhitespace(name)) {
        streamNamesList.add(context.getResources().getString(notificationStream.getNameResourceId()));
      } else {
        streamNamesList.add(name);
      }
    }
  }

  private FutureCallback<JiveStreamList> getStreamListHandler() {
    return new FutureCallback<JiveStreamList>() {
      @Override
      public void onSuccess(@Nullable JiveStreamList jiveStreamList) {
        // A null list is also stored. The selection then stays put unless the saved ID is the
        // default.
        setUserStreamsAndUpdateSelectedIndex(jiveStreamList);
      }

      @Override
      public void onFailure(@Nullable Throwable throwable) {
        // Errors are ignored.
      }
    };
  }

  /* Stream Selection State */

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public void setSelectedIndex(int index) {
    // Posts only on an actual change, so setting the same index twice sends one event.
    if (selectedIndex != index) {
      selectedIndex = index;
      globalBus.post(this.produceSelectedIndexEvent());
    }
  }

  /**
   * Saves the stream ID for the currently selected stream in the preferences.
   */
  public void saveSelectedIndex() {
    // A position with no matching stream yields a null ID, which is passed to the preferences as
    // is.
    Long streamID = getStreamIDByStreamIndexPosition(this.selectedIndex);
    statePrefs.setSelectedStreamID(streamID);
  }

}
