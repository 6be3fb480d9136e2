/*
 * Saves a bitmap to the gallery under a given or generated name and, only when saving reports
 * success, runs SaveImageToGalleryCoroutine(2, null) on the main dispatcher.
 */
package app.fullscreen

import android.graphics.Bitmap
import android.os.Build
import com.bravatix.fullscreenimageview.FullScreenImageActivity
import com.bravatix.utils.AppUtils2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveBitmapCoroutine(
   val fileName: String?,
   val activity: FullScreenImageActivity,
   val bitmap: Bitmap
) : suspend (CoroutineScope) -> Unit {
   override suspend operator fun invoke(scope: CoroutineScope) {
      // A null or blank name becomes Image_ followed by the current epoch milliseconds and .jpg.
      var fileNameStr = fileName?.takeIf { !it.isBlank() }
         ?: "Image_" + System.currentTimeMillis() + ".jpg"
      // API 29 (Q) and up use saveImageToGallery and older versions the legacy call; neither is
      // moved off the invoking dispatcher here.
      val isSaved: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
         AppUtils2.saveImageToGallery(activity.mActivity, fileNameStr, bitmap, false)
      } else {
         AppUtils2.saveImageToGalleryLegacy(activity.mActivity, fileNameStr, bitmap, false)
      }

      if (isSaved) {
         @Suppress("UNCHECKED_CAST")
         withContext(Dispatchers.Main, SaveImageToGalleryCoroutine(2, null) as suspend CoroutineScope.() -> Unit)
      }
   }
}
