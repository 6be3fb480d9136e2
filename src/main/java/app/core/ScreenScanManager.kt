/*
 * Walks the user through the permissions a screen scan needs, in three chained steps.
 * startScanFlow may first show an intro dialog, then onScanSaveIntroDialogShown checks the overlay
 * permission, then checkAccessibilityAndProceed checks accessibility. When every check passes, it
 * asks the system for screen-capture consent. Each missing permission opens an in-app dialog that
 * carries the matching settings intent to its callback. The three launchers send their results to
 * ActivityResultHandler with indices 0, 1 and 2.
 */
package app.core

import app.callbacks.AccountCreditCallback
import app.dialogs.ConfirmDialogFragment
import app.dialogs.InAppDialog
import app.dialogs.DialogHeight
import app.dispatch3.MultiPurposeTask
import com.bravatix.R
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.bravatix.utils.ContactUtils
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

class ScreenScanManager(
    val activity: AppCompatActivity,
    val callback: ActivityResultReceiver
) {
    val fragmentManager: FragmentManager = activity.supportFragmentManager
    val prefs: AppPreferences = AppPreferences(activity)

    /**
     * Launchers are registered when this object is built; AndroidX throws if registration happens
     * after the activity is started, so construct it during activity creation.
     */
    val accessibilityLauncher: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 0))

    val overlayPermissionLauncher: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 1))

    val screenCaptureLauncher: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 2))


    // --- Flow 3: checkAccessibilityAndProceed ---
    fun checkAccessibilityAndProceed() {
        try {
            // Without accessibility, the dialog hands the accessibility settings intent to
            // AccountCreditCallback; otherwise the flow moves on to screen capture.
            if (!AppUtils.isAccessibilityEnabled(activity)) {
                val i = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                InAppDialog(
                    activity,
                    null,
                    activity.getString(R.string.please_allow_accessibility),
                    activity.getString(R.string.dialog_grant_permission_to, activity.getString(R.string.app_name)),
                    true,
                    false,
                    null,
                    activity.getString(R.string.accessibility_open_settings),
                    activity.getString(R.string.accessibility_not_now),
                    DialogHeight.LARGE,
                    null,
                    fragmentManager,
                    AccountCreditCallback(this, i, false, 2)
                ).showDialog()
            } else {
                val mediaProjectionManager = activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                // The system consent screen's result returns through screenCaptureLauncher to the
                // handler with index 2.
                val permissionIntent = mediaProjectionManager.createScreenCaptureIntent()
                screenCaptureLauncher.launch(permissionIntent)
            }
        } catch (e: Exception) {
            AppLogger.logError(e, "checkAccessibilityAndProceed exception: ", "ScreenScanManager")
        }
    }

    // --- Flow 2: onScanSaveIntroDialogShown ---
    fun onScanSaveIntroDialogShown() {
        try {
            // The "package:" URI opens the overlay settings page for this app only.
            if (!Settings.canDrawOverlays(activity)) {
                val scanSaveIntent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.packageName)
                )

                InAppDialog(
                    activity,
                    null,
                    activity.getString(R.string.please_allow_accessibility),
                    activity.getString(R.string.scan_save_enable_title),
                    true,
                    false,
                    null,
                    activity.getString(R.string.text_ok),
                    activity.getString(R.string.doc_action_cancel),
                    DialogHeight.LARGE,
                    null,
                    fragmentManager,
                    MultiPurposeTask(2, this, scanSaveIntent)
                ).showDialog()
            } else {
                // With overlay permission already granted, the flow skips its dialog and goes
                // straight to the accessibility step.
                checkAccessibilityAndProceed()
            }
        } catch (e: Exception) {
            AppLogger.logError(e, "onScanSaveIntroDialogShown exception: ", "ScreenScanManager")
        }
    }

    // --- Flow 1: startScanFlow ---
    fun startScanFlow() {
        try {
            // The default of true shows the intro dialog until this preference is stored as false.
            val isShowIntroDialog = prefs.sharedPreferences
                .getBoolean("pref_scan_save_intro_dialog", true)
            if (!isShowIntroDialog) {
                onScanSaveIntroDialogShown()
            } else {
                val msg = activity.getString(R.string.scan_save_intro_msg)
                val msg2 = activity.getString(R.string.scan_save_intro_msg_2)
                val bundle = Bundle()
                // Title and checkbox text are put as null, so the dialog gets those keys with no
                // value.
                bundle.putString("extras_title", null)
                bundle.putString("extras_msg", msg)
                bundle.putString("extras_msg_2", msg2)
                bundle.putBoolean("extras_apply_md", true)
                bundle.putString("extras_cb_text", null)
                val dialog = ConfirmDialogFragment()
                dialog.arguments = bundle
                dialog.show(fragmentManager, "dialog_with_checkbox")
                dialog.imageLoader = this
            }
        } catch (e: Exception) {
            // Any failure here is logged and the user sees a generic error toast instead of a
            // crash.
            AppLogger.logError("ScreenScanManager", "startScanFlow exception: $e")
            AppUtils.showToast(activity.getString(R.string.error_generic))
        }
    }
}
