/*
 * Builds a confirmation AlertDialog from the fragment's argument bundle: a title, a message shown
 * plain or as markdown, an optional checkbox label and an optional clickable second message. The
 * checkbox, both buttons and the second message pass their events to listener objects built from
 * this fragment and an index. A show listener of kind 0 tints the negative button.
 */
package app.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.callbacks.ClickHandler
import app.core.ScreenScanManager
import ui.DialogUtils
import com.bravatix.utils.AppUtils2

class ConfirmDialogFragment : BaseDialogFragment() {
    @JvmField
    var imageLoader: ScreenScanManager? = null

    public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Set on both the fragment and the builder, so neither the back key nor a touch outside
        // closes the dialog; only the buttons do.
        this.setCancelable(false)

        val alertBuilder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        alertBuilder.setCancelable(false)
        val root = layoutInflater.inflate(R.layout.dialog_confirm, null)
        root.minimumWidth = DialogUtils.dpToPx(300, activity)

        val title = requireArguments().getString("extras_title")
        val msg = requireArguments().getString("extras_msg")
        val checkBox = root.findViewById<CheckBox>(R.id.confirm_checkbox)
        val tvMsg = root.findViewById<TextView>(R.id.tv_msg)
        val tvMsg2 = root.findViewById<TextView>(R.id.tv_msg_2)
        val renderMarkdown = requireArguments().getBoolean("extras_apply_md", false)

        if (renderMarkdown) {
            // A null message skips markdown rendering entirely, while the plain branch below
            // assigns the message even when it is null.
            if (msg != null) {
                val loader = AppUtils2.getDefaultImageLoader(requireContext())
                loader.setMarkdown(tvMsg, msg)
            }
        } else {
            tvMsg.text = msg
        }

        val cbText = requireArguments().getString("extras_cb_text", null)
        // Only a non-null label argument replaces the checkbox text; without one the checkbox
        // keeps the text from its layout.
        if (cbText != null) {
            checkBox.text = requireArguments().getString("extras_cb_text", this.getString(R.string.confirm_dont_ask_again))
        }

        if (requireArguments().containsKey("extras_msg_2")) {
            tvMsg2.text = requireArguments().getString("extras_msg_2")
            val clickHandler = ClickHandler(this, 7)
            tvMsg2.setOnClickListener(clickHandler)
        } else {
            tvMsg2.visibility = View.GONE
        }

        alertBuilder.setTitle(title)
        checkBox.setOnCheckedChangeListener(CheckedChangeListener(this, 0))
        alertBuilder.setView(root)

        alertBuilder.setPositiveButton(this.getString(R.string.text_ok), DialogClickListener(this, 0))

        alertBuilder.setNegativeButton(R.string.doc_action_cancel, DialogClickListener(this, 1))

        val dialog: Dialog = alertBuilder.create()
        // Button colors are set in a show listener because getButton returns the buttons only once
        // the dialog has been shown.
        dialog.setOnShowListener(DialogShowListener(0, dialog, this))
        return dialog
    }
}
