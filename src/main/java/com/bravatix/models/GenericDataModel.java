package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A card's generic data: for cards that load through the API, the endpoint they call.
 */
public class GenericDataModel {

    @Expose
    @SerializedName("api_endpoint")
    private String apiEndPoint;

    public GenericDataModel(String apiEndPoint) {
        this.apiEndPoint = apiEndPoint;
    }

    public String getApiEndPoint() {
        return apiEndPoint;
    }
}
