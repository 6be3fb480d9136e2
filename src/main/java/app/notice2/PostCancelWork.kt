/*
 * Cancels a post by deleting its database row through the fragment's repository, cast to PostDao.
 * It then cancels the post's unique work and the unique work of each attached document.
 */
package app.notice2

import androidx.work.WorkManager
import app.feed.query.PostDao
import com.bravatix.cardfragments.notice.models.Post
import net.BravaTix.BravaTix

class PostCancelWork(
    private val fragment: PostSenderFragment,
    private val post: Post
) {
    suspend fun cancel() {
        (fragment.postRepository.value as PostDao).deleteById(post.id)
        val workManager = WorkManager.getInstance(BravaTix.getAppContext())
        // The post id doubles as its unique work name.
        workManager.cancelUniqueWork(post.id)
        // Cancel the unique work queued under each attached document's iuid
        val documents = post.documents
        // A null document list or a null iuid is skipped.
        if (documents != null) {
            for (doc in documents) {
                val iuid = doc.iuid
                if (iuid != null) {
                    workManager.cancelUniqueWork(iuid)
                }
            }
        }
    }
}
