package com.mirolor.android.mobile.sdk.entity;

import java.util.List;

/**
 * A page of a list and its paging links.
 */
public class ListEntity<E> {
    public List<E> list;
    public LinksEntity links;
}
