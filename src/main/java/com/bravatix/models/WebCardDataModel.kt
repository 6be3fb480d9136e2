/*
 * Wraps a web link in a nested card_data object whose link field holds it, so the model serializes
 * with the link under card_data and getWebLink reads it back.
 */
package com.bravatix.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WebCardDataModel(webLink: String) {

    @SerializedName("card_data")
    private var genericWebDataModel: GenericWebDataModel? = null

    init {
        genericWebDataModel = GenericWebDataModel(handle = webLink)
    }

    fun getWebLink(): String? {
        return genericWebDataModel?.handle
    }

    inner class GenericWebDataModel(handle: String?) {
        @Expose
        @SerializedName("link")
        var handle: String?

        init {
            this.handle = handle
        }
    }

}
