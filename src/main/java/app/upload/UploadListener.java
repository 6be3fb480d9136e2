package app.upload;

import com.bravatix.models.Document;

/**
 * Listener of a document upload run by UploadManager.startUpload.
 */
public interface UploadListener {
    void onStart();

    void onProgress(int progress);

    void onUploadSuccess(Document uploadedDocument);

    void onError(Document failedDocument, String message, int code);

    void onComplete();
}
