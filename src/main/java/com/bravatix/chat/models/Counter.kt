/*
 * Gson model of one type-and-count pair, used as an entry of a message's reaction_summary list.
 */
package com.bravatix.chat.models

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class Counter {
    @SerializedName("type")
    @Expose
    var mType: String? = null

    @SerializedName("count")
    @Expose
    var mCount: Int? = null
}
