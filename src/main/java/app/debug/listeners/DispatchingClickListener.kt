/*
 * Routes a view click to one of many handlers, chosen by the integer kind given at construction.
 * Each handler casts target and argument to the types it expects, and some also read the clicked
 * view's tag. The handlers run connection dialogs, feed and activity item actions, deep links,
 * preview list callbacks, pin colour selection, and cancelling document uploads or downloads. No
 * state is kept between clicks apart from the three constructor values. A kind with no branch does
 * nothing, and an object of the wrong type makes its cast throw when the view is clicked.
 */
package app.debug.listeners

import analytics.AnalyticsHelper
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.os.Handler
import android.text.SpannableString
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.attachment.DocumentAttachmentView
import app.background.work.uploadCancelJob
import app.chat.observers.TaskRunnable
import app.jalvirix.ContactNavigator
import app.vellevan.DismissClickListener
import app.dialogs.ConnectionSharingDialog
import app.dialogs.DialogClickHandler
import app.download.DocumentDownloader
import app.editor.controls.ImagePreviewAdapter
import app.editor.controls.ImagePreviewHolder
import app.editor.controls.PreviewAdapter
import app.editor.controls.PreviewViewHolder
import app.document.upload.UploadManager
import app.feed.ContactFeedViewHolder
import app.feed.ConversationViewHolder
import app.feed.FeedAdapter
import app.feed.FeedItemClickRunnable
import app.feed.HomeFragment
import app.feed.InfoActivitiesAdapter
import app.feed.OpenActivityRunnable
import app.feed.query.Feed
import app.fullscreen.FullScreenImageFragment
import app.location.ui2.AddEditPinDialog
import app.media.IntouchMediaUtils
import ui.DialogUtils
import logging.Logger2
import com.prisavo.views.AudioDocumentView
import com.prisavo.views.FileDocumentView
import com.prisavo.views.MediaDocumentView
import com.bravatix.activities.VideoPlayerLauncher
import com.bravatix.fullscreenimageview.FullScreenImageActivity
import com.bravatix.models.Document
import com.bravatix.models.FeedUiData
import com.bravatix.models.IContact
import com.bravatix.models.NotificationInfo
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.BravaTix.R

/** Click listener that runs one of several handlers, chosen by [kind], on [target] and [argument]. */
class DispatchingClickListener(
    val kind: Int,
    val target: Any?,
    val argument: Any?,
) : View.OnClickListener {

    /**
     * The pairing of each kind with its target and argument types is set by whoever builds the
     * listener and is not checked here. A mismatch surfaces as a ClassCastException at click time.
     */
    override fun onClick(view: View) {
        when (kind) {
            // Builds a confirmation alert for the action label passed in argument. If the label
            // matches none of the three compared strings, title, message, both button texts and
            // the positive listener are all still null when showAlertDialog is called.
            3 -> {
                val t = target as ConnectionSharingDialog
                AnalyticsHelper.trackEvent("manage_connection_dialog", "negative_action_button_click", null, null)
                val iContact: IContact? = t.connectionStatus.iContact
                // One cancel listener is shared by every action path and is always passed as the
                // negative-button listener, even when negativeText stays null.
                val cancelListener = DismissClickListener(8)
                val action = argument as String
                var title: String? = null
                var message: String? = null
                var positiveText: String? = null
                var negativeText: String? = null
                var positiveListener: DialogInterface.OnClickListener? = null
                // The labels are compared ignoring case and are read from t.activity's resources,
                // while the dialog texts come from t.getString.
                if (t.activity.getString(R.string.connection_disconnect).equals(action, ignoreCase = true)) {
                    message = t.getString(R.string.message)
                    positiveText = t.getString(R.string.connection_disconnect)
                    negativeText = t.getString(R.string.connection_stay)
                    // Disconnect and stop sharing both pass false to DialogClickHandler; only the
                    // non-owner leave-group path passes true.
                    positiveListener = DialogClickHandler(t, false)
                } else if (t.activity.getString(R.string.connection_stop_sharing).equals(action, ignoreCase = true)) {
                    title = t.getString(R.string.connection_stop_sharing_title)
                    message = t.getString(R.string.connection_stop_sharing_message)
                    positiveText = t.getString(R.string.connection_stop_sharing)
                    negativeText = t.getString(R.string.doc_action_cancel)
                    positiveListener = DialogClickHandler(t, false)
                } else if (t.activity.getString(R.string.connection_leave_group).equals(action, ignoreCase = true)) {
                    // A null contact is logged and treated as not the owner. The leave
                    // confirmation is then shown with an empty string as the name in its title.
                    val ownerOfGroup = if (iContact != null) {
                        iContact.isOwnerOfGroup
                    } else {
                        AppLogger.logError("iContact is null")
                        false
                    }
                    // An owner gets a one-button notice: negativeText stays null and the positive
                    // button uses DismissClickListener(9) instead of a DialogClickHandler.
                    if (ownerOfGroup) {
                        title = t.getString(R.string.connection_owner_title)
                        message = t.getString(R.string.connection_owner_cannot_leave)
                        positiveText = t.getString(R.string.OK)
                        positiveListener = DismissClickListener(9)
                    } else {
                        title = t.getString(R.string.connection_leave_title, iContact?.nameForDisplay ?: "")
                        message = t.getString(R.string.connection_leave_message)
                        positiveText = t.getString(R.string.connection_leave)
                        negativeText = t.getString(R.string.doc_action_cancel)
                        positiveListener = DialogClickHandler(t, true)
                    }
                }
                // The arguments are positional, so the trailing true, null and true keep the
                // meaning that showAlertDialog gives them. Reordering them here would change the
                // dialog's behaviour without a compile error.
                AppUtils.showAlertDialog(
                    t.activity,
                    title,
                    SpannableString(message),
                    positiveText,
                    positiveListener,
                    negativeText,
                    cancelListener,
                    true,
                    null,
                    true
                )
            }
            8 -> {
                // The argument is the view handed to the activity's static showMenu, alongside the
                // activity taken from target.
                FullScreenImageActivity.showMenu(target as FullScreenImageActivity, argument as View)
            }
            9 -> {
                (target as FullScreenImageFragment).startVideoPlayer(argument as Document)
            }
            11 -> {
                val t = target as HomeFragment
                @Suppress("UNCHECKED_CAST")
                val ids = argument as List<String>
                // MutableStateFlow.update reapplies the lambda if the value changes concurrently,
                // so no removal is lost. For example, pending {a, b, c} minus [b] leaves {a, c},
                // and ids that are not pending change nothing.
                t.mViewModel.feedDeleteManager.pendingIds.update { it - ids }
            }
            13 -> {
                // Double-click protection is applied before the tag is read. If the view's tag is
                // missing or not a FeedUiData, nothing else happens.
                AppUtils.preventDoubleClick(view)
                val data = view.tag as? FeedUiData
                data?.let {
                    val actionUrl = it.action_url
                    val actionDeeplink = it.action_deeplink
                    val topicId = it.topic_id
                    val topicDeeplink = it.topic_deeplink
                    // A new, empty ObjectRef is created for each click, so nothing written into it
                    // is shared between clicks.
                    val ref = kotlin.jvm.internal.Ref.ObjectRef<Any?>()
                    val holder = argument as ContactFeedViewHolder
                    FeedItemClickRunnable(
                        target as FeedAdapter,
                        topicDeeplink,
                        ref,
                        topicId,
                        actionDeeplink,
                        actionUrl,
                        it,
                        holder
                    ).also { thread ->
                        Thread(thread).start()
                    }
                }
            }
            14 -> {
                val t = target as FeedAdapter
                // Analytics are logged before any link is fired, so the event is recorded even if
                // launching fails.
                t.logFeedAnalytics("click_extra_image", "user clicked on extra data image")
                val data = argument as FeedUiData
                val activity = t.activity
                if (IntouchMediaUtils.isDeepLink(data.action_deeplink)) {
                    IntouchMediaUtils.fireDeepLinkWithFallBack(activity, data.action_deeplink, data.action_url)
                } else {
                    if (data.action_url != null && AppUtils.isValidUrl(data.action_url)) {
                        if (data.action_url!!.startsWith("http", false) && AppUtils.isValidUrl(data.action_url)) {
                            if (data.action_url!!.endsWith(".mp4")) {
                                // The same URL is passed as both arguments to playRemoteUrl.
                                VideoPlayerLauncher.playRemoteUrl(activity, data.action_url!!, data.action_url!!)
                                // Returning here leaves onClick, so the fallback below is not
                                // fired as well.
                                return
                            }
                        }
                    }
                    IntouchMediaUtils.fireDeepLinkWithFallBack(activity, data.action_deeplink, data.action_url)
                }
            }
            15 -> {
                // Only ActivityNotFoundException is caught; it is logged and shown as a long
                // toast. Any other exception from firing the link propagates out of onClick.
                val button = argument as NotificationInfo.Button
                val adapter = target as FeedAdapter
                adapter.logFeedAnalytics("click_extra_button", "user clicked on extra data button")
                val activity = adapter.activity
                try {
                    IntouchMediaUtils.fireDeepLinkWithFallBack(activity, button.deeplink, button.url)
                } catch (e: ActivityNotFoundException) {
                    AppLogger.logError("FeedAdapter : InfoExtraViewHolder : setDataOnView : error " + e.message)
                    val message = activity.getString(R.string.media_no_app)
                    DialogUtils.showToast(activity.applicationContext, Toast.LENGTH_LONG, message)
                }
            }
            17 -> {
                val t = target as ConversationViewHolder
                // The item view is made non-clickable before the tag is checked and is not
                // re-enabled in this listener. That holds even when the tag is not a Feed and
                // nothing is opened.
                t.itemView.isClickable = false
                val data = view.tag as? Feed
                data?.let {
                    val actionUrl = it.actionUrl
                    val actionDeeplink = it.actionDeeplink
                    val topicId = it.topicIuid
                    val topicDeeplink = it.topicDeeplink
                    val ref = kotlin.jvm.internal.Ref.ObjectRef<Any?>()
                    // Here argument, not target, supplies the adapter for the runnable; target is
                    // used only for its itemView.
                    OpenActivityRunnable(
                        argument as InfoActivitiesAdapter,
                        topicDeeplink,
                        ref,
                        topicId,
                        actionDeeplink,
                        actionUrl,
                        it
                    ).also { thread ->
                        Thread(thread).start()
                    }
                }
            }
            18 -> {
                // Follows the same deep-link, .mp4 and fallback order as kind 14, but for Feed
                // data with the activity adapter's event logging.
                val t = target as InfoActivitiesAdapter
                t.logActivityEvent("click_extra_image", "user clicked on extra data image")
                val data = argument as Feed
                val activity = t.activity
                if (IntouchMediaUtils.isDeepLink(data.actionDeeplink)) {
                    IntouchMediaUtils.fireDeepLinkWithFallBack(activity, data.actionDeeplink, data.actionUrl)
                } else {
                    val actionUrl = data.actionUrl
                    if (actionUrl != null && AppUtils.isValidUrl(actionUrl)) {
                        // As in kind 14, the "http" and ".mp4" checks are case-sensitive, and the
                        // return below skips the fallback call.
                        if (data.actionUrl!!.startsWith("http", false) && AppUtils.isValidUrl(data.actionUrl)) {
                            if (data.actionUrl!!.endsWith(".mp4")) {
                                VideoPlayerLauncher.playRemoteUrl(activity, data.actionUrl!!, data.actionUrl!!)
                                return
                            }
                        }
                    }
                    IntouchMediaUtils.fireDeepLinkWithFallBack(activity, data.actionDeeplink, data.actionUrl)
                }
            }
            19 -> {
                // Mirrors kind 15 for the activity adapter: only ActivityNotFoundException becomes
                // a toast.
                val button = argument as NotificationInfo.Button
                val adapter = target as InfoActivitiesAdapter
                adapter.logActivityEvent("click_extra_button", "user clicked on extra data button")
                val activity = adapter.activity
                try {
                    IntouchMediaUtils.fireDeepLinkWithFallBack(activity, button.deeplink, button.url)
                } catch (e: ActivityNotFoundException) {
                    AppLogger.logError("InfoActivitiesAdapter : InfoExtraViewHolder : setDataOnView : error " + e.message)
                    val message = activity.getString(R.string.media_no_app)
                    DialogUtils.showToast(activity.applicationContext, Toast.LENGTH_LONG, message)
                }
            }
            20 -> {
                val holder = target as PreviewViewHolder
                // bindingAdapterPosition is NO_POSITION while the holder is unbound or its item is
                // being removed, so such clicks are dropped.
                val pos = holder.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    val adapter = argument as PreviewAdapter
                    // A null onItemClick means the click is ignored; otherwise the callback gets
                    // the adapter position.
                    adapter.onItemClick?.invoke(pos)
                }
            }
            21 -> {
                val holder = target as ImagePreviewHolder
                val pos = holder.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    val adapter = argument as ImagePreviewAdapter
                    // The adapter's callback takes the clicked item view.
                    @Suppress("UNCHECKED_CAST")
                    (adapter.onItemClick as (View?) -> Unit).invoke(view)
                }
            }
            22 -> {
                val t = target as AddEditPinDialog
                // copy keeps every other selection field and replaces only the colour string taken
                // from argument.
                t.selectionState.update { it.copy(pinColorHexString = argument as String) }
            }
            25 -> {
                // In kinds 25–27 the target is the cancel button and the argument is the document
                // view; kind 28 has the two the other way round.
                val cancelButton = target as View
                // The button's tag is 1 while an upload runs and 0 while a download runs.
                val tag = try {
                    // The button is hidden and its tag set to -1 before anything is cancelled. A
                    // second click therefore reads -1, matches neither branch, and only refreshes
                    // the views.
                    cancelButton.visibility = View.GONE
                    val previousTag = cancelButton.tag
                    cancelButton.tag = -1
                    // The old tag is the value of the try expression and is read before it is
                    // overwritten.
                    previousTag
                } catch (e: Exception) {
                    e.printStackTrace()
                    // If hiding or retagging the button throws, the click ends with nothing
                    // cancelled and no refresh.
                    return
                }
                val documentView = argument as AudioDocumentView
                try {
                    if (tag is Int && tag == 1) {
                        // With no iuid, nothing is cancelled, but the document is still marked as
                        // a failed upload.
                        documentView.document?.iuid?.let { UploadManager.cancelUpload(it) }
                        documentView.document?.setUploadFailed()
                    } else if (tag is Int && tag == 0) {
                        documentView.document?.iuid?.let { DocumentDownloader.cancelDownload(it) }
                        documentView.document?.setDownloadFailed()
                    }
                    // refreshViews runs after the document is marked failed, so the view redraws
                    // from that state.
                    documentView.refreshViews()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            26 -> {
                val cancelButton = target as View
                val tag = try {
                    cancelButton.visibility = View.GONE
                    val previousTag = cancelButton.tag
                    cancelButton.tag = -1
                    previousTag
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
                val attachmentView = argument as DocumentAttachmentView
                try {
                    if (tag is Int && tag == 1) {
                        val iuid = attachmentView.mDocument?.iuid
                        if (iuid != null) {
                            // In chat mode (upload through the worker), the cancel job runs on the IO dispatcher.
                            // The click returns, and the document is marked failed, without
                            // waiting for it.
                            if (!attachmentView.isChatMode) {
                                UploadManager.cancelUpload(iuid)
                            } else {
                                MainScope().launch(Dispatchers.IO) { uploadCancelJob(iuid) }
                            }
                        }
                        // This call sits outside the iuid check, so the document is marked as a
                        // failed upload even when it has no iuid.
                        attachmentView.mDocument?.setUploadFailed()
                    } else if (tag is Int && tag == 0) {
                        attachmentView.mDocument?.iuid?.let { DocumentDownloader.cancelDownload(it) }
                        attachmentView.mDocument?.setDownloadFailed()
                    }
                    // The refresh runs inside the same try as the cancel, so a failure here is
                    // only printed.
                    attachmentView.postRefresh()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            27 -> {
                val cancelButton = target as View
                val tag = try {
                    cancelButton.visibility = View.GONE
                    val previousTag = cancelButton.tag
                    cancelButton.tag = -1
                    previousTag
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
                val documentView = argument as FileDocumentView
                try {
                    if (tag is Int && tag == 1) {
                        val iuid = documentView.mDocument?.iuid
                        if (iuid != null) {
                            // parentSourceFlag true sends the cancel to uploadCancelJob on the IO
                            // dispatcher; false calls UploadManager directly.
                            if (!documentView.parentSourceFlag) {
                                UploadManager.cancelUpload(iuid)
                            } else {
                                MainScope().launch(Dispatchers.IO) { uploadCancelJob(iuid) }
                            }
                            // Unlike kinds 25 and 26, the failed mark here is inside the iuid
                            // check, so a document without an iuid is not marked failed.
                            documentView.mDocument?.setUploadFailed()
                        }
                    } else if (tag is Int && tag == 0) {
                        documentView.mDocument?.iuid?.let { DocumentDownloader.cancelDownload(it) }
                        documentView.mDocument?.setDownloadFailed()
                    }
                    documentView.refreshViews()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            28 -> {
                // Every step, including hiding the button, is inside one try. A failure at any
                // point is logged and the later steps do not run.
                val mediaView = target as MediaDocumentView
                val cancelButton = argument as View
                try {
                    cancelButton.visibility = View.GONE
                    val tag = cancelButton.tag
                    cancelButton.tag = -1
                    if (tag is Int && tag == 1) {
                        val iuid = mediaView.document?.iuid
                        if (iuid != null) {
                            // isLocal true routes the cancel to uploadCancelJob on the IO
                            // dispatcher; false calls UploadManager directly.
                            if (!mediaView.isLocal) {
                                UploadManager.cancelUpload(iuid)
                            } else {
                                MainScope().launch(Dispatchers.IO) { uploadCancelJob(iuid) }
                            }
                        }
                        mediaView.document?.setUploadFailed()
                    } else if (tag is Int && tag == 0) {
                        mediaView.document?.iuid?.let { DocumentDownloader.cancelDownload(it) }
                        mediaView.document?.setDownloadFailed()
                    }
                    mediaView.refreshViewState()
                } catch (e: Exception) {
                    // Errors here go to Logger2 with the exception message rather than being
                    // printed.
                    Logger2.logException(e, "testStopUpload ", e.message)
                }
            }
        }
    }
}
