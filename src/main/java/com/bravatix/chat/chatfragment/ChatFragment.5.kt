package com.bravatix.chat.chatfragment

import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attachments.AttachmentPickerSheet
import com.fenvarix.ViewFactory
import com.bravatix.R
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.chat.models.IChatMessage
import com.bravatix.fragments.BaseFragment
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import dialogs.DialogSize
import app.dialogs.InAppDialog
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import app.chat.observers.MqttEventPayload
import io.reactivex.disposables.CompositeDisposable
import app.util.fn.Consumer
import app.videocompression.ErrorLogger

class ChatFragment : BaseFragment(), OnMissingOldChatListener {

    internal companion object {

        /**
         * Held in the companion, so one value is shared by every ChatFragment instance; it is
         * cleared the first time the education dialog opens, so that dialog shows at most once
         * until the flag is set again.
         */
        private var showDoubleTapReplyEducation: Boolean = false

        // Applies the scroll requested through refreshRecyclerView once the list is ready.
        private fun refreshRecyclerViewInner(fragment: ChatFragment, isDataChange: Boolean, scrollEvent: ScrollEvent) {
            // This can run after the fragment has been detached, so nothing is touched unless it
            // is still added.
            if (fragment.isAdded) {
                fragment.enableChatView()
                // Measured before refresh() so the check sees the list as the user saw it. A data
                // change forces a scroll even when the item at the last adapter position is off
                // screen.
                val shouldScroll = AppUtils.isItemVisible(fragment.mLayoutManager, fragment.mAdapter!!.itemCount - 1) || isDataChange
                // SCROLL_TO_LATEST_CHATS skips the local refresh; its branch below loads the
                // latest chats from the server instead.
                if (scrollEvent != ScrollEvent.SCROLL_TO_LATEST_CHATS) {
                    fragment.refresh()
                }
                if (shouldScroll) {
                    when (scrollEvent) {
                        ScrollEvent.SCROLL_TO_BOTTOM -> fragment.mCommentsRecyclerView?.scrollToPosition(0)
                        // The flag is set before the server load starts, so it is already true
                        // when that load reports back.
                        ScrollEvent.SCROLL_TO_LATEST_CHATS -> { fragment.mCommentsRecyclerView?.betterSmoothScrollToPosition(0); fragment.isScrollingForLatestChat = true; fragment.loadLatestChatsFromServerAndJumpToLatest() }
                        ScrollEvent.SCROLL_TO_LATEST_KNOWN_CHATS -> {
                            val i: Long? = IChatMessageManager.getDbIdOfLastReadIChatMessage(fragment.mChatRoomSettings?.sourceIuid, fragment.mAdapter!!.mLastViewTimeToBeSaved)
                            // Fallback order: scroll to the last-read message if one is known.
                            // With no notice, smooth-scroll to 0. With a notice and more than 7
                            // chat items, also smooth-scroll. Otherwise jump straight to 0; for
                            // example, a notice with 5 chats jumps without animating.
                            if (i != null) {
                                fragment.mCommentsRecyclerView?.smoothScrollToPosition(i.toInt())
                            } else if (fragment.mNotice == null) {
                                fragment.mCommentsRecyclerView?.smoothScrollToPosition(0)
                            } else if ((fragment.mAdapter?.chatItemCount ?: 0) > 7) {
                                fragment.mCommentsRecyclerView?.smoothScrollToPosition(0)
                            } else {
                                fragment.mCommentsRecyclerView?.scrollToPosition(0)
                            }
                        }
                    }
                }
            }
        }
    }

    internal var mChatRoomSettings: ChatRoomSettings? = null

    internal var mReplyContainer: LinearLayout? = null

    private var mCommentsRecyclerView: RecyclerView? = null

    internal var mCommentEdittext: CommitEditText? = null

    private var mReplyIChatMessage: IChatMessage? = null

    private var mNotice: Notice? = null

    private var mAdapter: ChatPagingAdapter? = null

    private var mIsNewestCommentReceived: Boolean = false

    private var mIsOldestCommentReceived: Boolean = false

    private var mLayoutManager: LinearLayoutManager? = null

    private var mShowKeyboardOnFocus: Boolean = false

    private var isScrollingForLatestChat = false

    private val mDisposables = CompositeDisposable()

    private fun popupToShowAttachmentOptions() {
        try {
            // Whether a notice is present decides the source sent to the picker: "comment" with a
            // notice, "chat" without.
            val hasCapability = mNotice!= null
            val source = if (hasCapability) "comment" else "chat"
            val attachmentPickerSheet =
                    AttachmentPickerSheet().apply {
                        arguments = Bundle().apply {
                            putString("key_source", source)
                            // Caps a single pick at 20 attachments.
                            putInt("key_attachment_limit", 20)
                        }
                        attachmentListener = mOnAttachmentListener
                    }
            attachmentPickerSheet.show(childFragmentManager, "bottom_picker")
        } catch (ex: Exception) {
            AppUtils.logException(ex, null, "ChatFragmentLogs: popupToShowAttachmentOptions exception")
            AppLogger.logError("ChatFragmentLogs", "popupToShowAttachmentOptions exception: $ex")
        }
    }

    internal fun refreshChat(msg: String?) {
        try {
            enableChatView()
            mAdapter?.refresh()
            // A null message refreshes silently. Otherwise the message is posted to the UI thread,
            // because this is also called from event-bus callbacks.
            if (msg != null) {
                mActivity.runOnUiThread { AppUtils.showMessage(view, msg) }
            }
        } catch (th: Exception) {
            ErrorLogger.log(th,"ChatFragment: refreshChat, error: ")
        }
    }

    private fun registerAudioRecordingBroadcast() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("audiorec")
        intentFilter.addAction("rec_status")
        intentFilter.addAction("rec_started")
        intentFilter.addAction("rec_cancel")
        intentFilter.addAction("rec_released")
        try {
            LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(broadCastNewMessage, intentFilter)
        } catch (e: Exception) { }
    }

    private fun registerEventBus() {
        // Payloads count only when their iuid matches this room's sourceIuid, ignoring case, and
        // the map is non-empty. Each branch has its own try so that a bad payload is logged there
        // instead of reaching the subscriber's error handler.
        val disposableMqttEventFromServer = RxEventBus.eventsOfType(MqttEventPayload::class.java).subscribe({ payload ->
            if (mChatRoomSettings?.sourceIuid != null) {
                if (payload.iuid.equals(mChatRoomSettings!!.sourceIuid, true) && payload.valueMap.isNotEmpty()) {
                    val event = payload.valueMap["event"] as String
                    val event1 = payload.valueMap["event"] as String
                    when (event1) {
                        ChatBusEvent.ApiCompletedForOldChat.eventName -> {
                            try {
                                // A missing is_last_page leaves the flag unchanged; a value that
                                // is not a Boolean throws and is logged.
                                payload.valueMap["is_last_page"]?.let {
                                    mIsOldestCommentReceived = it as Boolean
                                }
                                mActivity.runOnUiThread(IndexedRunnable(this, 10))
                            } catch (e: Exception) {
                                ErrorLogger.log(e, "ChatFragment: ApiCompletedForOldChat, error: ")
                            }
                        }
                        ChatBusEvent.ApiCompletedForNewChat.eventName -> {
                            try {
                                payload.valueMap[ChatBusEventKey.IsLastPage.keyName]?.let {
                                    mIsNewestCommentReceived = it as Boolean
                                }
                                mActivity.runOnUiThread(IndexedRunnable(this, 11))
                            } catch (e: Exception) {
                                ErrorLogger.log(e, "ChatFragment: ApiCompletedForNewChat, error: ")
                            }
                        }
                        ChatBusEvent.ChatReceivedAfterLastViewTime.eventName -> {
                            try {
                                // A missing or non-Boolean value throws on the cast and is logged.
                                // Only true has any effect.
                                val value = payload.valueMap["isChatReceivedAfterLastViewTime"] as Boolean
                                if (value) {
                                    setChatReceivedAfterLastViewTime()
                                }
                            } catch (e: Exception) {
                                ErrorLogger.log(e, "ChatFragment: ChatReceivedAfterLastViewTime, error: ")
                            }
                        }
                        ChatBusEvent.DataLoadingStarted.eventName -> {
                            try {
                                onDataLoadingStarted()
                            } catch (e: Exception) {
                                ErrorLogger.log(e,"ChatFragment: DataLoadingStarted, error: ")
                            }
                        }
                        ChatBusEvent.DataLoadingCompleted.eventName -> {
                            try {
                                // Safe casts pass null for any missing or wrongly typed key
                                // instead of failing.
                                onDataLoadingCompleted(payload.valueMap[ChatBusEventKey.FromServer.keyName] as? Boolean,
                                        payload.valueMap["scroll_to_last_unread"] as? Boolean,
                                        payload.valueMap["refresh_chat"] as? Boolean,
                                        payload.valueMap["load_type"] as? String)
                            } catch (e: Exception) {
                                ErrorLogger.log(e, "ChatFragment: DataLoadingCompleted, error: ")
                            }
                        }
                        ChatBusEvent.DataLoadingCompletedLatestChat.eventName -> {
                            try {
                                onDataLoadingCompletedLatestChat(payload.valueMap[ChatBusEventKey.FromServer.keyName] as? Boolean,
                                        payload.valueMap["scroll_to_last_unread"] as? Boolean,
                                        payload.valueMap["refresh_chat"] as? Boolean,
                                        payload.valueMap["load_type"] as? String)
                            } catch (e: Exception) {
                                ErrorLogger.log(e, "ChatFragment: DataLoadingCompletedLatestChat, error: ")
                            }
                        }
                        ChatBusEvent.DataLoadingFailed.eventName -> {
                            try {
                                val emptyViewModel = getEmptyViewModel()
                                // FromServer must be a Boolean here. If it is missing, the cast
                                // throws and onDataLoadingFailed is never called.
                                onDataLoadingFailed(payload.valueMap[ChatBusEventKey.FromServer.keyName] as Boolean,
                                        emptyViewModel)
                            } catch (e: Exception) {
                                ErrorLogger.log(e,"ChatFragment: DataLoadingFailed, error: ")
                            }
                        }
                        ChatBusEvent.NewChatMessageReceivedFromMqttSocket.eventName -> {
                            try {
                                // With no isSentBySelf key the event is dropped.
                                payload.valueMap["isSentBySelf"]?.let {
                                    onNewIChatMessageReceivedFromMqttSocket(it as Boolean)
                                }
                            } catch (e: Exception) {
                                ErrorLogger.log(e, "ChatFragment: NewChatMessageReceivedFromMqttSocket, error: ")
                            }
                        }
                        ChatBusEvent.ChatMessageUpdatedFromMqtt.eventName -> {
                            try {
                                onIChatMessageUpdatedFromMqtt()
                            } catch (e: Exception) {
                                ErrorLogger.log(e, "ChatFragment: ChatMessageUpdatedFromMqtt, error: ")
                            }
                        }
                        ChatBusEvent.OnNotifyDataSetChange.eventName -> {
                            try {
                                onNotifyDataSetChange()
                            } catch (e: Exception) {
                                ErrorLogger.log(e, "ChatFragment: OnNotifyDataSetChange, error: ")
                            }
                        }
                        "event_chat_refresh" -> {
                            try {
                                refreshChat(payload.valueMap["message"] as String?)
                            } catch (e: Exception) {
                                ErrorLogger.log(e,"ChatFragment: EVENT_CHAT_REFRESH, error: ")
                            }
                        }
                        ChatBusEvent.AddReplyChatView.eventName -> {
                            val name = Thread.currentThread().name
                            try {
                                mReplyIChatMessage = payload.valueMap[ChatBusEventKey.ReplyChatObject.keyName] as? IChatMessage

                                val rightSwipe = payload.valueMap["is_by_double_tap"] as? Boolean ?: false
                                // An existing reply preview is removed first, so the container
                                // holds at most one.
                                if (mReplyContainer?.findViewWithTag<View>("reply_plank") != null) {
                                    mReplyContainer?.let { it.removeView(it.findViewWithTag<View>("reply_plank")) }
                                }
                                // A null or non-IChatMessage reply object only clears the preview.
                                if (mReplyIChatMessage != null) {
                                    val baseViewHolderGroup = ViewFactory
                                            .getInstance()
                                            .createChatLayoutForCategory(63,
                                                    context,
                                                    null,
                                                    mActivity)
                                    baseViewHolderGroup.bindViews()
                                    baseViewHolderGroup.fillData(mReplyIChatMessage!!, mChatRoomSettings, CardDataCallback(this, payload))
                                    val view = baseViewHolderGroup.view
                                    // This tag is what the lookup above uses to find and remove
                                    // the preview on the next reply.
                                    view?.tag = "reply_plank"
                                    // Index 0 puts the preview before the container's other
                                    // children.
                                    mReplyContainer?.addView(baseViewHolderGroup.view, 0)
                                    setInputTextHint(true)

                                    // The education dialog appears only for replies not made by
                                    // double tap, and only while the flag is set. Saving 1 to the
                                    // preference records that it has been shown.
                                    if (!rightSwipe && showDoubleTapReplyEducation) {
                                        showDoubleTapReplyEducation = false
                                        AppPreferences.getInstance(requireContext())
                                                .saveInt(1, "pref_chat_double_tap_reply_feature_edu_status")
                                        // Focus is requested before the dialog so the input is
                                        // ready when the dialog's ShowKeyboardListener fires.
                                        if (mCommentEdittext?.hasFocus() == false) {
                                            mCommentEdittext?.requestFocus()
                                        }
                                        InAppDialog(requireContext(),
                                                EDUCATION_LINK_DOUBLE_TAP_TO_REPLY,
                                                getString(R.string.auraweb_msg_learn_more),
                                                null,
                                                false,
                                                true,
                                                null,
                                                getString(R.string.txt_help_double_tap_to_reply),
                                                null,
                                                DialogSize.SMALL,
                                                null,
                                                childFragmentManager,
                                                ShowKeyboardListener(this)).showDialog()
                                    } else {
                                        if (mCommentEdittext?.hasFocus() == true) {
                                            showKeyboard()
                                        } else {
                                            // The flag is set before requestFocus so it is already
                                            // in place when focus arrives; the keyboard is then
                                            // opened on focus instead of right away.
                                            mShowKeyboardOnFocus = true
                                            mCommentEdittext?.requestFocus()
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                ErrorLogger.log(e,"ChatFragment: AddReplyChatView, error: ")
                            }
                        }
                        ChatBusEvent.MoveToReplyChatMessage.eventName -> {
                            try {
                                val chatIuid = payload.valueMap[ChatBusEventKey.RepliedChatIuid.keyName] as? String
                                moveToRepliedChat(chatIuid, true)
                            } catch (e: Exception) {
                                ErrorLogger.log(e,"ChatFragment: MoveToReplyChatMessage, error: ")
                            }
                        }
                    }
                }
            }
        }, { th ->
            ErrorLogger.log(th, "ChatFragment: registerEventBus, error: ")
        })

        val onChatStatusEvent = Consumer<ChatRoomState> { chatRoomState ->
            if (mChatRoomSettings?.sourceIuid != null && chatRoomState.valueMap.isNotEmpty()) {
                // A non-String "event" throws here, outside the try below.
                val event = chatRoomState.valueMap["event"] as String
                if (event == ChatEvent.ACTION_CHAT_ROOM_CREATED) {
                    // Only the room-created and message-status events are handled; any other event
                    // is ignored.
                    ChatUtils.setChatRoomAsCreated(mChatRoomSettings)
                } else if (event == ChatEvent.EVENT_CHAT_MESSAGE_STATUS) {
                    try {
                        // A null adapter throws here; the error is logged and the event is
                        // dropped.
                        mAdapter!!.refresh()
                    } catch (e: Exception) {
                        ErrorLogger.log(e, "ChatFragment: EVENT_CHAT_MESSAGE_STATUS, error: ")
                    }
                }
            }
        }

        val disposableMqttChatStatusEventFromServer = RxEventBus.eventsOfType(ChatRoomState::class.java).subscribe(onChatStatusEvent, { th ->
            ErrorLogger.log(th, "ChatFragment: registerEventBus, error: ")
        })

        val disposableChatStatusEventFromServer = RxEventBus.eventsOfType(ChatRoomState::class.java).subscribe(onChatStatusEvent, { th ->
            ErrorLogger.log(th, "ChatFragment: registerEventBus, error: ")
        })

        // All three subscriptions are collected in one CompositeDisposable so they can be disposed
        // together.
        mDisposables.add(disposableMqttEventFromServer)
        mDisposables.add(disposableMqttChatStatusEventFromServer)
        mDisposables.add(disposableChatStatusEventFromServer)
    }

}

private const val EDUCATION_LINK_DOUBLE_TAP_TO_REPLY = "https://links.example/l/double-tap-reply"
