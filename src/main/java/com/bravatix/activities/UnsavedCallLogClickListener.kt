/*
 * Click handler for the unsaved call log selection screen, with the action picked by mode. Modes 0
 * and 1 both ask the user to confirm cancelling, and BackPressListener handles the answer. Any
 * other mode saves the selected numbers. With none selected it shows a toast. Otherwise it copies
 * the selection into a HashSet, packs it with the account's credit balance and the custom prefix
 * flag into ContactExtractionData, and opens ScanSaveDialog for "phone_calls".
 */
package com.bravatix.activities

import android.view.View
import android.widget.Toast
import java.util.HashSet
import com.bravatix.datacache.ContactExtractionData
import com.bravatix.datacache.ContactQuotaStatus
import com.bravatix.utils.AppUtils
import app.dialogs.ScanSaveDialog
import features.FeatureFlags
import ui.DialogUtils

class UnsavedCallLogClickListener(val activity: UnsavedCallLogSelectionActivity, private val mode: Int) : View.OnClickListener {
    override fun onClick(p0: View?) {
        when (mode) {
            0 -> AppUtils.showConfirmDialog(activity.mActivity,
                null, "Are you sure you want to cancel?",
                BackPressListener(activity, 6),
                null)
            1 -> AppUtils.showConfirmDialog(activity.mActivity, null,
                "Are you sure you want to cancel?", BackPressListener(activity, 6), null)
            else -> if (activity.selectedCallLogs.isEmpty()) {
                DialogUtils.showToast(activity.mActivity, Toast.LENGTH_LONG, "Please select at least one number to save")
            } else {
                // HashSet copies the selection, so the dialog gets its own set and later changes
                // on the screen do not alter it.
                val hashSet = activity.selectedCallLogs.let { HashSet(it) }
                // Both whether the custom prefix flag is present and its boolean value are passed.
                // The remaining counts start at 0, with NO_DETECTION as the quota status.
                val contactExtractionData = ContactExtractionData(
                    activity.uniqueId,
                    activity.mIntouchAccountManager.getAccountCreditBalance(),
                    FeatureFlags.getInstance().hasValue("feature_ext_custom_prefix"),
                    FeatureFlags.getInstance().getBoolean("feature_ext_custom_prefix"),
                    0,
                    0,
                    0,
                    hashSet,
                    0,
                    0,
                    ContactQuotaStatus.NO_DETECTION
                )
                ScanSaveDialog(
                    activity,
                    null,
                    activity.supportFragmentManager,
                    UnsavedCallLogSelectionCallback(activity),
                    "phone_calls",
                    false,
                    contactExtractionData
                ).show()
            }
        }
    }
}
