/*
 * Gson model carrying a result count, first and last index strings, a last-page flag and the list
 * of messages on this page.
 */
package com.bravatix.chat.models

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Paged response of chat messages.
 */
@Keep
class IChatMessagesResponse {
    @SerializedName("count")
    @Expose
    var mCount: Int? = null

    @SerializedName("first_index")
    @Expose
    var mFirstIndex: String? = null

    @SerializedName("last_index")
    @Expose
    var mLastIndex: String? = null

    @SerializedName("last_page")
    @Expose
    var mIsLastPage: Boolean? = null

    @SerializedName("results")
    @Expose
    var mIChatMessages: ArrayList<IChatMessage>? = null
}
