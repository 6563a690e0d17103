/*
 * Shows the app's settings screen, built from the preferences XML and stored in a private
 * shared-preferences file, with a logo header and side padding added to the preference list.
 * onCreate also records a settings screen view for analytics and removes the logging category when
 * customer configuration opts out of logging.
 */
package com.mirolor.android.mobile.fragments;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.utils.AnalyticsUtils;
import com.mirolor.android.mobile.utils.CustomerConfig;

public class SettingsFragment extends PreferenceFragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ourView = super.onCreateView(inflater, container, savedInstanceState);
		// android.R.id.list is the ListView that the PreferenceFragment layout holds the
		// preferences in.
		ListView preferencesListView = (ListView)(ourView.findViewById(android.R.id.list));
		
		// The logo is a disabled header row above the first preference, with its top and bottom
		// spacing taken from dimension resources.
		ImageView jiveImageView = new ImageView(getActivity());
		jiveImageView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.settings_logo_padding_top), 0, getResources().getDimensionPixelSize(R.dimen.settings_logo_padding_bottom));
		jiveImageView.setImageDrawable(getResources().getDrawable(R.drawable.sign_in_logo));
		jiveImageView.setEnabled(false);
		preferencesListView.addHeaderView(jiveImageView);

		preferencesListView.setPadding(getResources().getDimensionPixelSize(R.dimen.settings_listview_side_padding),0,getResources().getDimensionPixelSize(R.dimen.settings_listview_side_padding),0);
		return ourView;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceManager prefMgr = getPreferenceManager();
		// The name and mode are set before addPreferencesFromResource so that the inflated
		// preferences read and write the private JiveClientPrefs file, not the default shared
		// preferences.
		prefMgr.setSharedPreferencesName("JiveClientPrefs");
		prefMgr.setSharedPreferencesMode(Context.MODE_PRIVATE);
		addPreferencesFromResource(R.xml.preferences);
		
		AnalyticsUtils.getInstance(getActivity()).trackScreen(AnalyticsUtils.ScreenType.SETTINGS, false);

		// The default is false, so the logging category stays unless the configuration sets the
		// opt-out.
		boolean customerLogOptOut = CustomerConfig.getInstance(getActivity()).getBooleanValue(CustomerConfig.ConfigProperty.CONFIG_LOGGING_OPT_OUT, false);
		if (customerLogOptOut) {
		    PreferenceCategory loggingCategory = (PreferenceCategory) findPreference("logging");
	        PreferenceScreen preferenceScreen = getPreferenceScreen();
		    preferenceScreen.removePreference(loggingCategory);
		}
		
		
		
	}
}
