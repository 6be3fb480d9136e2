/*
 * Holds one page of notifications with paging fields; getLastPage turns a null last_page into
 * false.
 */
package com.bravatix.models

import androidx.annotation.Keep

@Keep
class NotificationResponse {
    var order: String? = null
    var results: List<NotificationInfo>? = null
    var last_index_time: Long? = 0L
    /**
     * Copies last_index_time at construction, so it starts at 0 rather than null.
     */
    var last_index: Long? = last_index_time
    var last_index_in: Long? = null
    var last_page: Boolean? = false
    fun getLastPage(): Boolean {
        return last_page?:false
    }
}
