/*
 * Runs one of several unrelated UI, cache and background actions, chosen by an integer code, on
 * whatever thread executes the runnable. Most branches are a single call on the cast target. The
 * larger ones promote a worker to a foreground notification, rebuild a dialog's identity pager,
 * cancel and delete a downloaded document, and flush a feed manager's pending soft deletes to the
 * database and MQTT status in one synchronized batch.
 */
package app.callbacks

import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
import android.os.Build
import androidx.work.ForegroundInfo
import app.background.work.UserInfoWorkerHelper
import app.cache.loader.CommonContactsCacheLoader
import app.chat.observers.ChatRoomState
import app.chat.observers.ChatSubscriber
import app.chat.observers.RxEventBus
import app.debug.listeners.DebugOptionClickListener
import app.dialogs.ConnectionSharingDialog
import app.dialogs.ContactIdDialogFragment
import app.documents.FolderFragment
import app.download.DocumentDownloader
import app.feed.FeedDeleteManager
import app.feed.SoftDeletedFeed
import app.listeners.MessageCodeInputFragment
import app.listeners.PhoneVerificationCodeInputFragment
import app.listeners.PhoneVerificationCodeInputFragment2
import ui.DialogUtils
import com.bravatix.adapters.CardPagerAdapter
import com.bravatix.chat.mqttconnector.MqttClient
import com.bravatix.chat.mqttconnector.PostDataWrapper
import com.eltavik.debug.DebugViewActivity
import com.bravatix.models.Document
import com.bravatix.models.ResponseIContactsListApiV1
import com.bravatix.utils.AppLogger
import com.bravatix.workers.UserInfoWorker

// Runs the action selected by [kind] on [target].
class DispatchRunnable(val target: Any?, val kind: Int) : Runnable {

    /**
     * kind picks the action and target is cast to that action's type; a mismatched target throws
     * ClassCastException. Any other kind does nothing.
     */
    override fun run() {
        when (kind) {
            2 -> {
                val worker = target as UserInfoWorker
                try {
                    // Android Q and later get the data-sync foreground service type. Older
                    // releases use the two-argument ForegroundInfo with the same notification id
                    // and notification.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        worker.setForegroundAsync(
                            ForegroundInfo(
                                99624,
                                UserInfoWorkerHelper.buildLowPriorityNotification(worker.applicationContext).build(),
                                FOREGROUND_SERVICE_TYPE_DATA_SYNC
                            )
                        )
                    } else {
                        worker.setForegroundAsync(
                            ForegroundInfo(
                                99624,
                                UserInfoWorkerHelper.buildLowPriorityNotification(worker.applicationContext).build(),
                            )
                        )
                    }
                } catch (e: Exception) {
                    // Exceptions thrown while building the notification or calling
                    // setForegroundAsync are logged and swallowed, so run returns normally.
                    AppLogger.logError("UserInfoWorkerLogs", "showFgNotification exception: " + e.message)
                }
            }
            5 -> CommonContactsCacheLoader.cacheCommonContactsData((target as ResponseIContactsListApiV1).results)
            6 -> {
                // The target must be a ChatSubscriber whose own target is a
                // DebugOptionClickListener, and the dialog is shown on that listener's activity.
                val listener = (target as ChatSubscriber).target as DebugOptionClickListener
                DialogUtils.showDialog(
                    listener.activity, 1,
                    "Added 30 contacts. Backed them up and deleted them. Please start sync manually now..."
                )
                return
            }
            9 -> {
                val fragment = target as ContactIdDialogFragment
                // The cursor goes to the index equal to the iid length, which is the end of the
                // field when it holds exactly the iid.
                fragment.inputField.setSelection(fragment.contact.iid.length)
            }
            10 -> {
                val dialog = target as ConnectionSharingDialog
                // The pager's current width is read at this moment, so a pager that has not been
                // laid out yet passes zero to the adapter.
                val cardPagerAdapter =
                    CardPagerAdapter(dialog.requireContext(), dialog.identities, dialog.identityPager.width)
                dialog.identityPager.setAdapter(cardPagerAdapter)
                try {
                    // A failure in setCurrentItem is logged and swallowed, so the new adapter
                    // stays attached even if the selected index cannot be shown.
                    dialog.identityPager.setCurrentItem(dialog.selectedIndex)
                } catch (e: Exception) {
                    AppLogger.logException("Exception while setting viewpager displayed child")
                    e.printStackTrace()
                }
            }
            11 -> {
                val document = target as Document?
                try {
                    // A null document or null iuid makes the !! throw NullPointerException, which
                    // this catch swallows. The cancel is then skipped, but the file step below
                    // still runs for a non-null document.
                    DocumentDownloader.cancelDownload(document!!.iuid!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (document != null) {
                    try {
                        // The local file is deleted only when the document exists and has a
                        // downloadedDocFile, and any error from delete is printed and ignored.
                        document.downloadedDocFile?.delete()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            12 -> (target as FolderFragment).viewModel.clearMoveState()
            15 -> (target as MessageCodeInputFragment).tickResendTimer()
            16 -> (target as PhoneVerificationCodeInputFragment).verifyBtn.isEnabled = true
            17 -> (target as PhoneVerificationCodeInputFragment2).updateResendTimer()
            19 -> {
                val manager = target as FeedDeleteManager
                // Holding the manager's monitor makes two runs of this branch on the same manager
                // execute one after another rather than interleaving.
                synchronized(manager) {
                    // An empty pending list makes this branch a no-op that logs nothing.
                    if (manager.pendingDeletes.value.isNotEmpty()) {
                        try {
                            AppLogger.info(
                                manager.logName,
                                "performFeedDelete: Bulk delete. Entries: ${manager.pendingDeletes.value.size}"
                            )
                            // Entries are split into topic feeds and user feeds by isTopicFeed,
                            // and entries with a null id are dropped from both lists.
                            val topicIds = manager.pendingDeletes.value.filter { it.isTopicFeed }.mapNotNull { f ->
                                f.id
                            }
                            for (topicId in topicIds) {
                                val topicData = manager.feedDao.getTopicFeedData(topicId)
                                // Badge example: a contact count of 5 and a topic count of 3 leave
                                // 2, while counts of 2 and 3 give -1, which is clamped to 0.
                                // Topics with no data or a zero contact count are left unchanged.
                                if (topicData != null && topicData.contact_badge_count > 0) {
                                    var newBadge = topicData.contact_badge_count - topicData.topic_badge_count
                                    if (newBadge < 0) newBadge = 0
                                    // The new count is written against the topic's sender, and if
                                    // no sender is found nothing is updated.
                                    val contactId = manager.feedDao.getSenderIuidByTopicId(topicId)
                                    if (contactId != null) manager.feedDao.updateTopicBadgeCount(
                                        newBadge,
                                        contactId
                                    )
                                }
                            }
                            // Topic rows are deleted only after every badge has been recomputed,
                            // and then each removal is reported through the MQTT client as
                            // TopicFeedRemove.
                            manager.feedDao.deleteByTopicIds(topicIds)
                            for (id in topicIds) MqttClient.getInstance()
                                .updateStatus(id, null, PostDataWrapper.SubTopicType.TopicFeedRemove)
                            val userIds = manager.pendingDeletes.value.filterNot { it.isTopicFeed }.mapNotNull { f ->
                                f.id
                            }
                            // Non-topic entries are deleted by sender iuid, using each entry's id
                            // as that iuid.
                            manager.feedDao.deleteBySenderIuids(userIds)
                            // The refresh event is posted after the user feeds are deleted but
                            // before their UserFeedRemove status updates are sent.
                            RxEventBus.post(ChatRoomState("event_feed_refresh"))
                            for (id in userIds) MqttClient.getInstance()
                                .updateStatus(id, null, PostDataWrapper.SubTopicType.UserFeedRemove)
                            // The state is cleared only after every step succeeds. On an exception
                            // the entries stay in pendingDeletes.
                            manager.pendingDeletes.value = emptyList<SoftDeletedFeed>()
                            AppLogger.info(
                                manager.logName,
                                "performFeedDelete: Bulk delete finished. Topic ids: ${topicIds.size}, User ids: ${userIds.size}"
                            )
                        } catch (e: Exception) {
                            // Steps completed before the exception are not rolled back here, so a
                            // later run repeats them for the entries that are still pending.
                            AppLogger.error(manager.logName, "performFeedDelete exception: $e")
                        }
                    }
                }
            }
        }
    }
}
