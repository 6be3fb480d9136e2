/*
 * Gson model of a search response holding a count, the query text and raw results, which are
 * decoded into IContact objects on request.
 */
package com.bravatix.models;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SearchContactsResponse {

    @Expose
    @SerializedName("count")
    private Integer count;

    @SerializedName("query")
    @Expose
    private String query;

    @SerializedName("results")
    @Expose
    private JsonElement results;

    public Integer getCount() {
        return count;
    }

    public String getQuery() {
        return query;
    }

    /**
     * Parses the stored JSON again on every call into a new list. Null or non-array results give
     * an empty list rather than null.
     */
    public ArrayList<IContact> getResults() {
        ArrayList<IContact> iContacts = new ArrayList<>();
        if(results != null && results.isJsonArray()){
            Type listType = new TypeToken<ArrayList<IContact>>(){}.getType();
            iContacts =  new Gson().fromJson(results, listType);
        }
        return iContacts;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setResults(ArrayList<IContact> results) {
    }

    @Override
    public String toString(){
        // Prints results as JSON text, or "null" when results is absent.
        return String.valueOf(results);
    }

}
