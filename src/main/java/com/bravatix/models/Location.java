package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A contact's last shared position, with how long ago it was reported.
 */
public class Location {

    @Expose
    @SerializedName("latitude")
    public double latitude;

    @Expose
    @SerializedName("longitude")
    public double longitude;

    /** How long ago the position was reported. */
    @Expose
    @SerializedName("time_offset")
    public long time_offset;
}
