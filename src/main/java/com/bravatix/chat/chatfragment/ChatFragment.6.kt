package com.bravatix.chat.chatfragment

import android.content.Intent
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvarix.BaseViewHolder
import com.facebook.shimmer.ShimmerFrameLayout
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.chat.ChatSenderWorker
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.chat.models.IChatMessage
import com.bravatix.chat.mqttconnector.MqttClient
import com.bravatix.fragments.BaseFragment
import com.bravatix.models.Document
import com.bravatix.nextgencontactdetailsview.models.IViewer
import com.bravatix.services.AudioRecordingService
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.bravatix.utils.ContactUtils
import dialogs.DialogUtils
import featureflags.FeatureFlags
import net.BravaTix.BravaTix
import net.BravaTix.R
import app.notice2.NoticeDbStore
import app.chat.observers.ChatRoomState
import servicecompat.NotificationChannelHelper

class ChatFragment : BaseFragment(), OnMissingOldChatListener {

    private var mCurrentStateViewContainer: LinearLayout? = null

    var mCommentEdittext: CommitEditText? = null
    private var mIsLoadingNewCommentsApiInProgress: Boolean = false
    private var mIsLoadingOldCommentsApiInProgress: Boolean = false
    private var mIViewer: IViewer? = null
    var mChatRoomSettings: ChatRoomSettings? = null
    private var mLayoutManager: LinearLayoutManager? = null

    private var newerChatRefreshContainer: ShimmerFrameLayout? = null
    private var olderChatRefreshContainer: ShimmerFrameLayout? = null
    private var mCommentsRecyclerView: RecyclerView? = null
    private var mAdapter: ChatPagingAdapter? = null
    private var mErrorView: BaseViewHolder? = null
    private var mSocketConnectionIndicator: View? = null
    private var mJumpToLatestChat = false
    private var mReplyIChatMessage: IChatMessage? = null
    private var isChatReceivedAfterLastViewTime: Boolean = false
    private var mNewerMessagesUnreadCount: Int = -1
    private var mFabUnreadCountBadge: TextView? = null
    private var mDateHeaderTextView: TextView? = null
    private var mNotice: Notice? = null
    private var recording_dialog_shown: Boolean = false

    private fun hideOlderChatRefresh() {
        olderChatRefreshContainer?.visibility = View.GONE
        mIsLoadingOldCommentsApiInProgress = false
    }

    private fun hideNewerChatRefresh() {
        newerChatRefreshContainer?.visibility = View.GONE
        mIsLoadingNewCommentsApiInProgress = false
    }

    private fun logRxEventError(error: Throwable) {
        val msg = "ChatLogs: Rx Event onError: $error"
        AppLogger.log(msg)
        AppUtils.logException("ChatFragment: Rx Event error", error)
    }

    private fun handleNoticeVisibilityEvent(state: ChatRoomState?) {
        if (state != null && !state.data.isEmpty()) {
            if ("single_notice_activity_visible" == state.name) {
                val eventName = state.data["event"]
                // While a single notice is on screen the date header is hidden. When it goes away,
                // the header is recomputed from the scroll position.
                if ("single_notice_visible" == eventName) {
                    setUpDateHeaderVisibility(null)
                } else if ("single_notice_invisible" == eventName) {
                    updateDateHeader()
                }
            }
        }
    }

    private fun logNoticeVisibilityError(error: Throwable) {
        AppLogger.log("RxError while listening to notice view visibility changes")
        error.printStackTrace()
    }

    private fun handleRefreshEvent(iRxEvent: ChatRoomState?) {
        try {
            if (iRxEvent != null && !iRxEvent.data.isEmpty()) {
                if ("rx_event_refresh_img" == iRxEvent.name) {
                    val event = iRxEvent.data.get("event")
                    // Only "notify_image_refresh" triggers a refresh. Other values are logged and
                    // ignored.
                    if ("notify_image_refresh" == event) {
                        refresh()
                    } else {
                        AppLogger.log("Unsupported argument key event for image refresh event")
                    }
                }
            }
        } catch (e: Exception) {
            AppLogger.log("Error while listening to image refresh rxEvent, error: ${e.message}")
        }
    }

    private fun logRefreshEventError(error: Throwable) {
        AppLogger.log("RxError while listening to image refresh rxEvent, error: ${error.message}")
    }

    /**
     * Sends chat to server.
     *
     * @param content             chat content
     * @param docList             documents to send
     * @param clearInputTextOnSend if true clears the input text, otherwise keeps it.
     */
    private fun sendChat(
        content: String?,
        docList: List<Document>,
        clearInputTextOnSend: Boolean = false
    ) {
        // With no room settings nothing happens. The jump flag is not set and the room is not
        // marked read.
        val chatRoomSettings = mChatRoomSettings
        if (chatRoomSettings != null) {
            mJumpToLatestChat = true
            ChatSenderWorker.sendChat(
                content,
                chatRoomSettings,
                mReplyIChatMessage?.replyOf,
                mReplyIChatMessage?.iuid,
                documents = docList.toMutableList(),
                listener = SendChatListener(this, clearInputTextOnSend)
            )
            // The room is marked read as soon as the send is handed to the worker, not when it is
            // delivered.
            ContactUtils.markChatRoomAsRead(chatRoomSettings.sourceIuid, null, false)
        }
    }

    private fun setChatReceivedAfterLastViewTime() {
        this.isChatReceivedAfterLastViewTime = true
    }

    fun setInputTextHint(isActiveReply: Boolean) {
        if (isActiveReply) {
            if (mCommentEdittext != null) {
                mCommentEdittext!!.setHint(if (mActivity != null) mActivity.getString(2131953033) else null)
            }
        } else {
            // set ChatText to default text according to type of chat room
            val chatRoomSettings = mChatRoomSettings
            // With no room settings the hint is left unchanged.
            if (chatRoomSettings != null) {
                if (chatRoomSettings.isOneToOneChatRoom || chatRoomSettings.isGroupChatRoom) {
                    if (mCommentEdittext != null) {
                        mCommentEdittext!!.setHint(if (mActivity != null) mActivity.getString(R.string.res_0x7f1306f1_chatroom_write_your_msg_here_2) else null)
                    }
                } else {
                    if (mCommentEdittext != null) {
                        mCommentEdittext!!.setHint(if (mActivity != null) mActivity.getString(2131953392) else null)
                    }
                }
            }
        }
    }

    private fun setLastViewTimeToMax() {
        try {
            val lastViewTime = mAdapter?.mLastViewTime
            // After this, no message time can be later than the adapter's last view time. The
            // upload paths raise it before sending, and it is written only while still below
            // Long.MAX_VALUE.
            if (lastViewTime != null && lastViewTime < java.lang.Long.MAX_VALUE) {
                mAdapter?.mLastViewTime = java.lang.Long.MAX_VALUE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setSocketConnectionStatusIfInternalUser() {
        try {
            // The indicator is only changed for internal users. For everyone else it keeps its
            // layout visibility.
            if (FeatureFlags.isInternalUser()) {
                if (MqttClient.getInstance().isMqttConnected) {
                    mSocketConnectionIndicator?.visibility = View.VISIBLE
                } else {
                    mSocketConnectionIndicator?.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setUpDateHeaderVisibility(date: String?) {
        if (mDateHeaderTextView != null) {
            if (date != null && !date.isBlank()) {
                mDateHeaderTextView!!.text = date
                mDateHeaderTextView!!.visibility = View.VISIBLE
            } else {
                mDateHeaderTextView!!.text = null
                // INVISIBLE keeps the header's layout space, unlike GONE.
                mDateHeaderTextView!!.visibility = View.INVISIBLE
            }
        }
    }

    private fun showCurrentView() {
        // Posted to the UI thread because it touches views. The posted block checks isAdded again
        // before it does anything.
        mActivity.runOnUiThread { showCurrentViewState() }
    }

    private fun showCurrentViewState() {
        if (isAdded) {
            // Only one-to-one, group and notice-comment rooms swap the list for the error view.
            // Other rooms stay as they are.
            if (mChatRoomSettings != null && (mChatRoomSettings!!.isOneToOneChatRoom || mChatRoomSettings!!.isGroupChatRoom
                    || mChatRoomSettings!!.isNoticeCommentsChatRoom)
            ) {
                setUpDateHeaderVisibility(null)
                // Clearing first leaves the error view as the container's only child on repeated
                // calls.
                mCurrentStateViewContainer?.removeAllViews()
                mCurrentStateViewContainer?.addView(mErrorView?.view)
                mCurrentStateViewContainer?.visibility = View.VISIBLE
                mCommentsRecyclerView?.visibility = View.GONE
            }
        }
    }

    fun showKeyboard() {
        if (mCommentEdittext != null) {
            mCommentEdittext!!.requestFocus()
            mInputMethodManager.showSoftInput(mCommentEdittext!!, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    private fun startAudioRecording() {
        val recordingIuid = BravaTix.getRecordingIuid()
        if (recordingIuid == null || recordingIuid.isBlank()) {
            displayDialog(false)
            // The service starts only if recording_dialog_shown is true after displayDialog(false)
            // returns.
            if (recording_dialog_shown) {
                val intent = Intent(mActivity, AudioRecordingService::class.java)
                intent.putExtra("iuid", if (mChatRoomSettings != null) mChatRoomSettings!!.sourceIuid else null)
                intent.putExtra("name", recordingContent)
                try {
                    // From API 26 a service started from the background must be a foreground
                    // service, so the helper starts it that way.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context?.let { NotificationChannelHelper.startForegroundService(it, intent) }
                    } else {
                        context?.startService(intent)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (BravaTix.getRecordingIuid() == if (mChatRoomSettings != null) mChatRoomSettings!!.sourceIuid else null) {
            displayDialog(true)
        }
    }

    private fun stopAudioRecordingService(action: String) {
        // The stored "recording_iuid" is cleared first, so it is reset even if stopService throws.
        AppPreferences.getInstance(BravaTix.instance).putString("recording_iuid", null as String?)
        val recordingIntent = Intent(mActivity, AudioRecordingService::class.java)
        try {
            context?.stopService(recordingIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun subscribeTopic() {
        // Subscribing runs on its own thread, so MQTT calls stay off the main thread. The topic is
        // read from mChatRoomSettings when the thread runs, and failures are only logged.
        Thread { subscribeToTopicInBackground() }.start()
    }

    private fun subscribeToTopicInBackground() {
        try {
            val topic = if (mChatRoomSettings != null) mChatRoomSettings!!.topic else null
            if (topic != null) {
                MqttClient.getInstance().subscribeToTopic(topic)
            }
        } catch (e: Exception) {
            AppLogger.log("onStop. Crash! Unable to subscribe to Mqtt sub_topic. Reason: ${e.message}")
        }
    }

    private fun unregisterAudioRecordingBroadcast() {
        try {
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(broadCastNewMessage)
        } catch (e: Exception) {
            // nothing happens
        }
    }

    private fun unsubscribeTopic() {
        Thread { unsubscribeFromTopicInBackground() }.start()
    }

    private fun unsubscribeFromTopicInBackground() {
        try {
            val topic = if (mChatRoomSettings != null) mChatRoomSettings!!.topic else null
            if (topic != null) {
                MqttClient.getInstance().unsubscribeFromTopic(topic)
            }
        } catch (e: Exception) {
            AppLogger.log("onStop. Crash! Unable to unsubscribe from Mqtt sub_topic. Reason: ${e.message}")
        }
    }

    /**
     * The topic is passed in, so this does not depend on mChatRoomSettings still holding the same
     * room.
     */
    private fun unsubscribeTopicQuietly(topic: String?) {
        try {
            if (topic != null) {
                MqttClient.getInstance().unsubscribeFromTopic(topic)
            }
        } catch (e: Exception) {
            AppLogger.log("onStop. Crash! Unable to unsubscribe from Mqtt sub_topic. Reason: ${e.message}")
        }
    }

    private fun updateDateHeader() {
        try {
            val snapshot = mAdapter?.snapshot()
            if (snapshot == null) {
                setUpDateHeaderVisibility(null)
                return
            }
            // Lists with fewer than seven items never show the floating date header.
            if (snapshot.size < 7) {
                setUpDateHeaderVisibility(null)
                return
            }
            // Any failure here lands in the catch, which hides the header: a null layout manager,
            // no visible item (RecyclerView.NO_POSITION is -1, which is out of range for the
            // snapshot), or a null placeholder item.
            val lastVisibleItem = mLayoutManager?.findLastVisibleItemPosition()!!
            val firstVisibleModel = snapshot[lastVisibleItem]!!
            if (firstVisibleModel is ChatUiModel.ChatMessageItem) {
                // A message with a null time_create throws here, and the catch hides the header.
                val date = AppUtils.getRelativeDateStringWithoutSlashes(mActivity, firstVisibleModel.iChatLocal.time_create!!)
                val shownDate: String? = mDateHeaderTextView?.text?.toString()
                if (shownDate == null || shownDate.isBlank()) {
                    // directly set the date
                    setUpDateHeaderVisibility(date) // show it
                } else {
                    // Else, check if the date is different, then and then only update and show.
                    if (!shownDate.equals(date)) {
                        setUpDateHeaderVisibility(date) // show it
                    }
                }
            }
        } catch (e: Exception) {
            setUpDateHeaderVisibility(null)
        }
    }

    private fun updateIViewer(iViewer: IViewer?) {
        mIViewer = iViewer
        mAdapter?.mIViewer = iViewer
        // The adapter is refreshed so bound items pick up the new viewer.
        mAdapter?.refresh()
    }

    private fun updateNewCommentsCountOnFAB() {
        if (isAdded) {
            mActivity.runOnUiThread { updateNewCommentsCountBadge() }
        }
    }

    private fun updateNewCommentsCountBadge() {
        try {
            // The count starts at -1, and any value of zero or less hides the badge.
            if (mNewerMessagesUnreadCount > 0) {
                if (mFabUnreadCountBadge != null) {
                    mFabUnreadCountBadge!!.text = mNewerMessagesUnreadCount.toString()
                }
                if (mFabUnreadCountBadge != null) {
                    mFabUnreadCountBadge!!.visibility = View.VISIBLE
                }
            } else {
                if (mFabUnreadCountBadge != null) {
                    mFabUnreadCountBadge!!.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateNotice(notice: Notice) {
        try {
            // The notice is saved before mNotice and the adapter change. If saving throws, neither
            // is updated.
            NoticeDbStore().addOrUpdateNotice(notice)

            // Instruct paging pager adapter to bind data.
            mNotice = notice
            if (mAdapter != null) {
                mAdapter!!.refresh()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun uploadDocuments(docList: List<Document>) {
        try {
            if (AppUtils.isNotEmpty(docList)) {
                val isConnected = DialogUtils.isNetworkAvailable(mActivity)
                // Being offline only shows a toast. The send below still goes ahead.
                if (!isConnected) {
                    DialogUtils.showToast(mActivity, 1, if (mActivity != null) mActivity.getString(2131952860) else null)
                }
                setLastViewTimeToMax()
                // The typed text goes out with the documents, and the input is cleared once sent.
                sendChat(mCommentEdittext?.text.toString().trim(), docList, true)
            }
        } catch (e: Exception) {
            AppLogger.logError(" uploadDocuments : Error -> " + e.message)
            e.printStackTrace()
        }
    }

    private fun uploadFileFromKeyboard(uri: String) {
        try {
            val document = Document()
            document.setToBeUploaded()
            document.setLocalUriWithExtraInfo(uri, null)

            /* If File size is exceeded upload allowed limit then show dialog */
            if (AppUtils.isFileSizeExceeded(Document.MAX_SIZE, uri)) {
                DialogUtils.showDialog(mActivity,
                        getString(2131953280),
                        getString(2131953706, Document.MAX_SIZE), null)
            } else {
                setLastViewTimeToMax()
                val docList: MutableList<Document> = ArrayList()
                docList.add(document)
                // Keyboard files are sent with no text, and the input keeps whatever was typed.
                sendChat(null, docList)
            }
        } catch (e: Exception) {
            AppLogger.logError(" uploadFileFromKeyboard : Error -> " + e.message)
            e.printStackTrace()
        }
    }
}
