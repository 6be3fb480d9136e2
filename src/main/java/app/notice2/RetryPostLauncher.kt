package app.notice2

import androidx.room.CoroutinesRoom
import com.bravatix.cardfragments.notice.models.Post
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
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
        // Failed documents are re-queued first, even when no retry can be scheduled below.
        requeueFailedDocuments(post.documents)
        val repository = getPostRepository()
        val postId = post.id
        CoroutinesRoom.execute(
            repository.db,
            true,
            com.android.billingclient.api.m_2(repository, "sending", postId, 5)
        )

        // By now the post is already marked sending, yet with no key nothing is scheduled for it.
        if (postKey.isNullOrEmpty()) {
            AppLogger.error("RetryPost: API endpoint not found, cannot retry")
            withContext(Dispatchers.Main, ItemRef(this@RetryPostLauncher, null))
            return@withContext
        }
        // A random 16-character id is used when no work request id was passed.
        val resolvedKey = workRequestId ?: AppUtils.randomString(16)
        NotificationBuilder.scheduleRetry(postKey, post.id, resolvedKey)
    }
}
