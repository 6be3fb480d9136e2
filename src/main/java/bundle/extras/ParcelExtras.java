/*
 * Wraps the class-typed getters of Bundle and Intent, plus two builders of PackageManager flag
 * objects. Each getter reads one fixed key and asks the platform for a value of the given class.
 * These typed getters and flag classes exist only from API level 33, so callers must check the SDK
 * version first.
 */
package bundle.extras;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Messenger;

import com.bravatix.models.Card;
import com.bravatix.models.ILocationResponse;


import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;


/**
 * Typed lookups of bundle, intent and parcel values.
 */
public abstract class ParcelExtras {
  public static PackageManager.ApplicationInfoFlags getApplicationInfoFlags() {
    // 128 is PackageManager.GET_META_DATA, so application info fetched with these flags carries
    // its metadata bundle.
    return PackageManager.ApplicationInfoFlags.of(128L);
  }

  public static PackageManager.PackageInfoFlags getPackageInfoFlags() {
    return PackageManager.PackageInfoFlags.of(0L);
  }

  public static Serializable getCard(Bundle bundle) {
    return bundle.getSerializable("key_card", Card.class);
  }

  public static Object getLocationResponse(Intent intent) {
    return intent.getParcelableExtra("extras_location", ILocationResponse.class);
  }

  public static Object getPendingIntent(Bundle bundle) {
    return bundle.getParcelable("dialog.intent", PendingIntent.class);
  }

  public static Object getExtrasData(Intent intent) {
    return intent.getParcelableExtra("extras_data", Intent.class);
  }

  /**
   * Shares the .exception key with getThrowable but demands an Exception. A value of another
   * class, or no mapping at all, yields null instead of a cast error.
   */
  public static Serializable getException(Bundle bundle) {
    return bundle.getSerializable(".exception", Exception.class);
  }

  public static Object getClientCallbackMessenger(Intent intent) {
    return intent.getParcelableExtra("ClientCallbackMessenger", Messenger.class);
  }

  public static Serializable getErrorMessage(Bundle bundle) {
    return bundle.getSerializable(".errorMessage", String.class);
  }

  public static Serializable getThrowable(Bundle bundle) {
    return bundle.getSerializable(".exception", Throwable.class);
  }
}
