package com.mirolor.android.mobile.intents;

/**
 * Put intent result ids here so that they are known globally.
 */
public class IntentResultCodes {

    /**
     * These values equal the platform Activity constants, so either can be compared with a result.
     */
    @Deprecated
    /**
     * Use {@link android.app.Activity#RESULT_OK}.
     */
    public static final int RESULT_OK = -1;

    @Deprecated
    /**
     * Use {@link android.app.Activity#RESULT_CANCELED}.
     */
    public static final int RESULT_CANCELED = 0;
}
