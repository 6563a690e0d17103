package com.mirolor.android.mobile.sdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A labelled value of a person: profile entry, photo, e-mail or phone number.
 */
public class GenericEntity<V> {
    public V value;
    @SerializedName("jive_label")
    public String label;
    @SerializedName("jive_displayOrder")
    public Integer displayOrder;
    @SerializedName("jive_showSummaryLabel")
    public Boolean showSummaryLabel;
    @SerializedName("jive_summaryDisplayOrder")
    public Integer summaryDisplayOrder;
}
