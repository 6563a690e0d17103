/*
 * Adds an optional sort order to the count options it extends; appendTo writes the parent's
 * parameters first, then a sort parameter.
 */
package com.mirolor.android.mobile.sdk.core.options;

import android.net.Uri;

/**
 * List options with a sort order.
 */
public class JiveCoreSortedRequestOptions extends JiveCoreCountRequestOptions {

    public enum Order {
        RELEVANCE_DESC("relevanceDesc"),
        FIRST_NAME_ASC("firstNameAsc"),
        LATEST_ACTIVITY_DESC("latestActivityDesc");

        /**
         * The text sent as the sort value, e.g. LATEST_ACTIVITY_DESC sends latestActivityDesc.
         */
        private final String value;

        Order(String value) {
            this.value = value;
        }
    }

    private Order order;

    public void setOrder(Order order) {
        this.order = order;
    }

    @Override
    public void appendTo(Uri.Builder uri, String jiveUrl) {
        super.appendTo(uri, jiveUrl);
        // With no order set, nothing is added and the request carries no sort parameter.
        if (order != null) {
            uri.appendQueryParameter("sort", order.value);
        }
    }
}
