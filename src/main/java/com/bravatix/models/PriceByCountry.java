/*
 * Gson model holding one per-country price entry under the "us" key.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PriceByCountry {

    @SerializedName("us")
    @Expose
    private Us us;

    public Us getUs() {
        return us;
    }

    public void setUs(Us us) {
        this.us = us;
    }

}
