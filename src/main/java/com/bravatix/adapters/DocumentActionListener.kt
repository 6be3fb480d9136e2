/*
 * Handles two kinds of taps on an upload card, chosen by which constructor built the listener: the
 * card-holder constructor sets mode 0 and the adapter constructor sets mode 1. The holder field
 * stores either a DocumentCardViewHolder or a DocumentFolderListAdapter, and onClick casts it back
 * according to mode, so mode and holder must stay paired. In both modes the tap only acts when
 * enabled is false.
 */
package com.bravatix.adapters

import android.text.SpannedString
import android.view.View
import app.attachment.DialogDismissListener
import app.debug.listeners.ClickDispatcher
import com.bravatix.models.DocumentDb
import com.bravatix.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.videocompression.ErrorLogger
import net.BravaTix.R
import app.background.work.cancelUpload

class DocumentActionListener : View.OnClickListener {

    /**
     * 0 means cancel the upload shown on this card; any other value means ask before removing the
     * document.
     */
    val mode: Int
    val enabled: Boolean
    val holder: Any
    val document: DocumentDb

    constructor(enabled: Boolean, document: DocumentDb, holder: DocumentCardViewHolder) {
        mode = 0
        this.enabled = enabled
        this.document = document
        this.holder = holder
    }

    constructor(enabled: Boolean, adapter: DocumentFolderListAdapter, document: DocumentDb) {
        mode = 1
        this.enabled = enabled
        this.holder = adapter
        this.document = document
    }

    override fun onClick(v: View?) {
        val doc = document
        val target = holder
        val disabled = enabled
        when (mode) {
            0 -> {
                if (!disabled) {
                    val documentIuid: String = doc.iuid
                    try {
                        // Cancellation runs on the IO dispatcher; the catch only sees errors
                        // thrown while launching, because failures inside cancelUpload stay inside
                        // the coroutine.
                        MainScope().launch(Dispatchers.IO) { cancelUpload(documentIuid) }
                    } catch (e: Exception) {
                        ErrorLogger.logException(e, "DocumentCardWorker: Exception while cancelling upload(2): ")
                    }
                    // The card switches to the failed layout at once, showing retry and menu,
                    // without waiting for a status update.
                    val cardHolder = target as DocumentCardViewHolder
                    cardHolder.progressBar.visibility = View.GONE
                    cardHolder.successIcon.visibility = View.GONE
                    cardHolder.cancelButton.visibility = View.GONE
                    cardHolder.retryButton.visibility = View.VISIBLE
                    cardHolder.menuButton.visibility = View.VISIBLE
                }
            }
            else -> {
                if (!disabled) {
                    val adapter = target as DocumentFolderListAdapter
                    val context = adapter.context
                    // Shows a confirmation dialog with remove and cancel buttons; the remove
                    // button's handler receives the adapter and this document.
                    AppUtils.showConfirmDialog(
                        context,
                        null,
                        SpannedString(context.getString(R.string.message_confirm_uploaded_doc_dialog)),
                        context.getString(R.string.remove),
                        ClickDispatcher(8, adapter, doc),
                        context.getString(R.string.cancel),
                        DialogDismissListener(17),
                        true,
                        null,
                        true
                    )
                }
            }
        }
    }
}
