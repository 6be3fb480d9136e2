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
import app.attachment.DocumentAttachmentView
import app.background.work.UploadCancelJob
import app.chat.observers.TaskRunnable
import app.jalvirix.ContactNavigator
import app.dialogs.ConnectionActionClickListener
import app.dialogs.ConnectionSharingDialog
import app.dialogs.DialogClickHandler
import app.dialogs.ThemeSelectorDialog
import app.documents.FolderFragment
import app.documents.FolderUiData
import app.documents.MoveDocumentUiState
import app.documents.NavigateBack
import app.download.DocumentDownloader
import app.document.upload.UploadManager
import app.feed.ChipAdapter
import app.feed.ContactActionParams
import app.feed.ContactFeedViewHolder
import app.feed.ConversationViewHolder
import app.feed.FeedAdapter
import app.feed.FeedAdapter2
import app.feed.FeedItemClickRunnable
import app.feed.HomeFragment
import app.feed.InfoActivitiesAdapter
import app.feed.OpenActivityRunnable
import app.feed.PrivateDomeViewHolder
import app.feed.query.Feed
import app.fullscreen.FullScreenImageFragment
import app.listeners.PhoneVerificationCodeInputFragment2
import app.location.LocationMapFragment2
import app.location.ui2.AddEditPinDialog
import app.media.IntouchMediaUtils
import ui.DialogUtils
import logging.Logger2
import com.prisavo.views.AudioDocumentView
import com.prisavo.views.FileDocumentView
import com.prisavo.views.MediaDocumentView
import com.bravatix.activities.VideoPlayerLauncher
import com.eltavik.debug.DebugViewActivity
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
import java.util.Stack

/** Click listener that runs one of several handlers, chosen by [kind], on [target] and [argument]. */
class DispatchingClickListener(
    val kind: Int,
    val target: Any?,
    val argument: Any?,
) : View.OnClickListener {

    /**
     * Each branch casts target and argument to the types its kind expects, so a mismatched pair
     * throws ClassCastException when clicked.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val t = target as DebugViewActivity
                AppUtils.log("Calculating call log frequents")
                val handler = argument as Handler
                // The calculation runs on a new thread, and the Handler from argument is handed to
                // it.
                Thread(TaskRunnable(7, t, handler)).start()
            }
            1 -> {
                val t = target as DebugViewActivity
                DebugViewActivity.showRerunMatchFinderDialog(t, argument as Switch, view)
            }
            2 -> {
                val t = target as DebugViewActivity
                DebugViewActivity.showBatchSpeedTestDialog(t, argument as RadioGroup, view)
            }
            3 -> {
                val t = target as ConnectionSharingDialog
                AnalyticsHelper.trackEvent("manage_connection_dialog", "negative_action_button_click", null, null)
                val iContact: IContact? = t.connectionStatus.iContact
                // The same cancel listener serves all three actions.
                val cancelListener = DialogClickHandler(8)
                val action = argument as String
                var title: String? = null
                var message: String? = null
                var positiveText: String? = null
                var negativeText: String? = null
                var positiveListener: DialogInterface.OnClickListener? = null
                // The action is compared, ignoring case, with strings from the host activity, and
                // the first match decides the dialog contents.
                if (t.activity.getString(2131952354).equals(action, ignoreCase = true)) {
                    message = t.getString(2131951715)
                    positiveText = t.getString(2131952354)
                    negativeText = t.getString(2131952847)
                    positiveListener = ConnectionActionClickListener(t, false)
                } else if (t.activity.getString(2131952481).equals(action, ignoreCase = true)) {
                    title = t.getString(2131952482)
                    message = t.getString(2131951899)
                    positiveText = t.getString(2131952481)
                    negativeText = t.getString(2131952353)
                    positiveListener = ConnectionActionClickListener(t, false)
                } else if (t.activity.getString(2131952747).equals(action, ignoreCase = true)) {
                    // A null contact is logged and treated as not owning the group.
                    val ownerOfGroup = if (iContact != null) {
                        iContact.isOwnerOfGroup
                    } else {
                        AppLogger.logError("iContact is null")
                        false
                    }
                    if (ownerOfGroup) {
                        title = t.getString(2131953412)
                        message = t.getString(2131952699)
                        positiveText = t.getString(2131952890)
                        // The owner dialog sets no negative text.
                        positiveListener = DialogClickHandler(9)
                    } else {
                        title = t.getString(2131952749, iContact!!.nameForDisplay)
                        message = t.getString(2131952748)
                        positiveText = t.getString(2131952746)
                        negativeText = t.getString(2131952353)
                        positiveListener = ConnectionActionClickListener(t, true)
                    }
                }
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
            4 -> {
                val t = target as ThemeSelectorDialog
                // The checked radio button id is stored under "pref_app_theme"; with nothing
                // checked it is -1.
                t.sharedPreferencesManager.putInt((argument as RadioGroup).checkedRadioButtonId, "pref_app_theme")
                // The dismiss listener is called before dismiss, and it receives t.dialog.
                t.mOnDismissListener?.onDismiss(t.dialog)
                t.dismiss()
            }
            5 -> {
                val t = target as FolderFragment
                t.hideKeyboard()
                val viewModel = t.viewModel
                val folder = argument as FolderUiData
                val folderStack = viewModel.folderStack
                // peek throws EmptyStackException on an empty stack, so the folder stack must hold
                // at least the current folder.
                val currentFolderId = folderStack.value.peek().folderId
                val targetFolderId = folder.folderId
                // Clicking the folder already on top leaves the selection and the stack unchanged.
                if (currentFolderId != targetFolderId) {
                    viewModel.clearSelection()
                    // Example: stack [root, A, B, C] with target A pops C and B, so popped is 2,
                    // two NavigateBack events are sent and the new value is [root, A].
                    folderStack.update { current ->
                        var stack = Stack<FolderUiData>()
                        stack.addAll(current)
                        var popped = 0
                        // The loop stops when the target is on top or when every entry has been
                        // popped.
                        while (!stack.isEmpty() && stack.peek().folderId != targetFolderId) {
                            stack.pop()
                            popped++
                        }
                        // A non-empty stack here means the target was found, so one NavigateBack
                        // is sent per popped level.
                        if (!stack.isEmpty() && stack.peek().folderId == targetFolderId) {
                            for (i in 0 until popped) {
                                viewModel.navigationEvents.trySend(NavigateBack)
                            }
                        } else {
                            AppLogger.logWarning("onNavigateToFolder: folder $targetFolderId not found in stack")
                            // When the target is missing, the loop has emptied the copy, so it is
                            // rebuilt from current and the path is left as it was.
                            stack = Stack<FolderUiData>()
                            stack.addAll(current)
                        }
                        stack
                    }
                }
            }
            6 -> {
                val t = target as FolderFragment
                val st = argument as MoveDocumentUiState
                t.viewModel.moveDocuments(st.sourceFolderId, st.activeFolderId, st.documentIuidList)
            }
            7 -> {
                PhoneVerificationCodeInputFragment2.submitCode(
                    target as PhoneVerificationCodeInputFragment2,
                    argument as Button
                )
            }
            8 -> {
                FullScreenImageActivity.showMenu(target as FullScreenImageActivity, argument as View)
            }
            9 -> {
                FullScreenImageFragment.showMenu(target as FullScreenImageFragment, argument as Document)
            }
            11 -> {
                val t = target as HomeFragment
                @Suppress("UNCHECKED_CAST")
                val ids = argument as List<String>
                // Ids that are not pending are ignored by the subtraction. The others are dropped
                // from the pending value.
                t.mViewModel.feedDeleteManager.pendingIds.update { it - ids }
            }
            12 -> {
                // preventDoubleClick runs before the activity starts, so a second tap does not
                // open it twice.
                AppUtils.preventDoubleClick(view)
                val t = target as FeedAdapter2
                val holder = argument as PrivateDomeViewHolder
                val mci = holder.mci
                val detailsIntent = ContactNavigator.createDetailsIntentByMci(t.activity, mci)
                t.activity.startActivity(detailsIntent)
            }
            13 -> {
                AppUtils.preventDoubleClick(view)
                // A view without a FeedUiData tag does nothing, and argument is not cast in that
                // case.
                val data = view.tag as? FeedUiData
                data?.let {
                    val actionUrl = it.action_url
                    val actionDeeplink = it.action_deeplink
                    val topicId = it.topic_id
                    val topicDeeplink = it.topic_deeplink
                    val ref = kotlin.jvm.internal.v_2()
                    val holder = argument as ContactFeedViewHolder
                    // The runnable runs on a new thread rather than on the main thread.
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
                t.logFeedAnalytics("click_extra_image", "user clicked on extra data image")
                val data = argument as FeedUiData
                val activity = t.activity
                if (IntouchMediaUtils.isDeepLink(data.action_deeplink)) {
                    IntouchMediaUtils.fireDeepLinkWithFallBack(activity, data.action_deeplink, data.action_url)
                } else {
                    if (data.action_url != null && AppUtils.isValidUrl(data.action_url)) {
                        if (data.action_url!!.startsWith("http", false) && AppUtils.isValidUrl(data.action_url)) {
                            if (data.action_url!!.endsWith(".mp4")) {
                                VideoPlayerLauncher.playRemoteUrl(activity, data.action_url!!, data.action_url!!)
                                // Returning here skips the deeplink fallback below.
                                return
                            }
                        }
                    }
                    IntouchMediaUtils.fireDeepLinkWithFallBack(activity, data.action_deeplink, data.action_url)
                }
            }
            15 -> {
                val b = argument as NotificationInfo.Button
                val t = target as FeedAdapter
                t.logFeedAnalytics("click_extra_button", "user clicked on extra data button")
                val c = t.activity
                // Only ActivityNotFoundException is caught and turned into a toast; other
                // exceptions propagate out of onClick.
                try {
                    IntouchMediaUtils.fireDeepLinkWithFallBack(c, b.deeplink, b.url)
                } catch (e: ActivityNotFoundException) {
                    AppLogger.logError("FeedAdapter : InfoExtraViewHolder : setDataOnView : error " + e.message)
                    val s = c.getString(2131953687)
                    DialogUtils.showToast(c.applicationContext, 1, s)
                }
            }
            16 -> {
                AppUtils.preventDoubleClick(view)
                val t = target as ContactActionParams
                val openByMci = t.openByMci
                val chipAdapter = argument as ChipAdapter
                // openByMci chooses between opening by mci and opening the given contact.
                if (openByMci) {
                    val detailsIntent = ContactNavigator.createDetailsIntentByMci(chipAdapter.context, chipAdapter.mci)
                    chipAdapter.context.startActivity(detailsIntent)
                } else {
                    val intentForContact = ContactNavigator.createIntentForContact(chipAdapter.context, t.contact)
                    chipAdapter.context.startActivity(intentForContact)
                }
            }
            17 -> {
                val t = target as ConversationViewHolder
                // The item is made unclickable before the tag is checked, so this happens even
                // when no Feed is attached.
                t.itemView.isClickable = false
                val data = view.tag as? Feed
                data?.let {
                    val actionUrl = it.actionUrl
                    val actionDeeplink = it.actionDeeplink
                    val topicId = it.topicId
                    val topicDeeplink = it.topicDeeplink
                    val ref = kotlin.jvm.internal.v_2()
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
                val t = target as InfoActivitiesAdapter
                t.logFeedAnalytics("click_extra_image", "user clicked on extra data image")
                val data = argument as Feed
                val activity = t.activity
                // Same rule as kind 14: a deeplink first, then inline playback only for
                // lowercase-"http" URLs ending in ".mp4", then the fallback.
                if (IntouchMediaUtils.isDeepLink(data.actionDeeplink)) {
                    IntouchMediaUtils.fireDeepLinkWithFallBack(activity, data.actionDeeplink, data.actionUrl)
                } else {
                    val actionUrl = data.actionUrl
                    if (actionUrl != null && AppUtils.isValidUrl(actionUrl)) {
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
                val b = argument as NotificationInfo.Button
                val t = target as InfoActivitiesAdapter
                t.logFeedAnalytics("click_extra_button", "user clicked on extra data button")
                val c = t.activity
                try {
                    IntouchMediaUtils.fireDeepLinkWithFallBack(c, b.deeplink, b.url)
                } catch (e: ActivityNotFoundException) {
                    AppLogger.logError("InfoActivitiesAdapter : InfoExtraViewHolder : setDataOnView : error " + e.message)
                    val s = c.getString(2131953687)
                    DialogUtils.showToast(c.applicationContext, 1, s)
                }
            }
            22 -> {
                val t = target as AddEditPinDialog
                // Only the color changes; the rest of the state is kept by copy.
                t.uiState.update { it.copy(color = argument as String) }
            }
            25 -> {
                val cancelButton = target as View
                // The button's tag is 1 while an upload runs and 0 while a download runs.
                val tag = try {
                    cancelButton.visibility = View.GONE
                    val previousTag = cancelButton.tag
                    cancelButton.tag = -1
                    previousTag
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
                val documentView = argument as AudioDocumentView
                try {
                    // Only an Int tag of 1 or 0 cancels anything. A tag of -1 or any other value
                    // only refreshes the view.
                    if (tag is Int && tag == 1) {
                        documentView.document?.iuid?.let { UploadManager.cancelUpload(it) }
                        documentView.document?.setUploadFailed()
                    } else if (tag is Int && tag == 0) {
                        documentView.document?.iuid?.let { DocumentDownloader.cancelDownload(it) }
                        documentView.document?.setDownloadFailed()
                    }
                    // refreshState runs after the document is marked failed, so the view redraws
                    // from that state.
                    documentView.refreshState()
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
                            // With useUploadWorker set, the cancel job runs on the IO dispatcher.
                            // The click returns, and the document is marked failed, without
                            // waiting for it.
                            if (!attachmentView.useUploadWorker) {
                                UploadManager.cancelUpload(iuid)
                            } else {
                                MainScope().launch(Dispatchers.IO) { UploadCancelJob.cancel(iuid) }
                            }
                        }
                        attachmentView.mDocument?.setUploadFailed()
                    } else if (tag is Int && tag == 0) {
                        attachmentView.mDocument?.iuid?.let { DocumentDownloader.cancelDownload(it) }
                        attachmentView.mDocument?.setDownloadFailed()
                    }
                    attachmentView.refreshState()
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
                            if (!documentView.useUploadWorker) {
                                UploadManager.cancelUpload(iuid)
                            } else {
                                MainScope().launch(Dispatchers.IO) { UploadCancelJob.cancel(iuid) }
                            }
                            // In this branch the document is marked upload-failed only when it has
                            // an iuid.
                            documentView.mDocument?.setUploadFailed()
                        }
                    } else if (tag is Int && tag == 0) {
                        documentView.mDocument?.iuid?.let { DocumentDownloader.cancelDownload(it) }
                        documentView.mDocument?.setDownloadFailed()
                    }
                    documentView.refreshState()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            28 -> {
                val mediaView = target as MediaDocumentView
                val cancelButton = argument as View
                // Here target and argument are swapped compared with kinds 25 to 27. A single try
                // covers both the tag swap and the cancel, and a failure is logged through
                // Logger2.
                try {
                    cancelButton.visibility = View.GONE
                    val tag = cancelButton.tag
                    cancelButton.tag = -1
                    if (tag is Int && tag == 1) {
                        val iuid = mediaView.document?.iuid
                        if (iuid != null) {
                            if (!mediaView.useUploadWorker) {
                                UploadManager.cancelUpload(iuid)
                            } else {
                                MainScope().launch(Dispatchers.IO) { UploadCancelJob.cancel(iuid) }
                            }
                        }
                        mediaView.document?.setUploadFailed()
                    } else if (tag is Int && tag == 0) {
                        mediaView.document?.iuid?.let { DocumentDownloader.cancelDownload(it) }
                        mediaView.document?.setDownloadFailed()
                    }
                    mediaView.refreshState()
                } catch (e: Exception) {
                    Logger2.logException(e, "testStopUpload ", e.message)
                }
            }
            else -> {
                // Every kind not listed above, including any value above 28, lands here and
                // expects a View and a LocationMapFragment2.
                LocationMapFragment2.hideHeaderTour(target as View, argument as LocationMapFragment2)
            }
        }
    }
}
