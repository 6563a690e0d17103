package com.mirolor.android.mobile.sdk.entity;

/**
 * Who an activity was done for.
 */
public class OnBehalfOfEntity {
    public PersonEntity person;
    public String name;
}
