/*
 * Calls FullScreenImageActivity.saveImage on the stored activity when invoked; the passed scope is
 * unused and no dispatcher switch happens.
 */
package app.fullscreen

import com.bravatix.fullscreenimageview.FullScreenImageActivity
import kotlinx.coroutines.CoroutineScope

class ActivityWorkCoroutineAlt(val activity: FullScreenImageActivity) : suspend (CoroutineScope) -> Unit {
   override suspend operator fun invoke(scope: CoroutineScope) {
      FullScreenImageActivity.saveImage(activity)
   }
}
