/*
 * Handles clicks on the scan-save dialog's controls, choosing an action by mode against one
 * ContactExtractionData snapshot. Mode 0 asks the user to confirm cancelling. Modes 1 and 2 store
 * the entered prefix in preferences and pass numbers to saveNumbers. Other modes explain the
 * prefix in a dialog.
 */
package app.dialogs

import android.view.View
import app.attachment.ServiceProvider
import app.collections.CollectionUtils
import org.apache.commons.lang3.StringUtils
import com.bravatix.R
import com.bravatix.datacache.ContactExtractionData

class ScanDialogClickListener(
    val owner: ScanSaveDialog,
    val state: ContactExtractionData,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            // The flag is true for any nonzero balanceCredit, including a negative one.
            0 -> owner.showCancelConfirm(state.balanceCredit != 0)
            1 -> {
                val rawText = StringUtils.trim(owner.getNumberInput().text.toString())
                val rawPrimary = rawText.toString()
                // Only a non-blank trimmed entry is stored in preferences, but saveNumbers below
                // still gets the entry even when it is blank.
                if (!StringUtils.isBlank(rawPrimary)) {
                    owner.appPrefs.save(rawPrimary)
                }
                val numbersList: ArrayList<String> = arrayListOf<String>()
                // Mode 1 sends only what CollectionUtils.take returns with balanceCredit as the
                // limit, while mode 2 sends every number in the snapshot.
                numbersList.addAll(CollectionUtils.take(state.phoneNumbers, state.balanceCredit))
                owner.saveNumbers(StringUtils.trim(owner.getNumberInput().text.toString()).toString(), numbersList)
            }

            2 -> {
                val rawText = StringUtils.trim(owner.getNumberInput().text.toString())
                val rawPrimary = rawText.toString()
                if (!StringUtils.isBlank(rawPrimary)) {
                    owner.appPrefs.save(rawPrimary)
                }
                val numbersList: ArrayList<String> = ArrayList()
                numbersList.addAll(state.phoneNumbers)
                owner.saveNumbers(StringUtils.trim(owner.getNumberInput().text.toString()).toString(), numbersList)
            }

            else -> {
                val entered = StringUtils.trim(owner.getNumberInput().text.toString())
                val username: CharSequence =
                    if (StringUtils.isBlank(entered) || entered.length == 0) "Contact" else entered
                val messageText =
                    if (state.isCustomPrefixRequiresUpgrade) {
                        owner.context.getString(R.string.edit_prefix_info_text_upgrade, username, username)
                    } else {
                        owner.context.getString(R.string.edit_prefix_info_text, username, username)
                    }
                ScanSaveDialog.showDialog(
                    owner,
                    null,
                    messageText,
                    owner.context.getString(R.string.ok_cap),
                    ServiceProvider(10),
                    null,
                    ServiceProvider(10),
                    null,
                    null,
                    false,
                    449
                )
            }
        }
    }
}
