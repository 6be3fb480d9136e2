package app.background.work

import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.workDataOf
import com.bravatix.workers.ContactExtractionWorker

/**
 * The contact-extraction work that follows a screenshot's text recognition (it gets the text as
 * key_ocr_text); seqNo is the screenshot's number in the session, subSource the scroll status.
 */
object CountWorkRequests {
    @JvmStatic
    fun create(seqNo: Int, sessionId: String?, subSource: String?): OneTimeWorkRequest =
        OneTimeWorkRequest.Builder(ContactExtractionWorker::class.java)
            .setInputData(workDataOf("key_session_id" to sessionId, "key_seq_no" to seqNo, "key_source" to "screen_capture", "key_sub_source" to subSource))
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
}
