package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One file format the server can export contacts in, with the text shown for it.
 */
public class ExportContact {

    @Expose
    @SerializedName("format")
    private String format;

    @Expose
    @SerializedName("desc")
    private String desc;

    public String getFormat() {
        return format;
    }

    public String getDesc() {
        return desc;
    }
}
