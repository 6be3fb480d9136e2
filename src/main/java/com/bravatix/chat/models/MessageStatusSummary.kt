/*
 * Gson model of per-message client delivery counts: delivered, read and failed.
 */
package com.bravatix.chat.models

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class MessageStatusSummary {
    @SerializedName("client_delivered")
    @Expose
    var mClientDelivered: Int? = null

    @SerializedName("client_read")
    @Expose
    var mClientRead: Int? = null

    /**
     * Gson reads either spelling of the failed key but writes "clent_failed".
     */
    @SerializedName(value = "clent_failed", alternate = ["client_failed"])
    @Expose
    var mClientFailed: Int? = null
}
