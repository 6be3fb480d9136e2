/*
 * Handles clicks on a MediaDocumentView, with kind choosing the action: kind 0 retries a failed
 * upload, kind 1 opens or downloads the document, and any other kind plays it or hands it to the
 * view's callback. The document, callback and ids all come from the wrapped view.
 */
package app.attachment

import analytics.AnalyticsHelper
import android.app.Activity
import android.view.View
import app.download.DocumentDownloader
import com.prisavo.views.MediaDocumentView
import com.bravatix.activities.VideoPlayerLauncher
import com.bravatix.utils.AppLogger
import viewers.AppGlobals
import java.io.File

internal class MediaDocumentClickListener(private val view: MediaDocumentView, private val kind: Int) : View.OnClickListener {
  override fun onClick(v: View?) {
    when (kind) {
      // The document is marked to be uploaded before any refresh. Local documents are also handed
      // to uploadHandler.retry, while remote ones only refresh the view state.
      0 -> {
        // Lets try sending the document again in case of failure
        AnalyticsHelper.sendEvent("chatroom", "retry_document_upload", null, null)
        view.retryContainer?.visibility = View.GONE
        view.document?.setToBeUploaded()
        if (view.isLocal) {
          view.uploadHandler?.retry(view.document)
          view.refreshViewState()
        } else {
          view.refreshViewState()
        }
      }
      // With a callback set, onFailure2 receives the document whether or not it is downloaded.
      // Without one, a downloaded image opens the image viewer and other downloaded files open
      // from disk. Undownloaded images and videos open the viewer, and anything else is
      // downloaded.
      1 -> {
        try {
          view.document?.let { doc ->
            if (doc.downloadedDocFile != null) {
              if (view.callback == null) {
                if (doc.isImage()) {
                  (view.context as? Activity)?.run {
                    AppGlobals.openImageViewer(this,
                      doc,
                      view.viewer,
                      null,
                      view.chatId,
                      view.messageId,
                      view.attachmentContext)
                  }
                } else {

                  // localUri is preferred and localFileUri is the fallback; if both are null, the
                  // File constructor throws and the outer catch prints it.
                  val file = File(view.document?.localUri ?: view.document?.localFileUri)

                  view.openLocalFile(file, view.document?.mimetype?.let { it })
                }
              } else {
                view.callback?.onFailure2(doc)
              }
            } else {
              if (view.callback != null) {
                view.callback?.onFailure2(doc)

              } else {
                if (doc.isImage() || doc.isVideo()) {
                  (view.context as? Activity)?.run {
                    AppGlobals.openImageViewer(this,
                      doc,
                      view.viewer,
                      null,
                      view.chatId,
                      view.messageId,
                      view.attachmentContext)

                  }
                } else {
                  // Images and videos were handled above, so doc is not a video here and the first
                  // argument is 1.
                  DocumentDownloader.download(if (!doc.isVideo()) 1 else 0,
                    DocumentDownloadCallback(view, doc, 1), doc)
                }
              }
            }
          }

        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
      else -> {
        view.document?.name
        AppLogger.TAG
        // A set callback receives onSuccess; otherwise VideoPlayerLauncher plays the document.
        // Failures are logged, not thrown.
        view.document?.apply {
          try {
            if (view.callback != null) {
              view.callback?.onSuccess(this)
            } else {
              VideoPlayerLauncher.playDocument(view.context, this, view.attachmentContext, view.chatId, view.messageId, null)
            }
          } catch (e: Exception) {
            AppLogger.logError("Error while setting video play btn click listener, error: " + e.message)
          }
        }
      }
    }
  }
}
