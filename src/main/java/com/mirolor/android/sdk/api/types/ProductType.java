package com.mirolor.android.sdk.api.types;

/**
 * The server's edition, from the version document.
 */
public enum ProductType {
    OnPrem,
    Cloud,
    Unknown
}
