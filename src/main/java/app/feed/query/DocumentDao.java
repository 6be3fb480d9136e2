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
}
