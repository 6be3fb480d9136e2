package app.fullscreen

import android.graphics.Bitmap
import android.os.Build
import com.bravatix.fullscreenimageview.FullScreenImageActivity
import com.bravatix.utils.AppHelper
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
      // A null or blank name is replaced by one built from the timestamp, "Image_" and ".jpg".
      var fileNameStr = fileName?.takeIf { !it.isBlank() }
         ?: com.facebook.stetho.inspector.a_2.o(AppHelper.getTimeStamp(), "Image_", ".jpg")
      // API 29 and above use the non-legacy gallery save; older versions use the legacy one.
      val isSaved: Boolean = if (Build.VERSION.SDK_INT >= 29) {
         AppUtils2.saveImageToGallery(activity.mActivity, fileNameStr, bitmap, false)
      } else {
         AppUtils2.saveImageToGalleryLegacy(activity.mActivity, fileNameStr, bitmap, false)
      }

      // Only a successful save continues on the main thread.
      if (isSaved) {
         withContext(Dispatchers.Main, VerificationStateValue(2, null))
      }
   }
}
