package app.feed.query;

import com.bravatix.models.DocumentDb;

import java.util.List;

/**
 * Room DAO of the documents table: the documents the user picked or received, with their upload
 * and compression state. DocumentDaoImpl is its generated implementation.
 */
public interface DocumentDao {

    /** Stores the document, replacing the row of the same iuid. */
    void insertDocument(DocumentDb document);

    void insertAll(List<DocumentDb> docs);

    /** Number of documents whose upload succeeded. */
    int countUploadSuccess();

    /** Deletes the count oldest documents whose upload succeeded. */
    void markUploadSuccessCount(int count);

    /** Local file URIs of the documents whose upload failed more than 30 days ago. */
    List<String> getStaleFailedUploads();

    /** Deletes the documents whose upload failed more than 30 days ago. */
    void markUploadFailedStatus();

    /** Deletes every document whose upload status is neither of the two given. */
    void deleteAllUploadingDocs(String keepStatus, String otherKeepStatus);

    DocumentDb getDocument(String iuid);

    List<DocumentDb> findByIuids(List<String> iuids);

    /** Live rows of those iuids, so a screen follows their upload states. */
    androidx.lifecycle.LiveData<List<DocumentDb>> getDocumentsByIuids(List<String> iuids);

    /** Rows waiting for or in upload (upload_pending, uploading). */
    List<DocumentDb> getPendingDocuments();

    /** The same rows, read again on every change of the documents table. */
    androidx.lifecycle.LiveData<List<DocumentDb>> observeDocuments();

    /** Every stored document, re-read on each change of the table. */
    androidx.lifecycle.LiveData<List<DocumentDb>> getAllDocuments();

    void updateDocument(DocumentDb doc);

    void updateDocuments(List<DocumentDb> docs);

    /** The server gave the uploaded document a new iuid: the old row is replaced by doc. */
    void replaceDocument(String oldIuid, DocumentDb doc);

    void deleteDocument(String iuid);

    void updateProgress(int progress, String iuid);

    void updateUploadStatus(String iuid, String status);

    void updateLocalUri(String iuid, String localUri);

    /** The document goes back to waiting for upload (removed from a draft before it was sent). */
    void markPendingState(String iuid);
}
