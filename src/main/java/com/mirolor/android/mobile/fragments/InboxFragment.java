/*
 * Shows the inbox by hosting one child StreamViewFragment whose mode, INBOX_UNREAD or INBOX_ALL,
 * follows the unreadOnly flag. The flag is read from StatePrefs when the fragment attaches. It is
 * written back on pause and whenever setUnreadOnly changes it, so the chosen tab carries over to
 * later instances. The child is created once the view exists and is replaced when the flag
 * changes, but only while canUpdateInboxContent shows that a view is present. refresh forwards to
 * whichever child currently holds the tag.
 */
package com.mirolor.android.mobile.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.StreamViewMode;
import com.mirolor.android.mobile.interfaces.IRefreshListener;
import com.mirolor.android.mobile.models.InboxModel;
import com.mirolor.android.mobile.prefs.StatePrefs;
import com.mirolor.android.mobile.utils.AnalyticsUtils;

public class InboxFragment extends JiveFragment implements IRefreshListener {
    /**
     * The same tag is used to place the child and to find it again in refresh, so both uses must
     * stay in step.
     */
    private static String INBOX_FRAGMENT = "inboxFragment";
    /**
     * True only between onViewCreated and onDestroyView, so setUnreadOnly never swaps the child
     * while there is no inboxContent container to put it in.
     */
    private boolean canUpdateInboxContent;
    protected InboxModel inboxModel;
    protected StatePrefs statePrefs;
    protected boolean unreadOnly;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inboxModel = InboxModel.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inbox, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        canUpdateInboxContent = true;
        updateInboxContent();
    }

    @Override
    public void onDestroyView() {
        canUpdateInboxContent = false;
        super.onDestroyView();
    }

    private void updateInboxContent() {
        StreamViewMode mode;

        if (unreadOnly) {
            mode = StreamViewMode.INBOX_UNREAD;
        } else {
            mode = StreamViewMode.INBOX_ALL;
        }

        final Bundle argumentsBundle = new Bundle();
        // The mode travels as its enum ordinal, so whoever reads "streamViewModeOrdinal" must map
        // it back through the same StreamViewMode ordering.
        argumentsBundle.putInt("streamViewModeOrdinal", mode.ordinal());

        StreamViewFragment streamViewFragment = new StreamViewFragment();
        streamViewFragment.setArguments(argumentsBundle);
        // replace rather than add means a flag change swaps the single child under the same tag
        // instead of stacking a second one; commitAllowingStateLoss lets the swap run even after
        // state has been saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.inboxContent, streamViewFragment, INBOX_FRAGMENT)
                .commitAllowingStateLoss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // onAttach runs before onViewCreated, so the restored flag is already in place when the
        // first updateInboxContent picks the mode.
        trySetStatePrefs(activity);
        restoreInboxTabPosition();
    }

    @Override
    public void onPause() {
        saveInboxTabPosition();
        super.onPause();
    }

    @Override
    public void refresh() {
        Fragment currentStreamFragment = getChildFragmentManager().findFragmentByTag(INBOX_FRAGMENT);
        if (currentStreamFragment instanceof IRefreshListener) {
            IRefreshListener listener = (IRefreshListener) currentStreamFragment;
            listener.refresh();
        }
    }

    protected void trySetStatePrefs(Activity activity) {
        // Prefs are fetched only once; if the activity is null, statePrefs stays null and both
        // save and restore do nothing.
        if (statePrefs == null && activity != null) {
            statePrefs = StatePrefs.getInstance(activity);
        }
    }

    protected void saveInboxTabPosition() {
        if (statePrefs != null) {
            statePrefs.setSelectedUnreadInbox(unreadOnly);
        }
    }

    protected void restoreInboxTabPosition() {
        if (statePrefs != null) {
            unreadOnly = statePrefs.getSelectedUnreadInbox();
        }
    }

    @Override
    protected AnalyticsUtils.ScreenType getAnalyticsScreenType() {
        return AnalyticsUtils.ScreenType.INBOX;
    }

    public void setUnreadOnly(boolean unreadOnly) {
        // Setting the value it already has is a no-op, so picking the current tab again neither
        // writes prefs nor rebuilds the child.
        if (this.unreadOnly != unreadOnly) {
            this.unreadOnly = unreadOnly;
            saveInboxTabPosition();
            if (canUpdateInboxContent) {
                updateInboxContent();
            }
        }
    }
}
