package tasks

import com.bravatix.models.Document
import com.bravatix.utils.AppLogger
import com.bravatix.utils.DocumentCacheManager
import com.bumptech.glide.RequestBuilder

/**
 * The background part of DocumentCacheManager's downloads. Kind 26 starts an image's Glide request,
 * keeps its future in imageTasks so that it can be cancelled, and waits for it; the request's
 * DocumentImageListener tells the listeners how it ended.
 */
class DocumentCacheRunnable(
    private val manager: DocumentCacheManager,
    private val document: Document,
    private val task: Any,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            26 -> {
                val future = (task as RequestBuilder<*>).submit()
                manager.imageTasks[document.iuid!!] = future
                try {
                    future.get()
                } catch (e: Exception) {
                    // A failed or cancelled load already reached the listeners through the
                    // request's listener.
                    AppLogger.error("cacheImage iuid: ${document.iuid}, load ended: $e")
                }
            }
        }
    }
}
