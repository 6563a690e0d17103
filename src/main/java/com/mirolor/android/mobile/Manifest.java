package com.mirolor.android.mobile;

/**
 * Defines the C2D_MESSAGE permission name used for GCM.
 */
public final class Manifest {

  public static final class permission {

    /**
     * Must equal the permission name declared in the app manifest for GCM messages.
     */
    @SuppressWarnings("unused")
    public static final String C2D_MESSAGE =
        "com.mirolor.android.mobile.enterprise" +
            ".permission.C2D_MESSAGE";
  }
}
