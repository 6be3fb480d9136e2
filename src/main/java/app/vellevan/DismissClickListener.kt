/*
 * Handles a dialog click according to a kind fixed at construction. Most kinds only dismiss or
 * cancel the dialog and several do nothing, while two have side effects: one on a stored user
 * setting and one on the document database.
 */
package app.vellevan

import android.content.DialogInterface
import com.bravatix.models.DocumentDb
import com.bravatix.models.UserSettings
import com.bravatix.utils.AppUtils

class DismissClickListener(
    val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {}
            1 -> {
                // Branches that use !! throw if the dialog is null, while those that use ?. skip
                // the dismiss.
                dialog!!.dismiss()
            }
            2 -> {
                val user = UserSettings.getInstance()
                // which is the clicked position in a list dialog, or a negative button constant
                // for a plain button, and it is stored unchanged.
                user.setPreferredChatSender(which)
            }
            3, 4, 5 -> {
                dialog!!.dismiss()
            }
            6 -> {}
            7 -> {
                DocumentDb.deleteAll()
                AppUtils.showToast("Documents db cleared")
            }
            8, 9 -> {
                dialog?.dismiss()
            }
            10 -> {}
            11 -> dialog!!.dismiss()
            12, 14 -> dialog?.dismiss()
            13 -> {
                // Unlike dismiss, cancel also fires the dialog's cancel listener before the dialog
                // closes.
                dialog!!.cancel()
            }
            15 -> {
                dialog?.dismiss()
            }
            16 -> dialog?.dismiss()
            17 -> {
                dialog?.dismiss()
            }
            18 -> {
                dialog!!.dismiss()
            }
            19 -> {}
            20 -> {
                dialog?.dismiss()
            }
            21 -> {
                dialog?.dismiss()
            }
            22 -> {
                dialog?.dismiss()
            }
            23 -> {}
            24 -> {}
            25, 26, 27 -> dialog?.dismiss()
            28 -> {}
            else -> {}
        }
    }
}
