package app.background.work

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.bravatix.cardfragments.notice.models.Post
import com.bravatix.workers.PostSenderWorker
import net.BravaTix.BravaTix
import net.BravaTix.R

/**
 * Sending stored posts: the worker that sends one, and the ongoing notification while unsent
 * posts are being sent (id 100).
 */
object NotificationBuilder {

    /**
     * One post shows its header; several show the plain "sending a notice" text.
     */
    @JvmStatic
    fun create(context: Context, posts: List<Post>): NotificationCompat.Builder {
        val header = if (posts.size == 1) posts[0].header else null
        val text = if (header != null) context.getString(R.string.sending_s_notice, header) else context.getString(R.string.sending_a_notice)
        return DocumentWorkHelper.buildProgressNotification(context, text)
    }

    /**
     * Queues PostSenderWorker for a post already stored as "sending"; it runs once the network is
     * up.
     */
    @JvmStatic
    fun sendNotice(apiEndpoint: String?, postId: String, sessionId: String?) {
        val inputData = Data.Builder()
            .putAll(PostSenderWorker.buildInputData(apiEndpoint, sessionId))
            .putString("key_notice_id", postId)
            .build()
        val request = OneTimeWorkRequest.Builder(PostSenderWorker::class.java)
            .setInputData(inputData)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .addTag(postId)
            .build()
        WorkManager.getInstance(BravaTix.getAppContext()).enqueue(request)
    }
}
