package com.mirolor.android.mobile.sdk.entity;

/**
 * A phone number of a person.
 */
public class PhoneNumberEntity extends GenericTypedEntity<String> {
}
