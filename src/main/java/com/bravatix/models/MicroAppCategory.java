package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One category of the explore screen; its mini-apps load from microapps/by_category_iuid/<iuid>/.
 */
public class MicroAppCategory {

    @Expose
    @SerializedName("iuid")
    private String iuid;

    @Expose
    @SerializedName("display_label")
    private String displayLabel;

    @Expose
    @SerializedName("category_type")
    private String categoryType;

    public String getIuid() {
        return iuid;
    }

    public String getDisplayLabel() {
        return displayLabel;
    }

    public String getCategoryType() {
        return categoryType;
    }
}
