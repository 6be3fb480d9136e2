/*
 * Glide listener for the high-definition image request whose behavior is fixed by the constructor
 * used: a Document gives mode 0, a URL string gives mode 1, and data holds whichever was passed.
 * On failure mode 0 falls back through fragment.loadFallback unless the document is a video, and
 * mode 1 always falls back. On success both modes turn the drawable into a bitmap, hide progress
 * and store the bitmap on the fragment.
 */
package app.fullscreen

import java.net.HttpURLConnection
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import app.chat.observers.TaskRunnable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bravatix.models.Document
import com.bravatix.utils.AppLogger

class HdImageLoadListener : RequestListener<Drawable> {

   val data: Any
   val fragment: FullScreenImageFragment
   /**
    * Set only by the constructors and decides how data is cast: 0 means data is a Document and 1
    * means it is a String, so the two must never be mixed.
    */
   val id: Int

   constructor(fragment: FullScreenImageFragment, document: Document) {
      this.id = 0
      this.data = document
      this.fragment = fragment
   }

   constructor(fragment: FullScreenImageFragment, url: String) {
      this.id = 1
      this.fragment = fragment
      this.data = url
   }

   override fun onLoadFailed(
      exception: GlideException?,
      model: Any?,
      target: Target<Drawable>,
      isFirstResource: Boolean
   ): Boolean {
      when (id) {
         0 -> {
            var isForbidden = false
            if (exception != null) {
               val throwables = exception.rootCauses
               // an HTTP 403 among the root causes marks the request as forbidden
               for (th in throwables) {
                  if (th is HttpException && th.statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                     isForbidden = true
                  }
               }
            }
            AppLogger.log("HD Image: onLoadFailed: $exception. isForbiddenError: $isForbidden")
            // A 403 found above is passed on as isForbiddenError; a video document skips the
            // fallback and only stops the progress indicator.
            if (!(data as Document).isVideo) {
               fragment.loadFallback(isForbiddenError = isForbidden)
            } else {
               fragment.hideProgress()
            }
         }
         else -> {
            // Mode 1 posts TaskRunnable 23 with the URL to the fragment's handler and then falls
            // back at once, without waiting for that task to run.
            fragment.handler.post(TaskRunnable(23, data as String, fragment))
            fragment.loadFallback()
         }
      }
      return false
   }

   override fun onResourceReady(
      resource: Drawable,
      model: Any,
      target: Target<Drawable>?,
      dataSource: DataSource,
      isFirstResource: Boolean
   ): Boolean {
      when (id) {
         0 -> {
            val bitmap = (resource as Drawable).toBitmap()
            fragment.hideProgress()
            fragment.bitmap = bitmap
         }
         else -> {
            val bitmap = (resource as Drawable).toBitmap()
            fragment.hideProgress()
            fragment.bitmap = bitmap
         }
      }
      // Returning false in both callbacks leaves Glide to apply its own error drawable or to set
      // the resource on the target.
      return false
   }
}
