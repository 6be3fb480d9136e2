package app.dialogs

import com.bravatix.dialogs.DocumentUploadCancelDialog
import com.bravatix.workers.DocumentUploadWorkerV2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Suspends until onBackPressWork has returned on Main. cancelAllUploads runs on the caller's
 * dispatcher.
 */
suspend fun cancelUploads(dialog: DocumentUploadCancelDialog) {

    // cancel all running uploads first, then continue with the dialog on the main thread
    DocumentUploadWorkerV2.notificationHelper.cancelAllUploads()

    withContext(Dispatchers.Main){
        onBackPressWork(dialog)
    }
}
