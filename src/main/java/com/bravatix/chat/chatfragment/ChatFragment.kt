/*
 * Shows one chat room as a paged, bottom-anchored message list with an input bar for text,
 * replies, attachments, keyboard media and audio recordings. The room's ChatRoomSettings reach the
 * fragment through CacheManager, under a key stored in the arguments, and onViewCreated builds the
 * ChatPagingAdapter from them and requests newer chats through ChatMessageLoader. Loader progress
 * and MQTT events come back on RxEventBus, and registerEventBus routes each one by its "event"
 * value to handlers that hide the loading shimmers, show the empty plank, refresh the adapter or
 * scroll. onStart subscribes the MQTT topic, onDestroyView disposes the bus subscriptions, and
 * onDestroy saves a draft and unsubscribes.
 */
package com.bravatix.chat.chatfragment

import analytics.AnalyticsHelper
import app.attachments.AttachmentListener
import app.attachments.AttachmentSource
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvarix.BaseViewHolder
import com.facebook.shimmer.ShimmerFrameLayout
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.cardfragments.notice.models.NoticesDataModel
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.chat.models.IChatMessage
import com.bravatix.fragments.BaseFragment
import com.bravatix.models.Document
import com.bravatix.nextgencontactdetailsview.models.IViewer
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import app.core.ReadStatusHelper
import app.feed.query.ChatDao
import app.feed.query.DocumentDao
import app.dialogs.RecordingDialog
import app.dialogs.RecordingListener
import app.videocompression.ErrorLogger
import net.BravaTix.BravaTix
import ui.DialogUtils
import upload.DocumentUploadListener
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import android.view.animation.AnimationUtils
import app.chat.observers.ChatLoadObserver
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.models.EmptyViewModel
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppConstants
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.room.RoomSQLiteQuery
import app.network.ApiClientManager
import app.chat.observers.ChatMessageLoader
import com.fenvarix.PlankFactory
import com.bravatix.chat.manager.LastChatReadTimeDbManager
import com.bravatix.models.DocumentDb
import com.bravatix.repository.AppDatabaseV2
import app.feed.query.DatabaseProvider
import app.feed.query.DocumentDaoImpl
import app.feed.query.DocumentListQuery
import kotlinx.coroutines.launch
import schedulers.RxSchedulers
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.viewpager2.widget.ViewPager2
import com.bravatix.utils.AppUtils2
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.attachments.AttachmentPickerSheet
import com.bravatix.R
import app.dialogs.DialogHeight
import app.dialogs.InAppDialog
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import app.chat.observers.MqttEventPayload
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import com.bravatix.chat.ChatSenderWorker
import com.bravatix.chat.mqttconnector.MqttClient
import com.bravatix.services.AudioRecordingService
import com.bravatix.utils.ContactUtils
import features.FeatureFlags
import app.notice2.NoticeDbStore
import helpers.NotificationChannelHelper
import android.Manifest
import android.app.Activity
import android.os.Parcelable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import com.bravatix.chat.helperclasses.ChatRoomDraftsHelper
import com.bravatix.models.IChatLocal
import android.text.Editable
import android.text.TextWatcher
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bravatix.cardfragments.notice.SingleNoticeActivity
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import android.text.SpannedString
import com.bravatix.adapters.DeferredAction
import com.bravatix.utils.CacheManager
import com.bravatix.utils.GsonProvider
import java.util.ArrayList
import java.util.HashMap

/**
 * Implements OnMissingOldChatListener, so a caller can report a message that is missing from the
 * stored pages; onMissingOldChat then fetches it through loadMissingData, unless a jump to the
 * latest chats is running.
 */
class ChatFragment : BaseFragment(), OnMissingOldChatListener {

    /**
     * The companion's helpers take the fragment as an explicit parameter and read and write its
     * fields directly, so they keep working when called from Java or from the small Runnable
     * classes at the end of the class. The companion's mutable members are shared by every
     * ChatFragment instance.
     */
    companion object {
        const val GA_CATEGORY = "chatroom"

        /**
         * The argument under this key holds a CacheManager key, not the settings. getInstance
         * stores the settings in the cache under a fresh unique id, and onCreateView looks them up
         * again. Both places spell out the literal string, which equals this constant's value.
         */
        private const val KEY_TO_CHAT_ROOM_SETTNGS_CACHE = "ChatFragment:key_to_chat_source_iuid_cache"
        /**
         * Read in onViewCreated: the soft keyboard opens at start only when this flag is true and
         * focusOnPost is false.
         */
        const val KEY_OPEN_KEYBOARD_ON_START = "ChatFragment:open_keyboard_on_start"
        private const val KEY_FOCUS_ON_POST = "ChatFragment:focus_on_post"
        /**
         * getInstance writes "" when the MCI is null. onCreateView reads it back, with the current
         * mMCI as the default for a missing key.
         */
        const val KEY_ICONTACT_MCI = "ChatFragment:i_contact_mci"
        /**
         * The notice is stored as Gson JSON, because a Notice object cannot go into a Bundle.
         * onCreateView parses it only when mNotice is still null, so the instance built by
         * getInstance keeps the object it was given.
         */
        private const val KEY_NOTICE_JSON = "ChatFragment:notice_json"
        private const val KEY_NOTICES_DATA_MODEL_JSON = "ChatFragment:notices_data_model_json"

        const val CHAT_STATUS_LOADING: Int = 0
        const val CHAT_STATUS_SUCCESS = 1
        const val CHAT_STATUS_ERROR = 2

        /**
         * Flipper indices for the attachment and the mic/post controls. onTextChanged sets the
         * mic/post flipper with the literal values 0 and 1, which match CHILD_ACTION_MIC and
         * CHILD_POST_COMMENT.
         */
        private const val CHILD_ATTACHMENT_OPTION = 0
        private const val CHILD_CLOSE_ATTACHMENT_OPTION = 1
        private const val CHILD_ACTION_MIC = 0
        private const val CHILD_POST_COMMENT = 1

        private const val KEY_IS_LIMITED_CHAT = "ChatFragment:key_is_limited_chat"

        // Whether to show the double tap reply education
        @JvmStatic
        var showDoubleTapReplyEducation = false

        /**
         * Maps a document iuid to the upload listeners registered for it.
         * getDocumentUploadWorkerListener fills it, processDocumentUpdates reads it on every
         * change to the documents table, and onDestroy clears it. Because it lives in the
         * companion, clearing it drops the listeners registered through every instance, not only
         * the one being destroyed.
         */
        private val documentUploadWorkerListeners: HashMap<String, MutableList<DocumentUploadListener>> = HashMap()

        private const val PICK_LIMIT_MAX_DOCS_AT_A_TIME = 10

        /**
         * Java-facing entry point that only calls refresh(). refresh() reloads the adapter and,
         * for a limited chat, re-evaluates the attachment button and the limit plank.
         */
        @JvmStatic
        fun invokeOnViewCreatedCallback(fragment: ChatFragment) {
            refreshAfterViewCreated(fragment)
        }


        /**
         * Java-facing click entry point. It only asks the host to hide its post through
         * mPostHideListener.
         */
        @JvmStatic
        fun handleViewCreatedClick(fragment: ChatFragment, v: View) {
            onViewCreatedClickAction(fragment, v)
        }


        /**
         * Passes the viewer to updateIViewer. That method keeps a non-null viewer in mIViewer, but
         * hands the argument to the adapter even when it is null, and then refreshes.
         */
        @JvmStatic
        fun handleViewerUpdate(fragment: ChatFragment, viewer: IViewer?) {
            onViewerUpdated(fragment, viewer)

        }

        private fun refreshAfterViewCreated(fragment: ChatFragment) {
            fragment.refresh()
        }

        private fun onViewCreatedClickAction(fragment: ChatFragment, v: View) {
            onViewCreatedHidePost(fragment, v)
        }

        private fun onViewerUpdated(fragment: ChatFragment, viewer: IViewer?) {
            fragment.updateIViewer(viewer)
        }


        /**
         * Loads newer chats when the last item is visible and older chats when the
         * first item is visible, unless such a load is running or the end was reached.
         */

        private fun loadMoreIfEligibleChecks(fragment: ChatFragment) {
            // This runs through runOnUiThread, so the fragment may have been detached by the time
            // it executes. Returning early avoids touching the adapter or the layout manager of a
            // detached fragment.
            if (!fragment.isAdded) return // Activity is not attached.
            val mLayoutManager = fragment.mLayoutManager
            val mAdapter = fragment.mAdapter
            // itemCount is one past the last index. That value is what AppUtils.isLastItemVisible
            // is given here, while the older-chat check below passes it to isFirstItemVisible.
            val lastItemPosition = mAdapter!!.itemCount
            /*
             * Check if User has reached the last item
             */if (AppUtils.isLastItemVisible(mLayoutManager, lastItemPosition)) {
                // Make a check for loading latest chats.
                if (!fragment.mIsLoadingNewCommentsApiInProgress) {
                    // The in-progress flag is set by loadNewerChats and cleared by
                    // hideNewerChatRefresh when ApiCompletedForNewChat arrives.
                    // mIsNewestCommentReceived comes from that event's last-page value. Together
                    // they stop every scroll callback from sending a new request while one is
                    // pending or once the newest page is known.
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
                    // Older chats need two "not finished" answers: the fragment's own flag, set
                    // from is_last_page on ApiCompletedForOldChat, and IChatMessageManager's
                    // per-source record. Either one being true stops paging backwards.
                    if (!fragment.mIsOldestCommentReceived && !IChatMessageManager.isOldestIChatMessageReceived(fragment.mChatRoomSettings?.sourceIuid)) {
                        fragment.loadOlderChats()
                    }
                }
            }
        }


        /**
         * Backs the lazy mDocumentDao. observeDocuments casts the result to DocumentDaoImpl to
         * reach its database, so the DAO returned here has to be that implementation.
         */
        private fun createDocumentDao(): DocumentDao {
            return DatabaseProvider.getAppDatabase().folderDao
        }


        private fun createInputMethodManager(fragment: ChatFragment): InputMethodManager {
            return fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        }


        /**
         * Called with the full documents table each time Room reports a change to it. For each row
         * whose upload_status is set, the listeners registered under that row's iuid are notified.
         * "uploading" and "upload_pending" report the combined compress-and-upload progress,
         * "upload_failed" reports failure, and "upload_success" passes the row converted back to a
         * Document. A null status, any other status, or an iuid with no listeners is skipped.
         */
        private fun processDocumentUpdates(documentDbs: List<DocumentDb>?) {
            for (doc in documentDbs!!) {
                val status: String? = doc.upload_status
                if (status == null) continue
                val workerListeners: List<Any?>?
                when (status) {
                    "uploading", "upload_pending" -> {
                        workerListeners = documentUploadWorkerListeners[doc.iuid]
                        if (workerListeners != null && !AppUtils.isListEmpty(workerListeners)) {
                            for (workerListener in workerListeners) {
                                // The list is read as List<Any?>, so each entry is cast safely.
                                // The map only ever receives DocumentUploadListener instances from
                                // getDocumentUploadWorkerListener.
                                val documentUploadListener = workerListener as? DocumentUploadListener
                                documentUploadListener?.onProgress(Document.getCompressAndUpdateProgress(doc.compress_progress, doc.upload_progress, doc.compress_type, doc.supportsCompression()))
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


        /**
         * Reacts to a finished chat load on the UI thread. When the store holds chats for the
         * room, a scroll request refreshes and then posts the scroll to the last read chat, and a
         * refresh request only refreshes. When the stored count is exactly 0, an empty plank
         * replaces the list: for a server load it is filled from getEmptyViewModel, for a local
         * load it is left unfilled. A null count counts as "chats present".
         */
        private fun onDataLoadingCompletedAction(fragment: ChatFragment, fromServer: Boolean?, scrollToPosition: Boolean?, refreshChat: Boolean?) {
            if (!fragment.isAdded) return // Activity is not attached.

            // If the count is zero, show the 'start new chat' empty screen.
            val count = IChatMessageManager.getCount(fragment.mChatRoomSettings?.sourceIuid)
            val isNoChatAvailable = (count != null && count == 0)

            if (!isNoChatAvailable) {
                if (scrollToPosition == true) {
                    fragment.refresh()
                    fragment.mCommentsRecyclerView?.post { onDataLoadingCompletedScroll(fragment) }
                } else if (refreshChat == true) {
                    fragment.refresh()
                }
            } else {
                if (fromServer == true) {
                    fragment.mErrorView = PlankFactory.getInstance().createPlankWithListener(50, fragment.requireContext(), null)
                    val emptyViewModel = fragment.getEmptyViewModel()
                    // getEmptyViewModel returns null for rooms that are neither one-to-one nor
                    // group, and in that case the plank is shown without data.
                    if (emptyViewModel != null) fragment.mErrorView?.fillData(fragment.mChatRoomSettings, emptyViewModel)
                } else {
                    fragment.mErrorView = PlankFactory.getInstance().createPlankWithListener(27, fragment.requireContext(), null)
                }
                // showCurrentView only swaps the plank in for one-to-one, group and notice comment
                // rooms. For other room types this call leaves the list as it is.
                fragment.showCurrentView()
            }
        }


        /**
         * Scrolls to the chat at [lastChatPosition].
         *
         * @param lastChatPosition    Position of last viewed comment
         */

        private fun scrollToLastReadPositionAlt(fragment: ChatFragment, lastChatPosition: Long) {
            // The offset is the list view's bottom coordinate, or 0 when the list is null, and is
            // passed as the pixel offset for the target position. The Long position from the
            // database is narrowed to Int for the layout manager. This variant and
            // scrollToLastReadPosition compute the same thing and differ only in which branch of
            // onDataLoadingCompletedScroll posts them.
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
            // The variable first holds the adapter's last view time and is then replaced by the
            // position of the last read message for that time, or null. No last view time means no
            // scroll.
            var lastViewTime: Long? = fragment.mAdapter?.mLastViewTime
            lastViewTime = if (lastViewTime != null)
                    IChatMessageManager.getDbIdOfLastReadIChatMessage(fragment.mChatRoomSettings?.sourceIuid, lastViewTime)
                else null
            if (lastViewTime != null) {
                // For a notice, only scroll when not focusing on a post.
                if (fragment.mNotice != null) {
                    // A notice room opened to focus on its post keeps the post in view, so the
                    // scroll to the last read chat is skipped.
                    if (!fragment.mFocusOnPost) {
                        fragment.mCommentsRecyclerView?.post { scrollToLastReadPositionAlt(fragment, lastViewTime) }
                    }
                } else {
                    fragment.mCommentsRecyclerView?.post { scrollToLastReadPosition(fragment, lastViewTime) }
                }
            }
        }

        /**
         * Runs only from the CommitEditText callback, which checks the API level first. The
         * content URI is turned into a file path string and handed to uploadFileFromKeyboard. Any
         * failure is logged and the media is dropped without a message to the user.
         */
        fun onViewCreatedKeyboardContent(fragment: ChatFragment, inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?) {
            try {
                // Upload the media selected from the keyboard
                val file = AppUtils.getFileFromUri(
                            fragment.mActivity,
                        inputContentInfo.contentUri
                ).toString()
                fragment.uploadFileFromKeyboard(file)
            } catch (e: Exception) {
                AppLogger.e("Error while uploading media from keyboard, error: ${e.message}")
            }
        }


        /**
         * The typed text is trimmed, so input made only of spaces sends nothing.
         * setLastViewTimeToMax runs before sendChat, and clearInputTextOnSend true lets
         * SendChatInsertListener clear the input. An open reply is attached through
         * mReplyIChatMessage inside sendChat.
         */
        fun onViewCreatedSendClick(fragment: ChatFragment, view: View) {
            try {
                AnalyticsHelper.sendEvent("chatroom", "click_add_chat", null, null)

                val comment = fragment.mCommentEdittext?.text.toString().trim()
                if (!AppUtils.isEmptyString(comment)) {
                    fragment.setLastViewTimeToMax()
                    fragment.sendChat(comment, emptyList(), true)
                }
            } catch (e: Exception) {
                ErrorLogger.logException(e, "Chat: Exception while sending chat(2): ")
            }
        }


        /**
         * forceScroll true makes refreshRecyclerViewInner scroll even when the oldest row is out
         * of view. SCROLL_TO_LATEST_CHATS then skips the plain refresh, smooth-scrolls to position
         * 0, sets isScrollingForLatestChat and asks the server for the newest page.
         */
        fun onViewCreatedFabClick(fragment: ChatFragment, view: View?)
        {
            fragment.mPostHideListener?.hidePost()
            AnalyticsHelper.sendEvent("chatroom", "click_fab", null, null)
            fragment.refreshRecyclerView(ScrollEvent.SCROLL_TO_LATEST_CHATS,true)
        }


        /**
         * mShowKeyboardOnFocus is a one-shot request: it is cleared before use, so only the first
         * focus after it was set opens the keyboard. The 200 ms post runs showKeyboard after the
         * focus change has been handled.
         */
        fun onViewCreatedFocusChange(fragment: ChatFragment, v: View, hasFocus: Boolean) {
            if (hasFocus) {
                fragment.mPostHideListener?.hidePost()
                if (fragment.mShowKeyboardOnFocus) {
                    fragment.mShowKeyboardOnFocus = false
                    v.postDelayed({ fragment.showKeyboard() }, 200)
                }
            }
        }


        fun onViewCreatedHidePost(fragment: ChatFragment, view: View) {
            fragment.mPostHideListener?.hidePost()
        }


        /**
         * setSelection throws when the index is beyond the current text, for example when the text
         * changed after comment was taken, so the exception is swallowed and the caret stays where
         * it was.
         */
        fun onViewCreatedSetSelection(fragment: ChatFragment, comment: String) { //so caret goes to the end
            try { fragment.mCommentEdittext?.setSelection(comment.length) } catch (ex: Exception) {}
        }


        /**
         * Runs its body once per fragment, on the first load state whose refresh is NotLoading or
         * Error. mIsChatStackFromEndInitialized is set at the end either way. Notice rooms never
         * stack from the end. Other rooms do so only with no last view time and at least 7 chat
         * items: 12 items and no last view time give true, 5 items give false, and any last view
         * time gives false. Afterwards it scrolls to the last read chat unless a notice is
         * focusing on its post.
         */
        fun onViewCreatedLoadStates(fragment: ChatFragment, startTime : Long, loadStates: CombinedLoadStates) {
            if ((loadStates.refresh is LoadState.NotLoading || loadStates.refresh is LoadState.Error) && fragment.mIsChatStackFromEndInitialized.not()) {

                val diffInTime = System.currentTimeMillis() - startTime
                AppLogger.d("onViewCreated: initial data loaded after $diffInTime ms of onViewCreated")

                val chatItemCount = fragment.mAdapter?.getChatItemCount() ?: 0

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

                // The position comes from IChatMessageManager for the adapter's last view time. A
                // null last view time or no match yields null, and no scroll is posted.
                val indexToScroll = IChatMessageManager.getDbIdOfLastReadIChatMessage(fragment.mChatRoomSettings?.sourceIuid, fragment.mAdapter?.mLastViewTime)
                val lastViewTime = fragment.mAdapter?.mLastViewTime

                val iChatMessageFindEndTime = System.currentTimeMillis()
                AppLogger.d("InitialChatScrolling, Index to scroll: $indexToScroll, last view time: $lastViewTime in ${iChatMessageFindEndTime - iChatMessageFindStartTime} ms")

                val isNoticeNotEmpty = fragment.mNotice != null
                val isFocusOnPost = fragment.mFocusOnPost
                if(indexToScroll != null) {

                    if(isNoticeNotEmpty) {
                        if(isFocusOnPost.not()) {
                            // Posted so the scroll runs after the list has laid out the loaded
                            // page. The offset is read inside the post, when the view's bottom is
                            // known.
                            fragment.mCommentsRecyclerView?.post {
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
                fragment.mIsChatStackFromEndInitialized = true
            }
        }


        @JvmStatic
        fun onViewCreatedPagerTouch(view: View?, event: MotionEvent): Boolean {
            // On ACTION_MOVE it walks up the parent chain to the nearest ViewPager2 and turns its
            // swipe input back on. Other actions, and views with no ViewPager2 ancestor, change
            // nothing. Returning false leaves the event to the touched view.
            if (event.action == MotionEvent.ACTION_MOVE) {
                // Find the enclosing ViewPager2 and give it back its swipe input
                var current: View? = view
                while (current != null && current !is ViewPager2) {
                    current = current.parent as? View
                }
                (current as? ViewPager2)?.isUserInputEnabled = true
            }
            return false
        }


        /** A touch on the comments list (app.documents.TouchListener kind 4). */
        @JvmStatic
        fun handleTouch(fragment: ChatFragment, v: View?, event: MotionEvent): Boolean =
            onViewCreatedCommentsTouch(fragment, v, event)

        /**
         * Hides the host's post only on ACTION_DOWN, once per gesture. Returning false lets the
         * list still scroll and handle the touch.
         */
        fun onViewCreatedCommentsTouch(fragment: ChatFragment, v: View?, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) fragment.mPostHideListener?.hidePost()
            return false
        }


        /**
         * Logs the viewer's role abbr and user iid for permission tracing, then applies the
         * viewer. It differs from onViewCreatedViewerTwo only in the (1)/(2) marker in the log.
         */
        fun onViewCreatedViewerOne( fragment: ChatFragment, viewer: IViewer) {
            AppLogger.d("DocumentPermissionLogs Iviewer is received in chatfragment(1), abbr: ${viewer.role?.abbr} for ${viewer.user?.iid}")
            fragment.updateIViewer(viewer)
        }


        fun onViewCreatedViewerTwo(fragment: ChatFragment, viewer: IViewer) {
            AppLogger.d("DocumentPermissionLogs Iviewer is received in chatfragment(2), abbr: ${viewer.role?.abbr} for ${viewer.user?.iid}")
            fragment.updateIViewer(viewer)
        }


        /**
         * Hides the post and the keyboard first, so the picker sheet opens over a closed keyboard,
         * and logs the click before showing it.
         */
        fun onViewCreatedAttachmentClick(fragment: ChatFragment, v: View?) {
            fragment.mPostHideListener?.hidePost()
            AppUtils.hideKeyboard(v)
            AnalyticsHelper.sendEvent("chatroom", "click_add_attachment", null, null)
            fragment.popupToShowAttachmentOptions()
        }


        /**
         * Records only with the audio permissions granted. Otherwise it asks for them with request
         * code 205, which onRequestPermissionsResult handles by starting the recording or offering
         * to ask again. The request goes through the fragment so the result comes back to this
         * fragment.
         */
        fun onViewCreatedAudioClick(fragment: ChatFragment, v: View) {
            fragment.mPostHideListener?.hidePost()
            AppUtils.hideKeyboard(v)
            if(AppUtils2.hasPermissions(fragment.mActivity, AppUtils2.audioPermissions))
                fragment.startAudioRecording()
            else
                fragment.requestPermissions(AppUtils2.audioPermissions, 205)
        }


        /**
         * Positive button of a permission dialog: closes the dialog and opens this app's system
         * settings page, where the permission can be granted.
         */
        fun onRequestPermissionsResultPositive(fragment: ChatFragment, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            AppUtils.openAppSettings(fragment.activity)
        }


        /** The dismiss button of the microphone permission dialog. */
        @JvmStatic
        fun onPermissionDialogButtonClicked(dialog: DialogInterface, which: Int) {
            // Delegates to onRequestPermissionsResultNegative, which only dismisses the dialog.
            onRequestPermissionsResultNegative(dialog, which)
        }

        fun dismissPermissionDialog(dialog: DialogInterface?, which: Int) {
            // dismissDialog accepts a null dialog and then does nothing.
            dismissDialog(dialog, which)
        }

        fun onRequestPermissionsResultNegative(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        // Applies the scroll requested through refreshRecyclerView once the list is ready.
        private fun refreshRecyclerViewInner(fragment: ChatFragment, isDataChange: Boolean, scrollEvent: ScrollEvent) {
            // Runs on the UI thread through DataLoadingFailedRunnable. The list is scrolled only
            // when the row at itemCount - 1 is visible or the caller forced it with isDataChange.
            // SCROLL_TO_LATEST_CHATS skips the plain refresh because it starts a server load whose
            // completion refreshes the list. The layout is reversed, so position 0 is the newest
            // chat at the bottom.
            if (fragment.isAdded) {
                fragment.enableChatView()
                val shouldScroll = AppUtils.isItemVisible(fragment.mLayoutManager, fragment.mAdapter!!.itemCount - 1) || isDataChange
                if (scrollEvent != ScrollEvent.SCROLL_TO_LATEST_CHATS) {
                    fragment.refresh()
                }
                if (shouldScroll) {
                    when (scrollEvent) {
                        ScrollEvent.SCROLL_TO_BOTTOM -> fragment.mCommentsRecyclerView?.scrollToPosition(0)
                        ScrollEvent.SCROLL_TO_LATEST_CHATS -> { fragment.mCommentsRecyclerView?.betterSmoothScrollToPosition(0); fragment.isScrollingForLatestChat = true; fragment.loadLatestChatsFromServerAndJumpToLatest() }
                        ScrollEvent.SCROLL_TO_LATEST_KNOWN_CHATS -> {
                            // Scrolls to the last read chat for the time the adapter is about to
                            // save. With no match, a room without a notice smooth-scrolls to the
                            // newest chat, a notice room with more than 7 items does the same, and
                            // a notice room with 7 or fewer jumps there without animation. For
                            // example, a notice with 5 items calls scrollToPosition(0).
                            val i: Long? = IChatMessageManager.getDbIdOfLastReadIChatMessage(fragment.mChatRoomSettings?.sourceIuid, fragment.mAdapter!!.mLastViewTimeToBeSaved)
                            if (i != null) {
                                fragment.mCommentsRecyclerView?.smoothScrollToPosition(i.toInt())
                            } else if (fragment.mNotice == null) {
                                fragment.mCommentsRecyclerView?.smoothScrollToPosition(0)
                            } else if ((fragment.mAdapter?.itemCount ?: 0) > 7) {
                                fragment.mCommentsRecyclerView?.smoothScrollToPosition(0)
                            } else {
                                fragment.mCommentsRecyclerView?.scrollToPosition(0)
                            }
                        }
                    }
                }
            }
        }

        /**
         * The message embeds errorCode. "Report" opens the feedback screen with that same text and
         * the "chat_issue" tag, then closes the dialog, and "OK" only closes it.
         */
        fun showChatFailedDialog(context: Context, errorCode: String) {
            val message = context.getString(R.string.chat_failed_detailed, errorCode)
            AppUtils.showAlertDialog(
                context,
                null,
                SpannedString(message),
                context.getString(R.string.lbl_report),
                  { dialog, which ->  reportChatIssue(context,message,dialog,which) },
                context.getString(R.string.lbl_ok),
                { di, which -> dismissDialog(di, which) },
                true, null, true
            )

        }


        private fun reportChatIssue(context: Context, s: String, dialog: DialogInterface, which : Int) {
            AppUtils2.openFeedbackScreen(context, s, null, true, true, false, "chat_issue")
            dialog.dismiss()
        }


        /**
         * Tolerates a null DialogInterface by returning Unit instead of dismissing.
         */
        private fun dismissDialog(di: DialogInterface?, which: Int) =  if(di!=null) di.dismiss() else Unit


        /**
         * Despite its name, it registers a listener. The listener is appended to the list for
         * docIuid, a new list is created for the first one, and the list is put back into the map.
         * The same listener added twice is stored twice and notified twice by
         * processDocumentUpdates.
         */
        fun getDocumentUploadWorkerListener(docIuid: String, listener: DocumentUploadListener) {
            var listeners = documentUploadWorkerListeners[docIuid]
            if (listeners == null) {
                listeners = ArrayList()
            }
            listeners.add(listener)
            documentUploadWorkerListeners[docIuid] = listeners
        }


        fun getInstance(
            chatRoomSettings: ChatRoomSettings,
            notice: Notice? = null,
            noticesDataModel: NoticesDataModel? = null,
            preFilledDataCallback: PreFilledChatDataCallback?,
            noticeViewVisibiltityListener: NoticeViewVisibilityListener? = null,
            mci : String? = "",
            isLimitedChat : Boolean = false,
            focusOnPost :Boolean = false,
            showKeyBoardOnStart : Boolean = false,
            chatClickListener : OnPostHideListener? = null


        ): ChatFragment {
            // Only the arguments survive re-creation of the fragment. The callbacks and listeners
            // set directly on the instance below do not, and mPostHideListener can only be
            // assigned here because its setter is private to the class.
            val fragment = ChatFragment()
            val args = Bundle()
            // A new unique id is used as the cache key for every instance, so two fragments opened
            // for the same room each find their own ChatRoomSettings object in CacheManager.
            val chatSourceIuid = AppUtils.generateUniqueId()
            CacheManager.put(chatRoomSettings, chatSourceIuid)
            args.putString("ChatFragment:key_to_chat_source_iuid_cache", chatSourceIuid)
            args.putBoolean("ChatFragment:key_is_limited_chat", isLimitedChat)
            args.putBoolean("ChatFragment:focus_on_post",focusOnPost)
            args.putBoolean("ChatFragment:open_keyboard_on_start",showKeyBoardOnStart)
            // The MCI and the notice also go into the arguments, so an instance re-created from
            // them (a configuration change, a restored process) has them. The callbacks can't go
            // into a Bundle: a host sets them again on the instance it finds restored.
            args.putString(KEY_ICONTACT_MCI, mci ?: "")
            notice?.let { args.putString(KEY_NOTICE_JSON, GsonProvider.getGson().toJson(it)) }
            noticesDataModel?.let { args.putString(KEY_NOTICES_DATA_MODEL_JSON, GsonProvider.getGson().toJson(it)) }
            fragment.mMCI = mci ?: ""
            fragment.preFilledChatDataCallbackCallback = preFilledDataCallback
            fragment.mNoticeViewVisibilityListener = noticeViewVisibiltityListener
            fragment.mNotice = notice
            fragment.mNoticesDataModel = noticesDataModel
            fragment.arguments = args
            fragment.mPostHideListener = chatClickListener
            return fragment
        }

    }

    /**
     * Private and only ever set to true, by setChatReceivedAfterLastViewTime, so once a
     * ChatReceivedAfterLastViewTime event arrives it stays true for this instance. Every page
     * request and the initial load send its current value.
     */
    private var isChatReceivedAfterLastViewTime: Boolean = false

    /**
     * Called on focus, on touches of the list, on attachment and mic clicks, and on the
     * latest-chat button, so the host can hide its post view whenever the chat is being used.
     */
    interface OnPostHideListener {
        fun hidePost()
    }

    /**
     * Read once by sendPreFilledData after the list exists. Its presence also decides whether
     * ".jcf" files are sent as contact documents in uploadMultipleDocuments and
     * uploadDocuments(String).
     */
    interface PreFilledChatDataCallback {
        fun getChatText(): String?
        fun getDocumentList(): List<String>?
    }

    private var mMCI: String = ""

    /**
     * Null until onCreateView finds the settings in CacheManager or updateChatRoomSetting supplies
     * them. onViewCreated builds the adapter and the loaders only when it is non-null, and shows
     * an empty plank otherwise.
     */
    var mChatRoomSettings: ChatRoomSettings? = null

    var mPostHideListener: OnPostHideListener? = null
        private set

    /**
     * Starts true so that the handleFabBehaviour(false) call in onViewCreated counts as a change
     * and hides the button. handleFabBehaviour acts only when the requested state differs from
     * this value.
     */
    private var mIsFabShown = true

    /**
     * Holds both RxEventBus subscriptions made in registerEventBus. onDestroyView calls clear(),
     * which disposes them but leaves the container usable, so a re-created view can add new
     * subscriptions to it.
     */
    private val mDisposables = CompositeDisposable()

    /**
     * Appended after the contact's name in getRecordingContent, which names the recording for the
     * recording service.
     */
    var cardName = ""

    //Audio
    var AUDIO_RECORDING_TAG = "audio_recording_dialog"

    /**
     * The dialog currently shown for a recording, or null. The broadcast receiver updates it only
     * while recording_dialog_shown is also true, and onDialogDismissed resets both.
     */
    var recording_dialog: RecordingDialog? = null

    var recording_dialog_shown: Boolean = false

    var recording_started: Boolean = false

    /**
     * Set when the user sends a recording. The upload waits for the service's "rec_released"
     * broadcast, and while this flag is true onDialogDismissed keeps the receiver registered so
     * that broadcast still arrives.
     */
    var send_button_pressed: Boolean = false

    /**
     * True from loadNewerChats until hideNewerChatRefresh. loadMoreIfEligibleChecks reads it to
     * avoid starting a second request for newer chats.
     */
    var mIsLoadingNewCommentsApiInProgress: Boolean = false

    /**
     * Created in onViewCreated only when the room settings are known. Several helpers use it with
     * !!, so they expect the view to have been created with settings.
     */
    var mAdapter: ChatPagingAdapter? = null

    /**
     * Set in onViewCreated. cleanUpInvalidChats dereferences it with !!, and the exception that
     * follows without a view is caught and logged there.
     */
    private var mChatDao: ChatDao? = null

    /**
     * Read from the arguments. In notice rooms it suppresses the automatic scroll to the last read
     * chat, the scroll after a jump to the latest chat, and the keyboard at start.
     */
    private var mFocusOnPost: Boolean = false

    /**
     * Set when a chat is sent or a new chat arrives while the user sits at the bottom. The data
     * observer consumes it on the next insertion at position 0 and scrolls to the newest chat.
     */
    private var mJumpToLatestChat: Boolean = false

    /**
     * Set by the latest-chat button and after a refreshed latest page. The data observer clears it
     * on the next insertion and smooth-scrolls to position 0 if that insertion is at 0.
     */
    private var mJumpToLatestChatFab: Boolean = false

    private lateinit var mPostComment: ImageView

    /**
     * The input field. Its content is sent by the post button, its focus opens the keyboard, and
     * onDestroy saves it as a draft when it is not blank.
     */
    lateinit var mCommentEdittext: CommitEditText

    private var mGoToLatestFab: View? = null

    private var mFabUnreadCountBadge: TextView? = null

    /**
     * Child 0 shows the mic and child 1 the post button. onTextChanged switches between them as
     * the input becomes empty or non-empty.
     */
    private lateinit var mMicAndPostNoticeViewFlipper: ViewFlipper

    private lateinit var mMic: View

    lateinit var mChatInputOptionsContainer: View

    private lateinit var mAttachment: ImageView

    /**
     * Holds the plank for the chat being replied to, tagged "reply_plank" and kept at index 0.
     * AddReplyChatView removes any old plank before adding a new one.
     */
    var mReplyContainer: LinearLayout? = null

    /**
     * When set, the next insertion reported to the adapter observer retries moveToRepliedChat for
     * this iuid without an API call on failure, and then clears it.
     */
    var mJumpToRepliedChatWithIuid: String? = null

    /**
     * The chat being replied to, set by AddReplyChatView. sendChat sends its replyOf and its iuid
     * along with every chat and document.
     */
    private var mReplyIChatMessage: IChatMessage? = null

    /**
     * Holds the error or empty plank. showCurrentViewState fills it and hides the list, and
     * enableChatView empties it and shows the list again.
     */
    private var mCurrentStateViewContainer: LinearLayout? = null

    var mBound: Boolean = false

    /**
     * Changed only through the limitedChat property. The limited-chat checks run in onViewCreated,
     * in refresh() and in updateViewsForLimitedChat, not when the value changes.
     */
    private var mIsLimitedChat: Boolean = false

    var mLimitedChatInfoPlank: View? = null

    var mLimitedChatInfoText: TextView? = null

    /**
     * The viewer observed from the host activity's view model in onViewCreated. The adapter
     * receives the value present when it is constructed, and later changes reach it through
     * updateIViewer.
     */
    private var mIViewer: IViewer? = null

    /**
     * The plank shown in place of the list when a room has no chats or cannot be shown. It is
     * built by PlankFactory from a category number and only becomes visible through
     * showCurrentView.
     */
    var mErrorView: BaseViewHolder? = null

    /**
     * Receives the picker's documents. Up to 20 are uploaded as one chat, and with 21 or more
     * nothing is sent; the limit is logged to analytics and a toast names the limit of 20. The
     * same object is reattached in onViewCreated to a picker sheet restored after re-creation,
     * because the sheet does not save its listener.
     */
    private val mOnAttachmentListener = object : AttachmentListener {
        override fun onAttached(documentList: List<Document>, attachment: AttachmentSource) {
            if (documentList.size <= 20) {
                uploadDocuments(documentList)
            } else {
                AnalyticsHelper.sendEvent(GA_CATEGORY, "add_doc_limit_reached", null, null)
                DialogUtils.showToast(mActivity.getApplicationContext(), Toast.LENGTH_LONG, getString(com.bravatix.R.string.err_doc_upload_limit_exceed, 20))
            }
        }

        override fun onDismissed() {

        }

    }

    var preFilledChatDataCallbackCallback: PreFilledChatDataCallback? = null

    /**
     * For a new recording it builds a path in the app's files directory from the current date down
     * to the minute and stores it under "recording_filename". Recordings started in the same
     * minute get the same path. For a recording already running it reuses
     * BravaTix.getRecordingUri(). Any dialog still shown under the tag is dismissed before a new,
     * non-cancelable one is shown.
     */
    private fun displayDialog(alreadyStarted: Boolean) {
        val uriPath: String?
        if (!alreadyStarted) {
            val date = SimpleDateFormat("dd MMM yyyy HH mm").format(Date())
            val audiopath =
                BravaTix.instance.filesDir.absolutePath + "/Recording - " + date + ".m4a"
            AppPreferences.getInstance(BravaTix.instance).putString("recording_filename", audiopath)
            uriPath = try {
                val uri = Uri.fromFile(File(audiopath))
                uri.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            uriPath = BravaTix.getRecordingUri()
        }
        val frag =
            (mActivity as AppCompatActivity).supportFragmentManager.findFragmentByTag(
                AUDIO_RECORDING_TAG
            )
        if (frag is RecordingDialog) {
            try {
                frag.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The listener closes over this path, so cancelling deletes the file chosen for this
        // dialog even if a later dialog changes the stored values.
        val filePath = uriPath
        val listener = object : RecordingListener {
            // Sending only stops the service and marks the send. The file is uploaded later, when
            // the service broadcasts "rec_released" with released true.
            override fun onSendRecording() {
                stopAudioRecordingService("send")
                send_button_pressed = true
                try {
                    recording_dialog?.dismiss()
                } catch (e: Exception) {

                }
            }

            override fun onCancelledRecording() {
                stopAudioRecordingService("cancel")
                // Turns the stored file URI back into a filesystem path and deletes that file. A
                // null or unparsable path deletes nothing.
                filePath?.let { Uri.parse(it).path }?.let { File(it).delete() }
                try {
                    recording_dialog?.dismiss()
                } catch (e: Exception) {

                }
            }

            override fun onDialogCancelled() {

            }

            // Closing the dialog without a pending send unregisters the receiver. With a pending
            // send it stays registered until "rec_released" uploads the file.
            override fun onDialogDismissed() {
                if (!send_button_pressed) {
                    unregisterAudioRecordingBroadcast()
                }
                recording_dialog_shown = false
                recording_dialog = null
            }

            @RequiresApi(Build.VERSION_CODES.N)
            override fun onPausedResumedRecording() {
                // Toggles the app-wide paused flag. The service reports its own state back through
                // "rec_status", which sets the same flag.
                if (BravaTix.isRecordingPaused()) BravaTix.setRecordingPaused(false)
                else BravaTix.setRecordingPaused(true)
            }
        }
        try {
            recording_dialog = null
            recording_dialog = RecordingDialog()
            recording_dialog?.isCancelable = false
            recording_dialog?.show(
                (mActivity as AppCompatActivity).supportFragmentManager,
                AUDIO_RECORDING_TAG
            )
            // DialogFragment.show commits the transaction asynchronously, so the listener assigned
            // right after it is in place before the dialog is created. The receiver is registered
            // only when showing did not throw.
            recording_dialog?.listener = listener
            recording_dialog_shown = true
            registerAudioRecordingBroadcast()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Created on first use from the app database. observeDocuments is the first caller, in
     * onViewCreated.
     */
    private val mDocumentDao: DocumentDao by lazy { createDocumentDao() }

    /**
     * General listener of the empty view. A tap logs the event and opens the keyboard on the
     * input.
     */
    private val chatBubbleClickListener = View.OnClickListener {
        AnalyticsHelper.sendEvent(GA_CATEGORY, "click_chat_bubble", null, null)
        showKeyboard()
    }


    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Lazy because mActivity is only usable once the fragment is attached. The first call to
     * showKeyboard resolves it.
     */
    private val mInputMethodManager by lazy {
        mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * Hides the host's post at the start of every touch the list intercepts and returns false, so
     * the list still receives the gesture. onResume adds it and onPause removes it.
     */
    private val chatItemTouchListener = object : RecyclerView.OnItemTouchListener {
        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }

        override fun onInterceptTouchEvent(p0: RecyclerView, p1: MotionEvent): Boolean {
            mPostHideListener?.hidePost()
            return false
        }
    }

    /**
     * Button of the one-to-one empty view. It sends the say_hi string formatted with an emoji
     * built from a code point, as a plain chat without documents, after setting the last view time
     * to max.
     */
    private val chatBtnClickListener = View.OnClickListener {
        try {
            AnalyticsHelper.sendEvent(GA_CATEGORY, "click_say_hi", null, null)
            setLastViewTimeToMax()
            val message = String(Character.toChars(0x1F44B))
            sendChat(java.lang.String.format(getString(com.bravatix.R.string.say_hi), message), emptyList())
        } catch (e: Exception) {
            ErrorLogger.w(e, "Chat: Exception while sending chat: ")
        }
    }

    /**
     * Button of the group empty view. It only logs the click and opens the keyboard to write a
     * comment.
     */
    private val commentBtnClickListener = View.OnClickListener {
        AnalyticsHelper.sendEvent(GA_CATEGORY, "click_write_a_comment", null, null)
        showKeyboard()
    }

    lateinit var mCommentsRecyclerView: RecyclerView

    lateinit var mLayoutManager: LinearLayoutManager

    private lateinit var mDateHeaderTextView: TextView

    /**
     * 4 dp in pixels, given to every date header item as its bottom margin. Lazy because it needs
     * the context.
     */
    private val dateHeaderBottomMarginInPx by lazy { AppUtils.dpToPx(4, requireContext()) }

    /**
     * Shimmer shown while newer chats load. hideNewerChatRefresh and onDataLoadingFailed hide it.
     */
    var newerChatRefreshContainer: ShimmerFrameLayout? = null

    /**
     * Shimmer shown while older chats load. hideOlderChatRefresh and onDataLoadingFailed hide it.
     */
    var olderChatRefreshContainer: ShimmerFrameLayout? = null

    /**
     * Shown only for internal users with a connected MQTT client, checked once when the view is
     * created.
     */
    private var mSocketConnectionIndicator: View? = null

    /**
     * Makes sendPreFilledText send the pre-filled text at most once per instance.
     */
    private var mTextDataProcessed: Boolean = false

    /**
     * Makes sendPreFilledDocument upload the pre-filled files at most once per instance.
     */
    private var mExternalDataProcessed: Boolean = false

    /**
     * Set when the chat is the comment thread of a notice. It changes the attachment source, the
     * scroll rules, the date header margin and which host activity supplies the viewer.
     */
    var mNotice: Notice? = null

    var mNoticesDataModel: NoticesDataModel? = null

    /**
     * Called on every scroll with whether the notice view is visible, so the host can react to it
     * scrolling out of view.
     */
    var mNoticeViewVisibilityListener: NoticeViewVisibilityListener? = null

    var mIsLoadingOldCommentsApiInProgress: Boolean = false

    /**
     * Set from the last-page value of ApiCompletedForNewChat. While true, reaching the newest end
     * of the list does not request more.
     */
    var mIsNewestCommentReceived = false

    /**
     * One-shot request to open the keyboard when the input next gains focus. AddReplyChatView sets
     * it before requesting focus.
     */
    private var mShowKeyboardOnFocus: Boolean = false

    var mIsOldestCommentReceived = false

    /**
     * True while the latest-chat button's jump runs. While true, onMissingOldChat answers with
     * code 2 and "Error: C005" instead of fetching. A refreshed latest page or a failed load
     * resets it.
     */
    var isScrollingForLatestChat = false

    /**
     * Guards onViewCreatedLoadStates so that stacking and the first scroll are decided only on the
     * first finished load.
     */
    private var mIsChatStackFromEndInitialized = false

    /**
     * Receives the recording service's local broadcasts. Timer, start, cancel and pause updates
     * are applied only while a dialog object exists. "rec_released" is handled even after the
     * dialog is gone, because sending closes the dialog before the service releases the file.
     */
    private var broadCastNewMessage: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (recording_dialog != null) {
                if (intent.action!!.equals("audiorec", ignoreCase = true)) {
                    // The elapsed time arrives as the string extra "seconds" and is forwarded to
                    // the dialog as it is.
                    val time = intent.getStringExtra("seconds")
                    if (recording_dialog != null && recording_dialog_shown) {
                        recording_dialog!!.updateState("timer", time)
                    }
                }
                // The "started" extra drives the dialog's started state: true shows "yes", false
                // or missing shows "no".
                if (intent.action!!.equals("rec_started", ignoreCase = true)) {
                    recording_started = intent.getBooleanExtra("started", false)
                    if (recording_started) {
                        if (recording_dialog != null && recording_dialog_shown) recording_dialog!!.updateState(
                            "started",
                            "yes"
                        )
                    } else {
                        if (recording_dialog != null && recording_dialog_shown) recording_dialog!!.updateState(
                            "started",
                            "no"
                        )
                    }
                }
                if (intent.action!!.equals("rec_cancel", ignoreCase = true)) {
                    if (recording_dialog != null) {
                        try {
                            recording_dialog!!.dismiss()
                            recording_dialog = null
                        } catch (e: Exception) {
                        }
                    }
                }
                // The service's "paused" extra overwrites the app-wide paused flag. The dialog
                // then offers "Resume" while paused and "Pause" otherwise.
                if (intent.action!!.equals("rec_status", ignoreCase = true)) {
                    val status = intent.getBooleanExtra("paused", false)
                    BravaTix.setRecordingPaused(status)
                    if (BravaTix.isRecordingPaused()) {
                        if (recording_dialog != null) {
                            if (recording_dialog_shown) {
                                recording_dialog!!.updateState("resume", "Resume")
                            }
                        }
                    } else {
                        if (recording_dialog != null) {
                            if (recording_dialog_shown) recording_dialog!!.updateState(
                                "pause",
                                "Pause"
                            )
                        }
                    }
                }
            }
            // The file is uploaded only when the service reports released and the user had pressed
            // send. Cancelling stops the service without setting send, so a released file is not
            // uploaded in that case. After the upload the receiver is removed and the send flag
            // reset.
            if (intent.action!!.equals("rec_released", ignoreCase = true)) {
                val released = intent.getBooleanExtra("released", false)
                if (released && send_button_pressed) {
                    val path = BravaTix.getRecordingUri()
                    uploadDocuments(path!!)
                    unregisterAudioRecordingBroadcast()
                    send_button_pressed = false
                }
            }
        }
    }


    /**
     * -1 means no unread new chats. The first chat arriving while the user is scrolled away sets
     * it to 1 and each later one adds 1, so three chats give a badge of 3. Reaching the newest
     * chat resets it to -1.
     */
    private var mNewerMessagesUnreadCount = -1

    /**
     * Button text of the one-to-one and group empty views. It stays "" unless a caller sets it.
     */
    var mEmptyViewHolderText = ""

    /**
     * False between onPause and onResume. isForeground exposes it.
     */
    private var mIsForeground: Boolean = true;

    /**
     * Keyed by chat iuid: 0 means a missing-chat request is running or was recently made, 1 means
     * it was handled. An absent key lets loadMissingData make the request.
     */
    val mMissingChatApiHashMap = HashMap<String, Int>()

    /**
     * The inverse of showCurrentViewState: it removes the plank and shows the list again. It runs
     * on the UI thread and only while the fragment is attached.
     */
    private fun enableChatView() {
        requireActivity().runOnUiThread {
            if (isAdded) {
                mCurrentStateViewContainer?.removeAllViews()
                mCurrentStateViewContainer?.visibility = View.GONE
                mCommentsRecyclerView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds the empty view for a room with no chats. One-to-one rooms get a description with an
     * emoji and the say-hi button, group rooms get the comment button, and any other room type,
     * like missing settings, returns null. Both cases share the icon, the button text
     * mEmptyViewHolderText and the bubble listener.
     */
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
                    description = getString(R.string.new_chat_empty_view_description).format(String(Character.toChars(0x1F44B)))
                    btnListener = chatBtnClickListener
                }

                mChatRoomSettings?.isGroupChatRoom() == true -> {
                    btnText = mEmptyViewHolderText
                    description = getString(R.string.new_chat_empty_view_description2)
                    btnListener = commentBtnClickListener
                }

                else -> {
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
        // The name passed to the recording service. It falls back from the notice header to the
        // notice body, then to the contact name with the card name after a separator, then to the
        // contact name alone, and finally to "..." when all are blank. For example, no notice with
        // contact "X" and card name "Y" gives "X", the separator and "Y".
        var header: String? = mNotice?.header
        if (header.isNullOrBlank()) {
            header = mNotice?.body
        }
        if (header.isNullOrBlank()) {
            header = if (!cardName.isNullOrBlank()) {
                "${mChatRoomSettings?.iContact?.nameForDisplay} ${AppConstants.LABEL_SEPARATOR} $cardName"
            } else {
                mChatRoomSettings?.iContact?.nameForDisplay
            }
        }
        return if (header.isNullOrBlank()) "..." else header
    }

    private fun handleFabBehaviour(shouldShow: Boolean) {
        // Runs on the UI thread and only when the requested state differs from mIsFabShown. Hiding
        // also needs no unread count (below 1), so the button and its badge stay while new chats
        // are waiting. The flag is updated even when that check stops the hide.
        mActivity.runOnUiThread {
            if (isAdded && mIsFabShown != shouldShow) {
                mIsFabShown = shouldShow
                if (shouldShow) {
                    mGoToLatestFab?.animation = AnimationUtils.loadAnimation(BravaTix.appContext, R.anim.bounce_in_small)
                    mGoToLatestFab?.animate()
                    mGoToLatestFab?.visibility = View.VISIBLE
                } else if (mNewerMessagesUnreadCount < 1) {
                    mGoToLatestFab?.animation = AnimationUtils.loadAnimation(BravaTix.appContext, R.anim.bounce_out_small)
                    mGoToLatestFab?.animate()
                    mGoToLatestFab?.visibility = View.GONE
                }
            }
        }
    }


    /**
     * Returns the date header to draw above currentChat, or null. A synced chat counts as the
     * first only when it has no previous_iuid and no previous item, and an unsynced chat counts as
     * the first when there is no previous item. The first chat always gets a header. A synced chat
     * with a previous_iuid but no previous item, at the edge of a loaded page, gets none.
     * Otherwise a header appears only when the date text differs from the previous chat's, for
     * example when the previous chat shows one day and this chat the next.
     */
    fun getDateHeaderItem(
        currentChat: ChatUiModel.ChatMessageItem?,
        previousChat: ChatUiModel.ChatMessageItem?
    ): ChatUiModel.ChatDateHeaderItem? {
        val isCommentsChatRoom = mChatRoomSettings?.isNoticeCommentsChatRoom() == true
        var dateHeaderTopMargin: Int? = null

        currentChat?.iChatLocal?.time_create?.let { time_create ->
            val dateString = AppUtils.getDateHeaderText(mActivity, time_create)

            // An empty date text means no header, whatever the position of the chat.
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
                if (dateString != previousDateString) return ChatUiModel.ChatDateHeaderItem(dateString!!, dateHeaderTopMargin, dateHeaderBottomMarginInPx)
            }
        }
        return null
    }

    /**
     * Handle the visibilities of the [.mAttachment] input option field based on the limited chat flag received from [ChatRoomSettings]
     */

    private fun handleAttachmentOptionVisibility() {
        // mAttachment is lateinit. Reading it before onViewCreated throws
        // UninitializedPropertyAccessException, which this catch logs.
        try {
            if (mIsLimitedChat) {
                mAttachment?.visibility = View.GONE
            } else {
                mAttachment?.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            ErrorLogger.log(e, "isLimitedChat " + e.message)
        }
    }

    /**
     * Handle the visibilities of the [ChatFragment.mChatInputOptionsContainer] viewgroup based on [ChatRoomSettings]
     */

    private fun handleChatInputVisibility(
        shouldShowChatInputBoxinNotice: Boolean = true
    ) {
        // Writing is shown only when the settings permit chatting. For a notice comment room the
        // caller's flag then decides on its own, so true shows the input even where chatting is
        // not permitted. Null settings throw at the !! and are logged.
        try {
            if (mChatRoomSettings?.isPermittedToChat() != true) {
                mChatInputOptionsContainer?.visibility = View.GONE
            } else {
                mChatInputOptionsContainer?.visibility = View.VISIBLE
            }
            // Notice comment rooms follow the caller's choice
            if (mChatRoomSettings?.isNoticeCommentsChatRoom()!!) {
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
        // In a limited chat, more than 4 messages sent by the user replace the input with the
        // "learn more" plank and hide the keyboard. With 4 sent the input stays, with 5 the plank
        // appears. Below the limit, or for an unlimited chat, the input is decided again by
        // handleChatInputVisibility and the plank is hidden.
        try {
            if (mIsLimitedChat) {
                // Handle whether or not to show/hide because of limited chat facility
                val count = IChatMessageManager.getCountOfMessagesSentBySelf(mChatRoomSettings?.sourceIuid!!)
                if (count != null && count > 4) {
                    val spannedTerms = AppUtils.getHighlightedText(mActivity, BravaTix.appContext.getString(R.string.chat_with_friends_exceeded_to_join_free),
                        BravaTix.appContext.getString(R.string.learn_more), R.color.intouch_accent)

                    mLimitedChatInfoText?.setText(AppUtils.makeTextClickable(spannedTerms, BravaTix.appContext.getString(R.string.learn_more)))

                    mLimitedChatInfoPlank?.visibility = View.VISIBLE
                    mChatInputOptionsContainer?.visibility = View.GONE
                    DialogUtils.hideKeyboard(mActivity)
                } else {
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
        // These extras go to ChatLoadObserver along with the source.
        val extras = HashMap<String, Any?>()
        // Without a source iuid nothing is requested and the shimmer stays hidden. The extras sent
        // with the request carry no last drawn time, because this load is not tied to what the
        // user has seen.
        val sourceId = mChatRoomSettings?.sourceIuid ?: return
        extras["source_id"] = sourceId
        extras["load_type"] = IChatMessageManager.LOAD_NEWER
        extras["isChatReceivedAfterLastViewTime"] = false
        extras["lat_time_chat_drawn"] = ""
        newerChatRefreshContainer?.visibility = View.VISIBLE

        val chatSource = MqttEventPayload(extras["source_id"] as String)
        val settings = mChatRoomSettings
        val requestTime = AppUtils.getCurrentTimeMillis()
        val requestSourceId = extras["source_id"] as String?
        val lastMessageTime = IChatMessageManager.getLastIChatMessageForSource(settings?.sourceIuid)
            ?.timeCreated?.toString() ?: ""
        val loadType = (extras["load_type"] as? String) ?: IChatMessageManager.LOAD_NEWER
        // Calls the API directly instead of through ChatMessageLoader.loadChatMessages.
        // ChatLoadObserver receives the room's payload, the extras and 1, and handles the response
        // on the observe scheduler.
        ChatMessageLoader.apiClient.getIChatMessages(requestSourceId, null, requestTime.toString(), lastMessageTime, loadType, false, null)
            .subscribeOn(RxSchedulers.subscribeScheduler)
            .observeOn(RxSchedulers.observeScheduler)
            .subscribe(ChatLoadObserver(chatSource, extras, 1))
    }

    /**
     * Answers through callBacks: 2 with a reason when the message or its iuid is missing or the
     * call cannot be set up, and 0 once the request is accepted. The 0 is sent before the
     * duplicate check, so an iuid already in progress or handled also gets 0 but no new call.
     * LoadMissingDataObserver receives the result.
     */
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
            // The room's last read time, falling back to the settings' timeLastRead, and the
            // newest stored chat's time are sent as strings, with "" for a missing value.
            // LOAD_OLDER pages backwards from the missing iuid.
            apiTypeForRetry.getIChatMessages(mChatRoomSettings?.sourceIuid, iuid,
                (LastChatReadTimeDbManager.getLastReadTime(mChatRoomSettings) ?: mChatRoomSettings?.timeLastRead)?.toString() ?: "",
                (IChatMessageManager.getLastIChatMessageForSource(mChatRoomSettings?.sourceIuid)?.timeCreated)?.toString() ?: "",
                IChatMessageManager.LOAD_OLDER, false, null)
                .subscribeOn(RxSchedulers.io)
                .observeOn(RxSchedulers.mainThread)
                .subscribe(LoadMissingDataObserver("Chat: MissingChat", iuid, this, iChatMessage, callBacks))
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
        // The in-progress flag and the shimmer are set first, so loadMoreIfEligibleChecks sees the
        // request as running on its next scroll event. They are cleared when
        // ApiCompletedForNewChat arrives.
        this.mIsLoadingNewCommentsApiInProgress = true
        newerChatRefreshContainer?.visibility = View.VISIBLE
        val chatFilterRequestObj = HashMap<String, Any?>()
        if (mChatRoomSettings != null && mChatRoomSettings!!.sourceIuid != null) {
            chatFilterRequestObj["card_iuid"] = ""
            chatFilterRequestObj["source_id"] = mChatRoomSettings!!.sourceIuid
            chatFilterRequestObj["load_type"] = IChatMessageManager.LOAD_NEWER
            chatFilterRequestObj["isChatReceivedAfterLastViewTime"] = isChatReceivedAfterLastViewTime
            chatFilterRequestObj["lat_time_chat_drawn"] = getLatestChatTimeDrawn()
            // The pagination anchor comes from IChatMessageManager for LOAD_NEWER and this source.
            // An empty card_iuid and the last drawn time go with it.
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
        // Same request shape as loadNewerChats but with LOAD_OLDER. Paging starts from
        // lastChatObj's iuid when that exists, otherwise from the stored chat IChatMessageManager
        // picks for LOAD_OLDER. ApiCompletedForOldChat hides the shimmer and clears the flag.
        val chatRequest = HashMap<String, Any?>()
        this.mIsLoadingOldCommentsApiInProgress = true
        olderChatRefreshContainer?.visibility = View.VISIBLE
        val lastChatIuid: String?
        if (mChatRoomSettings != null && mChatRoomSettings!!.sourceIuid != null) {
            chatRequest["card_iuid"] = ""
            chatRequest["source_id"] = mChatRoomSettings!!.sourceIuid
            chatRequest["load_type"] = IChatMessageManager.LOAD_OLDER
            chatRequest["isChatReceivedAfterLastViewTime"] = isChatReceivedAfterLastViewTime
            chatRequest["lat_time_chat_drawn"] = getLatestChatTimeDrawn()
            lastChatIuid = lastChatObj?.iuid
                ?: IChatMessageManager.getLastIuidForIChatMessage(IChatMessageManager.LOAD_OLDER, mChatRoomSettings!!.sourceIuid)
            chatRequest["last_chat_iuid"] = lastChatIuid
            ChatMessageLoader.loadChatMessages(chatRequest)
        }
    }

    /**
     * A null iuid is logged and ignored. The search runs in the view lifecycle's scope, so
     * destroying the view cancels it. The insertion observer passes false when it retries after
     * new rows arrive.
     */
    private fun moveToRepliedChat(chatIuid: String?, shouldMakeApiCallOnFailure: Boolean) {
        if (chatIuid == null) {
            AppLogger.logInfo("moveToRepliedChat chat iuid not found")
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            moveToRepliedChatCoroutine(chatIuid, this@ChatFragment, shouldMakeApiCallOnFailure)
        }
    }

    /**
     * Create an observer for changes in the [AppDatabaseV2] for [DocumentDb].
     */

    private fun observeDocuments() {
        // The cast gives access to the DAO's database and its InvalidationTracker. The LiveData
        // re-runs the query, every document ordered by time_last_mod descending, whenever the
        // "documents" table changes. It is not tied to a transaction, and it stops with the view
        // lifecycle.
        val documentDao = mDocumentDao as DocumentDaoImpl
        val query = RoomSQLiteQuery.acquire("SELECT * FROM documents ORDER BY time_last_mod DESC", 0)
        val data: LiveData<List<DocumentDb>> = documentDao.database.invalidationTracker
            .createLiveData(arrayOf("documents"), false, DocumentListQuery(documentDao, query))
        data.observe(viewLifecycleOwner) { t: List<DocumentDb>? -> processDocumentUpdates(t) }
    }

    /**
     * Handles the end of chat loading on the main thread.
     */

    private fun onDataLoadingCompleted(fromServer: Boolean?, scrollToPosition: Boolean?, refreshChat: Boolean?, loadType: String?) {
        // Hops to the UI thread, because bus events arrive on the thread that posted them. The
        // work is done in onDataLoadingCompletedAction.
        mActivity.runOnUiThread { onDataLoadingCompletedAction(this, fromServer, scrollToPosition, refreshChat) }
    }

    /**
     * Like [onDataLoadingCompleted], for the latest chats.
     */

    private fun onDataLoadingCompletedLatestChat(fromServer: Boolean?, scrollToPosition: Boolean?, refreshChat: Boolean?, loadType: String?) {
        // LogFormatter with kind 1 calls the three-argument overload, passing fromServer as
        // hasError, scrollToPosition as isChatRefreshed and refreshChat as isChatDeleted.
        mActivity.runOnUiThread(LogFormatter(this, fromServer, scrollToPosition, refreshChat, 1))
    }

    /**
     * Ends any latest-chat jump and hides both shimmers. The loading flags are not touched here.
     * An empty plank appears only when the stored count is exactly 0. A server failure without an
     * empty view model shows nothing new, and a local failure shows the unfilled plank.
     */
    private fun onDataLoadingFailed(fromServer: Boolean, emptyViewModel: EmptyViewModel?) {
        mActivity.runOnUiThread {


            if (isAdded) {
                isScrollingForLatestChat = false

                newerChatRefreshContainer?.visibility = View.GONE
                olderChatRefreshContainer?.visibility = View.GONE

                val chatCount =
                    IChatMessageManager.getCount(mChatRoomSettings?.sourceIuid)
                if (chatCount != null && chatCount == 0) {
                    if (fromServer) { // load from server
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

    /**
     * A room with no stored chats shows the unfilled plank while loading. Otherwise the list is
     * refreshed and scrolled to position 0 if the oldest row is in view.
     */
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

    /**
     * A full paging refresh: the adapter reloads its pages, unlike notifyDataSetChanged, which
     * only rebinds the rows it has. Errors are logged and ignored.
     */
    private fun onNotifyDataSetChange() {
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
        // Reached through LogFormatter. With no stored chats, hasError chooses the filled empty
        // plank over the unfilled one. A refreshed page sets mJumpToLatestChatFab, so the coming
        // insertion at position 0 smooth-scrolls to it, and ends the latest-chat jump. A deletion
        // only refreshes.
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

    /**
     * Rebinds the rows already loaded with notifyDataSetChanged instead of reloading the pages,
     * because an update changes existing chats and adds none.
     */
    fun onIChatMessageUpdatedFromMqtt() {
        if (isAdded) {
            setLastViewTimeToMax()
            mActivity.runOnUiThread {
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun onNewIChatMessageReceivedFromMqttSocket(sendPush: Boolean) {
        if (!isAdded) {
            return
        }

        try {
            // The layout is reversed: the latest chat, position 0, must be visible for the user to
            // count as at the end.
            val isCommentAdapterAtEnd = AppUtils.isItemVisible(
                mLayoutManager,
                0
            )

            // Count the new chat as unread while the latest chat is out of view.
            if (!isCommentAdapterAtEnd) {
                // The flag comes from the event's isSentBySelf value, so the user's own messages,
                // echoed back by the server, never raise the unread badge.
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
            // When the last view time equals the value about to be saved, the user had seen
            // everything up to now, so it is moved to Long.MAX_VALUE as setLastViewTimeToMax does.
            val lastViewTime = mAdapter?.mLastViewTime
            //Last view time jump to latest chat.
            if (lastViewTime != null && lastViewTime < Long.MAX_VALUE && lastViewTime == mAdapter?.mLastViewTimeToBeSaved) {
                mAdapter?.mLastViewTime = Long.MAX_VALUE
            }

            // Visible at itemCount or at the latest chat (position 0) means the user sits at the
            // bottom, so the list follows the new chat after refresh.
            if (AppUtils.isItemVisible(
                    mLayoutManager,
                    mAdapter?.itemCount
                )
            ) {
                mJumpToLatestChat = true
            } else if (AppUtils.isItemVisible(
                    mLayoutManager,
                    0
                )
            ) {
                mJumpToLatestChat = true
            }
            // Always enable chat view.
            enableChatView()

            // The refresh loads the new chat. The insertion observer then acts on
            // mJumpToLatestChat.
            mAdapter?.refresh()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun popupToShowAttachmentOptions() {
        try {
            // A notice room opens the picker as a "comment" source, any other room as "chat". The
            // limit of 20 matches the check in mOnAttachmentListener.
            val hasCapability = mNotice!= null
            val source = if (hasCapability) "comment" else "chat"
            val attachmentPickerSheet =
                    AttachmentPickerSheet().apply {
                        arguments = Bundle().apply {
                            putString("key_source", source)
                            putInt("key_attachment_limit", 20)
                        }
                        attachmentListener = mOnAttachmentListener
                    }
            // Shown with the child fragment manager under "bottom_picker", the tag onViewCreated
            // uses to find a restored sheet and reattach the listener.
            attachmentPickerSheet.show(childFragmentManager, "bottom_picker")
        } catch (ex: Exception) {
            AppUtils.logException(ex, null, "ChatFragmentLogs: popupToShowAttachmentOptions exception")
            AppLogger.logError("ChatFragmentLogs", "popupToShowAttachmentOptions exception: $ex")
        }
    }

    /**
     * Handles "event_chat_refresh": shows the list, reloads it, and when the event carries a
     * message shows it as a snackbar on the UI thread.
     */
    internal fun refreshChat(msg: String?) {
        try {
            enableChatView()
            mAdapter?.refresh()
            if (msg != null) {
                mActivity.runOnUiThread { AppUtils.showSnackbar(view, msg) }
            }
        } catch (th: Exception) {
            ErrorLogger.log(th,"ChatFragment: refreshChat, error: ")
        }
    }

    /**
     * Registers the same receiver for the five actions the recording service broadcasts.
     * displayDialog calls this for every dialog it shows. Exceptions, such as a detached fragment
     * failing requireActivity, are ignored.
     */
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
        // The bus subscription has no observeOn, so handlers run on the poster's thread, which is
        // why they switch to the UI thread themselves. Only payloads for this room, matched
        // ignoring case, with a non-empty map are handled. The "event" cast sits outside the
        // per-event try blocks, and in RxJava a throw from this consumer goes to the error
        // consumer and ends the subscription.
        val disposableMqttEventFromServer = RxEventBus.eventsOfType(MqttEventPayload::class.java).subscribe({ payload ->
            if (mChatRoomSettings?.sourceIuid != null) {
                if (payload.iuid.equals(mChatRoomSettings!!.sourceIuid, true) && payload.valueMap.isNotEmpty()) {
                    val event = payload.valueMap["event"] as String
                    val event1 = payload.valueMap["event"] as String
                    when (event1) {
                        ChatBusEvent.ApiCompletedForOldChat.eventName -> {
                            try {
                                // A missing "is_last_page" leaves mIsOldestCommentReceived as it
                                // was. The UI-thread step with index 10 hides the older-chat
                                // shimmer and clears its in-progress flag.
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
                                // Index 11 hides the newer-chat shimmer and clears its in-progress
                                // flag, so the next scroll to that end can load again.
                                mActivity.runOnUiThread(IndexedRunnable(this, 11))
                            } catch (e: Exception) {
                                ErrorLogger.log(e, "ChatFragment: ApiCompletedForNewChat, error: ")
                            }
                        }
                        ChatBusEvent.ChatReceivedAfterLastViewTime.eventName -> {
                            try {
                                // Only true changes state. A false value leaves the flag
                                // unchanged.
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
                                // The fromServer value is cast without a default, so a missing key
                                // throws here and is logged instead of reaching
                                // onDataLoadingFailed.
                                onDataLoadingFailed(payload.valueMap[ChatBusEventKey.FromServer.keyName] as Boolean,
                                        emptyViewModel)
                            } catch (e: Exception) {
                                ErrorLogger.log(e,"ChatFragment: DataLoadingFailed, error: ")
                            }
                        }
                        ChatBusEvent.NewChatMessageReceivedFromMqttSocket.eventName -> {
                            try {
                                // A missing isSentBySelf skips the handler completely, so such an
                                // event neither counts as unread nor refreshes the list.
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
                                // A payload without a chat, or with the wrong type, sets the reply
                                // to null. The old plank is still removed, so the event then just
                                // closes the current reply.
                                mReplyIChatMessage = payload.valueMap[ChatBusEventKey.ReplyChatObject.keyName] as? IChatMessage

                                val rightSwipe = payload.valueMap["is_by_double_tap"] as? Boolean ?: false
                                if (mReplyContainer?.findViewWithTag<View>("reply_plank") != null) {
                                    mReplyContainer?.let { it.removeView(it.findViewWithTag<View>("reply_plank")) }
                                }
                                if (mReplyIChatMessage != null) {
                                    val baseViewHolderGroup = PlankFactory
                                            .getInstance()
                                            .createChatLayoutForCategory(63,
                                                    context,
                                                    null,
                                                    mActivity)
                                    // Builds the reply plank, binds its views and fills it with
                                    // the chat. CardDataReplyCloseListener receives this fragment
                                    // and the payload for the plank's close action.
                                    baseViewHolderGroup.bindViews()
                                    baseViewHolderGroup.fillData(mReplyIChatMessage!!, mChatRoomSettings, CardDataReplyCloseListener(this, payload))
                                    val view = baseViewHolderGroup.view
                                    view?.tag = "reply_plank"
                                    mReplyContainer?.addView(baseViewHolderGroup.view, 0)
                                    setInputTextHint(true)

                                    // The education dialog appears at most once: only for a reply
                                    // not started by double tap and while the flag is on. The flag
                                    // is then turned off and the preference is saved as 1.
                                    if (!rightSwipe && showDoubleTapReplyEducation) {
                                        showDoubleTapReplyEducation = false
                                        AppPreferences.getInstance(requireContext())
                                                .saveInt(1, "pref_chat_double_tap_reply_feature_edu_status")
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
                                                DialogHeight.SMALL,
                                                null,
                                                childFragmentManager,
                                                CardDataConfirmationListener(this)).showDialog()
                                    } else {
                                        // Without focus, the keyboard cannot be shown yet. Setting
                                        // mShowKeyboardOnFocus and requesting focus lets the focus
                                        // listener open it 200 ms later, if chatting is permitted.
                                        if (mCommentEdittext?.hasFocus() == true) {
                                            showKeyboard()
                                        } else {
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
                                // true allows an API call when the replied chat is not in the
                                // loaded pages.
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

        // Room-state events are not matched against this room: any ChatRoomState with attributes
        // is handled once this fragment has a source iuid. A room-created event marks this
        // fragment's settings as created, and a message-status event reloads the list.
        val onChatStatusEvent = Consumer<ChatRoomState> { chatRoomState ->
            if (mChatRoomSettings?.sourceIuid != null && chatRoomState.attributes.isNotEmpty()) {
                val event = chatRoomState.attributes["event"] as String
                if (event == ChatEvent.ACTION_CHAT_ROOM_CREATED) {
                    ChatUtils.setChatRoomAsCreated(mChatRoomSettings)
                } else if (event == ChatEvent.EVENT_CHAT_MESSAGE_STATUS) {
                    try {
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

        // Both subscriptions are collected in one CompositeDisposable so they can be disposed
        // together.
        mDisposables.add(disposableMqttEventFromServer)
        mDisposables.add(disposableMqttChatStatusEventFromServer)
    }

    /**
     * Pairs with loadOlderChats: hides the shimmer and releases the in-progress flag. It runs
     * through IndexedRunnable with index 10.
     */
    private fun hideOlderChatRefresh() {
        olderChatRefreshContainer?.visibility = View.GONE
        mIsLoadingOldCommentsApiInProgress = false
    }

    /**
     * Pairs with loadNewerChats, run through IndexedRunnable with index 11.
     */
    private fun hideNewerChatRefresh() {
        newerChatRefreshContainer?.visibility = View.GONE
        mIsLoadingNewCommentsApiInProgress = false
    }

    /**
     * Logs a bus error and reports it as an exception under "ChatFragment: Rx Event error".
     */
    private fun logRxEventError(error: Throwable) {
        val msg = "ChatLogs: Rx Event onError: $error"
        AppLogger.log(msg)
        AppUtils.logException("ChatFragment: Rx Event error", error)
    }

    /**
     * For the "single_notice_activity_visible" state, a "single_notice_visible" event hides the
     * floating date header and "single_notice_invisible" recomputes it from the visible rows.
     * Other names or events change nothing.
     */
    private fun handleNoticeVisibilityEvent(state: ChatRoomState?) {
        if (state != null && !state.attributes.isEmpty()) {
            if ("single_notice_activity_visible" == state.name) {
                val eventName = state.attributes["event"]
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

    /**
     * For the "rx_event_refresh_img" state, "notify_image_refresh" reloads the list. Any other
     * event value is logged, and exceptions are logged rather than thrown.
     */
    private fun handleRefreshEvent(iRxEvent: ChatRoomState?) {
        try {
            if (iRxEvent != null && !iRxEvent.attributes.isEmpty()) {
                if ("rx_event_refresh_img" == iRxEvent.name) {
                    val event = iRxEvent.attributes.get("event")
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
        // Does nothing without settings. With them, mJumpToLatestChat is set first, so the
        // insertion of the sent chat at position 0 scrolls to it. The room's last view time is
        // then set to the current time in microseconds, which counts the user's own chat as read.
        val chatRoomSettings = mChatRoomSettings
        if (chatRoomSettings != null) {
            mJumpToLatestChat = true
            ChatSenderWorker.sendChat(
                content,
                chatRoomSettings,
                mReplyIChatMessage?.replyOf,
                mReplyIChatMessage?.iuid,
                documents = docList.toMutableList(),
                chatSendListener = SendChatInsertListener(this, clearInputTextOnSend)
            )
            ReadStatusHelper.updateChatLastViewTime(chatRoomSettings, AppUtils.getCurrentTimeInMicros())
        }
    }

    private fun setChatReceivedAfterLastViewTime() {
        this.isChatReceivedAfterLastViewTime = true
    }

    /**
     * A reply shows the reply hint. Otherwise one-to-one and group rooms get one message hint and
     * every other room type another. With no settings the hint is left unchanged.
     */
    fun setInputTextHint(isActiveReply: Boolean) {
        if (isActiveReply) {
            if (mCommentEdittext != null) {
                mCommentEdittext!!.hint = if (mActivity != null) mActivity.getString(R.string.hint_write_reply) else null
            }
        } else {
            // set ChatText to default text according to type of chat room
            val chatRoomSettings = mChatRoomSettings
            if (chatRoomSettings != null) {
                if (chatRoomSettings.isOneToOneChatRoom() || chatRoomSettings.isGroupChatRoom()) {
                    if (mCommentEdittext != null) {
                        mCommentEdittext!!.hint = if (mActivity != null) mActivity.getString(R.string.res_0x7f1306f1_chatroom_write_your_msg_here_2) else null
                    }
                } else {
                    if (mCommentEdittext != null) {
                        mCommentEdittext!!.hint = if (mActivity != null) mActivity.getString(R.string.chatroom_write_your_msg_here) else null
                    }
                }
            }
        }
    }

    /**
     * Moves the adapter's last view time to Long.MAX_VALUE. It is called before every send, so the
     * user's own chat does not count as unread. A null time stays null.
     */
    private fun setLastViewTimeToMax() {
        try {
            val lastViewTime = mAdapter?.mLastViewTime
            if (lastViewTime != null && lastViewTime < java.lang.Long.MAX_VALUE) {
                mAdapter?.mLastViewTime = java.lang.Long.MAX_VALUE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The indicator is decided once, when the view is created. It is not updated when the MQTT
     * connection changes later, and for users who are not internal the layout's default visibility
     * stays.
     */
    private fun setSocketConnectionStatusIfInternalUser() {
        try {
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

    /**
     * INVISIBLE keeps the header's space in the layout, so hiding it does not shift the list.
     * Clearing the text matters because updateDateHeader treats blank text as "nothing shown".
     */
    private fun setUpDateHeaderVisibility(date: String?) {
        if (mDateHeaderTextView != null) {
            if (date != null && !date.isBlank()) {
                mDateHeaderTextView!!.text = date
                mDateHeaderTextView!!.visibility = View.VISIBLE
            } else {
                mDateHeaderTextView!!.text = null
                mDateHeaderTextView!!.visibility = View.INVISIBLE
            }
        }
    }

    private fun showCurrentView() {
        mActivity.runOnUiThread { showCurrentViewState() }
    }

    /**
     * Replaces the list with mErrorView for one-to-one, group and notice comment rooms. It also
     * hides the floating date header, which would otherwise show a date over an empty screen.
     * Other room types keep the list.
     */
    private fun showCurrentViewState() {
        if (isAdded) {
            if (mChatRoomSettings != null && (mChatRoomSettings!!.isOneToOneChatRoom() || mChatRoomSettings!!.isGroupChatRoom()
                    || mChatRoomSettings!!.isNoticeCommentsChatRoom())
            ) {
                setUpDateHeaderVisibility(null)
                mCurrentStateViewContainer?.removeAllViews()
                mCurrentStateViewContainer?.addView(mErrorView?.view)
                mCurrentStateViewContainer?.visibility = View.VISIBLE
                mCommentsRecyclerView?.visibility = View.GONE
            }
        }
    }

    /**
     * Requests focus first, because the input method only shows for a focused view. SHOW_IMPLICIT
     * leaves the system free to decline when the user had not asked for input.
     */
    fun showKeyboard() {
        if (mCommentEdittext != null) {
            mCommentEdittext!!.requestFocus()
            mInputMethodManager.showSoftInput(mCommentEdittext!!, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * With no recording running, a new dialog is shown. Once it is showing, the service is started
     * with the room's iuid and display name, as a foreground service on API 26 and above. A
     * recording already running for this room reopens its dialog. A recording for another room
     * does nothing.
     */
    private fun startAudioRecording() {
        val recordingIuid = BravaTix.getRecordingIuid()
        if (recordingIuid == null || recordingIuid.isBlank()) {
            displayDialog(false)
            if (recording_dialog_shown) {
                val intent = Intent(mActivity, AudioRecordingService::class.java)
                intent.putExtra("iuid", if (mChatRoomSettings != null) mChatRoomSettings!!.sourceIuid else null)
                intent.putExtra("name", getRecordingContent())
                try {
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

    /**
     * Clears the stored "recording_iuid" preference, then stops the recording service. The action
     * argument is not sent to the service.
     */
    private fun stopAudioRecordingService(action: String) {
        AppPreferences.getInstance(BravaTix.instance).putString("recording_iuid", null as String?)
        val recordingIntent = Intent(mActivity, AudioRecordingService::class.java)
        try {
            context?.stopService(recordingIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Subscribes on a new plain thread, so the MQTT call does not run on the main thread. onStart
     * calls it before super.onStart().
     */
    private fun subscribeTopic() {
        Thread { subscribeToTopicInBackground() }.start()
    }

    /**
     * Rooms without a topic make no subscription. Failures are only logged.
     */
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

    /**
     * The unsubscription also runs on a new plain thread. onDestroy calls it after saving the
     * draft.
     */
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
     * Unlike unsubscribeFromTopicInBackground, it takes the topic as an argument and runs on the
     * calling thread.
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

    /**
     * Chats with fewer than 7 items show no floating header. In the reversed layout, positions
     * rise toward the top, so the last visible position is the topmost row: with rows 3 to 9
     * visible, item 9's date is shown. The text is set only when it changes. A header row at the
     * top keeps the current text, and any exception, such as no visible row (-1) or an unloaded
     * placeholder, hides the header.
     */
    private fun updateDateHeader() {
        try {
            val snapshot = mAdapter?.snapshot()
            if (snapshot == null) {
                setUpDateHeaderVisibility(null)
                return
            }
            if (snapshot.size < 7) {
                setUpDateHeaderVisibility(null)
                return
            }
            val lastVisibleItem = mLayoutManager?.findLastVisibleItemPosition()!!
            val firstVisibleModel = snapshot[lastVisibleItem]!!
            if (firstVisibleModel is ChatUiModel.ChatMessageItem) {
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

    /**
     * A null viewer does not overwrite mIViewer, but is still passed on to the adapter, and the
     * list reloads in both cases.
     */
    private fun updateIViewer(iViewer: IViewer?) {
        iViewer?.let { mIViewer = it }
        mAdapter?.mIViewer = iViewer
        mAdapter?.refresh()
    }

    /**
     * Updates the badge on the UI thread, and only while the fragment is attached.
     */
    private fun updateNewCommentsCountOnFAB() {
        if (isAdded) {
            mActivity.runOnUiThread { updateNewCommentsCountBadge() }
        }
    }

    /**
     * A count above 0 is shown as the badge text. 0 or -1 hides the badge.
     */
    private fun updateNewCommentsCountBadge() {
        try {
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

    /**
     * Stores the edited notice through NoticeDbStore first, then reloads the list so it draws the
     * new notice. Failures are only printed.
     */
    private fun updateNotice(notice: Notice) {
        try {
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

    /**
     * An empty list does nothing. Going offline only shows a toast, and the documents are still
     * passed to sendChat. The typed text goes along as the chat's content and the input is cleared
     * after sending.
     */
    private fun uploadDocuments(docList: List<Document>) {
        try {
            if (AppUtils.isNotEmpty(docList)) {
                val isConnected = DialogUtils.isNetworkAvailable(mActivity)
                if (!isConnected) {
                    DialogUtils.showToast(mActivity, Toast.LENGTH_LONG, if (mActivity != null) mActivity.getString(R.string.msg_you_are_offline) else null)
                }
                setLastViewTimeToMax()
                sendChat(mCommentEdittext?.text.toString().trim(), docList, true)
            }
        } catch (e: Exception) {
            AppLogger.logError(" uploadDocuments : Error -> " + e.message)
            e.printStackTrace()
        }
    }

    /**
     * Wraps a single keyboard file in a Document marked for upload. A file above Document.MAX_SIZE
     * shows a dialog and is not sent. Otherwise it is sent as a chat without text, leaving the
     * input untouched.
     */
    private fun uploadFileFromKeyboard(uri: String) {
        try {
            val document = Document()
            document.setToBeUploaded()
            document.setLocalUriWithExtraInfo(uri, null)

            /* If File size is exceeded upload allowed limit then show dialog */
            if (AppUtils.isFileSizeExceeded(Document.MAX_SIZE, uri)) {
                DialogUtils.showDialog(mActivity,
                        getString(R.string.lbl_could_not_be_uploaded),
                        getString(R.string.error_file_size_larger_than, Document.MAX_SIZE), null)
            } else {
                setLastViewTimeToMax()
                val docList: MutableList<Document> = ArrayList()
                docList.add(document)
                sendChat(null, docList)
            }
        } catch (e: Exception) {
            AppLogger.logError(" uploadFileFromKeyboard : Error -> " + e.message)
            e.printStackTrace()
        }
    }

    /**
     * Java callers use setLimitedChatValue. Setting it does not update any view, so
     * updateViewsForLimitedChat or refresh() has to run afterwards.
     */
    var limitedChat: Boolean
        get() = mIsLimitedChat
        @JvmName("setLimitedChatValue") set(value) {
            mIsLimitedChat = value
        }

    val isForeground: Boolean
        get() = mIsForeground

    val sourceIuid: String?
        get() = if (mChatRoomSettings != null) {
            mChatRoomSettings!!.sourceIuid
        } else null

    /**
     * Each path becomes a Document marked for upload. ".jcf" files are typed as contact only when
     * a pre-filled callback is present, and ".m4a" or ".mp3" files as audio with the first audio
     * mime type. Oversized files show a dialog and are left out, while the rest still go out
     * together as one chat without text. With three paths, one of them too large, the user sees
     * one dialog and one chat carrying two documents.
     */
    private fun uploadMultipleDocuments(docList: List<String>) {
        try {
            if (AppUtils.hasItems(docList)) {
                if (!DialogUtils.isNetworkAvailable(mActivity)) {
                    DialogUtils.showToast(
                        mActivity,
                        Toast.LENGTH_LONG,
                        mActivity?.getString(R.string.msg_you_are_offline)
                    )
                }
                val documentList: MutableList<Document> = ArrayList()
                for (aLocalUri in docList) {
                    val doc = Document()
                    doc.setToBeUploaded()
                    doc.setLocalUriWithExtraInfo(aLocalUri, null)
                    if (aLocalUri.endsWith(".jcf", false)) {
                        if (preFilledChatDataCallbackCallback != null) {
                            doc.type = "contact"
                            doc.mimetype = "application/vnd.bravatix.jcf+json"
                        }
                    } else if (aLocalUri.endsWith(".m4a", false) || aLocalUri.endsWith(
                            ".mp3",
                            false
                        )
                    ) {
                        doc.type = "audio"
                        doc.mimetype = Document.DOC_MIME_TYPE_AUDIO[0]
                    }

                    if (AppUtils.isFileSizeExceeded(Document.MAX_SIZE, aLocalUri)) {
                        DialogUtils.showAlertDialog(
                            mActivity, getString(R.string.lbl_could_not_be_uploaded), getString(
                                R.string.error_file_size_larger_than,
                                Document.MAX_SIZE
                            ), null
                        )
                    } else {
                        // Copies the file as a document before sending, and only for files within
                        // the size limit.
                        doc.copyFileInITAIfDocument()
                        setLastViewTimeToMax()
                        documentList.add(doc)
                    }
                }
                sendChat(null, documentList)
            }
        } catch (e: Exception) {
            AppLogger.logError(" uploadDocuments : Error -> " + e.message)
            e.printStackTrace()
        }
    }


    /**
     * Removes stale chats stored between a message and the chat it names as previous. Stored chats
     * older than the message's creation time are collected until the one whose iuid equals
     * previousIuid is met, and the collected ones are then deleted. If the query yields chats A
     * and B before reaching the previous chat P, A and B are deleted. If P is never reached,
     * nothing is deleted.
     */
    fun cleanUpInvalidChats(iChatMessage: IChatMessage) {
        val tag = "Chat: CleanupInvalidChats"
        val chatRoomSettings = mChatRoomSettings
        val chatRoomIuid = if (chatRoomSettings != null) chatRoomSettings.sourceIuid else null
        // A message without a room, a creation time or a previous iuid cannot mark a range, so
        // each case only logs a warning.
        if (chatRoomIuid == null || chatRoomIuid.isEmpty()) {
            AppLogger.logWarning(tag, "chat room source iuid not found")
            return
        }
        val oldestTimeCreatedInPage = iChatMessage.timeCreated ?: run {
            AppLogger.logWarning(tag, "no timeCreated for iChatMessage")
            return
        }
        val previousIuid = iChatMessage.previousIuid
        if (previousIuid == null || previousIuid.isEmpty()) {
            AppLogger.logWarning(tag, "no previousIuid for iChatMessage")
            return
        }
        try {
            // get chats from db
            val invalidIuids = mutableListOf<String>()
            val cursor = mChatDao!!.getChatsBefore(chatRoomIuid, oldestTimeCreatedInPage)
            cursor.forEach { iChatLocal: IChatLocal ->
                if (previousIuid == iChatLocal.iuid) {
                    // previous chat found, the chats collected before it are invalid
                    AppLogger.logInfo(
                        tag,
                        invalidIuids.size.toString() + " invalid chats found in DB, clearing them. Iuids: " + invalidIuids
                    )
                    mChatDao!!.deleteChats(invalidIuids)
                    return
                }
                // previous chat not reached yet, so this chat is invalid unless it is the message itself
                if (iChatLocal.iuid != iChatMessage.iuid) {
                    invalidIuids.add(iChatLocal.iuid)
                }
            }
        } catch (e: Exception) {
            AppLogger.logError(e, "Exception: ", tag)
        }
    }

    fun hideKeyboard() {
        AppUtils.hideSoftKeyboard(requireContext(), mCommentEdittext)
    }

    /**
     * Only RESULT_OK results are handled. Request 1 comes back from editing the notice: the new
     * notice is read from CacheManager and applied only when this fragment shows a notice and the
     * "notice_updated" extra is true. Request 1899 comes back from the document picker, and each
     * item's toString() is used as a file path and sent as a separate chat.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> if (data != null && data.hasExtra("NoticesCardFragment:CreateNoticeActivity:notice_cache_key")) {
                    val cacheKey =
                        data.getStringExtra("NoticesCardFragment:CreateNoticeActivity:notice_cache_key")
                    if (!AppUtils.isEmptyString(cacheKey)) {
                        // CacheManager.get is called with false here, as in onCreateView.
                        // Non-Notice values are ignored.
                        val cached = CacheManager.get(cacheKey!!, false)
                        if (cached is Notice && mNotice != null) {
                            val isNoticeDeleted: Boolean
                            if (data.hasExtra("NoticesCardFragment:CreateNoticeActivity:notice_updated")) {
                                isNoticeDeleted = data.getBooleanExtra(
                                    "NoticesCardFragment:CreateNoticeActivity:notice_updated",
                                    false
                                )
                                if (isNoticeDeleted) {
                                    updateNotice(cached)
                                }
                            }
                        }
                    }
                }
                1899 -> try {

                    if (data?.getParcelableArrayListExtra<Parcelable>("intent.data.documentPicker.parcelable") != null) {
                        val documentList: Array<Parcelable>? =
                            data.getParcelableArrayListExtra<Parcelable>("intent.data.documentPicker.parcelable")
                                ?.toTypedArray()
                        if (documentList != null && documentList.isNotEmpty()) {
                            for (item in documentList) {
                                if (item != null && !AppUtils.isEmptyString(item.toString())) {
                                    uploadDocuments(item.toString())
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                else -> {}
            }
        }
    }

    /**
     * Restores the state that getInstance put into the arguments: the settings from CacheManager,
     * focus-on-post only when true, the MCI, and the notice and its data model. Gson returns null
     * for a null string, so a missing notice key leaves mNotice null. The layout is inflated
     * without attaching it to the container.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        if (arguments != null) {
            if (requireArguments().containsKey("ChatFragment:key_to_chat_source_iuid_cache")) {
                val cacheKey =
                    requireArguments().getString("ChatFragment:key_to_chat_source_iuid_cache")
                if (!AppUtils.isEmptyString(cacheKey)) {
                    val iChat = CacheManager.get(cacheKey!!, false)
                    if (iChat is ChatRoomSettings) {
                        mChatRoomSettings = iChat
                    }
                }
            }
            if (requireArguments().containsKey("ChatFragment:focus_on_post") && requireArguments().getBoolean(
                    "ChatFragment:focus_on_post", false
                )
            ) {
                mFocusOnPost = requireArguments().getBoolean("ChatFragment:focus_on_post", false)
            }
            mMCI = requireArguments().getString(KEY_ICONTACT_MCI, mMCI)
            if (mNotice == null) {
                mNotice = GsonProvider.getGson().fromJson(requireArguments().getString(KEY_NOTICE_JSON), Notice::class.java)
                mNoticesDataModel = mNoticesDataModel ?: GsonProvider.getGson().fromJson(requireArguments().getString(KEY_NOTICES_DATA_MODEL_JSON), NoticesDataModel::class.java)
            }
        }
        return inflater.inflate(R.layout.fragment_chat, container, false)
    }

    /**
     * A non-blank input is saved as a draft under the room's source iuid. onViewCreated restores
     * it the next time the room opens. The shared upload-listener map is cleared even when saving
     * fails.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            val text: String? = mCommentEdittext?.text?.toString()
            if (text != null && !text.isBlank()) {
                (mChatRoomSettings)?.sourceIuid?.let { ChatRoomDraftsHelper.saveDraft(it, text) }
            }
            unsubscribeTopic()
        } catch (e: Exception) {
            // ignored
        }
        documentUploadWorkerListeners.clear()
    }

    override fun onDestroyView() {
        // Disposes the bus subscriptions before the view is torn down, so no event handler touches
        // views that no longer exist.
        mDisposables.clear()
        super.onDestroyView()
    }

    /**
     * Called when a chat message is updated over MQTT; refreshes the list on the UI thread.
     */

    override fun onMissingOldChat(
        iChatMessage: IChatMessage?,
        callBacks: (Int, String?) -> Unit
    ) {
        // While the latest-chat button's jump runs, missing chats are answered with code 2 and
        // "Error: C005" instead of being fetched. The existing description above does not match
        // this method, which is the missing-chat callback.
        if (!isScrollingForLatestChat) {
            loadMissingData(iChatMessage, callBacks)
        } else {
            //show error C005
            callBacks.invoke(2, "Error: C005")
        }
    }

    /**
     * Removing the touch listener pairs with adding it in onResume, so it is never registered
     * twice. The recording dialog is dismissed but the service keeps recording, and onResume
     * reopens the dialog for this room. Dismissing runs onDialogDismissed, which drops the
     * receiver unless a send is pending.
     */
    override fun onPause() {
        if (mCommentsRecyclerView != null) {
            mCommentsRecyclerView!!.removeOnItemTouchListener(chatItemTouchListener)
        }
        mIsForeground = false
        hideKeyboard()
        try {
            if (recording_dialog != null) recording_dialog!!.dismiss()
            recording_dialog = null
        } catch (e: Exception) {
            // ignored
        }
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Request code 205 comes from the mic button. A denial shows a dialog whose "Continue"
            // asks again for RECORD_AUDIO only and whose "Cancel" just closes it.
            205 -> if (AppUtils2.allGranted(grantResults)) {
                startAudioRecording()
            } else {
                try {
                    val messageText = getString(
                        R.string.msg_allow_permission_in_settings,
                        getString(R.string.app_name)
                    )
                    AppUtils.showCustomDialog(
                        context,
                        null,
                        SpannableString.valueOf(messageText),
                        "Continue",
                        { _, _ ->
                            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 205)
                        }, "Cancel",
                        { dialog, _ -> dialog.dismiss() },
                        false,
                        null
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppLogger.error("Microphone permission error : Error : " + e.message)
                }
            }
        }
    }

    /**
     * Recording state is global to the app. A recording running for this room reopens its dialog
     * on the existing file, while one for another room is left alone.
     */
    override fun onResume() {
        super.onResume()
        if (mCommentsRecyclerView != null) {
            mCommentsRecyclerView!!.addOnItemTouchListener(chatItemTouchListener)
        }

        mIsForeground = true

        if (BravaTix.getRecordingIuid() != null) {
            if (BravaTix.getRecordingIuid()!!
                    .equals((mChatRoomSettings)?.sourceIuid)
            ) displayDialog(true)
        }
    }

    /**
     * Subscribes to the room's MQTT topic every time the fragment starts. The unsubscription is in
     * onDestroy, not onStop.
     */
    override fun onStart() {
        subscribeTopic()
        super.onStart()
    }

    /**
     * Fun interface, so Kotlin callers can pass a lambda.
     */
    fun interface NoticeViewVisibilityListener {
        fun onVisibilityChanged(isVisible: Boolean)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reference time for the logs that measure how long after view creation the first data
        // arrives.
        val startTime = System.currentTimeMillis()
        AppUtils2.disableLayoutTransitions(view)

        // Passed to observeChatWhileCreated by value, so that function cannot change this local.
        var isInitialSubmitDataCalled = false

        mChatDao = AppDatabaseV2.getOrCreateAppDatabase(requireContext()).recentDao

        // Only after re-creation: a picker sheet restored by the child fragment manager gets the
        // attachment listener back, because the listener is not saved with it.
        savedInstanceState?.let { sis ->
            val aSheet: AttachmentPickerSheet? = childFragmentManager.findFragmentByTag("bottom_picker") as? AttachmentPickerSheet
            aSheet?.attachmentListener = mOnAttachmentListener
        }

        // Document upload progress is observed before any view is bound, using the view lifecycle.
        observeDocuments()

        try {
            // The viewer comes from the host activity's view model: NextGenContactDetailsView for
            // a chat, SingleNoticeActivity for a notice. Any other host fails the cast, which is
            // logged, and mIViewer stays null.
            if (mNotice == null) {
                (requireActivity() as NextGenContactDetailsView).viewModel
                        .iViewerData.observe(viewLifecycleOwner) { viewer ->
                    mIViewer = viewer
                }
            } else {
                (requireActivity() as SingleNoticeActivity).mViewModel
                        .viewerData.observe(viewLifecycleOwner) { viewer ->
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
        mMic?.setOnClickListener { onViewCreatedAudioClick(this, it) }

        mCommentEdittext = view.findViewById(R.id.comment_edittext)
        // Accepts content inserted from the keyboard, such as images. It returns true even below
        // API N_MR1, where nothing is uploaded.
        val listener = object : CommitEditText.KeyBoardInputCallbackListener {
            override fun onCommitContent(inputContentInfo: InputContentInfoCompat?, flags: Int, opts: Bundle?, contentMimeTypes: Array<String>?): Boolean {
                if (AppUtils.isAPL(Build.VERSION_CODES.N_MR1)) {
                    inputContentInfo?.let { onViewCreatedKeyboardContent(this@ChatFragment, it, flags, opts) }
                }
                return true
            }

        }
        mCommentEdittext!!.keyBoardInputCallbackListener = listener
        mCommentEdittext?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }

            // Non-empty text shows the post button with the active send icon. Empty text brings
            // back the mic with the disabled icon. Spaces count as text here, but a send of only
            // spaces is dropped.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    if (s != null) {
                        if (s.toString().isNotEmpty()) {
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
        // The mic is shown at start, before any text exists.
        mMicAndPostNoticeViewFlipper?.displayedChild = 0
        mPostComment = view.findViewById(R.id.post_comment)
        mPostComment?.setOnClickListener { doCommitComment() }
        mFabUnreadCountBadge = view.findViewById(R.id.chat_fab_new_item_unread_count_badge)
        mGoToLatestFab = view.findViewById(R.id.chat_fab_chats)
        // The flag is set before the scroll, so the insertion of the reloaded newest page
        // smooth-scrolls to position 0.
        mGoToLatestFab?.setOnClickListener {
            mJumpToLatestChatFab = true
            scrollToLatestChat()
        }

        mCurrentStateViewContainer = view.findViewById(R.id.current_state_container)
        mCommentsRecyclerView = view.findViewById(R.id.comments_recyclerview)

        // Without permission to chat, the keyboard is closed as soon as the input gains focus. A
        // pending one-shot keyboard request opens it 200 ms later, and only with permission. Any
        // focus change, gained or lost, hides the latest-chat button.
        mCommentEdittext?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (!hasDocPermissions()) {
                    AppUtils.hideSoftKeyboard(requireActivity() as Activity)
                }
                if (mShowKeyboardOnFocus) {
                    mShowKeyboardOnFocus = false
                    if (hasDocPermissions()) v.postDelayed({ showKeyboard() }, 200)
                }
            }
            handleFabBehaviour(false)
        }
        // A tap on a focused input does not fire the focus listener again, so the keyboard is also
        // closed here for users without permission.
        mCommentEdittext?.setOnClickListener {
            if (!hasDocPermissions()) {
                AppUtils.hideSoftKeyboard(this.requireActivity())
            }
        }

        // Hides the latest-chat button at start. mIsFabShown starts true, so this counts as a
        // change.
        handleFabBehaviour(false)

        mChatInputOptionsContainer = view.findViewById(R.id.chat_input_options)
        mLimitedChatInfoPlank = view.findViewById(R.id.limited_chat_info_plank)
        mLimitedChatInfoText = view.findViewById(R.id.limited_chat_info_text)

        olderChatRefreshContainer = view.findViewById(R.id.older_chat_refresh_container)

        newerChatRefreshContainer = view.findViewById(R.id.newer_chat_refresh_container)

        mSocketConnectionIndicator = view.findViewById(R.id.socket_connection_indicator)
        setSocketConnectionStatusIfInternalUser()


        if (mCommentEdittext != null) {
            // Opens the keyboard at start only when requested and not focusing on a notice post.
            if (arguments != null && requireArguments().containsKey("ChatFragment:open_keyboard_on_start")) {
                if (requireArguments().getBoolean("ChatFragment:open_keyboard_on_start") && !mFocusOnPost) {
                    AppUtils.showSoftKeyboard(mActivity, mCommentEdittext)
                }
            }
        }

        if (mChatRoomSettings != null) {
            try {
                // Fills the input with the saved draft and moves the caret to its end. The
                // selection is posted so it runs after setText has been applied.
                mChatRoomSettings?.sourceIuid?.let { sourceIuid ->
                    ChatRoomDraftsHelper.getDraftedMsgIfAny(sourceIuid, true)?.let {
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

            // The reply hint is off at start. The limited-chat checks run before
            // handleChatInputVisibility, which decides the input's visibility again from the
            // settings.
            setInputTextHint(false)

            handleAttachmentOptionVisibility()

            handleLimitedChatInfoPlankVisibility()

            handleChatInputVisibility()


            // reverseLayout true puts position 0, the newest chat, at the bottom. Scrolling to 0
            // therefore means going to the latest chats.
            mLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, true)
            mAdapter = ChatPagingAdapter(this, mActivity, mChatRoomSettings!!, mMCI, this, mIViewer, (mNotice != null))

            // repeatOnLifecycle runs the block whenever the fragment is at least CREATED and
            // cancels it below that. It is launched in the view's scope, so the block also ends
            // when the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                this@ChatFragment.repeatOnLifecycle(Lifecycle.State.CREATED) {
                    observeChatWhileCreated(this@ChatFragment, isInitialSubmitDataCalled, startTime)
                }
            }

            mAdapter?.addLoadStateListener { loadStates ->
                if (loadStates.refresh is LoadState.NotLoading) {
                    showCurrentView()
                    AppLogger.d("Chat load state refreshed, took ${System.currentTimeMillis() - startTime}ms")
                }
            }

            mCommentsRecyclerView?.layoutManager = mLayoutManager
            mCommentsRecyclerView?.setHasFixedSize(true)
            mCommentsRecyclerView?.adapter = mAdapter

            // Acts on insertions after a send, a new chat or a jump to the latest chats. An
            // insertion at position 0 with mJumpToLatestChat jumps straight to it when the
            // position at itemCount or itemCount - 1 is visible, and smooth-scrolls otherwise.
            // Each flag is cleared once used.
            mAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(position: Int, itemCount: Int) {
                    val count = this@ChatFragment.mAdapter?.itemCount
                    if (position == 0 && mJumpToLatestChat) {
                        if (AppUtils.isPositionVisible(mLayoutManager, mAdapter?.itemCount) ||
                                AppUtils.isPositionVisible(mLayoutManager, mAdapter!!.itemCount - 1)) {
                            mCommentsRecyclerView?.scrollToPosition(0)
                        } else {
                            mCommentsRecyclerView?.betterSmoothScrollToPosition(0)
                        }
                        mJumpToLatestChat = false
                    }

                    if (mJumpToLatestChatFab) {
                        mJumpToLatestChatFab = false
                        if (position == 0) {
                            // A notice room focusing on its post stays where it is, even after the
                            // latest-chat button.
                            if (mNotice != null && mFocusOnPost) {
                                //do not scroll to newly inserted position
                            } else {
                                mCommentsRecyclerView?.smoothScrollToPosition(0)
                            }
                        }
                    }

                    // A replied chat that was not loaded before may be in the rows just inserted,
                    // so the search is retried once without an API call and the pending iuid is
                    // cleared.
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
                // Parameters of the first request for newer chats: the room, the
                // received-after-last-view flag, the last drawn time, and after this the source id
                // and LOAD_NEWER.
                params["chat_room"] = chatRoomSettings
                params["isChatReceivedAfterLastViewTime"] = isChatReceivedAfterLastViewTime
                params["lat_time_chat_drawn"] = getLatestChatTimeDrawn()
                val settings = params["chat_room"] as ChatRoomSettings?
                settings?.sourceIuid?.let { sourceIuid ->
                    val event = MqttEventPayload(sourceIuid)
                    params["source_id"] = sourceIuid
                    // These loading events are posted before registerEventBus subscribes, further
                    // down this method. The same payload object is cleared and reused for each
                    // post.
                    event.valueMap["event"] = "onDataLoadingStarted"
                    event.valueMap["from_server"] = false
                    RxEventBus.post(event)
                    event.valueMap.clear()
                    val count = IChatMessageManager.getCount(sourceIuid)
                    if (count == null || count != 0) {
                        event.valueMap["event"] = "onDataLoadingFailed"
                        event.valueMap["from_server"] = false
                        event.valueMap["refresh_chat"] = true
                        RxEventBus.post(event)
                        event.valueMap.clear()
                    } else {
                        event.valueMap["event"] = "onDataLoadingCompleted"
                        event.valueMap["from_server"] = false
                        RxEventBus.post(event)
                        event.valueMap.clear()
                    }
                    params["load_type"] = IChatMessageManager.LOAD_NEWER
                    ChatMessageLoader.loadChatMessages(params)
                }
                // Shown for the initial newer-chat load. hideNewerChatRefresh or
                // onDataLoadingFailed hides it.
                newerChatRefreshContainer?.visibility = View.VISIBLE
            }


            // Runs after the adapter exists, so sent pre-filled chats can refresh it.
            sendPreFilledData()

        } else {
            // Without settings, the unfilled empty plank is prepared. getEmptyViewModel returns
            // null when there are no settings, so nothing fills it.
            mErrorView = PlankFactory.getInstance().createPlankWithListener(50, requireContext(), null)

            getEmptyViewModel()?.let {
                // Show empty view
                mErrorView?.fillData(mChatRoomSettings, it)
            }

            showCurrentView()
        }

        // Subscribes for both branches above, and onDestroyView disposes it.
        registerEventBus()

        mCommentsRecyclerView?.setOnTouchListener { _, _ -> false }

        // Touching the info scroll view closes the keyboard and returns false, so the scroll view
        // still receives the touch.
        view.findViewById<ScrollView>(R.id.info_scrollview)?.setOnTouchListener { _, _ ->
            AppUtils.hideSoftKeyboard(requireActivity())
            false
        }

        // A notice gets a 4 dp top margin on the date header. The cast requires FrameLayout
        // parameters, and any failure leaves the margin unchanged.
        if (mNotice != null) {
            try {
                val params = mDateHeaderTextView?.layoutParams as FrameLayout.LayoutParams
                params.setMargins(0, AppUtils.dpToPx(4, mActivity), 0, 0)
                mDateHeaderTextView?.layoutParams = params
            } catch (e: Exception) { }
        }

        mCommentsRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // The floating header follows the topmost visible row on every scroll step.
                updateDateHeader()

                // Positive dy shows the latest-chat button and negative dy hides it. The checks
                // below can hide it again in the same call.
                if (dy > 0) {
                    handleFabBehaviour(true)
                } else if (dy < 0) {
                    handleFabBehaviour(false)
                }

                // With the position at itemCount visible, the button and the unread badge are
                // reset: the count goes to -1 and the badge hides.
                if (AppUtils.isPositionVisible(mLayoutManager, mAdapter?.itemCount)) {
                    handleFabBehaviour(false)
                    mNewerMessagesUnreadCount = -1
                    updateNewCommentsCountOnFAB()
                }

                if (AppUtils.isPositionVisible(mLayoutManager, mAdapter!!.itemCount - 1)) {
                    handleFabBehaviour(false)
                }

                // Reported on every scroll event, not only when the notice's visibility changes.
                mNoticeViewVisibilityListener?.onVisibilityChanged(AppUtils.isNoticeViewVisible(mLayoutManager, mAdapter?.itemCount ?: 0))


                // Each scroll step may start a page request, and the in-progress flags stop
                // repeats.
                loadMoreIfEligible()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When scrolling stops, the button is decided once more: hidden with the badge
                // reset at the itemCount position, hidden at itemCount - 1, and shown anywhere
                // else.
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

    /**
     * Reloads the pages. A limited chat also rechecks the attachment button and the plank, since
     * the count of the user's own messages may now be above 4.
     */
    fun refresh() {
        mAdapter?.refresh()
        if (mIsLimitedChat) {
            handleAttachmentOptionVisibility()
            handleLimitedChatInfoPlankVisibility()
        }
    }


    /**
     * Stores the new notice and model and applies the caller's choice for the input. The list is
     * not reloaded here.
     */
    fun refreshNoticeView(notice: Notice?, noticesDataModel: NoticesDataModel?, shouldShowChatInputinNotice : Boolean) {
        mNotice = notice
        mNoticesDataModel = noticesDataModel
        handleChatInputVisibility(shouldShowChatInputinNotice)
    }

    fun refreshRecyclerView(scrollMode: ScrollEvent, forceScroll: Boolean = false) {
        // Always runs on the UI thread, as DataLoadingFailedRunnable with kind 1, which calls
        // refreshRecyclerViewInner. forceScroll becomes its isDataChange.
        requireActivity().runOnUiThread(DataLoadingFailedRunnable(this, forceScroll, 1, scrollMode))
    }

    /**
     * Sends the pre-filled text and then the pre-filled documents.
     */

    fun sendPreFilledData() {
        // The text is sent before the documents. An exception from the callback or the text stops
        // the documents from being sent.
        val sharedData = preFilledChatDataCallbackCallback
        if (sharedData != null) {
            try {
                sendPreFilledText(sharedData.getChatText())
                sendPreFilledDocument(sharedData.getDocumentList())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Uploads the pre-filled documents once.
     *
     * @return whether the documents have been processed
     */

    fun sendPreFilledDocument(docList: List<String>?): Boolean {
        // Runs only once, with a non-empty list and known settings. It returns true from then on.
        // An empty list on the first call returns false and keeps the slot open for a later call.
        if (!AppUtils.isEmptyList(docList) && mChatRoomSettings != null && !mExternalDataProcessed) {
            uploadMultipleDocuments(docList!!)
            mAdapter?.refresh()
            mExternalDataProcessed = true
        }
        return mExternalDataProcessed
    }

    /**
     * Sends the pre-filled text once.
     *
     * @return true if the text was sent
     */

    fun sendPreFilledText(text: String?): Boolean {
        // Sends the trimmed text once, with known settings, and reloads the list. Empty text or
        // missing settings return false without using up the slot.
        if(!AppUtils.isEmptyString(text) && mChatRoomSettings!=null && !mTextDataProcessed) {
            setLastViewTimeToMax()
            sendChat(text!!.trim(), emptyList())
            mAdapter?.refresh()
            mTextDataProcessed = true
            val tag = AppLogger.TAG
            return true
        }
        return false
    }

    /**
     * A null value is ignored. The first settings are set on the fragment and the adapter. Later
     * settings update the existing objects in place, so both keep the same instance. A changed
     * topicId starts a thread with the previous topic id and subscribes again using the settings'
     * topic.
     */
    fun updateChatRoomSetting(chatRoomSettings: ChatRoomSettings?) {
        val tag = AppLogger.TAG
        if(chatRoomSettings!=null) {
            // ChatRoomSettings not present already set the new ChatRoomSettings.
            if (mChatRoomSettings == null) {
                mChatRoomSettings = chatRoomSettings
                mAdapter?.mChatRoomSettings = chatRoomSettings
            } else {
                val prevTopicId = mChatRoomSettings?.topicId
                mChatRoomSettings?.update(chatRoomSettings)
                mAdapter?.mChatRoomSettings?.update(chatRoomSettings)
                chatRoomSettings.toString()

                if (chatRoomSettings.topicId != prevTopicId) {
                    chatRoomSettings.topicId
                    Thread(DeferredAction(prevTopicId, 1)).start()
                    subscribeTopic()
                }
            }

            mAdapter?.refresh()
        }
    }

    /*
    Updates the attachment options, the limited chat plank and the chat input for a limited chat.
     */

    fun updateViewsForLimitedChat() {
        // The three updates in the order onViewCreated uses. Call it after changing limitedChat.
        val tag = AppLogger.TAG
        handleAttachmentOptionVisibility()
        handleLimitedChatInfoPlankVisibility()
        handleChatInputVisibility()
    }


    /**
     * Sends one file path as one chat without text. The recording upload and the document picker
     * use it. ".jcf" files are typed as contact only with a pre-filled callback, and ".m4a" or
     * ".mp3" as audio. A file above Document.MAX_SIZE shows a message dialog and is not sent.
     */
    private fun uploadDocuments(fileString: String) {
        try {
            // Check if the document is a contact (.jcf) or an audio file.
            val document = Document()
            document.setToBeUploaded()
            document.setLocalUriWithExtraInfo(fileString, null)
            if (fileString.endsWith(".jcf")) {
                if (preFilledChatDataCallbackCallback != null) {
                    document.type = "contact"
                    document.setMimetype("application/vnd.bravatix.jcf+json")
                }
            } else if (fileString.endsWith(".m4a")|| fileString.endsWith(".mp3"))  {
                document.type = "audio"
                document.setMimetype(Document.DOC_MIME_TYPE_AUDIO[0])
            }
            if (AppUtils.isFileLargerThan(Document.MAX_SIZE, fileString)) {
                // File is larger than the allowed size
                DialogUtils.showMessageDialog(
                    mActivity,
                    getString(R.string.lbl_could_not_be_uploaded),
                    getString(R.string.error_file_size_larger_than, Document.MAX_SIZE), null
                )
            } else {
                document.copyFileInITAIfDocument()
                setLastViewTimeToMax()
                val mFileList = ArrayList<Document>()
                mFileList.add(document)
                sendChat(null, mFileList)
            }
        } catch (ex: Exception) {
            AppLogger.logError(" uploadDocuments : Error -> " + ex.message)
            ex.printStackTrace()
        }
    }

    interface OnKeyboardHideListener {
        fun hideSoftKeyboard()
    }

    /**
     * The click handlers route through the companion helpers, so Java code can run the same
     * actions.
     */
    private fun doAttachment() {
        onViewCreatedAttachmentClick(this, mAttachment)
    }

    private fun doCommitComment() {
        onViewCreatedSendClick(this, mPostComment)
    }

    private fun scrollToLatestChat() {
        onViewCreatedFabClick(this, mGoToLatestFab)
    }

    /** Whether the viewer may write in this room; the keyboard is kept closed otherwise. */
    private fun hasDocPermissions(): Boolean = mChatRoomSettings?.isPermittedToChat() == true

    /** Main-thread step after a chat page load: 10 older chats loaded, 11 newer chats loaded. */
    class IndexedRunnable(private val fragment: ChatFragment, private val kind: Int) : Runnable {
        /**
         * Index 10 hides the older-chat shimmer and 11 the newer-chat shimmer. Any other value
         * does nothing.
         */
        override fun run() {
            when (kind) {
                10 -> fragment.hideOlderChatRefresh()
                11 -> fragment.hideNewerChatRefresh()
            }
        }
    }

    /** Kind 1: the latest chats finished loading; shows the empty view or refreshes the list. */
    class LogFormatter(
        private val fragment: ChatFragment,
        private val fromServer: Boolean?,
        private val scrollToPosition: Boolean?,
        private val refreshChat: Boolean?,
        private val kind: Int
    ) : Runnable {
        /**
         * Only kind 1 does anything. Its three values are passed on as hasError, isChatRefreshed
         * and isChatDeleted, in that order.
         */
        override fun run() {
            if (kind == 1) fragment.onDataLoadingCompletedLatestChat(fromServer, scrollToPosition, refreshChat)
        }
    }

    /** Kind 1: refreshes the list and applies the requested scroll (see refreshRecyclerView). */
    class DataLoadingFailedRunnable(
        private val fragment: ChatFragment,
        private val isDataChange: Boolean,
        private val kind: Int,
        private val scrollEvent: ScrollEvent
    ) : Runnable {
        /**
         * Only kind 1 does anything. isDataChange forces the scroll even when the oldest row is
         * out of view.
         */
        override fun run() {
            if (kind == 1) refreshRecyclerViewInner(fragment, isDataChange, scrollEvent)
        }
    }

}


/**
 * Passed to InAppDialog when the double-tap reply education is shown.
 */
private const val EDUCATION_LINK_DOUBLE_TAP_TO_REPLY = "https://links.example/l/double-tap-reply"
