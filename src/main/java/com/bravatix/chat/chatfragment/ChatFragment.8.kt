package com.bravatix.chat.chatfragment

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attachments.AttachmentPickerSheet
import chatloader.ChatDataLoadEvent
import chatloader.ChatEventBus
import app.chat.observers.ChatMessageLoader
import com.fenvarix.BaseViewHolder
import com.fenvarix.PlankFactory
import com.facebook.shimmer.ShimmerFrameLayout
import com.bravatix.cardfragments.notice.SingleNoticeActivity
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.chat.helperclasses.ChatRoomDraftsHelper
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.fragments.BaseFragment
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.nextgencontactdetailsview.models.IViewer
import com.bravatix.repository.AppDatabaseV2
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.DatabaseInitializer
import app.feed.query.ChatDao
import io.intouch.chat.R
import kotlinx.coroutines.launch

class ChatFragment : BaseFragment(), OnMissingOldChatListener {

    var mChatRoomSettings: ChatRoomSettings? = null
    private var mChatInputOptionsContainer: View? = null
    private var mLimitedChatInfoPlank: View? = null
    private var mLimitedChatInfoText: TextView? = null
    private var mChatDao: ChatDao? = null
    private var mCurrentStateViewContainer: LinearLayout? = null
    private var mIViewer: IViewer? = null
    private var mDateHeaderTextView: TextView? = null
    var mNoticeViewVisibilityListener: NoticeViewVisibilityListener? = null
    private var mFocusOnPost: Boolean = false
    private var olderChatRefreshContainer: ShimmerFrameLayout? = null
    internal var mJumpToRepliedChatWithIuid: String? = null
    private var newerChatRefreshContainer: ShimmerFrameLayout? = null
    private var mSocketConnectionIndicator: View? = null
    private var mErrorView: BaseViewHolder? = null
    private var isChatReceivedAfterLastViewTime: Boolean = false
    var mReplyContainer: LinearLayout? = null
    var mNotice: Notice? = null
        private set

    var mCommentsRecyclerView: RecyclerView? = null
        private set
    private var mMicAndPostNoticeViewFlipper: ViewFlipper? = null
    private var mAttachment: ImageView? = null
    private var mMic: View? = null
    var mCommentEdittext: CommitEditText? = null
    private var mPostComment: ImageView? = null
    private var mGoToLatestFab: View? = null
    var mLayoutManager: LinearLayoutManager? = null
        private set
    private var mJumpToLatestChatFab: Boolean = false

    private var mNewerMessagesUnreadCount = -1
    private var mFabUnreadCountBadge: TextView? = null

    var mAdapter: ChatPagingAdapter? = null
        private set

    private var mJumpToLatestChat = false

    private var mMCI = ""

    fun interface NoticeViewVisibilityListener {
        fun onVisibilityChanged(isVisible: Boolean)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val startTime = System.currentTimeMillis()
        DatabaseInitializer.disableLayoutTransitions(view)

        var isInitialSubmitDataCalled = false

        mChatDao = AppDatabaseV2.getOrCreateAppDatabase(requireContext()).getRecentDao()

        // After a restore the fragment manager recreates the picker sheet without its listener, so
        // the listener is attached again here.
        savedInstanceState?.let { sis ->
            val aSheet: AttachmentPickerSheet? = childFragmentManager.findFragmentByTag("bottom_picker") as? AttachmentPickerSheet
            aSheet?.attachmentListener = mOnAttachmentListener
        }

        observeDocuments()

        // The host activity depends on mNotice: NextGenContactDetailsView without a notice,
        // SingleNoticeActivity with one. A wrong host throws, and the exception is only logged,
        // which leaves mIViewer unset.
        try {
            if (mNotice == null) {
                (requireActivity() as NextGenContactDetailsView).mViewModel
                        .mViewerLD.observe(viewLifecycleOwner) { viewer ->
                    mIViewer = viewer
                }
            } else {
                (requireActivity() as SingleNoticeActivity).mViewModel
                        .mViewerLD.observe(viewLifecycleOwner) { viewer ->
                    mIViewer = viewer
                }
            }
        } catch (e: Exception) {
            AppLogger.d("DocumentPermissionLogs Error: ${e.message}")
        }

        mDateHeaderTextView = view.findViewById(R.id.date_header)

        mMicAndPostNoticeViewFlipper = view.findViewById(R.id.flip_mic_post_notice)
        mAttachment = view.findViewById(R.id.attachment)
        mReplyContainer = view.findViewById(R.id.reply_container)
        mAttachment?.setOnClickListener { doAttachment() }

        mMic = view.findViewById(R.id.mic)
        mMic?.setOnClickListener { mCommentEdittext?.requestFocus() }

        mCommentEdittext = view.findViewById(R.id.comment_edittext)
        val listener = object : KeyboardInputCallbackListener {
            override fun onCommitContent(inputContentInfo: InputContentInfoCompat?, flags: Int, opts: Bundle?, contentMimeTypes: Array<String>?): Boolean {
                if (AppUtils.isAPL(Build.VERSION_CODES.N_MR1)) {
                    // The content is embedded only when AppUtils.isAPL passes for N_MR1.
                    mViewModel.embedSelectedMediaUri(activity, inputContentInfo?.linkUri)
                }
                // Returning true reports the committed content as handled, even when it was not
                // embedded.
                return true
            }

        }
        mCommentEdittext!!.setKeyBoardInputCallbackListener(listener)
        mCommentEdittext?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                try {
                    // Non-empty text shows flipper child 1, and empty text shows child 0. Null
                    // text changes only the send icon and leaves the flipper as it is.
                    if (charSequence != null) {
                        if (charSequence.toString().isNotEmpty()) {
                            mMicAndPostNoticeViewFlipper?.displayedChild = 1
                            mPostComment?.setImageResource(io.intouch.chat.R.drawable.ic_send_accent_24dp)
                        } else {
                            mMicAndPostNoticeViewFlipper?.displayedChild = 0
                            mPostComment?.setImageResource(io.intouch.chat.R.drawable.ic_send_disabled_grey_24dp)
                        }
                    } else {
                        mPostComment?.setImageResource(io.intouch.chat.R.drawable.ic_send_disabled_grey_24dp)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
        // mPostComment is assigned after the watcher is added, so the watcher's icon updates do
        // nothing until this point.
        mMicAndPostNoticeViewFlipper?.displayedChild = 0
        mPostComment = view.findViewById(R.id.post_comment)
        mPostComment?.setOnClickListener { doCommitComment() }
        mFabUnreadCountBadge = view.findViewById(R.id.chat_fab_new_item_unread_count_badge)
        mGoToLatestFab = view.findViewById(R.id.chat_fab_chats)
        mGoToLatestFab?.setOnClickListener {
            mJumpToLatestChatFab = true
            scrollToLatestChat()
        }

        mCurrentStateViewContainer = view.findViewById(R.id.current_state_container)
        mCommentsRecyclerView = view.findViewById(R.id.comments_recyclerview)

        mCommentEdittext?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // Without doc permissions, the keyboard is hidden right after the field takes
                // focus, so the user cannot type.
                if (!hasDocPermissions()) {
                    AppUtils.hideSoftKeyboard(requireActivity() as Activity)
                }
            }
            handleFabBehaviour(false)
        }
        mCommentEdittext?.setOnClickListener {
            if (!hasDocPermissions()) {
                AppUtils.hideSoftKeyboard(this.requireActivity())
            }
        }

        handleFabBehaviour(false)

        mChatInputOptionsContainer = view.findViewById(R.id.chat_input_options)
        mLimitedChatInfoPlank = view.findViewById(R.id.limited_chat_info_plank)
        mLimitedChatInfoText = view.findViewById(R.id.limited_chat_info_text)

        olderChatRefreshContainer = view.findViewById(R.id.older_chat_refresh_container)

        newerChatRefreshContainer = view.findViewById(R.id.newer_chat_refresh_container)

        mSocketConnectionIndicator = view.findViewById(R.id.socket_connection_indicator)
        setSocketConnectionStatusIfInternalUser()


        if (mCommentEdittext != null) {
            if (arguments != null && requireArguments().containsKey("ChatFragment:open_keyboard_on_start")) {
                // The keyboard opens only when the argument is true and mFocusOnPost is not set.
                if (requireArguments().getBoolean("ChatFragment:open_keyboard_on_start") && !mFocusOnPost) {
                    AppUtils.showSoftKeyboard(mActivity, mCommentEdittext)
                }
            }
        }

        if (mChatRoomSettings != null) {
            try {
                mChatRoomSettings?.sourceIuid?.let { sourceIuid ->
                    ChatRoomDraftsHelper.getDraftedMsgIfAny(sourceIuid, true)?.let {
                        // Blank drafts are ignored. The cursor is moved in a posted runnable so it
                        // lands at the end of the restored text. Any failure while restoring is
                        // swallowed.
                        if (!it.isBlank()) {
                            mCommentEdittext?.setText(it)
                            mCommentEdittext?.post(Runnable {
                                mCommentEdittext?.setSelection(it.length)
                            })
                        }
                    }
                }
            } catch (e: Exception) {
            }

            setInputTextHint(false)

            handleAttachmentOptionVisibility()

            handleLimitedChatInfoPlankVisibility()

            handleChatInputVisibility()


            // The layout is reversed, so adapter position 0 is drawn at the bottom. Every
            // scrollToPosition(0) below targets that bottom end.
            mLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, true)
            mAdapter = ChatPagingAdapter(this, mActivity, mChatRoomSettings!!, mMCI, this, mIViewer, (mNotice != null))

            viewLifecycleOwner.lifecycleScope.launch {
                // This is launched in the view's scope, so it is cancelled when the view is
                // destroyed. It repeats on the fragment's own lifecycle, so the observer restarts
                // each time the fragment re-enters CREATED while the view exists.
                this@ChatFragment.repeatOnLifecycle(Lifecycle.State.CREATED) {
                    observeChatWhileCreated(this@ChatFragment, isInitialSubmitDataCalled, startTime)
                }
            }

            // Every refresh that settles to NotLoading shows the current view again, not only the
            // first one.
            mAdapter?.addLoadStateListener { loadStates ->
                if (loadStates.refresh is LoadState.NotLoading) {
                    showCurrentView()
                    AppLogger.d("Chat load state refreshed, took ${System.currentTimeMillis() - startTime}ms")
                }
            }

            // The layout manager is set before the adapter, so the reversed layout applies from
            // the first bind.
            mCommentsRecyclerView?.layoutManager = mLayoutManager
            mCommentsRecyclerView?.setHasFixedSize(true)
            mCommentsRecyclerView?.adapter = mAdapter

            mAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(position: Int, itemCount: Int) {
                    val count = this@ChatFragment.mAdapter?.itemCount
                    // An insertion at position 0 is a new bottom item. The pending jump is done at
                    // most once, then the flag is cleared.
                    if (position == 0 && mJumpToLatestChat) {
                        if (AppUtils.isPositionVisible(mLayoutManager, mAdapter?.itemCount) ||
                                AppUtils.isPositionVisible(mLayoutManager, mAdapter!!.itemCount - 1)) {
                            mCommentsRecyclerView?.scrollToPosition(0)
                        } else {
                            mCommentsRecyclerView?.betterSmoothScrollToPosition(0)
                        }
                        mJumpToLatestChat = false
                    }

                    // The FAB flag is cleared on the first insertion of any kind. It scrolls only
                    // if that insertion is at position 0.
                    if (mJumpToLatestChatFab) {
                        mJumpToLatestChatFab = false
                        if (position == 0) {
                            // In notice mode with mFocusOnPost set, the current position is kept
                            // instead of following the new item.
                            if (mNotice != null && mFocusOnPost) {
                                //do not scroll to newly inserted position
                            } else {
                                mCommentsRecyclerView?.smoothScrollToPosition(0)
                            }
                        }
                    }

                    // The replied-chat jump is retried once after an insertion, then dropped
                    // whether or not it succeeded.
                    if (mJumpToRepliedChatWithIuid != null) {
                        AppLogger.d("moveToRepliedChat onItemRangeInserted, position: $position, itemCount: $itemCount, total adapter item count: ${mAdapter?.itemCount}")
                        moveToRepliedChat(mJumpToRepliedChatWithIuid!!, false)
                        mJumpToRepliedChatWithIuid = null
                    }
                }
            })

            updateDateHeader()

            // Request newer chats and report the local loading state
            mChatRoomSettings?.let { chatRoomSettings ->
                val params = HashMap<String, Any?>()
                params["chat_room"] = chatRoomSettings
                params["isChatReceivedAfterLastViewTime"] = isChatReceivedAfterLastViewTime
                params["lat_time_chat_drawn"] = getLatestChatTimeDrawn()
                val settings = params["chat_room"] as ChatRoomSettings?
                settings?.sourceIuid?.let { sourceIuid ->
                    val event = ChatDataLoadEvent(sourceIuid)
                    params["source_id"] = sourceIuid
                    event.data["event"] = "onDataLoadingStarted"
                    event.data["from_server"] = false
                    ChatEventBus.post(event)
                    event.data.clear()
                    val count = IChatMessageManager.getCount(sourceIuid)
                    // A null count or any non-zero count is reported as onDataLoadingFailed with
                    // refresh_chat set. Only a count of exactly 0 is reported as completed.
                    if (count == null || count != 0) {
                        event.data["event"] = "onDataLoadingFailed"
                        event.data["from_server"] = false
                        event.data["refresh_chat"] = true
                        ChatEventBus.post(event)
                        event.data.clear()
                    } else {
                        event.data["event"] = "onDataLoadingCompleted"
                        event.data["from_server"] = false
                        ChatEventBus.post(event)
                        event.data.clear()
                    }
                    params["load_type"] = IChatMessageManager.LOAD_NEWER
                    ChatMessageLoader.loadChatMessages(params)
                }
                newerChatRefreshContainer?.visibility = View.VISIBLE
            }


            sendPreFilledData()

        } else {
            // Without room settings, no adapter or loading is set up, and only the error plank is
            // shown.
            mErrorView = PlankFactory.getInstance().createPlankWithListener(50, requireContext(), null)

            getEmptyViewModel()?.let {
                // Show empty view
                mErrorView?.fillData(mChatRoomSettings, it)
            }

            showCurrentView()
        }

        registerEventBus()

        // Returning false leaves touch handling to the RecyclerView, so scrolling still works.
        mCommentsRecyclerView?.setOnTouchListener { _, _ -> false }

        view.findViewById<ScrollView>(R.id.info_scrollview)?.setOnTouchListener { _, _ ->
            AppUtils.hideSoftKeyboard(requireActivity())
            // Returning false keeps the scroll view scrollable after the keyboard is hidden.
            false
        }

        if (mNotice != null) {
            try {
                // This cast holds only when the header's parent is a FrameLayout. Otherwise the
                // 4dp top margin is skipped silently.
                val params = mDateHeaderTextView?.layoutParams as FrameLayout.LayoutParams
                params.setMargins(0, AppUtils.dpToPx(4, mActivity), 0, 0)
                mDateHeaderTextView?.layoutParams = params
            } catch (e: Exception) { }
        }

        mCommentsRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                updateDateHeader()

                // The FAB state follows scroll direction. A dy of 0 leaves it unchanged.
                if (dy > 0) {
                    handleFabBehaviour(true)
                } else if (dy < 0) {
                    handleFabBehaviour(false)
                }

                if (AppUtils.isPositionVisible(mLayoutManager, mAdapter?.itemCount)) {
                    handleFabBehaviour(false)
                    // -1 is the reset value for the unread badge. It is written whenever
                    // isPositionVisible reports itemCount as visible.
                    mNewerMessagesUnreadCount = -1
                    updateNewCommentsCountOnFAB()
                }

                if (AppUtils.isPositionVisible(mLayoutManager, mAdapter!!.itemCount - 1)) {
                    handleFabBehaviour(false)
                }

                mNoticeViewVisibilityListener?.onVisibilityChanged(AppUtils.isNoticeViewVisible(mLayoutManager, mAdapter?.itemCount ?: 0))


                loadMoreIfEligible()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When scrolling settles, the FAB is recomputed from what is visible, because
                // onScrolled alone may have left it in a direction-based state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (AppUtils.isPositionVisible(mLayoutManager, mAdapter?.itemCount)) {
                        handleFabBehaviour(false)
                        mNewerMessagesUnreadCount = -1
                        updateNewCommentsCountOnFAB()
                    } else if (AppUtils.isPositionVisible(mLayoutManager, mAdapter!!.itemCount - 1)) {
                        handleFabBehaviour(false)
                    } else {
                        handleFabBehaviour(true)
                    }
                }
            }

        })
    }

}
