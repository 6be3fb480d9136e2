/*
 * Receives the Document list that Gson reads from the "results" key, or null when that key is
 * absent.
 */
package com.bravatix.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DocsResult {
    @Expose
    @SerializedName("results")
    var document: ArrayList<Document>? = null
}
