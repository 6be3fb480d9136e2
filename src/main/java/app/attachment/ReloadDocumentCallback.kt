/*
 * Handles reloading the host view's document. It looks for the host's iuid in the loaded list,
 * hands the list to AnalyticsUtils, and publishes a chat refresh for the host's parent source. The
 * progress dialog and the failure dialogs appear only when showLoading is true; load failures are
 * always logged.
 */
package app.attachment

import com.bravatix.chat.ChatSenderWorker
import com.bravatix.models.Document
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import app.cache2.AnalyticsUtils
import listeners.DocumentListener
import ui.DialogUtils
import net.BravaTix.R

class ReloadDocumentCallback(val showLoading: Boolean, val host: DocumentViewBase) : DocumentListener {
    override fun onLoadStart() {
        if (showLoading) {
            val context = host.context
            DialogUtils.showProgressDialog(context, null, context.getString(R.string.progress_please_wait), true)
        }
    }


    override fun onDocumentsLoaded(list: List<Document>) {
        // The search stops at the first item whose iuid matches. If the host has no mDocument, the
        // search compares against null.
        var match: Document? = null
        for (item in list) {
            if (item.getIuid() == host.mDocument?.getIuid()) {
                match = item
                break
            }
        }
        val found = if (match != null) 1 else 0
        AnalyticsUtils.dispatchDocuments(host.mDocument?.getIuid(), list)
        if (found == 0 && showLoading) {
            DialogUtils.showMessageDialog(host.context, null, "Failed to reload document. Document not found", true)
        }
        // Published whether or not the document was found.
        ChatSenderWorker.publishRefreshChatEvent(host.mParentSourceIuid)
    }

    override fun onLoadFailed(message: String?) {
        AppLogger.logError("reloadDoc: chat: onFailedToLoad: ".plus(message))
        if (showLoading) {
            DialogUtils.showMessageDialog(host.context, null, "Could not reload the document", true)
        }
    }

    override fun onLoadComplete() {
        if (showLoading) {
            // Hidden only when onLoadStart showed it.
            AppUtils.hideProgressDialog()
        }
    }
}
