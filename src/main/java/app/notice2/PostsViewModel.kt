package app.notice2

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import app.feed.query.PostDao
import com.bravatix.cardfragments.notice.models.Post

/** The posts still being sent or failed, with how many are pending, failed and sent since the screen opened. */
data class PostUiState(val posts: List<Post>, val pendingCount: Int, val failedCount: Int, val successCount: Int)

/**
 * Follows the sending and failed posts of one source (every source when sourceId is null). A post
 * that leaves the sending list without failing has been sent.
 */
class PostsViewModel(postDao: PostDao, private val sourceId: String?) : ViewModel() {
    private val sendingIds = HashSet<String>()
    private var successCount = 0

    val uiState: LiveData<PostUiState> = (postDao.observeByLocalStatus(Post.POST_STATUS_SENDING, Post.POST_STATUS_ERROR) as LiveData<List<Post>>).map { all ->
        val posts = all.filter { sourceId == null || it.source_id == sourceId }
        val sending = posts.filter { it.isSending }.map { it.id }.toSet()
        successCount += sendingIds.count { it !in sending && posts.none { post -> post.id == it } }
        sendingIds.clear()
        sendingIds.addAll(sending)
        PostUiState(posts, sending.size, posts.size - sending.size, successCount)
    }
}

class PostsViewModelFactory(private val postDao: PostDao, private val sourceId: String?) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = PostsViewModel(postDao, sourceId) as T
}
