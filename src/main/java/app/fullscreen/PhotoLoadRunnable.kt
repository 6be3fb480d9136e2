package app.fullscreen

import com.bravatix.utils.AppLogger
import app.core.ImageLoadRequest
import com.bravatix.R

/**
 * Type 0 loads the photo's full-screen URL, 1 the remote URL, any other value the document's local
 * file. Every branch catches and logs its own failure.
 */
class PhotoLoadRunnable(
   val fragment: FullScreenImageFragment,
   val type: Int
) : Runnable {

   override fun run() {
      when (type) {
         0 -> try {
            // A null photo throws into the catch and is only logged.
            val url = fragment.photo!!.urlFullScreen
            val glide = ImageLoadRequest(fragment.image, url, null)
            glide.errorRes = R.drawable.ic_image_placeholder
            glide.placeholderRes = fragment.placeholderRes
            glide.errorListener = HdImageLoadListener(fragment, url)
            glide.priority =
               if (!url.startsWith("content://")) C.p_2.e else C.p_2.c
            glide.load()
         } catch (e: Exception) {
            AppLogger.logError("error while loading photo image in full screen, error: " + e.message)
         }
         1 -> try {
            val glide = ImageLoadRequest(fragment.image, fragment.remoteUrl!!, null)
            glide.placeholderRes = fragment.placeholderRes
            glide.holder = fragment.loadRemoteUrl
            glide.errorListener = ImageLoadListener(fragment, 2)
            glide.load()
         } catch (e: Exception) {
            AppLogger.logError("exception while loading image from remote url, error: " + e.message)
         }
         else -> try {
            // Both document and its local uri must be non-null, or nothing loads and the failure
            // is logged.
            ca.a_2.a(fragment.activityOf)
               .B(fragment.document!!.localFileUriIfExists!!)
               .c0(fragment.placeholderRes)
               .Z(C.p_2.c)
               .a0(ImageLoadListener(fragment, 1))
               .M(fragment.image)
         } catch (e: Exception) {
            AppLogger.logError("Error full-screen glide: " + e.message)
         }
      }
   }
}
