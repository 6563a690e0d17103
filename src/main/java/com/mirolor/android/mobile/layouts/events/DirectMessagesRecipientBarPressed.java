package com.mirolor.android.mobile.layouts.events;

/**
 * A generic data object for the recipient bar pressed event.
 */
public class DirectMessagesRecipientBarPressed { }
