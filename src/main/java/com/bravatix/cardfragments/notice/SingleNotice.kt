/*
 * Notice subclass used as the payload of the single-notice response, adding a Gson-mapped "card"
 * field. The secondary constructor hands the given notice to Notice's constructor and then assigns
 * each listed field from it onto this instance.
 */
package com.bravatix.cardfragments.notice

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.models.NoticeDb

@Keep
data class SingleNotice(
        private val notice: Notice?
) : Notice(notice) {
    @Expose
    @SerializedName("card")
    var card: CardDataForSingleNotice? = null

    /**
     * These are plain reference assignments, so objects such as documents, counters and
     * permissions are shared with the source notice rather than duplicated.
     */
    constructor(notice: Notice, noticeDb: NoticeDb?) : this(
            notice = notice
    ) {

        noticeId = notice.noticeId
        noticeBoardId = notice.noticeBoardId

        header = notice.header
        body = notice.body

        notice_time_created = notice.notice_time_created
        notice_last_modified = notice.notice_last_modified
        time_last_read = notice.time_last_read
        notice_time_expiry = notice.notice_time_expiry
        notice_l1_time_created = notice.notice_l1_time_created
        notice_l1_last_modified = notice.notice_l1_last_modified
        previous_notice_id = notice.previous_notice_id

        status = notice.status

        type = notice.type
        user_reactions = notice.user_reactions
        reaction_summary = notice.reaction_summary
        counters = notice.counters
        lastCommentTime = notice.lastCommentTime


        documents = notice.documents
        by_user_iContact_json = notice.by_user_iContact_json

        shareUrl = notice.shareUrl
        permissions = notice.permissions

        chatRoomSettings = notice.chatRoomSettings

        isDirty = notice.isDirty


        //OWNER
        owner = notice.owner

        time_last_content_mod = notice.time_last_content_mod
    }

}
