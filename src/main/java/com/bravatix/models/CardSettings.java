/*
 * Holds the settings block of a card as Gson-mapped fields: name, description, notification level,
 * posting rule and visibility. The integer constants give the expected visibility and notification
 * codes. A static helper turns a notification setting into a message string read through the
 * application context.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import net.BravaTix.BravaTix;
import net.BravaTix.R;

public class CardSettings implements Serializable {
    @Expose
    @SerializedName("name")
    String name;

    @Expose
    @SerializedName("desc")
    String desc;

    /**
     * Kept as a String, so it is compared against the NOTIFICATION_* codes by their decimal text.
     */
    @Expose
    @SerializedName("notify")
    String notify;

    @Expose
    @SerializedName("who_can_post")
    String whoCanPost;

    /**
     * Boxed, so it stays null when the response omits it. Expected values are the VISIBILITY_*
     * codes.
     */
    @Expose
    @SerializedName("visibility")
    Integer visibility;

    public static final int VISIBILITY_ANYONE = 0;
    public static final int VISIBILITY_ADMINS = 1;
    public static final int VISIBILITY_MEMBERS = 2;

    public static final int NOTIFICATION_OFF = 0;
    public static final int NOTIFICATION_ON = 1;
    public static final int NOTIFICATION_HIGH_PRIORITY = 2;

    public CardSettings() {
    }


    /*
     SETTERS AND GETTERS STARTS HERE
     */

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public void setWhoCanPost(String whoCanPost) {
        this.whoCanPost = whoCanPost;
    }

    public void setVisibility(Integer visibility) {
        this.visibility = visibility;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getWhoCanPost() {
        return whoCanPost;
    }

    public Integer getVisibility() {
        return visibility;
    }

    public String getNotify() {
        return notify;
    }

    /**
     * Returns the information text for the selected notification setting, or null if it matches none.
     */
    public static String getInfoTextForSelectedNotificationSettings(String notificationSettings) {
        // Compares against "0", "1" and "2". For example, "2" yields the high-priority message. A
        // null or any other value returns null. BravaTix.appContext must be set before this is
        // called.
        String infoText = null;
        if (String.valueOf(CardSettings.NOTIFICATION_OFF).equalsIgnoreCase(notificationSettings)) {
            infoText = BravaTix.appContext.getString(R.string.s_card_secondary_settings_disabled_msg);
        } else if (String.valueOf(CardSettings.NOTIFICATION_ON).equalsIgnoreCase(notificationSettings)) {
            infoText = BravaTix.appContext.getString(R.string.s_card_secondary_settings_enabled_msg);
        } else if (String.valueOf(CardSettings.NOTIFICATION_HIGH_PRIORITY).equalsIgnoreCase(notificationSettings)) {
            infoText = BravaTix.appContext.getString(R.string.s_card_secondary_settings_high_priority_msg);
        }
        return infoText;
    }
    /*
     SETTERS AND GETTERS ENDS HERE
     */
}
