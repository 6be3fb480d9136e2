/*
 * Bundles three callback roles for HomeScreenV2 in one object. As a DialogCallback it records
 * whether the user allowed drawing over other apps, saving the call-assistant flag and sending the
 * same analytics event either way. As a NotificationActionListener it forwards primary and
 * secondary actions to the activity's decline and create-connection helpers. As an
 * ActivityResultReceiver it sends the app to the background and starts the screen capture service
 * in the foreground.
 */
package com.bravatix.activities;

import android.content.Intent;

import com.bravatix.R;
import com.bravatix.adapters.homescreenv2.adapters.NotificationActionListener;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.DialogCallback;

import analytics.AnalyticsHelper;
import app.core.ActivityResultReceiver;

public final class HomeScreenCallbacks implements
        DialogCallback,
        NotificationActionListener,
        ActivityResultReceiver {
    public final HomeScreenV2 homeScreen;

    public HomeScreenCallbacks(HomeScreenV2 homeScreen) {
        this.homeScreen = homeScreen;
    }

    /**
     * Only the grant path shows a toast; both paths save the preference before sending the event.
     */
    @Override
    public void onSuccess() {
        AppLogger.logInfo("onActivityResult: User Granted the DrawOverOtherAppsPermission");
        AppUtils.showShortToast(homeScreen.getString(R.string.enabled));
        HomeScreenV2.getSharedPreferenceManager(homeScreen).setCallAssistantEnabled(true);
        AnalyticsHelper.sendEvent("caller_id", "enable_call_assistant_flow", null, null);
    }

    @Override
    public void onPrimaryAction(String connectionUId, String mci, String name) {
        HomeScreenV2.declineConnectionFromActivityLogs(homeScreen, connectionUId, mci, name);
    }

    @Override
    public void onSecondaryAction(String connectionUId, String mci, String name) {
        HomeScreenV2.showCreateConnectionDialogFromActivityLogs(homeScreen, connectionUId, mci, name);
    }

    @Override
    public void onCancel() {
        AppLogger.logInfo("onActivityResult: User denied the DrawOverOtherAppsPermission");
        HomeScreenV2.getSharedPreferenceManager(homeScreen).setCallAssistantEnabled(false);
        AnalyticsHelper.sendEvent("caller_id", "enable_call_assistant_flow", null, null);
    }

    @Override
    public void handleResult(int resultCode, Intent data) {

        // Moves the whole task to the back, so the home screen leaves the foreground before the
        // capture service starts.
        homeScreen.moveTaskToBack(true);
        // The capture service takes the consent result and the scan mode from its start intent.
        Intent intent = new Intent(homeScreen, com.bravatix.services.ScreenCaptureFloatingOverlayService.class);
        intent.putExtra("extras_result_code", resultCode);
        intent.putExtra("extras_data", data);
        intent.putExtra("extras_scan_mode", "SAVE_MODE");
        // On Android 8.0 and later a service started this way must call startForeground soon after
        // starting; ContextCompat uses plain startService on older versions.
        androidx.core.content.ContextCompat.startForegroundService(homeScreen, intent);
    }
}
