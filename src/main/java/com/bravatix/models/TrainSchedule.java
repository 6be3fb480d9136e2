/*
 * Gson model for a train schedule response, where the JSON "result" array becomes the list of
 * TrainHalts and an absent "count" leaves 0.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TrainSchedule {

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("result")
    public ArrayList<TrainHalts> trainHalts;

    @Expose
    @SerializedName("count")
    public int count;
}
