/*
 * Turns a list of DocumentListItem values into two kinds of fixed-height rows, built in code
 * rather than from a row layout: a placeholder tile holding an inflated camera view, and a
 * document card with a cross in its top-end corner. getItemViewType maps each item to type 0 or 1,
 * onCreateViewHolder builds the matching view tree, and onBindViewHolder fills only document
 * cards. Each card's cross asks FullDocumentEditActivity to remove that document. Pixel sizes are
 * converted from dp once, in the constructor, using the activity passed in.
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
import app.attachment.DocumentViewParent
import app.attachment.ProxyHandler
import app.handlers.ViewDispatcher
import app.video.ClickDispatcher
import com.fenvarix.DocumentRetryListener
import com.bravatix.activities.full_doc_edit.FullDocumentEditActivity
import com.prisavo.views.MediaDocumentView
import com.bravatix.R
import com.bravatix.models.Document
import com.bravatix.utils.AppUtils

/**
 * The [ImageDocumentListAdapter] class shows a camera placeholder item and image documents
 * in the full edit screen
 * */
class ImageDocumentListAdapter(
    context: Activity,
    retryClickLister: DocumentRetryListener,
    documentHandler: ProxyHandler?
) :
    ListAdapter<DocumentListItem, RecyclerView.ViewHolder>(UiModelDiffCallback()) {

    companion object {
        /**
         * In dp; becomes the padding on all four sides of every row container, so the content sits
         * that far inside the container's edges.
         */
        private const val BORDER_WIDTH = 4
    }

    // context
    val activity: Activity = context

    private val fixedCode = 100

    // Listener for retry clicks on documents
    private val retryClickListener: DocumentRetryListener = retryClickLister

    // Optional document handler
    val documentHandler: ProxyHandler?

    // Precompute measures once
    private val marginPx = AppUtils.dpToPx(8, context)
    /**
     * Converted once here so each onCreateViewHolder call reuses the pixel values instead of
     * converting them for every row.
     */
    private val paddingPx = AppUtils.dpToPx(BORDER_WIDTH, context)
    private val iconSizePx = AppUtils.dpToPx(24, context)
    private val itemHeightPx = AppUtils.dpToPx(200, context)

    init {
        this.documentHandler = documentHandler
    }

    /**
     * Types 0 and 1 must match the check in onCreateViewHolder. The when has no else branch, so
     * the compiler requires these two cases to cover every DocumentListItem.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            PlaceholderItem -> {
                // Show the camera placeholder widget
                0
            }
            is DocumentItem -> {
                // Show a simple document item
                1
            }
        }
    }

    /**
     * Placeholder rows have nothing to bind. The cast cannot fail: ImageDocumentViewHolder is only
     * created for type 1, getItemViewType gives type 1 only to DocumentItem, and RecyclerView
     * reuses a holder only for its own view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageDocumentViewHolder) {
            holder.bind((getItem(position) as DocumentItem).document)
        }
    }

    /**
     * Any viewType other than 0 gets a document card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val pad = paddingPx
        val itemH = itemHeightPx
        val ctx = activity

        if (viewType == 0 /*CAMERA*/) {
            // Border container
            val borderContainer = FrameLayout(ctx).apply {
                // Each row is full width and 200 dp tall whatever it shows, so the placeholder and
                // the cards line up.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, itemH
                )
                setPadding(pad, pad, pad, pad)
                setOnClickListener(
                    ClickDispatcher(
                        this@ImageDocumentListAdapter,
                        19
                    )
                )
            }

            // Inflate the taken_from_camera_view.xml into the container
            val cameraView = LayoutInflater.from(parent.context)
                .inflate(R.layout.taken_from_camera_view, parent, false)
            // The inflated view carries layout params generated by parent. addView converts them
            // to FrameLayout.LayoutParams, which is why the cast below has to come after this
            // call.
            borderContainer.addView(cameraView)
            // Center the view inside the FrameLayout
            (cameraView.layoutParams as FrameLayout.LayoutParams).apply {
                gravity = Gravity.CENTER
                // Reassigning the mutated params, rather than only editing them in place, makes
                // the view request a new layout.
                cameraView.layoutParams = this
            }

            return PlaceholderViewHolder(borderContainer)
        } else { // DOC

            // Border container
            val borderContainer = FrameLayout(ctx).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemH)
                setPadding(pad, pad, pad, pad)
            }

            // Document item and add it to the container
            val docItem = MediaDocumentView(ctx).apply {
                setOptionMenuVisibility(false) // Hide 3-dot option icon in this fragment
            }
            //"docItem" is the object that is displayed on the screen.
            borderContainer.addView(docItem)

            // Delete icon container to make tap target larger
            val deleteIconContainer = FrameLayout(ctx).apply {
                // A 48 dp square with 8 dp top and end margins holds the 24 dp cross pinned to its
                // own top-end corner. The touch area is therefore four times the icon's area while
                // the icon stays small.
                layoutParams = FrameLayout.LayoutParams(
                    AppUtils.dpToPx(48, ctx),
                    AppUtils.dpToPx(48, ctx)
                ).apply {
                    gravity = Gravity.TOP or Gravity.END
                    marginEnd = marginPx
                    topMargin = marginPx
                }
                layoutParams = layoutParams
            }

            val deleteIcon = ImageView(ctx).apply {
                layoutParams = FrameLayout.LayoutParams(iconSizePx, iconSizePx).apply {
                    gravity = Gravity.TOP or Gravity.END
                }
                setImageResource(R.drawable.cross_gray)
            }
            deleteIconContainer.addView(deleteIcon)

            // Added after docItem, so the cross is drawn above the card and receives touches in
            // its area first.
            borderContainer.addView(deleteIconContainer)

            // Center the documentItem inside the layout
            (docItem.layoutParams as FrameLayout.LayoutParams).apply {
                gravity = Gravity.CENTER
                docItem.layoutParams = this
            }

            // loadingView may be null, in which case no background is set.
            docItem.loadingView?.setBackgroundResource(R.drawable.style_plain_small_white)

            // The holder keeps the adapter so bind can reach activity and retryClickListener. It
            // keeps the cross container so bind can show, hide and wire it.
            return ImageDocumentViewHolder(this, docItem, deleteIconContainer, borderContainer)
        }
    }

    /*View holder for a document card in ImageDocumentListAdapter */
    class ImageDocumentViewHolder(
        private val adapter: ImageDocumentListAdapter,
        private val view: MediaDocumentView,
        private val container: FrameLayout,
        private val root: FrameLayout
    ) : RecyclerView.ViewHolder(root) {

        fun bind(doc: Document) {

            val isBlocked = doc.isUploading
                    || doc.isToBeUploaded
            // A document that is uploading or waiting to upload shows no cross, so it cannot be
            // removed from here meanwhile. The click listener below is set on every bind because
            // holders are recycled; it captures the current doc and does nothing when the activity
            // is not a FullDocumentEditActivity.
            container.visibility = if (isBlocked) View.GONE else View.VISIBLE


            // The cross takes the document out of the edited list.
            container.setOnClickListener {
                (adapter.activity as? FullDocumentEditActivity)?.removeMediaDocument(doc.iuid)
            }

            val viewDispatcher = ViewDispatcher(adapter, doc,false)
            // Retry clicks on the card are reported to the listener given to the adapter, and the
            // card is bound with the FULL_EDIT parent.
            view.bindDocument(
                doc, null, viewDispatcher,
                false, false,
                null, null, false, adapter.retryClickListener, true,
                DocumentViewParent.FULL_EDIT
            )
        }
    }

    /**
     * Holds the placeholder tile; its content is fixed when it is created, so nothing is bound.
     */
    internal class PlaceholderViewHolder(root: FrameLayout) : RecyclerView.ViewHolder(root)
}
