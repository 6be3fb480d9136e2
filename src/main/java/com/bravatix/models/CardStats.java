/*
 * Maps card usage and starred counts as boxed Longs, so absent values stay null. No accessors are
 * defined.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardStats implements Serializable {

    @Expose
    @SerializedName("usage")
    Long mUsage;

    @Expose
    @SerializedName("starred")
    Long mStarred;

    public CardStats() {
    }
}
