package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** One page of the user's scanned business cards. */
public class BusinessCardResponse {

    @Expose
    @SerializedName("results")
    private ArrayList<BusinessCard> results;

    public ArrayList<BusinessCard> getResults() {
        return results;
    }
}
