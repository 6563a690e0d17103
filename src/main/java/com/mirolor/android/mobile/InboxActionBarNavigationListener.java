/*
 * Maps an action bar drop-down with two entries, all and unread, to the inbox fragment's
 * unread-only filter. It asks the inbox model to refresh the unread inbox when the user switches
 * to the unread entry.
 */
package com.mirolor.android.mobile;

import android.app.ActionBar;
import android.content.Context;

import com.mirolor.android.mobile.fragments.InboxFragment;
import com.mirolor.android.mobile.models.InboxModel;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class InboxActionBarNavigationListener
    implements ActionBar.OnNavigationListener {
  private static final int ALL_POSITION = 0;
  private static final int UNREAD_POSITION = 1;
  @Nonnull
  private final Context context;
  @Nonnull
  private final InboxModel inboxModel;
  public InboxFragment inboxFragment;
  Integer lastPosition;

  public InboxActionBarNavigationListener(@Nonnull Context context,
                                          @Nonnull InboxModel inboxModel) {
    this.context = context;
    this.inboxModel = inboxModel;
  }

  /**
   * The list order must match ALL_POSITION and UNREAD_POSITION, and both titles are formatted with
   * the same unread count.
   */
  public List<String> getInboxDisplayNames(@Nonnull String unreadCount) {
    List<String> inboxDisplayNames = new ArrayList<String>(2);

    String all = context
        .getString(R.string.inbox_drop_down_all_title_format, unreadCount);
    inboxDisplayNames.add(all);

    String unread = context
        .getString(R.string.inbox_drop_down_unread_title_format, unreadCount);
    inboxDisplayNames.add(unread);

    return inboxDisplayNames;
  }

  public int getNavigationItemIndex(boolean isUnreadOnly) {
    if (isUnreadOnly) {
      return UNREAD_POSITION;
    } else {
      return ALL_POSITION;
    }
  }

  @Override
  public boolean onNavigationItemSelected(int itemPosition, long itemId) {
    boolean unreadOnly = (UNREAD_POSITION == itemPosition);
    // There is no refresh on the first selection, while lastPosition is still null, or when unread
    // is selected again.
    if (lastPosition != null && itemPosition != lastPosition &&
        unreadOnly) {
      inboxModel.refreshUnreadInbox();
    }
    lastPosition = itemPosition;
    if (inboxFragment != null) {
      inboxFragment.setUnreadOnly(unreadOnly);
    }
    // Returning false reports the event to the action bar as not handled.
    return false;
  }
}
