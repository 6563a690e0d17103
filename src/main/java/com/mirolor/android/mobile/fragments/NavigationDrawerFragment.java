/*
 * Drawer that shows the navigation menu and a footer list; tapping a footer row slides in a
 * CreationDrawerFragment in the same drawer frame and puts it on the back stack. The menu adapter
 * is redrawn when an inbox unread-count event arrives on GlobalBus or when an avatar-updated
 * broadcast arrives. Both subscriptions are made in onResume and dropped in onPause, so they are
 * live only while the fragment is resumed. Models are taken from the activity in onAttach and used
 * in onViewCreated to start refreshing the unread count and the avatar.
 */
package com.mirolor.android.mobile.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mirolor.android.mobile.DrawerItemClickListener;
import com.mirolor.android.mobile.GlobalBus;
import com.mirolor.android.mobile.JiveApplication;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.UserCache;
import com.mirolor.android.mobile.adapters.NavigationFooterAdapter;
import com.mirolor.android.mobile.adapters.NavigationMenuAdapter;
import com.mirolor.android.mobile.models.InboxModel;
import com.mirolor.android.mobile.models.events.InboxUnreadCountUpdate;
import com.mirolor.android.mobile.utils.AnalyticsUtils;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.squareup.otto.Subscribe;

public class NavigationDrawerFragment extends JiveDrawerFragment {
    private UserCache userCache;
    private InboxModel inboxModel;
    private ListView navigationDrawerMenu;
    private ListView navigationFooter;
    /**
     * Shared listener instance, so every drawer menu uses the same click handling.
     */
    private final DrawerItemClickListener drawerItemClickListener = DrawerItemClickListener.SINGLETON;
    private final NavigationFooterAdapter navigationFooterAdapter = new NavigationFooterAdapter();
    private NavigationMenuAdapter navigationMenuAdapter;
    private final GlobalBus globalBus = GlobalBus.SINGLETON;
    private IntentFilter updateAvatarFilter;

    /**
     * Touches navigationMenuAdapter, which is set in onViewCreated; the receiver is registered
     * only in onResume, which comes after the view is created.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            navigationMenuAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        userCache = UserCache.getInstance(activity);
        inboxModel = InboxModel.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views
        navigationFooter = (ListView) view.findViewById(R.id.navigationFooter);
        navigationDrawerMenu = (ListView) view.findViewById(R.id.navigationDrawerMenu);

        // Set adapters
        navigationMenuAdapter = new NavigationMenuAdapter(getActivity());
        // Starts the unread-count and avatar refreshes; the menu is redrawn by the bus and
        // broadcast handlers below, which only listen between onResume and onPause.
        inboxModel.refreshUnreadInbox();
        userCache.updateAvatar();
        navigationDrawerMenu.setAdapter(navigationMenuAdapter);
        navigationDrawerMenu.setOnItemClickListener(drawerItemClickListener);
        navigationFooter.setAdapter(navigationFooterAdapter);
        navigationFooter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The same slide animations serve both the forward change and the back-stack pop,
                // and addToBackStack lets Back return to this menu.
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim
                                .slide_in_left, R.anim
                                .slide_out_left)
                        .replace(R.id.frameNavigationDrawer, new CreationDrawerFragment(),
                                "streamDrawerMenuFragmentTag")
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        });
    }

    @Override
    public Animation.AnimationListener getAnimationListener() {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation may end after the fragment has left its activity, so the listener
                // call is skipped when there is no activity or application.
                if ((getActivity() != null) && (getActivity().getApplication() != null)) {
                    ((JiveApplication)getActivity().getApplication()).getListener().streamDrawerHidCreate();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }

    @Override
    public void onPause() {
        // Undoes both registrations made in onResume, so neither the receiver nor the bus
        // subscriber stays active past the resumed state.
        getActivity().unregisterReceiver(updateReceiver);
        globalBus.unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        globalBus.register(this);

        // A new filter for the avatar-updated action is built on every resume and paired with the
        // receiver through IntentUtils.
        updateAvatarFilter = new IntentFilter("com.mirolor.android.mobile.AVATAR_UPDATED");
        IntentUtils.registerAppReceiver(getActivity(), updateReceiver, updateAvatarFilter);
    }

    /**
     * Otto calls this for each InboxUnreadCountUpdate while the fragment is registered, which
     * redraws the menu with the new count.
     */
    @Subscribe
    public void inboxReadCountUpdated(InboxUnreadCountUpdate event) {
        navigationMenuAdapter.notifyDataSetChanged();
    }

    @Override
    protected AnalyticsUtils.ScreenType getAnalyticsScreenType() {
        // Null turns off analytics tracking for the drawer.
        return null;
    }
}
