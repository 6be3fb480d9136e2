package com.bravatix.cardfragments.notice.models

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

//reaction summary inside Notice object
@Keep
class ReactionSummaryModel(
        @SerializedName("type")
        @Expose
        var type:String?,
        @SerializedName("count")
        @Expose
        var count: Int?
)
