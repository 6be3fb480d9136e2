package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The phone numbers the user picked as verified ids of the account.
 */
public class VerifiedIds {

    @Expose
    @SerializedName("verified_ids")
    private ArrayList<String> verifiedIds;

    public void setVerifiedIds(ArrayList<String> verifiedIds) {
        this.verifiedIds = verifiedIds;
    }
}
