/*
 * Reports whether the running Android release is older than Jelly Bean (API 16).
 */
package com.mirolor.android.rte.util;

import android.os.Build;

public class DeviceUtils {

    public boolean requiresSelectionEmulation() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    }

}
