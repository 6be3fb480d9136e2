/*
 * Shows a list of DocumentModel rows, each drawn by an audio, contact, location or file document
 * view chosen from the document's kind. getItemViewType maps a document to a number, and
 * onCreateViewHolder builds the matching view inside the shared list_item_full_edit_doc layout,
 * with a retry icon laid over its top end. onBindViewHolder fills that view and sets the icon's
 * visibility and click. List changes go through ListAdapter's submitList and are diffed by
 * DocumentDiffCallback, on iuid and model equality. Every bound view reports finished uploads
 * through one shared callback that forwards them to onDocumentUpdate, while retry taps go to
 * retryClickLister.
 */
package app.selnotra

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenvarix.DocumentRetryListener
import com.prisavo.views.ContactDocumentView
import com.prisavo.views.FileDocumentView
import com.bravatix.R
import com.bravatix.models.Document
import com.bravatix.utils.AppUtils
import callbacks.AttachmentCallback
import com.prisavo.views.AudioDocumentView
import app.attachment.DocumentViewParent
import app.attachment.LocationDocumentView

/**
 * context is the activity used to build views and to convert dp sizes. onDocumentUpdate may be
 * null, and then upload successes are dropped. retryClickLister receives taps on each row's retry
 * frame, and it is also handed to the contact, location and file views.
 */
class DocumentListAdapter(private val context: Activity,
                          private val onDocumentUpdate: ((Document) -> Unit)?,
                          private val retryClickLister: DocumentRetryListener): ListAdapter<DocumentModel, RecyclerView.ViewHolder>(DocumentDiffCallback()) {

    /** The click of the "add more" tile: its target is the FullDocumentEditActivity. */
    @JvmField
    var listener: app.video.ClickDispatcher? = null

    /**
     * These sizes are converted once, when the adapter is built, and shared by every row created
     * later: 16dp side padding and 12dp top padding.
     */
    private val horizontalPadding = AppUtils.dpToPx(16, context)
    private val verticalPadding = AppUtils.dpToPx(12, context)
    /**
     * This is the side of the square retry icon, which is half the 48dp frame it sits in, so the
     * tap area reaches beyond the drawn icon.
     */
    private val retryIconSize = AppUtils.dpToPx(24, context)

    // Hands every uploaded document of the rows to onDocumentUpdate.
    private val uploadCallback = object : AttachmentCallback {
        // uploadCallback is passed to every bind call below, and this method forwards the uploaded
        // document; with a null onDocumentUpdate the event goes nowhere.
        override fun onUploadSuccess(document: Document) {
            onDocumentUpdate?.invoke(document)
        }

        // Upload failures are ignored here, so this callback changes nothing when an upload fails.
        override fun onUploadFailed(document: Document, errorCode: Int) {}
    }

    /**
     * The checks run in order, so a document that reports more than one kind takes the first
     * match: audio gives 1, contact 2, location 3, and anything else 4. For example, a document
     * that is neither audio nor contact but is a location yields 3 and is built by the location
     * branch of onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is DocumentModel -> {
                val documentModel = getItem(position) as DocumentModel
                when {
                    documentModel.document.isAudio() -> 1
                    documentModel.document.isContact() -> 2
                    documentModel.document.isLocation() -> 3
                    else -> 4
                }
            }
            else -> throw IllegalStateException("Unsupported ui model")
        }
    }

    /**
     * Types 1 to 3 and every other number build the same structure: list_item_full_edit_doc, whose
     * container FrameLayout gets the document view and then a 48dp retry frame. The frame sits at
     * the top-end corner, 18dp from the end and 14dp from the top. Each holder keeps the adapter,
     * the document view, the inflated layout and the retry frame.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // This branch builds a 72dp tall, full width frame holding the inflated
            // document_loading_row, wrapped in a LoadingViewHolder, which DocumentReorderCallback
            // neither drags nor lets anything drop onto.
            0 -> {
                val loadingLayout = FrameLayout(context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(72, context))
                    setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0)
                    // An empty click listener makes the frame clickable, so taps on it are
                    // consumed instead of reaching the views beneath.
                    setOnClickListener { }
                }
                // The row is inflated against the RecyclerView parent for its layout params, with
                // attachToRoot false, and is then added to loadingLayout instead of to parent.
                val loadingView = LayoutInflater.from(parent.context).inflate(R.layout.document_loading_row, parent, false)
                val loadingImage = loadingView.findViewById<ImageView>(R.id.loading_image)
                // The cast requires loading_image's parent in document_loading_row to be a
                // FrameLayout; any other parent throws ClassCastException here.
                val imageParams = loadingImage.layoutParams as FrameLayout.LayoutParams
                imageParams.height = AppUtils.dpToPx(36, context)
                imageParams.width = AppUtils.dpToPx(36, context)
                // Assigning layoutParams back is what applies the 36dp square size.
                loadingImage.layoutParams = imageParams
                loadingLayout.addView(loadingView)
                return LoadingViewHolder(loadingLayout)
            }
            1 -> {
                val containerLayout = LayoutInflater.from(parent.context).inflate(R.layout.list_item_full_edit_doc, parent, false)
                val container = containerLayout.findViewById<FrameLayout>(R.id.container)
                // The click listener set in onBindViewHolder goes on this 48dp frame, not on the
                // 24dp icon, so the whole frame is the tap target.
                val retryContainer = FrameLayout(context).apply {
                    layoutParams = FrameLayout.LayoutParams(AppUtils.dpToPx(48, context), AppUtils.dpToPx(48, context)).apply {
                        gravity = Gravity.END or Gravity.TOP
                        marginEnd = AppUtils.dpToPx(18, context)
                        topMargin = AppUtils.dpToPx(14, context)
                    }
                }
                val retryIcon = ImageView(context).apply {
                    val params = FrameLayout.LayoutParams(retryIconSize, retryIconSize).apply {
                        gravity = Gravity.END or Gravity.TOP
                    }
                    layoutParams = params
                    setImageResource(R.drawable.refresh_new)
                }
                retryContainer.addView(retryIcon)
                val audioView = AudioDocumentView(context, null).apply {
                    setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0)
                    // The audio view's option menu is turned off here; the contact, location and
                    // file branches do the same through setOptionMenuVisibility(false).
                    optionMenuVisibility = false
                }
                container.addView(audioView)
                // The frame is added after the document view, so the FrameLayout draws it on top
                // of that view.
                container.addView(retryContainer)
                return AudioDocumentViewHolder(this, audioView, containerLayout, retryContainer)
            }
            // This branch has the same structure as the audio branch, with a ContactDocumentView
            // inside.
            2 -> {
                val containerLayout = LayoutInflater.from(parent.context).inflate(R.layout.list_item_full_edit_doc, parent, false)
                val container = containerLayout.findViewById<FrameLayout>(R.id.container)
                val retryContainer = FrameLayout(context).apply {
                    layoutParams = FrameLayout.LayoutParams(AppUtils.dpToPx(48, context), AppUtils.dpToPx(48, context)).apply {
                        gravity = Gravity.END or Gravity.TOP
                        marginEnd = AppUtils.dpToPx(18, context)
                        topMargin = AppUtils.dpToPx(14, context)
                    }
                }
                val retryIcon = ImageView(context).apply {
                    val params = FrameLayout.LayoutParams(retryIconSize, retryIconSize).apply {
                        gravity = Gravity.END or Gravity.TOP
                    }
                    layoutParams = params
                    setImageResource(R.drawable.refresh_new)
                }
                retryContainer.addView(retryIcon)
                val contactView = ContactDocumentView(context, viewer = null).apply {
                    setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0)
                    setOptionMenuVisibility(false)
                }
                container.addView(contactView)
                container.addView(retryContainer)
                return ContactDocumentViewHolder(this, contactView, containerLayout, retryContainer)
            }
            // This branch has the same structure again, with a LocationDocumentView inside.
            3 -> {
                val containerLayout = LayoutInflater.from(parent.context).inflate(R.layout.list_item_full_edit_doc, parent, false)
                val container = containerLayout.findViewById<FrameLayout>(R.id.container)
                val retryContainer = FrameLayout(context).apply {
                    layoutParams = FrameLayout.LayoutParams(AppUtils.dpToPx(48, context), AppUtils.dpToPx(48, context)).apply {
                        gravity = Gravity.END or Gravity.TOP
                        marginEnd = AppUtils.dpToPx(18, context)
                        topMargin = AppUtils.dpToPx(14, context)
                    }
                }
                val retryIcon = ImageView(context).apply {
                    val params = FrameLayout.LayoutParams(retryIconSize, retryIconSize).apply {
                        gravity = Gravity.END or Gravity.TOP
                    }
                    layoutParams = params
                    setImageResource(R.drawable.refresh_new)
                }
                retryContainer.addView(retryIcon)
                val locationView = LocationDocumentView(context, null).apply {
                    setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0)
                    setOptionMenuVisibility(false)
                }
                container.addView(locationView)
                container.addView(retryContainer)
                return LocationDocumentViewHolder(this, locationView, containerLayout, retryContainer)
            }
            else -> {
                val containerLayout = LayoutInflater.from(parent.context).inflate(R.layout.list_item_full_edit_doc, parent, false)
                val container = containerLayout.findViewById<FrameLayout>(R.id.container)
                val retryContainer = FrameLayout(context).apply {
                    layoutParams = FrameLayout.LayoutParams(AppUtils.dpToPx(48, context), AppUtils.dpToPx(48, context)).apply {
                        gravity = Gravity.END or Gravity.TOP
                        marginEnd = AppUtils.dpToPx(18, context)
                        topMargin = AppUtils.dpToPx(14, context)
                    }
                }
                val retryIcon = ImageView(context).apply {
                    val params = FrameLayout.LayoutParams(retryIconSize, retryIconSize).apply {
                        gravity = Gravity.END or Gravity.TOP
                    }
                    layoutParams = params
                    setImageResource(R.drawable.refresh_new)
                }
                retryContainer.addView(retryIcon)
                val documentView = FileDocumentView(context, viewer = null).apply {
                    setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0)
                    setOptionMenuVisibility(false)
                }
                container.addView(documentView)
                container.addView(retryContainer)
                return FileDocumentViewHolder(this, documentView, containerLayout, retryContainer)
            }
        }
    }

    /**
     * The branch is chosen by the holder's class, not by the view type, and a LoadingViewHolder
     * matches no branch, so it is not bound. Each document branch recomputes the retry frame's
     * visibility and replaces its click listener, so a recycled holder retries the document it now
     * shows. For example, a document whose isUploading is true gets a GONE retry frame, while one
     * that is neither uploading nor waiting to upload shows it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AudioDocumentViewHolder -> {
                val documentModel = getItem(position) as DocumentModel
                val document = documentModel.document
                // The retry icon is hidden while the document is uploading or waiting to upload
                val showRetry = !document.isUploading() && !document.isToBeUploaded()
                holder.retryContainer.visibility = if (showRetry) View.VISIBLE else View.GONE
                // The lambda captures the document of this bind, and setting a new listener drops
                // the one left from the previous bind.
                holder.retryContainer.setOnClickListener {
                    retryClickLister.retry(document)
                }
                // uploadCallback passes a successful upload of this document on to
                // onDocumentUpdate.
                AudioDocumentView.bindDocument(holder.audioView, document, uploadCallback, null)
            }
            is ContactDocumentViewHolder -> {
                val documentModel = getItem(position) as DocumentModel
                val document = documentModel.document
                val showRetry = !document.isUploading() && !document.isToBeUploaded()
                holder.retryContainer.visibility = if (showRetry) View.VISIBLE else View.GONE
                holder.retryContainer.setOnClickListener {
                    retryClickLister.retry(document)
                }
                // The contact view also receives the same retryClickLister as the overlay frame.
                ContactDocumentView.bindDocument(
                    holder.contactCardView,
                    document,
                    uploadCallback,
                    false,
                    true,
                    null,
                    null,
                    true,
                    retryClickLister,
                    DocumentViewParent.FULL_EDIT,
                    0
                )
            }
            is LocationDocumentViewHolder -> {
                val documentModel = getItem(position) as DocumentModel
                val document = documentModel.document
                val showRetry = !document.isUploading() && !document.isToBeUploaded()
                holder.retryContainer.visibility = if (showRetry) View.VISIBLE else View.GONE
                holder.retryContainer.setOnClickListener {
                    retryClickLister.retry(document)
                }
                // Unlike the other branches, location binding is called on the view instance
                // instead of on its class.
                holder.locationView.bindDocument(
                    document,
                    uploadCallback,
                    true,
                    null,
                    null,
                    true,
                    retryClickLister,
                    DocumentViewParent.FULL_EDIT
                )
            }
            is FileDocumentViewHolder -> {
                val documentModel = getItem(position) as DocumentModel
                val document = documentModel.document
                val showRetry = !document.isUploading() && !document.isToBeUploaded()
                holder.retryContainer.visibility = if (showRetry) View.VISIBLE else View.GONE
                holder.retryContainer.setOnClickListener {
                    retryClickLister.retry(document)
                }
                // DocumentViewParent.FULL_EDIT is passed under the parameter name replyListener,
                // where the contact and location branches pass it by position.
                FileDocumentView.bindDocument(
                    holder.fileDocumentView,
                    document,
                    uploadCallback,
                    true,
                    null,
                    null,
                    true,
                    retryClickLister,
                    replyListener = DocumentViewParent.FULL_EDIT
                )
            }
        }
    }
}
