/*
 * When the platform reports a changed instance-ID token, clears the stored gcm_key preference and
 * starts GcmTokenRegistrationIntentService to obtain and register a new token.
 */
package net.BravaTix;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.bravatix.utils.AppLogger;
import preferences.PreferenceStore;

public class GcmTokenListenerService extends InstanceIDListenerService {
    @Override
    public final void onTokenRefresh() {
        /*
         * Clears the cached GCM key
         */
        PreferenceStore preferenceStore = new PreferenceStore(this, "intouchid_shared_preferences");
        // Stores null so the cached key reads as absent until registration saves a new one.
        preferenceStore.putString("gcm_key", null);
        AppLogger.debug(" Starting service....");
        
        /*
         * Gets a new token for this device.
         */
        Intent intent = new Intent(this, GcmTokenRegistrationIntentService.class);
        startService(intent);
    }
}
