package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A card's generic data: the link it opens and, for cards that load through the API, the
 * endpoint they call.
 */
public class GenericDataModel {

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("api_end_point")
    private String apiEndPoint;

    public GenericDataModel(String url) {
        this.url = url;
    }

    public String getApiEndPoint() {
        return apiEndPoint;
    }
}
