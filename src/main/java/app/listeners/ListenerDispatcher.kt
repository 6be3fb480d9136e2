/*
 * Routes callbacks from swipe refresh, fragment results, popup menus, card clicks, dialog
 * completion and confirmation dialogs into one object. The integer type picks the branch, and
 * target is cast to the class that branch expects. Only onMenuItemClick and onRefresh read type;
 * every other callback casts target to one fixed class, so a mismatched pairing throws
 * ClassCastException. The six document-view branches of the popup menu share one path: they
 * compute a share url, let the view's extra entries claim the id, then map built-in ids to the
 * view's listeners or to bus events. Refresh on the home feed throttles background fetches by the
 * fragment's last fetch time.
 */
package app.listeners

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.FragmentResultListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.attachment.DocumentAttachmentView
import app.attachment.DocumentMenuItem
import app.attachment.LocationDocumentView
import app.feed.HomeFragment
import app.dialogs.CompletionCallback
import app.location.ui2.AddEditPinDialog
import com.fenvarix.BaseViewHolder
import com.fenvarix.CardClickListener
import com.prisavo.views.AudioDocumentView
import com.prisavo.views.ContactDocumentView
import com.prisavo.views.FileDocumentView
import com.prisavo.views.MediaDocumentView
import app.core.ScreenScanManager
import app.dialogs.ConfirmationListener
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import com.bravatix.models.Document
import com.bravatix.R
import com.bravatix.activities.NetworkingActivity
import com.bravatix.activities.identity.IdentityDetailsActivity
import com.bravatix.adapters.IdentityPagerAdapter
import com.bravatix.adapters.homescreenv2.adapters.SearchResultsAdapter
import com.bravatix.cardfragments.basecard.BaseCardFragment
import com.bravatix.home.LatestFeedFetchWorker
import com.bravatix.models.Identity
import com.bravatix.qrcodefeature.QrCodeDisplayActivity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import java.util.Objects
import kotlinx.coroutines.flow.update

// Single callback object for several listener types; [type] selects the behaviour and [target] is the captured object.
class ListenerDispatcher(@JvmField val target: Any?, @JvmField val type: Int) :
    SwipeRefreshLayout.OnRefreshListener,
    FragmentResultListener,
    PopupMenu.OnMenuItemClickListener,
    CardClickListener,
    CompletionCallback,
    ConfirmationListener {

    /** Type 18 for ScreenScanManager (ClickHandler kind 7): agreeing to the announcement goes on with the scan flow. */
    override fun onPositiveBtnClicked() {
        (target as ScreenScanManager).onScanSaveIntroDialogShown()
    }

    override fun onNegativeBtnClicked() {}

    /**
     * Casts target to IdentityPagerAdapter before the null check and branches on the clicked
     * view's id. It returns true for the three handled ids even when nothing gets launched, and
     * false for a null view or any other id, so the caller can treat the click as unhandled.
     */
    override fun onViewClick(holder: BaseViewHolder?, view: View?): Boolean {
        val adapter = target as IdentityPagerAdapter
        if (view == null) {
            AppLogger.log("View is null")
            return false
        }
        val context = adapter.context
        when (view.id) {
            R.id.imageview_edit_identity_full_view -> {
                // edit identity
                Objects.toString(view.getTag(view.id))
                // The identity is read from the view's tag stored under the view's own id. A
                // missing tag returns true, consuming the click without opening anything.
                val identity = view.getTag(view.id) as Identity?
                if (identity == null) {
                    AppLogger.log("Identity is null")
                    return true
                }
                identity.toString()
                // Launching needs an Activity context; with any other context the click is still
                // reported as handled. Exceptions from the launch are logged and swallowed, so a
                // failing screen start does not propagate out of the click.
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
                    // Only shows a warning dialog with the tagged iuid filled into the message; no
                    // identity switch is carried out in this method.
                    val title = context.getString(R.string.if_you_change_the_profile_of_an_identity)
                    val msg = context.getString(R.string.alert_before_change_identity_dialog, iuid)
                    AppUtils.showAlertDialog(context, title, msg, null)
                }
                return true
            }
            R.id.imageview_show_qr_code -> {
                // show qr-code of the first profile in the list
                if (context is AppCompatActivity) {
                    // Takes the first adapter item no matter which card's button was tapped.
                    val iContact = adapter.items[0] as Identity?
                    if (iContact != null) {
                        // This writes shareUrlForQrCode on the object held by the adapter's list
                        // before handing it to QrCodeDisplayActivity, so the list entry itself
                        // keeps the new value.
                        iContact.shareUrlForQrCode = iContact.share_url
                        QrCodeDisplayActivity.startWithContact(context, iContact)
                    }
                }
                return true
            }
        }
        return false
    }

    /**
     * Ignores type. When the completion callback fires, the search adapter's activity opens
     * NetworkingActivity with an explicit intent.
     */
    override fun onComplete() {
        val activity = (target as SearchResultsAdapter).activity
        activity.startActivity(Intent(activity, NetworkingActivity::class.java))
    }

    /**
     * Ignores requestKey and reacts only to an "emoji" string, so a bundle without that key leaves
     * the pin dialog's state unchanged. update re-runs the lambda until the state flow accepts the
     * result, and copy replaces only the emoji field.
     */
    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        val emojiStr = bundle.getString("emoji")
        if (emojiStr != null) {
            (target as AddEditPinDialog).selectionState.update { pinData ->
                pinData.copy(emoji = emojiStr)
            }
        }
    }

    /** The document's views react to these events (offline copy on / local copy removed). */
    private fun postDocumentEvent(document: Document?, key: String) {
        // A null document or a null iuid posts nothing. Otherwise a ChatRoomState for that iuid is
        // posted with the given key set to true.
        document?.iuid?.let { RxEventBus.postEvent(ChatRoomState(it).apply { attributes[key] = true }) }
    }

    /**
     * Type picks the view class: 17 audio, 18 attachment, 19 contact, 20 file, 21 location, and
     * anything else media. It returns true when an extra entry or a built-in id consumes the
     * click, and false for unknown ids so the popup can treat them as unhandled.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (type) {
            17 -> {
                val view = target as AudioDocumentView
                val document = view.document
                // The share url falls back to "" when there is no document or AppUtils.isNotEmpty
                // rejects share_url. For example, a null document still lets the share action run,
                // just with an empty string.
                val shareUrl: String? =
                    if (document != null && AppUtils.isNotEmpty(document.share_url)) view.document?.share_url else ""
                // Extra popup entries are checked before the built-in ids, so a custom entry
                // sharing an id with a built-in action replaces it.
                for (menuItem in view.pendingActions) {
                    // Each pending action is cast to DocumentMenuItem, so any other element type
                    // in that list throws ClassCastException here.
                    if (item.itemId == (menuItem as DocumentMenuItem).menuId) {
                        (menuItem as DocumentMenuItem).callback.callback(view.document)
                        return true
                    }
                }
                when (item.itemId) {
                    // Id 100 is mapped only in the audio, attachment, file and media branches. In
                    // the contact and location branches it falls to else and returns false.
                    100 -> AppUtils.copyToClipboard(view.context, view.document?.toString())
                    // Audio forwards with a null parent iuid, while the attachment, contact, file
                    // and location branches pass mParentIuid.
                    R.id.forward -> view.contextMenuItemSelectedListener?.onForwardSelected(view.document, null)
                    R.id.doc_menu_print -> view.contextMenuItemSelectedListener?.onPrintDocumentSelected(view.document)
                    R.id.reply -> {
                        // A missing reply listener returns false so the click counts as unhandled.
                        // A present listener with a null document returns true without being
                        // called.
                        val replyListener = view.onReplySelectedListener ?: return false
                        val replyDocument = view.document
                        if (replyDocument != null) {
                            replyListener.onReplySelected(replyDocument, false)
                        }
                    }
                    R.id.doc_menu_save -> view.contextMenuItemSelectedListener?.onSaveToDownloadSelected(view.document)
                    R.id.doc_menu_share -> view.contextMenuItemSelectedListener?.onShareAsLinkSelected(shareUrl ?: "")
                    else -> return false
                }
                return true
            }
            18 -> {
                val view = target as DocumentAttachmentView
                // Same fallback as the audio branch: a null mDocument and an empty share_url both
                // yield "".
                val shareUrl: String? = if (view.mDocument != null) {
                    if (AppUtils.isNotEmpty(view.mDocument?.share_url)) view.mDocument?.share_url else ""
                } else {
                    ""
                }
                // The first extra entry whose menuId equals the clicked id wins, and later entries
                // are not checked. A null entry yields a null menuId, which cannot equal the Int
                // id, so the !! after a match cannot throw.
                for (menuItem in view.menuItems) {
                    if (item.itemId == menuItem?.menuId) {
                        menuItem!!.callback.callback(view.mDocument)
                        return true
                    }
                }
                when (item.itemId) {
                    100 -> AppUtils.copyToClipboard(view.context, view.mDocument?.toString())
                    // Offline and local-copy actions bypass the view's listener and go out through
                    // postDocumentEvent. They therefore reach only code observing ChatRoomState
                    // events for that iuid.
                    R.id.doc_menu_enable_offline -> postDocumentEvent(view.mDocument, "rx_argument_document_enable_offline")
                    R.id.forward -> view.contextMenuListener?.onForwardSelected(view.mDocument, view.mParentIuid)
                    R.id.doc_menu_print -> view.contextMenuListener?.onPrintDocumentSelected(view.mDocument)
                    R.id.doc_menu_remove_local_copy -> postDocumentEvent(view.mDocument, "rx_argument_document_remove_local_copy")
                    R.id.reply -> {
                        // Same reply rule as the audio branch: no listener means false, no
                        // document means true with no call.
                        val replyListener = view.replyListener ?: return false
                        val replyDocument = view.mDocument
                        if (replyDocument != null) {
                            replyListener.onReplySelected(replyDocument, false)
                        }
                    }
                    R.id.doc_menu_save -> view.contextMenuListener?.onSaveToDownloadSelected(view.mDocument)
                    R.id.doc_menu_share -> view.contextMenuListener?.onShareAsLinkSelected(shareUrl ?: "")
                    else -> return false
                }
                return true
            }
            // The contact branch takes its extra entries from view.listeners and passes
            // mParentIuid when forwarding.
            19 -> {
                val view = target as ContactDocumentView
                val shareUrl: String? = if (view.document != null) {
                    if (AppUtils.isNotEmpty(view.document?.share_url)) view.document?.share_url else ""
                } else {
                    ""
                }
                for (menuItem in view.listeners) {
                    if (item.itemId == menuItem?.menuId) {
                        menuItem!!.callback.callback(view.document)
                        return true
                    }
                }
                when (item.itemId) {
                    R.id.doc_menu_enable_offline -> postDocumentEvent(view.document, "rx_argument_document_enable_offline")
                    R.id.forward -> view.contextMenuItemSelected?.onForwardSelected(view.document, view.mParentIuid)
                    R.id.doc_menu_print, R.id.doc_menu_save -> {
                    }
                    R.id.doc_menu_remove_local_copy -> postDocumentEvent(view.document, "rx_argument_document_remove_local_copy")
                    R.id.reply -> view.replyListener?.onReplySelected(view.document, false)
                    R.id.doc_menu_share -> view.contextMenuItemSelected?.onShareAsLinkSelected(shareUrl ?: "")
                    else -> return false
                }
                return true
            }
            20 -> {
                // The file branch follows the attachment branch id for id, with its extra entries
                // taken from viewListeners.
                val view = target as FileDocumentView
                val shareUrl: String? = if (view.mDocument != null) {
                    if (AppUtils.isNotEmpty(view.mDocument?.share_url)) view.mDocument?.share_url else ""
                } else {
                    ""
                }
                for (menuItem in view.viewListeners) {
                    if (item.itemId == menuItem?.menuId) {
                        menuItem!!.callback.callback(view.mDocument)
                        return true
                    }
                }
                when (item.itemId) {
                    100 -> AppUtils.copyToClipboard(view.context, view.mDocument?.toString())
                    R.id.doc_menu_enable_offline -> postDocumentEvent(view.mDocument, "rx_argument_document_enable_offline")
                    R.id.forward -> view.contextMenuItemSelectedListener?.onForwardSelected(view.mDocument, view.mParentIuid)
                    R.id.doc_menu_print -> view.contextMenuItemSelectedListener?.onPrintDocumentSelected(view.mDocument)
                    R.id.doc_menu_remove_local_copy -> postDocumentEvent(view.mDocument, "rx_argument_document_remove_local_copy")
                    R.id.reply -> {
                        val replyListener = view.replyListener ?: return false
                        val replyDocument = view.mDocument
                        if (replyDocument != null) {
                            replyListener.onReplySelected(replyDocument, false)
                        }
                    }
                    R.id.doc_menu_save -> view.contextMenuItemSelectedListener?.onSaveToDownloadSelected(view.mDocument)
                    R.id.doc_menu_share -> view.contextMenuItemSelectedListener?.onShareAsLinkSelected(shareUrl ?: "")
                    else -> return false
                }
                return true
            }
            21 -> {
                // The location branch takes its extra entries from view.items; like the contact
                // branch, it has no copy entry for id 100.
                val view = target as LocationDocumentView
                val shareUrl: String? = if (view.mDocument != null) {
                    if (AppUtils.isNotEmpty(view.mDocument?.share_url)) view.mDocument?.share_url else ""
                } else {
                    ""
                }
                for (menuItem in view.items) {
                    if (item.itemId == menuItem?.menuId) {
                        menuItem!!.callback.callback(view.mDocument)
                        return true
                    }
                }
                when (item.itemId) {
                    R.id.doc_menu_enable_offline -> postDocumentEvent(view.mDocument, "rx_argument_document_enable_offline")
                    R.id.forward -> view.contextMenuListener?.onForwardSelected(view.mDocument, view.mParentIuid)
                    R.id.doc_menu_print, R.id.doc_menu_save -> {
                    }
                    R.id.doc_menu_remove_local_copy -> postDocumentEvent(view.mDocument, "rx_argument_document_remove_local_copy")
                    R.id.reply -> view.replyListener?.onReplySelected(view.mDocument, false)
                    R.id.doc_menu_share -> view.contextMenuListener?.onShareAsLinkSelected(shareUrl ?: "")
                    else -> return false
                }
                return true
            }
            else -> {
                // Any type other than 17 to 21 lands here, so for example type 0 or 3 requires
                // target to be a MediaDocumentView.
                val view = target as MediaDocumentView
                val document = view.document
                val shareUrl: String? =
                    if (document != null && AppUtils.isNotEmpty(document.share_url)) view.document?.share_url else ""
                for (menuItem in view.listeners) {
                    if (item.itemId == menuItem?.menuId) {
                        menuItem!!.callback.callback(view.document)
                        return true
                    }
                }
                when (item.itemId) {
                    100 -> AppUtils.copyToClipboard(view.context, view.document?.toString())
                    R.id.doc_menu_enable_offline -> postDocumentEvent(view.document, "rx_argument_document_enable_offline")
                    // Media, like audio, forwards with a null parent iuid.
                    R.id.forward -> view.contextMenuListener?.onForwardSelected(view.document, null)
                    R.id.doc_menu_print -> view.contextMenuListener?.onPrintDocumentSelected(view.document)
                    R.id.doc_menu_remove_local_copy -> postDocumentEvent(view.document, "rx_argument_document_remove_local_copy")
                    R.id.reply -> {
                        val replyListener = view.replyListener ?: return false
                        val replyDocument = view.document
                        if (replyDocument != null) {
                            replyListener.onReplySelected(replyDocument, false)
                        }
                    }
                    R.id.doc_menu_save -> view.contextMenuListener?.onSaveToDownloadSelected(view.document)
                    R.id.doc_menu_share -> view.contextMenuListener?.onShareAsLinkSelected(shareUrl ?: "")
                    else -> return false
                }
                return true
            }
        }
    }

    /**
     * Type 3 throttles the home feed fetch; any other type casts target to BaseCardFragment and
     * calls refreshData directly.
     */
    override fun onRefresh() {
        when (type) {
            3 -> {
                with(target as HomeFragment) {
                    // Removing the pending runnable first means repeated pulls leave at most one
                    // scheduled run instead of stacking them.
                    handler.removeCallbacks(pendingRunnable)
                    val timeSinceLastFetch = System.currentTimeMillis() - lastFeedFetchTime
                    // Example: a last fetch 20 s ago gives 20,000 < 60,000, so no work is queued
                    // and the runnable runs after 1.5 s. A last fetch 90 s ago queues the worker,
                    // schedules the runnable after 30 s and resets the fetch time.
                    if (timeSinceLastFetch >= 60_000) {
                        handler.postDelayed(pendingRunnable, 30_000)

                        // Trigger the WorkManager
                        val workRequest =
                            OneTimeWorkRequest.Builder(LatestFeedFetchWorker::class.java).setConstraints(
                                Constraints.Builder()
                                    .setRequiredNetworkType(NetworkType.CONNECTED).build()
                            )
                                .build()

                        // KEEP under a fixed unique name means that if work under that name is
                        // already pending or running, this request is dropped. The CONNECTED
                        // constraint holds the request until a network is available.
                        WorkManager.getInstance(requireContext()).beginUniqueWork(
                            "latest_feed_fetch_worker",
                            ExistingWorkPolicy.KEEP, workRequest
                        ).enqueue()

                        // The time is stamped when the work is enqueued, not when the worker
                        // finishes, so the next 60 s window counts from this pull.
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
}
