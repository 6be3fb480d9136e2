/*
 * Holds a response whose JSON keys status, results, session_id and count are mapped by
 * SerializedName onto fields that only have getters; results is a list of name-and-number entries.
 */
package com.bravatix.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExtractedNumberFromImageResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("results")
    private List<ContactInfoWithNameAndNumber> results;

    @SerializedName("session_id")
    private String sessionId;

    @SerializedName("count")
    private int count;

    public String getStatus() {
        return status;
    }

    public List<ContactInfoWithNameAndNumber> getResults() {
        return results;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getCount() {
        return count;
    }

}
