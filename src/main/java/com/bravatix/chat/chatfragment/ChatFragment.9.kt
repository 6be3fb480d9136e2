package com.bravatix.chat.chatfragment

import alerts.DialogUtils
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannedString
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvarix.BaseViewHolder
import com.facebook.shimmer.ShimmerFrameLayout
import com.bravatix.R
import com.bravatix.adapters.DeferredAction
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.cardfragments.notice.models.NoticesDataModel
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.fragments.BaseFragment
import com.bravatix.models.Document
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.CacheManager
import app.dialogs.RecordingDialog
import upload.DocumentUploadListener
import java.util.ArrayList
import java.util.HashMap

class ChatFragment : BaseFragment(), OnMissingOldChatListener {
    internal var mChatRoomSettings: ChatRoomSettings? = null
    var mNotice: Notice? = null

    var mNoticesDataModel: NoticesDataModel? = null
    private var mMCI: String = ""
    var mIsLoadingOldCommentsApiInProgress = false
    var mIsLoadingNewCommentsApiInProgress = false
    var mIsOldestCommentReceived = false
    var mIsNewestCommentReceived = false
    var mPostHideListener: OnPostHideListener? = null
    private var mIsLimitedChat = false
    private var mExternalDataProcessed = false
    private var mTextDataProcessed  = false
    var AUDIO_RECORDING_TAG = "audio_recording_dialog"
    var mBound = false



    interface OnPostHideListener {
        fun hidePost()
    }

    fun refresh() {
        mAdapter?.refresh()
        // Only a limited chat re-evaluates attachment options and the info plank on refresh.
        if (mIsLimitedChat) {
            handleAttachmentOptionVisibility()
            handleLimitedChatInfoPlankVisibility()
        }
    }

    fun setLimitedChat(isLimitedChat: Boolean) {
        mIsLimitedChat = isLimitedChat
    }

    var recording_dialog : RecordingDialog?=null
    var recording_dialog_shown = false
    var recording_started = false
    var cardName:String = ""
    var mEmptyViewHolderText = ""
    var send_button_pressed = false
    fun refreshNoticeView(notice: Notice?, noticesDataModel: NoticesDataModel?, shouldShowChatInputinNotice : Boolean) {
        mNotice = notice
        mNoticesDataModel = noticesDataModel
        handleChatInputVisibility(shouldShowChatInputinNotice)
    }

    fun refreshRecyclerView(scrollMode: ScrollEvent, forceScroll: Boolean) {
        // requireActivity() throws if the fragment is not attached. The runnable always runs on
        // the UI thread.
        requireActivity().runOnUiThread(DataLoadingFailedRunnable(this, forceScroll, 1, scrollMode))
    }

    /**
     * Sends the pre-filled text and then the pre-filled documents.
     */
    fun sendPreFilledData() {
        // Text is sent before documents. If sending the text throws, the documents are not sent,
        // because both calls share one catch.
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
        // Runs once per fragment. It is a no-op while the settings are unset or the list is empty,
        // so a later call can still upload once those are available.
        if (!AppUtils.isEmptyList(docList) && mChatRoomSettings != null && !mExternalDataProcessed) {
            uploadMultipleDocuments(docList!!)
            mAdapter?.refresh()
            mExternalDataProcessed = true
        }
        // Returns the flag, not whether this call uploaded. It stays true on every call after the
        // first upload.
        return mExternalDataProcessed
    }

    /**
     * Sends the pre-filled text once.
     *
     * @return true if the text was sent
     */
    fun sendPreFilledText(text: String?): Boolean {
        // Unlike the document variant, this returns true only on the call that actually sends.
        // Later calls return false.
        if(!AppUtils.isEmptyString(text) && mChatRoomSettings!=null && !mTextDataProcessed) {
            setLastViewTimeToMax()
            // Surrounding whitespace is trimmed before sending.
            sendChat(text!!.trim(), emptyList())
            mAdapter?.refresh()
            mTextDataProcessed = true
            val tag = AppLogger.TAG
            return true
        }
        return false
    }

    fun updateChatRoomSetting(chatRoomSettings: ChatRoomSettings?) {
        val tag = AppLogger.TAG
        // A null argument is ignored and leaves the current settings unchanged.
        if(chatRoomSettings!=null) {
            // ChatRoomSettings not present already set the new ChatRoomSettings.
            if (mChatRoomSettings == null) {
                // On first assignment the fragment and the adapter hold the same settings object.
                mChatRoomSettings = chatRoomSettings
                mAdapter?.mChatRoomSettings = chatRoomSettings
            } else {
                // Captured before update(), which may overwrite the topic id on the current
                // settings.
                val prevTopicId = mChatRoomSettings?.getTopicId()
                mChatRoomSettings?.update(chatRoomSettings)
                mAdapter?.mChatRoomSettings?.update(chatRoomSettings)
                chatRoomSettings.toString()

                // Only a topic change hands the previous topic id to a DeferredAction on a
                // background thread and then subscribes again.
                if (chatRoomSettings.getTopicId() != prevTopicId) {
                    chatRoomSettings.getTopicId()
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
        val tag = AppLogger.TAG
        handleAttachmentOptionVisibility()
        handleLimitedChatInfoPlankVisibility()
        handleChatInputVisibility()
    }


    private fun uploadDocuments(fileString: String) {
        try {
            // Check if the document is a contact (.jcf) or an audio file.
            val document = Document()
            document.setToBeUploaded()
            document.setLocalUriWithExtraInfo(fileString, null)
            // A .jcf file is typed as a contact only when a pre-filled data callback is set.
            // Otherwise it keeps the defaults from Document.
            if (fileString.endsWith(".jcf")) {
                if (preFilledChatDataCallbackCallback != null) {
                    document.type = "contact"
                    document.setMimetype("application/vnd.bravatix.jcf+json")
                }
            } else if (fileString.endsWith(".m4a")|| fileString.endsWith(".mp3"))  {
                document.type = "audio"
                document.setMimetype(Document.DOC_MIME_TYPE_AUDIO[0])
            }
            // An oversized file only shows a dialog. Nothing is copied or sent.
            if (AppUtils.isFileLargerThan(Document.MAX_SIZE, fileString)) {
                // File is larger than the allowed size
                DialogUtils.showMessageDialog(
                    mActivity,
                    getString(R.string.lbl_could_not_be_uploaded),
                    getString(R.string.error_file_size_larger_than, Document.MAX_SIZE), null
                )
            } else {
                // The copy happens before sending, so the chat is sent only after
                // copyFileInITAIfDocument returns without throwing.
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

    var mCommentsRecyclerView: RecyclerView?= null
    var mAdapter: ChatPagingAdapter?=null
    var mChatInputOptionsContainer: android.view.View? = null
    var mErrorView: BaseViewHolder? = null

    var mLayoutManager: LinearLayoutManager?=null

    var mLimitedChatInfoPlank: View?=null
    var mLimitedChatInfoText: TextView?=null

    var newerChatRefreshContainer: ShimmerFrameLayout?=null
    var olderChatRefreshContainer: ShimmerFrameLayout?=null
    var preFilledChatDataCallbackCallback: PreFilledChatDataCallback?=null
    var mNoticeViewVisibilityListener: NoticeViewVisibilityListener?=null
    var isScrollingForLatestChat = false

    interface PreFilledChatDataCallback {
        fun getChatText(): String?
        fun getDocumentList(): List<String>?
    }

    interface NoticeViewVisibilityListener {
        fun onVisibilityChanged(isVisible: Boolean)
    }

    interface OnKeyboardHideListener {
        fun hideSoftKeyboard()
    }

    companion object {
        @JvmStatic
        var showDoubleTapReplyEducation = false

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
         * A null dialog is tolerated and nothing happens.
         */
        private fun dismissDialog(di: DialogInterface?, which: Int) =  if(di!=null) di.dismiss() else Unit

        /**
         * Held in the companion object, so the map is shared by all ChatFragment instances and
         * outlives any one of them.
         */
        private val documentUploadWorkerListeners = HashMap<String, MutableList<DocumentUploadListener>>()
        /**
         * Adds the listener for the upload of the given document.
         *
         * @param docIuid
         */
        fun getDocumentUploadWorkerListener(docIuid: String, listener: DocumentUploadListener) {
            // Listeners accumulate per document iuid. Duplicates are kept, and nothing here
            // removes them.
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
            mci : String = "",
            isLimitedChat : Boolean = false,
            focusOnPost :Boolean = false,
            showKeyBoardOnStart : Boolean = false,
            chatClickListener : OnPostHideListener? = null


        ): ChatFragment {
            val fragment = ChatFragment()
            val args = Bundle()
            // Only a generated cache key goes into the arguments. The settings object itself is
            // kept in CacheManager under that key.
            val chatSourceIuid = AppUtils.generateUniqueId()
            CacheManager.getInstance().put(chatRoomSettings, chatSourceIuid)
            args.putString("ChatFragment:key_to_chat_source_iuid_cache", chatSourceIuid)
            args.putBoolean("ChatFragment:key_is_limited_chat", isLimitedChat)
            args.putBoolean("ChatFragment:focus_on_post",focusOnPost)
            args.putBoolean("ChatFragment:open_keyboard_on_start",showKeyBoardOnStart)
            // These values are set as fields, not stored in the arguments Bundle, so an instance
            // re-created from its arguments alone does not have them.
            fragment.mMCI = mci
            fragment.preFilledChatDataCallbackCallback = preFilledDataCallback
            fragment.mNoticeViewVisibilityListener = noticeViewVisibiltityListener
            fragment.mNotice = notice
            fragment.mNoticesDataModel = noticesDataModel
            fragment.arguments = args
            fragment.mPostHideListener = chatClickListener
            return fragment
        }

    }

}
