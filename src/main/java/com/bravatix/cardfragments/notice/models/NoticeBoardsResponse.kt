/*
 * Holds one page of Notice results from a list response, with a count, a last-modified time and a
 * last-page flag.
 */
package com.bravatix.cardfragments.notice.models

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

@Keep
class NoticeBoardsResponse {
    var count: Int? = null
    var results: ArrayList<Notice>? = null
    @Expose
    @SerializedName("last_time")
    var lastTimeMod: Long? = null
    var last_page: Boolean = false
}
