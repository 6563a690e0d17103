package com.mirolor.android.mobile.sdk.entity;

import java.util.Map;

/**
 * A request inside a batch: method, endpoint relative to the core API, and its query.
 */
public class EndpointRequestEntity {
    public RequestMethod method;
    public String endpoint;
    public Map<String, Object> queryParams;
}
