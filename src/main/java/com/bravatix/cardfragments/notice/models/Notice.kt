/*
 * Models one noticeboard post as Gson reads it from and writes it to JSON, with its content,
 * timestamps, reactions, counters, attachments and permission strings. An instance comes from
 * Gson, from the copy constructor, or from the sizing constructor with an empty attachment list.
 * toPostDb then maps it into a Post row for Room, filling in a missing id, status and summary.
 * Most methods work on the mutable documents list: they add, replace and remove attachments and
 * scan them for upload state or duplicates. Permission checks look for fixed strings in the
 * permissions list.
 */
package com.bravatix.cardfragments.notice.models

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.models.Document
import com.bravatix.models.IContact
import com.bravatix.utils.AppUtils
import com.bravatix.utils.GsonProvider

import java.util.ArrayList

@Keep
open class Notice {

    companion object {
        /**
         * Permission strings matched exactly and case-sensitively against the permissions list by
         * the can* methods below; only the comment permission is public.
         */
        private const val PERMISSION_CAN_EDIT = "can_update"
        private const val PERMISSION_CAN_SHARE = "can_share"
        private const val PERMISSION_CAN_REACT = "can_react"
        const val PERMISSION_CAN_COMMENT    = "can_comment"
        private const val PERMISSION_CAN_VIEW_COMMENT = "can_view_comment"
        private const val PERMISSION_CAN_DELETE = "can_delete"

        // A deleted noticeboard post is indicated by
        // "status": "deleted" in server response
        const val DELETED_STATE = "deleted"
    }

    @Expose
    @SerializedName("session_id")
    var sessionId: String? = null

    /**
     * Notice Id is received from server and is used
     * to identify a notice uniquely on the server
     */
    @Expose
    @SerializedName("id")
    var noticeId: String? = null

    /**
     * Notice Board Id is received from server. This is the id
     * of the noticeboard the notice belongs to
     */
    @Expose
    @SerializedName("source_id")
    var noticeBoardId: String? = null

    @Expose
    @SerializedName("header")
    var header: String? = null

    @Expose
    @SerializedName("body")
    var body: String? = null

    @Expose
    @SerializedName("html")
    var html: String? = null

    @Expose
    @SerializedName("time_created")
    var notice_time_created: Long? = null

    @Expose
    @SerializedName("time_last_modified")
    var notice_last_modified: Long? = null

    @Expose
    @SerializedName("time_last_read")
    var time_last_read: Long? = null

    @Expose
    @SerializedName("time_expire")
    var notice_time_expiry: Long? = null

    @Transient
    var notice_l1_time_created: Long? = null

    @Transient
    var notice_l1_last_modified: Long? = null

    var previous_notice_id: Long? = null

    @Expose
    @SerializedName("status")
    var status: String? = null

    @Expose
    @SerializedName("type")
    var type: String? = null

    @Expose
    @SerializedName("time_last_content_mod")
    var time_last_content_mod: Long? = null

    @Expose
    @SerializedName("user_reactions")
    var user_reactions: String? = null

    @Expose
    @SerializedName("reaction_summary")
    var reaction_summary: List<ReactionSummaryModel>? = null

    @Expose
    @SerializedName("counters")
    var counters: NoticeStatsModel? = null

    @Expose
    @SerializedName("last_comment_time")
    var lastCommentTime: Long? = null

    /**
     * Sent as "by_user" and passed to Post.by_user; owner is a separate field.
     */
    @Expose
    @SerializedName("by_user")
    var by_user_iContact_json: IContact? = null

    /**
     * List of Document objects attached to this Notice.
     */
    @Expose
    @SerializedName("documents")
    var documents: MutableList<Document>? = null

    /**
     * Absolute share url of a notice.
     */
    @Expose
    @SerializedName("share_url")
    var shareUrl: String? = null


    /**
     * Chatroom settings received from server.
     */
    @Expose
    @SerializedName("chatroom")
    var chatRoomSettings: ChatRoomSettings? = null

    @Expose
    @SerializedName("summary")
    var summary: String? = null

    @Expose
    @SerializedName("owner")
    var owner: IContact? = null

    @Expose
    @SerializedName("permissions")
    var permissions: List<String>? = null

    /**
     * Nullable even though it defaults to false, because an explicit JSON null can overwrite the
     * default; read it through isDirtyFlag.
     */
    @Expose
    @SerializedName("is_dirty")
    var isDirty: Boolean? = false

    /**
     * Leaves documents null, so the add methods have no list to work on until documents is
     * assigned.
     */
    constructor()

    /**
     * The argument only sets the initial capacity of an empty ArrayList, which grows past it as
     * needed.
     */
    constructor(maxAttachmentLimit: Int){
        documents = ArrayList(maxAttachmentLimit)
    }

    /**
     * Copies references, not contents, so documents, reaction_summary, permissions and counters
     * are shared with the source. summary, owner, chatRoomSettings and isDirty are not assigned
     * and keep their defaults. A null argument gives an object with every copied field null.
     */
    constructor(notice: Notice?){
        sessionId        = notice?.sessionId
        noticeId         = notice?.noticeId
        noticeBoardId    = notice?.noticeBoardId
        header           = notice?.header
        body             = notice?.body
        html             = notice?.html
        notice_time_created  = notice?.notice_time_created
        notice_last_modified = notice?.notice_last_modified
        time_last_read = notice?.time_last_read
        notice_time_expiry   = notice?.notice_time_expiry
        notice_l1_time_created  = notice?.notice_l1_time_created       // Transient
        notice_l1_last_modified = notice?.notice_l1_last_modified       // Transient
        previous_notice_id  = notice?.previous_notice_id
        status           = notice?.status
        type             = notice?.type
        time_last_content_mod = notice?.time_last_content_mod
        user_reactions = notice?.user_reactions
        reaction_summary = notice?.reaction_summary
        counters = notice?.counters
        lastCommentTime = notice?.lastCommentTime
        documents        = notice?.documents
        by_user_iContact_json = notice?.by_user_iContact_json
        shareUrl = notice?.shareUrl
        permissions = notice?.permissions
    }

    /**
     * Returns the first attachment whose localUri equals fileUri ignoring case. Attachments with
     * an empty localUri are skipped, so an empty uri never matches, and a null list gives null.
     */
    private fun getExistingDocumentForGivenUri(fileUri: String?): Document? {
        if(documents != null){
            for(_attachment in documents!!){
                val doc_local_uri = _attachment.localUri
                if(!AppUtils.isStringEmpty(doc_local_uri)
                        && doc_local_uri.equals(fileUri, true)){
                    return _attachment
                }
            }
        }
        return null
    }

    override fun toString(): String {
        // Lists most fields for logging, but not sessionId, html, summary, owner or
        // lastCommentTime.
        return "Notice(noticeId=$noticeId, noticeBoardId=$noticeBoardId, header=$header, body=$body, notice_time_created=$notice_time_created, notice_last_modified=$notice_last_modified, time_last_content_mod = $time_last_content_mod" +
                "time_last_read = $time_last_read" +
                ", notice_time_expiry=$notice_time_expiry, notice_l1_time_created=$notice_l1_time_created, notice_l1_last_modified=$notice_l1_last_modified, previous_notice_id=$previous_notice_id, status=$status, type=$type" +
                ", documents=$documents" +
                ", documents size=${documents?.size}" +
                ", by_user_iContact_json=$by_user_iContact_json" +
                ")" +
                "counters=$counters" +
                ")" +
                "user_reactions=$user_reactions" +
                ")" +
                "reaction_summary=$reaction_summary" +
                "chatRoomSettings=$chatRoomSettings" +
                "permissions=$permissions" +
                "shareUrl=$shareUrl"
    }

    /**
     * Chooses the first non-empty of summary, header and body, then falls back to an attachment
     * count. A body over 100 characters keeps its first 97 characters plus "...", which is 100 in
     * total. A body of 150 characters becomes 97 plus "...", while one of exactly 100 is returned
     * whole. With no text and a null or empty list the result is "0 attachments"; one attachment
     * gives "1 attachment".
     */
    fun getNoticeSummary(): String? {
        return when {
            !summary.isNullOrEmpty() -> {
                summary
            }
            !header.isNullOrEmpty() -> {
                header
            }
            !body.isNullOrEmpty() -> {
                if(((body?.length) ?: 0) > 100) "${body?.substring(0, 97)}..." else body
            }
            else -> {
                val noOfAttachments = documents?.size ?: 0
                if(noOfAttachments == 1){
                    "$noOfAttachments attachment"
                }else{
                    "$noOfAttachments attachments"
                }
            }
        }
    }

    /**
     * Checks whether the notice contents for the two
     * notice objects is same or not.
     */
    fun areContentsTheSame(noticeToCompare: Notice): Boolean {
        // Compares only timestamps and reaction_summary, not header, body or documents, so a text
        // edit counts as different only through time_last_content_mod or notice_last_modified.
        return this.time_last_content_mod == noticeToCompare.time_last_content_mod
                && this.lastCommentTime == noticeToCompare.lastCommentTime
                && this.notice_time_expiry == noticeToCompare.notice_time_expiry
                && this.time_last_read == noticeToCompare.time_last_read
                && this.notice_last_modified == noticeToCompare.notice_last_modified
                && this.notice_time_created == noticeToCompare.notice_time_created
                && this.reaction_summary == noticeToCompare.reaction_summary
    }

    /**
     * Return true if this notice is a deleted one.
     */
    fun isDeleted() = DELETED_STATE == this.status

    /**
     * Returns the dirty flag, false when it is not set.
     */
    fun isDirtyFlag(): Boolean {
        return isDirty ?: false
    }

    /**
     * Converts this object to post
     * entity class to be inserted in room db.
     */
    fun toPostDb(postId: String? = null,
                 sourceId: String? = null,
                 uploadStatus: String? = null,
                 serverStatus: String? = null): Post {
        // Each argument is a fallback, but precedence varies. The id is postId, then noticeId,
        // then a generated one. source_id and status prefer the notice's own values over the
        // arguments. summary falls back to getNoticeSummary.
        return Post(
            id = postId ?: this.noticeId ?: AppUtils.generateId()!!,
            source_id = this.noticeBoardId ?: sourceId,
            header = this.header,
            body = this.body,
            html = this.html,
            time_created = this.notice_time_created,
            time_last_modified = this.notice_last_modified,
            time_last_read = this.time_last_read,
            time_last_content_mod = this.time_last_content_mod,
            time_expire = this.notice_time_expiry,
            status = this.status ?: serverStatus,
            local_status = uploadStatus,
            type = this.type,
            summary = this.summary ?: this.getNoticeSummary(),
            user_reactions = this.user_reactions,
            reaction_summary = this.reaction_summary,
            counters = this.counters,
            last_comment_time = this.lastCommentTime,
            documents = this.documents,
            share_url = this.shareUrl,
            chat_room_settings = this.chatRoomSettings,
            permissions = this.permissions,
            is_dirty = this.isDirty ?: false,
            by_user = this.by_user_iContact_json,
            owner = this.owner
        )
    }

    /**
     * Serializes the whole object with the shared Gson instance and returns null if Gson throws.
     */
    fun getNoticeJson(): String? {
        try{
            return GsonProvider.getGson().toJson(this)
        }catch (ex: Exception){}
        return null
    }

    fun removeDocument(iuid: String?): Unit {
        // Removes at most one attachment, the first whose iuid equals the argument; a null
        // argument matches an attachment with a null iuid.
        val targetPos = documents?.indexOfFirst { it.iuid == iuid }
        // Nothing to remove when no document has the given iuid
        if(targetPos != null && targetPos != -1) {
            documents?.removeAt(targetPos)
        }
    }

    fun addDocument(document: Document): Document {
        // Duplicate detection uses Document equality, not iuid, and the same object is returned
        // whether or not it was added.
        val isContains = documents?.contains(document)
        if(!isContains!!){
            documents?.add(document)
        }
        return document
    }

    fun addOrUpdateDocument(document: Document){
        // Matches by iuid; when documents is null nothing is added or replaced.
        val existingAttachment: Document? = documents?.firstOrNull { _attachment ->
            _attachment.iuid == document.iuid
        }

        if(existingAttachment == null){
            documents?.add(document)
        }else{
            // Replacing at the same index keeps attachment order stable for anything that displays
            // the list by position.
            val existAttachmentIndex = documents?.indexOf(existingAttachment)
            if(existAttachmentIndex != null && existAttachmentIndex != -1) {
                documents?.removeAt(existAttachmentIndex)
                documents?.add(existAttachmentIndex, document)
            }
        }
    }

    /**
     * If all attachments are uploaded, return true, else false
     */
    fun areAllAttachmentsUploaded(): Boolean {
        // A null or empty list counts as all uploaded. Any attachment that is uploading, still to
        // upload or failed gives false. If a check throws, the trace is printed and true is
        // returned.
        try{
            for(_attachment in documents?: listOf()){
                if(_attachment.isUploading()
                        || _attachment.isToBeUploaded()
                        || _attachment.isUploadFailed()
                ){
                    return false
                }
            }
        }catch(e: Exception){
            e.printStackTrace()
        }
        return true
    }

    fun isDocumentAlreadyExistsInList(uriString: String): Boolean {
        // Matches by localUri ignoring case; when there is no match the lookup yields null, and
        // contains(null) is false unless the list holds a null entry.
        val existingAttachmentInCurrentList = getExistingDocumentForGivenUri(uriString)
        return documents?.contains(existingAttachmentInCurrentList) ?: false
    }

    fun getDocumentsCount(): Int {
        return documents?.size ?: 0
    }


    fun canEdit(): Boolean {
        // Each can* method returns false when isListEmpty reports the permissions empty, and
        // otherwise checks for one exact permission string.
        return if(AppUtils.isListEmpty(permissions)){
            false
        }else {
            permissions?.contains(PERMISSION_CAN_EDIT)!!
        }
    }

    fun canDelete(): Boolean {
        return if(AppUtils.isListEmpty(permissions)){
            false
        }else {
            permissions?.contains(PERMISSION_CAN_DELETE)!!
        }
    }

    fun canShareNotice(): Boolean {
        return if(AppUtils.isListEmpty(permissions)){
            false
        }else {
            permissions?.contains(PERMISSION_CAN_SHARE)!!
        }
    }

    fun canReactToNotice(): Boolean {
        return if(AppUtils.isListEmpty(permissions)){
            false
        }else {
            permissions?.contains(PERMISSION_CAN_REACT)!!
        }
    }

    fun canViewComments(): Boolean {
        return if(AppUtils.isListEmpty(permissions)){
            false
        }else {
            permissions?.contains(PERMISSION_CAN_VIEW_COMMENT)!!
        }
    }

    fun canComment(): Boolean {
        return if(AppUtils.isListEmpty(permissions)){
            false
        }else {
            permissions?.contains(PERMISSION_CAN_COMMENT)!!
        }
    }
}
