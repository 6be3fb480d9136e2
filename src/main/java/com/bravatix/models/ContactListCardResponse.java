/*
 * Gson model for one page of contact results, carrying the contacts, paging cursor, counts and a
 * time value. It derives a last-page flag when the JSON leaves that key out.
 */
package com.bravatix.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ContactListCardResponse {

    @Expose
    @SerializedName("total_count")
    private Integer totalCount;

    @Nullable
    @Expose
    @SerializedName("last_page")
    private Boolean lastPage = null;

    @Nullable
    public Integer getCount() {
        return count;
    }

    @Expose
    @SerializedName("count")
    private Integer count;

    @Expose
    @SerializedName("last_index")
    private int lastIndex;

    @Expose
    @SerializedName("results")
    private ArrayList<IContact> results = new ArrayList<>();

    @Expose
    @SerializedName("time")
    private float time;

    public int getLastIndex() {
        return lastIndex;
    }

    @NonNull
    public ArrayList<IContact> getResults() {
        return results;
    }

    public float getTimeMs() {
        return time;
    }

    /**
     * Without a last_page value, the flag comes from count and is then cached: count 0 gives true,
     * count 5 gives false, and a null count leaves the result null. Once cached, a later setCount
     * does not change it.
     */
    @Nullable
    public Boolean isLastPage() {
        if (lastPage == null && count != null) {
            if (count == 0) {
                lastPage = true;
            } else {
                lastPage = false;
            }
        }
        return lastPage;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    @Nullable
    public Integer getTotalCount() {
        return totalCount;
    }

    public void setResults(ArrayList<IContact> results) {
        this.results = results;
    }

}
