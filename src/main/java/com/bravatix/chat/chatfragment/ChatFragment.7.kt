package com.bravatix.chat.chatfragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feed.query.ChatDao
import com.fenvarix.BaseViewHolder
import com.facebook.shimmer.ShimmerFrameLayout
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.cardfragments.notice.models.NoticesDataModel
import com.bravatix.chat.helperclasses.ChatRoomDraftsHelper
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.chat.models.IChatMessage
import com.bravatix.fragments.BaseFragment
import com.bravatix.models.Document
import com.bravatix.models.IChatLocal
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import disposables.DisposableBag
import documentupload.DocumentUploadListener
import kotlin.jvm.functions.Function2
import net.BravaTix.BravaTix
import app.dialogs.RecordingDialog
import uiutils.DialogUtils

class ChatFragment : BaseFragment(), OnMissingOldChatListener {

    private lateinit var mChatDao: ChatDao

    private var mChatRoomSettings: ChatRoomSettings? = null
    var mNotice: Notice? = null
    var mNoticesDataModel: NoticesDataModel?= null
    var mNoticeViewVisibilityListener: NoticeViewVisibilityListener? = null
    var mPostHideListener: OnPostHideListener? = null
    var mCommentsRecyclerView: RecyclerView? = null
    var mLimitedChatInfoPlank: View? = null
    var mLimitedChatInfoText: TextView? = null

    private var mCommentEdittext: CommitEditText? = null
    var preFilledChatDataCallbackCallback: PreFilledChatDataCallback? = null

    var mChatInputOptionsContainer: View? = null

    var isScrollingForLatestChat = false
    var mIsLoadingNewCommentsApiInProgress = false
    var mIsLoadingOldCommentsApiInProgress = false
    var mIsNewestCommentReceived = false
    var mIsOldestCommentReceived = false
    private var mFocusOnPost = false

    var mErrorView: BaseViewHolder? = null

    var mAdapter: ChatPagingAdapter? = null

    var mLayoutManager: LinearLayoutManager? = null
    private var mIsLimitedChat = false
    var recording_dialog_shown = false
    var recording_dialog: RecordingDialog? = null
    var recording_started = false

    var send_button_pressed = false
    var olderChatRefreshContainer: ShimmerFrameLayout? = null
    var newerChatRefreshContainer: ShimmerFrameLayout? = null

    private val mDisposables = DisposableBag()

    var cardName = ""
    var AUDIO_RECORDING_TAG = "audio_recording_dialog"
    var mEmptyViewHolderText = ""

    private var mIsForeground = true

    var mBound = false

    val limitedChat: Boolean
        get() = mIsLimitedChat

    val isForeground: Boolean
        get() = mIsForeground

    val sourceIuid: String?
        get() = if (mChatRoomSettings != null) {
            mChatRoomSettings!!.getSourceIuid()
        } else null

    interface OnPostHideListener {
        fun hidePost()
    }

    interface NoticeViewVisibilityListener {
        fun onVisibilityChanged(isVisible: Boolean)
    }

    interface PreFilledChatDataCallback {
        val chatText: String?
        val documentList: List<String>?
    }

    /**
     * Any exception here stops the whole batch, and nothing is sent, including files already
     * accepted.
     */
    private fun uploadMultipleDocuments(docList: List<String>) {
        try {
            if (AppUtils.hasItems(docList)) {
                if (!DialogUtils.isActivityAlive(mActivity)) {
                    DialogUtils.showToast(
                        mActivity,
                        Toast.LENGTH_LONG,
                        mActivity?.getString(2131952860)
                    )
                }
                val documentList: MutableList<Document> = ArrayList()
                for (aLocalUri in docList) {
                    val doc = Document()
                    doc.setToBeUploaded()
                    doc.setLocalUriWithExtraInfo(aLocalUri, null)
                    // The suffix checks match case exactly, so ".MP3" or ".JCF" keep their default
                    // type. A .jcf file is marked as a contact only when a pre-filled data
                    // callback is set.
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

                    // An oversized file gets an alert and is left out, and the loop goes on. If
                    // every file is too big, sendChat still runs with an empty list.
                    if (AppUtils.isFileSizeExceeded(Document.MAX_SIZE, aLocalUri)) {
                        DialogUtils.showAlertDialog(
                            mActivity, getString(2131953280), getString(
                                2131953706,
                                Document.MAX_SIZE
                            ), null
                        )
                    } else {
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
     * Deletes local chats that sit between this message and the chat its previousIuid points to.
     * It returns without touching the database when the room iuid, timeCreated or previousIuid is
     * missing or empty.
     */
    fun cleanUpInvalidChats(iChatMessage: IChatMessage) {
        val tag = "Chat: CleanupInvalidChats"
        val chatRoomSettings = mChatRoomSettings
        val chatRoomIuid = if (chatRoomSettings != null) chatRoomSettings.sourceIuid else null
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
            val cursor = mChatDao.getChatsBefore(chatRoomIuid, oldestTimeCreatedInPage)
            // The return inside this loop leaves the whole method, so later rows are never read.
            // If previousIuid never turns up, nothing is deleted.
            cursor.forEach { iChatLocal: IChatLocal ->
                if (previousIuid == iChatLocal.iuid) {
                    // previous chat found, the chats collected before it are invalid
                    AppLogger.logInfo(
                        tag,
                        invalidIuids.size.toString() + " invalid chats found in DB, clearing them. Iuids: " + invalidIuids
                    )
                    mChatDao.deleteChats(invalidIuids)
                    return
                }
                // previous chat not reached yet, so this chat is invalid unless it is the message itself
                if (iChatLocal.iuid != iChatMessage.iuid) {
                    invalidIuids.add(iChatLocal.iuid)
                }
            }
        } catch (e: Exception) {
            androidx.collection.a_2.v(e, "Exception: ", tag)
        }
    }

    fun hideKeyboard() {
        AppUtils.hideSoftKeyboard(requireContext(), mCommentEdittext)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> if (data != null && data.hasExtra("NoticesCardFragment:CreateNoticeActivity:notice_cache_key")) {
                    val cacheKey =
                        data.getStringExtra("NoticesCardFragment:CreateNoticeActivity:notice_cache_key")
                    if (!AppUtils.isEmptyString(cacheKey)) {
                        val cached = com.facebook.stetho.inspector.a_2.n(cacheKey!!, false)
                        if (cached is Notice && mNotice != null) {
                            val isNoticeDeleted: Boolean
                            // Despite its name, isNoticeDeleted holds the "notice_updated" extra.
                            // The cached notice is applied only when that flag is true and a
                            // notice is already shown.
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
                // Each picked parcelable is passed on as its toString() value and uploaded one at
                // a time. Entries that are null or give an empty string are skipped.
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
                    val iChat = com.facebook.stetho.inspector.a_2.n(cacheKey!!, false)
                    if (iChat is ChatRoomSettings) {
                        mChatRoomSettings = iChat
                    }
                }
            }
            // mFocusOnPost is only ever set to true here. When the flag is absent or false, it
            // keeps its default of false.
            if (requireArguments().containsKey("ChatFragment:focus_on_post") && requireArguments().getBoolean(
                    "ChatFragment:focus_on_post", false
                )
            ) {
                mFocusOnPost = requireArguments().getBoolean("ChatFragment:focus_on_post", false)
            }
        }
        return inflater.inflate(2131558781, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            val text: String? = mCommentEdittext?.text?.toString()
            // A blank draft is not saved. Any earlier draft for the room is left as it was.
            if (text != null && !text.isBlank()) {
                (mChatRoomSettings)?.sourceIuid?.let { ChatRoomDraftsHelper.saveDraft(it, text) }
            }
            unsubscribeTopic()
        } catch (e: Exception) {
            // ignored
        }
        // The map lives in the companion object and is shared by every ChatFragment. Destroying
        // any one instance clears the listeners of all of them.
        documentUploadWorkerListeners.clear()
    }

    override fun onDestroyView() {
        // Subscriptions are disposed before super so no callback touches views that are being torn
        // down.
        mDisposables.dispose()
        super.onDestroyView()
    }

    /**
     * Called when a chat message is updated over MQTT; refreshes the list on the UI thread.
     */
    fun onIChatMessageUpdatedFromMqtt() {
        // isAdded guards mActivity, which may be gone once the fragment is detached.
        // setLastViewTimeToMax runs on the calling thread, and only the adapter refresh moves to
        // the UI thread.
        if (isAdded) {
            setLastViewTimeToMax()
            mActivity.runOnUiThread {
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onMissingOldChat(
        iChatMessage: IChatMessage?,
        callBacks: Function2<Int, String?, Unit>
    ) {
        // Code 0 tells the caller loading has begun before the fetch starts. While the list is
        // scrolling for the latest chat, code 2 with "Error: C005" is sent and nothing is loaded.
        if (!isScrollingForLatestChat) {
            callBacks.invoke(0, null)
            loadMissingData(iChatMessage, callBacks)
        } else {
            //show error C005
            callBacks.invoke(2, "Error: C005")
        }
    }

    fun onNewIChatMessageReceivedFromMqttSocket(isSentBySelf: Boolean) {
        requireActivity().runOnUiThread {
            // Only the user's own messages jump the list to position 0. Incoming messages from
            // others leave the scroll position alone.
            if (isSentBySelf) {
                mCommentsRecyclerView?.scrollToPosition(0)
            }
        }
    }

    override fun onPause() {
        if (mCommentsRecyclerView != null) {
            // This is removed here and added again in onResume, so the listener is attached only
            // while the fragment is resumed.
            mCommentsRecyclerView!!.removeOnItemTouchListener(chatItemTouchListener)
        }
        mIsForeground = false
        hideKeyboard()
        try {
            // The dialog is dropped on pause. onResume shows it again if a recording for this room
            // is still under way.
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
            205 -> if (AppUtils2.allGranted(grantResults)) {
                startAudioRecording()
            } else {
                try {
                    val messageText = getString(
                        2131953969,
                        getString(2131951667)
                    )
                    AppUtils.showCustomDialog(
                        context,
                        null,
                        SpannableString.valueOf(messageText),
                        "Continue",
                        {
                            // Continue asks again with the same code 205, so the user sees this
                            // dialog after every denial until they grant or cancel.
                            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 205)
                        }, "Cancel",
                        { dialog, _ -> dialog.dismiss() },
                        false,
                        null
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    androidx.collection.a_2.y(
                        "Microphone permission error : Error : ",
                        e.message
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (mCommentsRecyclerView != null) {
            mCommentsRecyclerView!!.addOnItemTouchListener(chatItemTouchListener)
        }

        mIsForeground = true

        // getRecordingIuid is read twice; the !! relies on it still being non-null on the second
        // read.
        if (BravaTix.getRecordingIuid() != null) {
            if (BravaTix.getRecordingIuid()!!
                    .equals((mChatRoomSettings)?.sourceIuid)
            ) displayDialog(true)
        }
    }

    override fun onStart() {
        subscribeTopic()
        super.onStart()
    }

    companion object {
        private val documentUploadWorkerListeners =
            HashMap<String, MutableList<DocumentUploadListener>>()
    }
}
