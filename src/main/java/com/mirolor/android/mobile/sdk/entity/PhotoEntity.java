package com.mirolor.android.mobile.sdk.entity;

/**
 * A photo of a person.
 */
public class PhotoEntity extends GenericEntity<String> {
}
