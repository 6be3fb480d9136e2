/*
 * Wraps the top-level "data" object of a subscription reply so Gson can map it into a
 * SubscriptionData. getData returns null when the key is absent.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionResponse {

    @SerializedName("data")
    @Expose
    private SubscriptionData data;

    /**
     *
     * @return
     * The data
     */
    public SubscriptionData getData() {
        return data;
    }

    /**
     *
     * @param data
     * The data
     */
    public void setData(SubscriptionData data) {
        this.data = data;
    }
}
