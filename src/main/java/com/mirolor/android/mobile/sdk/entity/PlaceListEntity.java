package com.mirolor.android.mobile.sdk.entity;

/**
 * A page of places.
 */
public class PlaceListEntity extends ListEntity<PlaceEntity> {
}
