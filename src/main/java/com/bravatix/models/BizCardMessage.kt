/*
 * Holds a card message and its last update time, filled by Gson; the private setters leave other
 * code read-only access.
 */
package com.bravatix.models

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

@Keep
class BizCardMessage {

    @Expose
    @SerializedName("message")
    var message: String? = null
        private set

    @Expose
    @SerializedName("lastUpdated")
    var lastUpdated: Date? = null
        private set
}
