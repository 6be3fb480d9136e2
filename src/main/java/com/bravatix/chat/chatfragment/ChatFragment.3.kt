package com.bravatix.chat.chatfragment

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.RoomSQLiteQuery
import app.network.ApiClientManager
import app.chat.observers.ChatMessageLoader
import com.fenvarix.BaseViewHolder
import com.fenvarix.PlankFactory
import com.facebook.shimmer.ShimmerFrameLayout
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.manager.LastChatReadTimeDbManager
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.chat.models.IChatMessage
import com.bravatix.fragments.BaseFragment
import com.bravatix.models.Document
import com.bravatix.models.DocumentDb
import com.bravatix.nextgencontactdetailsview.models.IViewer
import com.bravatix.repository.AppDatabaseV2
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import app.feed.query.DatabaseProvider
import app.feed.query.DocumentDao
import app.feed.query.DocumentDaoImpl
import database.DocumentListQuery
import kotlinx.coroutines.launch
import schedulers.RxSchedulers
import upload.DocumentUploadListener

// This section of ChatFragment covers loading missing, older and newer chat messages,
// scrolling the chat list, handling document upload progress and showing the empty or
// error views. Members used here but declared in other sections of the class:
//   val emptyViewModel: EmptyViewModel?
//   val latestChatTimeDrawn: Long?
//   val mDocumentDao: DocumentDao
//   fun showCurrentView()
//   fun refresh()
//   companion fun onViewCreatedClickAction(fragment: ChatFragment, view: View)
//   companion fun refreshAfterViewCreated(fragment: ChatFragment)
//   companion fun onViewerUpdated(fragment: ChatFragment, viewer: IViewer)
class ChatFragment : BaseFragment(), OnMissingOldChatListener {

    companion object {
        // Map of document_iuid to the list of registered listeners.
        private val documentUploadWorkerListeners = HashMap<String, MutableList<DocumentUploadListener>>()


        @JvmStatic
        fun invokeOnViewCreatedCallback(fragment: ChatFragment) {
            refreshAfterViewCreated(fragment)
        }

        @JvmStatic
        fun handleViewCreatedClick(fragment: ChatFragment, v: View) {
            onViewCreatedClickAction(fragment, v)
        }

        @JvmStatic
        fun handleViewerUpdate(fragment: ChatFragment, viewer: IViewer?) {
            onViewerUpdated(fragment, viewer)

        }


        /**
         * Loads newer chats when the last item is visible and older chats when the
         * first item is visible, unless such a load is running or the end was reached.
         */
        private fun loadMoreIfEligibleChecks(fragment: ChatFragment) {
            // This runs later via runOnUiThread, so the fragment may have been detached by then.
            if (!fragment.isAdded) return // Activity is not attached.
            val mLayoutManager = fragment.mLayoutManager
            val mAdapter = fragment.mAdapter
            // The item count is passed as the last position. A null adapter throws here.
            val lastItemPosition = mAdapter!!.itemCount
            /*
             * Check if User has reached the last item
             */if (AppUtils.isLastItemVisible(mLayoutManager, lastItemPosition)) {
                // Make a check for loading latest chats.
                if (!fragment.mIsLoadingNewCommentsApiInProgress) {
                    if (!fragment.mIsNewestCommentReceived) {
                        fragment.loadNewerChats()
                    }
                }
            }

            /*
             * Check if User has reached the first item
             */if (AppUtils.isFirstItemVisible(fragment.mLayoutManager, fragment.mAdapter!!.itemCount)) {
                // Make a check for loading older chats.
                if (!fragment.mIsLoadingOldCommentsApiInProgress) {
                    // Older loading stops if either this fragment or the message manager has
                    // recorded that the oldest message for this source was received.
                    if (!fragment.mIsOldestCommentReceived && !IChatMessageManager.isOldestIChatMessageReceived(fragment.mChatRoomSettings?.sourceIuid)) {
                        fragment.loadOlderChats()
                    }
                }
            }
        }

        private fun createDocumentDao(): DocumentDao {
            return DatabaseProvider.getAppDatabase().folderDao()
        }

        private fun createInputMethodManager(fragment: ChatFragment): InputMethodManager {
            // requireContext throws IllegalStateException when the fragment is not attached.
            return fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        }

        private fun processDocumentUpdates(documentDbs: List<DocumentDb>?) {
            // The list must not be null; a null list throws here.
            for (doc in documentDbs!!) {
                val status: String? = doc.upload_status
                // Documents with no upload status carry nothing to report and are skipped.
                if (status == null) continue
                val workerListeners: List<Any?>?
                when (status) {
                    "uploading", "upload_pending" -> {
                        workerListeners = documentUploadWorkerListeners[doc.iuid]
                        if (workerListeners != null && !AppUtils.isListEmpty(workerListeners)) {
                            for (workerListener in workerListeners) {
                                // Entries that are not DocumentUploadListener are skipped rather
                                // than failing the whole loop.
                                val documentUploadListener = workerListener as? DocumentUploadListener
                                // A single progress value is reported, combining compression and
                                // upload progress for documents that support compression.
                                documentUploadListener?.onUploadProgress(Document.getCompressAndUpdateProgress(doc.compress_progress, doc.upload_progress, doc.compress_type, doc.supportsCompression()))
                            }
                        }
                    }

                    "upload_failed" -> {
                        workerListeners = documentUploadWorkerListeners[doc.iuid]
                        if (workerListeners != null && !AppUtils.isListEmpty(workerListeners)) {
                            for (workerListener in workerListeners) {
                                val documentUploadListener = workerListener as? DocumentUploadListener
                                documentUploadListener?.onUploadFailed()
                            }
                        }
                    }

                    "upload_success" -> {
                        workerListeners = documentUploadWorkerListeners[doc.iuid]
                        if (workerListeners != null && !AppUtils.isListEmpty(workerListeners)) {
                            for (workerListener in workerListeners) {
                                val documentUploadListener = workerListener as? DocumentUploadListener
                                documentUploadListener?.onUploadSuccess(doc.toDocument())
                            }
                        }
                    }

                    else -> {}
                }
            }
        }

        private fun onDataLoadingCompletedAction(fragment: ChatFragment, fromServer: Boolean?, scrollToPosition: Boolean?, refreshChat: Boolean?) {
            // Runs later on the main thread, so the fragment may no longer be attached.
            if (!fragment.isAdded) return // Activity is not attached.

            // If the count is zero, show the 'start new chat' empty screen.
            val count = IChatMessageManager.getCount(fragment.mChatRoomSettings?.sourceIuid)
            // A null count is not treated as empty; only an explicit zero shows the empty view.
            val isNoChatAvailable = (count != null && count == 0)

            if (!isNoChatAvailable) {
                if (scrollToPosition == true) {
                    fragment.refresh()
                    // Posting makes the scroll run after the current main-thread work, including
                    // what refresh() queued.
                    fragment.mCommentsRecyclerView?.post { onDataLoadingCompletedScroll(fragment) }
                } else if (refreshChat == true) {
                    fragment.refresh()
                }
            } else {
                if (fromServer == true) {
                    // An empty result from the server gets a plank filled with the room settings,
                    // but only when an empty view model exists.
                    fragment.mErrorView = PlankFactory.getInstance().createPlankWithListener(50, fragment.requireContext(), null)
                    val emptyViewModel = fragment.emptyViewModel
                    if (emptyViewModel != null) fragment.mErrorView?.fillData(fragment.mChatRoomSettings, emptyViewModel)
                } else {
                    fragment.mErrorView = PlankFactory.getInstance().createPlankWithListener(27, fragment.requireContext(), null)
                }
                fragment.showCurrentView()
            }
        }


        /**
         * Scrolls to the chat at [lastChatPosition].
         *
         * @param lastChatPosition    Position of last viewed comment
         */
        private fun scrollToLastReadPositionAlt(fragment: ChatFragment, lastChatPosition: Long) {
            // The offset is the list's bottom coordinate, or 0 without a list. The target item's
            // top is placed that far below the list's top edge. Converting with toInt truncates
            // positions beyond the Int range.
            val height = if (fragment.mCommentsRecyclerView == null) 0 else fragment.mCommentsRecyclerView!!.bottom
            fragment.mLayoutManager?.scrollToPositionWithOffset(lastChatPosition.toInt(), height)
        }

        private fun scrollToLastReadPosition(fragment: ChatFragment, lastReadPosition: Long) {
            val height = if (fragment.mCommentsRecyclerView == null) 0 else fragment.mCommentsRecyclerView!!.bottom
            fragment.mLayoutManager?.scrollToPositionWithOffset(lastReadPosition.toInt(), height)
        }

        /**
         * Scroll to the last read chat message on startup.
         */
        private fun onDataLoadingCompletedScroll(fragment: ChatFragment) {
            // The variable first holds the last view time, then the database id of the last read
            // message. That id is what is scrolled to as a position.
            var lastViewTime: Long? = fragment.mAdapter?.mLastViewTime
            lastViewTime = if (lastViewTime != null)
                    IChatMessageManager.getDbIdOfLastReadIChatMessage(fragment.mChatRoomSettings?.sourceIuid, lastViewTime)
                else null
            if (lastViewTime != null) {
                // For a notice, only scroll when not focusing on a post.
                if (fragment.mNotice != null) {
                    // When a notice is focused on a post, the list is left where the focus placed
                    // it.
                    if (!fragment.mFocusOnPost) {
                        fragment.mCommentsRecyclerView?.post { scrollToLastReadPositionAlt(fragment, lastViewTime) }
                    }
                } else {
                    fragment.mCommentsRecyclerView?.post { scrollToLastReadPosition(fragment, lastViewTime) }
                }
            }
        }
    }

    /**
     * Adapter which controls which ViewHolders will bind to
     * which viewLayouts for all the comments in the commentsRecyclerView.
     */
    private var mAdapter: ChatPagingAdapter? = null

    /**
     * Current [ChatRoomSettings] instance opened by user.
     */
    var mChatRoomSettings: ChatRoomSettings? = null
    private var mNotice: Notice? = null
    private var mCommentsRecyclerView: RecyclerView? = null
    private var isChatReceivedAfterLastViewTime: Boolean = false
    private var mIsOldestCommentReceived = false
    private var mIsNewestCommentReceived = false
    private var mIsLoadingNewCommentsApiInProgress = false
    private var mIsLoadingOldCommentsApiInProgress = false

    /**
     * Shimmer views shown while older or newer chats are being loaded.
     */
    private var olderChatRefreshContainer: ShimmerFrameLayout? = null
    private var newerChatRefreshContainer: ShimmerFrameLayout? = null

    /**
     * Layout manager for [mCommentsRecyclerView].
     */
    private var mLayoutManager: LinearLayoutManager? = null

    private var mFocusOnPost = false
    private var mErrorView: BaseViewHolder? = null

    // Chat iuid to the state of its missing-chat API call.
    private val mMissingChatApiHashMap= HashMap<String, Int>()
    private fun loadMissingData(iChatMessage: IChatMessage?, callBacks: (Int, String?) -> Unit) {
        // check if we should load this api or not
        if(iChatMessage == null) {
            AppLogger.logError("Chat: MissingChat", "iChatMessage obj is null")
            callBacks(2, "iChatMessage obj is null")
            return
        }
        val iuid = iChatMessage.iuid
        if(iuid.isNullOrEmpty()) {
            // chat iuid is null, won't process it
            AppLogger.logError("Chat: MissingChat", "chat iuid is null")
            callBacks(2,"chat iuid is null")
            return
        }
        // Success code 0 is sent as soon as the iuid is present, even when the request below is
        // then skipped as a duplicate.
        callBacks(0, null)
        // chat key is available, so proceed
        when(mMissingChatApiHashMap[iuid]) {
            0 -> {
                // 0: api recently called or is in progress, so don't process any new request
                return
            }
            1 -> {
                // 1: already processed, no request anymore
                return
            }
        }

        // Mark the call as in progress and request the missing chat.
        mMissingChatApiHashMap[iuid] = 0
        try {
            AppLogger.logDebug("Chat: MissingChat", "Making API call for $iuid")
            val apiTypeForRetry = ApiClientManager.getDefaultInstance().cachedClient
            // The last read time comes from the read-time table, falling back to the room
            // settings. The newest stored message time is used as a bound. Either one is sent as
            // an empty string when it is unavailable.
            apiTypeForRetry.getIChatMessages(mChatRoomSettings?.sourceIuid, iuid,
                (LastChatReadTimeDbManager.getLastReadTime(mChatRoomSettings) ?: mChatRoomSettings?.timeLastRead)?.toString() ?: "",
                (IChatMessageManager.getLastIChatMessageForSource(mChatRoomSettings?.sourceIuid)?.timeCreated)?.toString() ?: "",
                IChatMessageManager.LOAD_OLDER, false, null)
                .subscribeOn(RxSchedulers.io)
                .observeOn(RxSchedulers.mainThread)
                .subscribe(MissingChatSubscriber("Chat: MissingChat", iuid, this, iChatMessage, callBacks))
        } catch (e: Exception) {
            AppLogger.logError("Chat: MissingChat", "Exception: $e")
            callBacks(2, e.message)
        }
    }


    /**
     * Check if we can request more chat messages.
     */
     private fun loadMoreIfEligible() {
        // Ensures our action to load more chat history happens on main thread.
        mActivity.runOnUiThread { loadMoreIfEligibleChecks(this) }
    }

     /**
     * Requests chats newer than the latest stored one.
     */
    private fun loadNewerChats() {
        // The in-progress flag and the shimmer are set before the source check, even when no
        // request follows.
        this.mIsLoadingNewCommentsApiInProgress = true
        newerChatRefreshContainer?.visibility = View.VISIBLE
        val chatFilterRequestObj = HashMap<String, Any?>()
        if (mChatRoomSettings != null && mChatRoomSettings!!.sourceIuid != null) {
            chatFilterRequestObj["card_iuid"] = ""
            chatFilterRequestObj["source_id"] = mChatRoomSettings!!.sourceIuid
            chatFilterRequestObj["load_type"] = IChatMessageManager.LOAD_NEWER
            chatFilterRequestObj["isChatReceivedAfterLastViewTime"] = isChatReceivedAfterLastViewTime
            chatFilterRequestObj["lat_time_chat_drawn"] = latestChatTimeDrawn
            chatFilterRequestObj["last_chat_iuid"] = IChatMessageManager.getLastIuidForIChatMessage(IChatMessageManager.LOAD_NEWER, mChatRoomSettings!!.sourceIuid)
            ChatMessageLoader.loadChatMessages(chatFilterRequestObj)
        }
    }

    /**
     * Load more chat messages before oldest [IChatMessage] in the [RecyclerView].
     *
     * @param lastChatObj Chat to page from. When it or its iuid is missing, the oldest
     * stored chat of the source is used.
     */
    private fun loadOlderChats(lastChatObj: IChatMessage? = null) {
        val chatRequest = HashMap<String, Any?>()
        this.mIsLoadingOldCommentsApiInProgress = true
        olderChatRefreshContainer?.visibility = View.VISIBLE
        val lastChatIuid: String?
        if (mChatRoomSettings != null && mChatRoomSettings!!.sourceIuid != null) {
            chatRequest["card_iuid"] = ""
            chatRequest["source_id"] = mChatRoomSettings!!.sourceIuid
            chatRequest["load_type"] = IChatMessageManager.LOAD_OLDER
            chatRequest["isChatReceivedAfterLastViewTime"] = isChatReceivedAfterLastViewTime
            chatRequest["lat_time_chat_drawn"] = latestChatTimeDrawn
            lastChatIuid = lastChatObj?.iuid
                ?: IChatMessageManager.getLastIuidForIChatMessage(IChatMessageManager.LOAD_OLDER, mChatRoomSettings!!.sourceIuid)
            chatRequest["last_chat_iuid"] = lastChatIuid
            ChatMessageLoader.loadChatMessages(chatRequest)
        }
    }

    private fun moveToRepliedChat(chatIuid: String?, shouldMakeApiCallOnFailure: Boolean) {
        if (chatIuid == null) {
            AppLogger.logInfo("moveToRepliedChat chat iuid not found")
            return
        }
        // The coroutine is cancelled when the view is destroyed. Reading viewLifecycleOwner throws
        // if there is no view.
        viewLifecycleOwner.lifecycleScope.launch {
            moveToRepliedChatCoroutine(chatIuid, this@ChatFragment, shouldMakeApiCallOnFailure)
        }
    }

    /**
     * Create an observer for changes in the [AppDatabaseV2] for [DocumentDb].
     */
    private fun observeDocuments() {
        // The cast is needed to reach the Room database for its invalidation tracker. It throws
        // ClassCastException if mDocumentDao is any other DocumentDao implementation.
        val documentDao = mDocumentDao as DocumentDaoImpl
        val query = RoomSQLiteQuery.acquire("SELECT * FROM documents ORDER BY time_last_mod DESC", 0)
        val data: LiveData<List<DocumentDb>> = documentDao.database.invalidationTracker
            .createLiveData(arrayOf("documents"), false, DocumentListQuery(documentDao, query))
        // Bound to the view lifecycle, so updates stop once the view is destroyed and resume when
        // a new view is created.
        data.observe(viewLifecycleOwner) { t: List<DocumentDb>? -> processDocumentUpdates(t) }
    }

    /**
     * Handles the end of chat loading on the main thread.
     */
    private fun onDataLoadingCompleted(fromServer: Boolean?, scrollToPosition: Boolean?, refreshChat: Boolean?, loadType: String?) {
        mActivity.runOnUiThread { onDataLoadingCompletedAction(this, fromServer, scrollToPosition, refreshChat) }
    }

    /**
     * Like [onDataLoadingCompleted], for the latest chats.
     */
    private fun onDataLoadingCompletedLatestChat(fromServer: Boolean?, scrollToPosition: Boolean?, refreshChat: Boolean?, loadType: String?) {
        mActivity.runOnUiThread(LogFormatter(this, fromServer, scrollToPosition, refreshChat, 1))
    }

}
