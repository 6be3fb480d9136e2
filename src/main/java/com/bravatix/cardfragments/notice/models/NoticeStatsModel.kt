/*
 * Holds the counters object of a Notice: comment, view and share counts, each null when missing
 * from the JSON.
 */
package com.bravatix.cardfragments.notice.models

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class NoticeStatsModel {

    @Expose
    @SerializedName("comments")
    var comments: Int? = null

    @Expose
    @SerializedName("viewed")
    var viewed: Int? = null

    @Expose
    @SerializedName("shared")
    var shared: Int? = null
}
