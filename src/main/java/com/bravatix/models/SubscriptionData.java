/*
 * Holds the subscription record found under "data" in a subscription response: a record id, a plan
 * id and a subscription id, all kept as strings. Gson maps each field from its @SerializedName
 * key.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionData {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The field and accessor names keep the snake_case JSON key.
     */
    @SerializedName("plan_id")
    @Expose
    private String plan_id;
    @SerializedName("subscription_id")
    @Expose
    private String subscription_id;

    /**
     *
     * @return
     * The id
     */
    public String getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }

    public String getSubscription_id() {
        return this.subscription_id;
    }

    public void setSubscription_id(String subscription_id) {
        this.subscription_id = subscription_id;
    }
}
