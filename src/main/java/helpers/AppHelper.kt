/*
 * Supplies text and media details for an audio player, and converts document and reaction lists to
 * and from JSON with Gson. The listener callbacks are empty. Content text, pending intent and
 * artwork always return null. The description comes from AudioPlayerManager's current document.
 * The companion's static helpers turn null input into a null result.
 */
package helpers

import com.bravatix.cardfragments.notice.models.ReactionSummaryModel
import com.bravatix.models.Document
import com.google.gson.reflect.TypeToken
import app.attachment.AudioPlayerManager
import com.google.gson.Gson
import app.session.SessionServices
import android.app.PendingIntent
import android.graphics.Bitmap
import com.google.android.exoplayer2.Player
import java.lang.reflect.Type

class AppHelper(@JvmField val type: Int) : com.bravatix.utils.ReportLogListener {
    override fun onComplete3() {

    }
    public override fun onError() {

    }
    fun getContentText(player: Player): CharSequence? {
        return null
    }

    fun getDescription(player: Player): CharSequence {
        // The title is read from shared player state, not from the player argument, and falls back
        // to "Audio" when the document or its title is null.
        val currentDocument = AudioPlayerManager.currentDocument

        if (currentDocument != null) {
            return currentDocument.title ?: "Audio"
        }else{
            return "Audio"
        }
    }

    fun getPendingIntent(player: Player): PendingIntent? {
        return null
    }

    fun getArtwork(player: Player, serviceServices: SessionServices): Bitmap? {
        return null
    }

    companion object {

        @JvmStatic
        fun toJsonDocs(docs: List<*>?): String? {
            if (docs == null) {
                return null
            }
            // An anonymous TypeToken subclass keeps the generic List<Document> type, which Gson
            // needs to handle the elements as Document.
            val itemMapListType: Type = object : TypeToken<List<Document>>() {}.type
            val gson = Gson()
            return gson.toJson(docs, itemMapListType)
        }

        @JvmStatic
        fun fromJsonDocs(jsonString: String?): List<*>? {
            if (jsonString != null) {
                // An empty string yields null rather than going to Gson, the same as null input.
                if (jsonString.length != 0) {
                    val itemMapListType: Type = object : TypeToken<List<Document>>() {}.type
                    val gson = Gson()
                    return gson.fromJson<List<*>?>(jsonString, itemMapListType)
                }
            }
            return null
        }

        @JvmStatic
        fun fromJsonReactions(jsonString: String?): List<*>? {
            if (jsonString != null) {
                if (jsonString.length != 0) {
                    // Same steps as fromJsonDocs, but elements are read as ReactionSummaryModel.
                    val itemMapListType: Type = object : TypeToken<List<ReactionSummaryModel>>() {}.type
                    val gson = Gson()
                    return gson.fromJson<List<*>?>(jsonString, itemMapListType)
                }
            }
            return null
        }


    }

}
