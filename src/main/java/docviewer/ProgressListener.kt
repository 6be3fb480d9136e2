package docviewer

import android.util.Log
import app.progress.ProgressCallback

/**
 * Follows the upload of an edited document from the viewer; the progress is only logged.
 */
class ProgressListener : ProgressCallback {
    override fun onProgress(progress: Long) {
        Log.d("DocumentViewerActivity", "updateDocument: upload progress $progress%")
    }
}
