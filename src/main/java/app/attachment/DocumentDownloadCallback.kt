/*
 * Relays download lifecycle events (start, progress, completion, storage error, cancel, error) to
 * one of three kinds of UI target chosen by `type`, casting the untyped `target` on every call.
 * File views get their updates posted through `postOnUi`. Media views are refreshed directly or
 * through `MediaDocumentView.runOnMainThread`. A recycled list holder is updated only while its
 * content view's tag still equals the document's `iuid`. In that case the document's download
 * state is changed first, and `updateDownloadStatus` then redraws the holder from that state.
 */
package app.attachment

import android.content.Context
import androidx.camera.core.processing.concurrent.DocumentViewTask
import android.app.Activity
import viewers.AppGlobals
import app.download.DocumentDownloadListener
import com.prisavo.views.FileDocumentView
import com.prisavo.views.MediaDocumentView
import com.bravatix.adapters.DispatchingRunnable
import com.bravatix.adapters.DocumentViewHolder
import com.bravatix.models.Document
import com.bravatix.utils.ContactUtils
import java.io.File

/**
 * `target` is cast afresh inside each callback according to `type`, so a target whose class does
 * not match `type` throws ClassCastException at the first event delivered, not at construction.
 */
class DocumentDownloadCallback(val target: Any,
                               val document: com.bravatix.models.Document,
                               val type: Int /** 0 = FileDocumentView, 1 = MediaDocumentView, any other value = DocumentViewHolder */) : DocumentDownloadListener {

    /**
     * Only the holder variant reacts to progress; file and media targets ignore it here.
     */
    override fun onProgress(progress: Int) {
        when (type) {
            0 -> {
            }
            1 -> {
            }
            else -> {
                val mDocumentViewHolder = target as DocumentViewHolder
                // Only update if the holder still shows this document
                if (mDocumentViewHolder.contentView.tag != null &&
                        mDocumentViewHolder.contentView.tag == document.iuid) {
                    // The value is stored on the shared document before posting, so the posted
                    // DispatchingRunnable, which receives the document, reads the new percentage;
                    // if posting throws, the value stays stored but nothing is redrawn.
                    document.percentageProgress = progress
                    try {
                        mDocumentViewHolder.adapter.mainHandler.post(DispatchingRunnable(1, mDocumentViewHolder, document))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onStart() {
        when (type) {
            0 -> {
                val target = target as FileDocumentView
                val mDocumentView = target
                // Progress is set to 0 on the UI thread, so the bar starts empty even if an
                // earlier download of the same view left a value.
                target.postOnUi { FileDocumentView.setDownloadProgressFor(mDocumentView, 0) }
            }
            1 -> {
                val mDocumentView1 = target as MediaDocumentView
                // Called directly rather than posted, so it runs on whichever thread delivers
                // onStart.
                mDocumentView1.refreshViewState()
            }
            else -> {
                val mDocumentViewHolder = target as DocumentViewHolder
                if (mDocumentViewHolder.contentView.tag != null &&
                        mDocumentViewHolder.contentView.tag == document.iuid) {
                    // The state is set before updateDownloadStatus so the holder renders from the
                    // started state.
                    document.setDownloadStarted()
                    mDocumentViewHolder.updateDownloadStatus(document)
                }
            }
        }
    }

    override fun onComplete(file: File, doOpen: Boolean) {
        when (type) {
            0 -> {
                val target = target as FileDocumentView
                val mDocumentView = target
                // Refresh and open run in the same posted block, so the view is redrawn before the
                // file is opened.
                target.postOnUi {
                    mDocumentView.refreshViews()
                    if (doOpen) ContactUtils.openFile(mDocumentView.context, file, document.iuid)
                }
            }
            1 -> {
                val mDocumentView1 = target as MediaDocumentView
                mDocumentView1.refreshViewState()
                if (doOpen) {
                    // With no callback, images go to the app image viewer, which needs the view's
                    // context to be an Activity; any other context makes the cast throw.
                    if (mDocumentView1.callback == null) {
                        if (document.isImage) {
                            val context: Context = mDocumentView1.context
                            AppGlobals.openImageViewer(context as Activity, document, mDocumentView1.viewer,
                                    null, mDocumentView1.chatId,
                                    mDocumentView1.messageId, mDocumentView1.attachmentContext)
                        } else {
                            // Non-images are opened from the file just downloaded, with the
                            // document's own mimetype.
                            mDocumentView1.openLocalFile(file, document.mimetype)
                        }
                    } else {
                        // When a callback is set, only videos are opened, and from the document's
                        // stored local path (`localUri`, else `localFileUri`) rather than the
                        // `file` argument; the mimetype comes from the view's document and may be
                        // null.
                        if (document.isVideo) {
                            mDocumentView1.openLocalFile(
                                    File(document.localUri ?: document.localFileUri),
                                    mDocumentView1.document?.mimetype)
                        } else {
                            mDocumentView1.callback?.onFailure2(document)
                        }
                    }
                }
            }
            else -> {
                val mDocumentViewHolder = target as DocumentViewHolder
                if (mDocumentViewHolder.contentView.tag != null &&
                        mDocumentViewHolder.contentView.tag == document.iuid) {
                    // The holder path records success on the document and redraws, but never opens
                    // the file, whatever `doOpen` says.
                    document.setDownloadSucceeded()
                    mDocumentViewHolder.updateDownloadStatus(document)
                }
            }
        }
    }

    /**
     * A storage error shows the retry option for file views and marks holder documents failed, the
     * same handling those targets get for cancel and error.
     */
    override fun onStorageError() {
        when (type) {
            0 -> {
                val target = target as FileDocumentView
                val mDocumentView = target
                target.postOnUi { FileDocumentView.setupAndShowRetryOption(mDocumentView) }
            }
            1 -> {
                val target1 = target as MediaDocumentView
                MediaDocumentView.runOnMainThread(MediaDocumentRunnable(target1, 6))
            }
            else -> {
                val mDocumentViewHolder = target as DocumentViewHolder
                if (mDocumentViewHolder.contentView.tag != null &&
                        mDocumentViewHolder.contentView.tag == document.iuid) {
                    document.setDownloadFailed()
                    mDocumentViewHolder.updateDownloadStatus(document)
                }
            }
        }
    }

    /**
     * Cancelling changes nothing for media views; the other targets treat it as a failure.
     */
    override fun onCancelled() {
        when (type) {
            0 -> {
                val target = target as FileDocumentView
                val mDocumentView = target
                target.postOnUi { FileDocumentView.setupAndShowRetryOption(mDocumentView) }
            }
            1 -> {
            }
            else -> {
                val mDocumentViewHolder = target as DocumentViewHolder
                if (mDocumentViewHolder.contentView.tag != null &&
                        mDocumentViewHolder.contentView.tag == document.iuid) {
                    document.setDownloadFailed()
                    mDocumentViewHolder.updateDownloadStatus(document)
                }
            }
        }
    }

    /**
     * The error text is handed on only for media views; the file and holder branches ignore it.
     */
    override fun onError(error: String) {
        when (type) {
            0 -> {
                val target = target as FileDocumentView
                val mDocumentView = target
                target.postOnUi { FileDocumentView.setupAndShowRetryOption(mDocumentView) }
            }
            1 -> {
                val target1 = target as MediaDocumentView
                MediaDocumentView.runOnMainThread(DocumentViewTask(28, target1, error))
            }
            else -> {
                val mDocumentViewHolder = target as DocumentViewHolder
                if (mDocumentViewHolder.contentView.tag != null &&
                        mDocumentViewHolder.contentView.tag == document.iuid) {
                    document.setDownloadFailed()
                    mDocumentViewHolder.updateDownloadStatus(document)
                }
            }
        }
    }

    private fun updateStatus(status: Int) {}
    private fun reportProgress(progress: Int) {}
    private fun clearState() {}

}
