package com.mirolor.android.mobile.interfaces;

/**
 * Interface to notify components that a refresh is needed within themselves.
 */
public interface IRefreshListener {

    /**
     * Call if you wish to inform the view to refresh.
     */
    void refresh();
}
