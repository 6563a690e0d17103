package com.mirolor.android.mobile.interfaces;

/**
 * Implementers release any held resources in destroy.
 */
public interface IDestroyable {

    /**
     * Called when the object is being destroyed. 
     * Should be used to release resources that may need clean up / release in order to prevent leaks.
     */
    public void destroy();
}
