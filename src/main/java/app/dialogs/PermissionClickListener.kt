/*
 * Handles a click on one of the permission dialog's buttons for a host that exposes preferences,
 * activity-result launchers and the current fragment or activity. An action of 0 closes the host,
 * and any other action starts a permission flow chosen by the host's feature type. For caller ID
 * on Android Q and above, it records consent in preferences and launches either the settings
 * launcher or the permission launcher. Below Q, it requests the phone permissions, shows an
 * explanation dialog, or enables the overlay feature when they are already granted.
 */
package app.dialogs

import android.Manifest
import android.app.role.RoleManager
import android.os.Build
import android.view.View
import androidx.core.app.ActivityCompat
import com.bravatix.R
import com.bravatix.utils.AppLogger
import com.bravatix.utils.PermissionRequestListener
import com.bravatix.utils.AppUtils2
import ui.DialogUtils

class PermissionClickListener(private val host: LifecycleCollector, val action: Int): View.OnClickListener{

    override fun onClick(v: View) {
        // The action is compared only against 0, so every other value, negatives included, takes
        // the permission path.
        when(action){
            0 -> {
                host.finish(false)
            }
            else -> {
                when(host.featureType) {
                    CallFeatureType.CALLER_ID -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // The three preference flags are written before any launcher runs, so
                            // they stay set even if the user declines afterwards.
                            host.prefs.setOverlayDialoguePermission(true)
                            host.prefs.setCallerIdDialoguePermission(true)
                            host.prefs.setNeverAskAgainCallerId(true)


                            // The two launchers are alternatives, so one click launches exactly
                            // one of them.
                            if (!AppUtils2.isBrowserRoleHeld(host.requireContext())) {
                                val callerIDIntent = androidx.webkit.internal.a_2.d(
                                    host.requireContext().getSystemService("role") as RoleManager
                                )
                               host.settingsLauncher.launch(callerIDIntent)
                            } else {
                                host.permissionLauncher.launch(AppUtils2.callerIdPermissions)
                            }
                        } else {
                            val activity = host.activity
                            if (!AppUtils2.hasPermissions(activity, AppUtils2.phonePermissions)) {
                                try {
                                    // shouldShowRequestPermissionRationale is false for a
                                    // permission that was never asked or was permanently denied,
                                    // and true after a plain denial. The system request is made
                                    // only when all four are false. A single true value shows the
                                    // explanation dialog instead.
                                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                            activity!!,
                                            Manifest.permission.READ_PHONE_STATE
                                        ) && !ActivityCompat.shouldShowRequestPermissionRationale(
                                            activity,
                                            Manifest.permission.CALL_PHONE
                                        ) && !ActivityCompat.shouldShowRequestPermissionRationale(
                                            activity,
                                            Manifest.permission.READ_CALL_LOG
                                        ) && !ActivityCompat.shouldShowRequestPermissionRationale(
                                            activity,
                                            Manifest.permission.PROCESS_OUTGOING_CALLS
                                        )
                                    ) {
                                        // Requesting through the fragment delivers the result to
                                        // the fragment, and the activity is used only when there
                                        // is no fragment.
                                        if (host.fragment != null) {
                                            host.fragment?.requestPermissions(
                                                AppUtils2.phonePermissions,
                                                199
                                            )
                                        } else if (activity != null) {
                                            ActivityCompat.requestPermissions(
                                                activity,
                                                AppUtils2.phonePermissions,
                                                199
                                            )
                                        } else {
                                            AppLogger.log("Both fragment and activity are null")
                                        }
                                    } else {
                                        // The explanation text fills pleaseGivePermission2 with
                                        // the calling string, and PermissionRequestListener
                                        // receives both the fragment and the activity.
                                        DialogUtils.showAlertDialog(
                                            activity,
                                            null,
                                            activity.getString(
                                                R.string.pleaseGivePermission2,
                                                activity.getString(R.string.calling)
                                            ),
                                            PermissionRequestListener(
                                                host.fragment,
                                                activity
                                            )
                                        )
                                    }
                                } catch (e: Exception) {
                                    // failures while asking for the permissions are ignored
                                }
                            } else {
                                // Reached only when every phone permission is already granted.
                                host.enableOverlayFeature()
                            }
                        }
                    }
                    else -> {
                        // Every feature type other than CALLER_ID, on every Android version,
                        // requests only READ_CALL_LOG through this launcher.
                        host.readCallLogLauncher.launch(Manifest.permission.READ_CALL_LOG)
                    }
                }
            }
        }
    }
}
