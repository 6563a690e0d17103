package com.mirolor.android.mobile.sdk.util;

import com.mirolor.android.mobile.utils.StringUtils;

/**
 * String checks of the SDK layer.
 */
public class StringUtil {

    public static boolean isNullOrEmptyOrWhitespace(String string) {
        return StringUtils.isNullOrEmptyOrWhitespace(string);
    }
}
