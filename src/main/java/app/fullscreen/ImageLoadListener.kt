/*
 * Glide listener for the full-screen fragment whose identifier picks the reaction;
 * PhotoLoadRunnable uses 1 for a document's local file and 2 for a remote URL. Success usually
 * hides progress and stores the drawable as a bitmap on the fragment. Failure ranges from only
 * hiding progress (0), to also showing the failure container (1), to logging, deleting the file at
 * remoteUrl and falling back (any other value).
 */
package app.fullscreen

import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bravatix.utils.AppLogger
import java.io.File

class ImageLoadListener(
   val fragment: FullScreenImageFragment,
   val identifier: Int
) : RequestListener<Drawable> {

   override fun onLoadFailed(
      exception: GlideException?,
      model: Any?,
      target: Target<Drawable>,
      isFirstResource: Boolean
   ): Boolean {
      when (identifier) {
         0 -> fragment.hideProgress()
         1 -> {
            fragment.containerImgFailed.visibility = View.VISIBLE
            fragment.hideProgress()
         }
         else -> {
            val msg = exception?.message
            val rootCauses = exception?.rootCauses
            AppLogger.log("Image load failed: $exception\nMessage: $msg\nRoot causes: $rootCauses")

            // A null remoteUrl throws here and is only logged; if the value names an existing file
            // it is deleted before the fallback runs.
            try {
               val link = fragment.remoteUrl!!
               val file = File(link)
               if (file.exists()) {
                  file.delete()
               }
            } catch (e: Exception) {
               AppLogger.logError("File is not downloaded properly. Deleting " + e.message)
            }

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
      when (identifier) {
         0 -> {
            val bitmap = (resource as Drawable).toBitmap()
            fragment.hideProgress()
            fragment.bitmap = bitmap
         }
         1 -> {
            val drawable = resource as Drawable
            // GIF documents are left to Glide as drawables: no bitmap is stored and progress is
            // not hidden in this branch.
            if (!fragment.document!!.isGif()) {
               val bitmap = drawable.toBitmap()
               fragment.hideProgress()
               fragment.bitmap = bitmap
            }
         }
         else -> {
            val bitmap = (resource as Drawable).toBitmap()
            fragment.hideProgress()
            fragment.bitmap = bitmap
         }
      }
      // Returning false in every case leaves Glide to show its error drawable or the loaded
      // resource itself.
      return false
   }
}
