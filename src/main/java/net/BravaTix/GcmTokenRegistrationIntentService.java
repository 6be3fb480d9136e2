package net.BravaTix;

import android.app.IntentService;
import android.content.Intent;

import app.background.work.FcmKeyStatusHelper;

/**
 * Gets this device a new push token and registers it with the server: the app's push token
 * registration (FcmTokenRegistrationWorker) is queued to run once the network is up.
 */
public class GcmTokenRegistrationIntentService extends IntentService {

    public GcmTokenRegistrationIntentService() {
        super("GcmTokenRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        FcmKeyStatusHelper.startFcmRegistration("gcm_token_refresh");
    }
}
