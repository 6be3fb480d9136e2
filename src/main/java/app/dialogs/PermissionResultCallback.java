/*
 * Receives activity results for a CallerIdPromoDialog, and actionId tells which launcher it serves
 * and so what type the result has: Boolean for single permission requests, a Map for id 4, and
 * ActivityResult for activity launches. Many branches end in finish with a success flag. Ids 2, 3,
 * 6 and 7 can launch the next step instead, chaining the phone state, answer calls and overlay
 * requests, and id 4 can show a dialog.
 */
package app.dialogs;

import android.os.Build;
import android.provider.Settings;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

import app.libraries.ElementDispatcher;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils2;

public final class PermissionResultCallback implements ActivityResultCallback {
    public final int actionId;
    public final CallerIdPromoDialog owner;

    public PermissionResultCallback(CallerIdPromoDialog callerIdPromoDialog, int actionId) {
        this.actionId = actionId;
        this.owner = callerIdPromoDialog;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object result) {
        CallerIdPromoDialog callerIdPromoDialog = this.owner;
        switch (this.actionId) {
            case 0:
                // On a grant all three caller features are switched on before finish; finish still
                // runs on a denial, with false.
                if (((Boolean) result).booleanValue()) {
                    callerIdPromoDialog.getPrefs().setAnswerCallsEnabled(true);
                    callerIdPromoDialog.getPrefs().setCallScreeningEnabled(true);
                    callerIdPromoDialog.getPrefs().setOverlayEnabled(true);
                }
                callerIdPromoDialog.finish(((Boolean) result).booleanValue());
                return;
            case 1:
                // Id 1 finishes with true whether or not the permission was granted.
                Boolean answerGranted = (Boolean) result;
                callerIdPromoDialog.finish(true);
                return;
            case 2:
                ((ActivityResult) result).getResultCode();
                String tag = AppLogger.tag;
                // The next step comes from the current device state, not the result code. With the
                // role held, the phone permissions are requested together; otherwise, with phone
                // state already granted, the answer calls step runs; otherwise phone state alone
                // is requested.
                if (AppUtils2.isBrowserRoleHeld(callerIdPromoDialog.requireContext())) {
                    callerIdPromoDialog.multiPermissionLauncher.launch(AppUtils2.phonePermissions);
                    return;
                } else if (AppUtils2.hasPhoneStatePermission(callerIdPromoDialog.requireContext())) {
                    callerIdPromoDialog.requestAnswerCallsPermission();
                    return;
                } else {
                    callerIdPromoDialog.permissionLauncher.launch("android.permission.READ_PHONE_STATE");
                    return;
                }
            case 3:
                // A grant leads on to the answer calls request, and a denial ends the flow with
                // finish(false).
                if (((Boolean) result).booleanValue()) {
                    callerIdPromoDialog.requestAnswerCallsPermission();
                    return;
                }
                callerIdPromoDialog.finish(false);
                return;
            case 4:
                Map permissions = (Map) result;
                // Success is judged by overlay permission rather than by the returned map; without
                // that permission a dialog is shown with an ElementDispatcher for the follow-up.
                if (Settings.canDrawOverlays(callerIdPromoDialog.requireContext())) {
                    callerIdPromoDialog.finish(true);
                    return;
                } else {
                    AppUtils2.showStoragePermissionDialog(callerIdPromoDialog.requireContext(), new ElementDispatcher(callerIdPromoDialog, 12));
                    return;
                }
            case 5:
                ActivityResult overlayResult = (ActivityResult) result;
                boolean canDrawOverlays = Settings.canDrawOverlays(callerIdPromoDialog.requireActivity());
                callerIdPromoDialog.finish(canDrawOverlays);
                return;
            case 6:
                ActivityResult activityResult = (ActivityResult) result;
                // Overlay permission must be held before answer calls is requested; without it the
                // flow ends with false.
                if (!Settings.canDrawOverlays(callerIdPromoDialog.requireActivity())) {
                    callerIdPromoDialog.finish(false);
                    return;
                } else {
                    callerIdPromoDialog.answerCallsLauncher.launch("android.permission.ANSWER_PHONE_CALLS");
                    return;
                }
            case 7:
                ActivityResult settingsResult = (ActivityResult) result;
                if (!Settings.canDrawOverlays(callerIdPromoDialog.requireActivity())) {
                    callerIdPromoDialog.finish(false);
                    return;
                } else if (Build.VERSION.SDK_INT >= 26) {
                    callerIdPromoDialog.overlayPermissionLauncher.launch("android.permission.ANSWER_PHONE_CALLS");
                    return;
                } else {
                    callerIdPromoDialog.getPrefs().setAnswerCallsEnabled(true);
                    callerIdPromoDialog.getPrefs().setCallScreeningEnabled(true);
                    callerIdPromoDialog.getPrefs().setOverlayEnabled(true);
                    callerIdPromoDialog.finish(true);
                    return;
                }
            default:
                // Any id above 7 finishes with true regardless of the result.
                Boolean granted = (Boolean) result;
                callerIdPromoDialog.finish(true);
                return;
        }
    }
}
