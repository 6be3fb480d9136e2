/*
 * A single DocumentDownloadListener whose type decides both what target is cast to and how each
 * download event is handled. Type 0 drives a share flow on FullScreenImageActivity behind a
 * progress dialog, and type 1 fetches the original image for FullScreenImageFragment and reloads
 * it. Type 2 forwards start, completion and failure events to an AudioDocumentView on the main
 * thread, while types 3 and 4 only use the completed file for contact and location views. Any
 * other type treats target as a Continuation<File?>, resumed with the file on completion and with
 * null on cancel or failure. A target that does not match its type fails with ClassCastException
 * when a handler casts it.
 */
package app.fullscreen

import android.view.View
import app.attachment.AudioDocumentRunnable
import app.attachment.LocationDocumentView
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import ui.DialogUtils
import app.download.DocumentDownloadListener
import com.prisavo.views.AudioDocumentView
import com.prisavo.views.ContactDocumentView
import com.bravatix.R
import com.bravatix.fullscreenimageview.FullScreenImageActivity
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils2
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class TaskCallback(val target: Any, val type: Int) : DocumentDownloadListener {
   /**
    * Only types 0 to 2 react to a start; a continuation is not resumed here.
    */
   override fun onStart() {
      when (type) {
         0 -> {
            val activity = target as FullScreenImageActivity
            DialogUtils.showProgressDialog(activity.mActivity, null, activity.getString(R.string.chat_doc_saving_progress_text), true)
         }
         1 -> {
            val frag = target as FullScreenImageFragment
            frag.containerImgFailed.visibility = View.GONE
            frag.showProgress()
         }
         2 -> {
            val view = target as AudioDocumentView
            AudioDocumentView.runOnMainThread(AudioDocumentRunnable(view, 6))
         }
      }
   }

   override fun onComplete(file: File, isCached: Boolean) {
      when (type) {
         0 -> {
            AppUtils.dismissProgressDialog()
            val activity = target as FullScreenImageActivity
            val uri = AppUtils2.getFileUri(activity.mActivity, file)
            // If no URI can be built for the file, nothing is shared, and the dialog has already
            // been dismissed.
            if (uri != null) {
               activity.shareImage(uri)
            }
         }
         1 -> {
            // Listeners are told to refresh before the fragment reloads: first the refresh event
            // carrying event=notify_image_refresh, then a data-set change.
            RxEventBus.postEvent(ChatRoomState("rx_event_refresh_img").also {
               it.attributes["event"] = "notify_image_refresh"
            })
            RxEventBus.postEvent(ChatRoomState("notify_data_set_change"))

            val frag = target as FullScreenImageFragment
            if (frag.document!!.isGif) {
               frag.gifFile = file
            }
            // Type 2 reaches the local-file branch of PhotoLoadRunnable, which loads the
            // document's local file URI with ImageLoadListener 1.
            frag.handler.post(PhotoLoadRunnable(frag, 2))
         }
         2 -> {
            val view = target as AudioDocumentView
            AudioDocumentView.runOnMainThread(androidx.work.impl.DocumentCacheStateTask(view, isCached, file, 1))
         }
         3 -> ContactDocumentView.setupContactInfoFor(target as ContactDocumentView, file)
         4 -> (target as LocationDocumentView).setLocationName(file)
         else -> (target as Continuation<File?>).resume(file)
      }
   }

   override fun onCancelled() {
      when (type) {
         // Types 2, 3 and 4 ignore cancellation and type 0 only closes its dialog, but the
         // continuation still gets null so its caller resumes.
         0 -> AppUtils.dismissProgressDialog()
         2, 3, 4 -> {}
         1 -> {
            val frag = target as FullScreenImageFragment
            // Cancellation posts ErrorViewAction type 1 to the fragment's handler, which hides the
            // failure container and the progress indicator.
            frag.handler.post { ErrorViewAction(frag, 1).invoke() }
         }
         else -> (target as Continuation<File?>).resume(null)
      }
   }

   /**
    * Progress is ignored for every type.
    */
   override fun onProgress(progress: Int) {
   }

   override fun onStorageError() {
      when (type) {
         0 -> {
            AppUtils.dismissProgressDialog()
            AppUtils.showToast((target as FullScreenImageActivity).getString(R.string.insufficient_disk_space))
         }
         // Storage errors and generic errors share this fragment handling: log, show the failure
         // container, then hide progress.
         1 -> {
            AppLogger.log("error while downloading original image, error: insufficient storage")
            val frag = target as FullScreenImageFragment
            frag.containerImgFailed.visibility = View.VISIBLE
            frag.hideProgress()
         }
         2 -> AudioDocumentView.runOnMainThread(AudioDocumentRunnable(target as AudioDocumentView, 7))
         3, 4 -> {}
         else -> (target as Continuation<File?>).resume(null)
      }
   }

   override fun onError(error: String) {
      when (type) {
         0 -> {
            AppUtils.dismissProgressDialog()
            AppUtils.showToast((target as FullScreenImageActivity).getString(R.string.generic_error_message))
         }
         1 -> {
            AppLogger.log("error while downloading original image, error: $error")
            val frag = target as FullScreenImageFragment
            frag.containerImgFailed.visibility = View.VISIBLE
            frag.hideProgress()
         }
         2 -> AudioDocumentView.runOnMainThread(
            androidx.camera.core.processing.concurrent.DocumentViewTask(17, target as AudioDocumentView, error)
         )
         3, 4 -> {}
         else -> (target as Continuation<File?>).resume(null)
      }
   }
}
