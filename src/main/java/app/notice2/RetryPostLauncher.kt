/*
 * Retries a failed post from the sender dialog, running its database and scheduling work on the IO
 * dispatcher.
 */
package app.notice2

import com.bravatix.cardfragments.notice.models.Post
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import net.BravaTix.R
import app.background.work.NotificationBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Re-queues the post's failed documents, marks the post as sending again and schedules the retry.
suspend fun PostSenderFragment.RetryPostLauncher(
    post: Post,
    postKey: String?,
    workRequestId: String?
) {
    withContext(Dispatchers.IO) {
        requeueFailedDocuments(post.documents)
        val repository = getPostRepository()
        val postId = post.id
        // The status is set to sending before postKey is checked, so it stays sending even when no
        // retry is scheduled.
        repository.updateLocalStatus("sending", postId)

        if (postKey.isNullOrEmpty()) {
            AppLogger.error("RetryPost: API endpoint not found, cannot retry")
            // The toast is shown on the main dispatcher because it touches the UI.
            withContext(Dispatchers.Main) { AppUtils.showToast(getString(R.string.generic_error_message)) }
            return@withContext
        }
        // Without a workRequestId, a random 16-character key is used.
        val resolvedKey = workRequestId ?: AppUtils.randomString(16)
        NotificationBuilder.sendNotice(postKey, post.id, resolvedKey)
    }
}
