/*
 * Gson model of one page of a contacts list response whose results are IGroupContact objects,
 * along with counts, position fields and a reported time. isLastPage derives the last-page flag
 * from count when the response leaves it out.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseIContactsListApiV2 {

    @Expose
    @SerializedName("last_page")
    private Boolean lastPage = null; // Do not modify value of this object use the getter method
    @Expose
    @SerializedName("count")
    private Integer count;

    @Expose
    @SerializedName("total_views_count")
    private int totalViewCount;

    @Expose
    @SerializedName("total_count")
    private Integer totalCount;

    @Expose
    @SerializedName("last_index")
    private int lastIndex;

    /**
     * Has no SerializedName, so Gson matches the JSON key page by the field name.
     */
    @Expose
    private int page;

    @Expose
    @SerializedName("results")
    private ArrayList<IGroupContact> results = new ArrayList<>();

    @Expose
    @SerializedName("time")
    private float time;

    public Integer getCount() {
        return count;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public int getPage() {
        return page;
    }

    public ArrayList<IGroupContact> getResults() {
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
        // If last_page was absent and count is present, the flag is derived once and cached: count
        // 0 gives true and count 12 gives false. With both absent the result stays null, so a
        // caller unboxing it must check first.
        if(lastPage == null && count != null){
            if(count == 0){
                lastPage = true;
            }else{
                lastPage = false;
            }
        }
        return lastPage;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public int getTotalViewCount() {
        return totalViewCount;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setResults(ArrayList<IGroupContact> results) {
        this.results = results;
    }

    public void setTotalViewCount(
            int totalViewCount) {
        this.totalViewCount = totalViewCount;
    }

}
