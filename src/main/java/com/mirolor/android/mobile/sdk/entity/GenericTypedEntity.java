package com.mirolor.android.mobile.sdk.entity;

/**
 * A labelled value with a type, such as a work or home address.
 */
public class GenericTypedEntity<V> extends GenericEntity<V> {
    public String type;
    public Boolean primary;
}
