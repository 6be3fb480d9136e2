/*
 * Starts one of three image loads into the fragment's image view, picked by type: 0 loads the
 * photo's full-screen URL with HdImageLoadListener, 1 loads remoteUrl with ImageLoadListener 2 and
 * the fragment's callback dispatcher, and any other value loads the document's local file URI
 * straight through Glide with ImageLoadListener 1. Each branch catches and logs its own
 * exceptions, including those from null values asserted with !!, so a missing source ends in a log
 * line rather than a crash.
 */
package app.fullscreen

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bravatix.utils.AppLogger
import app.core.ImageLoadRequest
import com.bravatix.R

class PhotoLoadRunnable(
   val fragment: FullScreenImageFragment,
   val type: Int
) : Runnable {

   override fun run() {
      when (type) {
         0 -> try {
            val url = fragment.photo!!.urlFullScreen
            val glide = ImageLoadRequest(fragment.image, url, null)
            glide.errorRes = R.drawable.ic_image_placeholder
            glide.placeholderRes = fragment.placeholderRes
            glide.errorListener = HdImageLoadListener(fragment, url)
            glide.requestOptions = RequestOptions.diskCacheStrategyOf(
               if (!url.startsWith("content://")) DiskCacheStrategy.AUTOMATIC else DiskCacheStrategy.DATA)
            glide.load()
         } catch (e: Exception) {
            AppLogger.logError("error while loading photo image in full screen, error: " + e.message)
         }
         1 -> try {
            val glide = ImageLoadRequest(fragment.image, fragment.remoteUrl!!, null)
            glide.placeholderRes = fragment.placeholderRes
            glide.dispatcher = fragment.callbackDispatcher
            glide.errorListener = ImageLoadListener(fragment, 2)
            glide.load()
         } catch (e: Exception) {
            AppLogger.logError("exception while loading image from remote url, error: " + e.message)
         }
         else -> try {
            Glide.with(fragment.requireActivity())
               .load(fragment.document!!.localFileUriIfExists!!)
               .placeholder(fragment.placeholderRes)
               .diskCacheStrategy(DiskCacheStrategy.DATA)
               .listener(ImageLoadListener(fragment, 1))
               .into(fragment.image)
         } catch (e: Exception) {
            AppLogger.logError("Error full-screen glide: " + e.message)
         }
      }
   }
}
