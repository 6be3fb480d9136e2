/*
 * Feeds a paged list of chat UI models into a RecyclerView: message items, date headers and a
 * missing-older-chat indicator. The DiffUtil callback in the companion matches messages by iuid
 * and treats them as changed when their last content modification time differs. getItemViewType
 * maps each item, or each unloaded placeholder, to a numeric type, onCreateViewHolder builds the
 * matching holder, and performOnBindViewHolder fills it. Context menu actions from message holders
 * come back through one shared listener object, and a delete triggers a paging refresh. While
 * binding, the adapter tracks the newest uploaded message seen in the foreground and persists its
 * time as the room's last read time.
 */
package com.bravatix.chat.chatfragment

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.core.ReadStatusHelper
import com.fenvarix.PlankFactory
import com.bravatix.R
import chatcache.ChatMessageCache
import com.bravatix.chat.helperclasses.ChatPagingUtils
import com.bravatix.chat.interfaces.StandardErrorListener
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.manager.LastChatReadTimeDbManager
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.chat.models.IChatMessage
import com.bravatix.chat.viewholders.ChatDateHeaderViewHolder
import com.bravatix.chat.viewholders.ChatStatusViewHolder
import com.bravatix.chat.viewholders.GroupChatPagingMessageViewHolder
import com.bravatix.models.Document
import com.bravatix.models.IChatLocal
import com.bravatix.models.UserSettings
import com.bravatix.nextgencontactdetailsview.models.IViewer
import com.bravatix.sharefromexternal.view.HandleSharingActivity
import com.bravatix.utils.ActivityErrorListener
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils

/**
 * The constructor arguments are copied into fields in init. mci defaults to empty and iviewer may
 * be null.
 */
class ChatPagingAdapter(
    fragment: Fragment,
    activity: Activity,
    chatRoomSettings: ChatRoomSettings,
    mci: String = "",
    missingOldChatListener: OnMissingOldChatListener,
    iviewer: IViewer?,
    isNoticeAvailable: Boolean
) : PagingDataAdapter<ChatUiModel, RecyclerView.ViewHolder>(chatDiffUtils()) {

    companion object {
        /**
         * Message items match by iuid. Any two missing-chat indicators match each other, and so do
         * any two date headers, so a header whose date changes is treated as the same item with
         * changed contents.
         */
        private fun chatDiffUtils() = object : DiffUtil.ItemCallback<ChatUiModel>() {
            override fun areItemsTheSame(oldItem: ChatUiModel, newItem: ChatUiModel): Boolean {
                return (oldItem is ChatUiModel.ChatMessageItem && newItem is ChatUiModel.ChatMessageItem && oldItem.iChatLocal.iuid == newItem.iChatLocal.iuid)
                        || (oldItem is ChatUiModel.MissingChatIndicatorItem && newItem is ChatUiModel.MissingChatIndicatorItem)
                        || (oldItem is ChatUiModel.ChatDateHeaderItem && newItem is ChatUiModel.ChatDateHeaderItem)
            }

            // Messages count as unchanged whenever time_last_content_mod is equal, even if other
            // fields differ. Date headers compare with ==, and indicators always compare equal.
            override fun areContentsTheSame(oldItem: ChatUiModel, newItem: ChatUiModel): Boolean {
                return when {
                    oldItem is ChatUiModel.ChatMessageItem && newItem is ChatUiModel.ChatMessageItem -> {
                        // For chat messages, content is the same if the modified time is the same
                        oldItem.iChatLocal.time_last_content_mod == newItem.iChatLocal.time_last_content_mod
                    }
                    oldItem is ChatUiModel.MissingChatIndicatorItem && newItem is ChatUiModel.MissingChatIndicatorItem -> true
                    oldItem is ChatUiModel.ChatDateHeaderItem && newItem is ChatUiModel.ChatDateHeaderItem -> oldItem == newItem
                    else -> false
                }
            }

            // Returns true as a payload when a message's modification time or a date header
            // differs, and otherwise falls back to the default null. A non-null payload lets
            // RecyclerView's default item animator update the same holder in place instead of
            // cross-fading a new one.
            override fun getChangePayload(oldItem: ChatUiModel, newItem: ChatUiModel): Any? {
                return when {
                    oldItem is ChatUiModel.ChatMessageItem && newItem is ChatUiModel.ChatMessageItem -> {
                        if (oldItem.iChatLocal.time_last_content_mod != newItem.iChatLocal.time_last_content_mod) {
                            true
                        } else {
                            super.getChangePayload(oldItem, newItem)
                        }
                    }
                    oldItem is ChatUiModel.ChatDateHeaderItem && newItem is ChatUiModel.ChatDateHeaderItem -> {
                        if (oldItem != newItem) true else super.getChangePayload(oldItem, newItem)
                    }
                    else -> super.getChangePayload(oldItem, newItem)
                }
            }
        }
    }

    // Data

    private lateinit var mActivity: Activity
    /**
     * Used only for the not-supported view. Other layouts inflate from the parent's context.
     */
    private val mInflater: LayoutInflater
    private lateinit var mFragment: Fragment
    /**
     * Nullable and publicly settable, but getItemViewType and onCreateViewHolder read it with !!,
     * so it must stay non-null while the list is shown.
     */
    var mChatRoomSettings: ChatRoomSettings? = null
    private var mMCI = ""
    var mIViewer: IViewer? = null
    /**
     * Loaded from LastChatReadTimeDbManager in init and passed to every message bind.
     * mLastViewTimeToBeSaved starts equal to it and is then advanced by the read-time callback in
     * performOnBindViewHolder.
     */
    var mLastViewTime: Long? = null
    var mLastViewTimeToBeSaved: Long? = null

    // Margins used by the placeholders
    private val mMargin48dp: Int by lazy { AppUtils.dpToPx(64, mActivity) }
    private val mMargin8dp: Int by lazy { AppUtils.dpToPx(8, mActivity) }
    private val mMargin12dp: Int by lazy { AppUtils.dpToPx(14, mActivity) }

    // Listeners
    private var mMissingOldChatListener: OnMissingOldChatListener? = null
    private var mStandardErrorListener: StandardErrorListener? = null

    /**
     * One listener object is shared by every message holder. It reads fields such as
     * mIsNoticeAvailable when a callback runs, not when the object is built.
     */
    private val mContextMenuItemSelected: OnContextMenuItemSelected = object : OnContextMenuItemSelected {
        // Both branches call ChatPagingUtils.deleteChat and then refresh() to reload the paged
        // data. With a dialog, deletion happens only on the positive button, and cancel just
        // dismisses.
        override fun onChatDelete(iChatMessage: IChatMessage?, position: Int?, shouldShowConfirmationDialog: Boolean) {
            if (shouldShowConfirmationDialog) {
                AppUtils.showConfirmDialog(
                    mActivity,
                    null,
                    Html.fromHtml(mActivity.getString(R.string.delete_chat_message)),
                    mActivity.getString(R.string.delete_),
                    { _, _ ->
                        ChatPagingUtils.deleteChat(mActivity, mChatRoomSettings?.sourceIuid, iChatMessage) {
                            refresh()
                        }
                    },
                    mActivity.getString(R.string.cancel),
                    { dialog, _ -> dialog.cancel() },
                    true,
                    null
                )
            } else {
                ChatPagingUtils.deleteChat(mActivity, mChatRoomSettings?.sourceIuid, iChatMessage) {
                    refresh()
                }
            }
        }

        override fun onForwardSelected(document: Document?, parentIuid: String?) {
            // A null document does nothing.
            document?.forwardDocument(mActivity, parentIuid)
        }

        override fun onSaveToDownloadSelected(document: Document?) {
            document?.saveDocumentToDownloads(mActivity)
        }

        override fun onPrintDocumentSelected(document: Document?) {
            // Print the document
            if (document != null && document.isPrintableDocument) {
                document.printDocument(mActivity, null)
            }
        }

        override fun onTextCopySelected(text: String) {
            AppUtils.showToast(mActivity.getString(R.string.text_copied_to_clipboard))
        }

        override fun onTextForwardSelected(text: String) {
            // A failure to start the forwarding screen is printed and logged rather than thrown to
            // the caller.
            try {
                HandleSharingActivity.startActivityToForwardText(mActivity, text)
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.log("ChatAdapter : onTextForwardSelected : starTActivityToForwardText : Error : ${e.message}")
            }
        }

        override fun onTextShareSelected(text: String) {
            AppUtils.shareText(mActivity, text)
        }

        override fun onShareAsLinkSelected(text: String) {
            // Text that AppUtils.isUrl rejects is ignored without feedback.
            if (AppUtils.isUrl(text)) {
                AppUtils.shareText(mActivity, text)
            }
        }

        /**
         * Removes url preview from the given [iChatMessage] object.
         */
        override fun onRemoveUrlPreview(iChatMessage: IChatMessage?) {
            // A main-looper Handler is passed so that preview removal can post its work back to
            // the UI thread.
            ChatPagingUtils.removePreview(mActivity, Handler(Looper.getMainLooper()), iChatMessage)
        }

        override fun onChatEdit(iChatMessage: IChatMessage?, position: Int?) {
            // Notice rooms open the editor as a comment, and all other rooms open it as a chat.
            val chatType = if (mIsNoticeAvailable) {
                "comment"
            } else {
                "chat"
            }
            ChatMessageCache.openEditor(mFragment, mActivity, iChatMessage, chatType)
        }
    }

    /**
     * Kotlin first sets this to false, then overwrites it with the constructor argument in init,
     * because init runs after this declaration.
     */
    private var mIsNoticeAvailable = false
    private var mSelfUserIuid: String? = null

    init {
        this.mActivity = activity
        this.mInflater = LayoutInflater.from(activity)
        this.mFragment = fragment
        this.mChatRoomSettings = chatRoomSettings
        this.mMCI = mci
        this.mMissingOldChatListener = missingOldChatListener
        this.mIViewer = iviewer
        // Read once per adapter instance, before any binding, so every message is compared against
        // the read time stored at creation.
        this.mLastViewTime = LastChatReadTimeDbManager.getLastReadTime(chatRoomSettings)
        this.mLastViewTimeToBeSaved = this.mLastViewTime

        // Standard error listener
        this.mStandardErrorListener = ActivityErrorListener(mActivity)

        // Read the notice chat variable
        this.mIsNoticeAvailable = isNoticeAvailable

        // Self user iuid
        this.mSelfUserIuid = UserSettings.getInstance().userIuid

    }

    /**
     * Gets the total number of chat items excluding the date-separated header items.
     * This more represents the total number/count of messages in current chat/notice room.
     */
    fun getChatItemCount(): Int {
        return getChatList().count()
    }

    /**
     * Gets the list of only [IChatLocal] chat items excluding all the date-separated header items.
     */
    fun getChatList(): List<IChatLocal> {
        // Unloaded positions are null in the paging snapshot and are dropped by filterIsInstance,
        // so the list and getChatItemCount cover only loaded messages.
        val iChatItemList = snapshot()
            .filterIsInstance<ChatUiModel.ChatMessageItem>()
            .mapNotNull { it.iChatLocal }
        return iChatItemList
    }

    /**
     * Checking the chatType and whether it's sent by self user or not and depending that showing
     * items
     */
    override fun getItemViewType(position: Int): Int {
        // getItem returns null for a position that is not loaded yet. Such rows get a placeholder
        // type from their position: positions 0, 4 and 8 get 14, and positions 1 to 3 get 15.
        val chatItem = getItem(position)
        if (chatItem == null) {
            // Placeholders: 14 for a sent message, 15 for a received one
            return if (position % 4 == 0) 14 else 15
        }

        // Notice rooms skip the room-type check. Messages map to 11 for system, 10 when sent by
        // self and 9 when received, and any other chat maps to 999. Date headers map to 17, and
        // anything else, such as the missing-chat indicator, maps to 16.
        if (mIsNoticeAvailable) {
            return when (chatItem) {
                is ChatUiModel.ChatDateHeaderItem -> 17
                is ChatUiModel.ChatMessageItem -> {
                    val iChatLocal = chatItem.iChatLocal
                    iChatLocal.let {
                        val iChatMessage = IChatMessage(it)
                        when {
                            iChatMessage.isMessage() -> when {
                                iChatMessage.isSystemMessage() -> 11
                                iChatMessage.isNormalChatMessage -> {
                                    if (iChatMessage.isSentBySelf(mChatRoomSettings)) {
                                        10
                                    } else {
                                        9
                                    }
                                }
                                else -> 999
                            }
                            else -> 999
                        }
                    }
                }
                else -> 16
            }
        }

        // Chat rooms without notices
        return when (chatItem) {
            is ChatUiModel.ChatDateHeaderItem -> 17
            is ChatUiModel.ChatMessageItem -> {
                // handle the chat models
                if (mChatRoomSettings!!.isOneToOneChatRoom() || mChatRoomSettings!!.isGroupChatRoom()) {
                    // Uses the same mapping as the notice branch, but only for one-to-one or group
                    // rooms.
                    val iChatMessage = IChatMessage(chatItem.iChatLocal)

                    when {
                        iChatMessage.isMessage() -> when {
                            iChatMessage.isSystemMessage() -> 11
                            iChatMessage.isNormalChatMessage -> {
                                if (iChatMessage.isSentBySelf(mChatRoomSettings)) {
                                    10
                                } else 9
                            }
                            else -> 999
                        }

                        else -> {
                            // A non-message chat is logged, a message is shown, and it falls to
                            // 999, which onCreateViewHolder turns into the not-supported view.
                            AppLogger.log("getItemViewType: This chat type is not supported")
                            AppUtils.showMessage(
                                null,
                                null,
                                "This chat type is not supported."
                            )
                            999
                        }
                    }
                } else {
                    // This runs each time RecyclerView asks for this position's type, so the
                    // message can appear repeatedly.
                    AppLogger.log("getItemViewType: This chatroom type is not supported")
                    AppUtils.showMessage(null, null, "This chatroom type is not supported.")
                    999
                }
            }
            else -> 16
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Empty payloads go through super, which ends in the two-argument onBindViewHolder. With a
        // payload the holder is bound directly. Both paths end in a full performOnBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            performOnBindViewHolder(holder, position)
        }
    }

    /**
     * Types 9, 10 and 11 all use GroupChatPagingMessageViewHolder around a PlankFactory view and
     * differ only in the kind number given to createPlankInGroup.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // System message
            11 -> {
                GroupChatPagingMessageViewHolder(
                    PlankFactory.getInstance().createPlankInGroup(
                        45,
                        mActivity,
                        parent,
                        mActivity
                    ), mChatRoomSettings!!,
                    mContextMenuItemSelected,
                    mStandardErrorListener!!, mActivity
                )
            }
            // Sent message
            10 -> {
                GroupChatPagingMessageViewHolder(
                    PlankFactory.getInstance().createPlankInGroup(
                        56,
                        mActivity,
                        parent,
                        mActivity
                    ),
                    mChatRoomSettings!!,
                    mContextMenuItemSelected,
                    mStandardErrorListener!!,
                    mActivity
                )
            }
            // Received message
            9 -> {
                GroupChatPagingMessageViewHolder(
                    PlankFactory.getInstance().createPlankInGroup(
                        57,
                        mActivity,
                        parent,
                        mActivity
                    ),
                    mChatRoomSettings!!,
                    mContextMenuItemSelected,
                    mStandardErrorListener!!,
                    mActivity
                )
            }
            // Date header
            17 -> {
                val inflatedView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_chat_date_header, parent, false)
                // The date header holder receives its date and margins later, in
                // performOnBindViewHolder.
                ChatDateHeaderViewHolder(view = inflatedView)
            }
            // Missing chat indicator
            16 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_missing_chat_indicator, parent, false)
                // The indicator holder gets the missing-old-chat listener, so the fragment hears
                // about actions on that row.
                ChatStatusViewHolder(parent.context, view, mMissingOldChatListener)
            }
            // Sent message placeholder
            14 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_chat_place_holder, parent, false)
                // The sent and received placeholders share one layout. Only the isSender flag
                // changes the background and margins.
                ChatPlaceHolder(view = view, isSender = true)
            }
            // Received message placeholder
            15 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_chat_place_holder, parent, false)
                ChatPlaceHolder(view = view, isSender = false)
            }
            else -> {
                val view = mInflater.inflate(R.layout.view_chat_not_supported, parent, false)
                // Covers 999 and any other type without its own branch.
                ChatAdapter.NotSupportedViewHolder(view)
            }
        }
    }

    /**
     * Clears the holder's state before reuse, so a recycled row does not keep the previous item's
     * views.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is GroupChatPagingMessageViewHolder) {
            holder.resetView()
        } else if (holder is ChatStatusViewHolder) {
            holder.resetViews()
        } else if (holder is ChatDateHeaderViewHolder) {
            holder.resetView()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        performOnBindViewHolder(holder, position)
    }

    /**
     * Scans the whole snapshot and returns the index of the last message item, or -1 if none is
     * loaded. For example, [message, message, header, null] gives 1. Each message bind compares
     * its position to this value.
     */
    private fun getLastChatPosition(): Int {
        var lastPos = -1
        try {
            for ((index, item) in this.snapshot().withIndex()) {
                if (item is ChatUiModel.ChatMessageItem) {
                    lastPos = index
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return lastPos
    }

    /**
     * Does the job of binding viewholders
     */
    private fun performOnBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is GroupChatPagingMessageViewHolder -> {
                // Views are bound before fillData writes into them.
                holder.bindViews()
                // Fill the data
                val chatItemModel = (getItem(position)!! as ChatUiModel.ChatMessageItem)
                val iChatLocal = chatItemModel.iChatLocal
                val iChatMessage = IChatMessage(iChatLocal)
                // The item at position + 1 supplies the previous message. A null placeholder, a
                // non-message item such as a date header, or an index failure throws inside the
                // try and yields null.
                val iChatMessagePrev = try {
                    val chatItemModelPrev = (getItem(position + 1)!! as ChatUiModel.ChatMessageItem)
                    IChatMessage(chatItemModelPrev.iChatLocal)
                } catch (e: Exception) {
                    null
                }

                // The item at position - 1 supplies time_create, with the same null fallback when
                // that item is missing, unloaded or not a message.
                val prevTimeCreate = try {
                    val chatItemModelPrev = (getItem(position - 1)!! as ChatUiModel.ChatMessageItem)
                    chatItemModelPrev.iChatLocal.time_create
                } catch (e: Exception) {
                    null
                }

                holder.fillData(
                    position,
                    iChatMessage,
                    iChatMessagePrev,
                    prevTimeCreate,
                    mLastViewTime,
                    mIViewer,
                    position == getLastChatPosition(),
                    mSelfUserIuid,
                    { message ->
                        // Saves the time of the newest uploaded chat seen while the chat is in foreground
                        val chatFragment = mFragment as? ChatFragment
                        // A fragment that is not a ChatFragment counts as in the foreground.
                        if (chatFragment?.isForeground ?: true) {
                            try {
                                // With no saved time yet, the first bound message's timeCreated is
                                // stored and persisted, whether uploaded or not. After that the
                                // value only moves forward: saved 1000 and an uploaded message at
                                // 1500 moves it to 1500 and calls ReadStatusHelper, while 900 or a
                                // not-yet-uploaded message leaves it unchanged. Any exception,
                                // such as a null message, is caught and dropped.
                                if (mLastViewTimeToBeSaved == null) {
                                    val timeCreated = message?.timeCreated
                                    mLastViewTimeToBeSaved = timeCreated
                                    ReadStatusHelper.updateChatLastViewTime(mChatRoomSettings, timeCreated)
                                } else {
                                    val timeCreated = message?.timeCreated!!
                                    if (timeCreated > mLastViewTimeToBeSaved!! && message.isUploaded) {
                                        mLastViewTimeToBeSaved = message.timeCreated
                                        ReadStatusHelper.updateChatLastViewTime(mChatRoomSettings, mLastViewTimeToBeSaved)
                                    }
                                }
                            } catch (e: Exception) {
                            }
                        }
                    },
                    { message ->
                        // Marks the attachment upload as failed if the chat is stored locally
                        val iuid = message?.iuid!!
                        // Only messages still found in local storage for their source are marked
                        // as failed uploads and written back.
                        if (IChatMessageManager.getIChatMessageForGivenIuid(iuid, message.sourceIuid) != null) {
                            message.setAttachmentUploadFailed()
                            IChatMessageManager.writeIChatMessages_SourceLocal(message)
                        }
                    }
                )
            }
            is ChatStatusViewHolder -> {
                ((getItem(position) as? ChatUiModel.MissingChatIndicatorItem)?.let {
                    // An item of another type makes the as? cast give null, and the bind is
                    // skipped.
                    holder.bind(it)
                })
            }
            is ChatDateHeaderViewHolder -> {
                ((getItem(position) as? ChatUiModel.ChatDateHeaderItem)?.let {
                    // The header's spacing comes from the item's own pixel margins, not from the
                    // adapter.
                    holder.bind(it.date, it.topMarginInPx, it.bottomMarginInPx)
                })
            }
        }
    }

    // Inner Classes

    data class ChatPositionData(val isLastChat: Boolean)

    /**
     * ChatPlaceHolder - This place holder is shown while the chat item is not loaded yet
     */
    inner class ChatPlaceHolder(view: View, isSender: Boolean) : RecyclerView.ViewHolder(view) {

        private val view: View = view
        private val isSender: Boolean = isSender

        /**
         * Sent placeholders get the wide margin on the left and the narrow one on the right, and
         * received ones are mirrored, with equal top and bottom margins.
         */
        init {
            if (isSender) {
                // sent message
                view.setBackgroundResource(R.drawable.light_gray_not_rounded_chat_bg)
            } else {
                // received message
                view.setBackgroundResource(R.drawable.reply_bg_white_rounded)
            }

            val layoutParams: ViewGroup.LayoutParams? = view.layoutParams
            // The cast expects MarginLayoutParams. Inflating with the RecyclerView as parent and
            // attachToRoot false supplies RecyclerView.LayoutParams, which extends it.
            val marginLayoutParams: ViewGroup.MarginLayoutParams =
                layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.setMargins(
                /* left = */ if (isSender) mMargin48dp else mMargin12dp,
                /* top = */ mMargin8dp,
                /* right = */ if (isSender) mMargin12dp else mMargin48dp,
                /* bottom = */ mMargin8dp
            )
        }
    }
}
