package app.attachments;

import com.bravatix.models.Document;

import java.util.List;

/**
 * Listener API for document selection and bulk document additions.
 *
 */
public interface DocumentListener {

    void onDocumentSelected(Document document);

    /**
     * Delivers several documents in one call, apart from single selection.
     */
    void onDocumentsAdded(List<Document> documents);
}
