package app.selnotra

import com.bravatix.activities.full_doc_edit.FullDocumentEditActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The repository load finishes first. UploadCancelJob then runs on IO in a fresh MainScope that
 * nothing awaits, so this function returns before it completes.
 */
suspend fun loadDocument(activity: FullDocumentEditActivity,
                         selectedDocumentIuid: String?) {
        activity.repository.loadDocument(selectedDocumentIuid)
        if (selectedDocumentIuid != null) {
            MainScope().launch(Dispatchers.IO) {
                UploadCancelJob(selectedDocumentIuid)
            }
        }
}
