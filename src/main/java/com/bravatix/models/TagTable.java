package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The user's tag table as the server keeps it: its version and its tags. Sent with the dirty
 * tags to upload them, and read back to bring the device's tags up to date.
 */
public class TagTable {

    @Expose
    @SerializedName("version")
    private String version;

    @Expose
    @SerializedName("tags")
    private ArrayList<TagDb> tags;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ArrayList<TagDb> getTags() {
        return tags;
    }

    public void setTags(ArrayList<TagDb> tags) {
        this.tags = tags;
    }
}
