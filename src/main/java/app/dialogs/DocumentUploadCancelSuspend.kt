package app.dialogs

import com.bravatix.dialogs.DocumentUploadCancelDialog
import app.background.work.DocumentWorkHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Suspends until the dialog has finished on Main. cancelAllUploads runs on the caller's
 * dispatcher.
 */
suspend fun cancelUploads(dialog: DocumentUploadCancelDialog) {

    // cancel all running uploads first, then continue with the dialog on the main thread
    DocumentWorkHelper.cancelAllUploads()

    withContext(Dispatchers.Main){
        dialog.finish()
    }
}
