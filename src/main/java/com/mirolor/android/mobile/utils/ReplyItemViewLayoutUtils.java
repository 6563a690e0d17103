package com.mirolor.android.mobile.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.logging.JiveLogger;

/**
 * ReplyItemViewLayoutUtils deals with setting position data on the ReplyItemViewLayout
 * and sending html toggle broadcasts for reply items
 */
public class ReplyItemViewLayoutUtils {

  private final String TAG = getClass().getName();
  private static ReplyItemViewLayoutUtils SINGLETON;
  private final IntentUtils intentUtils;

  ReplyItemViewLayoutUtils(Context applicationContext) {
    intentUtils = IntentUtils.getInstance(applicationContext);
  }

  /**
   * This is synchronized so that concurrent first calls create only one instance.
   */
  public static synchronized ReplyItemViewLayoutUtils getInstance(Context applicationContext) {
    if (SINGLETON == null) {
      // Only the application context from the first call is kept, so the singleton holds no
      // activity. Contexts passed in later calls are ignored.
      SINGLETON = new ReplyItemViewLayoutUtils(applicationContext.getApplicationContext());
    }
    return SINGLETON;
  }

  /**
   * Set the position tag on the view
   *
   * @param replyItemViewLayout whose position needs to be set
   * @param position            of the reply item in the dataset
   */
  public void setPositionTag(View replyItemViewLayout, int position) {
    replyItemViewLayout.setTag(R.id.tagname_position, position);
  }

  /**
   * Get the position tag from the view
   *
   * @param replyItemViewLayout to get the position value from
   * @return boxed int containing position of the ReplyItem base on replyItemViewLayout, null on failure
   */
  public Integer getPositionTag(View replyItemViewLayout) {
    Object tag = replyItemViewLayout.getTag(R.id.tagname_position);
    Integer position = null;
    // A missing tag (null) or a tag of another type is logged and yields null. Only the Integer
    // stored by setPositionTag passes.
    if (tag instanceof Integer) {
      position = (int) tag;
    } else {
      JiveLogger.GENERIC_LOGGER.e(TAG, "Position tag was not an Integer: " + tag);
    }
    return position;
  }

  /**
   * Send the appropriate toggle html broadcast to the ReplyItem based on the view
   *
   * @param replyItemViewLayout view carrying the position tag
   */
  public void sendToggleHtmlBroadcastIntent(View replyItemViewLayout) {
    Integer position = getPositionTag(replyItemViewLayout);
    // No broadcast is sent when the position tag is missing or is not an Integer.
    if (position != null) {
      Intent intent = intentUtils.getToggleReplyHtmlIntent(position);
      replyItemViewLayout.getContext().sendBroadcast(intent);
    }
  }
}
