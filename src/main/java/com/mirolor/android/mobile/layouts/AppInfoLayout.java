/*
 * Scrollable panel that shows session and app details: the user's name, the authentication type,
 * the server URL, the app version and the build number, plus a help entry. Every constructor calls
 * initialize, which inflates the layout and keeps six text views, and setCallbacks and refresh
 * write to those views. refresh takes all its values from its arguments and falls back to
 * localized "unknown" strings when the user name or the authentication type cannot be resolved. A
 * tap on the help view goes to the AppInfoLayoutCallbacks passed in.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.impl.rest.JiveAuthHeader;
import com.mirolor.android.sdk.prefs.JiveClientPrefs;

public class AppInfoLayout extends ScrollView {

    private static final String TAG = AppInfoLayout.class.getName();

    private RobotoTextView profileTextView;
    private RobotoTextView buildInfoTextView;
    private RobotoTextView appVersionTextView;
    private RobotoTextView authTypeTextView;
    private RobotoTextView urlTextView;
    private RobotoTextView helpTextView;

    /**
     * AppInfoLayout Constructor
     *
     * @param context
     */
    public AppInfoLayout(Context context) {
        super(context);
        this.initialize();
    }

    /**
     * AppInfoLayout Constructor
     *
     * @param context
     * @param attrs
     */
    public AppInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialize();
    }

    /**
     * AppInfoLayout Constructor
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public AppInfoLayout(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        this.initialize();
    }

    protected AppInfoLayout initialize() {
        // Inflating into this attaches the children here, so the lookups below depend on this call
        // coming first.
        LayoutInflater.from(getContext()).inflate(R.layout.app_info, this);

        this.profileTextView = (RobotoTextView) this.findViewById(R.id.app_info_profile);
        this.buildInfoTextView = (RobotoTextView) this.findViewById(R.id.app_info_build_info);
        this.appVersionTextView = (RobotoTextView) this.findViewById(R.id.app_info_app_version);
        this.authTypeTextView = (RobotoTextView) this.findViewById(R.id.app_info_auth_type);
        this.urlTextView = (RobotoTextView) this.findViewById(R.id.app_info_url);
        this.helpTextView = (RobotoTextView) this.findViewById(R.id.app_info_help);

        // Returns this so a caller can chain calls after initialization.
        return this;
    }

    /**
     * Set the give callbacks to receive events
     *
     * @param callbacks
     */
    public void setCallbacks(final AppInfoLayoutCallbacks callbacks) {
        // Each call replaces the earlier listener, and the callbacks are checked at click time, so
        // passing null makes a help tap do nothing.
        this.helpTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbacks != null) {
                    callbacks.onShowHelp();
                }

            }
        });

    }

    /**
     * Refresh the layout
     *
     * @param user
     * @param authenticationType
     * @param jiveClientPrefs
     * @param jiveUrl
     */
    public void refresh(JivePerson user, JiveAuthHeader.AuthenticationType authenticationType,
                        JiveClientPrefs jiveClientPrefs, String jiveUrl) {

        // user and authenticationType may be null and get fallback text, but jiveClientPrefs is
        // dereferenced below and must not be null.
        this.profileTextView.setText(this.getLoggedInUserName(user));
        this.authTypeTextView.setText(this.getAuthType(authenticationType));
        this.urlTextView.setText(jiveUrl);
        this.appVersionTextView.setText(jiveClientPrefs.getAppVersion());

        // The build number is placed into a localized format string; for a format like "Build %s"
        // and a build number "123", the view shows "Build 123", and a null build number becomes
        // the text null under %s.
        String buildInfoFormat = this.getContext().getString(R.string.build_info_format);
        String buildNumber = jiveClientPrefs.getAppBuildNumber();
        this.buildInfoTextView.setText(String.format(buildInfoFormat, buildNumber));

    }

    protected String getAuthType(JiveAuthHeader.AuthenticationType jiveAuthHeader) {
        // The unknown string is the default, so a null type or any constant not tested below ends
        // here; for example, null fails all three comparisons.
        int stringResourceForAuthType = R.string.app_info_auth_type_unkown;
        // Enum constants are compared by identity, which works for a null argument without
        // throwing.
        if (jiveAuthHeader == JiveAuthHeader.AuthenticationType.OAUTH) {
            stringResourceForAuthType = R.string.app_info_auth_type_oauth;
        } else if (jiveAuthHeader == JiveAuthHeader.AuthenticationType.OAUTH_VIA_SAML) {
            stringResourceForAuthType = R.string.app_info_auth_type_oauth_via_saml;
        } else if (jiveAuthHeader == JiveAuthHeader.AuthenticationType.SAML) {
            stringResourceForAuthType = R.string.app_info_auth_type_saml;
        }
        return this.getContext().getString(stringResourceForAuthType);
    }

    protected String getLoggedInUserName(JivePerson user) {
        // A null user and a user with a null display name both give the unknown-user string.
        return (user != null && user.getDisplayName() != null ? user.getDisplayName() : this.getContext().getString(R.string.app_info_user_unknown));
    }

    /**
     * Callbacks interface
     */
    public interface AppInfoLayoutCallbacks {

        /**
         * Open help dialog
         */
        void onShowHelp();
    }


}
