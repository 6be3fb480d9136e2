/*
 * Holds four strings that Gson fills from the JSON keys sku, sku_2yr, type and sub_type. Only sku
 * and sku2yr have setters, so type and sub_type can be read but not changed from outside. toString
 * prints all four fields for logging.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Android {

    @Expose
    @SerializedName("sku")
    private String sku;

    @Expose
    @SerializedName("sku_2yr")
    private String sku2yr;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("sub_type")
    private String sub_type;

    public String getSku() {
        return sku;
    }

    public String getSku2yr() {
        return sku2yr;
    }

    public String getSub_type() {
        return sub_type;
    }

    public String getType() {
        return type;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setSku2yr(String sku2yr) {
        this.sku2yr = sku2yr;
    }

    @Override
    public String toString() {
        return "Android{" +
                "sku='" + sku + '\'' +
                ", sku2yr='" + sku2yr + '\'' +
                ", type='" + type + '\'' +
                ", sub_type='" + sub_type + '\'' +
                '}';
    }
}
