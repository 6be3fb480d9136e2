package com.bravatix.models

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * This class model for get single documents by id
 *
 */

@Keep
class SingleDocsModel(iuid: String?, parent_iuid: String?) {

    @Expose
    @SerializedName("iuid")
    var iuid: String? = iuid

    @Expose
    @SerializedName("parent_iuid")
    var parent_iuid: String? = parent_iuid
}
