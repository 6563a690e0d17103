package com.mirolor.android.mobile.layouts.events;

/**
 * A generic data object for the DM list view clicked message.
 */
public class DirectMessagesListViewClicked { }
