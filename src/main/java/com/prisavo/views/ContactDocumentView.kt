/*
 * Shows one contact Document as an inflated row with avatar, name, info and detail text, and
 * reacts to taps, long presses and upload state. The companion's bindDocument is the entry point:
 * it applies the whyChange mask, clears or skips the row depending on whether the document iuid
 * changed, and stores the document and options on the view. It then starts an upload for pending
 * or failed documents, and either reads a local contact file or asks DocumentDownloader for it.
 * Avatar, name and upload-state updates go through companion helpers that work on the view's
 * shared fields, and most UI work is queued on the main looper via postOnMainThread. Construction
 * must inflate and look up the child views before bindDocument runs, because binding writes
 * straight into those view fields.
 */
package com.prisavo.views

import android.util.AttributeSet
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.camera.core.processing.concurrent.DocumentViewTask
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.attachment.ContactDocumentClickListener
import app.attachment.ContactDocumentRunnable
import app.attachment.DocumentMenuItem
import app.attachment.DocumentUploadRegistry
import app.attachment.DocumentViewBase
import app.attachment.DocumentViewParent
import app.attachment.UploadCallbacks
import app.vellevan.ActionClickListener
import app.vellevan.DismissClickListener
import app.jalvirix.ContactNavigator
import app.dispatch4.TypedDispatcher
import callbacks.AttachmentCallback
import app.document.upload.UploadManager
import app.download.DocumentDownloader
import app.feed.DocumentLongClickListener
import app.fullscreen.TaskCallback
import app.videocompression.ErrorLogger
import com.fenvarix.DocumentRetryListener
import com.fenvarix.ReplySelectionListener2
import com.bravatix.R
import com.bravatix.chat.chatfragment.OnContextMenuItemSelected
import com.bravatix.models.Document
import com.bravatix.models.IContact
import com.bravatix.nextgencontactdetailsview.models.IViewer
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager
import com.bravatix.utils.GsonProvider
import com.bravatix.views.BaseBravaTixAvatarImageView
import java.io.File

/**
 * View of iContact.
 */
class ContactDocumentView
/**
 * A null forContact is treated as false, resourceId picks the layout inflated into this view, and
 * contactDetail turns on the MotionLayout constraint changes made in init.
 */
constructor(
    context: Activity,
    viewer: IViewer?,
    forContact: Boolean? = false,
    parentIuid: String? = null,
    forNotice: Boolean = false,
    resourceId: Int = R.layout.row_contact_details_doc,
    contactDetail: Boolean = false
) : DocumentViewBase(context) {

    /** Declared in a layout (the documents test screen). */
    constructor(context: Context, attrs: AttributeSet) : this(context as Activity, null as IViewer?)

    companion object {
        const val DEFAULT_VALUE = 0

        // These public JvmStatic entry points forward to the private helpers below, so code
        // outside the class can refresh avatar, name, upload state or contact info for a given
        // view.
        @JvmStatic
        fun updateAvatarImage(contactDocumentView: ContactDocumentView) {
            setAvatarImage(contactDocumentView)
        }

        @JvmStatic
        fun updateContactName(contactDocumentView: ContactDocumentView) {
            setContactName(contactDocumentView)
        }

        @JvmStatic
        fun updateUploadingStateByWM(contactDocumentView: ContactDocumentView) {
            setUpUploadingStateByWM(contactDocumentView)
        }

        @JvmStatic
        fun setupContactInfoFor(contactDocumentView: ContactDocumentView, contactFile: File?) {
            contactDocumentView.setupContactInfo(contactFile)
        }

        @JvmStatic
        fun postOnMainThread(runnable: Runnable) {
            // Builds a new Handler on the main looper for each call, so the runnable runs later on
            // the UI thread and never inline, even when called from the main thread; if post
            // throws, the error is printed and the runnable is not run.
            try {
                Handler(Looper.getMainLooper()).post(runnable)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Use to show document (contact) in UI.
         *
         * @param whyChange : Bit mask; each set bit makes the matching optional argument
         * fall back to its default value.
         */
        @JvmStatic
        fun bindDocument(
            contactDocumentView: ContactDocumentView,
            doc: Document,
            docViewCallbacks: AttachmentCallback?,
            forceUpdate: Boolean,
            forNotice: Boolean,
            parentIuid: String?,
            parentSourceIuid: String?,
            forNoticeDoc: Boolean?,
            contextMenuCallbacks: DocumentRetryListener?,
            documentViewParent: DocumentViewParent?,
            whyChange: Int
        ) {
            // Each mask bit overrides one argument. 0x8 forces forNotice to false, and 0x10, 0x20,
            // 0x40 and 0x80 null out parentIuid, parentSourceIuid, forNoticeDoc and the retry
            // listener. 0x100 is read as the compact flag itself rather than as a default. Bits
            // below 0x8 are not read. Example: whyChange 0x18 gives isForNotice false and
            // parentIuidValue null, and every other argument passes through unchanged.
            val isForNotice: Boolean = if ((whyChange and 0x8) != 0) false else forNotice
            val parentIuidValue: String? = if ((whyChange and 0x10) != 0) null else parentIuid
            val parentSourceIuidValue: String? = if ((whyChange and 0x20) != 0) null else parentSourceIuid
            val forNoticeDocValue: Boolean? = if ((whyChange and 0x40) != 0) null else forNoticeDoc
            val retryListener: DocumentRetryListener? = if ((whyChange and 0x80) != 0) null else contextMenuCallbacks
            val isCompact: Boolean = (whyChange and 0x100) != 0
            // When the view already holds a document with a non-null iuid, a different iuid blanks
            // the avatar, name, info and detail before rebinding, while the same iuid returns
            // early unless forceUpdate is set; a view with no document or a null iuid goes
            // straight to binding.
            contactDocumentView.also { cdView ->
                cdView.mDocument?.iuid?.run {
                    if (this != doc.iuid) {
                        // Reset the existing views first and then load the real document value.
                        cdView.avatarView?.setIContact(null)
                        AppUtils.setTextSafe(cdView.nameView, cdView.activityContext?.getString(R.string.untitled))
                        AppUtils.setTextSafe(cdView.infoView, "")
                        AppUtils.setTextSafe(cdView.detailView, "")
                    } else if (!forceUpdate) {
                        // also and run are inline, so this return leaves bindDocument itself and
                        // nothing below runs for an unchanged document.
                        return
                    }
                }
            }

            contactDocumentView.apply {
                // Parent and compact flag are always overwritten, but the retry listener and the
                // forNotice field are only replaced when the mask left a non-null value, so a
                // masked-out argument keeps the view's previous setting.
                this.mDocumentViewParent = documentViewParent
                this.isCompact = isCompact

                if (retryListener != null) {
                    this.contextMenuCallbacks = retryListener
                }
                if (forNoticeDocValue != null) {
                    // forNoticeDoc sets the public forNotice field that syncDocumentIfNeeded
                    // reads; the forNotice argument goes to the separate mForNotice.
                    this.forNotice = forNoticeDocValue
                }
                this.mDocument = doc
                this.mDocViewCallbacks = docViewCallbacks
                this.mForNotice = isForNotice
                this.mParentIuid = parentIuidValue
                this.mParentSourceIuid = parentSourceIuidValue
                // Only documents still waiting to upload or whose upload failed trigger the sync,
                // and it runs after mDocument and forNotice are updated so it acts on the new
                // document.
                if (mDocument != null && (mDocument!!.isToBeUploaded || mDocument!!.isUploadFailed)) {
                    syncDocumentIfNeeded()
                }
            }

            // The long-click listener is installed again on every bind, before any
            // contact-specific work.
            contactDocumentView.apply {
                // Register long click for content view.
                setupContextMenuOptions(contextView)
                mDocument?.run {
                    // Non-contact documents stop here; for contacts, two runnables built with
                    // codes 3 and 1 are queued on the main thread, and then the contact file is
                    // loaded.
                    if (isContact) {
                        try {
                            if (mDocument != null && mDocument!!.isContact) {
                                postOnMainThread(ContactDocumentRunnable(this@apply, 3))
                            }
                        } catch (e : Exception) {
                            e.printStackTrace()
                        }
                        postOnMainThread(ContactDocumentRunnable(this@apply, 1))

                        try {
                            mDocument?.run {
                                // A non-empty localUri that points to an existing file is used
                                // directly and ends the bind. Otherwise, including when the path
                                // is set but the file is missing, the document is downloaded with
                                // a TaskCallback wrapping this view.
                                if (!AppUtils.isNullOrEmpty(localUri)) {
                                    var contactFile = File(localUri)
                                    if (contactFile.exists()) {
                                        setupContactInfo(contactFile)
                                        return
                                    }
                                }

                                DocumentDownloader.download(0, TaskCallback(this@apply,3), mDocument!!)
                            }
                        }  catch (e : Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        // Passes the thumbnail URI, which may be null, to the avatar and makes the avatar visible
        // whether or not a URI is set.
        private fun setAvatarImage(contactDocumentView: ContactDocumentView) {
            contactDocumentView.avatarView?.let { avatar ->
                avatar.setImageUrl(contactDocumentView.mDocument?.thumbnailUri)
            }

            contactDocumentView.avatarView?.visibility = View.VISIBLE
        }

        // Falls back to the untitled string when the name is null or empty, then removes every
        // occurrence of ".jcf" anywhere in the text, not only at the end; for example "team.jcf"
        // is shown as "team".
        private fun setContactName(contactDocumentView: ContactDocumentView) {
            try {
                var name = contactDocumentView.mDocument?.name
                if (AppUtils.isNullOrEmpty(name)) {
                    name = contactDocumentView.activityContext?.getString(R.string.untitled)
                }
                AppUtils.setTextSafe(
                    contactDocumentView.nameView,
                    name?.replace(".jcf", "")
                )
            } catch (e : Exception) {
                e.printStackTrace()
            }
        }

        // Registers uploadStateListener for the document's iuid only when both the iuid and
        // mDocumentViewParent are set; without a parent nothing is registered.
        private fun setUpUploadingStateByWM(contactDocumentView: ContactDocumentView) {
            val iuid = contactDocumentView.mDocument?.iuid
            iuid?.run {
                if (contactDocumentView.mDocumentViewParent != null) {
                    DocumentUploadRegistry.registerDocumentUploadListener(
                        iuid,
                        contactDocumentView.mDocumentViewParent!!,
                        contactDocumentView.uploadStateListener
                    )
                }
            }
        }
    }

    // Menu items added through addListener; duplicates are skipped by equality, so a null entry
    // can be stored at most once.
    val listeners = ArrayList<DocumentMenuItem?>()
    // Starts true, but every bindDocument call overwrites it from bit 0x100 of whyChange.
    var isCompact: Boolean = true
    var optionMenuVisible = true
    // A single listener instance per view, passed both to the upload registry in
    // setUpUploadingStateByWM and to UploadManager.startUpload.
    private val uploadStateListener = UploadCallbacks(this, 1)
    val activityContext: Context?

    internal var mDocViewCallbacks: AttachmentCallback? = null
    var contextMenuItemSelected: OnContextMenuItemSelected? = null
    var viewer: IViewer?

    var chatUploadFailed = false
        private set

    // Fixed at construction from forContact, with null read as false.
    val isContactDoc: Boolean

    val parentIuid: String?
    @JvmField var forNotice: Boolean
    // bindDocument replaces this only when a non-null listener survives the mask.
    @JvmField
    var contextMenuCallbacks: DocumentRetryListener? = null

    // These view fields stay null until initViews finds them in the inflated layout, and a layout
    // without a given id leaves that field null.
    var motionLayout: MotionLayout? = null
    var avatarView: BaseBravaTixAvatarImageView? = null
    var nameView: TextView? = null
    var infoView: TextView? = null
    @JvmField
    var dateView: TextView? = null
    @JvmField
    var detailView: TextView? = null
    var replyListener: ReplySelectionListener2? = null
    var contextView: View? = null


    init {
        // Inflation and view lookup run first, and any failure is printed and swallowed, so a
        // broken layout leaves the child fields null instead of failing construction.
        try {
            (context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater).also {
                it.inflate(resourceId, this)
            }
            initViews()
        } catch (e : Exception) {
            e.printStackTrace()
        }

        // activityContext is assigned only after inflation, so the code above must not read it. The
        // contactDetail block uses getContext() instead.
        this.activityContext = context
        this.viewer = viewer
        this.isContactDoc = forContact ?: false
        this.parentIuid = parentIuid
        this.forNotice = forNotice

        // In contact-detail mode both MotionLayout states are changed: the expanded set lets the
        // root fill its constraints with an 8dp end margin, and the compact set gets a fixed 72dp
        // height, a fixed width and start margins of 8dp on the root and 16dp on the avatar.
        if (contactDetail) {
            try {
                if (motionLayout != null) {
                    val constrainLabel = motionLayout!!.getConstraintSet(R.id.file_view_expanded)
                    if (constrainLabel != null) {
                        constrainLabel.constrainHeight(R.id.contact_root_layout, ConstraintSet.MATCH_CONSTRAINT)
                        constrainLabel.constrainWidth(R.id.contact_root_layout, ConstraintSet.MATCH_CONSTRAINT)
                        constrainLabel.getConstraint(R.id.contact_root_layout).layout.endMargin = AppUtils.dpToPx(8, getContext())
                    }
                }

                if (motionLayout != null) {
                    val constrainLabel = motionLayout!!.getConstraintSet(R.id.file_view_compact)
                    if (constrainLabel != null) {
                        constrainLabel.constrainHeight(R.id.contact_root_layout, AppUtils.dpToPx(72, getContext()))
                        // Width defaults to 272dp and becomes 312dp when the cached display width,
                        // converted from px to dp, exceeds 360; for example 1080 px at density
                        // 2.75 is about 393dp, so 312 is used. A missing or non-Int cache value
                        // throws inside the try and keeps 272.
                        var dynamicWidth = 272

                        try {
                            val displayWidth = CacheManager.get("display_width", false) as Int

                            if (AppUtils.pxToDp(getContext(), displayWidth) > 360f) {
                                dynamicWidth = 312
                            }
                        } catch (e : Exception) {
                            e.printStackTrace()
                        }

                        constrainLabel.constrainWidth(R.id.contact_root_layout, AppUtils.dpToPx(dynamicWidth, getContext()))
                        constrainLabel.getConstraint(R.id.contact_root_layout).layout.startMargin = AppUtils.dpToPx(8, getContext())
                        constrainLabel.getConstraint(R.id.contact_avatar_image).layout.startMargin = AppUtils.dpToPx(16, getContext())
                    }
                }
            } catch (e : Exception) {
                e.printStackTrace()
            }
        }
        // The download listener is attached last, after every constructor field has been assigned.
        setOnDocumentDownloadListener(TypedDispatcher(this, 3))
    }

    // Read-only access to mDocument for callers; downloadImageDocument reads the document through
    // this getter.
    val document get() = mDocument

    fun addListener(listener: DocumentMenuItem?) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    // Looks up each child view by id and attaches the row click listener to the root content view;
    // init calls this right after inflation.
    fun initViews() {
        try {
            motionLayout = findViewById(R.id.contact_main_layout)
        } catch (e : Exception) {
            e.printStackTrace()
        }

        contextView = findViewById(R.id.contact_root_layout)
        avatarView = findViewById(R.id.contact_avatar_image)
        nameView = findViewById(R.id.contact_name_view)
        infoView = findViewById(R.id.contact_info)
        dateView = findViewById(R.id.create_time)
        detailView = findViewById(R.id.click_to_view_detail)

        try {
            contextView?.setOnClickListener(ContactDocumentClickListener(this, 0))
        } catch (e : Exception) {
            AppLogger.log("ContactDocumentLogs Exception: $e")
            e.printStackTrace()
        }
    }

    // A null file is ignored; otherwise a task holding this view and the file is queued on the
    // main thread, so the UI change happens after this call returns.
    private fun setupContactInfo(contactFile: File?) {
        try {
            if (contactFile != null) {
                postOnMainThread(DocumentViewTask(20, this, contactFile));
            }
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    private fun setupContextMenuOptions(contextView: View?) {
        contextView?.setOnLongClickListener(DocumentLongClickListener(this, 4))
    }

    fun setContextMenuItemSelectedListener(listener: OnContextMenuItemSelected?) {
        contextMenuItemSelected = listener
    }

    // Shows a dialog with the cannot-open title, an OK button tied to an action listener on this
    // view, and a cancel button with its own listener.
    fun showConfirmDialog() {
        try {
            val title = activityContext?.getString(R.string.func_cannot_open_save_as_contact)
            AppUtils.showDialog(
                activityContext,
                null,
                SpannedString(title),
                activityContext?.getString(R.string.file_view_dialog_button_ok),
                ActionClickListener(this, 16),
                activityContext?.getString(R.string.cancel_button_text),
                DismissClickListener(24),
                true,
                null,
                true
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Does nothing unless the bound document is a contact. The file is read whole as UTF-8 JSON
    // into an IContact, and a null file, an unreadable file or bad JSON throws and is printed, so
    // no screen opens.
    fun openContactDetails(savedContactFile: File?) {
        val context = activityContext

        try {
            if (mDocument != null && mDocument!!.isContact) {
                // Read the contact file.
                val fileContent = String(savedContactFile!!.readBytes(), Charsets.UTF_8)
                val iContact = GsonProvider.getGson().fromJson(fileContent, IContact::class.java)

                // Set the flag for read mode.
                if (iContact.read_only == false && mDocument!!.canUpdate() != null) {
                    iContact.read_only = !mDocument!!.canUpdate()!!
                }

                context!!.startActivity(
                    ContactNavigator.createDefaultDetailsIntent(context, iContact, false)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setChatUploadFailed(failed: Boolean) {
        chatUploadFailed = failed
    }

    fun setOnReplySelectedListener(listener: ReplySelectionListener2?) {
        replyListener = listener
    }

    // A non-notice view with a non-empty iuid starts the upload with the shared
    // uploadStateListener. A notice view only queues a runnable on the main thread, whatever its
    // document. A non-notice view without an iuid does nothing.
    fun syncDocumentIfNeeded() {
        try {
            if (mDocument != null && !AppUtils.isNullOrEmpty(mDocument!!.iuid) && !forNotice) {
                UploadManager.startUpload(mDocument!!, uploadStateListener)
            } else if (forNotice){
                try {
                    postOnMainThread(ContactDocumentRunnable(this, 2))
                } catch (e : Exception) {
                    e.printStackTrace()
                }
                return
            }
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    // Acts only when the document has no downloaded file. The offline toast is shown right after
    // downloadDocument returns, and any exception from either call is logged with ErrorLogger
    // instead of being rethrown.
    fun downloadImageDocument() {
        try {
            if (document?.downloadedDocFile == null) {
                var document = document
                val context = activityContext

                try {
                    document?.downloadDocument(context)
                    AppUtils.showToast(context?.getString(R.string.document_available_offline))
                } catch (e : Exception) {
                    ErrorLogger.logError(e, "exception while downloading the img document: ")
                }
            }
        } catch (e : Exception) {
            ErrorLogger.logError(e, "exception while downloading the img document: ")
        }
    }

    fun setOptionMenuVisibility(visible: Boolean) {
        optionMenuVisible = visible
    }

}
