/*
 * Notification subtype whose extra_data JSON is read as a single shared IContact. It adds map
 * conversions that keep that contact when a notification goes to a Map and back.
 */
package com.bravatix.models;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.bravatix.utils.AppLogger;

import java.lang.reflect.Type;
import java.util.Map;

public class NotificationShareContact extends Notification {

  @SerializedName("extra_data")
  private IContact extra_data;

  public IContact getSharedContact() {
    return extra_data;
  }

  /**
   * Same JSON round trip as the base class, so the shared contact shows up under the "extra_data"
   * key in the map.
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
   * Reads back into this subclass so extra_data is restored as an IContact; any failure is logged
   * and returns null.
   */
  public static NotificationShareContact readFromMap(@Nullable Gson gson, Map<String, Object> map) {
    try {
      if (gson == null) {
        gson = new Gson();
      }
      return gson.fromJson(gson.toJsonTree(map), NotificationShareContact.class);
    } catch(Exception e) {
      AppLogger.logError("Error filling Notification from map");
    }
    return null;
  }

}
