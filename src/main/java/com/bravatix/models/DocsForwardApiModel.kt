/*
 * Builds a forward request body whose "documents" array begins with one SingleDocsModel made from
 * the given document and parent iuids.
 */
package com.bravatix.models

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class DocsForwardApiModel(documentIuid: String, parentIuid: String) {
    @Expose
    @SerializedName("documents")
    var documents: ArrayList<SingleDocsModel> = ArrayList<SingleDocsModel>().apply {
        add(SingleDocsModel(documentIuid, parentIuid))
    }
}
