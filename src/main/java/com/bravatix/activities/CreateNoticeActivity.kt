/*
 * Runs the screen for writing a new notice or editing an existing one, with a header field, a body
 * field and attachment previews. Images and videos go in one horizontal strip and all other
 * attachments in a second strip. onCreate chooses the mode from saved state or the intent and
 * fills mPostNoticeModel. From then on, the documents list of that model drives every preview
 * rebuild through refreshAttachmentViews and addDocumentView. Change flags feed
 * updateButtonColors, which sets canPost, and canPost decides whether pressing back asks for
 * confirmation. New attachments are written to the document database on the IO dispatcher, and
 * onSaveInstanceState stores the model as JSON with the flags so onCreate can rebuild the same
 * state.
 */
package com.bravatix.activities

import analytics.AnalyticsHelper
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import app.attachments.AttachmentPickerSheet
import com.prisavo.views.ContactDocumentView
import com.prisavo.views.FileDocumentView
import com.prisavo.views.MediaDocumentView
import com.bravatix.R
import com.bravatix.activities.full_doc_edit.FullDocumentEditActivity
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.models.Document
import com.bravatix.repository.AppDatabaseV2
import com.bravatix.utils.ActivityErrorListener
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.DocumentCacheManager
import com.bravatix.utils.GsonProvider
import app.feed.query.DocumentDaoImpl
import app.attachment.AudioPlayerManager
import app.attachment.DocumentAttachmentView
import app.attachment.DocumentViewParent
import app.attachment.LocationDocumentView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.attachment.model.AttachmentData
import ui.DialogUtils

/**
 * Most click, text and scroll callbacks come back into this activity through small listener
 * objects. Each one is built with this activity and an index that picks its action.
 */
class CreateNoticeActivity : BaseActivity2() {

    /**
     * Request code for a result that removes one attachment; the result carries that document as
     * JSON under DOC_EXTRA_KEY_DOCUMENT.
     */
    val requestRemoveDocument = 22
    /**
     * Request code for a result from FullDocumentEditActivity; the document list it returns
     * replaces the notice's whole attachment list.
     */
    val requestEditDocument = 23

    // Primary Action
    val postButton by lazy { findViewById<Button>(R.id.iv_post_text) }

    // Input Fields
    val headerInput by lazy { findViewById<EditText>(R.id.et_header_input) }
    val bodyInput by lazy { findViewById<EditText>(R.id.et_body_input) }

    // Toolbar / Menu
    val attachOptionsView by lazy { findViewById<View>(R.id.ll_attach_options) }

    // Attachments
    val mediaContainer by lazy { findViewById<LinearLayout>(R.id.ll_attach_list) }
    /**
     * Indicator beside the media strip; addDocumentView shows it only when the model holds more
     * than one image or video.
     */
    val mediaMoreView by lazy { findViewById<View>(R.id.iv_more_attach_indicator_customs) }

    /**
     * Strip for contacts, locations, audio and other files, with its own indicator below that
     * follows the same more-than-one rule.
     */
    val documentsContainer by lazy { findViewById<LinearLayout>(R.id.ll_attach_list_alt) }
    val documentsMoreView by lazy { findViewById<View>(R.id.iv_more_attach_indicator_default) }

    // Header Actions
    val deleteView by lazy { findViewById<View>(R.id.delete) }
    /**
     * Shown instead of postButton when an existing notice is being edited.
     */
    val editOnlyView by lazy { findViewById<View>(R.id.iv_send_text_field_edititing) }

    /**
     * Both action buttons get the same grey or green text colour as postButton from
     * updateButtonColors.
     */
    val firstActionButton by lazy { findViewById<Button>(R.id.iv_chat_mode) }
    val secondActionButton by lazy { findViewById<Button>(R.id.iv_emoji) }

    val attachmentIconView by lazy { findViewById<ImageView>(R.id.iv_add_attachment) }

    // Scroll Views
    val mediaScrollView by lazy { findViewById<HorizontalScrollView>(R.id.media_scroll_view) }
    /**
     * Used by AttachmentScrollRunnable with index 1, which addDocumentView posts after appending a
     * non-media preview; the media strip uses index 0.
     */
    val nonMediaScrollView by lazy { findViewById<HorizontalScrollView>(R.id.non_media_scroll_view) }

    /**
     * Copy of the documents the edited notice had when it was opened; filled once in onCreate and
     * not changed anywhere else in this class.
     */
    val addedDocuments = ArrayList<Document>()

    /**
     * Set as the action listener of every audio preview.
     */
    val documentActionListener = CreateNoticeAttachmentListener(this)

    /**
     * Lazy, so the database instance is fetched on first use; each caller casts the dao to
     * DocumentDaoImpl for inserts, pending marks and iuid lookups.
     */
    val documentRepository = lazy { AppDatabaseV2.getInstance().folderDao }

    val cacheManager = lazy { DocumentCacheManager.instance() }

    /**
     * Given as the delete listener to every non-media preview and to every media preview except a
     * forwarded one.
     */
    val deleteListener = DocumentRetryListener(this, 0)

    /**
     * Both values are computed when the activity object is constructed, so a recreated activity
     * gets new ones.
     */
    val randomUuid: String = AppUtils.getRandomUuid(16)

    val generatedId: String = AppUtils.generate24CharId()

    /**
     * Bound as the view listener into every preview that the create*View methods build.
     */
    val documentViewListener = CreateNoticeAttachmentListener(this)

    /**
     * Handed to AttachmentPickerSheet in showAttachmentPicker and handed again to a surviving
     * sheet in onCreate after recreation.
     */
    val attachmentListener = CreateNoticeAttachmentListener(this)

    val exitListener = CreateNoticeDialogClickListener(this, 0)

    /**
     * Positive-button listener of the discard-changes dialog that onBackPressed shows.
     */
    val exitDialogListener = CreateNoticeDialogClickListener(this, 1)

    /**
     * Builds the 24dp close icon for the top-end corner of a preview frame. Its tag is "remove_"
     * followed by the document iuid, and a click goes to RemoveDocumentClickListener with index 0.
     * It returns null if building the view throws, and addDocumentView then adds the frame without
     * a close icon.
     */
    fun createRemoveButton(document: Document): ImageView? {
        try {
            val removeView = ImageView(mActivity)
            val layoutParams = FrameLayout.LayoutParams(
                AppUtils.dpToPx(24, mActivity),
                AppUtils.dpToPx(24, mActivity)
            )
            // END or TOP pins the icon to the top-end corner of the FrameLayout, above the preview
            // that was added before it.
            layoutParams.gravity = Gravity.END or Gravity.TOP
            removeView.layoutParams = layoutParams
            removeView.tag = "remove_${document.iuid}"
            removeView.setImageDrawable(
                resources.getDrawable(
                    R.drawable.ic_close_add_attachments,
                    null
                )
            )
            removeView.setOnClickListener(RemoveDocumentClickListener(0, document, this))
            return removeView
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Read in onCreate from saved state first, then from the intent. It must be set before
     * onSaveInstanceState reads it, because reading an unassigned lateinit property throws.
     */
    lateinit var mApiEndpoint: String

    var contactName: String? = null

    /**
     * onCreate first assigns an empty Notice(MAX_DOCS), then may replace it with the edited notice
     * or the saved JSON. Every later method reads this model for text and documents.
     */
    lateinit var mPostNoticeModel: Notice
    /**
     * True when the activity is launched with INTENT_EXTRA_NOTICE_EDIT or restored in that mode.
     * It hides postButton, shows editOnlyView and makes postNotice require a network.
     */
    var isEditMode = false
    /**
     * Set whenever attachments are added, removed, forwarded or replaced. updateButtonColors
     * counts it only while the notice still has at least one document.
     */
    var imageDataChanged = false
    var noticeBodyChanged = false
    /**
     * Restored from saved state in onCreate; updateButtonColors counts the title flag only in edit
     * mode.
     */
    var noticeTitleChanged = false
    /**
     * Output of the last updateButtonColors call; onBackPressed asks before discarding only when
     * this is true.
     */
    var canPost = false
    /**
     * Read once in onResume: when it is set, the keyboard is hidden and the flag is cleared.
     */
    var showPendingDialog = false
    /**
     * Shared content from the card:external_data extra; its text, title and uris prefill a new
     * notice.
     */
    var externalCardData: AttachmentData? = null
    /**
     * Document count when the notice was first opened, kept across recreation; while it is above
     * zero, removing a document sets isDocRemoved.
     */
    var initialDocumentCount = 0
    /**
     * Keeps canPost true after a removal even when no documents are left. imageDataChanged alone
     * needs at least one remaining document to count.
     */
    var isDocRemoved = false

    /**
     * Taken from saved state, then from the intent, and otherwise set to a new 24-character id.
     */
    lateinit var mNoticeCardIuid: String

    // forwarded doc
    var forwardedDocument: Document? = null
    /**
     * Set just before a forwarded document's preview is built so createMediaView binds that one
     * preview differently; createMediaView clears it straight after.
     */
    var isFirstMediaDocument = false

    /**
     * Decides whether there is anything to post, then colours postButton and both action buttons
     * green if so and grey if not. Example: a new notice with an untouched body and one added
     * picture has imageDataChanged set and size 1, so canPost is true. Removing that picture gives
     * size 0, and with initialDocumentCount at 0 isDocRemoved stays false, so canPost becomes
     * false. Exceptions are caught here, so a null documents list leaves canPost as it was.
     */
    fun updateButtonColors() {
        try {
            var hasPendingDocs = false
            if (imageDataChanged && mPostNoticeModel.documents!!.size > 0) {
                hasPendingDocs = true
            } else if (isDocRemoved) {
                hasPendingDocs = true
            }
            // For a new notice a changed title alone does not enable posting; only the body or
            // attachment changes do.
            val defaultColor = if (!noticeBodyChanged &&
                !hasPendingDocs &&
                !(isEditMode && noticeTitleChanged)
            ) {
                canPost = false
                resources.getColor(R.color.default_text_color_lightest, null)
            } else {
                canPost = true
                resources.getColor(R.color.unread_msg_bk_green_color, null)
            }
            postButton.setTextColor(defaultColor)
            firstActionButton.setTextColor(defaultColor)
            secondActionButton.setTextColor(defaultColor)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces any earlier observation with a LiveData query for the current documents' iuids,
     * observed for this activity's lifecycle. Removing the old observers first means only the
     * latest query stays observed when this runs again from onResume or after an edit result.
     * Nothing happens when the documents list is null.
     */
    fun observeDocumentStatuses() {
        val iuIds = mPostNoticeModel.documents?.mapNotNull { it.iuid }
        if (iuIds != null) {
            documentStatusLiveData?.removeObservers(this)
            documentStatusLiveData =
                (documentRepository.value as DocumentDaoImpl).getDocumentsByIuids(iuIds)
                    .also { it.observe(this) { } }
        }
    }

    private var documentStatusLiveData: LiveData<*>? = null

    /**
     * Opens the attachment bottom sheet with the number of free slots, MAX_DOCS minus the current
     * count; for example, 20 with 3 attached gives a limit of 17. The sheet is shown under the tag
     * bottom_picker, which onCreate uses to find it again after recreation. Failures, including a
     * null documents list, are logged and not rethrown.
     */
    fun showAttachmentPicker() {
        try {
            val docCount = mPostNoticeModel.documents!!.size
            val limit = MAX_DOCS - docCount

            val listener = attachmentListener
            val tag = AppLogger.TAG
            val bundle = Bundle()
            bundle.putString("key_source", "post")
            bundle.putInt("key_attachment_limit", limit)

            AttachmentPickerSheet().apply {
                arguments = bundle
                // Inside apply, attachmentListener names the sheet's own property, so the
                // activity's listener has to be copied into a local first.
                attachmentListener = listener
            }.show(supportFragmentManager, "bottom_picker")

        } catch (e: Exception) {
            app.videocompression.ErrorLogger.logException(e, "popupToShowAttachmentOptions exception: ")
            AppUtils.logException(e, null, "CreateNoticeLogs: popupToShowAttachmentOptions exception")
        }
    }

    /**
     * Gives a preview a fixed 100dp height, the given width in dp (272 for non-media, 110 for
     * media), and 9dp top and end margins inside its frame.
     */
    fun setPreviewLayoutParams(view: FrameLayout, widthDp: Int) {
        try {
            val heightDp = 100
            val height = AppUtils.dpToPx(heightDp, mActivity)
            val width = AppUtils.dpToPx(widthDp, mActivity)
            val layoutParams = FrameLayout.LayoutParams(width, height)
            layoutParams.setMargins(0, AppUtils.dpToPx(9, mActivity), AppUtils.dpToPx(9, mActivity), 0)
            layoutParams.gravity = Gravity.END or Gravity.TOP
            view.layoutParams = layoutParams
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds both strips from mPostNoticeModel.documents. Documents are walked in reverse and
     * each one is inserted at index 0, so the screen order matches the list order. For [A, B, C],
     * C goes in first, then B in front of it, then A, giving A B C. The strips are hidden only
     * when the model has no documents; otherwise addDocumentView makes the strip it uses visible.
     */
    fun refreshAttachmentViews() {
        try {
            if (mPostNoticeModel.getDocumentsCount() == 0) {
                mediaContainer.visibility = View.GONE
                mediaMoreView.visibility = View.GONE
                documentsContainer.visibility = View.GONE
                documentsMoreView.visibility = View.GONE
            }
            // Clearing first lets this method run any number of times; without it each call would
            // add a second set of previews.
            mediaContainer.removeAllViews()
            documentsContainer.removeAllViews()
            mPostNoticeModel.documents?.asReversed()?.forEach {
                addDocumentView(it, true)
            }

            // A strip left empty after the rebuild has its indicator hidden here, for example the
            // media indicator when only files are attached.
            if (mediaContainer.childCount == 0) {
                mediaMoreView.visibility = View.GONE
            }
            if (documentsContainer.childCount == 0) {
                documentsMoreView.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills the header and body from the model only where a field is still empty, so text already
     * in a field is kept. It then rebuilds the previews and button colours.
     */
    fun restoreNoticeText() {
        try {
            if (AppUtils.isEmpty(headerInput.text?.toString())) {
                headerInput.setText(mPostNoticeModel.header)
                try {
                    headerInput.text?.length?.let { headerInput.setSelection(it) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (AppUtils.isEmpty(bodyInput.text.toString())) {
                bodyInput.setText(mPostNoticeModel.body)
                // A null body puts the cursor at 0.
                bodyInput.setSelection(mPostNoticeModel.body?.length ?: 0)
            }
            refreshAttachmentViews()
            updateButtonColors()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Wraps one document's preview and its close icon in a FrameLayout. Images and videos go to
     * the media strip and everything else to the other strip, at the front when addAtFirst is true
     * and at the end otherwise. Media frames get fixed dp sizes from the values 115 and 122, while
     * the others wrap their content. Afterwards it counts the matching documents in the model to
     * set that strip's indicator.
     */
    fun addDocumentView(document: Document, addAtFirst: Boolean) {
        val tag = AppLogger.TAG
        try {
            val frameLayout = FrameLayout(mActivity)
            val docView: View
            var width: Int? = null
            var height: Int? = null
            if (document.isImage || document.isVideo) {
                width = 115
                height = 122
                docView = createMediaView(document)
            } else {
                docView = when {
                    document.isContact -> createContactView(document)
                    document.isLocation -> createLocationView(document)
                    document.isAudio -> createAudioView(document)
                    else -> createFileView(document)
                }
            }

            frameLayout.addView(docView)
            val removeButton = createRemoveButton(document)
            // The close icon is still added to the frame, but it stays hidden while the document
            // is queued for upload or uploading.
            if ((document.isToBeUploaded || document.isUploading) && removeButton != null) {
                removeButton.visibility = View.GONE
            }
            if (removeButton != null) {
                frameLayout.addView(removeButton)
            }
            // For non-media documents both values stay null, which gives WRAP_CONTENT in both
            // directions.
            val widthPx =
                if (height == null) ViewGroup.LayoutParams.WRAP_CONTENT else AppUtils.dpToPx(
                    height,
                    mActivity
                )
            val heightPx =
                if (width == null) ViewGroup.LayoutParams.WRAP_CONTENT else AppUtils.dpToPx(
                    width,
                    mActivity
                )
            frameLayout.layoutParams =
                FrameLayout.LayoutParams(widthPx, heightPx, Gravity.CENTER)

            if (!document.isImage && !document.isVideo) {
                if (addAtFirst) {
                    documentsContainer.addView(frameLayout, 0)
                } else {
                    documentsContainer.addView(frameLayout)
                }
                documentsContainer.visibility = View.VISIBLE
                val list = mPostNoticeModel.documents
                var everyoneImageCount = 0
                // Counts the model's location, audio, contact and document entries, and the
                // indicator shows only for two or more. The count comes from the model, not the
                // strip, so callers add the document to the list before calling this, as
                // addUriAttachments and onCreate do.
                list?.filter { it.isLocation || it.isAudio || it.isContact || it.isDocument }
                    ?.forEach { _ ->
                        everyoneImageCount++
                    }
                documentsMoreView.visibility =
                    if (everyoneImageCount > 1) View.VISIBLE else View.GONE
                if (!addAtFirst) {
                    // The scroll runnable is posted only for appends; prepends from
                    // refreshAttachmentViews and addUriAttachments do not post it.
                    nonMediaScrollView.post(AttachmentScrollRunnable(this, 1))
                }
            } else {
                if (addAtFirst) {
                    mediaContainer.addView(frameLayout, 0)
                } else {
                    mediaContainer.addView(frameLayout)
                }
                mediaContainer.visibility = View.VISIBLE
                var i = 0
                mPostNoticeModel.documents?.filter { it.isImage || it.isVideo }
                    ?.forEach { _ ->
                        i++
                    }
                mediaMoreView.visibility = if (i > 1) View.VISIBLE else View.GONE
                if (!addAtFirst) {
                    mediaScrollView.post(AttachmentScrollRunnable(this, 0))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Turns picked or shared URIs into documents. Each one is added to the model and to the front
     * of its strip and marked to be uploaded. All new documents are then stored in the database in
     * one IO coroutine. The counter i counts only URIs accepted in this call. Once 20 are taken,
     * each further URI shows the limit toast instead of being added, so 22 URIs add 20 and show
     * the toast twice.
     */
    fun addUriAttachments(uris: ArrayList<Uri>?) {
        val intent = ArrayList<Document>()
        // A null list counts as empty: nothing is added, but the button colours are still
        // recomputed.
        val attachmentsUris = if (uris == null) {
            ArrayList()
        } else {
            uris.map { it.toString() }.toCollection(ArrayList())
        }
        var i = 0
        for (data in attachmentsUris) {
            if (i >= MAX_DOCS) {
                val tag = AppLogger.TAG
                DialogUtils.showToast(
                    mActivity.applicationContext,
                    Toast.LENGTH_LONG,
                    getString(R.string.error_max_attachment_request, MAX_DOCS)
                )
            } else {
                val document =
                    Document.addDocumentFromLocalFileToList(mPostNoticeModel.documents, data)
                mPostNoticeModel.documents?.add(document!!)
                i++
                if (data.endsWith(".jcf")) {
                    document.type = "contact"
                    document.mimetype = "application/vnd.bravatix.jcf+json"
                }
                document.copyFileInITAIfDocument()
                // setToBeUploaded runs before addDocumentView, which hides the close icon while
                // isToBeUploaded is set.
                document.setToBeUploaded()
                addDocumentView(document, true)
                imageDataChanged = true
                intent.add(document)
            }
        }
        val tag = AppLogger.TAG
        updateButtonColors()
        // The writes run off the main thread in lifecycleScope, so the coroutine is cancelled if
        // the activity is destroyed before it finishes.
        if (intent.isNotEmpty()) {
            lifecycleScope.launch(Dispatchers.IO) {
                for (document in intent) {
                    (documentRepository.value as DocumentDaoImpl).insertDocument(document.toDocumentDb())
                }
            }
        }
    }

    /**
     * Copies the current header and body into the model, then opens the attachment picker. In edit
     * mode with no network it shows a toast and returns, leaving the model updated.
     */
    fun postNotice() {
        try {
            val header = headerInput.text?.toString()
            val body = bodyInput.text?.toString()
            mPostNoticeModel.header = header
            mPostNoticeModel.body = body
            if (isEditMode && !DialogUtils.isNetworkAvailable(mActivity)) {
                DialogUtils.showToast(
                    mActivity.applicationContext,
                    Toast.LENGTH_LONG,
                    resources.getString(R.string.no_internet_connection_desc)
                )
                return
            }
            showAttachmentPicker()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Audio preview with auto-play and auto-download off, 16dp start padding and a 272dp preview
     * frame. Its option menu is hidden and its actions go to documentActionListener.
     */
    fun createAudioView(document: Document): DocumentAttachmentView {
        val autoPlay = false
        val autoDownload = false
        val audioView = DocumentAttachmentView(
            mActivity,
            null,
            null,
            null,
            autoPlay,
            ActivityErrorListener(mActivity),
            autoDownload
        )
        audioView.setPadding(AppUtils.dpToPx(16, mActivity), 0, 0, 0)
        setPreviewLayoutParams(audioView, 272)
        audioView.bindDocument(
            document,
            documentViewListener,
            true,
            null,
            null,
            true,
            deleteListener,
            DocumentViewParent.CREATE_EDIT_NOTICE
        )
        audioView.optionMenuVisibility = false
        audioView.setActionListener(documentActionListener)
        return audioView
    }

    /**
     * Contact preview with the same padding and width as the other non-media previews, bound for
     * the create/edit-notice parent with its option menu hidden.
     */
    fun createContactView(document: Document): ContactDocumentView {
        val asContact = false
        val contactView = ContactDocumentView(mActivity, null, null, null, asContact)
        contactView.setPadding(AppUtils.dpToPx(16, mActivity), 0, 0, 0)
        setPreviewLayoutParams(contactView, 272)
        ContactDocumentView.bindDocument(
            contactView, document, documentViewListener, asContact,
            true,
            null,
            null,
            true,
            deleteListener,
            DocumentViewParent.CREATE_EDIT_NOTICE,
            0
        )
        contactView.setOptionMenuVisibility(false)
        return contactView
    }

    /**
     * File preview for any document that is not media, contact, location or audio; it uses the
     * same 272dp frame and delete listener.
     */
    fun createFileView(document: Document): FileDocumentView {
        val fileView = FileDocumentView(mActivity, null, null, null, false, false)
        fileView.setPadding(AppUtils.dpToPx(16, mActivity), 0, 0, 0)
        setPreviewLayoutParams(fileView, 272)
        FileDocumentView.bindDocument(
            fileView, document, documentViewListener, true,
            null,
            null,
            true,
            deleteListener,
            replyListener = DocumentViewParent.CREATE_EDIT_NOTICE
        )
        fileView.setOptionMenuVisibility(false)
        return fileView
    }

    /**
     * Location preview, built the same way as the contact preview.
     */
    fun createLocationView(document: Document): LocationDocumentView {
        val asLocation = false
        val locationView = LocationDocumentView(mActivity, null, null, null, asLocation)
        locationView.setPadding(AppUtils.dpToPx(16, mActivity), 0, 0, 0)
        setPreviewLayoutParams(locationView, 272)
        locationView.bindDocument(
            document,
            documentViewListener,
            true,
            null,
            null,
            true,
            deleteListener,
            DocumentViewParent.CREATE_EDIT_NOTICE
        )
        locationView.setOptionMenuVisibility(false)
        return locationView
    }

    /**
     * Media preview 110dp wide. A forwarded document, with isFirstMediaDocument set, is bound with
     * DocumentActionListener index 0 and no delete listener. Every other media document uses index
     * 1 and deleteListener. Because the flag is cleared at once, a later refreshAttachmentViews
     * rebuilds the forwarded preview with the normal binding.
     */
    fun createMediaView(document: Document): MediaDocumentView {
        val mediaView = MediaDocumentView(mActivity)
        setPreviewLayoutParams(mediaView, 110)
        mediaView.setPadding(AppUtils.dpToPx(16, mActivity), 0, 0, 0)
        if (isFirstMediaDocument) {
            mediaView.bindDocument(
                document,
                documentViewListener,
                DocumentActionListener(0, this, document),
                false,
                false,
                null,
                null,
                false,
                null,
                null,
                DocumentViewParent.CREATE_EDIT_NOTICE
            )
            isFirstMediaDocument = false
        } else {
            mediaView.bindDocument(
                document,
                documentViewListener,
                DocumentActionListener(1, this, document),
                false,
                false,
                null,
                null,
                false,
                deleteListener,
                true,
                DocumentViewParent.CREATE_EDIT_NOTICE
            )
        }
        mediaView.setOptionMenuVisibility(false)
        return mediaView
    }

    /**
     * Handles two results. A single-document result removes that attachment unless it is still
     * uploading. An edit result replaces the whole list. Both paths set the change flags and then
     * redraw.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestRemoveDocument) {
            if (resultCode == RESULT_OK) {
                val jsonDocument = data?.getStringExtra(DOC_EXTRA_KEY_DOCUMENT)
                // Gson returns null for a null JSON string, so a result without the extra skips
                // the whole block.
                val document: Document? = GsonProvider.getGson().fromJson(jsonDocument, Document::class.java)
                document?.let {
                    if (!it.isUploading) {
                        AudioPlayerManager.playDocument(it)

                        AnalyticsHelper.trackEvent("create_notice", "add_doc_delete", null, null)
                        // The document leaves the model by iuid first; markPendingState then runs
                        // on IO only when the iuid is not empty.
                        mPostNoticeModel.removeDocument(it.iuid)
                        val iuid = it.iuid
                        if (!iuid.isNullOrEmpty()) {
                            lifecycleScope.launch(Dispatchers.IO) {
                                (documentRepository.value as DocumentDaoImpl).markPendingState(iuid)
                            }
                        }
                        imageDataChanged = true
                        // A removal counts as a pending change only for a notice that started with
                        // documents. On a new notice, removing the last attachment leaves nothing
                        // to post.
                        if (initialDocumentCount > 0) {
                            isDocRemoved = true
                        }
                        updateButtonColors()
                        refreshAttachmentViews()
                    } else {
                        DialogUtils.showToast(
                            mActivity.applicationContext,
                            Toast.LENGTH_LONG,
                            getString(R.string.error_wait_for_doc_to_upload)
                        )
                    }
                }
            }
        } else if (requestCode == requestEditDocument && resultCode == RESULT_OK) {
            // The list is replaced, not merged, so anything removed in the full editor is gone
            // here too; observation then restarts for the new iuids.
            val docList = FullDocumentEditActivity.getDocumentsFromIntent(data)
            // update the postNoticeModel
            mPostNoticeModel.documents?.clear()
            mPostNoticeModel.documents = docList.toMutableList()
            imageDataChanged = true
            updateButtonColors()
            refreshAttachmentViews()
            observeDocumentStatuses()
        }
    }

    /**
     * Hides the keyboard, then asks before discarding when canPost is true, with the keep-editing
     * option as the negative button; otherwise it closes normally.
     */
    override fun onBackPressed() {
        DialogUtils.hideKeyboard(mActivity)
        if (canPost) {
            AppUtils.showConfirmationDialog(
                mActivity,
                getString(R.string.discard_changes),
                getString(R.string.are_you_sure_you_want_to_discard_your_changes_this_cannot_be_undone),
                exitDialogListener,
                null,
                getString(R.string.dialog_action_discard),
                getString(R.string.action_keep_editing)
            )
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Restores the flags, picks edit or create mode and fills the model from the edited notice,
     * saved JSON, shared content or a forwarded document. It then computes the button state, the
     * initial document count and the observation. initialDocumentCount is taken after the shared
     * and forwarded documents are added, so on a first open those count as initial documents.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_edit_notice)

        if (savedInstanceState != null) {
            // The framework recreates fragments but not their listener fields, so a sheet that was
            // open before recreation gets the listener again here.
            val attachmentSheet =
                supportFragmentManager.findFragmentByTag("bottom_picker") as? AttachmentPickerSheet
            attachmentSheet?.attachmentListener = attachmentListener
            if (savedInstanceState.containsKey(SAVE_RESTORE_INTENT_IMG_DATA_CHANGED))
                imageDataChanged =
                    savedInstanceState.getBoolean(SAVE_RESTORE_INTENT_IMG_DATA_CHANGED)
            if (savedInstanceState.containsKey(SAVE_RESTORE_INTENT_NOTICE_TITLE_CHANGED))
                noticeTitleChanged =
                    savedInstanceState.getBoolean(SAVE_RESTORE_INTENT_NOTICE_TITLE_CHANGED)
            if (savedInstanceState.containsKey(SAVE_RESTORE_INTENT_NOTICE_BODY_CHANGED))
                noticeBodyChanged =
                    savedInstanceState.getBoolean(SAVE_RESTORE_INTENT_NOTICE_BODY_CHANGED)
        }

        // The empty starting model; it is replaced below in edit mode or when saved JSON exists.
        mPostNoticeModel = Notice(MAX_DOCS)
        val intentData = intent.getParcelableExtra<AttachmentData>("card:external_data")
        intentData?.let {
            externalCardData = it
            intent?.removeExtra("card:external_data")
        }

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SAVE_RESTORE_INTENT_IS_DOC_REMOVED))
                isDocRemoved =
                    savedInstanceState.getBoolean(SAVE_RESTORE_INTENT_IS_DOC_REMOVED)
        }

        try {
            headerInput.addTextChangedListener(CreateNoticeTextWatcher(this, 0))
            bodyInput.addTextChangedListener(CreateNoticeTextWatcher(this, 1))
            // the index selects which action the shared click listener performs
            firstActionButton.setOnClickListener(CreateNoticeClickListener(this, 0))
            secondActionButton.setOnClickListener(CreateNoticeClickListener(this, 1))
            deleteView.setOnClickListener(CreateNoticeClickListener(this, 2))
            attachOptionsView.setOnClickListener(CreateNoticeClickListener(this, 7))
            postButton.setOnClickListener(CreateNoticeClickListener(this, 3))
            attachmentIconView.setOnClickListener(CreateNoticeClickListener(this, 4))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // Saved state wins over the intent, so the id stays the same across recreation.
            mNoticeCardIuid = savedInstanceState?.getString(INTENT_EXTRA_CARD_IUID)
                ?: intent?.getStringExtra(INTENT_EXTRA_CARD_IUID)
                        ?: AppUtils.generate24CharId()

            // On recreation the saved flag decides the mode, not the intent.
            isEditMode = if (savedInstanceState != null) {
                // first check if we are going to edit
                savedInstanceState.getBoolean(SAVE_RESTORE_INTENT_IS_EDIT_MODE)
            } else {
                intent.hasExtra(INTENT_EXTRA_NOTICE_EDIT)
            }

            if (isEditMode) {
                // editing an existing notice
                val intentEditNotice = savedInstanceState?.getString(
                    SAVE_RESTORE_INTENT_NOTICE
                ) ?: intent?.getStringExtra(INTENT_EXTRA_NOTICE_EDIT)
                // Saved state is read first, so changes made before recreation win over the notice
                // from the intent.
                val notice: Notice? = GsonProvider.getGson().fromJson(intentEditNotice, Notice::class.java)
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                postButton.visibility = View.GONE
                editOnlyView.visibility = View.VISIBLE
                if (notice != null) {
                    // The !! throws when the endpoint extra is missing; the catch below takes it,
                    // and the rest of this try block is skipped.
                    mApiEndpoint = savedInstanceState?.getString(INTENT_EXTRA_API_ENDPOINT)
                        ?: intent.getStringExtra(INTENT_EXTRA_API_ENDPOINT)!!
                    this.contactName = savedInstanceState?.getString(INTENT_EXTRA_CONTACT_NAME)
                        ?: intent.getStringExtra(INTENT_EXTRA_CONTACT_NAME)
                    mPostNoticeModel = notice
                    notice.documents?.let {
                        addedDocuments.addAll(it)
                    }
                    restoreNoticeText()
                }

                // Reads whichever model is current; if the notice JSON was null this is the empty
                // Notice.
                if (mPostNoticeModel.canDelete()) {
                    deleteView.visibility = View.VISIBLE
                }
            } else {
                mApiEndpoint = savedInstanceState?.getString(INTENT_EXTRA_API_ENDPOINT)
                    ?: intent.getStringExtra(INTENT_EXTRA_API_ENDPOINT)!!
                this.contactName = savedInstanceState?.getString(INTENT_EXTRA_CONTACT_NAME)
                    ?: intent.getStringExtra(INTENT_EXTRA_CONTACT_NAME)

                if (savedInstanceState != null) {

                    // For a new notice, the saved JSON replaces the empty model and the previews
                    // are rebuilt.
                    if (savedInstanceState.containsKey(SAVE_RESTORE_INTENT_NOTICE)) {
                        mPostNoticeModel =
                            GsonProvider.getGson().fromJson(savedInstanceState.getString(SAVE_RESTORE_INTENT_NOTICE), Notice::class.java)

                        refreshAttachmentViews()
                    }
                }
                // Only this create branch applies shared content. Text and title fill the fields
                // with the cursor at the end, and the URIs become attachments.
                externalCardData?.also {
                    if (!AppUtils.isEmpty(it.text)) {
                        bodyInput.setText(it.text)
                        bodyInput.setSelection(it.text!!.length)
                    }
                    if (!AppUtils.isEmpty(it.title)) {
                        headerInput.setText(it.title)
                        headerInput.setSelection(it.title!!.length)
                    }
                    addUriAttachments(externalCardData?.uris?.let { ArrayList(it) })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs in both modes. The forwarded document is appended to the model, marked as a change
        // and shown at the front with the forwarded media binding.
        if (intent.hasExtra(INTENT_EXTRA_DOCUMENT_FORWARD)) {
            val jsonDocument = intent?.getStringExtra(INTENT_EXTRA_DOCUMENT_FORWARD)
            forwardedDocument =
                GsonProvider.getGson().fromJson(jsonDocument, Document::class.java)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            forwardedDocument?.also {
                mApiEndpoint = savedInstanceState?.getString(INTENT_EXTRA_API_ENDPOINT)
                    ?: intent.getStringExtra(INTENT_EXTRA_API_ENDPOINT)!!
                this.contactName = savedInstanceState?.getString(INTENT_EXTRA_CONTACT_NAME)
                    ?: intent.getStringExtra(INTENT_EXTRA_CONTACT_NAME)
                mPostNoticeModel.documents?.add(it)
                imageDataChanged = true
                isFirstMediaDocument = true
                addDocumentView(it, true)
            }
            intent.removeExtra(INTENT_EXTRA_DOCUMENT_FORWARD)
        }
        // Runs after every source of documents has been applied, so canPost reflects them.
        updateButtonColors()
        initialDocumentCount = if (savedInstanceState != null &&
            savedInstanceState.containsKey(SAVE_RESTORE_INTENT_INITIAL_DOC_COUNT)
        ) {
            savedInstanceState.getInt(SAVE_RESTORE_INTENT_INITIAL_DOC_COUNT)
        } else {
            mPostNoticeModel.getDocumentsCount()
        }
        observeDocumentStatuses()
        // The indicator clicks use indices 5 and 6 of the shared click listener.
        mediaMoreView.setOnClickListener(CreateNoticeClickListener(this, 5))
        documentsMoreView.setOnClickListener(CreateNoticeClickListener(this, 6))
    }

    override fun onDestroy() {
        super.onDestroy()
        // pendingDocuments lives in the companion object and outlives each activity instance; it
        // is emptied here when this one is destroyed.
        pendingDocuments.clear()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the observation each time the screen comes back, using the current iuids.
        observeDocumentStatuses()
        if (showPendingDialog) {
            DialogUtils.hideKeyboard(this)
            showPendingDialog = false
        }
    }

    /**
     * Writes back every value onCreate reads: the ids, endpoint, contact name, notice JSON, mode,
     * initial count and change flags. canPost is not saved, because onCreate recomputes it through
     * updateButtonColors.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(INTENT_EXTRA_CARD_IUID, mNoticeCardIuid)
        outState.putString(INTENT_EXTRA_API_ENDPOINT, mApiEndpoint)
        outState.putString(INTENT_EXTRA_CONTACT_NAME, contactName)
        val gson = GsonProvider.getGson()
        // Uses the same Gson provider that onCreate uses to read the notice back.
        outState.putString(SAVE_RESTORE_INTENT_NOTICE, gson.toJson(mPostNoticeModel))
        outState.putBoolean(SAVE_RESTORE_INTENT_IS_EDIT_MODE, isEditMode)
        outState.putInt(SAVE_RESTORE_INTENT_INITIAL_DOC_COUNT, initialDocumentCount)
        outState.putBoolean(SAVE_RESTORE_INTENT_IS_DOC_REMOVED, isDocRemoved)
        outState.putBoolean(SAVE_RESTORE_INTENT_IMG_DATA_CHANGED, imageDataChanged)
        outState.putBoolean(SAVE_RESTORE_INTENT_NOTICE_BODY_CHANGED, noticeBodyChanged)
        outState.putBoolean(SAVE_RESTORE_INTENT_NOTICE_TITLE_CHANGED, noticeTitleChanged)
    }

    companion object {
        /** Notice drafts kept while the editor is open, by notice id. */
        @JvmField val drafts = HashMap<String, Any>()

        /**
         * Public launch-intent keys; the card id, endpoint and contact name keys are also reused
         * as saved-state keys.
         */
        const val INTENT_EXTRA_CARD_IUID = "intent_extra_notice_card_iuid"
        const val INTENT_EXTRA_API_ENDPOINT = "intent_extra_api_endpoint"
        const val INTENT_EXTRA_CONTACT_NAME = "intent_extra_contact_name"
        const val INTENT_EXTRA_NOTICE_EDIT = "intent_extra_notice_edit"
        const val INTENT_EXTRA_DOCUMENT_FORWARD = "intent_extra_document_forward"
        /**
         * Private keys used only between onSaveInstanceState and onCreate.
         */
        private const val SAVE_RESTORE_INTENT_NOTICE = "save_restore_intent_notice"
        private const val SAVE_RESTORE_INTENT_IS_EDIT_MODE = "save_restore_intent_is_edit_mode"
        private const val SAVE_RESTORE_INTENT_IMG_DATA_CHANGED = "save_restore_intent_img_data_changed"
        private const val SAVE_RESTORE_INTENT_INITIAL_DOC_COUNT = "save_restore_intent_initial_doc_count"
        private const val SAVE_RESTORE_INTENT_IS_DOC_REMOVED = "save_restore_intent_is_doc_removed"
        private const val SAVE_RESTORE_INTENT_NOTICE_TITLE_CHANGED =
            "save_restore_intent_notice_title_changed"
        private const val SAVE_RESTORE_INTENT_NOTICE_BODY_CHANGED =
            "save_restore_intent_notice_body_changed"
        /**
         * Key of the JSON document carried in the remove-document result.
         */
        const val DOC_EXTRA_KEY_DOCUMENT = "intent_key_doc"

        // maximum number of documents attached to one notice
        private const val MAX_DOCS = 20

        /**
         * Lists of upload listeners under String keys, held in the companion object and cleared in
         * onDestroy.
         */
        @JvmField
        val pendingDocuments = HashMap<String, ArrayList<upload.DocumentUploadListener>>()
    }

}
