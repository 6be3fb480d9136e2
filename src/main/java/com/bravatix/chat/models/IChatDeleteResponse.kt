/*
 * Gson model of a delete reply: the affected message under data and a status string.
 */
package com.bravatix.chat.models

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class IChatDeleteResponse {
    @SerializedName("data")
    @Expose
    var iChatMessages: IChatMessage? = null

    @SerializedName("status")
    @Expose
    var status: String? = null
}
