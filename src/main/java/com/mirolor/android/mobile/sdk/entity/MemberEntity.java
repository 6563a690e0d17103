package com.mirolor.android.mobile.sdk.entity;

/**
 * A person's membership of a place.
 */
public class MemberEntity extends JiveObjectEntity {
    public String state;
    public PlaceEntity group;
    public PersonEntity person;
}
