package com.mirolor.android.sdk.api;

import java.io.Serializable;

/**
 * Defines the contract for accessing a RESTful resource.
 */
@SuppressWarnings("unused")
public interface JiveResource extends Serializable {

    /**
     * The API reference URL for this resource.
     *
     * @return the url.
     */
    String getRefUrl();

    /**
     * Indicates whether a GET can be performed on this resource.
     *
     * @return the result.
     */
    boolean allowsGET();

    /**
     * Indicates whether a POST can be performed on this resource.
     *
     * @return the result.
     */
    boolean allowsPOST();

    /**
     * Indicates whether a PUT can be performed on this resource.
     *
     * @return the result.
     */
    boolean allowsPUT();

    /**
     * Indicates whether a DELETE can be performed on this resource.
     *
     * @return the result.
     */
    boolean allowsDELETE();

    /**
     * Indicates whether this resource is an "API Reference" (a link) to the actual resource.
     *
     * @return true if this reference is a link, false otherwise.
     */
    boolean isAPIReference();
}
