package com.mirolor.android.mobile.layouts.events;

/**
 * Action object to indicate that a mention should be started.
 */
public class DirectMessagesStartMention { }
