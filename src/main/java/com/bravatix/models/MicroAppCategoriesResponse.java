package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The explore screen's list of mini-app categories.
 */
public class MicroAppCategoriesResponse {

    @Expose
    @SerializedName("categories")
    private ArrayList<MicroAppCategory> categories;

    public ArrayList<MicroAppCategory> getCategories() {
        return categories;
    }
}
