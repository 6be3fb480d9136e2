/*
 * Request body that opens a login session; Gson writes each field under its snake_case key, and
 * only session id and number are nullable.
 */
package com.bravatix.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LoginSessionInfo(
    @SerializedName("consumer_key") val consumerKey: String,
    @SerializedName("device_info") val deviceInfo: DeviceInfo,
    @SerializedName("session_id") val sessionId:String?,
    @SerializedName("number") val phoneNumber:String?,
    @SerializedName("purpose") val purpose:String
)
