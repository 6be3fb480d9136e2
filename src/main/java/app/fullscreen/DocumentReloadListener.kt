/*
 * Relays chat document reload events to the full-screen fragment. Start and completion go to the
 * first and second callbacks. When documents arrive, it swaps in the one whose iuid matches the
 * fragment's current document and reloads it, or shows a dialog when none matches.
 */
package app.fullscreen

import ui.DialogUtils
import app.cache2.AnalyticsUtils
import listeners.DocumentListener
import com.bravatix.chat.ChatSenderWorker
import com.bravatix.models.Document
import com.bravatix.utils.AppLogger

/**
 * [DocumentListener] implementation used to listen to chat document reloads.
 */
class DocumentReloadListener(
    private val onPrimary: () -> Unit,
    private val secondaryCallback: () -> Unit,
    private val fragment: FullScreenImageFragment
) : DocumentListener {

    override fun onLoadStart() {
        onPrimary()
    }

    override fun onLoadComplete() {
        secondaryCallback()
    }

    override fun onDocumentsLoaded(docs: List<Document>) {
        val doc = docs.find { it.iuid == fragment.document?.iuid }
        AnalyticsUtils.dispatchDocuments(null, docs)
        if (doc != null) {
            fragment.document = doc
            fragment.loadDocument()
        } else {
            DialogUtils.showMessageDialog(fragment.requireContext(), null, "Failed to reload document. Document not found.", true)
        }
        // Runs whether or not a match was found, so the chat is refreshed either way.
        ChatSenderWorker.publishRefreshChatEvent(fragment.parentSourceIuid)
    }

    override fun onLoadFailed(iuid: String?) {
        AppLogger.logError("reloadDoc: chat: onFailedToLoad: $iuid")
        DialogUtils.showMessageDialog(fragment.requireContext(), null, "Could not reload the document.", true)
    }
}
