/*
 * Maps a settings response holding a status string and a CardSettings object. Both fields are left
 * null when absent.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardSettingsResponse {
    @Expose
    @SerializedName("status")
    String status;

    @Expose
    @SerializedName("settings")
    CardSettings settings;

    public CardSettingsResponse() {
    }

    public String getStatus() {
        return status;
    }

    public CardSettings getSettings() {
        return settings;
    }
}
