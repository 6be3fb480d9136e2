package app.fullscreen

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import app.chat.observers.TimeoutRunnable2
import com.bravatix.models.Document
import com.bravatix.utils.AppLogger

/**
 * id records which constructor ran: 0 holds a Document, 1 a URL string. The casts of data below
 * rely on this.
 */
class HdImageLoadListener : S.d {

   val data: Any
   val fragment: FullScreenImageFragment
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

   override fun d(
      exception: C.F_2?,
      model: Any?,
      target: T.f_2?,
      isRecycled: Boolean
   ) {
      when (id) {
         0 -> {
            var isForbidden = false
            if (exception != null) {
               val throwables = ArrayList<Throwable>()
               // Fills the list with the exception's causes so each can be checked.
               C.F_2.a(exception, throwables)
               // an HTTP 403 among the root causes marks the request as forbidden
               for (th in throwables) {
                  if (th is z.c_2 && th.a == 403) {
                     isForbidden = true
                  }
               }
            }
            AppLogger.log("HD Image: onLoadFailed: $exception. isForbiddenError: $isForbidden")
            // Videos skip the fallback and only stop the progress.
            if (!(data as Document).isVideo) {
               fragment.loadFallback(isForbiddenError = isForbidden)
            } else {
               fragment.hideProgress()
            }
         }
         else -> {
            // Posted before loadFallback runs, so it executes after this callback returns.
            fragment.handler.post(TimeoutRunnable2(23, data as String, fragment))
            fragment.loadFallback()
         }
      }
   }

   override fun f(
      resource: Any?,
      model: Any?,
      target: T.f_2?,
      dataSource: Int,
      isFirstResource: Boolean
   ): Boolean {
      // Both ids handle success the same way: store the bitmap and hide progress.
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
      return false
   }
}
