package callbacks;

import com.bravatix.models.Document;

/**
 * Told when the upload (or the download) of a document attached to a message, notice or card
 * ends.
 */
public interface AttachmentCallback {
    void onUploadSuccess(Document document);

    void onUploadFailed(Document document, int errorCode);

    /** The download of the attachment needs storage access, which is not granted. */
    default void onStorageAccessNotPresent() {
    }

    default void onDownloadSuccess() {
    }

    default void onDownloadFailed() {
    }
}
