/*
 * Runs PostCancelWork's cancel for the given post on the IO dispatcher, off the main thread.
 */
package app.notice2

import com.bravatix.cardfragments.notice.models.Post
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PostSenderFragment.sendPostCoroutine(post: Post) {
    withContext(Dispatchers.IO) { PostCancelWork(this@sendPostCoroutine, post).cancel() }
}
