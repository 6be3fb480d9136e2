package upload

import com.bravatix.models.Document

/**
 * Follows the upload of one chat document: progress, failure and the uploaded document.
 */
interface DocumentUploadListener {
    fun onProgress(uploadProgress: Int)

    fun onUploadFailed()

    fun onUploadSuccess(mediaDocument: Document)
}
