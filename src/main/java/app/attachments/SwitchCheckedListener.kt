package app.attachments

import android.content.DialogInterface
import android.text.SpannedString
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.deeplink.DeepLinkClickListener
import com.bravatix.R
import com.bravatix.models.Document
import com.bravatix.utils.AppUtils
import com.bravatix.utils.DocumentCacheManager
import com.fenvarix.DeferredActionRunnable

/**
 * The keep-offline switch of an image, video or audio document in the sheet: on caches the
 * media, off asks first and then removes the cached copy.
 */
class SwitchCheckedListener(
    private val sheet: DocumentBottomSheet,
    private val document: Document,
    private val statusText: TextView,
    private val switchView: SwitchCompat
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            sheet.downloadManager.cacheDocument(sheet.requireContext(), document)
            return
        }
        // Cancel puts the switch back on without calling this listener.
        AppUtils.showConfirmationDialog(
            sheet.requireContext(), null, SpannedString(sheet.getString(R.string.download_confirmation_title)),
            sheet.getString(R.string.continue_),
            DialogInterface.OnClickListener { dialog, _ ->
                DocumentCacheManager.removeCachedDocument(sheet.requireContext(), document)
                sheet.mainHandler.post(DeferredActionRunnable(sheet, switchView, false, this, statusText))
                dialog.dismiss()
            },
            sheet.getString(R.string.cancel), DeepLinkClickListener(sheet, switchView, this, 12), false, null, true
        )
    }
}
