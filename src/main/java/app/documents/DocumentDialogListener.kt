/*
 * Shows dialogs and adds documents for a folder screen. For a selected document, mode 0 opens it
 * and any other value offers a rename dialog. Attachments from the FOLDER source open a new-folder
 * name dialog, and attachments from every other source are added straight to the current folder.
 * The typed folder name is kept in an ObjectRef that the Create button's listener reads. A second
 * ObjectRef hands the built dialog to the text watcher and the show listener, which are created
 * before the dialog exists.
 */
package app.documents

import documents.ChildFolderFragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope

import app.attachments.AttachmentListener
import app.attachments.AttachmentSource
import app.attachments.DocumentListener
import app.dialogs.InputDialogFragment
import com.bravatix.adapters.DispatchingRunnable
import com.bravatix.models.Document
import com.bravatix.utils.AppLogger
import com.bravatix.utils.DialogBuilder
import app.vellevan.DismissClickListener
import app.dialogs.DialogShowListener

import com.bravatix.utils.StringCallback
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.launch
import app.deeplink.DeepLinkClickListener


class DocumentDialogListener(val mode: Int, val owner: ChildFolderFragment)
        : DocumentListener, AttachmentListener {
    override fun onDocumentSelected(document: Document) {
        when(mode) {
            0 -> {
                owner.handleDocumentClick(document)
            }
            else -> {
                val b = owner
                // No dialog is shown when canShowDialog returns false.
                if (b.canShowDialog()) {
                    val k0 = InputDialogFragment()
                    val bundle = Bundle()
                    // The input dialog receives the current document name under "message" and the
                    // rename label under "button".
                    bundle.putString("message", document.name)
                    bundle.putString("button", b.getString(R.string.action_rename))

                    k0.setArguments(bundle)
                    k0.message = b.getString(R.string.doc_rename_title)
                    k0.inputType = 97
                    // The entered name goes to RenameDocumentListener, which holds both the
                    // document and the fragment.
                    k0.callback = RenameDocumentListener(document, b)
                    k0.show(b.childFragmentManager, "rename_doc")

                }
            }
        }
    }

    override fun onAttached(documentList: List<@JvmSuppressWildcards Document>,
                            attachment: AttachmentSource) {
        val b = owner
        if (attachment == AttachmentSource.FOLDER) {
            // Holds whatever the text callback last delivered, and stays null until the callback
            // runs.
            val v = ObjectRef<Any?>()
            val context: Context = b.requireContext()
            val i = DialogBuilder(context)
            i.cancelable = true
            i.title = b.getString(R.string.doc_new_folder_title)
            i.showMessage = false
            i.iconRes = R.drawable.ic_doc_new_folder
            i.showKeyboard = true
            i.singleLine = true
            i.hint = b.getString(R.string.doc_folder_name_hint)
            i.textCallback = StringCallback { v.element = it }
            val string = b.getString(R.string.doc_action_cancel)
            val m1 = DismissClickListener(12)
            i.negativeText = string
            i.negativeListener = m1

            val string1 = b.getString(R.string.doc_action_create)
            // This listener gets the attached documents and the name holder rather than a copied
            // string, so the name is read when Create is pressed.
            val c = DeepLinkClickListener(b, documentList, v, 3)
            i.positiveText = string1
            i.positiveListener = c
            try {
                val v1 = ObjectRef<Any?>()
                val builder = AlertDialog.Builder(context, i.themeRes)
                    .setPositiveButton(i.positiveText, i.positiveListener).setNegativeButton(i.negativeText, i.negativeListener)
                    .setCancelable(i.cancelable).setMessage(null)
                    .setTitle(i.title)

                // The input view is inflated only when showInput is set on the builder; otherwise
                // the dialog shows just the title and buttons.
                if (i.showInput) {
                    val view: View =
                        LayoutInflater.from(context).inflate(R.layout.dialog_doc_name_input, null)
                    val text = view.findViewById<EditText>(R.id.doc_name_input)
                    val view1 = view.findViewById<ImageView>(R.id.doc_name_icon)
                    text.hint = i.hint
                    text.visibility = View.VISIBLE
                    text.setHintTextColor(ContextCompat.getColor(context, R.color.doc_hint_color))
                    if (i.singleLine) {
                        text.setLines(1)
                        text.setMaxLines(1)
                    }
                    if (i.iconRes != null) {
                        // iconRes was set above, so this branch runs and the icon view is made
                        // visible.
                        view1!!.visibility = View.VISIBLE
                        val o = i.iconRes!!
                        view1.setImageResource(o)
                    }
                    text.addTextChangedListener(DialogTextWatcher(i, v1))
                    if (i.showKeyboard) {
                        // Posted to run 150 ms later rather than at once.
                        text.postDelayed(DispatchingRunnable(9, i, text), 150L)
                    }
                    builder.setView(view)
                }
                val dialog: Dialog = builder.create()
                // Assigned after create, so the watcher and the show listener, which both hold v1,
                // can reach the dialog once it exists.
                v1.element = dialog
                dialog.setOnShowListener(
                    DialogShowListener(2, v1, i)
                )
                (v1.element as AlertDialog).show()
            } catch (e: Exception) {
                AppLogger.e("Error while showing MultiLineAlertDialogV2, error: " + e.message)
            }
        }
        else {
            val c = b.viewModel
            // Runs in the view model's scope, so the add is cancelled only when the view model is
            // cleared and not when the fragment view goes away.
            c.viewModelScope.launch {
                b.addDocuments(b.folderId, b.folderPath, documentList)
            }
        }
    }

    override fun onDismissed() {
        // noop
    }

    override fun onDocumentsAdded(uriList: List<@JvmSuppressWildcards Document>) {
        when(mode) {
            0 -> {
            }
            else -> {
            }
        }
    }
}
