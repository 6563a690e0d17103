/*
 * Clears a context's WebView storage by deleting four named databases and then removing the
 * app-private "webview" directory with a shell rm -rf process.
 */
package com.mirolor.android.mobile.utils;

import android.content.Context;

import com.mirolor.android.mobile.logging.JiveLogger;

import java.io.File;
import java.io.IOException;

public class WebKitUtils {
    private final String TAG = getClass().getName();

    public void deleteWebKitDatabases(Context context) {
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        context.deleteDatabase("webviewCookiesChromium.db");
        context.deleteDatabase("webviewCookiesChromiumPrivate.db");
        File dir = context.getDir("webview", Context.MODE_PRIVATE);
        if (dir != null) {
            String command = "rm -rf " + dir.getAbsolutePath();
            try {
                // exec only starts the process and does not wait for it, so the directory may
                // still exist when this method returns; a failure to start the process is logged
                // and not rethrown.
                Runtime.getRuntime().exec(command);
            } catch (IOException e) {
                JiveLogger.GENERIC_LOGGER.e(TAG, e, "Error deleting webkit webview directory.");
            }
        }
    }

}
