package listeners;

import com.bravatix.models.Document;

import java.util.List;

/**
 * Hears how loading the documents of a chat or a notice goes. The loaders call it on the main
 * thread: start, then the documents or the failure, then complete.
 */
public interface DocumentListener {
    void onLoadStart();

    void onDocumentsLoaded(List<Document> documents);

    void onLoadFailed(String message);

    void onLoadComplete();
}
