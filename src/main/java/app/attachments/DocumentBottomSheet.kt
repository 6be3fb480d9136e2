/*
 * Shows a bottom sheet for one document: a header that either plays the document as audio or shows
 * its name, details and thumbnail, followed by one row per entry of items. Plain rows hand the
 * document to the item's listener and close the sheet. Keep-offline rows show a switch, a progress
 * bar and a retry icon that download callbacks drive, through downloadManager for images, video
 * and audio and through DocumentDownloader for other files. Row and preview updates are posted to
 * mainHandler, whose queue is cleared in onDestroyView. onSaveInstanceState and onCreate carry the
 * public fields and the rest of the state across recreation.
 */
package app.attachments

import app.contactlist.ContactsSelectCallback
import android.animation.LayoutTransition
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat

import app.attachment.AudioPlayerManager
import app.attachment.MediaDocumentInfo
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import app.contactdetails.LazyInitializer
import app.debug.listeners.DispatchRunnable
import app.dialogs.StandardErrorLogger
import app.download.DocumentDownloader
import app.attachment.StateCallback

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.reflect.TypeToken
import com.bravatix.R
import com.bravatix.adapters.DispatchingRunnable
import com.bravatix.models.ContactsPickerOptions
import com.bravatix.models.Document
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.DocumentCacheManager
import com.bravatix.utils.GsonProvider

import java.util.concurrent.ExecutorService

/**
 * downloadManager defaults to a new DocumentCacheManager for each sheet; only image, video and
 * audio keep-offline rows register listeners with it.
 */
class DocumentBottomSheet(
    val downloadManager: DocumentCacheManager = DocumentCacheManager()
) : BottomSheetDialogFragment() {
    /**
     * Source of the action rows built in onViewCreated, in this order, and indexed by
     * selectedOption after a permission result. It is saved as a Serializable, and when it comes
     * back through Java serialization each clickListener is null because it is transient, so a tap
     * on such a row only dismisses the sheet.
     */
    val items: ArrayList<DocumentPlankItem> = ArrayList<DocumentPlankItem>()
    /**
     * Only saved and restored here; -1 is its value until a caller sets it.
     */
    var requestCode: Int = -1
    /**
     * Only carried through onSaveInstanceState and onCreate; nothing else in this class reads it.
     */
    private var currentPhotoPath: String = ""
    var document: Document? = null
    /**
     * Its size is subtracted from attachmentLimit to cap how many contacts the picker may select:
     * a limit of 10 with 3 listed documents allows 7. It is saved as JSON only when non-empty.
     */
    var documentList: List<DocumentPlankItem> = ArrayList<DocumentPlankItem>()
    private var contactsPickerOptions: ContactsPickerOptions? = null
    /**
     * maxEdge and isResize, like attachmentLimit, are only saved and restored in this class.
     */
    private var maxEdge = 0

    // Attachment limits for number of media items allowed at one time
    private var attachmentLimit = 0
    private var isResize = true
    /**
     * Every UI update from download callbacks, progress and player events is posted here so it
     * runs on the main looper; onDestroyView drops whatever is still queued.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Built on first use from a LazyInitializer given 8. onDestroy shuts it down only if it was
     * built, so a sheet that never used it does not create an executor just to close it.
     */
    @Suppress("UNCHECKED_CAST")
    val executor: Lazy<ExecutorService> = lazy(LazyInitializer(8)) as Lazy<ExecutorService>
    /**
     * Index into items of the row whose action waits on a permission result; it must be a valid
     * index when request 202 or 300 comes back granted.
     */
    var selectedOption = -1


    // Audio player
    private var playerView: PlayerControlView? = null
    private var previewView: View? = null
    private var sizeText: TextView? = null
    private var playerControlsView: View? = null

    /**
     * Player state changes re-evaluate the audio preview through postRefresh; inside this lambda,
     * this is the sheet.
     */
    private val playerListener = StateCallback { postRefresh(this) }

    /**
     * Restores what onSaveInstanceState wrote, key by key. On a first creation the Bundle is null
     * and every field keeps its initial value.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            it.getString("key_current_photo_path")?.let { path ->
                currentPhotoPath = path
            }
            it.getParcelable<ContactsPickerOptions>("key_contact_picker_options")?.let { options ->
                contactsPickerOptions = options
            }
            maxEdge = it.getInt("key_max_edge")
            isResize = it.getBoolean("key_is_resize")
            attachmentLimit = it.getInt("key_attachment_limit")
            requestCode = it.getInt("key_request_code")
            selectedOption = it.getInt("key_selected_option")

            // The document is stored as Gson JSON and rebuilt with the same Gson instance.
            it.getString("key_document_header_plank_data")
                ?.let { dataString ->
                    document = GsonProvider.getGson().fromJson(dataString, Document::class.java)
                }

            it.getString("key_document_list")?.let { dataString ->
                val listType = object : TypeToken<List<DocumentPlankItem>>() {}.type
                documentList =
                    GsonProvider.getGson().fromJson(dataString, listType)
            }
            val itemList =
                (it.getSerializable("key_item_list") as? MutableList<DocumentPlankItem>)
            // An empty restored list is ignored and the current items are kept.
            itemList?.let { items ->
                if (items.isNotEmpty()) {
                    this.items.clear()
                    this.items.addAll(items)
                }

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A sheet rebuilt from saved state is made cancelable.
        if (savedInstanceState != null) {
            isCancelable = true
        }
        return inflater.inflate(R.layout.bottom_sheet_document_picker, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (executor.isInitialized()) executor.value.shutdown()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A null token removes every pending runnable and message, so queued row and preview
        // updates do not run against views that are gone.
        mainHandler.removeCallbacksAndMessages(null)
        // After the views are released, listeners on the event bus are told to refresh the
        // document card.
        RxEventBus.postEvent(
            ChatRoomState(
                "refresh_doc_card"
            )
        )
    }

    /**
     * Request 202 shows the camera-required dialog if any permission was denied, and only when
     * none was does it pass document to the listener of items[selectedOption]. Request 300 does
     * the same with the storage text. An empty grantResults does nothing in either branch.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 202) {
            if (grantResults.isNotEmpty()) {
                // Set once the dialog has been shown, so that the document action below is
                // skipped.
                var result = false
                // One or more permissions were denied
                for (grantResult in grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        AppUtils.showPermissionDialog(
                            this.context, null,
                            SpannableString.valueOf(
                                getString(R.string._is_required, getString(R.string.camera))
                            ),
                            getString(R.string.go_to_settings),
                            DialogActionListener(this, 0),
                            getString(R.string.cancel),
                            DialogActionListener(this, 3), false, null
                        )
                        result = true
                        // Stop at the first denial so the dialog is shown once.
                        break
                    }
                }
                if (!result) {
                    document?.let { items[selectedOption].clickListener?.onDocumentSelected(it) }
                }
            }
        }
        if (requestCode == 300) {
            if (grantResults.isNotEmpty()) {
                // One or more permissions were denied
                for (grantResult in grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        AppUtils.showPermissionDialog(
                            this.context, null,
                            SpannableString.valueOf(
                                getString(
                                    R.string._is_required_storage,
                                    getString(R.string.camera)
                                )
                            ),
                            getString(R.string.go_to_settings),
                            DialogActionListener(this, 4),
                            getString(R.string.cancel),
                            DialogActionListener(this, 5), false, null
                        )
                        // Returning here plays the part of result in the 202 branch: one dialog
                        // and no document action.
                        return
                    }
                }
                document?.let { items[selectedOption].clickListener?.onDocumentSelected(it) }
            }
        }
    }

    /**
     * Writes the keys onCreate reads. Null values are skipped, and documentList is skipped when
     * empty, so on restore those fields keep their defaults.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("key_current_photo_path", currentPhotoPath)
        outState.putBoolean("key_is_resize", isResize)
        outState.putInt("key_max_edge", maxEdge)
        outState.putInt("key_attachment_limit", attachmentLimit)
        outState.putInt("key_request_code", requestCode)
        outState.putInt("key_selected_option", selectedOption)
        contactsPickerOptions?.let {
            outState.putParcelable(
                "key_contact_picker_options", it
            )
        }
        document?.let {
            outState.putString("key_document_header_plank_data", GsonProvider.getGson().toJson(it))
        }
        val listType = object : TypeToken<List<DocumentPlankItem>>() {}.type
        if (documentList.isNotEmpty()) {
            outState.putString(
                "key_document_list",
                GsonProvider.getGson().toJson(documentList, listType)
            )
        }

        // Written even when empty; onCreate ignores an empty list.
        outState.putSerializable("key_item_list", items)
    }


    override fun onStart() {
        super.onStart()
        view?.let {
            // The fragment's view sits inside the bottom sheet container, so the behavior is
            // looked up on its parent. Nothing happens when view is null.
            val behavior = BottomSheetBehavior.from(it.parent as View)
            behavior.peekHeight = AppUtils.getBottomSheetPeekHeight(activity)
        }
    }

    /**
     * Builds the header from document, then one row per item. The contact picker options are built
     * first, with a selection cap of attachmentLimit minus documentList.size, and kept in a field
     * that is saved with the state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val parent = view.findViewById<LinearLayout>(R.id.plankContainer)
        contactsPickerOptions = ContactsPickerOptions.Builder()
            .showLocalContacts(true)
            .showIntouchUserContacts(true)
            .showNetworkSearchContacts(true)
            .setMaxContactsToBeSelected(attachmentLimit - documentList.size)
            .showLocalContacts(true)
            .setToolbarTitle("Select contact")
            .setContactsSelectListener(ContactsSelectCallback(this, 2))
            .build()
        document?.let {


            // Audio documents inflate the audio stub and other documents the media stub; a
            // ViewStub inflates only once, and this view does so only here.
            if (it.isAudio) {
                val documentUi = view.findViewById<ViewStub>(R.id.audioMetaView).inflate()
                documentUi.visibility = View.VISIBLE
                documentUi.findViewById<View>(R.id.signature_iv).visibility = View.GONE
                // Set name
                val nameTv = documentUi.findViewById<TextView>(R.id.msg_attachment_name)
                nameTv.text = it.name

                val extras = it.getExtraInfo(true)
                if (AppUtils.isValidString(extras))
                    (documentUi.findViewById<TextView>(R.id.msg_attachment_sub_text))
                        .text = extras
                // These four views are kept in fields because togglePlayback, startPlayback and
                // updatePreviewVisibility change them later.
                previewView = documentUi.findViewById(R.id.audio_preview)
                sizeText = documentUi.findViewById(R.id.msgSize)
                playerView = documentUi.findViewById(R.id.simple_player_view)
                playerControlsView =
                    documentUi.findViewById(R.id.player_control_view)
                // Setup listeners
                documentUi.findViewById<View>(R.id.play_button)
                    .setOnClickListener {
                        togglePlayback()
                    }

                documentUi.findViewById<View>(R.id.close_button).setOnClickListener {
                    // Close acts only when this document is the one playing, so it never stops
                    // playback of another document.
                    if (AudioPlayerManager.isPlayingDocument(this.document?.iuid)) {
                        AudioPlayerManager.stop()
                        updatePreviewVisibility()
                    }
                }
                // When the sheet opens while this document is already playing, the existing player
                // and listener are attached again so the preview keeps following it.
                if (AudioPlayerManager.isPlayingDocument(document?.iuid)) {
                    playerView?.player = AudioPlayerManager.player
                    AudioPlayerManager.listener = playerListener
                }


                updatePreviewVisibility()
            } else {
                val documentUi = view.findViewById<ViewStub>(R.id.msgMediaCta).inflate()
                documentUi.findViewById<View>(R.id.rootContainer)
                    .setBackgroundResource(R.color.border_background)
                // Set name
                val nameTv = documentUi.findViewById<TextView>(R.id.msg_attachment_name)
                nameTv?.let { textView ->
                    textView.text = it.name
                }

                val extras = it.getExtraInfo(true)
                if (AppUtils.isValidString(extras)) {
                    (documentUi.findViewById<TextView>(R.id.msg_attachment_sub_text))
                        ?.let { textView ->
                            textView.text = extras
                        }
                }

                documentUi.findViewById<ImageView>(R.id.msg_attachment_thumbnail)?.let { ivThumb ->
                    val padding = AppUtils.dpToPx(6, requireContext())
                    ivThumb.setImageDrawable(it.getDocumentPlaceHolder(ivThumb.context))
                    ivThumb.setPadding(padding, padding, padding, padding)
                    // Only images get a Glide load; other types keep the placeholder.
                    if (it.isImage && ivThumb.context != null) {
                        Glide.with(ivThumb.context).load(it.thumbnailUri)
                            .apply(
                                RequestOptions().skipMemoryCache(false).disallowHardwareConfig()
                                    .placeholder(it.getDocumentPlaceHolder(activity))
                                    .error(it.getDocumentPlaceHolder(activity))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                            )
                            .addListener(object : RequestListener<Drawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    ivThumb.setPadding(padding, padding, padding, padding)
                                    return false // important to return false so the error placeholder can be placed
                                }

                                override fun onResourceReady(
                                    resource: Drawable,
                                    model: Any,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    ivThumb.setPadding(0, 0, 0, 0)
                                    // Returning false lets Glide put the drawable into ivThumb
                                    // itself.
                                    return false
                                }
                            })
                            .into(ivThumb)
                    }
                }

                documentUi?.visibility = View.VISIBLE
            }
        }
        if (AppUtils.isNotEmptyList(items)) {
            for (item in items) {
                val label = item.label
                // Rows are built in list order. An offline row for a live document or folder is
                // skipped, and the rows after it are still added.
                if (!item.enableOfflineOption) {
                    // Inflated without a parent, so the row root's layout attributes are ignored
                    // and addView gives it the container's default layout params.
                    val attachmentItemView = LayoutInflater.from(requireContext())
                        .inflate(R.layout.document_item_layout, null, false)
                    val plankIcon: ImageView = attachmentItemView.findViewById(R.id.item_icon)
                    val itemLabel: TextView =
                        attachmentItemView.findViewById(R.id.item_label)
                    val drawableRes = item.iconResId
                    // A row without an icon keeps the layout's own image; a found drawable is
                    // tinted dark grey before it is set.
                    drawableRes?.let {
                        val drawable =
                            ContextCompat.getDrawable(requireContext(), it)
                        if (drawable != null) {
                            AppUtils.tint(
                                drawable,
                                ContextCompat.getColor(requireContext(), R.color.dark_grey)
                            )
                            plankIcon.setImageDrawable(drawable)
                        }
                    }
                    itemLabel.text = label
                    attachmentItemView.setOnClickListener {
                        // The row's action gets this sheet's document; the sheet closes.
                        document?.let { item.clickListener?.onDocumentSelected(it) }
                        dismiss()
                    }
                    parent.addView(attachmentItemView)
                } else if (document?.isLive == true || document?.isFolder == true) {
                    // If the document is a live document or a folder, we do not show the enable offline option
                    AppLogger.log(
                        "DocumentBottomSheet: " + document?.iuid + " is a live document. Not showing the enable offline option"
                    )
                    // Continue so that we do not show the enable offline option
                    continue
                } else {
                    // Keep-offline row. If document is null no row is added, because addView sits
                    // inside document?.let.
                    val attachmentItemView = LayoutInflater.from(requireContext())
                        .inflate(R.layout.document_download_item_layout, null, false)
                    val itemLabel = attachmentItemView.findViewById<TextView>(R.id.item_label)
                    val keepOfflineSwitch =
                        attachmentItemView.findViewById<SwitchCompat>(R.id.keepOfflineSwitch)
                    val thumbnail = attachmentItemView.findViewById<ImageView>(R.id.file_thumbnail)
                    val progressBar =
                        attachmentItemView.findViewById<ProgressBar>(R.id.download_progress_bar)
                    val retryIcon =
                        attachmentItemView.findViewById<ImageView>(R.id.download_process_icon)
                    val parentToAnimate =
                        attachmentItemView.findViewById<ViewGroup>(R.id.download_icon_container)
                    // Visibility changes inside the icon container are animated, and
                    // setAnimateParentHierarchy(false) keeps the outer layout from animating with
                    // them.
                    val layoutTransition = LayoutTransition()
                    layoutTransition.setAnimateParentHierarchy(false)
                    parentToAnimate.layoutTransition = layoutTransition


                    // Each row starts with the thumbnail hidden, no progress, no retry icon and
                    // the switch shown; the download callbacks change these later.
                    thumbnail.visibility = View.GONE

                    document?.let { document ->
                        // Set progress bar visibility and progress
                        progressBar.visibility = View.GONE
                        progressBar.progress = 0
                        keepOfflineSwitch.visibility = View.VISIBLE
                        retryIcon.visibility = View.GONE
                        itemLabel.text = label
                        // Images, video and audio go through downloadManager: a listener is
                        // registered under document.iuid and a DispatchRunnable is queued on the
                        // executor. document.iuid must not be null here, or the !! throws.
                        if (document.isImage || document.isVideo || document.isAudio) {
                            val childHandler =
                                SwitchCheckedListener(this, document, itemLabel, keepOfflineSwitch)
                            downloadManager.addDownloadListener(
                                document.iuid!!,
                                DownloadCallbackImpl(
                                    document, this@DocumentBottomSheet, itemLabel, thumbnail,
                                    progressBar, keepOfflineSwitch, retryIcon, childHandler
                                )
                            )
                            (executor.value).execute(
                                DispatchRunnable(
                                    this@DocumentBottomSheet,
                                    document, keepOfflineSwitch, childHandler, itemLabel
                                )
                            )
                        } else {
                            // Other types go through DocumentDownloader: the callback is stored on
                            // the document, and the switch starts checked only when a downloaded
                            // file already exists.
                            val switchCompoundButtonListener =
                                DocumentToggleListener(
                                    document, this@DocumentBottomSheet, itemLabel, thumbnail,
                                    progressBar, keepOfflineSwitch, retryIcon
                                )

                            val listener =
                                DownloadCallbackImpl(
                                    this@DocumentBottomSheet, document, itemLabel, thumbnail,
                                    progressBar, keepOfflineSwitch, retryIcon,
                                    switchCompoundButtonListener
                                )
                            document.documentDownloadListener = listener
                            // This first lookup passes no listener; its result picks between the
                            // two branches below.
                            val activeDoc =
                                DocumentDownloader.getDocument(document.iuid!!, null)

                            val downloadSuccess =
                                document.downloadedDocFile != null

                            // A file already on disk marks the document as downloaded before the
                            // switch is set.
                            if (downloadSuccess) {
                                document.setDownloadSucceeded()
                            }

                            // Must be set silently so we do not trigger a download by default
                            setCheckedSilently(keepOfflineSwitch, downloadSuccess, switchCompoundButtonListener)

                            if (activeDoc != null) { // Document is being downloaded
                                // For an active download the bar shows the current progress, a
                                // ByteProgressListener is registered through a second getDocument
                                // call, and a DocumentStateUpdater is posted with false, where
                                // updateDownloadRow posts one with true.
                                updateProgress(document, progressBar)
                                DocumentDownloader.getDocument(
                                    document.iuid!!,
                                    ByteProgressListener(
                                        this@DocumentBottomSheet, document, progressBar
                                    )
                                )

                                // Do on main thread
                                try {
                                    mainHandler.post(
                                        DocumentStateUpdater(
                                            document,
                                            itemLabel,
                                            this@DocumentBottomSheet,
                                            keepOfflineSwitch,
                                            thumbnail,
                                            progressBar,
                                            false,
                                            retryIcon,
                                            switchCompoundButtonListener
                                        )
                                    )
                                } catch (exception: Exception) {

                                    exception.printStackTrace()
                                }

                            } else {
                                // Document is not being downloaded
                                itemLabel.text = getString(if (downloadSuccess) R.string.kept_offline else R.string.keep_offline)
                            }
                        }
                        parent.addView(attachmentItemView)
                    }
                }
            }
        }
    }

    /**
     * Chooses by player state: if another document or none is playing, this one starts; if this
     * one is playing, it pauses; if it is paused, it resumes, unless its last run ended, in which
     * case the player is stopped and started afresh. With document null nothing happens.
     */
    fun togglePlayback() {

        document?.let {
            // Current doc != document
            if (!AudioPlayerManager.isPlayingDocument(it.iuid)) {
                startPlayback()
            }
            // Current document == document
            else {
                // If player is playing, pause it
                if (AudioPlayerManager.isPlaying()) {
                    AudioPlayerManager.pause()
                    updatePreviewVisibility()
                } else {

                    val ended = AudioPlayerManager.currentDocument?.ended ?: false
                    if (ended) {
                        // Previous playback was done, play it again
                        AudioPlayerManager.stop()
                        startPlayback()
                    } else if (!AudioPlayerManager.isPlaying()) {
                        AudioPlayerManager.play()
                        updatePreviewVisibility()
                    } else {
                        startPlayback()
                    }
                }
            }
        }
    }

    /**
     * Exactly one of the preview and the size text is visible: the preview while this document is
     * the player's document, otherwise the size text filled by getResolutionText. Any exception is
     * printed, not thrown.
     */
    fun updatePreviewVisibility() {
        try {
            val isCurrentDocument = AudioPlayerManager.isPlayingDocument(document?.iuid)
            if (isCurrentDocument) {
                previewView?.visibility = View.VISIBLE
                sizeText?.visibility = View.GONE
            } else {
                AppUtils.setTextSafe(sizeText, getResolutionText())

                sizeText?.visibility = View.VISIBLE
                previewView?.visibility = View.GONE
            }
        } catch (exception: Exception) {

            exception.printStackTrace()
        }
    }

    /**
     * currentDocument and listener are set before initPlayer. playerView gets the player only when
     * this sheet built the audio header. The preview is shown at once rather than after a player
     * event.
     */
    fun startPlayback() {
        // Start the audio player with this document
        document?.let {
            AudioPlayerManager.currentDocument = MediaDocumentInfo(
                it.iuid,
                it.orig?.url,
                it.localFileUri,
                it.cacheKey,
                it.name,
                null
            )
            AudioPlayerManager.listener = playerListener
            AudioPlayerManager.initPlayer(StandardErrorLogger(2))

            AudioPlayerManager.playerView = playerView
            if (playerView != null) {
                playerView?.player = AudioPlayerManager.player
            }
            AudioPlayerManager.callback = DefaultCollectionFactory(0)

            previewView?.visibility = View.VISIBLE
            sizeText?.visibility = View.GONE
        }
    }

    /**
     * Posts a DispatchingRunnable carrying the bar and the document to the main looper; a failure
     * to post is printed.
     */
    fun updateProgress(document: Document, progressBar: ProgressBar) {
        try {
            mainHandler
                .post(
                    DispatchingRunnable(
                        29,
                        progressBar, document
                    )
                )
        } catch (exception: Exception) {

            exception.printStackTrace()
        }
    }

    /**
     * Size text from the third resolution entry: the value is divided by 1000 and 0.5 is added
     * before truncating to Long, so 5000 gives 5, which formatSize turns into text. A missing
     * entry, or a null on the way that !! turns into NullPointerException, falls back to
     * document.sizeDisplay; any other exception gives an empty string.
     */
    fun getResolutionText(): String? {
        return try {
            val resolutionValue = document?.orig?.resolution?.get(2)!!
            AppUtils.formatSize((resolutionValue / 1000L + 0.5).toLong())
        } catch (e: IndexOutOfBoundsException) {
            AppLogger.error("IndexOutOfBoundsException at mDocument?.orig?.resolution")
            document?.sizeDisplay
        } catch (e: NullPointerException) {
            document?.sizeDisplay
        } catch (e: Exception) {
            AppLogger.error("Handled Exception at")
            ""
        }
    }

    companion object {

        @JvmStatic
        fun publishDocumentList(requestCode: Int, docList: List<DocumentPlankItem>) {
            val chatRoomState =
                ChatRoomState("bottom_picker")
            chatRoomState.attributes["request_code"] = requestCode
            chatRoomState.attributes["document_list"] = docList
            RxEventBus.postEvent(chatRoomState)
        }

        @JvmStatic
        fun updateDownloadRow(
            thumbnail: View,
            switchCompoundButtonListener: CompoundButton.OnCheckedChangeListener,
            retryIcon: ImageView,
            progressBar: ProgressBar,
            headerTextView: TextView,
            keepOfflineSwitch: SwitchCompat,
            document: Document,
            documentBottomSheet: DocumentBottomSheet,
        ) {
            try {
                documentBottomSheet.mainHandler.post(
                    DocumentStateUpdater(
                        document,
                        headerTextView,
                        documentBottomSheet,
                        keepOfflineSwitch,
                        thumbnail,
                        progressBar,
                        true,
                        retryIcon,
                        switchCompoundButtonListener
                    )
                )
            } catch (exception: Exception) {

                exception.printStackTrace()
            }
        }

        @JvmStatic
        fun setCheckedSilently(
            keepOfflineSwitch: SwitchCompat,
            downloadSuccess: Boolean,
            switchCompoundButtonListener: CompoundButton.OnCheckedChangeListener
        ) {
            // Detaching the listener before setting isChecked keeps the change from reaching it;
            // attaching it again afterwards lets the next user toggle reach it.
            keepOfflineSwitch.setOnCheckedChangeListener(null)
            keepOfflineSwitch.isChecked = downloadSuccess
            keepOfflineSwitch.setOnCheckedChangeListener(switchCompoundButtonListener)
        }

        @JvmStatic
        fun postRefresh(documentBottomSheet: DocumentBottomSheet) {
            // Defers the refresh to the main looper; if the view is destroyed first,
            // onDestroyView's removeCallbacksAndMessages drops it.
            documentBottomSheet.mainHandler.post(
                // The preview follows the player: shown while this document plays.
                Runnable { documentBottomSheet.updatePreviewVisibility() }
            )
        }
    }
}
