package app.document.upload

import android.view.View
import android.widget.Toast
import app.cards2.PaymentRequestCard
import app.upload.UploadListener
import com.bravatix.models.Document
import ui.DialogUtils

/**
 * Hears one upload of [DocumentUploadManager]. Built with the document (kind 0, by
 * UploadManager.startUpload) it passes the upload on to the listeners UploadManager keeps for that
 * document; kind 7 is PaymentRequestCard's attached document, which hides when its upload fails.
 */
class UploadCallback(private val target: Any?, private val kind: Int) {

    constructor(document: Document) : this(document, 0)

    fun onStart(document: Document) {
        if (kind == 0) {
            UploadManager.iuidListeners[document.iuid ?: return]?.toList()?.forEach { it?.onStart() }
        }
    }

    fun onProgress(document: Document, percent: Int) {
        document.setPercentageProgress(percent)
        if (kind == 0) {
            UploadManager.listeners[document.iuid]?.toList()?.forEach { it?.onProgress(percent.toLong()) }
            UploadManager.iuidListeners[document.iuid ?: return]?.toList()?.forEach { it?.onProgress(percent) }
        }
    }

    fun onUploadSuccess(document: Document, uploadedDocument: Document) {
        if (kind == 0) {
            finish(document.iuid).forEach {
                it?.onUploadSuccess(uploadedDocument)
                it?.onComplete()
            }
        }
    }

    fun onUploadFailed(document: Document, message: String?, code: Int) {
        when (kind) {
            0 -> finish(document.iuid).forEach {
                it?.onError(document, message, code)
                it?.onComplete()
            }
            7 -> {
                val card = target as PaymentRequestCard
                card.mDocumentContainer.visibility = View.GONE
                DialogUtils.showToast(card.activity, Toast.LENGTH_LONG, message ?: "Upload failed")
            }
        }
    }

    /** The upload is over: UploadManager drops what it kept for it; its listeners are returned. */
    private fun finish(iuid: String?): List<UploadListener?> {
        UploadManager.listeners.remove(iuid)
        UploadManager.uploaders.remove(iuid ?: return emptyList())
        return UploadManager.iuidListeners.remove(iuid) ?: emptyList()
    }
}
