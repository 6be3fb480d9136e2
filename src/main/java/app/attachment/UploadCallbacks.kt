/*
 * Upload lifecycle events for one document view are routed to view-specific handling, with [type]
 * choosing how [outerView] is cast. Progress events update a bar or an uploading status line. A
 * failure marks the view's document failed, resets progress where a bar exists, notifies the
 * view's callback object with code 0 and shows a retry or error state. A success stores the
 * returned Document on the view, notifies its callback and rebuilds the view. Some branches change
 * views directly while others post a runnable to the main thread.
 */
package app.attachment

import android.view.View
import android.widget.FrameLayout
import com.prisavo.views.ContactDocumentView
import com.prisavo.views.FileDocumentView
import com.prisavo.views.MediaDocumentView
import com.bravatix.models.Document
import com.bravatix.utils.AppUtils
import app.upload.UploadListener
import com.prisavo.views.AudioDocumentView
import upload.DocumentUploadListener
import net.BravaTix.R

// Upload progress callbacks shared by the document views; [type] selects the kind of [outerView].
class UploadCallbacks(val outerView: FrameLayout, val type: Int):
    DocumentUploadListener, UploadListener {
    /**
     * Start and completion change nothing; progress and the final success or failure callbacks
     * drive every view update.
     */
    override fun onStart() {}

    /**
     * The failed document, message and code are ignored, so every error takes the same path as
     * onUploadFailed for the current type.
     */
    override fun onError(failedDocument: Document?, message: String?, code: Int) = onUploadFailed()

    override fun onComplete() {}

    override fun onProgress(uploadProgress: Int) {
        // [type] picks the view class: 0 DocumentAttachmentView, 1 ContactDocumentView, 2
        // FileDocumentView, 3 LocationDocumentView, 5 AudioDocumentView, any other value MediaDocumentView. A
        // mismatched outerView throws ClassCastException.
        when (type) {
            0 -> DocumentAttachmentView.postUploadProgress(
                outerView as DocumentAttachmentView,
                uploadProgress
            )
            // Contact and location views ignore uploadProgress and only show the att_uploading
            // text.
            1 -> AppUtils.setTextOrHide(
                (outerView as ContactDocumentView).detailView,
                outerView.activityContext?.getString(R.string.att_uploading)
            )
            2 -> FileDocumentView.setUploadProgressFor(
                outerView as FileDocumentView,
                uploadProgress
            )
            3 -> AppUtils.setTextOrHide(
                (outerView as LocationDocumentView).locationView,
                outerView.viewContext?.getString(R.string.att_uploading)
            )
            5 -> AudioDocumentView.updateUploadProgress(outerView as AudioDocumentView, uploadProgress)
            else -> (outerView as MediaDocumentView).setUploadProgressAndUpdateViews(uploadProgress)
        }
    }

    override fun onUploadFailed() {
        when (type) {
            0 -> {
                var acadView = outerView as DocumentAttachmentView
                // The document is marked failed before the callback runs, so the callback sees the
                // failed state.
                acadView.mDocument?.setUploadFailed()
                acadView.uploadBar?.progress = 0
                if (acadView.mViewData != null) {
                    // mDocument!! throws if the view has a callback object but no document; the
                    // same rule holds in each branch below that notifies a callback.
                    acadView.mViewData!!.onUploadFailed(acadView.mDocument!!, 0)
                }
                // DeferredAction with type 4 falls to its else branch and runs
                // setupAndShowRetryOption on the main thread.
                DocumentAttachmentView.postToMainThread(DeferredAction(acadView, 4))
            }
            1 -> {
                var contactView = outerView as ContactDocumentView
                contactView.mDocument?.setUploadFailed()
                if (contactView.mDocViewCallbacks != null) {
                    contactView.mDocViewCallbacks!!.onUploadFailed(contactView.mDocument!!, 0)
                }
                // dateView is made visible and, below, given a ContactDocumentClickListener of
                // kind 1, while detailView switches to att_upload_failed.
                if (contactView.dateView != null) {
                    contactView.dateView!!.visibility = View.VISIBLE
                }
                AppUtils.setTextOrHide(
                    contactView.detailView,
                    contactView.activityContext?.getString(R.string.att_upload_failed)
                )
                if (contactView.dateView != null) {
                    contactView.dateView!!.setOnClickListener(
                        ContactDocumentClickListener(
                            contactView,
                            1
                        )
                    )
                }
            }
            2 -> {
                var fileView = outerView as FileDocumentView
                fileView.mDocument?.setUploadFailed()
                fileView.progressBar?.progress = 0
                if (fileView.documentData != null) {
                    fileView.documentData!!.onUploadFailed(fileView.mDocument!!, 0)
                }
                // Failure posts FileDocumentRunnable2 of kind 5 and success kind 4, both through
                // the view's own postOnUi.
                fileView.postOnUi(FileDocumentRunnable2(fileView, 5))
            }
            3 -> {
                var locView = outerView as LocationDocumentView
                locView.mDocument?.setUploadFailed()
                if (locView.mDocViewCallbacks != null) {
                    locView.mDocViewCallbacks!!.onUploadFailed(locView.mDocument!!, 0)
                }
                // Mirrors the contact branch, using subtitleView, locationView and a
                // DocumentLogsClickListener of kind 1.
                if (locView.subtitleView != null) {
                    locView.subtitleView!!.visibility = View.VISIBLE
                }
                AppUtils.setTextOrHide(
                    locView.locationView,
                    locView.viewContext?.getString(R.string.att_upload_failed)
                )
                if (locView.subtitleView != null) {
                    locView.subtitleView!!.setOnClickListener(
                        DocumentLogsClickListener(
                            locView,
                            1
                        )
                    )
                }
            }
            // The audio view handles failure itself; no document state or callback is touched
            // here.
            5 -> (outerView as AudioDocumentView).showErrorState()
            else -> {
                var mediaView = outerView as MediaDocumentView
                // The media view keeps its state in document and documentCallback rather than
                // mDocument.
                mediaView.document?.setUploadFailed()
                mediaView.progressBar?.progress = 0
                if (mediaView.documentCallback != null) {
                    mediaView.documentCallback!!.onUploadFailed(mediaView.document!!, 0)
                }
                // MediaDocumentRunnable of kind 0 is posted on failure and kind 1 on success.
                MediaDocumentView.runOnMainThread(MediaDocumentRunnable(mediaView, 0))
            }
        }
    }

    override fun onUploadSuccess(mediaDocument: Document) {
        when (type) {
            0 -> {
                var acadView = outerView as DocumentAttachmentView
                // The document is replaced first, so the callback below receives mediaDocument by
                // reading mDocument.
                acadView.mDocument = mediaDocument
                if (acadView.mViewData != null) {
                    acadView.mViewData!!.onUploadSuccess(acadView.mDocument)
                }
                // DeferredAction with type 1 runs setupDownloadedAttachmentView on the main thread
                // once the new document is stored.
                DocumentAttachmentView.postToMainThread(DeferredAction(acadView, 1))
            }
            1 -> {
                var contactView = outerView as ContactDocumentView
                contactView.mDocument = mediaDocument
                if (contactView.mDocViewCallbacks != null) {
                    contactView.mDocViewCallbacks!!.onUploadSuccess(contactView.mDocument)
                }
                // The status text written by onProgress is overwritten here, and no rebuild is
                // posted for contact views; location views are handled the same way below.
                AppUtils.setTextOrHide(
                    contactView.detailView,
                    ""
                )
            }
            2 -> {
                var fileView = outerView as FileDocumentView
                fileView.mDocument = mediaDocument
                if (fileView.documentData != null) {
                    fileView.documentData!!.onUploadSuccess(fileView.mDocument)
                }
                fileView.postOnUi(FileDocumentRunnable2(fileView, 4))
            }
            3 -> {
                var locView = outerView as LocationDocumentView
                locView.mDocument = mediaDocument
                if (locView.mDocViewCallbacks != null) {
                    locView.mDocViewCallbacks!!.onUploadSuccess(locView.mDocument)
                }
                AppUtils.setTextOrHide(
                    locView.locationView,
                    ""
                )
            }
            // Like the failure path, the audio view refreshes itself without storing mediaDocument
            // here.
            5 -> (outerView as AudioDocumentView).refreshViews()
            else -> {
                var mediaView = outerView as MediaDocumentView
                mediaView.document = mediaDocument
                if (mediaView.documentCallback != null) {
                    // Unlike the other branches, mediaDocument is passed directly rather than read
                    // back from the view.
                    mediaView.documentCallback!!.onUploadSuccess(mediaDocument)
                }
                MediaDocumentView.runOnMainThread(MediaDocumentRunnable(mediaView, 1))
            }
        }
    }
}
