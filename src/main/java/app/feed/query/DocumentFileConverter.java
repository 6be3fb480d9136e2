package app.feed.query;

import com.bravatix.models.Document;
import com.bravatix.utils.GsonProvider;

/**
 * Room type converter for the documents table's orig, hd and thumbnail columns, which hold each
 * Document.DocumentFile as JSON text (the insertion adapter writes them with Gson).
 */
public class DocumentFileConverter {

    /** The stored JSON as a DocumentFile; null (or the text "null") gives null. */
    public static Document.DocumentFile toDocumentFile(String json) {
        if (json == null) {
            return null;
        }
        return GsonProvider.getGson().fromJson(json, Document.DocumentFile.class);
    }
}
