/*
 * Room entity for the "chats" table, one row per chat item keyed by iuid, with the sender,
 * payload, reply-target and local sync fields stored as separate nullable columns.
 */
package com.bravatix.models

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The composite index leads with source_iuid, so queries filtering by source and ordering or
 * bounding by time_create can use it, while filtering on time_create alone cannot.
 */
@Entity(tableName = "chats", indices = [Index(value = ["source_iuid", "time_create"])])
data class IChatLocal (
    @PrimaryKey val iuid: String,
    val time_create: Long?,
    val time_last_content_mod: Long?,
    val previous_iuid: String?,
    val chat_status: String?,
    val source_iuid: String?,

    val by_user__user_iuid: String?,
    val by_user__iid: String?,
    val by_user__mci: String?,


    val payload__text: String?,
    val payload__d_iuid: List<String>?,
    val payload__url: String?,
    val payload__docs: List<Document>?,

    val sync_status: Boolean?,
    val chat_status_local: String?,

    val chat_type: Int?,
    val chat_sub_type: Int?,

    val deeplink: String?,

    val reply_of__iuid: String?,
    val reply_of__summary: String?,
    val reply_of__by_user__user_iuid: String?,
    val reply_of__by_user__iid: String?,
)
