package com.bravatix.chat.chatfragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenvarix.BaseViewHolder
import com.fenvarix.PlankFactory
import com.facebook.shimmer.ShimmerFrameLayout
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.fragments.BaseFragment
import com.bravatix.models.EmptyViewModel
import com.bravatix.nextgencontactdetailsview.models.IViewer
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import dialog.DialogUtils
import app.videocompression.ErrorLogger

/**
 * Fragment showing one chat room as a paged list. Empty, loading and error states are shown
 * through mErrorView planks when the room holds no chats.
 */
class ChatFragment: BaseFragment(), OnMissingOldChatListener {

    /**
     * Set once the first refresh settles. It keeps the stack-from-end choice and the initial
     * scroll from running again on later loads.
     */
    private var mIsChatStackFromEndInitialized: Boolean = false

    private var olderChatRefreshContainer: ShimmerFrameLayout? = null
    private var newerChatRefreshContainer: ShimmerFrameLayout? = null

    private var mCommentsRecyclerView: RecyclerView?= null
    var mCommentEdittext: CommitEditText? = null
    private var mPostHideListener: OnPostHideListener?= null
    private var mAdapter: ChatPagingAdapter? = null
    private var mLayoutManager: LinearLayoutManager? = null


    private var mFocusOnPost: Boolean = false
    private var mShowKeyboardOnFocus: Boolean = false
    private var mErrorView: BaseViewHolder? = null

    private var mJumpToLatestChatFab = false
    private var mJumpToLatestChat = false
    private var isScrollingForLatestChat = false
    /**
     * Negative means nothing counted yet. The first new message sets it to 1, not 0.
     */
    private var mNewerMessagesUnreadCount = -1
    var mChatRoomSettings: ChatRoomSettings?= null
    private var mNotice: Notice? = null

    interface OnPostHideListener {
        fun hidePost()
    }

    private fun onDataLoadingFailed(fromServer: Boolean, emptyViewModel: EmptyViewModel?) {
        // Views are changed here, so the work is posted to the UI thread. isAdded is checked
        // inside because the fragment may detach before the block runs.
        mActivity.runOnUiThread {


            if (isAdded) {
                isScrollingForLatestChat = false

                newerChatRefreshContainer?.visibility = View.GONE
                olderChatRefreshContainer?.visibility = View.GONE

                val chatCount =
                    IChatMessageManager.getCount(mChatRoomSettings?.sourceIuid)
                // A null count leaves the current view untouched. Only an exact 0 swaps in a
                // plank.
                if (chatCount != null && chatCount == 0) {
                    if (fromServer) { // load from server
                        // Without an empty model, a server failure shows nothing new and the
                        // previous view stays.
                        if (emptyViewModel != null) {
                            mErrorView = PlankFactory.getInstance().createPlankWithListener(50, requireContext(), null)
                            emptyViewModel.let {
                                mErrorView!!.fillData(mChatRoomSettings, it)
                            }
                            showCurrentView()
                        }
                    } else { //load from local cached
                        mErrorView = PlankFactory.getInstance().createPlankWithListener(
                            27,
                            requireContext(),
                            null
                        )
                        showCurrentView()
                    }
                }
            }
        }
    }

    private fun onDataLoadingStarted() {
        mActivity.runOnUiThread {
            if (isAdded) {
                val chatCount =
                    IChatMessageManager.getCount(mChatRoomSettings?.sourceIuid)
                if (chatCount != null && chatCount == 0) {
                    mErrorView =
                        PlankFactory.getInstance().createPlankWithListener(
                            27,
                            requireContext(),
                            null
                        )
                    showCurrentView()
                } else {
                    refreshRecyclerView(ScrollEvent.SCROLL_TO_BOTTOM)
                }
            }
        }
    }

    private fun onNotifyDataSetChange() {
        // Refresh failures are logged and not thrown to callers.
        try {
            mAdapter?.refresh()
        } catch (e: Exception) {
            AppLogger.e(e.message)
        }

    }

    private fun onDataLoadingCompletedLatestChat(
        hasError: Boolean?,
        isChatRefreshed: Boolean?,
        isChatDeleted: Boolean?
    ) {
        if (isAdded) {
            val chatCount = IChatMessageManager.getCount(mChatRoomSettings?.sourceIuid)
            if (chatCount != null && chatCount == 0) {
                if (hasError == true) {
                    mErrorView =
                        PlankFactory.getInstance().createPlankWithListener(50, requireContext(), null)
                    getEmptyViewModel()?.let {
                        mErrorView?.fillData(mChatRoomSettings, it)
                    }
                } else {
                    mErrorView = PlankFactory.getInstance().createPlankWithListener(
                        27,
                        requireContext(),
                        null
                    )
                }
                showCurrentView()
            } else if (isChatRefreshed == true) {
                mJumpToLatestChatFab = true
                refresh()
                isScrollingForLatestChat = false
            } else if (isChatDeleted == true) {
                refresh()
            }
        }
    }

    private fun onIChatMessageUpdatedFromMqtt() {
        refresh()
    }

    private fun onNewIChatMessageReceivedFromMqttSocket(sendPush: Boolean) {
        if (!isAdded) {
            return
        }

        try {
            // Checks the last adapter position. With 10 items, position 9 must be visible for the
            // user to count as at the end.
            val isCommentAdapterAtEnd = AppUtils.isItemVisible(
                mLayoutManager,
                mAdapter?.itemCount!! - 1
            )

            // Count the new chat as unread while the latest chat is out of view.
            if (!isCommentAdapterAtEnd) {
                if (!sendPush) {
                    try {
                        if (mNewerMessagesUnreadCount < 0) {
                            mNewerMessagesUnreadCount = 1
                        } else {
                            ++mNewerMessagesUnreadCount
                        }
                        try {
                            handleFabBehaviour(true)
                            updateNewCommentsCountOnFAB()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            val lastViewTime = mAdapter?.mLastViewTime
            //Last view time jump to latest chat.
            if (lastViewTime != null && lastViewTime < Long.MAX_VALUE && lastViewTime == mAdapter?.mLastViewTimeToBeSaved) {
                mAdapter?.mLastViewTime = Long.MAX_VALUE
            }

            // Visible at itemCount or itemCount - 1 means the user sits at the bottom, so the list
            // follows the new chat after refresh.
            if (AppUtils.isItemVisible(
                    mLayoutManager,
                    mAdapter?.itemCount
                )
            ) {
                mJumpToLatestChat = true
            } else if (AppUtils.isItemVisible(
                    mLayoutManager,
                    mAdapter?.itemCount!! - 1
                )
            ) {
                mJumpToLatestChat = true
            }
            // Always enable chat view.
            enableChatView()

            mAdapter?.refresh()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        fun onViewCreatedKeyboardContent(fragment: ChatFragment, inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?) {
            try {
                // Upload the media selected from the keyboard
                val file = AppUtils.getFileFromUri(
                            fragment.mActivity,
                        inputContentInfo.contentUri
                ).toString()
                // Any failure in reading the URI or uploading is logged, and no chat is sent.
                fragment.uploadFileFromKeyboard(file)
            } catch (e: Exception) {
                AppLogger.e("Error while uploading media from keyboard, error: ${e.message}")
            }
        }

        fun onViewCreatedSendClick(fragment: ChatFragment, view: View) {
            try {
                fragment.mAnalytics.sendEvent("chatroom", "click_add_chat", null, null)

                val comment = fragment.mCommentEdittext?.text.toString().trim()
                if (!AppUtils.isEmptyString(comment)) {
                    fragment.setLastViewTimeToMax()
                    fragment.sendChat(comment, emptyList(), true)
                }
            } catch (e: Exception) {
                ErrorLogger.logException(e, "Chat: Exception while sending chat(2): ")
            }
        }

        fun onViewCreatedFabClick(fragment: ChatFragment, view: View?)
        {
            fragment.mPostHideListener?.hidePost()
            fragment.mAnalytics.sendEvent("chatroom", "click_fab", null, null)
            fragment.refreshRecyclerView(ScrollEvent.SCROLL_TO_LATEST_CHATS,true)
        }

        fun onViewCreatedFocusChange(fragment: ChatFragment, v: View, hasFocus: Boolean) {
            if (hasFocus) {
                fragment.mPostHideListener?.hidePost()
                // One-shot flag, cleared before posting so the keyboard opens on the first focus
                // only. The 200 ms delay lets focus settle first.
                if (fragment.mShowKeyboardOnFocus) {
                    fragment.mShowKeyboardOnFocus = false
                    v.postDelayed({ fragment.showKeyboard() }, 200)
                }
            }
        }

        fun onViewCreatedHidePost(fragment: ChatFragment, view: View) {
            fragment.mPostHideListener?.hidePost()
        }

        fun onViewCreatedSetSelection(fragment: ChatFragment, comment: String) { //so caret goes to the end
            // Any selection failure is ignored, so the caret simply stays where it is.
            try { fragment.mCommentEdittext?.setSelection(comment.length) } catch (ex: Exception) {}
        }

        fun onViewCreatedLoadStates(fragment: ChatFragment, startTime : Long, loadStates: CombinedLoadStates) {
            // Error counts as settled too, so layout setup still happens once when the first load
            // fails.
            if ((loadStates.refresh is LoadState.NotLoading || loadStates.refresh is LoadState.Error) && fragment.mIsChatStackFromEndInitialized.not()) {

                val diffInTime = System.currentTimeMillis() - startTime
                AppLogger.d("onViewCreated: initial data loaded after $diffInTime ms of onViewCreated")

                val chatItemCount = fragment.mAdapter?.getChatItemCount() ?: 0

                // With a notice shown, the list never stacks from the end.
                if(fragment.mNotice != null) {
                    fragment.mLayoutManager?.setStackFromEnd(false)
                }
                else{
                    // Stack from the end only for chats of 7 or more items without a last view time
                    if(fragment.mAdapter?.mLastViewTime == null && chatItemCount >= 7) {
                        fragment.mLayoutManager?.setStackFromEnd(true)
                    }
                    else
                        fragment.mLayoutManager?.setStackFromEnd(false)
                }

                val iChatMessageFindStartTime = System.currentTimeMillis()

                // Null when no last-read message is found; then no initial scroll happens.
                val indexToScroll = IChatMessageManager.getDbIdOfLastReadIChatMessage(fragment.mChatRoomSettings?.sourceIuid, fragment.mAdapter?.mLastViewTime)
                val lastViewTime = fragment.mAdapter?.mLastViewTime

                val iChatMessageFindEndTime = System.currentTimeMillis()
                AppLogger.d("InitialChatScrolling, Index to scroll: $indexToScroll, last view time: $lastViewTime in ${iChatMessageFindEndTime - iChatMessageFindStartTime} ms")

                val isNoticeNotEmpty = fragment.mNotice != null
                val isFocusOnPost = fragment.mFocusOnPost
                if(indexToScroll != null) {

                    if(isNoticeNotEmpty) {
                        if(isFocusOnPost.not()) {
                            // With a notice and post focus requested, the scroll is skipped.
                            fragment.mCommentsRecyclerView?.post {
                                // Posted so the RecyclerView has been laid out and bottom holds a
                                // real value. Using bottom as the offset pushes the target item
                                // toward the lower edge.
                                var offset = 0
                                fragment.mCommentsRecyclerView?.let { offset = it.bottom }
                                fragment.mLayoutManager?.scrollToPositionWithOffset(indexToScroll.toInt(), offset)
                            }
                        }
                    } else {
                        fragment.mCommentsRecyclerView?.post {
                            var offset = 0
                            fragment.mCommentsRecyclerView?.let { offset = it.bottom }
                            fragment.mLayoutManager?.scrollToPositionWithOffset(indexToScroll.toInt(), offset)
                        }
                    }
                }
                // Set even when no scroll ran, so this block runs once per fragment.
                fragment.mIsChatStackFromEndInitialized = true
            }
        }

        @JvmStatic
        fun onViewCreatedPagerTouch(view: View?, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_MOVE) {
                // Find the enclosing ViewPager2 and give it back its swipe input
                var current: View? = view
                while (current != null && current !is ViewPager2) {
                    current = current.parent as? View
                }
                (current as? ViewPager2)?.isUserInputEnabled = true
            }
            // Returns false so the touched view still gets the event.
            return false
        }

        fun onViewCreatedCommentsTouch(fragment: ChatFragment, v: View?, event: MotionEvent): Boolean {
            // Only ACTION_DOWN hides the post, so each gesture hides it once. Returning false
            // leaves scrolling to the list.
            if (event.action == MotionEvent.ACTION_DOWN) fragment.mPostHideListener?.hidePost()
            return false
        }

        fun onViewCreatedViewerOne( fragment: ChatFragment, viewer: IViewer) {
            AppLogger.d("DocumentPermissionLogs Iviewer is received in chatfragment(1), abbr: ${viewer.role?.abbr} for ${viewer.user?.iid}")
            fragment.updateIViewer(viewer)
        }

        fun onViewCreatedViewerTwo(fragment: ChatFragment, viewer: IViewer) {
            AppLogger.d("DocumentPermissionLogs Iviewer is received in chatfragment(2), abbr: ${viewer.role?.abbr} for ${viewer.user?.iid}")
            fragment.updateIViewer(viewer)
        }

        fun onViewCreatedAttachmentClick(fragment: ChatFragment, v: View?) {
            fragment.mPostHideListener?.hidePost()
            AppUtils.hideKeyboard(v)
            fragment.mAnalytics.sendEvent("chatroom", "click_add_attachment", null, null)
            DialogUtils.showAttachmentPopup(fragment.mActivity)
            fragment.popupToShowAttachmentOptions()
        }

        fun onViewCreatedAudioClick(fragment: ChatFragment, v: View) {
            fragment.mPostHideListener?.hidePost()
            AppUtils.hideKeyboard(v)
            // With permissions granted, recording starts at once. Otherwise 205 tags the request
            // for the permission result callback.
            if(AppUtils2.hasPermissions(fragment.mActivity, AppUtils2.audioPermissions))
                fragment.startAudioRecording()
            else
                fragment.requestPermissions(AppUtils2.audioPermissions, 205)
        }

        /**
         * Dismisses first, then opens the app settings screen so the user can grant the permission
         * there.
         */
        fun onRequestPermissionsResultPositive(fragment: ChatFragment, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            AppUtils.openAppSettings(fragment.activity)
        }

        fun onRequestPermissionsResultNegative(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

}
