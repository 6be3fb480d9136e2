/*
 * Runs one deferred action, chosen by the integer type, after casting target to the class that
 * branch needs. The actions are showing a disk-space dialog, cancelling a notification and
 * requesting a sync, marking a card's topic read, saving a feed and posting a refresh event,
 * deleting a contact and broadcasting it, rotating a button, resizing a camera photo before
 * attaching it, or reloading an SMS card and scrolling to its end. The caller must pair type and
 * target correctly, because every cast throws ClassCastException on a mismatch.
 */
package androidx.constraintlayout.helper.widget

import android.content.Intent
import android.net.Uri
import android.view.animation.LinearInterpolator
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.attachments.AttachCameraTask
import app.attachments.AttachErrorTask
import app.attachments.AttachmentPickerSheet
import app.cards2.SmsCardFragment
import com.bravatix.adapters.DocumentFolderListAdapter
import com.bravatix.adapters.homescreenv2.adapters.ActivityLogAdapter
import com.bravatix.addnewoptions.AddNewOptions
import com.bravatix.cardfragments.basecard.BaseCardFragment
import com.bravatix.chat.manager.ReadUnreadManager
import com.bravatix.models.Document
import com.bravatix.models.FeedV2
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import app.search.ContactIndex
import app.worker.DispatchThread
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import java.io.File
import java.util.ArrayList
import java.util.Arrays
import app.sytenia.SyteniaActionListener
import net.BravaTix.R
import com.bravatix.models.ActivityLogsUpdater
import ui.DialogUtils
import app.callbacks.AccountCreditCallback
import app.core.ReadStatusHelper
import app.feed.query.DatabaseProvider
import logging.Logger2

/**
 * Runnable that runs one of several deferred tasks on [target], selected by [type].
 */
class DispatchRunnable(
    val target: Any,
    val type: Int,
) : Runnable {

    /**
     * Each call runs exactly one branch, and any type without its own branch falls through to the
     * SmsCardFragment case.
     */
    override fun run() {
        when (this.type) {
            8 -> {
                // The non-null assertion throws NullPointerException if the adapter has no context
                // when this runs.
                val context = (target as DocumentFolderListAdapter).context!!
                DialogUtils.showMessageDialog(context, null, context.getString(R.string.insufficient_disk_space), true)
            }

            9 -> {
                val dispatchThread = this.target as DispatchThread
                val callback = dispatchThread.payload as AccountCreditCallback
                // The adapter is reached through the payload's second property and only supplies
                // the context used by both calls below.
                val activityLogAdapter = callback.second as ActivityLogAdapter
                AppUtils.cancelNotification(3378, ActivityLogAdapter.getContextOf(activityLogAdapter))
                AppLogger.logMessage("SYNC: requesting, initiator: accept_tag_or_contact")
                AppUtils.requestSync(ActivityLogAdapter.getContextOf(activityLogAdapter), "accept_tag_or_contact")
            }

            10 -> {
                val baseCardFragment = target as BaseCardFragment
                // The checks run left to right and short-circuit, so the feed table is queried
                // only for a non-null card with a non-empty id, and nothing is marked read when no
                // feed row exists for that topic.
                if (baseCardFragment.card != null && !AppUtils.isEmpty(baseCardFragment.card!!.getIuId()) && DatabaseProvider.getAppDatabase().feedDao.getFeedByTopicId(baseCardFragment.card!!.getIuId()) != null) {
                    val iUId = baseCardFragment.card!!.getIuId()
                    val readTime = AppUtils.currentTimeMillis()
                    // A failure in either call is logged and swallowed; if markTopicAsRead throws,
                    // the last read time is not inserted.
                    try {
                        ReadUnreadManager.markTopicAsRead(iUId, null)
                        ReadStatusHelper.insertChatLastReadTime(iUId, readTime)
                    } catch (e: Exception) {
                        Logger2.logError(e, "updateLastViewTimeForTopic: Crash! Reason: ", e.message)
                    }
                }
            }
            17 -> {
                // The feed is written before the event is posted, so subscribers that reload on
                // the refresh event see the updated row.
                DatabaseProvider.getAppDatabase().feedDao.updateFeed(target as FeedV2)
                val chatRoomState = ChatRoomState("event_feed_refresh")
                RxEventBus.post(chatRoomState)
            }
            19 -> {
                val syteniaGameActivity = (this.target as SyteniaActionListener).activity
                // The contact is removed first, then from the search index, then from the activity
                // logs, and a broadcast comes last.
                syteniaGameActivity.contact.softDeleteAndDelete()
                val contactIndex = ContactIndex.getInstance(syteniaGameActivity.hostActivity.applicationContext)
                val contact = syteniaGameActivity.contact
                if (contact != null) {
                    contactIndex.deleteContact(contact.getIcontact_id())
                }
                // The log update and the broadcast each have their own try, so a failure in one
                // does not stop the other.
                try {
                    val activityLogsUpdater = ActivityLogsUpdater(syteniaGameActivity.hostActivity)
                    // The single contact is wrapped in a mutable list because updateActivityLogs
                    // takes a list.
                    val contacts = ArrayList(Arrays.asList(syteniaGameActivity.contact))
                    activityLogsUpdater.updateActivityLogs(contacts, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    val intent = Intent("contact_delete")
                    LocalBroadcastManager.getInstance(syteniaGameActivity.hostActivity).sendBroadcast(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Rotates by -45 degrees relative to the current angle over 220 ms at constant speed;
            // the safe calls skip the animation if animate() returns null.
            23 ->
                (target as AddNewOptions).btnAddClose.animate()?.rotationBy(-45f)?.setDuration(220L)?.setInterpolator(LinearInterpolator())?.start()
            27 -> {
                val attachmentPickerSheet =
                    this.target as AttachmentPickerSheet
                // resizedFile stays null when resizing throws, which selects the fallback to the
                // original photo below.
                var resizedFile: File? = null
                // Any exception in this block, including a null cameraPhotoPath, posts an
                // AttachErrorTask instead of attaching.
                try {
                    val file =
                        File(attachmentPickerSheet.cameraPhotoPath!!)
                    // parseInt on the length string throws NumberFormatException for files over
                    // Int.MAX_VALUE bytes, which the outer catch reports as an error.
                    AppLogger.logInfo(
                        "CameraAttachmentLogs",
                        "File size before resizing: " + Integer.parseInt(file.length().toString())
                    )
                    // The inner try turns a resize failure into a fallback to the original photo
                    // rather than an attach error.
                    try {
                        resizedFile = AppUtils2.resizeImage(
                            attachmentPickerSheet.requireContext(),
                            file,
                            1920
                        )
                    } catch (e: Exception) {
                        AppLogger.logError(
                            "CameraAttachmentLogs",
                            "Exception while resizing image: $e"
                        )
                    }
                    if (resizedFile != null) {
                        // The path is switched and the original deleted only once a resized file
                        // exists, so the photo is never left without a file.
                        attachmentPickerSheet.cameraPhotoPath = resizedFile.absolutePath
                        file.delete()
                        AppLogger.logInfo(
                            "CameraAttachmentLogs",
                            "File size after resizing: " + Integer.parseInt(
                                resizedFile.length().toString()
                            )
                        )
                    } else {
                        AppLogger.logInfo(
                            "CameraAttachmentLogs",
                            "Resized image not found, using original photo"
                        )
                        attachmentPickerSheet.cameraPhotoPath = file.absolutePath
                    }
                    // The document takes whichever path was chosen above, converted to a file URI
                    // string.
                    val document = Document()
                    document.setLocalUriToBeUploaded(
                        Uri.fromFile(
                            File(attachmentPickerSheet.cameraPhotoPath!!)
                        ).toString()
                    )
                    // Results are posted through mainHandler rather than applied here:
                    // AttachCameraTask on success, AttachErrorTask on failure.
                    attachmentPickerSheet.mainHandler.post(
                        AttachCameraTask(
                            attachmentPickerSheet,
                            document,
                            0
                        )
                    )
                } catch (e: Exception) {
                    attachmentPickerSheet.mainHandler.post(AttachErrorTask(e, attachmentPickerSheet, 1))
                }
            }

            else -> {
                // Every type not listed above lands in this branch, so target must then be a
                // SmsCardFragment.
                val smsCardFragment = target as SmsCardFragment
                // Data is reloaded before scrolling, so the scroll targets the refreshed last
                // index, itemCount - 1, which is -1 for an empty adapter.
                smsCardFragment.loadData()
                // Exceptions from the scroll are printed and ignored, so the reload from loadData
                // still takes effect.
                try {
                    smsCardFragment.recyclerView.recyclerView.scrollToPosition(
                        smsCardFragment.adapter.itemCount - 1
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
