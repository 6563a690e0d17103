/*
 * A SafeBus subclass that adds no members, giving a separate bus type.
 */
package com.mirolor.android.mobile;

public class LocalBus extends SafeBus {

}
