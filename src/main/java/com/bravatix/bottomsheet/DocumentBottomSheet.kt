/*
 * Shows a bottom sheet for one document: a header at the top and a list of picker actions below
 * it, one of which can be an offline-availability switch. The header is either an audio player
 * wired to the shared DocumentPlayer or a plank with the name, extra info and an image thumbnail.
 * State set before display (document, lists, limits, options) is saved in onSaveInstanceState and
 * read back in onCreate before onViewCreated builds the views from it. Download and cache
 * callbacks change the Document first and then post view updates to one main-looper handler.
 * Pending handler work is cleared in onDestroyView, and the single background executor is shut
 * down in onDestroy.
 */
package com.bravatix.bottomsheet

import android.animation.LayoutTransition
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.SpannedString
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

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.reflect.TypeToken
import com.prisavo.views.DocumentPlayer
import com.bravatix.chat.interfaces.StandardErrorListener
import com.bravatix.models.ContactsPickerOptions
import com.bravatix.models.Document
import com.bravatix.utils.AppLogger
import com.bravatix.utils.GsonHelper
import com.bravatix.utils.IUtils
import com.bravatix.utils.MediaCacheManager

import documentsheet.CacheKeepListener
import documentsheet.CacheRemoveListener
import documentsheet.ContactsSelectListener
import documentsheet.DownloadKeepListener
import documentsheet.DownloadRemoveListener
import documentsheet.OfflineRunnable
import documentsheet.OfflineUpdateRunnable
import documentsheet.PickerItem
import documentsheet.PickerItemClickListener
import documentsheet.StorageCancelListener
import documentsheet.StorageContinueListener

import downloads.DownloadListener
import downloads.DownloadRepository

import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus

import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import net.BravaTix.R

import permissions.RationaleCancelListener
import permissions.RationaleContinueListener

import playback.PauseClickListener
import playback.PlayClickListener

import progress.ProgressListener

import tasks.RefreshRunnable

/**
 * The sheet takes its MediaCacheManager through the constructor; the nested cache listeners reach
 * it through the sheet instance for caching and for observing progress.
 */
class DocumentBottomSheet(private val mediaCacheManager: MediaCacheManager) : BottomSheetDialogFragment() {

    companion object {
        /**
         * Progress value given to the offline progress bar every time its plank is inflated,
         * before any download reports.
         */
        const val DEFAULT_VALUE = 0

        /**
         * Posts the shared RefreshRunnable on the sheet's main-looper handler, so each call queues
         * one more run behind any work already posted.
         */
        fun postRefresh(activity: DocumentBottomSheet) {
            activity.handler.post(RefreshRunnable)
        }

        /**
         * The lambda reads percentageProgress when it runs, not when it is posted. A value stored
         * by setPercentageProgress just before this call is therefore always the one shown.
         */
        fun postProgress(activity: DocumentBottomSheet, mDocument: Document, progressBar: ProgressBar) {
            try {
                activity.handler.post { progressBar.progress = mDocument.percentageProgress }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Lazily created single-thread executor, so tasks given to it run one at a time in submission
     * order.
     */
    private val executor: ExecutorService by lazy {
        Executors.newSingleThreadExecutor()
    }
    /**
     * Bound to the main looper, so everything posted here may touch views; onDestroyView clears
     * its whole queue.
     */
    private val handler: Handler = Handler(android.os.Looper.getMainLooper())
    private var document: Document? = null
    private lateinit var contactPickerOptions: ContactsPickerOptions
    /**
     * Stays -1 until a caller sets it or onCreate restores a saved value; it is passed on through
     * sendPickerEvent's callers.
     */
    private var requestCode = -1
    private val pickerItems: ArrayList<PickerItem> = ArrayList()
    private var seekbarContainer: View? = null
    private var attachmentDurationText: TextView? = null
    private var playerControlView: PlayerControlView? = null
    private var progressBufferView: View? = null
    private var attachmentLimit = 0
    /**
     * Index into pickerItems used by onRequestPermissionsResult; it must point at a real item
     * before a permission result arrives, and -1 means none has been chosen.
     */
    private var selectedOption = -1
    private var documentList: List<Document> = ArrayList()
    /**
     * maxEdge, currentPhotoPath and isResize are only written to and read from the saved-state
     * bundle in this class.
     */
    private var maxEdge: Int = 0
    private var currentPhotoPath = ""
    private var isResize = true

    /**
     * Shared by the audio header and initPlayback. The buffer view follows the player's visibility
     * callback and is left alone while that view is null.
     */
    private val playerStateListener = object : DocumentPlayer.StateListener {
        override fun onVisibilityChanged(visible: Boolean) {
            progressBufferView?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
    
    /**
     * Checking the switch caches the media at once; unchecking asks for confirmation before
     * anything is removed, and the dialog listeners decide what happens next.
     */
    private class CacheToggleListener(
        private val activity: DocumentBottomSheet,
        private val mDocument: Document,
        private val label: TextView,
        private val toggle: SwitchCompat
    ) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            val logTag = AppLogger.TAG
            // Caching is started from the switch callback and followed by a refresh post. Progress
            // and completion then arrive through the DownloadProgressListener that onViewCreated
            // registered with mediaCacheManager.
            if (isChecked) {
                activity.mediaCacheManager.cache(activity.requireContext(), mDocument)
                postRefresh(activity)
            } else {
                // Both dialog listeners get the views they act on. The keep listener also gets
                // this listener instance, so the switch and its listener can be dealt with
                // together.
                IUtils.showConfirmationDialog(
                    activity.requireContext(), null,
                    SpannedString(activity.getString(R.string.msg_remove_local_copy_confirmation)),
                    activity.getString(R.string.label_remove),
                    CacheRemoveListener(activity, mDocument, label),
                    activity.getString(R.string.label_keep),
                    CacheKeepListener(activity, toggle, this, 0), false, null, true
                )
            }
        }
    }

    /**
     * Switch listener for documents that are not image, video or audio; these are downloaded
     * through the Document itself instead of the media cache.
     */
    private class DownloadToggleListener(
        private val mDocument: Document,
        private val activity: DocumentBottomSheet,
        private val label: TextView,
        private val ivCancel: ImageView,
        private val progressBar: ProgressBar,
        private val toggle: SwitchCompat,
        private val ivSuccess: ImageView
    ) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            val logTag = AppLogger.TAG
            if (isChecked) {
                // Re-checking while a file already exists or a download is running does nothing,
                // so a repeated toggle cannot start a second download.
                if (mDocument.downloadedDocFile == null && !mDocument.isDownloading) {
                    mDocument.downloadDocument(activity.requireContext())
                    postRefresh(activity)
                }
            } else {
                // The remove listener gets every view of the plank plus this listener, so it can
                // reset the progress, cancel and success views and the switch together.
                IUtils.showConfirmationDialog(
                    activity.requireContext(), null,
                    SpannedString(activity.getString(R.string.msg_remove_local_copy_confirmation)),
                    activity.getString(R.string.label_remove),
                    DownloadRemoveListener(activity, mDocument, label, ivCancel, progressBar, toggle, ivSuccess, this),
                    activity.getString(R.string.label_keep),
                    DownloadKeepListener(activity, toggle, this), false, null, true
                )
            }
        }
    }

    /**
     * Receives cache progress for media documents. Each callback first records the new state on
     * the Document, then posts the view update and a refresh to the main looper.
     */
    private class DownloadProgressListener(
        private val mDocument: Document,
        private val activity: DocumentBottomSheet,
        private val label: TextView,
        private val ivCancel: ImageView,
        private val progressBar: ProgressBar,
        private val toggle: SwitchCompat,
        private val ivSuccess: ImageView,
        private val toggleListener: CacheToggleListener
    ) : DownloadListener {
        override fun onProgress(progress: Int) {
            // Stored before posting, because postProgress reads the percentage back from the
            // Document when the posted lambda runs.
            mDocument.setPercentageProgress(progress)
            postProgress(activity, mDocument, progressBar)
        }

        override fun onSuccess(file: File, downloadedFromNetwork: Boolean) {
            // The state is set before posting, so when the posted update runs on the main thread
            // the document already carries it.
            mDocument.setDownloadSucceeded()
            activity.postOfflineUpdate(mDocument, label, ivCancel, progressBar, toggle, ivSuccess, true, toggleListener)
            postRefresh(activity)
        }

        override fun onCancel() {
            // A cancel is recorded as a failed download, the same as onFailure and onError, so all
            // three leave the same state behind.
            mDocument.setDownloadFailed()
            activity.postOfflineUpdate(mDocument, label, ivCancel, progressBar, toggle, ivSuccess, true, toggleListener)
            postRefresh(activity)
        }

        override fun onFailure() {
            mDocument.setDownloadFailed()
            activity.postOfflineUpdate(mDocument, label, ivCancel, progressBar, toggle, ivSuccess, true, toggleListener)
            postRefresh(activity)
        }

        override fun onStart() {
            mDocument.setDownloadStarted()
            // Start, success, cancel, failure and error all pass true for the refresh flag; only
            // the resume path in onViewCreated passes false.
            activity.postOfflineUpdate(mDocument, label, ivCancel, progressBar, toggle, ivSuccess, true, toggleListener)
            postRefresh(activity)
        }

        override fun onError(errorMessage: String) {
            mDocument.setDownloadFailed()
            activity.postOfflineUpdate(mDocument, label, ivCancel, progressBar, toggle, ivSuccess, true, toggleListener)
            postRefresh(activity)
        }
    }

    // Plays an animated thumbnail only once
    private class ImageLoadListener : RequestListener<GifDrawable> {
        override fun onResourceReady(
            resource: GifDrawable?,
            model: Any?,
            target: Target<GifDrawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // Glide may pass a null resource, in which case nothing is changed.
            resource?.setLoopCount(1)
            // Returning false lets Glide go on with its normal handling and put the drawable into
            // the target.
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<GifDrawable>?,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false keeps Glide's default failure handling, such as showing the error
            // drawable if one is set.
            return false
        }
    }

    /**
     * Handed to DocumentPlayer in initPlayback so that ready and error events from playback are
     * ignored by this sheet.
     */
    private class NoOpPlaybackListener : DocumentPlayer.PlaybackListener {
        override fun onReady() { }

        override fun onError(e: Throwable?) { }
    }

    /**
     * Error listener given to the player; every reported error is dropped here.
     */
    private class NoOpErrorListener : StandardErrorListener {
        override fun onError(errorMsg: String, isDocumentSpecificError: Boolean,
                             shouldReportError: Boolean, reportSource: String) { }
    }

    /**
     * Reads the third resolution entry, divides it by 1000 and formats the result as a duration;
     * for example, 95000 gives 95, which goes to formatDuration.
     */
    private fun getResolutionLabel(): String? {
        var label: String? = null
        try {
            // The !! throws a NullPointerException when document, orig, resolution or the entry is
            // null, and the catch below handles that case.
            label = IUtils.formatDuration((document?.orig?.resolution?.get(2)!! / 1000L).plus(0.5).toLong())
        } catch (e1: IndexOutOfBoundsException) {
            AppLogger.logError("IndexOutOfBoundsException at mDocument?.orig?.resolution")
            if (document != null)
                label = document!!.sizeDisplay
        } catch (e: NullPointerException) {
            if (document != null)
                label = document!!.sizeDisplay
        } catch (e: Exception) {
            AppLogger.logError("Handled Exception at")
            label = ""
        }
        return label
    }

    /**
     * Used by the download and cache callbacks. It queues OfflineUpdateRunnable on the main-looper
     * handler, so the plank views are changed on the main thread whichever thread makes the call.
     */
    private fun postOfflineUpdate(
        mDocument: Document,
        label: TextView,
        ivCancel: View,
        progressBar: ProgressBar,
        toggle: SwitchCompat,
        ivSuccess: ImageView,
        runPostRefreshDocCardCallback: Boolean = true,
        listener: CompoundButton.OnCheckedChangeListener
    ) {
        try {
            // runPostRefreshDocCardCallback and the listener are handed to the runnable unchanged;
            // the runnable is given this sheet and all the plank views.
            handler.post(OfflineUpdateRunnable(mDocument, label, this, toggle, ivCancel, progressBar, runPostRefreshDocCardCallback, ivSuccess, listener))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Updates the switch without notifying its listener
    private fun setToggleSilently(toggle: SwitchCompat, checked: Boolean, listener: CompoundButton.OnCheckedChangeListener) {
        // Removing the listener first keeps a programmatic change from starting a download or
        // opening the remove dialog; the same listener must be attached again afterwards.
        toggle.setOnCheckedChangeListener(null)
        toggle.isChecked = checked
        toggle.setOnCheckedChangeListener(listener)
    }

    /**
     * Public entry point: wraps the request code and the document list in a "bottom_picker"
     * ChatRoomState and posts it on RxEventBus for whoever subscribes.
     */
    fun sendPickerEvent(docList: List<Document>, requestCode: Int) {
        val photoPickerActivityBundle = ChatRoomState("bottom_picker")
        photoPickerActivityBundle.attributes["request_code"] = requestCode
        photoPickerActivityBundle.attributes["document_list"] = docList
        RxEventBus.postEvent(photoPickerActivityBundle)
    }

    /**
     * Drives playback for the header document. Branches are tried in order: another document
     * loaded, then playing, then ready, then not playing; each branch that changes the player then
     * updates the seekbar and duration views.
     */
    private fun updateDownloadState() {
        val doc = document ?: return
        when {
            // If the player holds another document, or none, this one is loaded into it instead of
            // resuming the other.
            !DocumentPlayer.isCurrentDocument(doc.iuid) -> {
                initPlayback()
            }
            DocumentPlayer.isPlaying() -> {
                DocumentPlayer.pause()
                updateProgressVisibility()
            }

            // Checked after isPlaying, so a ready player that is not yet playing gets play()
            // rather than resume().
            DocumentPlayer.isReady() -> {
                DocumentPlayer.play()
                updateProgressVisibility()
            }

            !DocumentPlayer.isPlaying() -> {
                DocumentPlayer.resume()
                updateProgressVisibility()
            }
            else -> {
                initPlayback()
            }
        }
    }

    /**
     * The seekbar is shown only while this document is the player's current item; otherwise the
     * duration label from getResolutionLabel is shown in its place. A null document counts as not
     * current.
     */
    private fun updateProgressVisibility() {
        try {
            if (DocumentPlayer.isCurrentDocument(document?.iuid)) {
                seekbarContainer?.visibility = View.VISIBLE
                attachmentDurationText?.visibility = View.GONE
            } else {
                IUtils.setText(attachmentDurationText, getResolutionLabel())
                attachmentDurationText?.visibility = View.VISIBLE
                seekbarContainer?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initPlayback() {
        // Does nothing without a document. Otherwise it makes this document the player's current
        // item with local file, cache key and remote URL, then attaches this sheet's views and
        // listeners.
        document?.let { doc ->
            DocumentPlayer.currentItem = DocumentPlayer.PlaybackItem(
                doc.iuid,
                doc.orig?.url,
                doc.localFileUri,
                doc.cacheKey,
                doc.name,
                null
            )
            // The state listener is set again here because a new current item may have replaced
            // the one onViewCreated synced with.
            DocumentPlayer.setStateListener(playerStateListener)
            DocumentPlayer.setErrorListener(NoOpErrorListener())
            // playerControlView is only set in the audio header branch, so it can be null here.
            DocumentPlayer.setPlayerView(playerControlView)
            DocumentPlayer.setPlaybackListener(NoOpPlaybackListener())
            seekbarContainer?.visibility = View.VISIBLE
            attachmentDurationText?.visibility = View.GONE
        }
    }

    /**
     * Reads back every value that onSaveInstanceState wrote. On a fresh start with no bundle the
     * field defaults stay in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            val logTag = AppLogger.TAG
            // A missing key keeps the current path instead of setting it to null.
            currentPhotoPath = savedInstanceState.getString("key_current_photo_path") ?: currentPhotoPath
            // contactPickerOptions is restored only when present; onViewCreated builds a new one
            // afterwards in either case.
            savedInstanceState.getParcelable<ContactsPickerOptions>("key_contact_picker_options")?.let {
                contactPickerOptions = it
            }
            maxEdge = savedInstanceState.getInt("key_max_edge")
            isResize = savedInstanceState.getBoolean("key_is_resize")
            attachmentLimit = savedInstanceState.getInt("key_attachment_limit")
            requestCode = savedInstanceState.getInt("key_request_code")
            selectedOption = savedInstanceState.getInt("key_selected_option")
            // The document and its list travel as Gson JSON strings, with a TypeToken giving the
            // element type of the list.
            savedInstanceState.getString("key_document_header_plank_data")?.let {
                document = GsonHelper.gson().fromJson(it, Document::class.java)
            }
            savedInstanceState.getString("key_document_list")?.let {
                val docListType = object : TypeToken<ArrayList<Document?>?>() {}.type
                documentList = GsonHelper.gson().fromJson(it, docListType)
            }
            // The safe cast yields null on any other type, and an empty or missing list leaves
            // pickerItems as it is.
            val pickerItemsSerial = savedInstanceState.getSerializable("key_item_list") as? MutableList<PickerItem>
            if (!pickerItemsSerial.isNullOrEmpty()) {
                pickerItems.clear()
                pickerItems.addAll(pickerItemsSerial)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (savedInstanceState != null) {
            // Only a recreated sheet is set cancelable here; a fresh one keeps whatever cancelable
            // setting it already had.
            isCancelable = true
        }
        return inflater.inflate(R.layout.layout_document_bottom_sheet, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops every queued refresh, progress and offline-update task, since these would
        // otherwise run against views that no longer exist.
        handler.removeCallbacksAndMessages(null)
        // Tells subscribers that the sheet's views are gone so the document card can be refreshed.
        RxEventBus.postEvent(ChatRoomState("refresh_doc_card"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the executor from accepting new tasks; a task already submitted is still allowed
        // to finish.
        executor.shutdown()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A single denied entry counts as a refusal, and an empty result array is ignored
        // entirely.
        if (requestCode == 202 && grantResults.isNotEmpty()) {
            val userAccepted = !grantResults.contains(PackageManager.PERMISSION_DENIED)
            if (userAccepted) {
                // On acceptance the item at selectedOption gets the pick, so that index must still
                // be valid in pickerItems.
                document?.let { pickerItems[selectedOption].listener?.onPick(it) }
            } else {
                // On refusal an explanation dialog is shown, with continue and cancel listeners
                // given this sheet.
                IUtils.showDialog(context, null, SpannableString.valueOf(getString(R.string.permission_camera_rationale, getString(R.string.app_name))),
                    getString(R.string.label_continue), RationaleContinueListener(this, 2),
                    getString(R.string.label_cancel), RationaleCancelListener(this, 1), false)
            }
        }

        // Handled the same way as the code above, but with a different explanation text and
        // different continue and cancel listeners.
        if (requestCode == 300 && grantResults.isNotEmpty()) {
            val userAccepted = !grantResults.contains(PackageManager.PERMISSION_DENIED)
            if (userAccepted) {
                document?.let { pickerItems[selectedOption].listener?.onPick(it) }
            } else {
                IUtils.showDialog(context, null, SpannableString.valueOf(getString(R.string.permission_camera_storage_rationale, getString(R.string.app_name))),
                    getString(R.string.label_continue), StorageContinueListener(this, 0),
                    getString(R.string.label_cancel), StorageCancelListener(this), false)
            }
        }
    }

    /**
     * Keys here must match those read in onCreate; the document and its list are stored as JSON
     * strings.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("key_current_photo_path", currentPhotoPath)
        outState.putBoolean("key_is_resize", isResize)
        outState.putInt("key_max_edge", maxEdge)
        outState.putInt("key_attachment_limit", attachmentLimit)
        outState.putInt("key_request_code", requestCode)
        outState.putInt("key_selected_option", selectedOption)
        // Reading an uninitialized lateinit would throw, so the options are saved only once they
        // have been set.
        if (::contactPickerOptions.isInitialized) {
            outState.putParcelable("key_contact_picker_options", contactPickerOptions)
        }
        if (document != null) {
            outState.putString("key_document_header_plank_data", GsonHelper.gson().toJson(document))
        }

        val listType = object : TypeToken<ArrayList<Document?>?>() {}.type
        // An empty list is not written, so onCreate leaves documentList at its empty default.
        if (documentList.isNotEmpty()) {
            outState.putString("key_document_list", GsonHelper.gson().toJson(documentList, listType))
        }

        // The ArrayList is Serializable, but writing it only works if each PickerItem is
        // serializable too.
        outState.putSerializable("key_item_list", pickerItems)
    }

    override fun onStart() {
        super.onStart()
        // The cast assumes the content view already has the sheet container as its parent; a null
        // parent would throw here.
        view?.let {
            val parent = it.parent as View
            val bottomSheetBehavior = BottomSheetBehavior.from(parent)
            // A peek height as tall as the screen lets the collapsed sheet show all of its
            // content.
            bottomSheetBehavior.peekHeight = IUtils.getScreenHeight(activity)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val itemsLayout = view.findViewById<LinearLayout>(R.id.root_view)
        // The contact limit is what is left of the attachment limit; for example, a limit of 5
        // with 2 documents allows 3 contacts.
        contactPickerOptions = ContactsPickerOptions.Builder()
            .showLocalContacts(true)
            .showIntouchUserContacts(true)
            .showNetworkSearchContacts(true)
            .setMaxContactsToBeSelected(attachmentLimit - documentList.size)
            .showLocalContacts(true)
            .setToolbarTitle("Select contact")
            .setContactsSelectListener(ContactsSelectListener(this))
            .build()

        // Without a document no header is inflated, but the picker list below is still built.
        document?.let { safeDoc ->
            if (safeDoc.isAudio) {
                // The audio header comes from its own stub, and the more-info view is hidden in
                // it.
                val vs = view.findViewById<ViewStub>(R.id.audio_doc_view_view_stub).inflate()
                vs.visibility = View.VISIBLE
                vs.findViewById<View>(R.id.more_info_document).visibility = View.GONE

                vs.findViewById<TextView>(R.id.doc_name_text).text = safeDoc.name
                val extraInfo = safeDoc.getExtraInfo(true)
                // The extra-info text is left at its layout default when getExtraInfo returns
                // nothing.
                if (IUtils.isNotEmpty(extraInfo))
                    vs.findViewById<TextView>(R.id.extra_info_text).text = extraInfo

                // These views are kept in fields because updateProgressVisibility, initPlayback
                // and playerStateListener change them later.
                seekbarContainer = vs.findViewById(R.id.seekbar_container)
                attachmentDurationText = vs.findViewById(R.id.attachment_duration)

                playerControlView = vs.findViewById(R.id.player_control_view)
                progressBufferView = vs.findViewById(R.id.progressBuffer)

                // Play and pause go through listeners that get this sheet, so the control buttons
                // act through the sheet rather than straight on the player.
                vs.findViewById<View>(R.id.exo_play).setOnClickListener(PlayClickListener(this, 4))
                vs.findViewById<View>(R.id.exo_pause).setOnClickListener(PauseClickListener(this, 4))

                // Sync with existing playback
                if (DocumentPlayer.isCurrentDocument(document?.iuid)) {
                    // Reattaches the running player and state listener so a sheet reopened during
                    // playback shows the live seekbar.
                    playerControlView?.player = DocumentPlayer.player
                    DocumentPlayer.setStateListener(playerStateListener)
                }
                // Shows either the seekbar or the duration label, depending on whether this
                // document is the current one.
                updateProgressVisibility()
            } else {
                // Every other type uses the plank stub with the modal background; its views are
                // looked up nullably.
                val vs = view.findViewById<ViewStub>(R.id.doc_plank_view_stub).inflate()
                vs.findViewById<View>(R.id.primary_clickable_plank).setBackgroundResource(R.color.itui_modal_bg)


                vs.findViewById<TextView>(R.id.doc_name_text)?.text = safeDoc.name

                val extraInfo = safeDoc.getExtraInfo(true)
                if (IUtils.isNotEmpty(extraInfo)) {
                    vs.findViewById<TextView>(R.id.extra_info_text)?.text = extraInfo
                }
                vs.findViewById<ImageView>(R.id.doc_type_imageview)?.let { imageView ->
                    imageView.setImageDrawable(safeDoc.getDocumentPlaceHolder(imageView.context))
                    if (safeDoc.isImage) {
                        val context = imageView.context
                        context?.let {
                            // Image thumbnails load through Glide with all disk caching on, using
                            // the same placeholder for the loading and error states.
                            val requestBuilder = Glide.with(context)
                                .load(safeDoc.thumbnailUri)
                            val requestOptions = RequestOptions()
                                .skipMemoryCache(false)
                                .centerCrop()
                                .error(safeDoc.getDocumentPlaceHolder(activity))
                                .placeholder(safeDoc.getDocumentPlaceHolder(activity))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)

                            requestBuilder
                                .apply(requestOptions)
                                .into(imageView)
                        }
                    }
                }
                vs.visibility = View.VISIBLE
            }
        }

        // Load item list layout
        if (IUtils.isNotEmptyList(pickerItems)) {
            // Rows are added in list order below the header; each row is either a plain action or
            // the offline plank.
            val itemsList = pickerItems as ArrayList<PickerItem>
            for (pickerItem in itemsList) {
                val isOfflineOption = pickerItem.isOffline
                if (!isOfflineOption) {
                    // Inflated without a parent and then added to the root layout by hand.
                    val contactView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_document_picker_list_item, null, false)
                    val imageView: ImageView = contactView.findViewById(R.id.image_view)
                    val textView: TextView = contactView.findViewById(R.id.text_view)

                    // The icon resource is tinted with the brand color before display, and an item
                    // without an icon shows an empty image.
                    pickerItem.icon?.let {
                        ContextCompat.getDrawable(requireContext(), it)?.let { drawable ->
                            IUtils.tintDrawable(drawable, ContextCompat.getColor(requireContext(), R.color.itui_brand_color))
                            imageView.setImageDrawable(drawable)
                        }
                    }

                    textView.text = pickerItem.label
                    // The click listener gets this sheet and the item, so what a tap does depends
                    // on that item.
                    contactView.setOnClickListener(PickerItemClickListener(this, pickerItem, 0))
                    itemsLayout.addView(contactView)
                } else {
                    if (document?.isLive == true) {
                        AppLogger.logDebug("DocumentBottomSheet: ${document?.iuid} is a live document. Not showing the enable offline option")
                        return
                    }
                    // The offline plank needs a document, so with none it is never added.
                    document?.let { mDocument ->
                        val contactView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_document_offline_plank, null, false)
                        val label: TextView = contactView.findViewById(R.id.text_view)
                        val toggle: SwitchCompat = contactView.findViewById(R.id.btn_switch)
                        val ivCancel: ImageView = contactView.findViewById(R.id.iv_cancel)
                        val progressBar: ProgressBar = contactView.findViewById(R.id.progressbar)
                        val ivSuccess: ImageView = contactView.findViewById(R.id.iv_success)
                        val endContainer = contactView.findViewById<ViewGroup>(R.id.end_container)
                        // Animates changes inside the end container without also animating the
                        // rows around it.
                        endContainer.layoutTransition = LayoutTransition().apply { setAnimateParentHierarchy(false) }

                        // Initial state: only the switch and label are visible, and the progress
                        // stays at DEFAULT_VALUE until a callback or a resumed download changes
                        // it.
                        ivCancel.visibility = View.GONE
                        progressBar.visibility = View.GONE
                        progressBar.progress = DEFAULT_VALUE
                        toggle.visibility = View.VISIBLE
                        ivSuccess.visibility = View.GONE
                        label.text = pickerItem.label

                        // Image, video and audio go through the media cache; every other type uses
                        // the Document's own download and a DownloadToggleListener.
                        if (mDocument.isImage || mDocument.isVideo || mDocument.isAudio) {
                            val toggleListener = CacheToggleListener(this, mDocument, label, toggle)
                            // The !! requires a non-null iuid. Cache events for this document then
                            // drive the plank through DownloadProgressListener, with the cache
                            // switch listener passed along.
                            mediaCacheManager.observe(
                                mDocument.iuid!!,
                                DownloadProgressListener(
                                    mDocument, this, label, ivCancel,
                                    progressBar, toggle, ivSuccess, toggleListener
                                )
                            )

                            // Runs on the single background thread, so whatever it checks to set
                            // up the switch is kept off the main thread; it gets the switch and
                            // its listener.
                            executor.execute(OfflineRunnable(this, mDocument, toggle, toggleListener, label))
                        } else {
                            val toggleListener = DownloadToggleListener(mDocument, this, label, ivCancel, progressBar, toggle, ivSuccess)
                            // Unlike DownloadProgressListener, these callbacks do not change the
                            // document's state themselves; they only post the plank update and a
                            // refresh.
                            mDocument.setDocumentDownloadListener(object : DownloadListener {
                                override fun onSuccess(file: File, downloadedFromNetwork: Boolean) {
                                    postOfflineUpdate(mDocument, label, ivCancel, progressBar, toggle, ivSuccess, true, toggleListener)
                                    postRefresh(this@DocumentBottomSheet)
                                }

                                override fun onCancel() {
                                    postOfflineUpdate(mDocument, label, ivCancel, progressBar, toggle, ivSuccess, true, toggleListener)
                                    postRefresh(this@DocumentBottomSheet)
                                }

                                override fun onFailure() {
                                    postOfflineUpdate(mDocument, label, ivCancel, progressBar, toggle, ivSuccess, true, toggleListener)
                                    postRefresh(this@DocumentBottomSheet)
                                }

                                override fun onStart() {
                                    postOfflineUpdate(mDocument, label, ivCancel, progressBar, toggle, ivSuccess, true, toggleListener)
                                    postRefresh(this@DocumentBottomSheet)
                                }

                                override fun onProgress(progress: Int) {
                                    // Shows the percentage already stored on the document, because
                                    // this callback does not write the progress value it receives.
                                    postProgress(this@DocumentBottomSheet, mDocument, progressBar)
                                }

                                override fun onError(errorMessage: String) {
                                    postOfflineUpdate(mDocument, label, ivCancel, progressBar, toggle, ivSuccess, true, toggleListener)
                                    postRefresh(this@DocumentBottomSheet)
                                }
                            })

                            // A non-null result is taken to mean a download is already running for
                            // this document.
                            val isDownloading = DownloadRepository.trackDownload(mDocument.iuid!!, null)
                            val fileAvail = mDocument.downloadedDocFile != null
                            // An existing file marks the document as downloaded, so a later plank
                            // update sees it as complete.
                            if (fileAvail) {
                                mDocument.setDownloadSucceeded()
                            }
                            // Sets the starting position of the switch without firing the download
                            // or the remove-confirmation dialog.
                            setToggleSilently(toggle, fileAvail, toggleListener)
                            if (isDownloading != null) {
                                val logTag = AppLogger.TAG
                                postProgress(this, mDocument, progressBar)
                                // Registers a progress listener for the running download, storing
                                // each value before posting it so that postProgress reads the new
                                // number.
                                DownloadRepository.trackDownload(mDocument.iuid!!, object : ProgressListener {
                                    override fun onProgress(firstDouble: Long) {
                                        mDocument.setPercentageProgress(firstDouble.toInt())
                                        postProgress(this@DocumentBottomSheet, mDocument, progressBar)
                                    }
                                })
                                // Passes false for the refresh flag, unlike the callback paths,
                                // when showing the state of a download already under way.
                                postOfflineUpdate(mDocument, label, ivCancel, progressBar, toggle, ivSuccess, false, toggleListener)
                            } else {
                                val logTag = AppLogger.TAG
                                // With no download running, the label only says whether the file
                                // is already on the device.
                                label.text = getString(if (fileAvail) R.string.label_available_offline else R.string.label_enable_offline)
                            }
                        }
                        // The plank is added only for a document that is not live; a live one
                        // returns before this point.
                        itemsLayout.addView(contactView)
                    }
                }
            }
        }
    }

}
