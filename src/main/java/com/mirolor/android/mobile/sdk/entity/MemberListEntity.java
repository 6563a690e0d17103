package com.mirolor.android.mobile.sdk.entity;

/**
 * A page of memberships.
 */
public class MemberListEntity extends ListEntity<MemberEntity> {
}
