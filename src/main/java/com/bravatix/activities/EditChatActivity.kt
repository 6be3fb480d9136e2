/*
 * Edits one chat message: onCreate loads the message from CacheManager using the key in the
 * "intent_extra_ichat_edit" extra. Without that key it starts from an empty IChatMessage and adds
 * the shared AttachmentData text and uris, plus any forwarded document. Each document in the
 * payload is drawn as a preview in either the image/video strip or the file strip, with a tagged
 * remove button. Two change flags, imageDataChanged and chatBodyChanged, are folded by
 * updateButtonColors into canSend and the button colour, which in turn decide whether back asks
 * before discarding. Deletions and full-edit results come back through onActivityResult, and
 * submitEdit sends the whole message through the Rx API client. mIChatModelModel is assigned at
 * the start of onCreate and must be set before any other method reads it.
 */
package com.bravatix.activities

import analytics.AnalyticsHelper
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import app.attachment.AudioPlayerManager
import app.attachment.DocumentAttachmentView
import app.attachment.DocumentViewParent
import app.attachment.LocationDocumentView
import app.attachment.model.AttachmentData
import com.prisavo.views.ContactDocumentView
import com.prisavo.views.FileDocumentView
import com.prisavo.views.MediaDocumentView
import com.bravatix.activities.full_doc_edit.FullDocumentEditActivity
import com.bravatix.chat.models.IChatMessage
import com.bravatix.models.Document
import com.bravatix.repository.AppDatabaseV2
import com.bravatix.restapi2.BravaTixApiClient2
import com.bravatix.utils.ActivityErrorListener
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager
import com.bravatix.utils.GsonProvider
import app.feed.query.DocumentDao
import ui.DialogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.BravaTix.BravaTix
import net.BravaTix.R
import app.network.ApiClientManager
import app.attachments.AttachmentPickerSheet
import schedulers.RxSchedulers

//region EditChatActivity

/**
 * Activity for editing an existing chat message (documents, text, etc.).
 */
class EditChatActivity : BaseActivity2() {

    // region State

    lateinit var mIChatModelModel: IChatMessage

    /** Whether the message's documents changed. */
    var imageDataChanged = false

    /** Whether chat body text changed. */
    var chatBodyChanged = false

    /** External data passed via the card:external_data extra or restored from saved state. */
    var externalData: AttachmentData? = null

    /** Whether there are changes to save; set by updateButtonColors(). */
    var canSend = false

    /** When set, the keyboard is hidden on the next onResume(). */
    var pendingDialog = false

    /** Documents of the chat message loaded from the cache. */
    val documentList = ArrayList<Document>()
    // endregion

    // region Request codes

    /** Document deletion from the attachment list. */
    val deleteDocumentRequestCode = 22

    /** Full document-edit round-trip. */
    val fullEditRequestCode = 23
    // endregion

    // region Lazy views

    private val sendButton: Lazy<Any?> = lazy(EditChatViewFinder(this, 9))
    /**
     * Each view field is resolved only on the first read of value, through EditChatViewFinder with
     * its index. The accessors further down cast the result, so a view of the wrong type fails
     * with ClassCastException at that first read, not at construction.
     */
    private val saveButton: Lazy<Any?> = lazy(EditChatViewFinder(this, 0))
    private val messageEditText: Lazy<Any?> = lazy(EditChatViewFinder(this, 1))
    private val attachButton: Lazy<Any?> = lazy(EditChatViewFinder(this, 2))
    private val imageContainer: Lazy<Any?> = lazy(EditChatViewFinder(this, 3))
    private val imageMoreButton: Lazy<Any?> = lazy(EditChatViewFinder(this, 4))
    private val fileContainer: Lazy<Any?> = lazy(EditChatViewFinder(this, 5))
    private val fileMoreButton: Lazy<Any?> = lazy(EditChatViewFinder(this, 6))
    private val addDocButton: Lazy<Any?> = lazy(EditChatViewFinder(this, 7))
    private val progressView: Lazy<Any?> = lazy(EditChatViewFinder(this, 8))
    private val doneButton: Lazy<Any?> = lazy(EditChatViewFinder(this, 10))
    private val cameraButton: Lazy<Any?> = lazy(EditChatViewFinder(this, 11))
    /**
     * Unlike the fields above, these two cast inside the lazy block, so the Lazy is already typed
     * as HorizontalScrollView.
     */
    val attachmentLayoutA: Lazy<android.widget.HorizontalScrollView> = lazy { EditChatViewFinder(this, 12).invoke() as android.widget.HorizontalScrollView }
    val attachmentLayoutB: Lazy<android.widget.HorizontalScrollView> = lazy { EditChatViewFinder(this, 13).invoke() as android.widget.HorizontalScrollView }
    // endregion

    // region Analytics

    var source: String = "unknown"
    // endregion

    // region Listeners

    val actionListener = AttachmentListener(this)
    /**
     * This same instance is attached to every picker sheet: to a new one in createBottomSheet, and
     * to a recreated one in onCreate.
     */
    val pickerListener = AttachmentListener(this)
    /**
     * Shared by all five preview factory methods as their document callback.
     */
    val documentActionCallback = DocumentRetryListener(this, 1)
    val documentListener = AttachmentListener(this)

    val discardListener =
        DialogInterface.OnClickListener { dialog: DialogInterface, _: Int ->
            dialog.cancel()
        }

    /** Discard-and-leave dialog. */
    val discardListenerTwo =
        DialogInterface.OnClickListener { _: DialogInterface, _: Int ->
            finish()
        }
    // endregion

    // region Lazy services

    val documentDao: Lazy<Any> = lazy { AppDatabaseV2.getInstance().folderDao }

    companion object {
        /** Shared state of the edit-chat screens (the view lookups read it). */
        @JvmField val SHARED_MAP: HashMap<String, Any> = HashMap()
        /** Cleared in onDestroy(). */
        @JvmField
        val documentCache = HashMap<String, ArrayList<upload.DocumentUploadListener>>()

        /** Makes the remove button of the given document visible again. */
        @JvmStatic
        fun showRemoveButton(activity: EditChatActivity, document: Document) {
            document.iuid
            // The tag must match the one built in createRemoveButton. Kotlin string concatenation
            // turns a null iuid into "remove_null" in both places, so the two still match. If
            // neither container holds the tag, nothing happens.
            val tag = "remove_" + document.iuid
            var removeView = activity.getImageContainer().findViewWithTag<View>(tag)
            if (removeView == null) {
                removeView = activity.getFileContainer().findViewWithTag<View>(tag)
            }
            if (removeView != null) {
                removeView.visibility = View.VISIBLE
            }
            document.iuid
        }
    }
    // endregion

    // region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // Re-attach the picker listener and restore the change flags after recreation
        savedInstanceState?.let { bundle ->
            val fragment =
                supportFragmentManager.findFragmentByTag("bottom_picker")
            // A fragment restored by the fragment manager is rebuilt without its listener
            // property, so the listener is attached again here by the "bottom_picker" tag used in
            // createBottomSheet.
            if (fragment is AttachmentPickerSheet) {
                fragment.attachmentListener = pickerListener
            }
            // The containsKey checks leave both flags at their default of false when the bundle
            // has no saved value.
            if (bundle.containsKey("save_restore_intent_img_data_changed")) {
                imageDataChanged = bundle.getBoolean("save_restore_intent_img_data_changed")
            }
            if (bundle.containsKey("save_restore_intent_chat_body_changed")) {
                chatBodyChanged = bundle.getBoolean("save_restore_intent_chat_body_changed")
            }
        }

        // Gives the lateinit property a value before anything reads it. It is replaced only when
        // the cache lookup below finds an IChatMessage.
        mIChatModelModel = IChatMessage()

        // Restore externalData from savedInstanceState or intent extra
        var savedExternal: Parcelable? =
            savedInstanceState?.getParcelable<AttachmentData>("save_restore_intent_external_data")
        // A saved AttachmentData takes priority over the intent extra. The "card:external_data"
        // extra is read only when nothing usable was saved, and it is cast without a check at the
        // next step, so it must be an AttachmentData.
        if (savedExternal !is AttachmentData) {
            savedExternal = null
        }
        if (savedExternal == null) {
            savedExternal = intent.getParcelableExtra<Parcelable>("card:external_data")
        }
        if (savedExternal != null) {
            externalData = savedExternal as AttachmentData
        }

        // Source analytics + load chat message from intent extras
        try {
            val extras: Intent? = intent
            source = extras?.getStringExtra("intent_extra_source") ?: "unknown"

            val ichatEditValue = extras?.getStringExtra("intent_extra_ichat_edit")

            // The edit key and externalData are exclusive paths: when the key is present, the
            // external text and uris are not applied at all.
            if (ichatEditValue != null) {
                // Load the message to edit from the cache
                (progressView.value as View).visibility = View.VISIBLE

                // When the cached value is absent or is not an IChatMessage, the empty message
                // stays, initializeEditor is not called, and the progress view is hidden again
                // straight away.
                val cachedPayload = CacheManager.get(ichatEditValue, false)

                if (cachedPayload is IChatMessage) {
                    mIChatModelModel = cachedPayload

                    // Populate documentList from the loaded message
                    if (!AppUtils.isListEmpty(mIChatModelModel.payload?.mDocuments)) {
                        val payload = mIChatModelModel.payload
                        payload?.mDocuments?.let { documentList.addAll(it) }
                        documentList.size
                    }

                    initializeEditor()
                }
                (progressView.value as View).visibility = View.GONE
            } else {
                // Text / external data, no cache load
                externalData?.let { ext ->
                    if (!AppUtils.isStringEmpty(ext.text)) {
                        // Puts the cursor at the end of the prefilled text.
                        getMessageEditText().setText(ext.text)
                        getMessageEditText().setSelection(ext.text!!.length)
                    }
                    addExternalUris()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Text watcher, button visibility and click listeners
        try {
            // The watcher is attached only after the initial setText calls in this method and in
            // initializeEditor, so that prefilled text never reaches it.
            getMessageEditText().addTextChangedListener(ChatTextWatcher(this, 0))

            // An uploaded message shows only the send button, and any other message shows only the
            // save button.
            if (mIChatModelModel.isUploaded) {
                getSendButton().visibility = View.VISIBLE
                getSaveButton().visibility = View.GONE
            } else {
                getSaveButton().visibility = View.VISIBLE
                getSendButton().visibility = View.GONE
            }

            getSendButton().setOnClickListener(EditChatClickListener(this, 0))
            getSaveButton().setOnClickListener(EditChatClickListener(this, 1))

            (doneButton.value as Button).setOnClickListener(EditChatClickListener(this, 2))

            (addDocButton.value as View).setOnClickListener(EditChatClickListener(this, 3))

            (attachButton.value as View).setOnClickListener(EditChatClickListener(this, 7))

            (cameraButton.value as ImageView).setOnClickListener(EditChatClickListener(this, 4))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Handle a forwarded document
        intent?.getStringExtra("intent_extra_document_forward")?.let { forwardValue ->
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

            val forwardedDoc = CacheManager.get(forwardValue, false)

            if (forwardedDoc is Document) {
                mIChatModelModel.payload?.mDocuments?.add(forwardedDoc)
                imageDataChanged = true
                addDocumentView(forwardedDoc)
            }
        }

        // Final button state and preview load
        updateButtonColors()
        // Runs after the cached, external and forwarded documents have all been merged, so canSend
        // reflects every source.
        loadDocumentPreviews()

        getImageMoreButton().setOnClickListener(EditChatClickListener(this, 5))

        getFileMoreButton().setOnClickListener(EditChatClickListener(this, 6))
    }

    override fun onResume() {
        super.onResume()

        // Runs on every return to the foreground, including the first one right after onCreate.
        loadDocumentPreviews()

        // The keyboard is hidden once per request, and the flag is then cleared.
        if (pendingDialog) {
            DialogUtils.hideKeyboard(this)
            pendingDialog = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // documentCache belongs to the companion object, so destroying any instance of this
        // activity empties it for every instance.
        documentCache.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // externalData is written only when it is set, while both flags are written every time.
        // onCreate reads all three back under the same keys.
        if (externalData != null) {
            outState.putParcelable("save_restore_intent_external_data", externalData)
        }
        outState.putBoolean("save_restore_intent_img_data_changed", imageDataChanged)
        outState.putBoolean("save_restore_intent_chat_body_changed", chatBodyChanged)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {

            deleteDocumentRequestCode -> {
                if (resultCode == RESULT_OK) {
                    // Gson returns null for a null JSON string, so a missing extra leads to a null
                    // document and no action.
                    val docStr = data?.getStringExtra("intent_key_doc")
                    val document = GsonProvider.getInstance().fromJson(docStr, Document::class.java)

                    if (document != null) {
                        // A document that is still uploading is kept, and a toast is shown instead
                        // of removing it.
                        if (!document.isUploading) {
                            AudioPlayerManager.playDocument(document)

                            AnalyticsHelper.sendEvent("edit_chat", "add_doc_delete", null, null)

                            removeDocument(document)
                            imageDataChanged = true

                            // chatBodyChanged is reset only when the text is blank and no
                            // documents remain. Example: one document, empty text, delete it. Then
                            // chatBodyChanged becomes false, and updateButtonColors finds zero
                            // documents and blank text, so hasImage is false and canSend becomes
                            // false.
                            val chatText = getMessageEditText().text
                            if (AppUtils.isStringEmpty(chatText.trim().toString())) {
                                if (AppUtils.isListEmpty(mIChatModelModel.payload?.mDocuments)) {
                                    chatBodyChanged = false
                                }
                            }

                            updateButtonColors()
                            // removeDocument changes only the data and the database, so the
                            // previews are rebuilt here from the updated list.
                            refreshDocumentViews()
                        } else {
                            DialogUtils.showToast(
                                mActivity.applicationContext,
                                Toast.LENGTH_LONG,
                                getString(R.string.txt_chat_document_uploading_wait)
                            )
                        }
                    }

                }
            }

            fullEditRequestCode -> {
                if (resultCode == RESULT_OK) {
                    // Replace entire mDocuments + mDocumentDids with the edited list
                    val newDocs: List<Document> = FullDocumentEditActivity.getDocumentsFromIntent(data)
                    // Both lists are replaced with the edited result. The ID list is refilled in
                    // the same order as newDocs, and documents without an iuid are left out of it.
                    // If the payload is null, nothing changes apart from the flag and the refresh.
                    mIChatModelModel.payload?.mDocuments?.clear()
                    mIChatModelModel.payload?.mDocuments = newDocs.toMutableList()
                    mIChatModelModel.payload?.mDocumentDids?.clear()

                    val didList = ArrayList<String>()
                    for (doc in newDocs) {
                        doc.iuid?.let { didList.add(it) }
                    }
                    mIChatModelModel.payload?.mDocumentDids?.addAll(didList)

                    imageDataChanged = true
                    updateButtonColors()
                    refreshDocumentViews()
                    loadDocumentPreviews()
                }
            }
        }
    }

    override fun onBackPressed() {
        DialogUtils.hideKeyboard(mActivity)
        // Back leaves at once only when all three flags are false. Otherwise a dialog asks first:
        // yes finishes through discardListenerTwo, and no just dismisses the dialog.
        if (!canSend && !chatBodyChanged && !imageDataChanged) {
            super.onBackPressed()
        } else {
            AppUtils.showAlertDialog(
                mActivity,
                getString(R.string.label_discard),
                getString(R.string.text_confirm_delete_chat_message),
                discardListenerTwo,
                null,
                getString(R.string.dialog_yes_button),
                getString(R.string.dialog_no_button)
            )
        }
    }
    // endregion

    // region View accessors

    fun getMessageEditText(): EditText = messageEditText.value as EditText

    /**
     * Each of these accessors casts the cached lazy view, so repeated calls do not look the view
     * up again.
     */
    fun getSendButton(): Button = sendButton.value as Button

    fun getSaveButton(): Button = saveButton.value as Button

    fun getFileContainer(): LinearLayout = fileContainer.value as LinearLayout

    fun getFileMoreButton(): View = fileMoreButton.value as View

    fun getImageMoreButton(): View = imageMoreButton.value as View

    fun getImageContainer(): LinearLayout = imageContainer.value as LinearLayout
    // endregion

    // region Core logic

    fun initializeEditor() {
        try {
            // Fills in the stored text only when the field is empty, so text already in the field
            // is not overwritten. The cursor is then placed at its end.
            if (AppUtils.isStringEmpty(getMessageEditText().text.toString())) {
                getMessageEditText().setText(mIChatModelModel.payload?.mText)
                getMessageEditText().setSelection(mIChatModelModel.payload?.mText?.length ?: 0)
            }
            refreshDocumentViews()
            updateButtonColors()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateButtonColors() {
        try {
            // hasImage needs imageDataChanged plus either at least one document or non-blank text.
            // Example: documents changed, none left, text "hi" gives true. If the payload or its
            // list is null, the !! throws, the catch leaves canSend and the colours unchanged, and
            // no button is recoloured.
            val hasImage = if (imageDataChanged && mIChatModelModel.payload?.mDocuments!!.size > 0) {
                true
            } else {
                imageDataChanged && !AppUtils.isStringEmpty(
                    getMessageEditText().text.toString().trim()
                )
            }
            val color: Int
            // canSend is true exactly when chatBodyChanged or hasImage is true. All three buttons
            // get the same colour, including whichever one is hidden.
            if (!chatBodyChanged && !hasImage) {
                canSend = false
                color = resources.getColor(R.color.colorPrimaryLight, null)
            } else {
                canSend = true
                color = resources.getColor(R.color.colorPrimary, null)
            }
            getSendButton().setTextColor(color)
            (doneButton.value as Button).setTextColor(color)
            getSaveButton().setTextColor(color)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns early when there is no externalData or no uris. Uris that are blank, or already
     * present in the document list, are skipped.
     */
    fun addExternalUris() {
        val external = externalData ?: return
        val uris = external.uris
        if (AppUtils.isListEmpty(uris)) return

        val addedDocuments = ArrayList<Document>()

        for ((index, uri) in uris.withIndex()) {
            if (!AppUtils.isStringEmpty(uri.toString())) {
                val isNew = !Document.isDocumentAlreadyExistsInList(
                    mIChatModelModel.payload?.mDocuments, uri.toString()
                )
                if (isNew) {
                    // A null result throws at the !!. When called from onCreate, the surrounding
                    // try catches it, so the remaining uris and the database insert below are
                    // skipped.
                    val document = Document.addDocumentFromLocalFileToList(
                        mIChatModelModel.payload?.mDocuments,
                        uri.toString()
                    )!!
                    addDocumentToMessage(document)

                    // Detect JCF files and reclassify type
                    val uriStr = uri.toString()
                    // The suffix test is case-sensitive, so ".JCF" is not reclassified. The type
                    // is set before addDocumentView, so the preview is built as a contact view.
                    if (uriStr.endsWith(".jcf", false)) {
                        document.type = "contact"
                        document.setMimetype("application/vnd.bravatix.jcf+json")
                    }

                    document.copyFileInITAIfDocument()
                    document.setToBeUploaded()
                    addDocumentView(document)
                    addedDocuments.add(document)
                }
            }

            // The loop stops once the twentieth uri has been handled and more remain, and the
            // warning quotes the same limit of 20 used by showAttachmentPicker.
            if (index >= 19 && index + 1 < uris.size) {
                // Example: with 25 uris, indices 0 to 19 are handled; at index 19, 20 < 25, so the
                // toast shows and the loop stops. With exactly 20 uris no toast appears. Skipped
                // blank or duplicate uris still count toward the 20.
                DialogUtils.showToast(
                    mActivity.applicationContext, Toast.LENGTH_LONG,
                    getString(R.string.document_attachment_limit_warning, 20)
                )
                break
            }
        }

        // Persist all newly-added documents
        if (addedDocuments.isNotEmpty()) {
            // One batch insert on the IO dispatcher, tied to lifecycleScope, so it is cancelled if
            // the activity is destroyed before it runs.
            lifecycleScope.launch(Dispatchers.IO) {
                (documentDao.value as DocumentDao).insertAll(addedDocuments.map { it.toDocumentDb() })
            }
        }
    }

    fun addDocumentToMessage(doc: Document) {
        // A null iuid throws before either list is touched, which keeps the ID list and the
        // document list in step.
        mIChatModelModel.payload?.mDocumentDids?.add(doc.iuid!!)
        mIChatModelModel.payload?.mDocuments?.add(doc)
    }

    /**
     * Wraps one document's preview and its remove button in a FrameLayout. Image and video frames
     * are fixed at 122x115 dp; other types wrap their content, which applyLayoutSize sizes to
     * 272x100 dp.
     */
    fun addDocumentView(document: Document) {
        try {
            val frameLayout = FrameLayout(mActivity)
            var width: Int? = null
            var height: Int? = null
            val view: View

            when {
                document.isImage || document.isVideo -> {
                    width = 122
                    height = 115
                    view = createMediaView(document)
                }
                document.isContact -> {
                    view = createContactView(document)
                }
                document.isLocation -> {
                    view = createLocationView(document)
                }
                document.isAudio -> {
                    view = createAudioView(document)
                }
                else -> {
                    view = createFileView(document)
                }
            }

            frameLayout.addView(view)

            // Remove button, hidden while the document is still to be uploaded
            var removeBtn: ImageView? = null
            removeBtn = createRemoveButton(document)
            // Newly added external documents are marked to-be-uploaded before they are drawn, so
            // they start without a visible remove button. showRemoveButton can show it later,
            // found by its tag.
            if ((document.isToBeUploaded || document.isUploading) && removeBtn != null) {
                removeBtn.visibility = View.GONE
            }
            if (removeBtn != null) {
                frameLayout.addView(removeBtn)
            }

            val w = if (width == null) RelativeLayout.LayoutParams.WRAP_CONTENT else AppUtils.dpToPx(width, mActivity)
            val h = if (height == null) RelativeLayout.LayoutParams.WRAP_CONTENT else AppUtils.dpToPx(height, mActivity)
            frameLayout.layoutParams = FrameLayout.LayoutParams(w, h, Gravity.CENTER)

            if (document.isImage || document.isVideo) {
                // Inserting at index 0 reverses the order of the calls. refreshDocumentViews
                // compensates by iterating in reverse: list [A,B,C] is added as C, B, A and
                // displays as A, B, C.
                getImageContainer().addView(frameLayout, 0)
                getImageContainer().visibility = View.VISIBLE

                // Show "more" button when more than one image/video exists
                val imageCount = mIChatModelModel.payload?.mDocuments?.filter {
                    it.isImage || it.isVideo
                }?.size ?: 0
                getImageMoreButton().visibility = if (imageCount > 1) View.VISIBLE else View.GONE
            } else {
                getFileContainer().addView(frameLayout, 0)
                getFileContainer().visibility = View.VISIBLE

                // Show "more" button when more than one non-media document exists
                val fileCount = mIChatModelModel.payload?.mDocuments?.filter {
                    it.isLocation || it.isAudio || it.isContact || it.isDocument
                }?.size ?: 0
                getFileMoreButton().visibility = if (fileCount > 1) View.VISIBLE else View.GONE
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the first matching entry is removed from each list. Views are not touched here, so
     * callers must refresh them afterwards.
     */
    fun removeDocument(document: Document) {
        // Remove from DID list
        run {
            val didList = mIChatModelModel.payload?.mDocumentDids
            if (didList != null) {
                didList.remove(document.iuid)
            }
        }

        // Remove from document list
        (mIChatModelModel.payload?.mDocuments?.firstOrNull { it.iuid == document.iuid })?.let {
            mIChatModelModel.payload?.mDocuments?.remove(it)
        }

        document.iuid?.let { iuid ->
            if (iuid.isNotEmpty()) {
                // The database delete runs on the IO dispatcher and only for a non-empty iuid.
                lifecycleScope.launch(Dispatchers.IO) {
                    (documentDao.value as DocumentDao).deleteDocument(iuid)
                }
            }
        }
    }

    /**
     * Builds a 24x24 dp button pinned to the top-end corner. On any exception it returns null, and
     * addDocumentView then adds the preview without a remove button.
     */
    fun createRemoveButton(document: Document): ImageView? {
        try {
            val removeButton = ImageView(mActivity)
            val params = FrameLayout.LayoutParams(
                AppUtils.dpToPx(24, mActivity),
                AppUtils.dpToPx(24, mActivity)
            )
            params.gravity = Gravity.END or Gravity.TOP
            removeButton.layoutParams = params
            removeButton.tag = "remove_" + document.iuid
            removeButton.setImageDrawable(
                resources.getDrawable(R.drawable.attachment_preview_remove_button, null)
            )
            removeButton.setOnClickListener(RemoveDocumentClickListener(1, document, this))
            return removeButton
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun refreshDocumentViews() {
        try {
            // Hide the containers when there are no documents left
            val documents = mIChatModelModel.payload?.mDocuments
            // The containers are hidden only when the list exists and is empty. With a null
            // payload, their visibility is left as it was.
            if (documents != null && documents.size == 0) {
                getImageContainer().visibility = View.GONE
                getImageMoreButton().visibility = View.GONE
                getFileContainer().visibility = View.GONE
                getFileMoreButton().visibility = View.GONE
            }

            // Clear all document preview containers
            getImageContainer().removeAllViews()
            getFileContainer().removeAllViews()

            // Re-add each document, last first
            val currentDocuments = mIChatModelModel.payload?.mDocuments
            if (currentDocuments != null) {
                // Every document is added through addDocumentView, which makes its container
                // visible again and recomputes the more button.
                for (document in currentDocuments.asReversed()) {
                    addDocumentView(document)
                }
            }

            // Hide "more" buttons when containers are empty
            if (getImageContainer().childCount == 0) {
                getImageMoreButton().visibility = View.GONE
            }
            if (getFileContainer().childCount == 0) {
                getFileMoreButton().visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadDocumentPreviews() {
        // Collects the non-null iuids and queries them through the DAO. The returned data is
        // observed for as long as this activity's lifecycle is active.
        val documents = mIChatModelModel.payload?.mDocuments ?: return
        val documentIds = ArrayList<String>()
        for (document in documents) {
            document.iuid?.let { documentIds.add(it) }
        }
        val data = (documentDao.value as DocumentDao).getDocumentsByIuids(documentIds)
        data.observe(this) { }
    }

    /**
     * Sets the width to i dp and the height to a fixed 100 dp, with 9 dp top and end margins,
     * anchored top-end. Example: createFileView passes 272, and createMediaView passes 110.
     */
    fun applyLayoutSize(frameLayout: FrameLayout, i: Int) {
        try {
            frameLayout.layoutParams = FrameLayout.LayoutParams(
                AppUtils.dpToPx(i, mActivity),
                AppUtils.dpToPx(100, mActivity)
            ).apply {
                setMargins(
                    0,
                    AppUtils.dpToPx(9, mActivity),
                    AppUtils.dpToPx(9, mActivity),
                    0
                )
                gravity = Gravity.END or Gravity.TOP
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showAttachmentPicker() {
        try {
            // Only an exact "comment" source is passed through; any other value, including the
            // default "unknown", becomes "chat".
            val attachmentSource: String = if ("comment".contentEquals(source)) {
                "comment"
            } else {
                "chat"
            }
            val docCount = if (AppUtils.isListEmpty(mIChatModelModel.payload?.mDocuments)) 0
            else mIChatModelModel.payload?.mDocuments!!.size
            // The picker is offered whatever room is left under 20. Example: with 5 documents
            // attached, the limit is 15.
            val limit = 20 - docCount
            createBottomSheet(attachmentSource, limit, pickerListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Stores the typed text in the message, then opens the picker if the network is available. */
    fun saveTextAndShowPicker() {
        try {
            val text = getMessageEditText().text
            val typedText = text?.toString()
            // The typed text is stored in the payload even when the network check fails and the
            // picker does not open.
            mIChatModelModel.payload?.mText = typedText
            if (DialogUtils.isNetworkAvailable(mActivity)) {
                showAttachmentPicker()
            } else {
                DialogUtils.showToast(
                    mActivity.applicationContext,
                    Toast.LENGTH_LONG,
                    resources.getString(R.string.txt_unable_to_connect)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun submitEdit() {
        // Shows a toast when offline. Otherwise it shows a blocking progress dialog and sends the
        // whole message, identified by its sourceIuid and iuid.
        if (!DialogUtils.isNetworkAvailable(BravaTix.appContext)) {
            DialogUtils.showToast(mActivity, Toast.LENGTH_LONG, mActivity?.getString(R.string.txt_unable_to_connect))
        } else {
            DialogUtils.showProgressDialog(mActivity, null, mActivity?.getString(R.string.progress_please_wait), false)
            // The success event is logged when the request starts, before any response arrives.
            AnalyticsHelper.sendEvent("edit_chat", "edit_chat_success", null, null)

            val apiClient: BravaTixApiClient2 = ApiClientManager.getInstance().apiClient
            val sourceIuid = mIChatModelModel.sourceIuid
            val chatIuid = mIChatModelModel.iuid

            apiClient.updateIChatMessage(sourceIuid, chatIuid, mIChatModelModel)
                .subscribeOn(RxSchedulers.worker)
                .observeOn(RxSchedulers.worker)
                .subscribe(EditChatDeleteObserver(this, 1))
        }
    }
    // endregion

    // region Factory methods

    fun createFileView(document: Document): FileDocumentView {
        val fileView = FileDocumentView(mActivity, null)
        fileView.setPadding(AppUtils.dpToPx(16, mActivity), 0, 0, 0)
        // The file, audio, location and contact previews share the same setup: 16 dp start
        // padding, a 272x100 dp frame, and a hidden options menu.
        applyLayoutSize(fileView, 272)
        FileDocumentView.bindDocument(
            fileView,
            document,
            documentListener,
            false,
            null,
            null,
            true,
            documentActionCallback,
            replyListener = DocumentViewParent.EDIT_CHAT
        )
        fileView.setOptionMenuVisibility(false)
        return fileView
    }

    fun createAudioView(document: Document): DocumentAttachmentView {
        val audioView = DocumentAttachmentView(
            mActivity,
            null,
            null,
            null,
            false,
            ActivityErrorListener(mActivity),
            false
        )
        audioView.setPadding(AppUtils.dpToPx(16, mActivity), 0, 0, 0)
        applyLayoutSize(audioView, 272)
        audioView.bindDocument(
            document, documentListener, false,
            null, null, true, documentActionCallback, DocumentViewParent.EDIT_CHAT
        )
        audioView.optionMenuVisibility = false
        // Of the five preview types, only the audio view also receives actionListener.
        audioView.setActionListener(actionListener)
        return audioView
    }

    fun createLocationView(document: Document): LocationDocumentView {
        val locationView = LocationDocumentView(mActivity, null)
        locationView.setPadding(AppUtils.dpToPx(16, mActivity), 0, 0, 0)
        applyLayoutSize(locationView, 272)
        locationView.bindDocument(
            document, documentListener, false,
            null, null, true, documentActionCallback, DocumentViewParent.EDIT_CHAT
        )
        locationView.setOptionMenuVisibility(false)
        return locationView
    }

    fun createContactView(document: Document): ContactDocumentView {
        val contactView = ContactDocumentView(mActivity, null)
        contactView.setPadding(AppUtils.dpToPx(16, mActivity), 0, 0, 0)
        applyLayoutSize(contactView, 272)
        ContactDocumentView.bindDocument(
            contactView, document, documentListener, false,
            false, null, null, true, documentActionCallback, DocumentViewParent.EDIT_CHAT, 0
        )
        contactView.setOptionMenuVisibility(false)
        return contactView
    }

    fun createMediaView(document: Document): MediaDocumentView {
        val mediaView = MediaDocumentView(mActivity)
        applyLayoutSize(mediaView, 110)
        mediaView.setPadding(AppUtils.dpToPx(16, mActivity), 0, 0, 0)
        // Only the media preview gets a per-document MultiCallbackHandler, in addition to the
        // shared listeners.
        mediaView.bindDocument(
            document,
            documentListener,
            MultiCallbackHandler(this, document),
            false,
            false,
            null,
            null,
            false,
            documentActionCallback,
            true,
            DocumentViewParent.EDIT_CHAT
        )
        mediaView.setOptionMenuVisibility(false)
        return mediaView
    }

    fun createBottomSheet(
        source: String,
        maxItems: Int,
        listener: AttachmentListener
    ) {
        val sheet = AttachmentPickerSheet()
        val args = Bundle()
        // The source and the limit travel in the fragment arguments, which survive recreation. The
        // listener property does not, which is why onCreate attaches it again by the
        // "bottom_picker" tag.
        args.putString("key_source", source)
        args.putInt("key_attachment_limit", maxItems)
        sheet.arguments = args
        sheet.attachmentListener = listener
        sheet.show(supportFragmentManager, "bottom_picker")
    }
    // endregion
}
//endregion
