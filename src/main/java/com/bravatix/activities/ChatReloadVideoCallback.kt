/*
 * Reloads the video shown in an ExoplayerActivity once a document list arrives, for the chat flow.
 * A progress dialog shows from load start until load completion, and a failed load is logged and
 * reported in a confirm dialog. From a loaded list it picks the document whose iuid equals the
 * activity's docIuid and uses that document's URL as the new video. It then rebuilds, prepares and
 * starts the player in the reload state. After every loaded list a chat refresh is published for
 * the parent source.
 */
package com.bravatix.activities

import com.bravatix.chat.ChatSenderWorker
import com.bravatix.models.Document
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import listeners.DocumentListener
import app.cache2.AnalyticsUtils
import net.BravaTix.R
import ui.DialogUtils

class ChatReloadVideoCallback(private val activity: ExoplayerActivity) : DocumentListener {
    override fun onLoadStart() {
        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.please_wait), true)
    }

    override fun onLoadFailed(errorMessage: String?) {
        AppLogger.error("reloadVideo: chat: onFailedToLoad: $errorMessage")
        AppUtils.showConfirmDialog(activity, "Could not reload the video", null, null, null, null)
    }

    override fun onLoadComplete() {
        AppUtils.hideProgressDialog()
    }

    override fun onDocumentsLoaded(docList: List<Document?>?) {
        val matchedDoc = docList?.firstOrNull { it?.iuid == activity.docIuid }

        AnalyticsUtils.dispatchDocuments(null, docList?.filterNotNull() ?: emptyList())
        if (matchedDoc == null) {
            AppUtils.showConfirmDialog(activity, "Failed to reload video. Document not found", null, null, null, null)
        } else {
            var videoUrl = matchedDoc.orig.url
            if (videoUrl == null) {
                // Falls back to the local file URI when one exists, else the local URI. With
                // neither, the player is left as it was and no message is shown.
                videoUrl = matchedDoc.localFileUriIfExists ?: matchedDoc.localUri
            }
            if (videoUrl != null) {
                activity.videoUrl = videoUrl
                activity.initializePlayer()
                activity.prepareMedia()
                activity.pauseAudioIfAlreadyPlaying(true)
            }
        }
        // Runs whether or not a document matched, so the chat refreshes after every list that
        // loads.
        ChatSenderWorker.publishRefreshChatEvent(activity.parentSourceIuid)

    }
}
