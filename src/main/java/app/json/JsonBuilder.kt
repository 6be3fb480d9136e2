package app.json

import com.bravatix.models.Document
import com.bravatix.utils.GsonProvider
import org.json.JSONObject

/**
 * Builds the JSON that a web card receives about one of its files.
 */
object JsonBuilder {
    /**
     * The message the answer belongs to, the file's name and iuid, the document itself, the file
     * data, whether it came from the local cache and whether the local copy differs from the
     * server's.
     */
    @JvmStatic
    fun buildFileData(messageId: String?, name: String?, iuid: String?, document: Document, data: String?,
                      fromCache: Boolean, isDirty: Boolean): JSONObject {
        val json = JSONObject()
        json.put("messageId", messageId)
        json.put("name", name)
        json.put("iuid", iuid)
        json.put("document", JSONObject(GsonProvider.gson.toJson(document)))
        json.put("data", data)
        json.put("from_cache", fromCache)
        json.put("is_dirty", isDirty)
        return json
    }
}
