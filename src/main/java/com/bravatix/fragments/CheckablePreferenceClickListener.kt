/*
 * Handles taps on three checkbox settings, choosing a branch by the action code fixed at
 * construction: 0 toggles saving of incoming calls, 1 toggles saving of outgoing calls, and any
 * other value toggles caller ID. Each branch reads the stored flag from the fragment's appPrefs
 * and logs the intended new state to analytics. It then writes the opposite value to both the
 * checkbox and appPrefs, which keeps the two in step. Turning caller ID on while
 * AppUtils.canDrawOverlays reports false opens CallerIdPromoDialog instead, which receives a
 * FragmentCallback holding the same preference and fragment.
 */
package com.bravatix.fragments

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import analytics.AnalyticsHelper
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import app.dialogs.CallFeatureType
import app.dialogs.CallerIdPromoDialog

/**
 * preference is the checkbox that this listener updates. The Preference passed to
 * onPreferenceClick is never read, so the constructor argument decides which view changes.
 */
class CheckablePreferenceClickListener (
    val fragment: IntouchPreferenceFragment,
    val preference: CheckBoxPreference,
    val action: Int
) : Preference.OnPreferenceClickListener {

    /**
     * Every branch returns true, so the click always counts as handled.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (action) {
            // Incoming call assistant
            0 -> {
                AppLogger.log("User clicked on the incoming call assistant preference.")

                // Get the current state of the preference.
                val isChecked = fragment.appPrefs?.saveIncomingCalls == true
                // A null appPrefs counts as off, because null == true is false. currentStateStr is
                // the state being switched to: for example, a stored true gives "false".
                val currentStateStr = (!isChecked).toString()

                // Log the user's *intent*.
                AnalyticsHelper.logEventWithParam(
                    "settings",
                    "call_assistant_option_click",
                    null,
                    "tag_current_state",
                    currentStateStr
                )

                // The stored flag, not the checkbox's current display, picks the direction, so the
                // checkbox is forced to the opposite of what appPrefs held.
                if (isChecked) {
                    AnalyticsHelper.sendEvent(
                        "settings",
                        "call_assistant_option_click",
                        null,
                        null
                    )
                    // The checkbox is set before appPrefs is written. When appPrefs is null, only
                    // the checkbox changes.
                    this.preference.isChecked = false
                    fragment.appPrefs?.saveIncomingCalls = false
                } else {
                    AnalyticsHelper.sendEvent(
                        "settings",
                        "call_assistant_option_click",
                        null,
                        null
                    )
                    this.preference.isChecked = true
                    fragment.appPrefs?.saveIncomingCalls = true
                }
                return true
            }

            // Outgoing call assistant
            1 -> {
                AppLogger.log("User clicked on the incoming call assistant preference.")

                // Get the current state of the preference.
                val isChecked = fragment.appPrefs?.saveOutgoingCalls == true
                // This is the same inversion as the incoming branch, but it reads
                // saveOutgoingCalls.
                val currentStateStr = (!isChecked).toString()

                // Log the user's *intent*.
                AnalyticsHelper.logEventWithParam(
                    "settings",
                    "call_assistant_option_click",
                    null,
                    "tag_current_state",
                    currentStateStr
                )

                if (isChecked) {
                    AnalyticsHelper.sendEvent(
                        "settings",
                        "call_assistant_option_click",
                        null,
                        null
                    )
                    this.preference.isChecked = false
                    fragment.appPrefs?.saveOutgoingCalls = false
                } else {
                    // In this branch the flag is written before the event is sent.
                    this.preference.isChecked = true
                    fragment.appPrefs?.saveOutgoingCalls = true
                    AnalyticsHelper.sendEvent(
                        "settings",
                        "call_assistant_option_click",
                        null,
                        null
                    )
                }
                return true
            }

            else -> {
                // Handles the CallerID Option
                val isUserEnabled = fragment.appPrefs?.showCallerId == true
                // Caller ID counts as on only when the user flag is set and overlays are allowed.
                // For example, flag true with the permission missing counts as off, so the tap
                // tries to turn it on.
                val isPermissionGranted = AppUtils.canDrawOverlays(fragment.hostActivity)

                // Current state for analytics (effective on)
                val isCheckedForAnalytics = isUserEnabled && isPermissionGranted
                val currentStateStr = (!isCheckedForAnalytics).toString()

                AnalyticsHelper.logEventWithParam(
                    "settings",
                    "caller_id_option_click",
                    null,
                    "tag_current_state",
                    currentStateStr
                );

                // Turning off needs no permission, so the checkbox and flag are cleared directly.
                if (isCheckedForAnalytics) {
                    // Turning OFF - Analytics for toggle
                    AnalyticsHelper.sendEvent(
                        "settings",
                        "caller_id_option_click",
                        null,
                        null
                    )
                    this.preference.isChecked = false
                    fragment.appPrefs?.showCallerId = false
                } else {
                    // User wants it ON (or it's ON but permission is missing)
                    if (isPermissionGranted) {
                        // The permission is already held, so the feature is enabled at once
                        // without a dialog.
                        this.preference.isChecked = true
                        fragment.appPrefs?.showCallerId = true
                    } else {
                        // Permission missing, show the promotional dialog
                        val activity = this.fragment.hostActivity as AppCompatActivity
                        // The cast requires hostActivity to be an AppCompatActivity; any other
                        // type throws ClassCastException here.
                        val fragmentManager = activity.supportFragmentManager
                        // Neither the checkbox nor the stored flag changes on this path. The
                        // dialog gets a FragmentCallback built from the same checkbox and
                        // fragment.
                        val dialog = CallerIdPromoDialog(FragmentCallback(
                            this.preference,
                            fragment
                        ))
                        val args = Bundle().apply {
                            // The feature type travels as a Serializable fragment argument under
                            // key_feature_type, so the dialog can read it again after being
                            // recreated.
                            putSerializable("key_feature_type", CallFeatureType.CALLER_ID)
                        }
                        dialog.arguments = args
                        // caller_id_feature_dialog is the tag the dialog is added under in the
                        // activity's support fragment manager.
                        dialog.show(fragmentManager, "caller_id_feature_dialog")
                    }
                }
                return true
            }
        }
    }
}
