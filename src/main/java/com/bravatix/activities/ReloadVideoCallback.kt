/*
 * Reloads the ExoplayerActivity video from a newly loaded document list, without a chat refresh. A
 * progress dialog shows from load start to load completion, and a failure shows the loader's
 * message in a confirm dialog. The document whose iuid equals the activity's docIuid supplies the
 * new URL: its remote URL, else its local file URI, else its local URI. The player is then
 * rebuilt, prepared and started in the reload state. If no document matches, a not-found dialog is
 * shown.
 */
package com.bravatix.activities

import com.bravatix.models.Document
import com.bravatix.utils.AppUtils
import listeners.DocumentListener
import app.cache2.AnalyticsUtils
import net.BravaTix.R
import ui.DialogUtils

class ReloadVideoCallback(private val activity: ExoplayerActivity) : DocumentListener {
    override fun onLoadStart() {
        DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.please_wait), true)
    }

    override fun onLoadFailed(errorMessage: String?) {
        AppUtils.showConfirmDialog(activity, errorMessage, null, null, null, null)
    }

    override fun onLoadComplete() {
        AppUtils.hideProgressDialog()
    }

    override fun onDocumentsLoaded(docList: List<Document?>?) {
        val matchedDoc = docList?.firstOrNull { it?.iuid == activity.docIuid }

        AnalyticsUtils.dispatchDocuments(null, docList?.filterNotNull() ?: emptyList())
        if (matchedDoc != null) {
            var videoUrl = matchedDoc.orig.url
            if (videoUrl == null) {
                videoUrl = matchedDoc.localFileUriIfExists ?: matchedDoc.localUri
            }
            // If every candidate URL is null, nothing changes and no message is shown.
            if (videoUrl != null) {
                activity.videoUrl = videoUrl
                activity.initializePlayer()
                activity.prepareMedia()
                activity.pauseAudioIfAlreadyPlaying(true)
            }
        } else {
            AppUtils.showConfirmDialog(activity, "Failed to reload video. Document not found", null, null, null, null)
        }
    }
}
