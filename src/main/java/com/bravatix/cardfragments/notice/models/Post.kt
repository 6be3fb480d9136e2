/*
 * Stores one post as a Room row in the posts table, indexed on source_id for lookups by source.
 * Getters derive display text and state flags from the stored columns, comparing status or
 * local_status against the companion constants. toNotice turns the row into a mutable Notice
 * model, and toNoticeDraft copies only the editable content plus a session ID.
 */
package com.bravatix.cardfragments.notice.models

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.models.Document
import com.bravatix.models.IContact

@Entity(tableName = "posts", indices = [
    Index(value = ["source_id"])
])
data class Post(
    @PrimaryKey(autoGenerate = false)
    val id: String,

    val source_id: String?,

    val header: String?,

    val body: String?,

    val html: String?,

    val time_created: Long?,

    val time_last_modified: Long?,

    val time_last_read: Long?,

    val time_last_content_mod: Long?,

    val time_expire: Long?,

    val status: String?,

    val local_status: String?,

    val type: String?,

    val summary: String?,

    val user_reactions: String?,

    val reaction_summary: List<ReactionSummaryModel>?,

    val counters: NoticeStatsModel?,
    val last_comment_time: Long?,
    val documents: List<Document>?,
    val share_url: String?,
    val permissions: List<String>?,
    val is_dirty: Boolean,

    val by_user: IContact?,
    val owner: IContact?,

    @Ignore
    val chat_room_settings: ChatRoomSettings? // NOTE: Not mapped to entity.
) {

    // Constructor without the ignored chat room settings, used for database rows.
    constructor(
        id: String,
        source_id: String?,
        header: String?,
        body: String?,
        html: String?,
        time_created: Long?,
        time_last_modified: Long?,
        time_last_read: Long?,
        time_last_content_mod: Long?,
        time_expire: Long?,
        status: String?,
        local_status: String?,
        type: String?,
        summary: String?,
        user_reactions: String?,
        reaction_summary: List<ReactionSummaryModel>?,
        counters: NoticeStatsModel?,
        last_comment_time: Long?,
        documents: List<Document>?,
        share_url: String?,
        permissions: List<String>?,
        is_dirty: Boolean,
        by_user: IContact?,
        owner: IContact?
    ) : this(
        id, source_id, header, body, html, time_created, time_last_modified, time_last_read,
        time_last_content_mod, time_expire, status, local_status, type, summary, user_reactions,
        reaction_summary, counters, last_comment_time, documents, share_url, permissions, is_dirty,
        by_user, owner, null
    )

    /**
     * Returns the notice summary. By checking for header, body and documents
     * in that order.
     */
    val summaryText: String
        get() {
            // A null finalSummary means no source has been chosen yet, so each later check runs
            // only while it is still null, which gives header priority over body and body over
            // documents.
            var finalSummary: String? = null
            // isNullOrBlank skips whitespace-only text too, so a header of "  " falls through to
            // the body.
            if (!header.isNullOrBlank())
                finalSummary = header
            if (finalSummary == null && !body.isNullOrBlank())
                finalSummary = body
            // An empty list is treated like null and falls through to the empty-string result.
            if (finalSummary == null && documents != null && documents.isNotEmpty()) {
                // For example, three documents give "3 documents", while exactly one gives that
                // document's name.
                finalSummary = if (documents.size > 1) {
                    "${documents.size} documents"
                } else {
                    val document = documents.first()
                    "${document.name}"
                }
            }
            // The result is never null: with no usable header, body or documents it is the empty
            // string.
            return finalSummary ?: ""
        }

    /**
     * Only this flag reads the server-side status, so it is independent of the send-state flags
     * below.
     */
    val isDeleted: Boolean
        get() = status == POST_STATUS_DELETED

    /**
     * The send-state flags read local_status, so at most one of them is true for a given value.
     */
    val isSent: Boolean
        get() = local_status == POST_STATUS_SENT

    val isSending: Boolean
        get() = local_status == POST_STATUS_SENDING

    val isInDraft: Boolean
        get() = local_status == POST_STATUS_DRAFT

    val isFailed: Boolean
        get() = local_status == POST_STATUS_ERROR

    /**
     * Copies every stored field plus chat_room_settings into a new Notice, except local_status, so
     * the send state does not reach the Notice.
     */
    fun toNotice(): Notice {
        val notice = Notice()
        notice.noticeId = id
        notice.noticeBoardId = source_id
        notice.owner = owner
        notice.by_user_iContact_json = by_user
        // toMutableList builds a new list, so adding or removing documents on the Notice leaves
        // this entity's list unchanged, though the Document objects are shared.
        notice.documents = if (documents == null) null else documents.toMutableList()
        notice.header = header
        notice.body = body
        notice.html = html
        notice.counters = counters
        notice.summary = summary
        notice.type = type
        notice.isDirty = is_dirty
        notice.status = status
        notice.shareUrl = share_url
        notice.lastCommentTime = last_comment_time
        notice.time_last_read = time_last_read
        notice.time_last_content_mod = time_last_content_mod
        notice.notice_time_created = time_created
        notice.notice_time_expiry = time_expire
        notice.notice_last_modified = time_last_modified
        notice.user_reactions = user_reactions
        notice.reaction_summary = reaction_summary
        notice.permissions = permissions
        // This is null for posts built through the database constructor.
        notice.chatRoomSettings = chat_room_settings
        return notice
    }

    /**
     * Creates a Notice object from this data entity. It copies only selected data from
     * this data entity into the model object, along with the given session ID.
     */
    fun toNoticeDraft(sessionId: String?): Notice {
        // No id or source_id is set, so the draft Notice is not linked to this post's identity.
        val notice = Notice()
        notice.sessionId = sessionId
        notice.header = header
        notice.body = body
        notice.html = html
        notice.documents = if (documents == null) null else documents.toMutableList()
        return notice
    }

    /**
     * POST_STATUS_DELETED is matched against status, while draft, error, sending and sent are
     * matched against local_status.
     */
    companion object {

        const val POST_SERVER_STATUS_LOCAL = "_local"

        const val POST_STATUS_DELETED = "deleted"

        const val POST_STATUS_DRAFT = "draft"

        const val POST_STATUS_ERROR = "error"

        const val POST_STATUS_SENDING = "sending"

        const val POST_STATUS_SENT = "sent"
    }
}
