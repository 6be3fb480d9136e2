package com.bravatix.chat.chatfragment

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

class ChatFragment : BaseFragment(), OnMissingOldChatListener {

    companion object {
        const val GA_CATEGORY = "chatroom"

        private const val KEY_TO_CHAT_ROOM_SETTNGS_CACHE = "ChatFragment:key_to_chat_source_iuid_cache"
        const val KEY_OPEN_KEYBOARD_ON_START = "ChatFragment:open_keyboard_on_start"
        private const val KEY_FOCUS_ON_POST = "ChatFragment:focus_on_post"
        const val KEY_ICONTACT_MCI = "ChatFragment:i_contact_mci"

        const val CHAT_STATUS_LOADING: Int = 0
        const val CHAT_STATUS_SUCCESS = 1
        const val CHAT_STATUS_ERROR = 2

        /**
         * Child indices of the attachment ViewFlipper. They must match the child order in the
         * layout.
         */
        private const val CHILD_ATTACHMENT_OPTION = 0
        private const val CHILD_CLOSE_ATTACHMENT_OPTION = 1
        /**
         * Child indices of mMicAndPostNoticeViewFlipper, in the same way. Index 0 shows the mic
         * and index 1 shows the post button.
         */
        private const val CHILD_ACTION_MIC = 0
        private const val CHILD_POST_COMMENT = 1

        private const val KEY_IS_LIMITED_CHAT = "ChatFragment:key_is_limited_chat"

        // Whether to show the double tap reply education
        private var showDoubleTapReplyEducation = false

        /**
         * Lives in the companion object, so every ChatFragment instance shares one map, and
         * entries outlive the fragment that added them.
         */
        private val documentUploadWorkerListeners: HashMap<String, List<DocumentUploadListener>> = HashMap()

        private const val PICK_LIMIT_MAX_DOCS_AT_A_TIME = 10
    }

    private var isChatReceivedAfterLastViewTime: Boolean = false

    interface OnPostHideListener {
        fun hidePost()
    }

    interface NoticeViewVisibilityListener {
        fun onVisibilityChanged(isVisible: Boolean)
    }

    interface PreFilledChatDataCallback {
        fun getChatText(): String?
        fun getDocumentList(): List<String>?
    }

    private var mMCI: String = ""
    var mChatRoomSettings: ChatRoomSettings? = null
    var mPostHideListener: OnPostHideListener? = null
        private set
    private var mIsFabShown = true

    private val mDisposables = v7.b_2()

    private var cardName = ""

    //Audio
    private var AUDIO_RECORDING_TAG = "audio_recording_dialog"
    var recording_dialog: RecordingDialog? = null
    var recording_dialog_shown: Boolean = false
    var recording_started: Boolean = false
    var send_button_pressed: Boolean = false

    private var mIsLoadingNewCommentsApiInProgress: Boolean = false

    private var mAdapter: ChatPagingAdapter? = null
    private var mChatDao: ChatDao? = null
    private var mFocusOnPost: Boolean = false
    private var mJumpToLatestChat: Boolean = false
    private var mJumpToLatestChatFab: Boolean = false

    private lateinit var mPostComment: ImageView
    lateinit var mCommentEdittext: CommitEditText

    private var mGoToLatestFab: View? = null
    private var mFabUnreadCountBadge: TextView? = null

    private lateinit var mMicAndPostNoticeViewFlipper: ViewFlipper

    private lateinit var mMic: View

    private lateinit var mChatInputOptionsContainer: View

    private lateinit var mAttachment: ImageView

    var mReplyContainer: LinearLayout? = null
    var mJumpToRepliedChatWithIuid: String? = null
    private var mReplyIChatMessage: IChatMessage? = null

    private var mCurrentStateViewContainer: LinearLayout? = null

    private var mBound: Boolean = false

    private var mIsLimitedChat: Boolean = false
    private var mLimitedChatInfoPlank: View? = null
    private var mLimitedChatInfoText: TextView? = null

    private lateinit var mIViewer: IViewer

    private var mErrorView: BaseViewHolder? = null
    private val mOnAttachmentListener = object : AttachmentListener {
        override fun onAttached(documentList: List<Document>, attachment: AttachmentSource) {
            // Up to 20 documents are uploaded together. A larger pick is rejected whole and
            // nothing from it is uploaded.
            if (documentList.size <= 20) {
                uploadDocuments(documentList)
            } else {
                mAnalytics.sendEvent(GA_CATEGORY, "add_doc_limit_reached", null, null)
                DialogUtils.showToast(mActivity.getApplicationContext(), 1, getString(com.bravatix.R.string.err_doc_upload_limit_exceed, 20))
            }
        }

        override fun onDismissed() {

        }

    }

    private var preFilledChatDataCallbackCallback: PreFilledChatDataCallback? = null

    private fun displayDialog(alreadyStarted: Boolean) {
        val uriPath: String?
        if (!alreadyStarted) {
            val date = SimpleDateFormat("dd MMM yyyy HH mm").format(Date())
            val audiopath =
                BravaTix.instance.filesDir.absolutePath + "/Recording - " + date + ".m4a"
            AppPreferences.getInstance(BravaTix.instance).putString("recording_filename", audiopath)
            // Stays null if the URI cannot be built; the listener is still created with that null
            // path.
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
        // Dismisses any recording dialog left under the same tag, so at most one is in the
        // fragment manager when the new one is shown.
        if (frag is RecordingDialog) {
            try {
                frag.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val filePath = uriPath
        val listener = object : RecordingListener {
            override fun onSendRecording() {
                stopAudioRecordingService("send")
                send_button_pressed = true
                // dismiss() can throw if the fragment manager has already saved its state; that
                // case is ignored here.
                try {
                    recording_dialog?.dismiss()
                } catch (e: Exception) {

                }
            }

            override fun onCancelledRecording() {
                stopAudioRecordingService("cancel")
                File(filePath).delete()
                try {
                    recording_dialog?.dismiss()
                } catch (e: Exception) {

                }
            }

            override fun onDialogCancelled() {

            }

            override fun onDialogDismissed() {
                // After send is pressed, the receiver stays registered so the later "rec_released"
                // broadcast can still upload the file. The rec_released branch unregisters it once
                // the upload starts.
                if (!send_button_pressed) {
                    unregisterAudioRecordingBroadcast()
                }
                recording_dialog_shown = false
                recording_dialog = null
            }

            @RequiresApi(Build.VERSION_CODES.N)
            override fun onPausedResumedRecording() {
                // Flips the app-wide pause flag. The recorder's "rec_status" broadcast later sets
                // it to the actual state.
                if (BravaTix.isRecordingPaused()) BravaTix.setRecordingPaused(false)
                else BravaTix.setRecordingPaused(true)
            }
        }
        try {
            recording_dialog = null
            recording_dialog = RecordingDialog()
            // Back press and outside taps cannot close the dialog; it ends only through the send
            // and cancel callbacks or a "rec_cancel" broadcast.
            recording_dialog?.isCancelable = false
            recording_dialog?.show(
                (mActivity as AppCompatActivity).supportFragmentManager,
                AUDIO_RECORDING_TAG
            )
            // The listener is set only after show() is called.
            recording_dialog?.listener = listener
            recording_dialog_shown = true
            registerAudioRecordingBroadcast()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val mDocumentDao: DocumentDao by lazy { DocumentDao() }

    private val chatBubbleClickListener = View.OnClickListener {
        mAnalytics.sendEvent(GA_CATEGORY, "click_chat_bubble", null, null)
        showKeyboard()
    }

    /**
     * Runnables posted here run on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Created on first use from mActivity, which must be set by then.
     */
    private val mInputMethodManager by lazy {
        mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    private val chatItemTouchListener = object : RecyclerView.OnItemTouchListener {
        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }

        // Returning false lets the touch reach the list items. Any touch on the list also hides
        // the post.
        override fun onInterceptTouchEvent(p0: RecyclerView, p1: MotionEvent): Boolean {
            mPostHideListener?.hidePost()
            return false
        }
    }

    private val chatBtnClickListener = View.OnClickListener {
        try {
            mAnalytics.sendEvent(GA_CATEGORY, "click_say_hi", null, null)
            setLastViewTimeToMax()
            // The code point is above U+FFFF, so toChars returns a surrogate pair and the string
            // is two chars long.
            val message = String(Character.toChars(0x1F44B))
            sendChat(java.lang.String.format(getString(com.bravatix.R.string.say_hi), message), emptyList())
        } catch (e: Exception) {
            ErrorLogger.w(e, "Chat: Exception while sending chat: ")
        }
    }

    private val commentBtnClickListener = View.OnClickListener {
        mAnalytics.sendEvent(GA_CATEGORY, "click_write_a_comment", null, null)
        showKeyboard()
    }

    private lateinit var mCommentsRecyclerView: RecyclerView
    private lateinit var mLayoutManager: LinearLayoutManager
    private lateinit var mDateHeaderTextView: TextView
    /**
     * Uses requireContext(), so the first read throws if the fragment is not attached.
     */
    private val dateHeaderBottomMarginInPx by lazy { AppUtils.dpToPx(4, requireContext()) }
    private var newerChatRefreshContainer: ShimmerFrameLayout? = null
    private var olderChatRefreshContainer: ShimmerFrameLayout? = null

    private var mSocketConnectionIndicator: View? = null

    private var mTextDataProcessed: Boolean = false
    private var mExternalDataProcessed: Boolean = false
    private var mNotice: Notice? = null
    private var mNoticesDataModel: NoticesDataModel? = null
    private var mNoticeViewVisibilityListener: NoticeViewVisibilityListener? = null

    private var mIsLoadingOldCommentsApiInProgress: Boolean = false
    private var mIsNewestCommentReceived = false

    private var mShowKeyboardOnFocus: Boolean = false
    private var mIsOldestCommentReceived = false
    private var isScrollingForLatestChat = false

    private var mIsChatStackFromEndInitialized = false

    private var broadCastNewMessage: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Timer, start, cancel and pause broadcasts only matter while a dialog exists, and its
            // state is updated only while it is shown.
            if (recording_dialog != null) {
                if (intent.action!!.equals("audiorec", ignoreCase = true)) {
                    val time = intent.getStringExtra("seconds")
                    if (recording_dialog != null && recording_dialog_shown) {
                        recording_dialog!!.updateState("timer", time)
                    }
                }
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
                if (intent.action!!.equals("rec_status", ignoreCase = true)) {
                    val status = intent.getBooleanExtra("paused", false)
                    // The broadcast value overwrites the app-wide pause flag. A paused recorder
                    // shows "Resume" and a running one shows "Pause".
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
            // Handled outside the recording_dialog check on purpose. The dialog is already
            // dismissed and nulled when the recorder reports release, and only that release may
            // trigger the upload.
            if (intent.action!!.equals("rec_released", ignoreCase = true)) {
                val released = intent.getBooleanExtra("released", false)
                // Uploads only when the recorder has released the file and the user chose send. A
                // release after cancel or dismiss uploads nothing.
                if (released && send_button_pressed) {
                    val path = BravaTix.getRecordingUri()
                    uploadDocuments(path!!)
                    unregisterAudioRecordingBroadcast()
                    send_button_pressed = false
                }
            }
        }
    }


    private var mNewerMessagesUnreadCount = -1

    private var mEmptyViewHolderText = ""

    private var mIsForeground: Boolean = true;

    val mMissingChatApiHashMap = HashMap<String, Int>()

}
