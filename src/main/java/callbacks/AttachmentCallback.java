package callbacks;

import com.bravatix.models.Document;

/**
 * Told when the upload of a document attached to a message, notice or card ends.
 */
public interface AttachmentCallback {
    void onUploadSuccess(Document document);

    void onUploadFailed(Document document, int errorCode);
}
