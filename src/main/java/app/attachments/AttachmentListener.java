package app.attachments;

import com.bravatix.models.Document;

import java.util.List;

/**
 * Callback supplied to {@link AttachmentPickerSheet} for routing picked items
 * back to the hosting screen.
 *
 */
public interface AttachmentListener {

    /**
     * source names the picker path the documents came from.
     */
    void onAttached(List<Document> documents, AttachmentSource source);

    void onDismissed();
}
