/*
 * Hosts a drawer layout whose navigation drawer picks which content fragment fills the shared
 * frameContent area: the activity stream, the inbox, the profile, or a people, content or places
 * search. After bootstrap completes, initModelAndViews picks the starting mode from the launching
 * intent or saved preferences. It then configures the action bar, drawer and content, and
 * subscribes to the shared click listeners and the global bus. Drawer clicks and stream-update bus
 * events go through refreshActionBarWithSelectedState. Inbox bus events and stream broadcasts
 * rebuild only the action bar list navigation. The ignoreEvents flag, set in onSaveInstanceState
 * and cleared in onResume, makes drawer clicks and stream-update events do nothing in between.
 */
package com.mirolor.android.mobile.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import com.mirolor.android.mobile.CreationItemClickListener;
import com.mirolor.android.mobile.DrawerItemClickListener;
import com.mirolor.android.mobile.GlobalBus;
import com.mirolor.android.mobile.InboxActionBarNavigationListener;
import com.mirolor.android.mobile.JiveApplication;
import com.mirolor.android.mobile.JiveMobileConstants;
import com.mirolor.android.mobile.NavigationMenuIndex;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.StreamViewMode;
import com.mirolor.android.mobile.StreamsActionBarNavigationListener;
import com.mirolor.android.mobile.fragments.ContentSearchFragment;
import com.mirolor.android.mobile.fragments.CreationDrawerFragment;
import com.mirolor.android.mobile.fragments.InboxFragment;
import com.mirolor.android.mobile.fragments.JiveDrawerFragment;
import com.mirolor.android.mobile.fragments.JiveFragment;
import com.mirolor.android.mobile.fragments.NavigationDrawerFragment;
import com.mirolor.android.mobile.fragments.PeopleSearchFragment;
import com.mirolor.android.mobile.fragments.PlacesSearchFragment;
import com.mirolor.android.mobile.fragments.ProfileViewFragment;
import com.mirolor.android.mobile.fragments.SearchFragment;
import com.mirolor.android.mobile.fragments.StreamViewFragment;
import com.mirolor.android.mobile.interfaces.IRefreshListener;
import com.mirolor.android.mobile.models.InboxModel;
import com.mirolor.android.mobile.models.UserStreamsModel;
import com.mirolor.android.mobile.models.events.InboxUnreadCountUpdate;
import com.mirolor.android.mobile.models.events.UserStreamsUpdate;
import com.mirolor.android.mobile.utils.ActivityUtils;
import com.mirolor.android.mobile.utils.DisplayUtils;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.sdk.api.types.ItemType;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * This is basically the activity which represents the "streams" view of the
 * application.
 * 
 */
public class MainActivity extends JiveActivityBase {
	
	/**
	 * Tag under which the current content fragment is placed in frameContent;
	 * onOptionsItemSelected looks it up to forward a refresh.
	 */
	public static final String STREAM_FRAGMENT_TAG = "streamFragmentTag";
	/**
	 * Tag of the fragment in frameNavigationDrawer; the drawer toggle checks whether the fragment
	 * under it is currently a CreationDrawerFragment.
	 */
	public static final String STREAM_DRAWER_MENU_FRAGMENT_TAG = "streamDrawerMenuFragmentTag";
	
	/**
	 * These are shared instances, so the observers added to them in initModelAndViews are deleted
	 * again in onDestroy.
	 */
	private final CreationItemClickListener creationItemClickListener = CreationItemClickListener.SINGLETON;
	private final DrawerItemClickListener drawerItemClickListener = DrawerItemClickListener.SINGLETON;
	private final GlobalBus globalBus = GlobalBus.SINGLETON;

	private DrawerItemClickObserver drawerItemClickObserver = new DrawerItemClickObserver();
	private CreationItemClickObserver creationItemClickObserver = new CreationItemClickObserver();

	// private members
	/** UI components **/
	protected DrawerLayout drawerLayout;
	private JiveActionBarDrawerToggle drawerToggle;

	/** UI state **/
	private boolean ignoreEvents;
	/**
	 * Mode currently shown. It starts null, so the first setupContent call never matches it and
	 * always builds a fragment.
	 */
	private NavigationMenuIndex selectedNavigationMenuIndex;
	/**
	 * Non-null only while the ACTIVITY fragment is the current content; refreshActionBarMenuItems
	 * uses this to decide whether to build the stream list.
	 */
	private StreamViewFragment streamViewFragment;

	/** Utilities **/
	private ActivityUtils activityUtils;
	private NotificationManager notificationManager;
	private DisplayUtils displayUtils;

	
	/** String **/
	private String hostInbox;
	
	/** Filters and receivers **/
	private IntentFilter streamsUpdateFilter;
	private BroadcastReceiver streamsUpdateReceiver;
	private IntentFilter searchStatusFilter;
	private BroadcastReceiver searchStatusReceiver;


	// protected members
	protected StreamsActionBarNavigationListener streamsActionBarNavigationListener;
	protected InboxActionBarNavigationListener inboxActionBarNavigationListener;


	private InboxModel inboxModel;
	private UserStreamsModel streamModel;

	/**
	 * Only finds views and creates helpers and receiver objects here; the models, views and
	 * listeners are wired up in onBootStrapComplete.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.stream_activity);

		inboxModel = InboxModel.getInstance(this);
		streamModel = UserStreamsModel.getInstance(this);
		streamsActionBarNavigationListener = StreamsActionBarNavigationListener.getInstance(getApplicationContext());

		inboxActionBarNavigationListener = new InboxActionBarNavigationListener(
				this, inboxModel);

		drawerLayout = (DrawerLayout) findViewById(R.id.rootDrawerLayout);

		drawerToggle = new JiveActionBarDrawerToggle(this, drawerLayout);

		activityUtils = new ActivityUtils(this);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		displayUtils = new DisplayUtils(this);
		
		hostInbox = getResources().getString(R.string.host_inbox);

		this.setupStreamsUpdateReceiver();
		this.setupSearchStatusReceiver();

		// initModelAndViews runs from onBootStrapComplete, once bootstrapping is done.
		bootStrapIfNecessary();
	}

	@Override
	protected void onBootStrapComplete() {
		initModelAndViews();
	}

	private void initModelAndViews() {
		streamModel.refreshUserStreams();
		NavigationMenuIndex initialStreamMode =  statePrefs.getSelectedNavigationMenuIndex();
		
		Intent intent = getIntent();
		// A VIEW intent whose URI host equals the host_inbox string opens the inbox. Otherwise a
		// true "showInbox" extra does. Without either, the mode saved in statePrefs is used.
		if(Intent.ACTION_VIEW.equals(intent.getAction())) {
		    Uri uri = intent.getData();
		    if(hostInbox.equals(uri.getHost())) {
				initialStreamMode = NavigationMenuIndex.INBOX;
		    }
		} else if (intent.getBooleanExtra("showInbox", false)) {
			initialStreamMode =  NavigationMenuIndex.INBOX;
		}

		// The drawer listener gets the starting mode before the drawer fragment is created in
		// setupDrawer.
		drawerItemClickListener.setInitialState(initialStreamMode);
		setupActionBar(initialStreamMode);
		setupDrawer();
		setupContent(initialStreamMode);

		// Each registration here is undone in onDestroy.
		drawerItemClickListener.addObserver(drawerItemClickObserver);
		creationItemClickListener.addObserver(creationItemClickObserver);
		globalBus.register(this);
	}
	

	/**
	 * ACTIVITY fills the list navigation with stream names and selects the model's stored index.
	 * INBOX fills it with inbox names carrying the unread count. Either case does nothing unless
	 * its fragment is the current content.
	 */
	private void refreshActionBarMenuItems(NavigationMenuIndex streamMode) {
		switch (streamMode) {
		case ACTIVITY:
			if (streamViewFragment != null) {
				ArrayAdapter<String> streamsArrayAdapter = new ArrayAdapter<String>(
						MainActivity.this,
						android.R.layout.simple_spinner_dropdown_item, streamModel.getStreamNames());
				ActionBar actionBar = getActionBar();
				actionBar.setListNavigationCallbacks(streamsArrayAdapter, streamsActionBarNavigationListener);
				actionBar.setSelectedNavigationItem(streamModel.getSelectedIndex());
			}
			break;
		case INBOX:
			boolean selectedInbox;
			if (inboxActionBarNavigationListener.inboxFragment != null) {
				// The raw unread count is formatted by displayUtils, and that text is built into
				// each inbox display name.
				final int unreadInboxCount = inboxModel.getUnreadInboxCount();
				final String inboxCountDisplay = displayUtils.getInboxCountDisplay(unreadInboxCount);
				final List<String> inboxDispalyNames = inboxActionBarNavigationListener
						.getInboxDisplayNames(inboxCountDisplay);

				ArrayAdapter<String> inboxArrayAdapter = new ArrayAdapter<String>(
						MainActivity.this,
						android.R.layout.simple_spinner_dropdown_item,
						inboxDispalyNames);
				ActionBar actionBar = getActionBar();
				actionBar.setListNavigationCallbacks(inboxArrayAdapter,
						inboxActionBarNavigationListener);

				// The saved unread-inbox boolean is mapped to a list position by the navigation
				// listener.
				selectedInbox = statePrefs.getSelectedUnreadInbox();
				actionBar.setSelectedNavigationItem(inboxActionBarNavigationListener
						.getNavigationItemIndex(selectedInbox));
			}
			break;

		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Turns event handling back on after onSaveInstanceState switched it off.
		setIgnoreEvents(false);

		// Both receivers are registered here and unregistered in onPause, so each resume and pause
		// pair stays balanced.
		IntentUtils.registerAppReceiver(this, streamsUpdateReceiver, streamsUpdateFilter);
		IntentUtils.registerAppReceiver(this, searchStatusReceiver, searchStatusFilter);
		
		JiveApplication me = getJiveApplication();
		me.getListener().showedStreams();
		
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
               
        // Suppress inbox notifications while the inbox is shown.
        final boolean inboxSelected = selectedNavigationMenuIndex == NavigationMenuIndex.INBOX;
        // Inbox notifications are suppressed only while the inbox mode is showing; onPause turns
        // suppression off again.
        me.setSuppressNotifications(inboxSelected);
        
        if (inboxSelected) {
        	// With the inbox visible, any pending inbox notification is cancelled and the cutoff
        	// time moves to the latest retrieval.
        	notificationManager.cancel(JiveMobileConstants.INBOX_NOTIFICATION_TAG, JiveMobileConstants.INBOX_NOTIFICATION_ID);
        	activityUtils.updateInboxCutoffTimeToLatestRetrieval();
        }
	}

	@Override
	protected void onPause() {
		// Persists the mode and stream index before the receivers are removed; super.onPause runs
		// last.
		saveUserSelectionPreferences();
		unregisterReceiver(streamsUpdateReceiver);
		unregisterReceiver(searchStatusReceiver);
		getJiveApplication().setSuppressNotifications(false);
		super.onPause();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle toSave) {
		// From here until the next onResume, drawer clicks and stream-update events are dropped.
		this.setIgnoreEvents(true);
		super.onSaveInstanceState(toSave);
	}

	/**
	 * The saved mode is read back from statePrefs by initModelAndViews on the next start.
	 */
	private void saveUserSelectionPreferences() {
		statePrefs.setSelectedNavigationMenuIndex(selectedNavigationMenuIndex);
		streamModel.saveSelectedIndex();
	}

	@Override
	protected void onDestroy() {
		creationItemClickListener.deleteObserver(creationItemClickObserver);
		drawerItemClickListener.deleteObserver(drawerItemClickObserver);
		globalBus.unregister(this);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle gets first chance so a home tap opens or closes the drawer. An
		// unhandled refresh action goes to the content fragment if it implements IRefreshListener.
		boolean handled = drawerToggle.onOptionsItemSelected(item)
				|| super.onOptionsItemSelected(item);

		if (!handled && item.getItemId() == R.id.action_refresh) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(
					STREAM_FRAGMENT_TAG);
			
			if (fragment instanceof IRefreshListener) {
				IRefreshListener refreshListener = (IRefreshListener) fragment;
				refreshListener.refresh();
				handled = true;
			}
		}

		return handled;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The profile mode gets no refresh item. setupContent calls invalidateOptionsMenu on every
		// mode change, so this menu is rebuilt each time.
		if (selectedNavigationMenuIndex != NavigationMenuIndex.PROFILE) {
			getMenuInflater().inflate(R.menu.refresh_stream, menu);
		}

		getMenuInflater().inflate(R.menu.main, menu);

		return true;
	}

	@Subscribe
	public void updateInboxEvent(InboxUnreadCountUpdate event) {
		// Rebuilds only the inbox list navigation, and only if an inbox fragment is current.
		refreshActionBarMenuItems(NavigationMenuIndex.INBOX);
	}

	@Subscribe
	public void updateUserStreamsEvent(UserStreamsUpdate event) {
		// With the mode unchanged, setupContent returns at once, so this only reconfigures and
		// repopulates the action bar.
		refreshActionBarWithSelectedState(selectedNavigationMenuIndex);
	}

	/**
	 * Method to setup the action bar for the given menu index.
	 *
	 */
	private void setupActionBar(NavigationMenuIndex streamMode) {
		// ACTIVITY and INBOX use list navigation with the title hidden; PROFILE, PEOPLE, CONTENT
		// and PLACES show the title with standard navigation.
		drawerLayout.setDrawerListener(drawerToggle);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		switch (streamMode) {
		case ACTIVITY:
			actionBar.setDisplayShowCustomEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			break;
		case INBOX:
			actionBar.setDisplayShowCustomEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			break;
		case PROFILE:
		case PEOPLE:
		case CONTENT:
		case PLACES:
		    actionBar.setDisplayShowCustomEnabled(false);
		    actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			break;
		}
	}
	
	protected void setupStreamsUpdateReceiver() {
		// Each broadcast with this action rebuilds the stream list in the action bar.
		streamsUpdateFilter = new IntentFilter("com.mirolor.android.mobile.STREAMS_UPDATED");

		streamsUpdateReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				refreshActionBarMenuItems(NavigationMenuIndex.ACTIVITY);
			}
		};
	}
	
	protected void setupSearchStatusReceiver() {
		// A true "searchInProgress" extra hides the drawer indicator and closes and locks the
		// drawers. A false or missing extra restores the indicator and unlocks them.
		searchStatusFilter = new IntentFilter("com.mirolor.android.mobile.SEARCH_STATUS");
		
		searchStatusReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				boolean searchInProgress = intent.getBooleanExtra("searchInProgress", false);
				if(searchInProgress) {
					drawerToggle.setDrawerIndicatorEnabled(false);
					drawerLayout.closeDrawers();
					drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				} else {
					drawerToggle.setDrawerIndicatorEnabled(true);
					drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				}
			}
		};
	}
	
	@Override
	protected boolean handleUpNavigation(boolean upResult) {
		FragmentManager fm = getSupportFragmentManager();
		Fragment frgmCurrent = fm.findFragmentById(R.id.frameContent);
		
		if (frgmCurrent instanceof SearchFragment) {
			return ((SearchFragment) frgmCurrent).closeSearch();
		}
		
		return super.handleUpNavigation(upResult);
	}
	
	@Override
	public void onBackPressed() {
		// A search fragment first gets to close its search; default back handling runs only when
		// closeSearch returns false.
		FragmentManager fm = getSupportFragmentManager();
		Fragment frgmCurrent = fm.findFragmentById(R.id.frameContent);
		
		if (frgmCurrent instanceof SearchFragment) {
			if (!((SearchFragment) frgmCurrent).closeSearch()) {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Method to setup the navigation drawer to the activity.
	 */
	private void setupDrawer() {
		// commitAllowingStateLoss lets the replace go ahead even after the activity's state has
		// been saved.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.frameNavigationDrawer,
						new NavigationDrawerFragment(), STREAM_DRAWER_MENU_FRAGMENT_TAG)
				.commitAllowingStateLoss();
	}

	/**
	 * Sets up the stream view fragment based on the selection in the Drawer.
	 * 
	 * @param streamMode
	 *            - The stream mode
	 */
	private void setupContent(NavigationMenuIndex streamMode) {
		// Choosing the mode already shown keeps the current fragment. For example, tapping Inbox
		// while the inbox is displayed rebuilds nothing.
		if (streamMode == selectedNavigationMenuIndex) {
			return;
		}

		JiveFragment contentFragment = null;
		final JiveApplication app = getJiveApplication();

		// Suppression is cleared for every mode change; only the INBOX case turns it back on.
		app.setSuppressNotifications(false);

		// Both fragment markers are reset so that only the new mode's reference is non-null
		// afterwards.
		streamViewFragment = null;
		inboxActionBarNavigationListener.inboxFragment = null;

		switch (streamMode) {
		case ACTIVITY:
			Bundle args = new Bundle();
			// The stream view mode is passed to the fragment as its enum ordinal.
			args.putInt("streamViewModeOrdinal", StreamViewMode.ACTIVITY.ordinal());
			streamViewFragment = new StreamViewFragment();
			contentFragment = streamViewFragment;
			contentFragment.setArguments(args);
			break;
		case INBOX:
			inboxActionBarNavigationListener.inboxFragment = new InboxFragment();
			contentFragment = inboxActionBarNavigationListener.inboxFragment;
			app.setSuppressNotifications(true);
			notificationManager.cancel(JiveMobileConstants.INBOX_NOTIFICATION_TAG, JiveMobileConstants.INBOX_NOTIFICATION_ID);
			break;
		case PROFILE:
			Bundle bundle = new Bundle();
			// The profile fragment receives the reference URL of the cached user's "self"
			// resource.
			String avatarUrl = userCache.getUser().getResource("self").getRefUrl();
			bundle.putString("avatarUrl", avatarUrl);
			contentFragment = new ProfileViewFragment();
			contentFragment.setArguments(bundle);
			break;
		case PEOPLE:
			contentFragment = new PeopleSearchFragment();
			break;
		case CONTENT:
			contentFragment = new ContentSearchFragment();
			break;
		case PLACES:
		    contentFragment = new PlacesSearchFragment();
		    break;
		}

		selectedNavigationMenuIndex = streamMode;
		// Rebuilds the options menu so the refresh item matches the new mode.
		invalidateOptionsMenu();

		// contentFragment stays null only if the mode matches none of the cases, and then
		// frameContent is left unchanged.
		if (contentFragment != null) {
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.frameContent, contentFragment, STREAM_FRAGMENT_TAG).commitAllowingStateLoss();
		}
	}

	public void setIgnoreEvents(boolean ignoreEvents) {
		this.ignoreEvents = ignoreEvents;
	}

	public boolean isIgnoreEvents() {
		return ignoreEvents;
	}

	/**
	 * Does nothing while ignoreEvents is set, so no action bar change or fragment transaction
	 * starts then.
	 */
	private void refreshActionBarWithSelectedState(
			final NavigationMenuIndex navigationMenuIndex) {
		if (!isIgnoreEvents()) {
			setupActionBar(navigationMenuIndex);
			setupContent(navigationMenuIndex);
			refreshActionBarMenuItems(navigationMenuIndex);
		}
	}

	// Inner classes
	private class CreationItemClickObserver implements Observer {

		@Override
		public void update(final Observable observable, final Object data) {
			drawerLayout.closeDrawers();

			// "status", "discussion" and "document" open content creation for UPDATE, DISCUSSION
			// and DOCUMENT, and "dm" opens a direct message. Any other tag only closes the
			// drawers.
			Object tag = creationItemClickListener.getClickedTag();
			Intent intent = null;

			if ("status".equals(tag)) {
				intent = intentUtils.getCreateContentActivityIntent(MainActivity.this, ItemType.UPDATE);
			} else if ("discussion".equals(tag)) {
				intent = intentUtils.getCreateContentActivityIntent(MainActivity.this, ItemType.DISCUSSION);
			} else if ("dm".equals(tag)) {
				intent = intentUtils.getCreateDirectMessageActivityIntent(MainActivity.this);
			} else if ("document".equals(tag)) {
				intent = intentUtils.getCreateContentActivityIntent(MainActivity.this, ItemType.DOCUMENT);
			}

			if (intent != null) {
				startActivity(intent);
			}
		}
	}

	private class DrawerItemClickObserver implements Observer {
		@Override
		public void update(final Observable observable, final Object data) {
			// The clicked position is used directly as an index into NavigationMenuIndex.values(),
			// so the drawer's item order must match the enum's declaration order. For example,
			// position 1 selects the second constant.
			if (drawerLayout != null && !isIgnoreEvents()) {
				drawerLayout.closeDrawers();
				int selectedIndex = drawerItemClickListener.getSelectedPosition();
				final NavigationMenuIndex navigationMenuIndex = NavigationMenuIndex
						.values()[selectedIndex];
				refreshActionBarWithSelectedState(navigationMenuIndex);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private class JiveActionBarDrawerToggle extends ActionBarDrawerToggle {

		public JiveActionBarDrawerToggle(final Activity activity,
				final DrawerLayout drawerLayout) {
			// Passes the drawer icon and the open and close description strings to the support
			// toggle.
			super(activity, drawerLayout, R.drawable.ic_drawer,
					R.string.drawer_open, R.string.drawer_close);
		}

		@Override
		public void onDrawerOpened(final View drawerView) {
			super.onDrawerOpened(drawerView);
			// Reports the drawer opening to the application listener, as onDrawerClosed reports
			// closing.
			getJiveApplication().getListener()
					.streamDrawerOpened();
		}

		@Override
		public void onDrawerClosed(final View view) {
			super.onDrawerClosed(view);
			getJiveApplication().getListener()
					.streamDrawerClosed();

			// If the creation drawer is showing, pop back to the navigation
			// drawer without fragment animations.
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(
					STREAM_DRAWER_MENU_FRAGMENT_TAG);
			if (fragment instanceof CreationDrawerFragment) {
				// The shared static flag is true only around the immediate pop, so just this pop
				// back to the navigation drawer runs without fragment animations.
				JiveDrawerFragment.disableFragmentAnimations = true;
				getSupportFragmentManager().popBackStackImmediate();
				JiveDrawerFragment.disableFragmentAnimations = false;
			}
		}
	}
}
