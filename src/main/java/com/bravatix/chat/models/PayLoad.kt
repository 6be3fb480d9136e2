/*
 * Gson model of a message's content: text, an optional URL, attached documents and their ids under
 * d_iuids.
 */
package com.bravatix.chat.models

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.bravatix.models.Document

@Keep
class PayLoad {

    @SerializedName(Key.TEXT)
    @Expose
    var mText: String? = null

    @SerializedName(Key.URL)
    @Expose
    var url: String? = null

    @SerializedName(Key.DOCUMENTS)
    @Expose(serialize = false, deserialize = true)
    var mDocuments: MutableList<Document>? = null

    @SerializedName(Key.DOCUMENT_DIDS)
    @Expose
    var mDocumentDids: MutableList<String>? = null

    private object Key {
        const val TEXT = "text"
        const val DOCUMENTS = "docs"
        const val URL = "url"
        const val DOCUMENT_DIDS = "d_iuids"
    }

    override fun toString(): String {
        return "PayLoad(mText=$mText, mDocuments=$mDocuments, mDocumentDids=$mDocumentDids, url: $url)"
    }

}
