package com.bravatix.chat.chatfragment

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import chatapi.ChatApi
import chatapi.ChatResponseConsumer
import chatapi.ChatSource
import com.facebook.shimmer.ShimmerFrameLayout
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.fragments.BaseFragment
import com.bravatix.models.EmptyViewModel
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.TextConstants
import app.feed.query.DocumentDao
import dialogs.DialogUtils
import logging.ExceptionLogger
import net.BravaTix.BravaTix
import net.BravaTix.R
import rx.AppSchedulers

/**
 * Show list of all chats in a particular chat room in a recycler view.
 * The chat room is identified by its source id which is set through [ChatRoomSettings.getSourceIuid]
 */
class ChatFragment : BaseFragment(), OnMissingOldChatListener {

    /**
     * Lazy, so mActivity must be attached before the keyboard manager is first used.
     */
    private val mDocumentDao: DocumentDao by lazy { DocumentDao.getInstance() }
    private val mInputMethodManager: InputMethodManager by lazy {
        mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    private var mCommentsRecyclerView: RecyclerView? = null

    private var mAdapter: ChatPagingAdapter? = null

    // Whether the fab is currently shown
    private var mIsFabShown = true

    // fab to show for comment fragment
    private var mGoToLatestFab: View? = null

    // Loader progress bar
    private var newerChatRefreshContainer: ShimmerFrameLayout? = null

    private var mChatInputOptionsContainer: View? = null

    private var mAttachment: ImageView? = null

    private var mIsLimitedChat = false
    private var mLimitedChatInfoPlank: View? = null
    // Text shown on the limited chat info plank
    private var mLimitedChatInfoText: TextView? = null
    private var cardName: String? = ""

    // Count of newer messages not yet seen, -1 when there are none
    private var mNewerMessagesUnreadCount = -1

    // Button text of the empty view
    private var mEmptyViewHolderText = ""

    /**
     * The ref to the [ChatRoomSettings] of the chat room which is shown on the screen.
     */
    var mChatRoomSettings: ChatRoomSettings? = null

    /**
     * The ref to the [Notice] of the chat room which is shown on the screen. This would be used when
     * the chat room is a comments of a notice type.
     */
    private var mNotice: Notice? = null

    /**
     * Each of these toggles the soft keyboard: it opens when hidden and closes when shown.
     */
    private val chatBubbleClickListener = View.OnClickListener {
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
    }
    private val chatBtnClickListener = View.OnClickListener {
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
    }
    private val commentBtnClickListener = View.OnClickListener {
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
    }

    private var mCurrentStateViewContainer: LinearLayout? = null

    /**
     * Computed once on first use. If mChatRoomSettings is not yet set then, the non-comments
     * margin sticks for the fragment's life.
     */
    private val dateHeaderBottomMarginInPx: Int by lazy {
        AppUtils.dpToPx(
            if (mChatRoomSettings?.isNoticeCommentsChatRoom() == true) ChatStyleConfig.chatDateHeaderBottomMarginInCommentsScreenInDp
            else ChatStyleConfig.chatDateHeaderBottomMarginInDp,
            mActivity
        )
    }

    /**
     * Enable the appropriate views so that the user can view chat view
     */
    private fun enableChatView() {
        // Views may be touched from a background thread, and the fragment may have been detached
        // by the time this runs.
        requireActivity().runOnUiThread {
            if (isAdded) {
                mCurrentStateViewContainer?.removeAllViews()
                mCurrentStateViewContainer?.visibility = View.GONE
                mCommentsRecyclerView?.visibility = View.VISIBLE
            }
        }
    }

    private fun getEmptyViewModel(): EmptyViewModel? {
        if (mChatRoomSettings != null) {
            val listener = chatBubbleClickListener
            val btnText: String
            val description: String
            val btnListener: View.OnClickListener
            val icoResId = R.drawable.chat_no_chat_list_icon

            when {
                mChatRoomSettings?.isOneToOneChatRoom() == true -> {
                    btnText = mEmptyViewHolderText
                    // The code point is above 0xFFFF, so toChars returns a surrogate pair. The
                    // String joins both halves before they fill the format argument.
                    description = getString(R.string.new_chat_empty_view_description).format(String(Character.toChars(0x1F44B)))
                    btnListener = chatBtnClickListener
                }

                mChatRoomSettings?.isGroupChatRoom() == true -> {
                    btnText = mEmptyViewHolderText
                    description = getString(R.string.new_chat_empty_view_description2)
                    btnListener = commentBtnClickListener
                }

                else -> {
                    // Rooms that are neither one-to-one nor group get no empty view.
                    return null
                }
            }
            return EmptyViewModel(icoResId, btnText, description, listener, btnListener, false)
        }
        return null
    }

    /**
     * Get the last view time to be saved, as tracked by the adapter
     */
    private fun getLatestChatTimeDrawn(): Long? = mAdapter?.mLastViewTimeToBeSaved

    /**
     * Text describing this chat room: the notice header or body, else the contact's name
     * followed by the card name when there is one.
     */
    private fun getRecordingContent(): String {
        var header: String? = mNotice?.header
        if (header.isNullOrBlank()) {
            header = mNotice?.body
        }
        if (header.isNullOrBlank()) {
            // Blank card names are skipped, so the initial "" gives the display name alone.
            header = if (!cardName.isNullOrBlank()) {
                "${mChatRoomSettings?.iContact?.nameForDisplay} ${TextConstants.SEPARATOR} $cardName"
            } else {
                mChatRoomSettings?.iContact?.nameForDisplay
            }
        }
        // "..." is the fallback when notice header, notice body and contact name are all blank.
        return if (header.isNullOrBlank()) "..." else header
    }

    private fun handleFabBehaviour(shouldShow: Boolean) {
        mActivity.runOnUiThread {
            // Acts only on a real change of state, so repeated calls do not replay the animation.
            if (isAdded && mIsFabShown != shouldShow) {
                mIsFabShown = shouldShow
                if (shouldShow) {
                    mGoToLatestFab?.animation = AnimationUtils.loadAnimation(BravaTix.appContext, 2130772001)
                    mGoToLatestFab?.animate()
                    mGoToLatestFab?.visibility = View.VISIBLE
                } else if (mNewerMessagesUnreadCount < 1) {
                    mGoToLatestFab?.animation = AnimationUtils.loadAnimation(BravaTix.appContext, 2130772000)
                    mGoToLatestFab?.animate()
                    mGoToLatestFab?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Returns the header to draw above currentChat, or null when none is needed or the date text
     * is empty.
     */
    fun getDateHeaderItem(
        currentChat: ChatUiModel.ChatMessageItem?,
        previousChat: ChatUiModel.ChatMessageItem?
    ): ChatUiModel.ChatDateHeaderItem? {
        val isCommentsChatRoom = mChatRoomSettings?.isNoticeCommentsChatRoom() == true
        var dateHeaderTopMargin: Int? = null

        currentChat?.iChatLocal?.time_create?.let { time_create ->
            val dateString = AppUtils.getDateHeaderText(mActivity, time_create)

            if (AppUtils.isEmptyString(dateString)) {
                return null
            }
            var shouldAddAHeaderOnTpOfCurrentChat = false
            // update our conditions to handle the unsynced chat first chat message
            if (currentChat.iChatLocal.sync_status == true) {
                shouldAddAHeaderOnTpOfCurrentChat =
                    (currentChat.iChatLocal.previous_iuid == null && previousChat == null)
            } else {
                shouldAddAHeaderOnTpOfCurrentChat = (previousChat == null)
            }
            if (shouldAddAHeaderOnTpOfCurrentChat) {
                // In comment rooms the first date header also gets a top margin
                if (isCommentsChatRoom) dateHeaderTopMargin = AppUtils.dpToPx(8, mActivity)

                return ChatUiModel.ChatDateHeaderItem(dateString!!, dateHeaderTopMargin, dateHeaderBottomMarginInPx)
            } else if (previousChat != null) {
                val previousDateString = previousChat.iChatLocal.time_create?.let { AppUtils.getDateHeaderText(mActivity, it) }
                // Headers compare the rendered day text, not raw times. A previous chat with no
                // time_create gives null, which always differs and adds a header.
                if (dateString != previousDateString) return ChatUiModel.ChatDateHeaderItem(dateString!!, dateHeaderTopMargin, dateHeaderBottomMarginInPx)
            }
        }
        return null
    }

    /**
     * Handle the visibilities of the [.mAttachment] input option field based on the limited chat flag received from [ChatRoomSettings]
     */
    private fun handleAttachmentOptionVisibility() {
        try {
            if (mIsLimitedChat) {
                mAttachment?.visibility = View.GONE
            } else {
                mAttachment?.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            ExceptionLogger.log(e, "isLimitedChat ", e.message)
        }
    }

    /**
     * Handle the visibilities of the [ChatFragment.mChatInputOptionsContainer] viewgroup based on [ChatRoomSettings]
     */
    private fun handleChatInputVisibility(
        shouldShowChatInputBoxinNotice: Boolean = true
    ) {
        try {
            // Null settings count as not permitted, so the input is hidden.
            if (mChatRoomSettings?.isPermittedToChat() != true) {
                mChatInputOptionsContainer?.visibility = View.GONE
            } else {
                mChatInputOptionsContainer?.visibility = View.VISIBLE
            }
            // Notice comment rooms follow the caller's choice
            if (mChatRoomSettings?.isNoticeCommentsChatRoom()!!) {
                // In notice comment rooms the caller's flag overrides the permission check, so
                // input can show even when chatting is not permitted.
                if (shouldShowChatInputBoxinNotice) mChatInputOptionsContainer?.visibility = View.VISIBLE
                else mChatInputOptionsContainer?.visibility = View.GONE
            }
        } catch (e: Exception) {
            AppLogger.logError(e.message.toString())
            e.printStackTrace()
        }
    }

    /**
     * Handle the visibilities of the limited chat info plank for this chat room using the flag [mIsLimitedChat]
     */
    private fun handleLimitedChatInfoPlankVisibility() {
        try {
            if (mIsLimitedChat) {
                // Handle whether or not to show/hide because of limited chat facility
                val count = IChatMessageManager.getCountOfMessagesSentBySelf(mChatRoomSettings?.sourceIuid!!)
                // Five or more self-sent messages lock the input. A null count is treated as under
                // the limit.
                if (count != null && count > 4) {
                    val spannedTerms = AppUtils.getHighlightedText(mActivity, BravaTix.appContext.getString(R.string.chat_with_friends_exceeded_to_join_free),
                        BravaTix.appContext.getString(R.string.learn_more), R.color.intouch_accent)

                    mLimitedChatInfoText?.setText(AppUtils.makeTextClickable(spannedTerms, BravaTix.appContext.getString(R.string.learn_more)))

                    mLimitedChatInfoPlank?.visibility = View.VISIBLE
                    mChatInputOptionsContainer?.visibility = View.GONE
                    DialogUtils.hideKeyboard(mActivity)
                } else {
                    // The default flag is true, so notice comment rooms show the input under the
                    // limit.
                    handleChatInputVisibility()
                    mLimitedChatInfoPlank?.visibility = View.GONE
                }
            } else {
                handleChatInputVisibility()
                mLimitedChatInfoPlank?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads the newest chats of this chat room from the server.
     */
    private fun loadLatestChatsFromServerAndJumpToLatest() {
        // These extras go to ChatResponseConsumer along with the source.
        val extras = HashMap<String, Any?>()
        // Without a source id nothing is requested and the loader is not shown.
        val sourceId = mChatRoomSettings?.sourceIuid ?: return
        extras["source_id"] = sourceId
        extras["load_type"] = IChatMessageManager.LOAD_NEWER
        extras["isChatReceivedAfterLastViewTime"] = false
        extras["lat_time_chat_drawn"] = ""
        newerChatRefreshContainer?.visibility = View.VISIBLE

        val chatSource = ChatSource(extras["source_id"] as String)
        val settings = extras["chat_room"] as ChatRoomSettings?
        val requestTime = AppUtils.getCurrentTimeMillis()
        val requestSourceId = extras["source_id"] as String?
        val lastMessageTime = IChatMessageManager.getLastIChatMessageForSource(settings?.sourceIuid)
            ?.timeCreated?.toString() ?: ""
        val loadType = (extras["load_type"] as? String) ?: IChatMessageManager.LOAD_NEWER
        // The request runs on subscribeScheduler, and the consumer receives the result on
        // observeScheduler.
        ChatApi.client.getIChatMessages(requestSourceId, null, requestTime.toString(), lastMessageTime, loadType, false, null)
            .subscribeOn(AppSchedulers.subscribeScheduler)
            .observeOn(AppSchedulers.observeScheduler)
            .subscribe(ChatResponseConsumer(chatSource, extras, 1))
    }
}
