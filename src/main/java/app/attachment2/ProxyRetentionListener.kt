/*
 * Handles the outcome of starting the image scanner from the attachment picker sheet. On failure
 * it records an analytics event tagged with the sheet's picker source, logs the error, and offers
 * a retry dialog whose retry action gets the fragment and the exception. On success it saves
 * isImage under "proxy_retention" in the default shared preferences.
 */
package app.attachment2

import android.content.Context
import android.text.SpannedString
import analytics.AnalyticsHelper
import app.attachments.AttachmentPickerSheet
import app.debug.listeners.ClickDispatcher
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.bravatix.R
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.ClickDismissListener
import androidx.preference.PreferenceManager

/**
 * fragment is untyped but must be an AttachmentPickerSheet; both callbacks cast it and would fail
 * otherwise.
 */
class ProxyRetentionListener (
    private val fragment: Any?,
    private val isImage: Boolean
) : OnSuccessListener<Void>, OnFailureListener {
    override fun onFailure(e: Exception) {
        // Record event to Analytics
        val attrs = HashMap<String, String>().apply {
            put("tag_source", "bottom_picker__${(fragment as AttachmentPickerSheet).pickerSource}")
            put("field_message", e.message.toString())
        }
        AnalyticsHelper.sendEvent("image_picker", "error", null, attrs)

        AppLogger.logErrorMessage("startScanner exception: $e. isImage: $isImage")

        // The cast here also lets the following fragment calls use the sheet type. The retry
        // button gets the sheet and the exception, while the other button only dismisses.
        AppUtils.showConfirmDialog(
            (fragment as AttachmentPickerSheet).requireContext(),
            null,
            SpannedString(
                fragment.getString(R.string.ml_vsn_image_scanner_error_title)
            ),
            fragment.getString(R.string.ml_vsn_action_retry),
            ClickDispatcher(17, fragment, e),
            fragment.getString(R.string.ml_vsn_action_not_now),
            ClickDismissListener(27),
            true,
            null,
            true
        )
    }

    override fun onSuccess(result: Void?) {
        // apply writes the preference asynchronously, so a read made right after may not see it
        // yet.
        PreferenceManager.getDefaultSharedPreferences((this.fragment as AttachmentPickerSheet).requireContext()).edit()
            .putBoolean("proxy_retention", this.isImage).apply()
    }

}
