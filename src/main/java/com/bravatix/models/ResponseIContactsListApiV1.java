package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseIContactsListApiV1{

    @Expose
    @SerializedName("last_page")
    private Boolean lastPage = null; // Do not modify value of this object use the getter method
    @Expose
    @SerializedName("count")
    private Integer count;

    /**
     * A JSON field left out by the server stays 0 for int fields, while Integer fields stay null.
     */
    @Expose
    @SerializedName("last_index")
    private int lastIndex;

    @Expose
    private int page;

    @Expose
    @SerializedName("results")
    private ArrayList<IContact> results = new ArrayList<>();

    @Expose
    @SerializedName("time")
    private float time;

    public Integer getCount() {
        return this.count;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public int getPage() {
        return page;
    }

    public ArrayList<IContact> getResults() {
        return results;
    }
    /**
     * Returns the time reported in the response, in milliseconds.
     * @return TimeMs the reported time.
     */
    public float getTimeMs() {
        return time;
    }

    /**
     * Method to set last page value.
     * @return Boolean value for last_page
     */
    public Boolean isLastPage() {
        // Derived only when the response had no last_page: true when count is 0 and false
        // otherwise. The result is cached in the field, so a later setCount does not change it.
        // Returns null when both values are absent.
        if(lastPage == null && count != null){
            if(count.intValue() == 0){
                lastPage = true;
            }else{
                lastPage = false;
            }
        }
        return lastPage;
    }
    public void setCount(Integer count) {
        this.count = count;
    }

    public void setResults(ArrayList<IContact> results) {
        this.results = results;
    }

}
