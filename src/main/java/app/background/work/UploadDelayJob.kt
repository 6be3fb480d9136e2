package app.background.work

import com.bravatix.workers.DocumentUploadWorkerV2
import kotlinx.coroutines.delay

/**
 * Waits six minutes, then moves the worker to the foreground with its notification.
 */
internal suspend fun uploadDelayJob(worker: DocumentUploadWorkerV2) {
    // 6 * 60000 ms = 360000 ms. Cancelling the coroutine before then skips the foreground switch.
    delay(6 * 60000L)
    worker.setNotificationForeground()
}
