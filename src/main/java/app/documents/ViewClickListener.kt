/*
 * Handles two clicks, chosen by constructor: the one taking a FolderFragment sets kind 0, and the
 * one taking a FullScreenImageFragment sets kind 1. onClick casts the target back to match. Kind 0
 * either cancels sharing or opens the share screen with the child fragment's selected iuids. Kind
 * 1 retries a failed full-screen load, choosing by whichever of document, photo or remote URL is
 * set first.
 */
package app.documents

import android.view.View
import app.actions.DocumentSourceAction
import app.download.DocumentDownloader
import app.fullscreen.FullScreenErrorAction
import app.fullscreen.FullScreenImageFragment
import app.fullscreen.TaskCallback
import com.bravatix.R
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import kotlinx.coroutines.flow.update

class ViewClickListener private constructor(
    val kind: Int,
    val flag: Boolean,
    val target: Any
) : View.OnClickListener {

    constructor(fragment: FullScreenImageFragment, flag: Boolean) : this(1, flag, fragment)

    constructor(flag: Boolean, fragment: FolderFragment) : this(0, flag, fragment)

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val parent = this.target as FolderFragment
                if (this.flag) {
                    // Closes the share screen and empties the selection; update leaves a null
                    // selection state as null.
                    parent.viewModel.selectionState.update {
                        it?.copy(
                            openShareScreen = false,
                            selectedDocuments = emptySet()
                        )
                    }
                } else {
                    // A missing child fragment counts as an empty selection.
                    val selectedIuid =
                        parent.currentChildFragment?.selectedIuids() ?: emptySet()
                    // With nothing selected yet, a wait message is shown and the state is left
                    // unchanged.
                    if (selectedIuid.isEmpty()) {
                        AppUtils.showToast(parent.getString(R.string.please_wait_while_we_process_your_request))
                    } else {
                        parent.viewModel.selectionState.update {
                            it?.copy(
                                openShareScreen = true,
                                selectedDocuments = selectedIuid
                            )
                        }
                    }
                }
            }

            else -> {
                val parent = this.target as FullScreenImageFragment
                parent.containerImgFailed.visibility = View.GONE
                // Branches are checked in order, so a set document wins over a photo, and a photo
                // over a remote URL.
                when {
                    parent.document != null -> {
                        val document = parent.document!!
                        // Only images and videos have an original to fetch; other documents are
                        // just reloaded.
                        if (document.isImage() || parent.document!!.isVideo()) {
                            // With flag set, the error is handed to the fragment's errorListener
                            // instead of downloading.
                            if (this.flag) {
                                parent.errorListener(
                                    FullScreenErrorAction(
                                        parent,
                                        0
                                    ), DocumentSourceAction(17)
                                )
                            } else if (AppUtils.isEmpty(parent.document!!.getOrig().getUrl())) {
                                AppLogger.log("error while download original image, error: original url not found")
                                // Without an original URL, the retry view is hidden and the
                                // document is reloaded, with an error toast.
                                parent.retryContainer.visibility = View.GONE
                                parent.loadDocument()
                                AppUtils.showToast(parent.getString(R.string.error_something_went_wrong))
                            } else {
                                // Starts DocumentDownloader with 0 and a TaskCallback built with
                                // this fragment and code 1.
                                DocumentDownloader.download(
                                    0,
                                    TaskCallback(parent, 1),
                                    parent.document!!
                                )
                            }
                        } else {
                            AppLogger.log("error while download original image, error: document is not an image or a video file")
                            parent.retryContainer.visibility = View.GONE
                            parent.loadDocument()
                        }
                    }

                    parent.photo != null -> {
                        val photo = parent.photo!!
                        // An empty full-screen URL falls back to loadDocument and an error toast
                        // instead of loading the photo.
                        if (AppUtils.isEmpty(photo.getUrlFullScreen())) {
                            parent.retryContainer.visibility = View.GONE
                            parent.loadDocument()
                            AppUtils.showToast(parent.getString(R.string.error_something_went_wrong))
                        } else {
                            parent.containerImgFailed.visibility = View.GONE
                            parent.loadPhoto()
                            parent.loadRemoteUrl()
                        }
                    }

                    // Reached only when neither a document nor a photo is set.
                    parent.remoteUrl != null -> {
                        parent.containerImgFailed.visibility = View.GONE
                        parent.loadPhoto()
                        parent.loadUrlImage()
                    }

                    else -> {
                        // No source is left to retry, so only a log entry is written.
                        AppLogger.log("error after retrying image load, error: unexpected state")
                    }
                }
            }
        }
    }

}
