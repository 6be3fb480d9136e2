/*
 * Models one chat message as Gson reads it from the server, and converts it to and from two local
 * forms: IChatMessageDb rows, whose JSON columns are parsed back into objects, and flat IChatLocal
 * records, produced by toIChatLocal and read by a constructor. A third constructor builds an
 * outgoing message from text, a URL and documents, with a fresh "icm" iuid. Transient fields hold
 * local state: iChatMessageLocalStatus takes the STATUS_ values to track uploading, and the
 * isUploading getter can move it to failed. chatType and chatSubType separate normal messages from
 * the kinds of system message.
 */
package com.bravatix.chat.models

import android.content.Context
import androidx.annotation.Keep
import androidx.annotation.Nullable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.models.Document
import com.bravatix.models.IChatLocal
import com.bravatix.models.IChatMessageDb
import com.bravatix.models.IContact
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.GsonProvider
import app.jalvirix.ContactNavigator
import net.BravaTix.BravaTix

@Keep
class IChatMessage {
    /**
     * Transient fields are skipped by Gson and live only in memory or in local storage.
     */
    @Transient
    var isDataMissingAboveThis = false

    @Transient
    var isFirstUnreadChat = false

    @SerializedName("iuid")
    @Expose
    var iuid: String? = null

    @SerializedName("previous_iuid")
    @Expose
    var previousIuid: String? = null

    @SerializedName("reply_of_iuid")
    @Expose
    var replyOfIuid: String? = null

    @SerializedName("source_iuid")
    @Expose
    var sourceIuid: String? = null

    @SerializedName("ts_cm")
    @Expose
    var timeContentModified: Long? = null

    @SerializedName("ts_c")
    @Expose
    var timeCreated: Long? = null

    @SerializedName("chat_status")
    @Expose
    var chatStatus: String? = null

    @SerializedName("by_user")
    @Expose
    var byUser: ByUser? = null

    @SerializedName("payload")
    @Expose
    var payload: PayLoad? = null

    @Transient
    var iChatMessageLocalStatus: String? = null

    @Transient
    var autherIuid: String? = null

    /**
     * Defaults to a normal message; because the no-argument constructor sets it, a server message
     * without chat_type keeps this value after Gson parsing.
     */
    @SerializedName("chat_type")
    @Expose
    var chatType: Int? = CHAT_TYPE_MESSAGE

    @SerializedName("sub_type")
    @Expose
    var chatSubType: Int? = null

    @SerializedName("reply_of")
    @Expose
    var replyOf: Reply? = null

    @SerializedName("dl")
    @Expose
    var deeplink: String? = null

    @SerializedName("user_reactions")
    @Expose
    var userReactions: String? = null

    @SerializedName("reaction_summary")
    @Expose
    var reactions: ArrayList<Counter>? = null

    @SerializedName("client_status_summary")
    @Expose
    var messageStatusSummary: MessageStatusSummary? = null

    @SerializedName("reply_stats")
    @Expose
    var replyStats: ReplyStats? = null

    @Nullable
    fun getMessageText(): String? {
        val payLoad = payload ?: return null
        return payLoad.mText
    }

    /**
     * Prefers the sender's display name and falls back to their iid when that is empty; null when
     * there is no byUser.
     */
    fun getNameForDisplay(): String? {
        var nameForDisplay = byUser?.getNameForDisplay()
        if (AppUtils.isEmptyString(nameForDisplay)) {
            nameForDisplay = byUser?.getIid()
        }
        return nameForDisplay
    }

    /**
     * Both this and getSenderIid return an empty string in place of a value AppUtils.isEmptyString
     * reports as empty.
     */
    fun getMci(): String? {
        val mci = byUser?.getMci()
        return if (AppUtils.isEmptyString(mci)) {
            ""
        } else mci
    }

    fun getSenderIid(): String? {
        val iid = byUser?.getIid()
        return if (AppUtils.isEmptyString(iid)) {
            ""
        } else iid
    }

    /**
     * Deletion is marked by the status "d", the same value isDeleted tests.
     */
    fun markDeleted() {
        chatStatus = "d"
    }

    val isDeleted: Boolean
        get() = chatStatus != null && chatStatus == "d"

    /**
     * The constant goes first so a null local status yields false.
     */
    fun isToBeUploaded(): Boolean {
        return STATUS_TO_BE_UPLOADED == iChatMessageLocalStatus
    }

    fun isFailed(): Boolean {
        return STATUS_FAILED == iChatMessageLocalStatus
    }


    /**
     * Each time-text getter returns null when its timestamp is unset.
     */
    fun getMsgModifiedTimeText(): String? {
        return if (timeContentModified != null) AppUtils.getFormattedTime(timeContentModified!!) else null
    }

    fun getMsgCreatedTimeText(): String? {
        return if (timeCreated != null) AppUtils.getFormattedTime(timeCreated!!) else null
    }

    fun getDateAndTimeText(): String? {
        return if (timeCreated != null) AppUtils.getFormattedDateTime(BravaTix.instance, timeCreated!!) else null
    }

    /**
     * Opens the sender's contact; errors are printed and otherwise ignored.
     */
    fun openSenderContact(context: Context) {
        try {
            val byUser = this.byUser
            if (byUser != null) {
                ContactNavigator.openContactSimple(context, byUser, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Flattens the message for local storage, or returns null when it has no iuid. Empty document
     * and document-id lists are stored as null, and reply data is taken from replyOf rather than
     * replyOfIuid.
     */
    fun toIChatLocal(): IChatLocal? {
        val iuid = this.iuid ?: return null
        val payloadDocumentDids = payload?.mDocumentDids
        val payloadDocuments = payload?.mDocuments
        return IChatLocal(
                iuid,
                timeCreated,
                timeContentModified,
                previousIuid,
                chatStatus,
                sourceIuid,
                byUser?.getUser_iuid(),
                byUser?.getIid(),
                byUser?.getMci(),
                payload?.mText,
                if (payloadDocumentDids == null || payloadDocumentDids.isEmpty()) null else payloadDocumentDids,
                payload?.url,
                if (payloadDocuments == null || payloadDocuments.isEmpty()) null else payloadDocuments,
                isSyncedWithServer,
                iChatMessageLocalStatus,
                chatType,
                chatSubType,
                deeplink,
                replyOf?.replyIuid,
                replyOf?.summary,
                replyOf?.byUser?.getUser_iuid(),
                replyOf?.byUser?.getIid()

        )
    }

    /**
     * Nullable, but isUploading force-unwraps it, so it must stay set.
     */
    @Transient
    var isSyncedWithServer: Boolean? = false


    constructor()

    /**
     * Rebuilds a message from a database row; the early chatType and sync defaults are overwritten
     * by the row's values below. by_user and reply_of are parsed only when non-empty, while the
     * other JSON columns go straight to Gson, which returns null for a null string. The TypeToken
     * keeps the Counter element type for the reaction list.
     */
    constructor(iChatMessageDb: IChatMessageDb) {
        isSyncedWithServer = false
        chatType = CHAT_TYPE_MESSAGE
        iuid = iChatMessageDb.getIuid()
        previousIuid = iChatMessageDb.getPrevious_iuid()
        replyOfIuid = iChatMessageDb.getReply_of_iuid()
        sourceIuid = iChatMessageDb.getSource_iuid()
        timeContentModified = iChatMessageDb.getTime_last_mod()
        timeCreated = iChatMessageDb.getTime_create()
        chatStatus = iChatMessageDb.getChat_status()
        userReactions = iChatMessageDb.getUser_reaction()
        isSyncedWithServer = iChatMessageDb.getSync_status()
        val listType = object : TypeToken<ArrayList<Counter>>() {}.type
        reactions = GsonProvider.getGson().fromJson<ArrayList<Counter>>(iChatMessageDb.getReaction_summary_json(), listType)
        byUser = if (AppUtils.isEmptyString(iChatMessageDb.getBy_user_json())) null else GsonProvider.getGson().fromJson(iChatMessageDb.getBy_user_json(), ByUser::class.java)
        messageStatusSummary = GsonProvider.getGson().fromJson(iChatMessageDb.getClient_status_summary_json(), MessageStatusSummary::class.java)
        replyStats = GsonProvider.getGson().fromJson(iChatMessageDb.getReply_stats_json(), ReplyStats::class.java)
        payload = GsonProvider.getGson().fromJson(iChatMessageDb.getPayload_json(), PayLoad::class.java)
        iChatMessageLocalStatus = iChatMessageDb.getChat_status_local()
        autherIuid = iChatMessageDb.getAuther_iuid()
        chatType = iChatMessageDb.getChat_type()
        chatSubType = iChatMessageDb.getChat_sub_type()
        replyOf = if (AppUtils.isEmptyString(iChatMessageDb.getReply_of())) null else GsonProvider.getGson().fromJson(iChatMessageDb.getReply_of(), Reply::class.java)
    }

    /**
     * Rebuilds a message from a flat local record, re-creating byUser, payload and replyOf from
     * the split columns. Document lists are copied into new mutable lists so addOrUpdateDocument
     * can change them. replyOf is always built, so a message with no reply gets a Reply whose
     * fields are null.
     */
    constructor(iChatLocal: IChatLocal) {
        isSyncedWithServer = false
        chatType = CHAT_TYPE_MESSAGE
        iuid = iChatLocal.iuid
        previousIuid = iChatLocal.previous_iuid
        replyOfIuid = iChatLocal.reply_of__iuid
        sourceIuid = iChatLocal.source_iuid
        timeContentModified = iChatLocal.time_last_content_mod
        timeCreated = iChatLocal.time_create
        chatStatus = iChatLocal.chat_status
        isSyncedWithServer = iChatLocal.sync_status
        val byUser = IContact()
        byUser.setUser_iuid(iChatLocal.by_user__user_iuid)
        byUser.setIid(iChatLocal.by_user__iid)
        byUser.setMci(iChatLocal.by_user__mci)
        this.byUser = ByUser(byUser)
        val payLoad = PayLoad()
        payLoad.mText = iChatLocal.payload__text
        val documentsLocals = iChatLocal.payload__docs
        payLoad.mDocuments = if (documentsLocals != null) documentsLocals.toMutableList() else null
        val documentDids = iChatLocal.payload__d_iuid
        payLoad.mDocumentDids = if (documentDids != null) documentDids.toMutableList() else null
        payLoad.url = iChatLocal.payload__url
        payload = payLoad
        iChatMessageLocalStatus = iChatLocal.chat_status_local
        // The author is taken to be the sender's user_iuid.
        autherIuid = iChatLocal.by_user__user_iuid
        chatType = iChatLocal.chat_type
        chatSubType = iChatLocal.chat_sub_type

        val user = IContact()
        user.setUser_iuid(iChatLocal.reply_of__by_user__user_iuid)
        user.setIuid(iChatLocal.reply_of__iuid)
        user.setIid(iChatLocal.reply_of__by_user__iid)
        val replyOfIuid = iChatLocal.reply_of__iuid
        val summaryOfMessage = iChatLocal.reply_of__summary
        replyOf = Reply(ByUser(user), replyOfIuid, summaryOfMessage)
        deeplink = iChatLocal.deeplink
    }

    /**
     * @param messageText   IChatMessage text
     * @param payloadUrl    URL stored in the message payload.
     * @param documents     List of documents attached to this IChatMessage.
     */
    constructor(messageText: String?, payloadUrl: String?, documents: List<Document?>?) {
        // Builds an outgoing message: null documents are dropped, a new iuid is generated, and the
        // payload's document-id list is filled from the documents' iuids, skipping null ones. For
        // documents with iuids "a" and null it becomes ["a"]; with no documents it is an empty
        // list, not null.
        isSyncedWithServer = false
        chatType = CHAT_TYPE_MESSAGE
        val payLoad = PayLoad()
        payLoad.mText = messageText
        payLoad.mDocuments = documents?.filterNotNull()?.toMutableList()
        payLoad.url = payloadUrl
        payload = payLoad
        iuid = generateIuid()
        val documentIuids = ArrayList<String>()
        if (payload != null && payload?.mDocuments != null && payload?.mDocuments?.size!! > 0) {
            for (d in payload?.mDocuments!!) {
                val documentIuid = d.iuid
                if (documentIuid != null) {
                    documentIuids.add(documentIuid)
                }
            }
        }
        payload?.mDocumentDids = documentIuids
    }

    /**
     * Recomputed by IChatMessageManager on every read.
     */
    val unreadCommentsCountAfterThisOne: Int?
        get() = IChatMessageManager.getUnreadCommentsCount(this)
    /**
     * Uses the text when present, else describes the first document as its typeText and name
     * joined by " - ", giving "T - N"; with neither it is "Unknown message".
     */
    val summaryText: String?
        get() = if (payload != null && AppUtils.isNotEmptyString(payload?.mText)) {
            payload?.mText
        } else if (payload != null && AppUtils.isNotEmptyList(payload?.mDocuments)) {
            val document = if (payload?.mDocuments != null) payload!!.mDocuments!!.firstOrNull() else null
            val documentType = document?.typeText
            val name = document?.name
            "$documentType - $name"
        } else {
            "Unknown message"
        }

    /**
     * Both attachment checks are false when the payload or its document list is null.
     */
    fun hasAttachment(): Boolean {
        return payload?.mDocuments != null && payload?.mDocuments?.size!! > 0
    }

    fun hasSingleAttachment(): Boolean {
        return payload?.mDocuments != null && payload?.mDocuments?.size == 1
    }

    @Nullable
    fun getDocuments(): List<Document?>? {
        return payload?.mDocuments
    }

    /**
     * isMessage counts text or attachments, while isComment below counts text only.
     */
    fun isMessage(): Boolean {
        return !AppUtils.isEmptyString(payload?.mText) || hasAttachment()
    }

    val isComment: Boolean
        get() = !AppUtils.isEmptyString(payload?.mText)

    /**
     * False as soon as any document is uploading, queued or failed; true when there are no
     * documents, and also when the scan throws.
     */
    fun areAllAttachmentsUploaded(): Boolean {
        try {
            if (payload?.mDocuments != null) {
                for (document in payload?.mDocuments!!) {
                    if (document.isUploading || document.isToBeUploaded || document.isUploadFailed) {
                        return false
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * True only if every document failed, and also when there are none, so a message without
     * attachments counts as all failed.
     */
    fun areAllAttachmentsFailed(): Boolean {
        try {
            if (payload?.mDocuments != null) {
                for (document in payload?.mDocuments!!) {
                    if (!document.isUploadFailed) {
                        return false
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * Reading this has a side effect: for an unsynced message it may set the local status to
     * failed. The two checks together require elapsed time strictly greater than 20000000; at
     * exactly 20000000 nothing changes, while at 20000001 with no attachments the status becomes
     * failed and this returns false. timeCreated and isSyncedWithServer must be non-null here, as
     * both are force-unwrapped.
     */
    val isUploading: Boolean
        get() {
            var isUploading = STATUS_ONGOING == iChatMessageLocalStatus
            // An unsynced message past the upload window whose attachments all failed is marked as failed
            if (!isSyncedWithServer!!) {
                val current = AppUtils.getCurrentTime()
                if (current - timeCreated!! >= 20000000L) {
                    if (current - timeCreated!! != 20000000L) {
                        if (areAllAttachmentsFailed()) {
                            iChatMessageLocalStatus = STATUS_FAILED
                            isUploading = false
                        }
                    }
                }
            }
            return isUploading
        }

    val isUploaded: Boolean
        get() = STATUS_UPLOADED == iChatMessageLocalStatus

    /**
     * Replaces the document with the same iuid, or appends it when none matches. A replaced
     * document moves to the end: updating B in [A, B, C] gives [A, C, B]. Nothing is added when
     * the payload or its document list is null.
     */
    fun addOrUpdateDocument(document: Document) {
        var tempDocument: Document? = null
        if (payload != null && payload?.mDocuments != null) {
            for (existingDocument in payload?.mDocuments!!) {
                if (existingDocument.getIuid() == document.iuid) {
                    tempDocument = existingDocument
                    break
                }
            }
        }

        if (tempDocument == null) {
            if (payload != null) {
                payload?.mDocuments?.add(document)
            }
        } else {
            if (payload != null && payload?.mDocuments != null) {
                val index = payload?.mDocuments?.indexOf(tempDocument)
                if (index != -1) {
                    payload?.mDocuments?.removeAt(index!!)
                    if (payload != null) {
                        payload?.mDocuments?.add(document)
                    }
                }
            }
        }
    }

    /**
     * The system-message checks need chatType 2 and, for the subtyped ones, the matching
     * chatSubType; a null type or subtype gives false.
     */
    fun isSuccessTypeSystemMessage(): Boolean {
        return chatType != null && chatType == CHAT_TYPE_SYSTEM_MSG && chatSubType != null && chatSubType == CHAT_SUB_TYPE_SUCCESS
    }

    fun isSystemMessage(): Boolean {
        return chatType != null && chatType == CHAT_TYPE_SYSTEM_MSG
    }

    fun isInfoTypeSystemMessage(): Boolean {
        return chatType != null && chatType == CHAT_TYPE_SYSTEM_MSG && chatSubType != null && chatSubType == CHAT_SUB_TYPE_INFO
    }

    fun isRequestedConnectionTypeSystemMessage(): Boolean {
        return chatType != null && chatType == CHAT_TYPE_SYSTEM_MSG && chatSubType != null && chatSubType == CHAT_SUB_TYPE_REQUESTED_CONNECTION
    }

    fun isPrimaryTypeSystemMessage(): Boolean {
        return chatType != null && chatType == CHAT_TYPE_SYSTEM_MSG && chatSubType != null && chatSubType == CHAT_SUB_TYPE_PRIMARY
    }

    /**
     * Marks every attached document as failed; the success variant below marks each one as
     * succeeded.
     */
    fun setAttachmentUploadFailed() {
        if (payload != null && payload?.mDocuments != null && !AppUtils.isEmptyList(payload?.mDocuments)) {
            for (d in payload?.mDocuments!!) {
                if (d is Document) {
                    (d as Document).setUploadFailed()
                }
            }
        }
    }

    fun setAttachmentUploadSuccedded() {
        if (payload != null && payload?.mDocuments != null && !AppUtils.isEmptyList(payload?.mDocuments)) {
            for (d in payload?.mDocuments!!) {
                if (d is Document) {
                    (d as Document).setUploadSucceeded()
                }
            }
        }
    }

    val isNormalChatMessage: Boolean
        get() = chatType != null && chatType == CHAT_TYPE_MESSAGE
    /**
     * Same fallback as getNameForDisplay: display name, else iid, else null.
     */
    val senderNameForDisplay: String?
        get() {
            var nameForDisplay: String? = null
            if (!AppUtils.isEmptyString(byUser?.getNameForDisplay())) {
                nameForDisplay = byUser?.getNameForDisplay()
            } else if (byUser != null) {
                nameForDisplay = byUser?.getIid()
            }
            return nameForDisplay
        }

    /**
     * isFirstUnreadChat is printed under the label isNewChatForUser.
     */
    override fun toString(): String {
        return "IChatMessage :\n " +
                byUser +
                ",\n  autherIuid=" + autherIuid +
                ",\n  timeCreated=" + timeCreated +
                ",\n reactions=" + reactions +
                ",\n userReactions=" + userReactions +
                ",\n  timeModified=" + timeContentModified +
                ",\n previousIuid=" + previousIuid +
                ",\n replyOfIuid=" + replyOfIuid +
                ",\n chatStatus=" + chatStatus +
                ",\n messageStatusSummary=" + messageStatusSummary +
                ",\n sourceIuid=" + sourceIuid +
                ",\n iuid=" + iuid +
                ",\n replyStats=" + replyStats +
                ",\n payload=" + payload +
                ",\n isSyncedWithServer=" + isSyncedWithServer +
                ",\n iChatMessageLocalStatus=" + iChatMessageLocalStatus +
                ",\n isNewChatForUser=" + isFirstUnreadChat +
                ",\n isDataMissingAboveThis=" + isDataMissingAboveThis +
                ",\n chatType=" + chatType +
                ",\n chatSubType=" + chatSubType +
                ",\n replyOf=" + replyOf +
                ",\n deeplink=" + deeplink
    }

    /**
     * True when the sender is the self contact, or when settings are given and their aliases
     * contain the sender's user_iuid. A null isSelfContact result gives false, and any exception,
     * such as a null aliases list reaching the force-unwrap, also gives false.
     */
    fun isSentBySelf(chatRoomSettings: ChatRoomSettings? = null): Boolean {
        return try {
            if (byUser != null && byUser?.isSelfContact() != null && (byUser?.isSelfContact()!! || chatRoomSettings != null && chatRoomSettings.aliases?.contains(byUser?.getUser_iuid())!!)) {
                true
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Local upload statuses stored in iChatMessageLocalStatus, plus the chatType and chatSubType
     * codes matched by the predicates above.
     */
    companion object {
        const val ICHAT_MESSAGE_MODEL_ABBREVIATION = "icm"
        val STATUS_FAILED = "failed"
        val STATUS_ONGOING = "ongoing"
        val STATUS_UPLOADED = "uploaded"
        val STATUS_TO_BE_UPLOADED = "to_be_uploaded"
        val STATUS_AUTO_RETRY = "auto_retry"
        val CHAT_TYPE_MESSAGE = 1
        val CHAT_TYPE_SYSTEM_MSG = 2
        val CHAT_SUB_TYPE_REQUESTED_CONNECTION = 1
        val CHAT_SUB_TYPE_SUCCESS = 2
        val CHAT_SUB_TYPE_INFO = 3
        val CHAT_SUB_TYPE_PRIMARY = 0
    }
}

/**
 * Generates a new iuid for a chat message.
 */
private fun generateIuid(): String {
    // Uses the same "icm" prefix as ICHAT_MESSAGE_MODEL_ABBREVIATION, but as a literal, so the two
    // must be changed together.
    return AppUtils2.getIuid("icm")
}
