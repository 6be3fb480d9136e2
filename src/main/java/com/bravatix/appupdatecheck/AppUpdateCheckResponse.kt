/*
 * Holds the JSON body of an update-check reply as Gson maps it. Each field is filled from its
 * named key and stays null when the key is absent, and @Keep stops code shrinking from removing or
 * renaming the class.
 */
package com.bravatix.appupdatecheck

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class AppUpdateCheckResponse {

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("latest_app_version")
    @Expose
    var latestAppVersion: String? = null

    @SerializedName("update_status")
    @Expose
    var updateStatus: String? = null

    @SerializedName("action_url")
    @Expose
    var actionUrl: String? = null

    @SerializedName("action_deeplink")
    @Expose
    var actionDeepLink: String? = null

}
