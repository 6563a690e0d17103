/*
 * Gathers the parts of a support bug-report email from the held Context, app prefs and cookie
 * store. The subject is built from the app version and build number, and the body from a header
 * string, device make/model/product and a cookie dump. Each is filled into a formatted string
 * resource. Attachments are the optional screenshot plus every .txt log file that JiveLogger
 * reports. JiveLogger.initializeLoggers must have run before getEmailAttachments, because
 * JiveLogger reads its filesystem helper when listing log files.
 */
package com.mirolor.android.mobile.models;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.sdk.api.http.PersistentCookieStore;
import com.mirolor.android.sdk.prefs.JiveClientPrefs;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.cookie.Cookie;

/**
 * The model used to supply all the data for sending a bug report to support.
 */
public class BugReportModel {

    Context context;
    /**
     * May be null; getScreenshotUri returns it as is, while deleteScreenshotFile and
     * getEmailAttachments skip it.
     */
    Uri screenshotUri;
    JiveClientPrefs jiveClientPrefs;
    PersistentCookieStore cookieStore;

    public BugReportModel(Context context, Uri screenshot, JiveClientPrefs jiveClientPrefs,PersistentCookieStore cookieStore) {
        this.jiveClientPrefs = jiveClientPrefs;
        this.screenshotUri = screenshot;
        this.context = context;
        this.cookieStore = cookieStore;
    }

    public void deleteScreenshotFile() {
        if (screenshotUri != null) {
            // The URI's path is used directly as a filesystem path, which fits file: URIs.
            File fileToDelete = new File(screenshotUri.getPath());
            fileToDelete.delete();
        }
    }

    public Uri getScreenshotUri() {
        return screenshotUri;
    }

    public String getEmailSubject() {
        String version = jiveClientPrefs.getAppVersion();
        String buildNumber = jiveClientPrefs.getAppBuildNumber();
        return context.getString(R.string.support_email_subject_format, version, buildNumber);
    }

    public String getEmailBody() {
        String emailHeader = context.getString(R.string.support_email_body_header);
        // The three values fill the body format's placeholders in this order: header, device info,
        // cookie dump.
        return context.getString(R.string.support_email_body_format, emailHeader, getMakeModelInfo(), getCookieDump());
    }

    public ArrayList<Uri> getEmailAttachments() {
        ArrayList<Uri> attachmentList = new ArrayList<Uri>();
        if (screenshotUri != null) {
            attachmentList.add(screenshotUri);
        }
        // Log URIs are appended after the screenshot, so a present screenshot is always the first
        // attachment; getFileUris also flushes the loggers first.
        attachmentList.addAll(JiveLogger.getFileUris());
        return attachmentList;
    }

    //////////////////////////////////////////////////////////////////////////////
    // Private methods
    //////////////////////////////////////////////////////////////////////////////

    private String getMakeModelInfo() {
        String make = Build.MANUFACTURER;
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        return context.getString(R.string.support_email_device_info_format, make, model, product);
    }

    /**
     * Get the current string representation of the HTTP cookies for the app.
     */
    private String getCookieDump() {
        StringBuilder cookieDumpBuilder = new StringBuilder();
        String endOfSessionString = context.getString(R.string.support_email_cookie_expiry_end_of_session);
        // Each cookie becomes one line ended by a newline; an empty store yields an empty string.
        for(Cookie cookie : cookieStore.getCookies()) {
            cookieDumpBuilder.append(
                String.format("%s - %s - %s - %s - %s - %s",
                    cookie.getName(),
                    cookie.getDomain(),
                    cookie.getPath(),
                    cookie.isPersistent() ? "Persistent" : "Not Persistent",
                    cookie.isSecure() ? "Secure" : "Insecure",
                    cookie.getExpiryDate() != null ? cookie.getExpiryDate() : endOfSessionString)
            );
            cookieDumpBuilder.append("\n");
        }
        return cookieDumpBuilder.toString();
    }

}
