package app.selnotra

import com.bravatix.activities.full_doc_edit.FullDocumentEditActivity
import app.background.work.uploadCancelJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The repository load finishes first. uploadCancelJob then runs on IO in a fresh MainScope that
 * nothing awaits, so this function returns before it completes.
 */
suspend fun loadDocument(activity: FullDocumentEditActivity,
                         selectedDocumentIuid: String?) {
        activity.repository.getDocument(selectedDocumentIuid)
        if (selectedDocumentIuid != null) {
            MainScope().launch(Dispatchers.IO) {
                uploadCancelJob(selectedDocumentIuid)
            }
        }
}
