/*
 * Listener with separate success and failure hooks, each receiving the Document involved.
 */
package app.attachment;

import com.bravatix.models.Document;

public interface DocumentResultListener {
    void onSuccess(Document document);
    void onFailure2(Document document);
}
