/*
 * Suspending function object that hands its activity to FullScreenImageActivity.saveImage,
 * ignoring the CoroutineScope it is invoked with.
 */
package app.fullscreen

import com.bravatix.fullscreenimageview.FullScreenImageActivity
import kotlinx.coroutines.CoroutineScope

class ActivityWorkCoroutine(val activity: FullScreenImageActivity) : suspend (CoroutineScope) -> Unit {
   override suspend operator fun invoke(scope: CoroutineScope) {
      FullScreenImageActivity.saveImage(activity)
   }
}
