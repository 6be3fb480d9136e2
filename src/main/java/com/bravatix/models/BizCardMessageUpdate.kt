/*
 * Request body naming a target user and message text, which Gson writes under the "for_user" and
 * "message" keys.
 */
package com.bravatix.models

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class BizCardMessageUpdate(
    @Expose
    @SerializedName("for_user")
    private var for_user: String?,

    @Expose
    @SerializedName("message")
    private var message: String ) {
}
