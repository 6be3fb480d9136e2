/*
 * Turns a list of BaseAdapterItem entries for a folder screen into three kinds of row: audio
 * documents, other documents, and documents still uploading. getItemViewType picks the kind from
 * the item. onCreateViewHolder inflates the matching layout and wraps its checked child views in a
 * holder, and the bind methods push each item's flags into that holder. Updates go through
 * ListAdapter with DocumentDiffCallback2. When it supplies payloads, document rows rebind from the
 * current item, and upload cards read their new state from a Bundle instead of getting a full
 * rebind.
 */
package com.bravatix.adapters

import android.view.LayoutInflater
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import audio.AudioFileHolder
import com.google.android.exoplayer2.ui.PlayerControlView
import com.bravatix.utils.AppUtils
import com.bravatix.utils.DocumentCacheManager
import com.bravatix.models.Document
import app.documents.DocumentActionFunction
import app.documents.ShareDocumentListener
import player.AudioPlayerHolder

/**
 * Each holder created below is handed this adapter instance, which gives it access to the public
 * constructor properties and helper methods.
 */
class DocumentFolderListAdapter(
    val context: Context,
    val mediaCacheManager: DocumentCacheManager,
    val onPrimaryAction: (Document) -> Unit,
    val onSecondaryAction: (Document) -> Unit,
    val onTertiaryAction: (Document) -> Unit,
    val onQuaternaryAction: (Document) -> Unit,
    val folderListener: ShareDocumentListener
): ListAdapter<BaseAdapterItem, RecyclerView.ViewHolder>(DocumentDiffCallback2()) {

    /**
     * This handler is bound to the main looper, so anything passed to postOnMainThread runs on the
     * UI thread, whichever thread called it.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    private val typedValue: TypedValue = TypedValue()
    /**
     * Gives the number of 236dp-wide columns that fit across the screen, worked out once on first
     * access and truncated. For example, a screen 1080px wide at density 2.625 gives 1080 / 619.5
     * ≈ 1.74, so 1.
     */
    val spanCount: Int by lazy {
        val displayMetrics = context.resources.displayMetrics
        (displayMetrics.widthPixels /
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 236f, displayMetrics)).toInt()
    }

    /**
     * A radio tap, a long press or a tap in selection mode: toggles the document in the folder
     * screen's selection (app.documents.DocumentActionFunction mode 0).
     */
    fun toggleSelection(document: Document) {
        // A new DocumentActionFunction is built from folderListener.owner on every call, so
        // nothing is kept between toggles.
        DocumentActionFunction(0, folderListener.owner).invoke(document)
    }

    /**
     * A tap outside selection mode: a folder row opens the folder (DocumentActionFunction's folder
     * mode), a document goes to onTertiaryAction (the screen's document click).
     */
    fun openItem(document: Document) {
        // Folders never reach onTertiaryAction; only non-folder documents are handed to the
        // screen's callback.
        if (document.isFolder()) {
            DocumentActionFunction(3, folderListener.owner).invoke(document)
        } else {
            onTertiaryAction(document)
        }
    }

    fun postOnMainThread(runnable: Runnable) {
        try {
            // Any exception thrown while posting is only printed. In that case the runnable is not
            // queued and the caller is not told.
            mainHandler.post(runnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The when has no else branch, so every BaseAdapterItem must be one of these two types. Audio
     * is split out by the document's isAudio check, so an audio document and a non-audio one, both
     * wrapped in DocumentItem, still get different layouts.
     */
    override fun getItemViewType(position: Int): Int =
        when (val item = getItem(position)) {
            is DocumentItem ->
                if(item.document.isAudio()) ITEM_VIEW_TYPE_AUDIO
                else ITEM_VIEW_TYPE_DOCUMENT
            is UploadingDocumentItem -> ITEM_VIEW_TYPE_UPLOADING_DOCUMENT
        }

    /**
     * Each branch inflates with attachToRoot false, because RecyclerView attaches the row itself,
     * and then looks up the child views the holder needs. A missing ID throws NullPointerException
     * naming the resource. Lookups whose result is dropped only check that the view exists.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            ITEM_VIEW_TYPE_AUDIO -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.folder_audio_row, parent, false)
                // The row root must be a ConstraintLayout and plank_document_view must be a
                // LinearLayout, or the casts below throw ClassCastException.
                val audioLayout = ViewBindings.findChildViewById<View>(view, R.id.plank_document_view)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.plank_document_view)
                    )
                // This lookup only checks that the container is present; the container itself is
                // not passed on.
                ViewBindings.findChildViewById<ConstraintLayout>(audioLayout, R.id.audio_player_container)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + audioLayout.resources.getResourceName(R.id.audio_player_container)
                    )
                val playerControlView = ViewBindings.findChildViewById<PlayerControlView>(audioLayout, R.id.audio_player_control_view)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + audioLayout.resources.getResourceName(R.id.audio_player_control_view)
                    )
                // The audio player is built from the plank layout and its PlayerControlView, then
                // combined with the row's radio button into the holder.
                val audioPlayerHolder = AudioPlayerHolder(29, audioLayout as LinearLayout, playerControlView)
                val radioButton = ViewBindings.findChildViewById<RadioButton>(view, R.id.document_radio_button)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.document_radio_button)
                    )
                DocumentViewHolder(this, AudioFileHolder(view as ConstraintLayout, audioPlayerHolder, radioButton, 16))
            }
            ITEM_VIEW_TYPE_DOCUMENT -> {
                // This is the same plank ID as the audio row, but here it holds the icon, text,
                // progress and status views collected below.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.folder_document_row, parent, false)
                val documentLayout = ViewBindings.findChildViewById<View>(view, R.id.plank_document_view)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.plank_document_view)
                    )
                val firstImage = ViewBindings.findChildViewById<ImageView>(documentLayout, R.id.doc_first_icon)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + documentLayout.resources.getResourceName(R.id.doc_first_icon)
                    )
                val secondImage = ViewBindings.findChildViewById<ImageView>(documentLayout, R.id.doc_second_icon)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + documentLayout.resources.getResourceName(R.id.doc_second_icon)
                    )
                val thirdImage = ViewBindings.findChildViewById<ImageView>(documentLayout, R.id.doc_action_icon)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + documentLayout.resources.getResourceName(R.id.doc_action_icon)
                    )
                val progressBar = ViewBindings.findChildViewById<ProgressBar>(documentLayout, R.id.doc_progress_bar)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + documentLayout.resources.getResourceName(R.id.doc_progress_bar)
                    )
                val firstContainer = ViewBindings.findChildViewById<RelativeLayout>(documentLayout, R.id.doc_container)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + documentLayout.resources.getResourceName(R.id.doc_container)
                    )
                val firstText = ViewBindings.findChildViewById<TextView>(documentLayout, R.id.doc_name)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + documentLayout.resources.getResourceName(R.id.doc_name)
                    )
                val fourthImage = ViewBindings.findChildViewById<ImageView>(documentLayout, R.id.doc_thumbnail)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + documentLayout.resources.getResourceName(R.id.doc_thumbnail)
                    )
                // This lookup and the other dropped ones (thumbnail progress, text container,
                // status frame, size text) only assert that the layout contains those views.
                ViewBindings.findChildViewById<FrameLayout>(documentLayout, R.id.doc_thumbnail_frame)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + documentLayout.resources.getResourceName(R.id.doc_thumbnail_frame)
                    )
                ViewBindings.findChildViewById<ProgressBar>(documentLayout, R.id.doc_thumbnail_progress)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + documentLayout.resources.getResourceName(R.id.doc_thumbnail_progress)
                    )
                val secondText = ViewBindings.findChildViewById<TextView>(documentLayout, R.id.doc_extra_info)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + documentLayout.resources.getResourceName(R.id.doc_extra_info)
                    )
                ViewBindings.findChildViewById<LinearLayout>(documentLayout, R.id.doc_text_container)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + documentLayout.resources.getResourceName(R.id.doc_text_container)
                    )
                val fifthImage = ViewBindings.findChildViewById<ImageView>(documentLayout, R.id.doc_info)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + documentLayout.resources.getResourceName(R.id.doc_info)
                    )
                ViewBindings.findChildViewById<FrameLayout>(documentLayout, R.id.doc_status_frame)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + documentLayout.resources.getResourceName(R.id.doc_status_frame)
                    )
                val secondContainer = ViewBindings.findChildViewById<RelativeLayout>(documentLayout, R.id.doc_card)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + documentLayout.resources.getResourceName(R.id.doc_card)
                    )
                val sixthImage = ViewBindings.findChildViewById<ImageView>(documentLayout, R.id.doc_status_icon)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + documentLayout.resources.getResourceName(R.id.doc_status_icon)
                    )
                ViewBindings.findChildViewById<TextView>(documentLayout, R.id.doc_size_text)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + documentLayout.resources.getResourceName(R.id.doc_size_text)
                    )
                // Argument order matters: the constructor takes these views by position, so
                // swapping two ImageViews compiles but binds the wrong icons.
                val contentHolder = DocumentPlankContentHolder(
                    documentLayout as LinearLayout,
                    firstImage,
                    secondImage,
                    thirdImage,
                    progressBar,
                    firstContainer,
                    firstText,
                    fourthImage,
                    secondText,
                    fifthImage,
                    secondContainer,
                    sixthImage
                )
                val radioButton = ViewBindings.findChildViewById<RadioButton>(view, R.id.document_radio_button)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.document_radio_button)
                    )
                // As with audio rows, the root must be a ConstraintLayout; documentLayout was
                // already cast to LinearLayout above.
                PlankDocumentViewHolder(this, DocumentPlankHolder(view as ConstraintLayout, contentHolder, radioButton))
            }
            ITEM_VIEW_TYPE_UPLOADING_DOCUMENT -> {
                // Upload cards skip the ID checks; DocumentCardViewHolder receives the raw
                // inflated view.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.document_upload_card, parent, false)
                DocumentCardViewHolder(this, view)
            }
            else -> {
                // This is reached only for a view type not declared in the companion object, and
                // getItemViewType never returns such a type.
                throw IllegalArgumentException("Invalid view type: $viewType")
            }
        }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the last (newest) payload is read. Earlier entries in a merged payload list are
        // ignored, and an empty list yields null.
        val payload = payloads.lastOrNull()
        // Bundle payloads are handled only for upload cards. Any other payload for an upload card
        // falls through to the full bind via super.
        if (
            holder is DocumentCardViewHolder &&
            payload is Bundle
        ) {
            // The cast holds because this holder type is only created for
            // ITEM_VIEW_TYPE_UPLOADING_DOCUMENT, which getItemViewType returns only for
            // UploadingDocumentItem.
            val uploadingDocumentItem = getItem(position) as UploadingDocumentItem
            val currentUploadingDocument = uploadingDocumentItem.document

            // Extract data from payload
            val uploadStatus = payload.getString("key_upload_status")
            val uploadProgress = payload.getInt("key_upload_progress")
            val supportsCompression = payload.getBoolean("key_supports_compression")
            val compressProgress = payload.getInt("key_compress_progress")
            val compressType = payload.getInt("key_compress_type")
            val docIuid = payload.getString("key_doc_iuid") ?: ""
            val isMoveToFolderEnabled = payload.getBoolean(
                "key_move_to_folder_active",
                false
            )

            // Update UI based on extracted data
            holder.updateUploadState(
                uploadStatus,
                uploadProgress,
                compressProgress,
                compressType,
                supportsCompression,
                docIuid,
                isMoveToFolderEnabled,
                currentUploadingDocument
            )
            // Returning here skips super, so the card's name, icon, extra info and thumbnail stay
            // as last bound and only the upload state changes.
            return
        } else if (payloads.isNotEmpty()) {
            // Any non-empty payload, whatever it contains, rebinds document rows from the current
            // item rather than reading values from the payload.
            if (holder is PlankDocumentViewHolder) {
                val documentItem = getItem(position) as DocumentItem
                val document = documentItem.document
                // This shadows a document while a move-to-folder is active, or a folder that is
                // itself selected to move. Example: a folder with isMoveToFolderActive true and
                // isSelectedToMove false gets no shadow, while a document with the same flags
                // does.
                val shouldShadow = (!document.isFolder()
                        && documentItem.isMoveToFolderActive) ||
                        (document.isFolder() &&
                                documentItem.isSelectedToMove)
                holder.bind(
                    document,
                    shouldShadow,
                    documentItem.isInSelectionMode,
                    documentItem.isSelected
                )
                // The return stops super from repeating the same bind through the two-argument
                // overload.
                return
            } else if (holder is DocumentViewHolder) {
                val documentItem = getItem(position) as DocumentItem
                holder.bind(
                    documentItem.document,
                    !documentItem.document.isFolder() &&
                            documentItem.isMoveToFolderActive,
                    documentItem.isInSelectionMode,
                    documentItem.isSelected
                )
            }
        }
        // RecyclerView's default implementation calls the two-argument onBindViewHolder, so empty
        // payload lists and unhandled cases get a full bind.
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (holder is PlankDocumentViewHolder) {
            val documentItem = item as DocumentItem
            val document = documentItem.document
            // This is the same shadow rule as the payload path, so partial and full binds agree
            // for plank rows.
            val shouldShadow = (!document.isFolder() && documentItem.isMoveToFolderActive) ||
                    (document.isFolder() && documentItem.isSelectedToMove)
            holder.bind(
                document,
                shouldShadow,
                documentItem.isInSelectionMode,
                documentItem.isSelected
            )
        } else if (holder is DocumentViewHolder) {
            val documentItem = item as DocumentItem
            holder.bind(
                documentItem.document,
                documentItem.isMoveToFolderActive,
                documentItem.isInSelectionMode,
                documentItem.isSelected
            )
        } else if (holder is DocumentCardViewHolder) {
            val uploadingDocumentItem = item as UploadingDocumentItem
            val currentUploadingDocument = uploadingDocumentItem.document
            // The `!!` throws if the drawable resource cannot be loaded. The move icon is tinted
            // with loc_icon_tint before it is shown.
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_doc_move)!!
            AppUtils.tintDrawable(drawable, ContextCompat.getColor(context, R.color.loc_icon_tint))
            holder.iconView.setImageDrawable(drawable)
            // The item is converted to a Document only to reuse its extra-info text and
            // placeholder thumbnail; the name comes from the uploading item itself.
            val document = currentUploadingDocument.toDocument()
            holder.nameView.text = currentUploadingDocument.name
            val extraInfo = document.getExtraInfo(false)
            // Both branches set the text and the visibility because the view may be recycled from
            // another card. Clearing the text and using GONE removes the line from the layout when
            // there is no extra info.
            if (AppUtils.hasText(extraInfo)) {
                holder.extraInfoView.text = extraInfo
                holder.extraInfoView.visibility = View.VISIBLE
            } else {
                holder.extraInfoView.text = null
                holder.extraInfoView.visibility = View.GONE
            }
            holder.thumbnailView.setImageDrawable(document.getDocumentPlaceHolder(context))
            // This is the same state method as the Bundle payload path, fed here from the item's
            // own fields, so a full bind and a partial update reach the card through one call.
            holder.updateUploadState(
                currentUploadingDocument.upload_status,
                currentUploadingDocument.upload_progress,
                currentUploadingDocument.compress_progress,
                currentUploadingDocument.compress_type,
                currentUploadingDocument.supportsCompression(),
                currentUploadingDocument.iuid,
                uploadingDocumentItem.isMoveToFolderActive,
                currentUploadingDocument
            )
        }
    }

    companion object {
        /**
         * These are view type IDs. They must stay distinct, and getItemViewType and
         * onCreateViewHolder must use the same constants.
         */
        const val ITEM_VIEW_TYPE_AUDIO = 11
        const val ITEM_VIEW_TYPE_DOCUMENT = 12
        const val ITEM_VIEW_TYPE_UPLOADING_DOCUMENT = 13
    }
}
