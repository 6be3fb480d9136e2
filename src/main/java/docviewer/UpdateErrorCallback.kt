package docviewer

import android.util.Log
import io.reactivex.functions.Consumer
import com.bravatix.models.ApiError
import net.eltavik.otheractivities.doc_viewer.DocumentViewerActivity

class UpdateErrorCallback(
    private val activity: DocumentViewerActivity,
    private val content: String,
    private val requestId: String?,
    private val finish: Boolean,
) : Consumer<Throwable> {
    /**
     * Logs the failure, then passes its message, the content, the request and the finish flag to
     * the activity's update-error handling.
     */
    override fun accept(t: Throwable) {
        val apiError = ApiError(t)
        Log.d("DocumentViewerActivity", "initiateDocumentUpdate: Error: ${apiError.errorCode}, message: ${apiError.message}")
        activity.showUpdateError(content, requestId, ApiError(t).message, finish)
    }
}
