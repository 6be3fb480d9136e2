/*
 * Gson model of a message's reply_stats object, holding only a reply count.
 */
package com.bravatix.chat.models

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class ReplyStats {
    @SerializedName("count")
    @Expose
    var mCount: Int? = null
}
