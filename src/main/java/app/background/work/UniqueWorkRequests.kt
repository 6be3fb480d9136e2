package app.background.work

import androidx.work.OneTimeWorkRequest
import androidx.work.workDataOf
import com.bravatix.workers.ImageToTextWorker

/** The text-recognition work of one screenshot of a screen-capture session. */
object UniqueWorkRequests {
    @JvmStatic
    fun create(sessionId: String?, filePath: String): OneTimeWorkRequest =
        OneTimeWorkRequest.Builder(ImageToTextWorker::class.java)
            .setInputData(workDataOf(ImageToTextWorker.KEY_SESSION_ID to sessionId, ImageToTextWorker.KEY_FILE_PATH to filePath))
            .build()
}
