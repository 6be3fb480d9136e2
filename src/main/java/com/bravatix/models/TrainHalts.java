/*
 * Gson model for one station stop in a train route, keyed by the JSON names below. Times, distance
 * and day are kept as strings exactly as received. The constructor fills only six fields, so
 * route_no and s_no stay 0 and stn_name stays null unless they are assigned elsewhere.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrainHalts {

    @Expose
    @SerializedName("route_no")
    public int route_no;

    @Expose
    @SerializedName("s_no")
    public int s_no;

    @Expose
    @SerializedName("stn_name")
    public String stn_name;

    @Expose
    @SerializedName("stn_code")
    public String stn_code;

    @Expose
    @SerializedName("arrival_time")
    public String arrival_time;

    @Expose
    @SerializedName("dep_time")
    public String dep_time;

    @Expose
    @SerializedName("halt_time_minutes")
    public String halt_time_minutes;

    @Expose
    @SerializedName("distance")
    public String distance;

    @Expose
    @SerializedName("day")
    public String day;

    public TrainHalts(String stn_code, String arrival_time, String dep_time, String halt_time_minutes, String distance, String day) {
        this.stn_code = stn_code;
        this.arrival_time = arrival_time;
        this.dep_time = dep_time;
        this.halt_time_minutes = halt_time_minutes;
        this.distance = distance;
        this.day = day;
    }
}
