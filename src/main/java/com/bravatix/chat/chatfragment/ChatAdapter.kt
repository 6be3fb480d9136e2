/*
 * Shows one chat room's messages in a RecyclerView, with an optional notice card placed before the
 * chats at adapter position 0. At construction the adapter reads the room's chats from
 * IChatMessageManager and the room's last read time from LastChatReadTimeDbManager. For each row,
 * getItemViewType picks a plank type (notice, system, sent or received), onCreateViewHolder builds
 * that plank through PlankFactory, and onBindViewHolder calls resetView, bindViews and fillData in
 * that order. Every index lookup shifts by one while mNotice is non-null, and binding a chat also
 * computes its unread and missing-data flags and may advance the saved read time. Menu and
 * notice-option callbacks send deletes, forwards, shares and comment toggles to the server with
 * Rx: the request runs on the io scheduler and the result is handled on the main thread.
 */
package com.bravatix.chat.chatfragment

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bravatix.sharefromexternal.view.HandleSharingActivity
import app.network.ApiClientManager
import app.attachment.AudioPlayerManager
import chatcache.ChatMessageCache
import com.fenvarix.BaseViewHolder
import com.fenvarix.ChatDocumentViewHolder
import com.fenvarix.DocumentRetryListener
import com.fenvarix.MessageItemViewHolder
import com.fenvarix.NoticeCardView
import com.fenvarix.PlankFactory
import com.bravatix.adapters.NoticeOptionListener
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.cardfragments.notice.models.NoticesDataModel
import com.bravatix.chat.ChatSenderWorker
import com.bravatix.chat.helperclasses.ChatPagingUtils
import com.bravatix.chat.interfaces.AttachmentOperationsCallbacks
import com.bravatix.chat.interfaces.StandardErrorListener
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.manager.LastChatReadTimeDbManager
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.chat.models.IChatDeleteResponse
import com.bravatix.chat.models.IChatMessage
import com.bravatix.models.ApiError
import com.bravatix.models.Document
import com.bravatix.models.IChatLocal
import com.bravatix.models.UserSettings
import com.bravatix.nextgencontactdetailsview.models.IViewer
import com.bravatix.utils.ActivityErrorListener
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.ContactUtils
import app.feed.query.DatabaseProvider
import ui.DialogUtils
import app.chat.observers.MqttEventPayload
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import io.reactivex.observers.DisposableObserver
import mainthread.MainThreadScheduler
import net.BravaTix.BravaTix
import net.BravaTix.R
import editor.NoticeEditor
import app.notice2.NoticeDbStore
import okhttp3.ResponseBody
import org.json.JSONObject
import app.core.ReadStatusHelper
import schedulers.RxSchedulers
import app.session.SessionServices
import com.bravatix.sharefromexternal.view.ShareCardListViewActivity

/**
 * The init block copies the constructor arguments into the m-prefixed fields. The listener and
 * viewer arguments are stored only when they are non-null, so passing null leaves those fields
 * null.
 */
class ChatAdapter(
    fragment: Fragment?,
    activity: Activity,
    chatRoomSettings: ChatRoomSettings,
    notice: Notice? = null,
    noticesDataModel: NoticesDataModel? = null,
    mci: String = "",
    missingOldChatListener: OnMissingOldChatListener?,
    iviewer: IViewer?,
) : RecyclerView.Adapter<ChatAdapter.GenericViewHolder>() {

    /**
     * Passed to the notice card as "iContactMCI" and as the last argument when a notice is moved.
     * It defaults to an empty string when the caller gives none.
     */
    var mMCI: String = ""

    /**
     * Collects timings across the adapter's life. The init block sets the construction time, each
     * bind sets a start time, and onViewAttachedToWindow measures from that start time to the
     * moment the view is attached.
     */
    val chatPerformance = ChatPerformance()

    /**
     * Set in init to the constructor's activity. Dialogs, toasts, string lookups and the activity
     * launches below all go through this field.
     */
    var mActivity: Activity? = null

    // Created before mActivity is assigned in init, so it takes the constructor's activity.
    private val standardErrorListener: StandardErrorListener = ActivityErrorListener(activity)

    /**
     * Handed to the notice card in NoticeViewHolder.fillData. Every option except report content
     * does nothing for a null notice, and the reload option has an empty body.
     */
    private val mNoticeCallback = object : NoticeOptionListener {
        override fun onMoveNoticeOptionSelected(notice: Notice?) {
            notice?.let {
                openMoveNoticeActivity(it)
            }
        }

        override fun onEditNoticeOptionSelected(notice: Notice?) {
            notice?.let {
                openEditNoticeActivity(it)
            }
        }

        override fun onDeleteNoticeOptionSelected(notice: Notice?) {
            notice?.let {
                onNoticeDeleted(it)
            }
        }

        override fun onReloadNoticeSelected(notice: Notice?) {
        }

        override fun onForwardNoticeOptionSelected(notice: Notice?) {
            notice?.let {
                openForwardNoticeActivity(it)
            }
        }

        // Only the activity is checked here, so a null notice is passed on to
        // ContactUtils.reportContent unchanged.
        override fun onReportContentOptionSelected(notice: Notice?) {
            mActivity?.let {
                ContactUtils.reportContent(it, notice)
            }
        }

        // Enabling and disabling comments both call the server first. The notice's permissions
        // list is changed only after the server reports success.
        override fun onEnableCommentNoticeOptionSelected(notice: Notice?) {
            notice?.let {
                onNoticeCommentEnabled(it)
            }
        }

        override fun onDisableCommentNoticeOptionSelected(notice: Notice?) {
            notice?.let {
                onNoticeCommentDisabled(it)
            }
        }
    }

    // Handles the context menu actions chosen on a chat.
    private val mContextMenuItemSelected = object : OnContextMenuItemSelected {
        // With confirmBeforeDelete set, the confirm button of the dialog calls deleteChat and the
        // cancel button just dismisses it. The dialog message is built with Html.fromHtml, so the
        // string resource can carry markup.
        override fun onChatDelete(
            message: IChatMessage?,
            position: Int?,
            confirmBeforeDelete: Boolean
        ) {
            if (confirmBeforeDelete) {
                AppUtils.showConfirmDialogWithSpanned(
                    mActivity,
                    null,
                    Html.fromHtml(mActivity?.getString(R.string.str_chat_delete_message)),
                    mActivity?.getString(R.string.str_confirm),
                    { _, _ -> deleteChat(message, position) },
                    mActivity?.getString(R.string.str_cancel),
                    { di, _ ->
                        di.cancel()
                    }, true, null
                )
            } else {
                deleteChat(message, position)
            }

        }

        // The iuid from the menu becomes the parentIuid of the forwarded document.
        override fun onForwardSelected(document: Document?, iuid: String?) {
            forwardDocument(document, iuid)
        }

        // A text that does not pass AppUtils.isValidUrl is dropped without any message to the
        // user.
        override fun onShareAsLinkSelected(shareMessage: String) {
            if (AppUtils.isValidUrl(shareMessage)) {
                startIntent(shareMessage)
            }
        }

        override fun onTextForwardSelected(messageText: String) {
            startActivityToForwardText(messageText)
        }

        override fun onTextShareSelected(shareMessage: String) {
            startIntent(shareMessage)
        }

        override fun onSaveToDownloadSelected(document: Document?) {
            saveToDownloads(document)
        }

        override fun onPrintDocumentSelected(document: Document?) {
            printDocument(document)
        }

        // Nothing is copied here because messageText is not used; this branch only shows the
        // confirmation toast.
        override fun onTextCopySelected(messageText: String) {
            showTextCopiedToast()
        }

        // Opens the message editor with the source label "chat", going through the fragment and
        // the activity.
        override fun onChatEdit(message: IChatMessage?, position: Int?) {
            ChatMessageCache.openEditor(mFragment, mActivity, message, "chat")
        }

        // The removal runs with a Handler on the main looper. The !! on mActivity throws if the
        // activity field is null.
        override fun onRemoveUrlPreview(message: IChatMessage?) {
            ChatPagingUtils.removePreview(mActivity!!, Handler(Looper.getMainLooper()), message)
        }
    }

    /**
     * Assigned in init from the constructor's activity. It is used only to inflate the placeholder
     * view for unsupported types.
     */
    private lateinit var mInflater: LayoutInflater

    var mFragment: Fragment? = null

    /**
     * Assigned in init. Its room type decides the view types when there is no notice, and its
     * sourceIuid is the key for loading and deleting chats.
     */
    var mChatRoomSettings: ChatRoomSettings

    /**
     * While non-null, the notice takes adapter position 0 and every chat moves down by one.
     * updateNotice is what replaces it later.
     */
    private var mNotice: Notice? = null

    /**
     * Passed to the notice card. When this is null, a new empty NoticesDataModel is used in its
     * place.
     */
    private var mNoticesDataModel: NoticesDataModel? = null

    /**
     * Chats in display order, indexed by chat index rather than adapter position. refresh replaces
     * the whole list. When it is null, the item count is 0, or 1 if a notice is shown.
     */
    var mIChatMessages: List<IChatLocal>? = null

    // Time when user has viewed most recent chat anywhere.
    var lastViewTime: Long? = null
    // The latest time that can be saved in database.
    // The value should be the last chat in the current active screen.
    var lastViewTimeToBeSaved: Long? = null

    /**
     * Stored from the constructor only when the argument is non-null.
     */
    private var mMissingOldChatListener: OnMissingOldChatListener? = null

    /**
     * Given to both the notice card and the message planks.
     */
    var mIViewer: IViewer? = null

    /**
     * The chat list and the last read time are read once here, so the adapter shows the store as
     * it was at creation until refresh is called.
     */
    init {
        // The inflater comes from the constructor's activity. Right after it, the construction
        // time is recorded, and onBindViewHolder later subtracts that time to get firstBindCall.
        mInflater = LayoutInflater.from(activity)

        // set current time at the time of adapter creation.
        chatPerformance.startTimeConstructor = System.currentTimeMillis()

        // save fragment for later use
        mFragment = fragment

        mMCI = mci

        mActivity = activity

        // Chat room for this chat.
        mChatRoomSettings = chatRoomSettings
        mNotice = notice
        mNoticesDataModel = noticesDataModel

        // Get all IChatLocal for given chatroom.
        mIChatMessages =
            IChatMessageManager.getAllIChatMessagesForSource(chatRoomSettings.sourceIuid)

        // Get the last view time of this chat room.
        lastViewTime = LastChatReadTimeDbManager.getLastReadTime(chatRoomSettings)
        // Both read times start equal. Only chats drawn later that are newer and uploaded move the
        // value that gets saved.
        lastViewTimeToBeSaved = lastViewTime
        if (missingOldChatListener != null) {
            mMissingOldChatListener = missingOldChatListener
        }
        if (iviewer != null) {
            mIViewer = iviewer
        }
    }

    /**
     * A null document makes this a no-op. The parent iuid is passed through unchanged.
     */
    internal fun forwardDocument(document: Document?, parentIuid: String?) {
        document?.forwardDocument(mActivity, parentIuid)
    }

    internal fun startIntent(shareMessage: String) {
        AppUtils.shareText(mActivity, shareMessage)
    }

    /**
     * Any exception is printed, logged and swallowed, including the one thrown by mActivity!! when
     * the activity field is null.
     */
    internal fun startActivityToForwardText(messageText: String) {
        try {
            HandleSharingActivity.startActivityToForwardText(mActivity!!, messageText)
        } catch (ex: Exception) {
            ex.printStackTrace()
            AppLogger.logWarning("ChatAdapter : onTextForwardSelected : starTActivityToForwardText : Error : " + ex.message)
        }
    }

    internal fun showTextCopiedToast() {
        AppUtils.showToast(mActivity?.getString(R.string.str_text_copied_to_clipboard))
    }

    /**
     * A null document means nothing is saved.
     */
    internal fun saveToDownloads(document: Document?) {
        document?.saveDocumentToDownloads(mActivity)
    }

    /**
     * Nothing happens unless the document exists and reports itself as printable. The second
     * argument to printDocument is always null here.
     */
    internal fun printDocument(document: Document?) {
        if (document != null && document.isPrintableDocument()) {
            document.printDocument(mActivity, null)
        }
    }

    /**
     * Checks connectivity, shows a progress dialog, then asks the server to disable comments. On
     * success, "can_comment" is removed from the notice's permissions, the notice is stored in
     * NoticeDbStore, and position 0 is redrawn. For example, ["can_edit","can_comment"] becomes
     * ["can_edit"]. Without a connection, only the internet-required toast is shown.
     */
    private fun onNoticeCommentDisabled(notice: Notice) {
        try {
            if (DialogUtils.isConnected(mActivity)) {
                val apiClient = ApiClientManager.getDefaultInstance().apiClient
                DialogUtils.showProgress(mActivity, mActivity?.getString(R.string.str_loading), null, false)
                apiClient.disableNoticeComment(notice.noticeId)
                    .subscribeOn(RxSchedulers.io)
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(object : DisposableObserver<ResponseBody>() {
                        override fun onComplete() {}
                        // A network or HTTP failure becomes a long toast carrying ApiError's
                        // message. The stored notice stays unchanged.
                        override fun onError(e: Throwable) {
                            try {
                                DialogUtils.showToast(
                                    mActivity?.applicationContext,
                                    Toast.LENGTH_LONG,
                                    ApiError(e).message
                                )
                                if (DialogUtils.isDebugBuild()) {
                                    AppUtils.printDebugTrace()
                                }
                            } catch (ex: java.lang.Exception) {
                                ex.printStackTrace()
                            }
                        }

                        // A reply with no "status" key gives an empty string, which does not count
                        // as success, so nothing changes. The status comparison ignores case, so
                        // "SUCCESS" also matches. A body that is not JSON, or a notice with null
                        // permissions, throws, and the empty catch below swallows it.
                        override fun onNext(responseBody: ResponseBody) {
                            try {
                                AppUtils.printDebugTrace()
                                val resp = JSONObject(responseBody.string())
                                val status: String? =
                                    if (resp.has("status")) resp.getString("status") else ""

                                if (status.equals("success", true)) {
                                    if (notice.permissions!!.contains("can_comment")) {
                                        val perms: MutableList<String> =
                                            notice.permissions!!.toMutableList()
                                        perms.remove("can_comment")
                                        notice.permissions = perms.toList()
                                        NoticeDbStore().addOrUpdateNotice(notice)
                                        // Position 0 is the notice card while a notice is shown,
                                        // so this redraws the card with its new permissions.
                                        notifyItemChanged(0)
                                    }
                                }
                            } catch (e: Exception) {
                                // Ignored.
                            }
                        }
                    })
            } else {
                DialogUtils.showToast(
                    mActivity?.applicationContext,
                    Toast.LENGTH_LONG,
                    mActivity?.getString(R.string.str_internet_required)
                )
            }
        } catch (ex: java.lang.Exception) {
            if (DialogUtils.isDebugBuild()) {
                AppUtils.printDebugTrace()
            }
            ex.printStackTrace()
        }
    }

    /**
     * Works the same way as onNoticeCommentDisabled, but adds "can_comment" instead. Because of
     * the contains check, a second success never adds the permission twice.
     */
    private fun onNoticeCommentEnabled(notice: Notice) {
        try {
            if (DialogUtils.isConnected(mActivity)) {
                val apiClient = ApiClientManager.getDefaultInstance().apiClient
                DialogUtils.showProgress(mActivity, mActivity?.getString(R.string.str_loading), null, false)
                apiClient.enableNoticeComment(notice.noticeId)
                    .subscribeOn(RxSchedulers.io)
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(object : DisposableObserver<ResponseBody>() {
                        override fun onComplete() {}
                        override fun onError(e: Throwable) {
                            try {
                                DialogUtils.showToast(
                                    mActivity?.applicationContext,
                                    Toast.LENGTH_LONG,
                                    ApiError(e).message
                                )
                                if (DialogUtils.isDebugBuild()) {
                                    AppUtils.printDebugTrace()
                                }
                            } catch (ex: java.lang.Exception) {
                                ex.printStackTrace()
                            }
                        }

                        override fun onNext(responseBody: ResponseBody) {
                            try {
                                AppUtils.printDebugTrace()
                                val resp = JSONObject(responseBody.string())
                                val status: String? =
                                    if (resp.has("status")) resp.getString("status") else ""

                                if (status.equals("success", true)) {
                                    if (!notice.permissions!!.contains("can_comment")) {
                                        val perms: MutableList<String> =
                                            notice.permissions!!.toMutableList()
                                        perms.add("can_comment")
                                        notice.permissions = perms.toList()
                                        NoticeDbStore().addOrUpdateNotice(notice)
                                        notifyItemChanged(0)
                                    }
                                }
                            } catch (e: Exception) {
                                // Ignored.
                            }
                        }
                    })
            } else {
                DialogUtils.showToast(
                    mActivity?.applicationContext,
                    Toast.LENGTH_LONG,
                    mActivity?.getString(R.string.str_internet_required)
                )
            }
        } catch (ex: java.lang.Exception) {
            if (DialogUtils.isDebugBuild()) {
                AppUtils.printDebugTrace()
            }
            ex.printStackTrace()
        }

    }

    /**
     * Posts an MqttEventPayload keyed by the message's sourceIuid. It carries isSentBySelf and the
     * event name "onIChatMessageUpdatedFromMqtt", so that observers on RxEventBus treat the
     * message as updated. A null message, or a message with a null sourceIuid, throws at the !!.
     */
    internal fun callRxBus(iChatMessage: IChatMessage?) {
        val payload = MqttEventPayload(iChatMessage?.sourceIuid!!)
        payload.valueMap.put("isSentBySelf", iChatMessage!!.isSentBySelf())
        payload.valueMap.put("event", "onIChatMessageUpdatedFromMqtt")
        RxEventBus.postEvent(payload)
    }

    /**
     * A null or empty noticeId means nothing is opened. The share list opens with the
     * "forward_notice" action, the forward titles and the numeric argument 3, and with no board id
     * or MCI.
     */
    private fun openForwardNoticeActivity(notice: Notice) {
        if (!AppUtils.isNullOrEmpty(notice.noticeId)) {
            ShareCardListViewActivity.openShareCardListViewActivity(
                null,
                mActivity,
                notice.noticeId!!,
                "forward_notice",
                mActivity?.getString(R.string.str_forward_notice),
                3,
                mActivity?.getString(R.string.str_forward_card),
                null,
                null
            )
        }
    }

    /**
     * Uses the "move_notice" action, the numeric argument 2, the notice's board id and mMCI.
     * Unlike forwarding, there is no check first, so a null noticeId throws at the !!.
     */
    private fun openMoveNoticeActivity(notice: Notice) {
        ShareCardListViewActivity.openShareCardListViewActivity(
            null, mActivity, notice.noticeId!!, "move_notice",
            mActivity?.getString(R.string.move), 2, null, notice.noticeBoardId, mMCI
        )
    }

    /**
     * The cast throws if mActivity is null. The editor receives two empty strings as its last
     * arguments.
     */
    private fun openEditNoticeActivity(notice: Notice) {
        NoticeEditor.openEditor(
            mFragment, mActivity as Activity, notice, "", ""
        )
    }

    /**
     * The confirm dialog's positive action checks connectivity and calls deleteNotice. Cancelling
     * the dialog does nothing. Every step is wrapped in its own try, so failures are printed
     * rather than passed to the caller.
     */
    private fun onNoticeDeleted(notice: Notice) {
        try {
            AppUtils.showConfirmDialog(mActivity, null, mActivity?.getString(R.string.str_delete_notice),
                { _, _ ->
                    try {
                        if (DialogUtils.isConnected(mActivity)) {
                            val apiClient = ApiClientManager.getDefaultInstance().apiClient
                            DialogUtils.showProgress(mActivity, mActivity?.getString(R.string.str_loading), mActivity?.getString(R.string.str_delete_notice_msg), false)
                            apiClient.deleteNotice(notice.noticeId)
                                .subscribeOn(RxSchedulers.io)
                                .observeOn(MainThreadScheduler.mainThread())
                                .subscribe(object : DisposableObserver<ResponseBody>() {
                                    override fun onComplete() {}
                                    override fun onError(e: Throwable) {
                                        try {
                                            DialogUtils.showToast(
                                                mActivity?.applicationContext,
                                                Toast.LENGTH_LONG,
                                                ApiError(e).message
                                            )
                                            if (DialogUtils.isDebugBuild()) {
                                                AppUtils.printDebugTrace()
                                            }
                                        } catch (ex: java.lang.Exception) {
                                            ex.printStackTrace()
                                        }
                                    }

                                    // On success, the notice's audio documents are stopped and its
                                    // pin row is deleted by id. A failed pin delete is only logged
                                    // and does not stop the rest. After that, a "notice_updated"
                                    // event with event "delete" is posted, and the activity is
                                    // closed with RESULT_OK.
                                    override fun onNext(responseBody: ResponseBody) {
                                        try {
                                            AppUtils.printDebugTrace()
                                            try {
                                                AudioPlayerManager.stopAudioDocuments(notice.documents)
                                                SessionServices.writableSession.getNoticeDbDao()
                                                val pinDao = DatabaseProvider.getAppDatabase().pinDao
                                                val noticeIuid = notice.noticeId
                                                if (noticeIuid != null) {
                                                    try {

                                                        pinDao.deleteById(noticeIuid)

                                                    } catch (e: java.lang.Exception) {
                                                        AppLogger.logWarning("NoticesCardImplementation : deleteNotice : Error : " + e.message)
                                                        e.printStackTrace()
                                                    }
                                                }
                                                val noticeUpdatedEvent =
                                                    ChatRoomState("notice_updated")
                                                        .also { rxEvent ->
                                                            with(rxEvent.attributes) {
                                                                put("event", "delete")
                                                                put("notice", notice)
                                                            }
                                                        }
                                                // The event is posted before finish, so its
                                                // subscribers receive the deleted notice while this
                                                // screen is still open.
                                                RxEventBus.postEvent(noticeUpdatedEvent)
                                                mActivity?.setResult(Activity.RESULT_OK)
                                                mActivity?.finish()
                                            } catch (ex: java.lang.Exception) {
                                                ex.printStackTrace()
                                            }
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                })
                        } else {
                            DialogUtils.showToast(
                                mActivity?.applicationContext,
                                Toast.LENGTH_LONG,
                                mActivity?.getString(R.string.str_internet_required)
                            )
                        }
                    } catch (ex: java.lang.Exception) {
                        if (DialogUtils.isDebugBuild()) {
                            AppUtils.printDebugTrace()
                        }
                        ex.printStackTrace()
                    }
                }, null, mActivity?.getString(R.string.str_confirm),
                mActivity?.getString(R.string.str_cancel)
            )
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Turns an adapter position into a chat-list index. With a notice shown, position 3 gives
     * index 2 and position 0 gives -1. Without a notice, the position is returned unchanged.
     */
    fun getChatPositionFromAdapterPosition(position: Int): Int {
        // The notice, if present, takes the first adapter position.
        val chatPos: Int = if (mNotice != null) (position - 1) else position
        return chatPos
    }

    /**
     * Example: 5 chats and a notice give 6 rows, while 5 chats and no notice give 5.
     */
    override fun getItemCount(): Int {
        // Get the total number of chats.
        var count: Int = mIChatMessages?.size ?: 0

        // If there is a notice then count will be increased by 1.
        if (mNotice != null) {
            count = count.plus(1)
        }
        return count
    }

    /**
     * Any case that is not handled ends at 999: a position out of range, a room that is neither
     * one-to-one nor group while no notice is shown, or a chat that is neither a system nor a
     * normal message. onCreateViewHolder turns 999 into the placeholder holder. When a notice is
     * shown, the room type is not checked at all. This method never returns the image or
     * attachments types.
     */
    override fun getItemViewType(position: Int): Int {
        if (position >= 0 && position < itemCount) {
            if (mNotice == null) {
                // If currently I am in a group OR One to One chat room.
                if (mChatRoomSettings.isOneToOneChatRoom() || mChatRoomSettings.isGroupChatRoom()) {
                    // Get IChat for this position in list.
                    val iChatLocal: IChatMessage = IChatMessage(mIChatMessages?.get(position)!!)

                    if (iChatLocal.isMessage()) {
                        if (iChatLocal.isSystemMessage()) {
                            return PLANK_GROUP_CHAT_MSG_SYSTEM_MSG_PLANK
                        } else if (iChatLocal.isNormalChatMessage) {
                            // Whether the chat counts as sent by the current user, judged against
                            // the room settings, is what chooses the sender plank over the
                            // receiver plank.
                            if (iChatLocal.isSentBySelf(mChatRoomSettings)) {
                                return PLANK_GROUP_CHAT_MSG_SENDER_PLANK
                            } else {
                                return PLANK_GROUP_CHAT_MSG_RECEIVER_PLANK
                            }
                        }
                    } else {
                        val errorMessage: String = "This chat type is not supported."
                        AppLogger.logWarning("getItemViewType: This chat type is not supported")
                        AppUtils.logError(null, null, errorMessage)
                    }
                } else {
                    val errorMessage: String = "This chatroom type is not supported."
                    AppLogger.logWarning("getItemViewType: This chatroom type is not supported")
                    AppUtils.logError(null, null, errorMessage)
                }
            } else {
                // When a notice is shown, position 0 always belongs to it, before any chat is
                // looked at.
                if (position == 0 && mNotice != null) {
                    return PLANK_NOTICE
                }
                // Once we have noticed its either a group chat or one to one chat.
                // Render chat accordingly
                val iChatLocal: IChatMessage =
                    IChatMessage(mIChatMessages?.get(if (mNotice != null) (position - 1) else position)!!)
                if (iChatLocal.isMessage()) {
                    if (iChatLocal.isSystemMessage()) {
                        return PLANK_GROUP_CHAT_MSG_SYSTEM_MSG_PLANK
                    } else if (iChatLocal.isNormalChatMessage) {
                        if (iChatLocal.isSentBySelf(mChatRoomSettings)) {
                            return PLANK_GROUP_CHAT_MSG_SENDER_PLANK
                        } else {
                            return PLANK_GROUP_CHAT_MSG_RECEIVER_PLANK
                        }
                    }
                }
            }
        }
        // This value has no constant in the companion object and no branch in onCreateViewHolder.
        return 999
    }

    /**
     * The id is the timestamp parsed from the notice id or the chat iuid by AppUtils2. Out of
     * range, it falls back to the shifted index. For example, position 7 with a notice shown
     * returns 6.
     */
    override fun getItemId(position: Int): Long {
        val pos: Int = getChatPositionFromAdapterPosition(position)
        // The index is computed before the range check so that the out-of-range branch can return
        // it.
        if (position >= 0 && position < itemCount) {
            if (position == 0 && mNotice != null) {
                return AppUtils2.parseIuidTimestamp(mNotice?.noticeId)
            }
            val iuid: String? = mIChatMessages?.get(pos)?.iuid
            return AppUtils2.parseIuidTimestamp(iuid)
        } else {
            return pos.toLong()
        }
    }

    /**
     * The first bind stores its time since construction once. For example, construction at 1000 ms
     * and a first bind at 1250 ms give 250. The order matters: resetView clears the previous
     * content of a recycled view, bindViews finds its views, and fillData fills them.
     */
    override fun onBindViewHolder(holder: GenericViewHolder, position: Int) {
        chatPerformance.bindStartTime = System.currentTimeMillis()
        if (chatPerformance.firstBindCall == null) {
            chatPerformance.firstBindCall =
                chatPerformance.bindStartTime!!.minus(chatPerformance.startTimeConstructor!!)
        }
        holder.resetView()
        holder.bindViews()
        holder.fillData(position)
    }

    /**
     * Each view type maps to one fixed numeric plank id for PlankFactory. Sender, receiver and
     * system chats all use GroupChatMessageViewHolder and differ only in that plank id. Every
     * path, including the placeholder, records its creation time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenericViewHolder {
        val createStartTime = System.currentTimeMillis()
        when (viewType) {
            PLANK_GROUP_CHAT_MSG_RECEIVER_PLANK -> {
                val groupChatMessageViewHolder = GroupChatMessageViewHolder(
                    PlankFactory.getInstance()
                        .createPlankInGroup(57, mActivity, parent, mActivity)
                )
                chatPerformance.updateOnCreateTime(createStartTime)
                return groupChatMessageViewHolder
            }

            PLANK_GROUP_CHAT_MSG_SENDER_PLANK -> {
                val groupChatMessageViewHolder = GroupChatMessageViewHolder(
                    PlankFactory.getInstance()
                        .createPlankInGroup(56, mActivity, parent, mActivity)
                )
                chatPerformance.updateOnCreateTime(createStartTime)
                return groupChatMessageViewHolder
            }

            PLANK_GROUP_CHAT_MSG_SYSTEM_MSG_PLANK -> {
                val groupChatMessageViewHolder = GroupChatMessageViewHolder(
                    PlankFactory.getInstance().createPlankInGroup(
                        45,
                        mActivity,
                        parent,
                        mActivity
                    )
                )
                chatPerformance.updateOnCreateTime(createStartTime)
                return groupChatMessageViewHolder
            }

            PLANK_GROUP_CHAT_IMAGE_ATTACHMENT_PLANK -> {
                val groupChatImageAttachmentViewHolder = GroupChatImageAttachmentViewHolder(
                    PlankFactory.getInstance()
                        .createPlankInGroup(59, mActivity, parent, mActivity)
                )
                chatPerformance.updateOnCreateTime(createStartTime)
                return groupChatImageAttachmentViewHolder
            }

            PLANK_GROUP_CHAT_ATTACHMENTS_VIEW_PLANK -> {
                val groupChatAttachmentsViewHolder = GroupChatAttachmentsViewHolder(
                    PlankFactory.getInstance()
                        .createPlankInGroup(60, mActivity, parent, mActivity)
                )
                chatPerformance.updateOnCreateTime(createStartTime)
                return groupChatAttachmentsViewHolder
            }

            PLANK_NOTICE -> {
                val noticeViewHolder = NoticeViewHolder(
                    PlankFactory.getInstance().createPlankInGroup(
                        49,
                        mActivity,
                        parent,
                        mActivity
                    )
                )
                chatPerformance.updateOnCreateTime(createStartTime)
                return noticeViewHolder
            }
        }
        // View types not handled above get a placeholder view instead of crashing the app.
        val validatableContainer = NotSupportedViewHolder(
            mInflater.inflate(
                R.layout.geo_location, parent, false
            )
        )
        // The placeholder path is timed in the same way as the known plank types.
        chatPerformance.updateOnCreateTime(createStartTime)
        return validatableContainer
    }

    /**
     * Measures the time from the latest bind start to this attach. bindStartTime is shared by all
     * holders, so the value reflects the most recent bind. For example, a bind at 2000 ms and an
     * attach at 2070 ms add 70 to the total and raise count50ms, because 70 is more than 50.
     */
    override fun onViewAttachedToWindow(holder: GenericViewHolder) {
        super.onViewAttachedToWindow(holder)
        chatPerformance.bindEndTime = System.currentTimeMillis()
        val timeTaken = chatPerformance.bindEndTime?.minus(chatPerformance.bindStartTime!!)
        chatPerformance.totalTimeForChats =
            chatPerformance.totalTimeForChats!!.plus(timeTaken!!)
        chatPerformance.totalChatCount = chatPerformance.totalChatCount.plus(1)
        if (timeTaken > 50) {
            chatPerformance.count50ms = chatPerformance.count50ms.plus(1)
        }
    }

    /**
     * Pending sending and document uploads for this iuid are cancelled, and any of its audio that
     * is playing is stopped, before either delete path runs. An uploaded chat is deleted on the
     * server. Any other chat, including a null message, goes to the local delete instead.
     */
    fun deleteChat(iChatMessage: IChatMessage?, position: Int?) {
        // Cancel all task before starting another one
        ChatSenderWorker.cancelChatSenderAndAllDocumentUpload(iChatMessage?.iuid)
        // If there is any document from this chat.
        // And if it is playing stop it.
        AudioPlayerManager.stopAudioDocuments(iChatMessage?.payload?.mDocuments)

        if (iChatMessage?.iChatMessageLocalStatus == IChatMessage.STATUS_UPLOADED) {

            // Uploaded chats are deleted on the server, which needs a connection.
            if (!DialogUtils.isConnected(BravaTix.instance)) {
                DialogUtils.showToast(
                    mActivity,
                    Toast.LENGTH_LONG,
                    mActivity?.getString(R.string.str_internet_required)
                )
            } else {

                // UI
                DialogUtils.showProgress(
                    mActivity,
                    null,
                    mActivity?.getString(R.string.str_loading), false
                )

                // API client object
                val apiClient = ApiClientManager
                    .getDefaultInstance().apiClient

                apiClient.deleteIChatMessage(mChatRoomSettings.sourceIuid, iChatMessage?.iuid)
                    // Run the request on the io scheduler
                    .subscribeOn(RxSchedulers.io)
                    // Deliver the response on the main thread
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(object : DisposableObserver<IChatDeleteResponse>() {
                        override fun onError(e: Throwable) {
                            try {
                                if (DialogUtils.isDebugBuild()) {
                                    AppUtils.printDebugTrace()
                                }
                                DialogUtils.showErrorDialog(
                                    mActivity,
                                    mActivity?.getString(R.string.str_error),
                                    (ApiError(e)).message,
                                    null
                                )
                            } catch (ex: java.lang.Exception) {
                                ex.printStackTrace()
                            }
                        }

                        // The server returns the updated message. It is written as server-sourced,
                        // then the given row is redrawn and RxEventBus is told about the update.
                        // If the response carries no message, the !! throws.
                        override fun onNext(iChatDeleteResponse: IChatDeleteResponse) {
                            val updatedIChatMessage: IChatMessage = iChatDeleteResponse.iChatMessages!!
                            IChatMessageManager.writeIChatMessage_SourceServer(updatedIChatMessage)

                            // A null position or -1 means the row is not known, so the whole list
                            // is redrawn instead of one item.
                            if (position != null && position != -1) {
                                notifyItemChanged(position)
                            } else {
                                notifyDataSetChanged()
                            }

                            callRxBus(updatedIChatMessage)

                            if (DialogUtils.isDebugBuild()) {
                                AppUtils.printDebugTrace()
                            }
                        }

                        override fun onComplete() {}
                    })
            }
        } else {
            // A local delete returns false when it fails, and then only a toast is shown. On
            // success, the full list is redrawn and the bus is told.
            if (IChatMessageManager.deleteIChatMessage(iChatMessage)) {
                notifyDataSetChanged()
                callRxBus(iChatMessage)
            } else {
                AppUtils.showToast(mActivity?.getString(R.string.str_delete_chat_failed))
            }
        }
    }

    /**
     * Returns null for the notice row, because its chat index is -1, for out-of-range positions,
     * and for an empty or null list. For example, with a notice shown, position 0 gives null and
     * position 1 gives the first chat's iuid.
     */
    fun getIuidByPosition(position: Int): String? {
        val chatPos: Int = getChatPositionFromAdapterPosition(position)
        var iuid: String? = null
        if (AppUtils.isNotEmptyList(mIChatMessages) && chatPos >= 0 && chatPos < (mIChatMessages?.size
                ?: 0)
        ) {
            iuid = mIChatMessages?.get(chatPos)?.iuid
        }
        return iuid
    }

    /*
    Finds the iChatLocal for given iuid.
    If it doesn't exist then its index will be returned as -1, if there is no list null is returned.
     */
    fun getNullablePositionByIuid(iuid: String): Int? {
        // Scans the list from the start and stops at the first match. The result is a chat-list
        // index, so it does not include the notice offset. For example, in [a,b,c], "c" gives 2.
        val chatMessages = mIChatMessages ?: return null
        var pos = 0
        var found: Boolean = false
        for (iChatItem in chatMessages) {
            if (iChatItem.iuid == iuid) {
                found = true
                break
            }
            pos = pos.plus(1)
        }
        if (!found) {
            pos = -1
        }
        return pos
    }

    /*
Finds the iChatLocal for given iuid.
If it doesn't exist it returns -1, if there is no list it returns 0.
 */
    fun getPositionByIuid(iuid: String): Int {
        // The same scan as getNullablePositionByIuid, but a null list returns 0. That cannot be
        // told apart from a match at the first index.
        var pos = 0
        val chatMessages = mIChatMessages
        if (chatMessages != null) {
            var found: Boolean = false
            for (iChatItem in chatMessages) {
                if (iChatItem.iuid == iuid) {
                    found = true
                    break
                }
                pos = pos.plus(1)
            }
            if (!found) {
                pos = -1
            }
        }
        return pos
    }


    /*
    Time matches the criteria of between the chats where user last saw a chat.
     */
    fun isTimeInBetweenOfLastReadAndNext(
        lastMessageTime: Long?,
        currentMessageTime: Long?,
        nextChatTimeCreate: Long?,
        isLastMessage: Boolean
    ): Boolean {
        // Returns false if either time is null. Take lastViewTime 100. With a next chat, previous
        // 90 and current 110 give true, while previous 105 gives false. For the last chat, the
        // current time must also be above the previous one and isLastMessage must be true.
        currentMessageTime?.let {
            lastMessageTime?.let {
                if (nextChatTimeCreate != null) {
                    return lastViewTime != null && (currentMessageTime > lastViewTime!!) && (lastMessageTime <= lastViewTime!!)
                } else {
                    return lastViewTime != null && (currentMessageTime > lastMessageTime) && isLastMessage && (lastMessageTime <= lastViewTime!!)
                }
            }
        }
        return false
    }

    /**
     * The list is replaced on the calling thread, while the notify is posted to the UI thread. If
     * mActivity is null, the list is still replaced but no notify is sent.
     */
    fun refresh() {
        // Get all IChatLocals for given chatroom.
        mIChatMessages = IChatMessageManager.getAllIChatMessagesForSource(mChatRoomSettings?.sourceIuid)
        mActivity?.runOnUiThread {
            notifyDataSetChanged()
        }
    }

    /*
    If given iChatMessage has a timeCreated more than current last view time
    and if its uploaded.
     */
    fun updateLastDrawnIChatMessageIfEligible(iChatMessage: IChatMessage) {

        // Check for this chat fragment foreground/background state.
        val chatFragment = mFragment as? ChatFragment
        // While the ChatFragment is in the background, chats drawn there do not advance the read
        // time. If mFragment is not a ChatFragment, this check is skipped.
        if (chatFragment != null && !chatFragment.isForeground) {
            return
        }

        try {
            // The first chat drawn sets the time even if it is not uploaded. After that, with a
            // saved time of 100, an uploaded chat at 120 saves 120 and a chat at 90 changes
            // nothing. A null timeCreated throws, and the empty catch swallows it.
            if (lastViewTimeToBeSaved == null) {
                // No view time saved yet, take the time of this chat.
                lastViewTimeToBeSaved = iChatMessage.timeCreated
                ReadStatusHelper.updateChatLastViewTime(mChatRoomSettings, lastViewTimeToBeSaved)
            } else {
                // if the currTimeCreate is more than the current last view time
                // and the chat is uploaded, save its time.
                if (iChatMessage.timeCreated!! > lastViewTimeToBeSaved!! && iChatMessage.isUploaded) {
                    lastViewTimeToBeSaved = iChatMessage.timeCreated
                    ReadStatusHelper.updateChatLastViewTime(
                        mChatRoomSettings,
                        lastViewTimeToBeSaved
                    )
                }
            }
        } catch (ex: java.lang.Exception) {
            // Ignored.
        }
    }

    /**
     * Holds the placeholder inflated for type 999 and any other unknown type. All three steps do
     * nothing, so the row shows the layout exactly as inflated.
     */
    class NotSupportedViewHolder(view: View) : GenericViewHolder(view) {
        override fun bindViews() {
            // Nothing to do.
        }

        override fun fillData(position: Int) {
            // Nothing to do.
        }

        override fun resetView() {
            // Nothing to do.
        }
    }

    /**
     * Compares both values with equals and, only when either one differs, redraws position 0, or
     * inserts or removes it when a notice comes or goes.
     */
    fun updateNotice(notice: Notice?, noticesDataModel: NoticesDataModel?) {
        if (mNotice != notice || mNoticesDataModel != noticesDataModel) {
            val hadNotice = mNotice != null
            mNotice = notice
            mNoticesDataModel = noticesDataModel
            // The fields are updated before the notify. This way getItemCount already counts the
            // new notice row when RecyclerView handles an insert or remove at 0. For example, a
            // notice that goes from null to set gives an insert, and set to null gives a remove.
            if (hadNotice == (notice != null)) notifyItemChanged(0) else if (hadNotice) notifyItemRemoved(0) else notifyItemInserted(0)
        }
    }

    /**
     * The plank is kept only if it is a NoticeCardView. Otherwise bindViews and fillData do
     * nothing. fillData reads mNotice at bind time rather than using the position.
     */
    inner class NoticeViewHolder(iViewHolder: BaseViewHolder) : GenericViewHolder(iViewHolder.view) {

        private var mIViewHolder: NoticeCardView? = null

        init {
            if (iViewHolder is NoticeCardView) {
                mIViewHolder = iViewHolder
            }
        }

        override fun bindViews() {
            val iViewHolder: NoticeCardView? = mIViewHolder
            iViewHolder?.bindViews()
        }

        override fun fillData(position: Int) {
            val notice = mNotice
            if (notice != null) {
                // Used when mNoticesDataModel is null. The card is shown as a single notice with
                // its comment option hidden.
                val emptyDataModel = NoticesDataModel()
                val iViewHolder: NoticeCardView? = mIViewHolder
                iViewHolder?.fillData(
                    mFragment,
                    notice,
                    mNoticesDataModel ?: emptyDataModel,
                    Pair("shouldShowCommentOption", false),
                    Pair("isSingleNoticeView", true),
                    Pair("iContactMCI", mMCI),
                    mNoticeCallback,
                    mContextMenuItemSelected, mIViewer,
                    standardErrorListener
                )
            }
        }

        override fun resetView() {

        }
    }

    /**
     * onBindViewHolder calls resetView, bindViews and fillData on every holder in that order, so
     * fillData can rely on the views already being found.
     */
    abstract class GenericViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /*
        Finds and save all the views
         */
        abstract fun bindViews()

        /*
        Fills data to bound views
         */
        abstract fun fillData(position: Int)

        /*
        Resets all bound views to empty or visibility gone.
         */
        abstract fun resetView()
    }

    /**
     * The base for chat rows. fillData builds iChatMessage from the stored item and sets
     * isFirstUnreadChat and isDataMissingAboveThis on it before subclasses hand it to their plank.
     * These flags live only on that object, not in the list.
     */
    open inner class ChatBaseViewHolder(private val iViewHolder: BaseViewHolder) :
        GenericViewHolder(iViewHolder.view) {
        var iChatMessage: IChatMessage? = null
        var previousIChatMessage: IChatMessage? = null

        override fun bindViews() {
            iViewHolder.bindViews()
        }

        /**
         * A chat at index 0 gets neither flag computed, because both checks need a previous chat.
         * It still takes part in the read-time update at the end.
         */
        override fun fillData(position: Int) {
            // Get IChatLocal at given position
            val pos: Int
            if (mNotice != null) {
                pos = position - 1
            } else {
                pos = position
            }
            if (mIChatMessages?.get(pos) != null) { // If iChatLocal exists for this position
                iChatMessage = IChatMessage(mIChatMessages?.get(pos)!!)

                // If previous position is within the list
                if (pos < mIChatMessages?.size!! && pos >= 1) {
                    // Get previous chat.
                    mIChatMessages?.get(pos - 1)?.let {
                        previousIChatMessage = IChatMessage(it)
                    }
                    // With 3 chats, index 2 is the last one, so isLastItem is true and
                    // nextChatTimeCreate stays null. Index 1 instead reads index 2's time_create.
                    var isLastItem: Boolean
                    var nextChatTimeCreate: Long? = null
                    if (pos == mIChatMessages?.size!! - 1) {
                        // Last position case.
                        // nextChatTimeCreate should be null.
                        isLastItem = true
                    } else {
                        nextChatTimeCreate = mIChatMessages?.get(pos + 1)?.time_create
                        isLastItem = false
                    }
                    val previousMessage = previousIChatMessage
                    if (previousMessage != null) {
                        try {
                            val currTimeCreate: Long = iChatMessage?.timeCreated!!
                            // Set the first unread chat flag.
                            // The chat has to be newer than the last view time of the chat room,
                            // lie between the previous and the next chat around that time,
                            // be uploaded and not be sent by the current user.
                            iChatMessage?.isFirstUnreadChat = false
                            // Example with lastViewTime 100 and chats at 95, 105 and 110. The chat
                            // at 105 passes, because its previous chat at 95 is at or below 100.
                            // The chat at 110 fails, because its previous chat at 105 is above
                            // 100. So at most the first newer chat gets the marker, and only if it
                            // is uploaded and was written by another user.
                            if ((lastViewTime != null && currTimeCreate > lastViewTime!!) &&
                                isTimeInBetweenOfLastReadAndNext(
                                    lastMessageTime = previousMessage.timeCreated,
                                    currentMessageTime = currTimeCreate,
                                    nextChatTimeCreate = nextChatTimeCreate,
                                    isLastMessage = isLastItem
                                )
                            ) {
                                if (iChatMessage?.isUploaded == true
                                    && iChatMessage?.byUser?.iuid != UserSettings.getInstance().userIuid
                                ) {
                                    iChatMessage?.isFirstUnreadChat = true
                                }
                            }
                            // Calculate if data is missing above this one.
                            iChatMessage?.isDataMissingAboveThis = false
                            // The chat's previousIuid differing from the chat drawn above it means
                            // a gap. The gap is not flagged when the chat above is still pending
                            // or uploading, because such a local chat can sit between the two.
                            if (iChatMessage?.previousIuid != null && iChatMessage?.previousIuid != previousMessage.iuid) {
                                // Previous iuid of this iChatMessage is not iuid of the previous one
                                iChatMessage?.isDataMissingAboveThis = !isPreviousMessageUploading(
                                    previousMessage
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // Save the time of this chat as last viewed time if it is newer.
                if (this.iChatMessage != null) {
                    // Runs for every bound chat, so scrolling through newer uploaded chats keeps
                    // moving the saved read time forward.
                    updateLastDrawnIChatMessageIfEligible(this.iChatMessage!!)
                }
            }
        }

        /**
         * True when the status is ongoing or still to be uploaded. A null status throws at the !!,
         * and the try in fillData catches it.
         */
        fun isPreviousMessageUploading(lastIChatMessage: IChatMessage): Boolean {
            return (lastIChatMessage.iChatMessageLocalStatus!!
                .contentEquals(IChatMessage.STATUS_ONGOING)) or (lastIChatMessage.iChatMessageLocalStatus!!
                .contentEquals(IChatMessage.STATUS_TO_BE_UPLOADED))
        }

        override fun resetView() {
            iViewHolder.resetViews()
        }

        /**
         * Acts only if the manager still has this iuid in its source, so a chat deleted in the
         * meantime is left alone. After writing the failed status, refresh reloads the list so the
         * row shows it.
         */
        fun setAttachmentsUploadFailedAndWriteToDb(iChatMessage: IChatMessage?) {
            // First check if this chat should be considered
            if (IChatMessageManager.getIChatMessageForGivenIuid(
                    iChatMessage!!.iuid!!,
                    iChatMessage.sourceIuid
                ) != null
            ) {
                // Update status to failed
                iChatMessage.setAttachmentUploadFailed()

                // Write to db
                IChatMessageManager.writeIChatMessages_SourceLocal(iChatMessage)

                // Refresh to check the status again
                refresh()
            }
        }

        /**
         * Has the same existence check as setAttachmentsUploadFailedAndWriteToDb, but it does not
         * call refresh after writing.
         */
        fun setAttachmentsUploadSuccessAndWriteToDb(iChatMessage: IChatMessage?) {
            // First check if this chat should be considered
            if (IChatMessageManager.getIChatMessageForGivenIuid(
                    iChatMessage!!.iuid!!,
                    iChatMessage.sourceIuid
                ) != null
            ) {
                // Set uploaded status for all documents of this chat
                iChatMessage.setAttachmentUploadSuccedded()

                // Write to db
                IChatMessageManager.writeIChatMessages_SourceLocal(iChatMessage)
            }
        }
    }

    /**
     * Created for the attachments-view type. super.fillData runs first so the plank receives a
     * message with its flags already set. Both attachment callbacks are empty.
     */
    inner class GroupChatAttachmentsViewHolder(iViewHolder: BaseViewHolder) :
        ChatBaseViewHolder(iViewHolder) {

        private var mIViewHolder: ChatDocumentViewHolder? = null

        init {
            if (iViewHolder is ChatDocumentViewHolder) {
                mIViewHolder = iViewHolder
            }
        }

        override fun fillData(position: Int) {
            super.fillData(position)
            val attachmentOperationsCallbacks: AttachmentOperationsCallbacks =
                object : AttachmentOperationsCallbacks {
                    override fun docUploadCancelledOrFailed() {
                    }

                    override fun sendMessage() {
                    }
                }
            mIViewHolder?.fillData(
                iChatMessage, mChatRoomSettings, position, attachmentOperationsCallbacks,
                mContextMenuItemSelected, standardErrorListener
            )
        }
    }

    /**
     * Created for the image-attachment type. When no message was found for the position, the elvis
     * return skips the plank's fill.
     */
    inner class GroupChatImageAttachmentViewHolder(iViewHolder: BaseViewHolder) :
        ChatBaseViewHolder(iViewHolder) {

        private var mIViewHolder: MessageItemViewHolder? = null

        init {
            if (iViewHolder is MessageItemViewHolder) {
                mIViewHolder = iViewHolder
            }
        }

        override fun fillData(position: Int) {
            super.fillData(position)
            val attachmentOperationsCallbacks: AttachmentOperationsCallbacks =
                object : AttachmentOperationsCallbacks {
                    override fun docUploadCancelledOrFailed() {
                    }

                    override fun sendMessage() {
                    }
                }
            mIViewHolder?.fillData(
                iChatMessage ?: return, mChatRoomSettings, position, attachmentOperationsCallbacks,
                mContextMenuItemSelected, standardErrorListener
            )
        }
    }

    /**
     * Used for the sender, receiver and system types. The plank receives the current message and
     * the one above it, wrapped together in one IChatMessageWrapper.
     */
    inner class GroupChatMessageViewHolder(iViewHolder: BaseViewHolder) :
        ChatBaseViewHolder(iViewHolder) {

        private var mIViewHolder: ChatDocumentViewHolder? = null

        init {
            if (iViewHolder is ChatDocumentViewHolder) {
                mIViewHolder = iViewHolder
            }
        }

        override fun fillData(position: Int) {
            super.fillData(position)
            // A retry resends the whole chat through ChatSenderWorker, whichever document was
            // tapped. It reads the holder's iChatMessage when the user taps, not when the row was
            // bound.
            val documentRetryListener: DocumentRetryListener = object : DocumentRetryListener {
                override fun retry(document: Document?) {
                    ChatSenderWorker.sendChat(
                        iChatMessage!!, mChatRoomSettings,
                        0, false, null
                    )
                }
            }
            val attachmentOperationsCallbacks: AttachmentOperationsCallbacks =
                object : AttachmentOperationsCallbacks {
                    // Marks the attachments as failed in the store and refreshes the list. See
                    // setAttachmentsUploadFailedAndWriteToDb.
                    override fun docUploadCancelledOrFailed() {
                        // Set status as failed and refresh the adapter
                        setAttachmentsUploadFailedAndWriteToDb(iChatMessage)
                    }

                    override fun sendMessage() {
                    }
                }
            mIViewHolder?.fillData(
                mChatRoomSettings,
                position,
                documentRetryListener,
                attachmentOperationsCallbacks,
                mContextMenuItemSelected, mIViewer,
                IChatMessageWrapper(iChatMessage, previousIChatMessage),
                standardErrorListener
            )
        }
    }

    /**
     * Bundles the bound message with the message drawn above it for GroupChatMessageViewHolder's
     * plank. Either value may be null.
     */
    data class IChatMessageWrapper(
        val currentIChatMessage: IChatMessage?,
        val previousIChatMessage: IChatMessage?
    )

    /**
     * View-type values returned by getItemViewType and switched on in onCreateViewHolder. The
     * types from 14 to 17 have no branch there, so they would get the placeholder holder, in the
     * same way as 999.
     */
    companion object {
        // this plank type is used to differentiate between what chats to be drawn.
        // When user is in a group chat room then this plank will be used.
        const val PLANK_GROUP_CHAT_MSG_RECEIVER_PLANK = 9
        const val PLANK_GROUP_CHAT_MSG_SENDER_PLANK = 10
        const val PLANK_GROUP_CHAT_MSG_SYSTEM_MSG_PLANK = 11
        const val PLANK_GROUP_CHAT_IMAGE_ATTACHMENT_PLANK = 12
        const val PLANK_GROUP_CHAT_ATTACHMENTS_VIEW_PLANK = 13
        const val PLANK_PLACEHOLDER_SENDER = 14
        const val PLANK_PLACEHOLDER_RECEIVER = 15
        const val PLANK_CHAT_STATUS = 16
        const val PLANK_CHAT_DATE_HEADER = 17
        /**
         * The notice type is 0, which is separate from both the chat types and the fallback value
         * 999.
         */
        const val PLANK_NOTICE = 0
    }
}
