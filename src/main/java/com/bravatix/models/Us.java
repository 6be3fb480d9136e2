/*
 * Gson model for a monetary amount with its currency and an orig value. Each field uses a wrapper
 * type, so a field missing from the JSON reads back as null rather than 0.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Us {

    @Expose
    @SerializedName("amount")
    private Double amount;

    @Expose
    @SerializedName("currency")
    private String currency;

    @Expose
    @SerializedName("orig")
    private Double orig;

    public Double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public Double getOrig() {
        return orig;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setOrig(Double orig) {
        this.orig = orig;
    }
}
