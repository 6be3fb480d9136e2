/*
 * Notification subtype whose extra_data object carries a shared-contact count and a
 * reverse-sharing flag; getContactsCount gives that count or -1 when extra_data is absent.
 */
package com.bravatix.models;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class NotificationShareAll extends Notification {

  private @SerializedName("extra_data") ExtraData mExtraData;

  public class ExtraData {
    private @SerializedName("count") int count;
    private @SerializedName("reverse_sharing") boolean reverse_sharing;

    public int getCount() {
      return count;
    }

    public boolean getReverseSharing() {
      return reverse_sharing;
    }

  }

  /**
   * Returns -1 when extra_data is absent, which keeps it apart from a real count of 0.
   */
  public int getContactsCount() {
    ExtraData extraData = this.getExtraData();
    if (extraData != null) {
      return extraData.getCount();
    }
    return -1;
  }

  public ExtraData getExtraData() {
    return mExtraData;
  }


  /**
   * Same null and default-Gson handling as Notification.parse, but it binds extra_data into
   * ExtraData.
   */
  @Nullable
  public static NotificationShareAll parse(@Nullable Gson gson, JsonObject jsonObject) {
    if (jsonObject == null) {
      return null;
    }

    if (gson == null) {
      gson = new Gson();
    }

    return gson.fromJson(jsonObject, NotificationShareAll.class);

  }
}
