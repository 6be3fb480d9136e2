package com.bravatix.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Container for verifying otp
 */
@Keep
data class InTouchVerifyInfo(
    val number: String,
    val otp: String,
    @SerializedName("session_id")
    val sessionId: String,
    @SerializedName("consumer_key")
    val consumerKey: String,
    @SerializedName("request_id")
    val requestId: String,
    @SerializedName("device_info")
    val deviceInfo:DeviceInfo?
)
