package com.mirolor.android.mobile.sdk.entity;

/**
 * A person's stream (their inbox, watches, connections or a custom stream).
 */
public class StreamEntity extends JiveObjectEntity {
    public String name;
    public String source;
}
