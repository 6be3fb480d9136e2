/*
 * Callback that receives a single Document.
 */
package app.attachment;

import com.bravatix.models.Document;

public interface DocumentCallback {
    public void callback(Document document);
}
