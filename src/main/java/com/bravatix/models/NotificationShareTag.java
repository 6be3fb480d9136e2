/*
 * Notification subtype whose extra_data JSON is read as a TagDb, with the same Map round trip as
 * the other share subtypes. Notification.parse selects this class for the contact_share_tag type.
 */
package com.bravatix.models;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.bravatix.utils.AppLogger;

import java.lang.reflect.Type;
import java.util.Map;

public class NotificationShareTag extends Notification {

  private @SerializedName("extra_data") TagDb mTagData;

  public TagDb getTagData() {
    return mTagData;
  }

  /**
   * Serialises the tag data under "extra_data" along with the base fields, and numbers come back
   * as Double.
   */
  @Override
  public Map<String, Object> toMap(@Nullable Gson gson) {
    if (gson == null) {
      gson = new Gson();
    }
    String json = gson.toJson(this);
    Type type = new TypeToken<Map<String, Object>>() {}.getType();
    return gson.fromJson(json, type);
  }

  /**
   * Reads back into this subclass so the tag under extra_data is restored; any failure is logged
   * and returns null.
   */
  public static NotificationShareTag readFromMap(@Nullable Gson gson, Map<String, Object> map) {
    try {
      if (gson == null) {
        gson = new Gson();
      }
      return gson.fromJson(gson.toJsonTree(map), NotificationShareTag.class);
    } catch(Exception e) {
      AppLogger.logError("Error filling Notification from map");
    }
    return null;
  }

}
