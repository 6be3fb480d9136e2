/*
 * Suspends the caller while cancelUploads runs on IO, so cancelAllUploads runs there before the
 * dialog finishes on Main.
 */
package app.dialogs

import com.bravatix.dialogs.DocumentUploadCancelDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * runs [cancelUploads] on the IO dispatcher
 */
internal suspend fun launchCancelUploads(dialog: DocumentUploadCancelDialog){
    withContext(Dispatchers.IO){
        cancelUploads(dialog)
    }
}
