package com.bravatix.cardfragments.notice.models

import androidx.annotation.Keep

import com.bravatix.models.ResponseIContactsListApiV2

/**
 * @param successResponse APIv2 response.
 */
@Keep
data class NoticeStatsResponse(
    var successResponse: ResponseIContactsListApiV2? = null,
    var errorResponse: Throwable? = null,
)
