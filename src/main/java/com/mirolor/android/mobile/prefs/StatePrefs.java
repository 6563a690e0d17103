/*
 * Persists UI state in a private SharedPreferences file so it survives restarts: the login flag,
 * the selected stream, the unread-inbox toggle, the search tab and the navigation menu entry. One
 * instance is created lazily by getInstance() and shared. isLoggedIn() gates every setter except
 * setIsLoggedIn(): while the flag is false the other setters do nothing, so setIsLoggedIn(true)
 * must come first for any selection to be saved. Getters return fixed defaults (0, false, or the
 * ACTIVITY menu entry) when no value is stored.
 */
package com.mirolor.android.mobile.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirolor.android.mobile.NavigationMenuIndex;
import com.mirolor.android.sdk.prefs.JivePrefsBase;

import javax.annotation.Nullable;

/**
 * Preferences for storing the state of the app between views and when the app restarts.
 */
public class StatePrefs extends JivePrefsBase
{

//----------------------------------------------------------------------------------------------------
// Constants
//----------------------------------------------------------------------------------------------------

    protected static final String PREFS_NAME = "StatePrefs";

    /**
     * Only this key is written regardless of login state; the other four are written only while it
     * reads true.
     */
    protected static final String IS_LOGGED_IN_PREFERENCES_KEY = "isLoggedIn"; // Boolean
    protected static final String SELECTED_STREAM_ID_PREFERENCES_KEY = "selectedStreamID"; // Long
    protected static final String SELECTED_UNREAD_INBOX_PREFERENCES_KEY = "selectedUnreadInbox"; // Boolean
    protected static final String SELECTED_SEARCH_TAB_POSITION_PREFERENCES_KEY = "selectedSearchTabPosition"; // Int
    protected static final String SELECTED_NAVIGATION_MENU_INDEX_PREFERENCES_KEY = "selectedNavigationMenuIndex"; // Int

//----------------------------------------------------------------------------------------------------
// Private members
//----------------------------------------------------------------------------------------------------
    private static StatePrefs SINGLETON = null;

//----------------------------------------------------------------------------------------------------
// Construction
//----------------------------------------------------------------------------------------------------
    /**
     * Private constructor is required for singleton pattern.
     * @param sharedPreferences Shared preferences for storing key/value pairs.
     */
    private StatePrefs(SharedPreferences sharedPreferences)
    {
        super(sharedPreferences);
    }


    /**
     * Gets the singleton instance.  Creates a new instance if necessary.
     * @return the singleton instance
     */
    public synchronized static StatePrefs getInstance(Context context)
    {
        // Only the first call's context is used; later calls return the same instance regardless
        // of the context passed.
        if (SINGLETON == null)
        {
            SharedPreferences sharedPreferences =
                    context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SINGLETON = new StatePrefs(sharedPreferences);
        }
        return SINGLETON;
    }


//----------------------------------------------------------------------------------------------------
// Public methods
//----------------------------------------------------------------------------------------------------
    public boolean isLoggedIn()
    {
        return this.getSharedPreferences().getBoolean(IS_LOGGED_IN_PREFERENCES_KEY, false);
    }

    public void setIsLoggedIn(boolean isLoggedIn)
    {
        // commit() writes synchronously, so a following isLoggedIn() check in any setter sees the
        // new flag.
        this.getSharedPreferences().edit().putBoolean(IS_LOGGED_IN_PREFERENCES_KEY, isLoggedIn).commit();
    }

    public long getSelectedStreamID()
    {
        // Returns 0 when no stream was saved, including when every setSelectedStreamID() call
        // happened while logged out.
        return this.getSharedPreferences().getLong(SELECTED_STREAM_ID_PREFERENCES_KEY, 0);
    }

    public void setSelectedStreamID(@Nullable Long selectedStreamID)
    {
        // Null is skipped so the Long can be unboxed for putLong(); a null never clears an earlier
        // ID. Example: while logged in, setting 42 and then null leaves the getter returning 42.
        if (this.isLoggedIn() && selectedStreamID != null)
        {
            this.getSharedPreferences().edit().putLong(SELECTED_STREAM_ID_PREFERENCES_KEY, selectedStreamID).commit();
        }
    }

    public boolean getSelectedUnreadInbox()
    {
        return this.getSharedPreferences().getBoolean(SELECTED_UNREAD_INBOX_PREFERENCES_KEY, false);
    }

    public void setSelectedUnreadInbox(boolean selectedUnreadInbox)
    {
        // Ignored while logged out; the previously stored value, or false, stays.
        if (this.isLoggedIn())
        {
            this.getSharedPreferences().edit().putBoolean(SELECTED_UNREAD_INBOX_PREFERENCES_KEY, selectedUnreadInbox).commit();
        }
    }

    public int getSelectedSearchTabPosition()
    {
        return this.getSharedPreferences().getInt(SELECTED_SEARCH_TAB_POSITION_PREFERENCES_KEY, 0);
    }

    public void setSelectedSearchTabPosition(int selectedSearchTabPosition)
    {
        if (this.isLoggedIn())
        {
            this.getSharedPreferences().edit().putInt(SELECTED_SEARCH_TAB_POSITION_PREFERENCES_KEY, selectedSearchTabPosition).commit();
        }
    }

    public NavigationMenuIndex getSelectedNavigationMenuIndex()
    {
        // The enum is stored as its ordinal; when the key is absent, ACTIVITY's ordinal is the
        // default, so a fresh install maps to ACTIVITY.
        int selectedNavigationMenuIndex =
                this.getSharedPreferences().getInt(SELECTED_NAVIGATION_MENU_INDEX_PREFERENCES_KEY, NavigationMenuIndex.ACTIVITY.ordinal());
        // The stored int is used directly as an index into values(), so it must be an ordinal of
        // the current NavigationMenuIndex; reordering the enum changes which entry a saved number
        // maps to.
        return NavigationMenuIndex.values()[selectedNavigationMenuIndex];
    }

    public void setSelectedNavigationMenuIndex(@Nullable NavigationMenuIndex navigationMenuIndex)
    {
        // A null index is skipped rather than clearing the stored one, as with the stream ID.
        if (this.isLoggedIn() && navigationMenuIndex != null)
        {
            this.getSharedPreferences().edit().putInt(SELECTED_NAVIGATION_MENU_INDEX_PREFERENCES_KEY, navigationMenuIndex.ordinal()).commit();
        }
    }
}
