/*
 * Keeps four values in a private SharedPreferences file named "GcmPrefs": a registration ID, two
 * long timestamps and an app version number. getInstance() builds one shared object on its first
 * call, and each getter and setter pair then reads or writes one key of that file. Setters write
 * with commit(), so the value is on disk when the call returns. Getters fall back to an empty
 * string or zero when nothing was stored.
 */
package com.mirolor.android.mobile.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirolor.android.sdk.prefs.JivePrefsBase;

public class GcmPrefs extends JivePrefsBase
{
    /**
     * Created lazily by getInstance() and guarded by the class lock, since getInstance() is static
     * synchronized.
     */
    private static GcmPrefs SINGLETON = null;

    private static final String REGISTRATION_ID_KEY = "registrationId";
    private static final String LAST_RETRIEVED_UNREAD_INBOX_ITEM_TIME_KEY = "lastRetrievedUnreadInboxItemTime";
    private static final String INBOX_ITEM_CUT_OFF_TIME_KEY = "inboxItemCutOffTime";
    private static final String APP_VERSION__KEY = "appVersion";

    /**
     * Gets the singleton instance. Creates a new instance if necessary.
     * @param context required to get access to shared preferences
     * @return the singleton instance
     */
    public synchronized static GcmPrefs getInstance(Context context)
    {
        // Only the first caller's context is used to open the file; later calls return the same
        // object whatever context they pass.
        if (SINGLETON == null)
        {
            SharedPreferences sharedPreferences = context.getApplicationContext()
                    .getSharedPreferences("GcmPrefs", Context.MODE_PRIVATE);
            SINGLETON = new GcmPrefs(sharedPreferences);
        }
        return SINGLETON;
    }

    /**
     * Private constructor is required for singleton pattern.
     * @param sharedPreferences Shared preferences for storing key/value pairs.
     */
    private GcmPrefs(SharedPreferences sharedPreferences)
    {
        super(sharedPreferences);
    }

    public String getRegistrationId()
    {
        // Returns an empty string until setRegistrationId() has stored a value.
        return this.getSharedPreferences().getString(REGISTRATION_ID_KEY, "");
    }

    public void setRegistrationId(String registrationId)
    {
        this.getSharedPreferences().edit().putString(REGISTRATION_ID_KEY, registrationId).commit();
    }

    public long getLastRetrievedUnreadInboxItemTime()
    {
        return this.getSharedPreferences().getLong(LAST_RETRIEVED_UNREAD_INBOX_ITEM_TIME_KEY, 0);
    }

    public void setLastRetrievedUnreadInboxItemTime(long lastRetrievedUnreadInboxItemTime)
    {
        this.getSharedPreferences().edit().putLong(
                LAST_RETRIEVED_UNREAD_INBOX_ITEM_TIME_KEY, lastRetrievedUnreadInboxItemTime).commit();
    }

    public long getInboxItemCutOffTime()
    {
        return this.getSharedPreferences().getLong(INBOX_ITEM_CUT_OFF_TIME_KEY, 0);
    }

    public void setInboxItemCutOffTime(long cutOffTime)
    {
        this.getSharedPreferences().edit().putLong(INBOX_ITEM_CUT_OFF_TIME_KEY, cutOffTime).commit();
    }

    public int getAppVersion()
    {
        // Zero means either that nothing has been stored yet or that zero was stored; the two
        // cases cannot be told apart here.
        return this.getSharedPreferences().getInt(APP_VERSION__KEY, 0);
    }

    public void setAppVersion(int appVersion)
    {
        this.getSharedPreferences().edit().putInt(APP_VERSION__KEY, appVersion).commit();
    }
}
