/*
 * Hands out stream models by view mode: activity mode gets a new StreamModel on each call, both
 * inbox modes share one InboxModel, and the factory itself is one lazily created, process-wide
 * instance.
 */
package com.mirolor.android.mobile.models;

import android.content.Context;

import com.mirolor.android.mobile.GlobalBus;
import com.mirolor.android.mobile.StreamViewMode;
import com.mirolor.android.sdk.api.JiveConnectionIon;

/**
 * Creates stream models based on the view mode.
 */
public class StreamModelFactory {
  private static StreamModelFactory SINGLETON;
  private final InboxModel inboxModel;
  private final GlobalBus globalBus;
  private final StreamRefreshStateModel refreshStateModel;

  StreamModelFactory(Context context) {
    this.refreshStateModel = StreamRefreshStateModel.SINGLETON;
    this.inboxModel = InboxModel.getInstance(context);
    this.globalBus = GlobalBus.SINGLETON;
  }

  public static synchronized StreamModelFactory getInstance(Context context) {
    if (SINGLETON == null) {
      // Only the first call constructs the factory, from the application context; later calls
      // ignore their context argument.
      SINGLETON = new StreamModelFactory(context.getApplicationContext());
    }
    return SINGLETON;
  }

  public IStreamModel createModel(Context context, StreamViewMode viewMode) {
    IStreamModel model = null;
    switch(viewMode) {
      case ACTIVITY:
        // Each StreamModel registers on the bus when built, so the caller must call destroy on it
        // when done.
        model = new StreamModel(globalBus, JiveConnectionIon.getInstance(context), refreshStateModel,
            new SingleOutstandingRequestFacilitator());
        break;
      case INBOX_UNREAD:
      case INBOX_ALL:
        model = inboxModel;
        break;
    }
    // Null for any mode not listed above.
    return model;
  }
}
