package com.mirolor.android.mobile;

/**
 * The process-wide bus. Adds no behaviour to SafeBus.
 */
public class GlobalBus extends SafeBus {

    public static final GlobalBus SINGLETON = new GlobalBus();

    private GlobalBus() {
    }
}
