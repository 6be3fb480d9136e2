package app.listeners

import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.camera.core.impl.CameraRepository
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.extensions.ExtensionsManager
import androidx.camera.video.internal.audio.AudioSource
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.fragment.app.FragmentResultListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.activitylog.ActivityLogFragment
import app.attachment.DocumentAttachmentView
import app.attachment.LocationDocumentView
import app.callbacks3.MultiCallback
import app.colorpicker.ColorPickerDialog
import app.editor.RecorderControls
import app.editor.TextColorFragment
import app.feed.HomeFragment
import app.home.ActionListener
import app.homescreen.HomeItem
import app.homescreen.ItemUpdateListener
import app.location.ui2.AddEditPinDialog
import app.network.ApiClientManager
import app.util.fn.ValueConsumer
import com.canhub.cropper.CropImageActivity
import com.fenvarix.BaseViewHolder
import com.fenvarix.ViewClickListener
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import com.prisavo.views.AudioDocumentView
import com.prisavo.views.ContactDocumentView
import com.prisavo.views.FileDocumentView
import com.prisavo.views.MediaDocumentView
import com.bravatix.R
import com.bravatix.activities.NetworkingActivity
import com.bravatix.activities.identity.IdentityDetailsActivity
import com.bravatix.adapters.IdentityPagerAdapter
import com.bravatix.adapters.homescreenv2.adapters.HorizontalListAdapter
import com.bravatix.adapters.homescreenv2.adapters.SearchResultsAdapter
import com.bravatix.cardfragments.basecard.BaseCardFragment
import com.bravatix.home.LatestFeedFetchWorker
import com.bravatix.models.Identity
import com.bravatix.qrcodefeature.QrCodeDisplayActivity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.SyncHelper
import image.editor.ImageEditUtils
import java.util.Objects
import kotlinx.coroutines.flow.update

// Single callback object for many listener types; [type] selects the behaviour and [target] is the captured object.
class ListenerDispatcher(@JvmField val target: Any?, @JvmField val type: Int) :
    ActivityResultCallback<Any?>,
    ValueConsumer<Any?>,
    SwipeRefreshLayout.OnRefreshListener,
    Q0.c_2,
    io.reactivex.E_2<Any?>,
    y2.e<Any?, Any?>,
    FragmentResultListener,
    CallbackToFutureAdapter.Resolver<Any?>,
    InputConnectionCompat.OnCommitContentListener,
    io.reactivex.i<Any?>,
    c1.v_2<Any?>,
    PopupMenu.OnMenuItemClickListener,
    AccessibilityViewCommand,
    CanvasCompat.CanvasOperation,
    ViewClickListener,
    ActionListener,
    ItemUpdateListener {

    override fun a(o: Any?): Int {
        val codecInfo = o as c1.m_2
        val format = target as J0.M
        val mimeType = format.y
        val codecMimeType = codecInfo.b
        // A codec is accepted if its mime type equals the format's own or the alternative from
        // c1.w_2.b. It must also pass c(format, false); any failure scores 0.
        val mimeTypeMatches = codecMimeType == mimeType || codecMimeType == c1.w_2.b(format)
        return if (!mimeTypeMatches || !codecInfo.c(format, false)) 0 else 1
    }

    override fun accept(value: Any?) {
        // The value must be a Boolean. Only clickability is toggled, so the controls keep their
        // enabled look.
        val enabled = value as Boolean
        (target as RecorderControls).apply {
            // enable or disable clicks on all controls
            recordCancelBtn.isClickable = enabled
            recordBtn.isClickable = enabled
            deleteBtn.isClickable = enabled
            messageEditText.isClickable = enabled
            sendBtn.isClickable = enabled
            attachBtn.isClickable = enabled
        }
    }

    /**
     * The input is returned unchanged.
     */
    override fun apply(t: Any?): Any? {
        return t
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        // Types 10 to 12 pick a specific completer; any other type, including unexpected ones,
        // goes to AudioSource.
        return when (type) {
            10 -> {
                CameraRepository.b(target as CameraRepository, completer)
            }
            11 -> {
                LiveDataObservable.a(target as LiveDataObservable, completer)
            }
            12 -> {
                ExtensionsManager.b(target as ExtensionsManager, completer)
            }
            else -> {
                AudioSource.a(target as AudioSource, completer)
            }
        }
    }

    override fun b(value: Long): Long {
        val metadata = target as Q0.r_2
        // The product is formed before dividing by 1000000 so no fraction is lost, then clamped to
        // 0..j-1. With value 2500000 and e 44100: 2500000 * 44100 / 1000000 = 110250, kept only if
        // below j.
        return D1.N_2.j(value * metadata.e / 1000000L, 0L, metadata.j - 1L)
    }

    fun setColor(color: Int) {
        when (type) {
            // Type 2 stores the colour under "text_color" before repainting, so the choice
            // outlives the fragment. Any other type only forwards it to the picker.
            2 -> {
                with(target as TextColorFragment) {
                    this.color = color
                    ImageEditUtils.saveIntPreference(color, "text_color", requireContext())
                    textView.setTextColor(color)
                }
            }
            else -> {
                (target as ColorPickerDialog).colorPicker.setColor(color)
            }
        }
    }

    override fun updateItem(item: HomeItem, advance: Boolean) {
        // Dismissing the coach mark is delegated to the adapter, with advance passed through.
        HorizontalListAdapter.dismissCoachMark(target as HorizontalListAdapter, item, advance)
    }

    override fun onAction() {
        val activity = (target as SearchResultsAdapter).activity
        // The networking screen is launched from the adapter's own activity, so it joins that
        // task.
        activity.startActivity(Intent(activity, NetworkingActivity::class.java))
    }

    override fun onViewClick(holder: BaseViewHolder?, view: View?): Boolean {
        val adapter = target as IdentityPagerAdapter
        // A null view is not consumed. Every handled id below returns true even when nothing could
        // be opened.
        if (view == null) {
            AppLogger.log("View is null")
            return false
        }
        val context = adapter.context
        when (view.id) {
            R.id.imageview_edit_identity_full_view -> {
                // edit identity
                Objects.toString(view.getTag(view.id))
                // The tag is stored under the view's own id, so the key changes if the view id
                // changes.
                val identity = view.getTag(view.id) as Identity?
                if (identity == null) {
                    AppLogger.log("Identity is null")
                    return true
                }
                identity.toString()
                // Launch failures are logged and swallowed, so a broken identity screen does not
                // crash the click.
                if (context is Activity) {
                    try {
                        IdentityDetailsActivity.launch(context, identity)
                    } catch (e: Exception) {
                        AppLogger.log("exception while opening IdentityDetailsActivity")
                        e.printStackTrace()
                    }
                }
                return true
            }
            R.id.textview_switch_button -> {
                // switch identity
                val iuid = view.getTag(view.id) as String?
                if (context is Activity) {
                    val title = context.getString(R.string.if_you_change_the_profile_of_an_identity)
                    val msg = context.getString(R.string.alert_before_change_identity_dialog, iuid)
                    AppUtils.showAlertDialog(context, title, msg, null)
                }
                return true
            }
            R.id.imageview_show_qr_code -> {
                // show qr-code of the first profile in the list
                if (context is AppCompatActivity) {
                    val iContact = adapter.list[0] as Identity?
                    if (iContact != null) {
                        iContact.shareUrlForQrCode = iContact.share_url
                        QrCodeDisplayActivity.startWithContact(context, iContact)
                    }
                }
                return true
            }
        }
        return false
    }

    override fun onActivityResult(result: Any?) {
        when (type) {
            // Type 0 ignores the result payload; the requester reads the permission state itself.
            0 -> {
                (target as PermissionRequester).onPermissionsResult()
            }
            else -> {
                val activityResult = result as ActivityResult
                val chooser = target as f7.e
                val callback = chooser.a as s3.c_2
                // Only RESULT_OK crops. Every other code, including a user back press, ends the
                // crop activity as cancelled.
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    // fall back to the stored uri when the result carries none
                    val uri = activityResult.data?.data ?: chooser.d as Uri?
                    (callback.b as CropImageActivity).m(uri)
                } else {
                    val activity = callback.b as CropImageActivity
                    activity.setResult(Activity.RESULT_CANCELED)
                    activity.finish()
                }
            }
        }
    }

    override fun onCommitContent(
        inputContentInfo: InputContentInfoCompat?,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        // The commit is delegated with the captured view as the receiving editor.
        return InputConnectionCompat.a(target as View, inputContentInfo, flags, opts)
    }

    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        val emojiStr = bundle.getString("emoji")
        // A result without an "emoji" string leaves the selection state untouched.
        if (emojiStr != null) {
            (target as AddEditPinDialog).selectionState.update { pinData ->
                pinData.copy(emoji = emojiStr)
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Each type maps to one document view class, and unmatched types fall through to
        // MediaDocumentView.
        when (type) {
            17 -> {
                val view = target as AudioDocumentView
                val document = view.document
                // The share link falls back to an empty string when there is no document or its
                // url is empty, so the listener never receives null.
                val shareUrl: String? =
                    if (document != null && AppUtils.isNotEmpty(document.share_url)) view.document?.share_url else ""
                // Entries in menuItems are checked before the built-in ids, so a custom entry
                // sharing an id with a built-in action replaces it.
                for (menuItem in view.menuItems) {
                    if (item.itemId == menuItem.itemId) {
                        menuItem.action.callback(view.document)
                        return true
                    }
                }
                when (item.itemId) {
                    100 -> AppUtils.copyToClipboard(view.context, view.document?.toString())
                    2131363322 -> view.contextMenuListener?.onForwardSelected(view.document, view.parentIuid)
                    2131364296 -> view.contextMenuListener?.onPrintDocumentSelected(view.document)
                    2131364564 -> {
                        // With no reply listener the click is reported as not handled, so the menu
                        // can pass it on. A null document still counts as handled.
                        val replyListener = view.replyListener ?: return false
                        val replyDocument = view.document
                        if (replyDocument != null) {
                            replyListener.onReplySelected(replyDocument, false)
                        }
                    }
                    2131364670 -> view.contextMenuListener?.onSaveToDownloadSelected(view.document)
                    2131364820 -> view.contextMenuListener?.onShareAsLinkSelected(shareUrl ?: "")
                    else -> return false
                }
                return true
            }
            18 -> {
                val view = target as DocumentAttachmentView
                val shareUrl: String? = if (view.mDocument != null) {
                    if (AppUtils.isNotEmpty(view.mDocument?.share_url)) view.mDocument?.share_url else ""
                } else {
                    ""
                }
                for (menuItem in view.menuItems) {
                    if (item.itemId == menuItem.itemId) {
                        menuItem.action.callback(view.mDocument)
                        return true
                    }
                }
                when (item.itemId) {
                    100 -> AppUtils.copyToClipboard(view.hostContext, view.mDocument?.toString())
                    2131363106 -> view.showDeleteConfirmation()
                    2131363322 -> view.contextMenuListener?.onForwardSelected(view.mDocument, view.mParentIuid)
                    2131364296 -> view.contextMenuListener?.onPrintDocumentSelected(view.mDocument)
                    2131364557 -> view.removeDocument()
                    2131364564 -> {
                        val replyListener = view.replyListener ?: return false
                        val replyDocument = view.mDocument
                        if (replyDocument != null) {
                            replyListener.onReplySelected(replyDocument, false)
                        }
                    }
                    2131364670 -> view.contextMenuListener?.onSaveToDownloadSelected(view.mDocument)
                    2131364820 -> view.contextMenuListener?.onShareAsLinkSelected(shareUrl ?: "")
                    else -> return false
                }
                return true
            }
            19 -> {
                val view = target as ContactDocumentView
                val shareUrl: String? = if (view.mDocument != null) {
                    if (AppUtils.isNotEmpty(view.mDocument?.share_url)) view.mDocument?.share_url else ""
                } else {
                    ""
                }
                for (menuItem in view.menuItems) {
                    if (item.itemId == menuItem.itemId) {
                        menuItem.action.callback(view.mDocument)
                        return true
                    }
                }
                when (item.itemId) {
                    2131363106 -> view.showDeleteConfirmation()
                    2131363322 -> view.contextMenuListener?.onForwardSelected(view.mDocument, view.mParentIuid)
                    // These two ids are consumed with no action for contact documents.
                    2131364296, 2131364670 -> {
                    }
                    2131364557 -> view.removeDocument()
                    // Here a null document is passed to the reply listener rather than skipped.
                    2131364564 -> view.replyListener?.onReplySelected(view.mDocument, false)
                    2131364820 -> view.contextMenuListener?.onShareAsLinkSelected(shareUrl ?: "")
                    else -> return false
                }
                return true
            }
            20 -> {
                val view = target as FileDocumentView
                val shareUrl: String? = if (view.mDocument != null) {
                    if (AppUtils.isNotEmpty(view.mDocument?.share_url)) view.mDocument?.share_url else ""
                } else {
                    ""
                }
                for (menuItem in view.menuItems) {
                    if (item.itemId == menuItem.itemId) {
                        menuItem.action.callback(view.mDocument)
                        return true
                    }
                }
                when (item.itemId) {
                    100 -> AppUtils.copyToClipboard(view.context, view.mDocument?.toString())
                    2131363106 -> view.showDeleteConfirmation()
                    2131363322 -> view.contextMenuListener?.onForwardSelected(view.mDocument, view.mParentIuid)
                    2131364296 -> view.contextMenuListener?.onPrintDocumentSelected(view.mDocument)
                    2131364557 -> view.removeDocument()
                    2131364564 -> {
                        val replyListener = view.replyListener ?: return false
                        val replyDocument = view.mDocument
                        if (replyDocument != null) {
                            replyListener.onReplySelected(replyDocument, false)
                        }
                    }
                    2131364670 -> view.contextMenuListener?.onSaveToDownloadSelected(view.mDocument)
                    2131364820 -> view.contextMenuListener?.onShareAsLinkSelected(shareUrl ?: "")
                    else -> return false
                }
                return true
            }
            21 -> {
                val view = target as LocationDocumentView
                val shareUrl: String? = if (view.mDocument != null) {
                    if (AppUtils.isNotEmpty(view.mDocument?.share_url)) view.mDocument?.share_url else ""
                } else {
                    ""
                }
                for (menuItem in view.menuItems) {
                    if (item.itemId == menuItem.itemId) {
                        menuItem.action.callback(view.mDocument)
                        return true
                    }
                }
                when (item.itemId) {
                    2131363106 -> view.showDeleteConfirmation()
                    2131363322 -> view.contextMenuListener?.onForwardSelected(view.mDocument, view.mParentIuid)
                    // These two ids are consumed with no action for location documents.
                    2131364296, 2131364670 -> {
                    }
                    2131364557 -> view.removeDocument()
                    2131364564 -> view.replyListener?.onReplySelected(view.mDocument, false)
                    2131364820 -> view.contextMenuListener?.onShareAsLinkSelected(shareUrl ?: "")
                    else -> return false
                }
                return true
            }
            else -> {
                val view = target as MediaDocumentView
                val document = view.document
                val shareUrl: String? =
                    if (document != null && AppUtils.isNotEmpty(document.share_url)) view.document?.share_url else ""
                for (menuItem in view.menuItems) {
                    if (item.itemId == menuItem.itemId) {
                        menuItem.action.callback(view.document)
                        return true
                    }
                }
                when (item.itemId) {
                    100 -> AppUtils.copyToClipboard(view.context, view.document?.toString())
                    2131363106 -> view.showDeleteConfirmation()
                    2131363322 -> view.contextMenuListener?.onForwardSelected(view.document, view.parentIuid)
                    2131364296 -> view.contextMenuListener?.onPrintDocumentSelected(view.document)
                    2131364557 -> view.removeDocument()
                    2131364564 -> {
                        val replyListener = view.replyListener ?: return false
                        val replyDocument = view.document
                        if (replyDocument != null) {
                            replyListener.onReplySelected(replyDocument, false)
                        }
                    }
                    2131364670 -> view.contextMenuListener?.onSaveToDownloadSelected(view.document)
                    2131364820 -> view.contextMenuListener?.onShareAsLinkSelected(shareUrl ?: "")
                    else -> return false
                }
                return true
            }
        }
    }

    override fun onRefresh() {
        // Only type 3 uses the throttled feed refresh; every other type reloads the card directly.
        when (type) {
            3 -> {
                with(target as HomeFragment) {
                    // Dropping any pending runnable first means repeated pulls leave at most one
                    // runnable queued from this listener.
                    handler.removeCallbacks(pendingRunnable)
                    val timeSinceLastFetch = System.currentTimeMillis() - lastFeedFetchTime
                    // Refreshes closer than 60 s to the last enqueued fetch only repost the
                    // runnable after 1.5 s. For example, a pull 45 s after a fetch never starts
                    // new work.
                    if (timeSinceLastFetch >= 60_000) {
                        handler.postDelayed(pendingRunnable, 30_000)

                        // Trigger the WorkManager
                        val workRequest =
                            OneTimeWorkRequest.Builder(LatestFeedFetchWorker::class.java).setConstraints(
                                Constraints.Builder()
                                    .setRequiredNetworkType(NetworkType.CONNECTED).build()
                            )
                                .build()

                        // KEEP leaves an already queued or running "latest_feed_fetch_worker" in
                        // place and drops this request, so rapid refreshes never stack fetches.
                        // The CONNECTED constraint holds the work until a network is available.
                        WorkManager.getInstance(requireContext()).beginUniqueWork(
                            "latest_feed_fetch_worker",
                            ExistingWorkPolicy.KEEP, workRequest
                        ).enqueue()

                        // The timestamp is moved only when work is enqueued, so the 60 s window
                        // counts from the last real fetch request, not from the last pull.
                        lastFeedFetchTime = System.currentTimeMillis()
                    } else {
                        handler.postDelayed(pendingRunnable, 1_500)
                    }
                }
            }
            else -> {
                (target as BaseCardFragment).refreshData()
            }
        }
    }

    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        // The accessibility command is delegated to the captured drag handle.
        return BottomSheetDragHandleView.a(target as BottomSheetDragHandleView, view, arguments)
    }

    override fun run(c: Canvas) {
        // Only type 24 draws through MaskableFrameLayout; every other type draws through
        // NavigationView.
        when (type) {
            24 -> {
                MaskableFrameLayout.b(target as MaskableFrameLayout, c)
            }
            else -> {
                NavigationView.a(target as NavigationView, c)
            }
        }
    }

    override fun subscribe(emitter: io.reactivex.C_2<Any?>) {
        val f = target as ActivityLogFragment
        try {
            val loader = f.loader
            // Pending notifications are counted only when a loader exists and its c value is set.
            if (loader != null && loader.c as Long? != null) {
                SyncHelper.countPendingNotifications(f.context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Success is always emitted with true, even when counting throws, so subscribers never see
        // an error from this source.
        emitter.onSuccess(true)
    }

    override fun subscribe(emitter: io.reactivex.h_2<Any?>) {
        val api = ApiClientManager.getShortInstance().plainClient
            .searchIntouchUser(target as JsonObject)
        // The search request runs asynchronously; the emitter is completed from the callback, not
        // from this method.
        api.enqueue(MultiCallback(emitter as D7.d<Any?>, 0))
    }
}
