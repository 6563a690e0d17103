package com.mirolor.android.mobile.sdk.entity;

/**
 * A page of people.
 */
public class PersonListEntity extends ListEntity<PersonEntity> {
}
