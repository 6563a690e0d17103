/*
 * Shows the chosen ringtone's title as this preference's summary, setting it when the view is
 * built and again each time a new value is accepted by the change listener. The stored value is a
 * URI string whose media title is looked up through the content resolver. An empty value maps to
 * the "none" text, and a failed or empty lookup maps to the "default" text; both texts are loaded
 * once at construction.
 */
package com.mirolor.android.mobile.views;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.RingtonePreference;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.utils.StringUtils;

public class RingtonePreferenceWithValueInSummary extends RingtonePreference {

    protected String defaultSound;
    protected String noSound;

    public RingtonePreferenceWithValueInSummary(Context context) {
        super(context);
        init(context);
    }

    public RingtonePreferenceWithValueInSummary(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    protected void init(Context context) {
        defaultSound = context.getString(R.string.settings_notifications_sound_default);
        noSound = context.getString(R.string.settings_notifications_sound_none);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // A missing key reads as "", which getRingtoneName turns into the "none" label.
        setSummary(getRingtoneName(getSharedPreferences().getString(getKey(), "")));

        return super.onCreateView(parent);
    }

    @Override
    protected boolean callChangeListener(Object newValue) {
        // The summary changes only when the listener accepts the value, so a rejected value keeps
        // the old summary.
        if (super.callChangeListener(newValue)) {
            setSummary(getRingtoneName(newValue.toString()));
            return true;
        }

        return false;
    }

    protected String getRingtoneName(String ringtoneUriString) {

        String retVal = null;

        if (StringUtils.isNullOrEmptyOrWhitespace(ringtoneUriString)) {
            retVal = noSound;
        } else {
            try {
                Uri uri = Uri.parse(ringtoneUriString);
                Cursor cursor = getContext().getContentResolver()
                        .query(uri, new String[]{MediaStore.Audio.Media.TITLE}, null, null, null);
                try {
                    // A cursor with no rows gives no title, so the "default" label is used.
                    if (!cursor.moveToFirst()) {
                        retVal = defaultSound;
                    } else {
                        retVal = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            } catch (Exception e) {
                retVal = defaultSound;
            }
        }

        return retVal;
    }
}
