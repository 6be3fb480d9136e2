package app.background.work

import com.bravatix.workers.DocumentUploadWorkerV2
import kotlinx.coroutines.delay

/**
 * Loop used to handle the progress of upload.
 */
internal suspend fun uploadRetryLoop(worker: DocumentUploadWorkerV2, iuid: String) {
    // Never returns on its own and ends only when the calling coroutine is cancelled. An 80 ms
    // pause gives about 12 progress refreshes a second.
    while (true) {
        worker.updateProgress(iuid)

        delay(80)
    }
}
