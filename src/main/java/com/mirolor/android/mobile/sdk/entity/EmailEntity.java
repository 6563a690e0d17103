package com.mirolor.android.mobile.sdk.entity;

/**
 * An e-mail address of a person.
 */
public class EmailEntity extends GenericTypedEntity<String> {
}
