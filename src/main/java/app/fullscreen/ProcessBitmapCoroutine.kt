/*
 * Writes the bitmap through saveImage with the activity's mActivity on the IO dispatcher,
 * suspending the caller until it finishes; the given scope is not used.
 */
package app.fullscreen

import android.graphics.Bitmap
import com.bravatix.fullscreenimageview.FullScreenImageActivity
import com.bravatix.utils.saveImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProcessBitmapCoroutine(
   val activity: FullScreenImageActivity,
   val bitmap: Bitmap
) : suspend (CoroutineScope) -> Unit {
   override suspend operator fun invoke(scope: CoroutineScope) {
      withContext(Dispatchers.IO) { saveImage(activity.mActivity, bitmap) }
   }
}
