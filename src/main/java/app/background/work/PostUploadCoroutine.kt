/*
 * Loads the unsent posts from the worker's post DAO and passes them, on the main dispatcher, to
 * build the worker's foreground notification.
 */
package app.background.work

import app.database.DaoHelpers
import com.bravatix.workers.PostSenderWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun postUploadCoroutine(worker: PostSenderWorker) {
    val unsentPostSenders = DaoHelpers.getUnsentPosts(worker.postDao)

    withContext(Dispatchers.Main) {
        foregroundNotificationCoroutine(worker, unsentPostSenders)
    }
}
