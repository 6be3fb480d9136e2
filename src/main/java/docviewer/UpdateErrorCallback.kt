package docviewer

import android.util.Log
import com.bravatix.models.ApiError
import net.eltavik.otheractivities.doc_viewer.DocumentViewerActivity

class UpdateErrorCallback(
    private val activity: DocumentViewerActivity,
    private val requestId: String,
    private val commands: String,
    private val finish: Boolean,
) : (Throwable) -> Unit {
    /**
     * Logs the failure, then passes its message, the request, the commands and the finish flag to
     * the activity's update-error handling.
     */
    override fun invoke(t: Throwable) {
        val apiError = ApiError(t)
        Log.d("DocumentViewerActivity", "initiateDocumentUpdate: Error: ${apiError.errorCode}, message: ${apiError.message}")
        activity.showUpdateError(requestId, commands, ApiError(t).message, finish)
    }
}
