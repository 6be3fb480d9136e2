/*
 * Gson envelope for a single notice: the notice comes from the "data" key and the reaction list
 * from "supported_reaction", and either stays null when its key is absent.
 */
package com.bravatix.cardfragments.notice

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.bravatix.cardfragments.notice.models.ReactionsModel

@Keep
data class SingleNoticeApiResponse(
        @Expose
        @SerializedName("data")
        var notice: SingleNotice?
) {
        @Expose
        @SerializedName("supported_reaction")
        var supportedReactions: ArrayList<ReactionsModel>? = null
}
