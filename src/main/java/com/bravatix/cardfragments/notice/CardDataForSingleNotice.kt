/*
 * Gson model for a notice's card: its iuid, label and owner contact. Each is null when its key is
 * absent, and @Keep protects the class from shrinking.
 */
package com.bravatix.cardfragments.notice

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.bravatix.models.IContact

@Keep
class CardDataForSingleNotice {

    @SerializedName("iuid")
    @Expose
    var cardIuid: String? = null

    @SerializedName("label")
    @Expose
    var cardLabel: String? = null

    @SerializedName("owner")
    @Expose
    var owner: IContact? = null

}
