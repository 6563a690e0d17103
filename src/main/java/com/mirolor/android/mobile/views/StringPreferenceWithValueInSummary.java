/*
 * Each time its view is built, this preference sets its summary to the string stored under its
 * key, or to an empty summary when nothing is stored.
 */
package com.mirolor.android.mobile.views;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class StringPreferenceWithValueInSummary extends Preference {

    public StringPreferenceWithValueInSummary(Context context) {
        super(context);
    }

    public StringPreferenceWithValueInSummary(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        setSummary(getSharedPreferences().getString(getKey(), ""));
        return super.onCreateView(parent);
    }

}
