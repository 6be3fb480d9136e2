package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * How a plan renews: its period type ("month", "year" ...).
 */
public class Subscription {

    @Expose
    @SerializedName("type")
    private String type;

    public String getType() {
        return type;
    }
}
