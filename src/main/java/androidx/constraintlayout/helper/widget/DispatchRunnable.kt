package androidx.constraintlayout.helper.widget

import actions.ContextroDeleteAction
import android.content.Intent
import android.net.Uri
import android.text.SpannedString
import android.util.Log
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.emoji2.emojipicker.EmojiPickerHeaderAdapter
import androidx.emoji2.emojipicker.EmojiPickerPopupDesign
import androidx.emoji2.emojipicker.EmojiView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.room.InvalidationTracker
import androidx.work.ListenableFutureKt
import app.network.ApiClientFactory
import app.attachments.AttachCameraTask
import app.attachments.AttachErrorTask
import app.attachments.AttachmentPickerSheet
import app.cache.loader.CallerIdCache
import app.cache.loader.CardsCacheLoader
import app.libraries.ElementDispatcher
import app.cards2.CallbackAdapter
import app.cards2.LocationCardFragment
import app.cards2.SmsCardFragment
import app.modules.ContactCleanupTask
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.motion.MaterialBackOrchestrator
import com.meltedex.CreateGroupActivity
import com.bravatix.adapters.DocumentFolderListAdapter
import com.bravatix.adapters.homescreenv2.adapters.ActivityLogAdapter
import com.bravatix.addnewoptions.AddNewOptions
import com.bravatix.cardfragments.basecard.BaseCardFragment
import com.bravatix.chat.chatfragment.ChatAdapter
import com.bravatix.chat.helperclasses.ChatCallbackAdapter
import com.bravatix.chat.manager.ReadUnreadManager
import com.bravatix.fragments.homescreenv2.fragments.HomeScreenFragment
import com.bravatix.models.ContactPermissionModel
import com.bravatix.models.Document
import com.bravatix.models.FeedV2
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.restapi2.BravaTixApiClient2
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.sinch.verification.core.verification.interceptor.BasicCodeInterceptor
import com.sinch.verification.flashcall.verification.interceptor.FlashCallInterceptor
import com.eltavik.helperclasses.AccountDataStore
import app.contactdetails.ContactDetailsCallbacks
import app.contactdetails.ContactDetailsInvoker
import app.search.ContactIndex
import counting.ReferenceCounter
import docviewer.DialogClickListener
import app.worker.DispatchThread
import app.vellevan.FunctionDispatcher
import dispatchers.SourceDispatcher
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import app.explore.ExploreFragment
import flowable.MappedObservable
import app.location.CallbackHandler
import io.reactivex.BackpressureStrategy
import java.io.File
import java.util.ArrayList
import java.util.Arrays
import json.JsonHelper
import kotlinx.coroutines.d0_2
import app.sytenia.SyteniaActionListener
import app.intouch.misc.LoadController
import mainthread.MainThreadScheduler
import net.BravaTix.BravaTix
import net.BravaTix.R
import net.BravaTix.services.ContactPostProcessingWorker
import net.eltavik.otheractivities.doc_viewer.DocumentViewerActivity
import schedulers.RxSchedulers
import app.contactlist.FeatureCardsSection
import app.feed.query.CardDao
import app.attachment2.FcmIntentTask
import app.attachment2.MultiRoleHolder
import ui.DialogUtils

/**
 * Runnable that runs one of several deferred tasks on [target], selected by [type].
 */
class DispatchRunnable(
    val target: Any,
    val type: Int,
) : Runnable {

    private fun commitJoinedStrings() {
        val cardDao = this.target as CardDao
        // Holding the queue's lock while iterating keeps the joined snapshot consistent with any
        // other code that synchronizes on the same queue.
        synchronized(cardDao.queue) {
            val editor = cardDao.sharedPreferences.edit()
            val str = cardDao.queueName
            val sb = StringBuilder()
            val it = cardDao.queue.iterator()
            while (it.hasNext()) {
                // Every element is followed by the separator, so the stored value ends with one.
                // The queue [a, b] with "," gives "a,b,", and an empty queue stores an empty
                // string.
                sb.append(it.next()).append(cardDao.separator)
            }
            // commit() writes synchronously on the thread running this task, not in the
            // background.
            editor.putString(str, sb.toString()).commit()
        }
    }

    override fun run() {
        when (this.type) {
            0 ->
                Carousel.a(target as Carousel)
            1 ->
                EmojiPickerHeaderAdapter.f(target as ImageView)
            2 ->
                EmojiPickerPopupDesign.a(target as EmojiView)
            3 ->
                InvalidationTracker.a(target as InvalidationTracker)
            4 ->
                ListenableFutureKt.e(target as d0_2)
            5 -> {
                val counter = target as ReferenceCounter
                // Counts down once; fails on underflow, completes when the count reaches zero
                synchronized(counter.lock) {
                    // Once the counter is finished, further count-downs do nothing. From a count
                    // of 2, the first run leaves 1 and does nothing else, and the second reaches 0
                    // and completes. A third run while still unfinished would reach -1 and fail
                    // instead.
                    if (!counter.finished) {
                        counter.remaining -= 1L
                        val remaining = counter.remaining
                        if (remaining <= 0L) {
                            if (remaining < 0L) {
                                counter.fail(IllegalStateException())
                            } else {
                                counter.complete()
                            }
                        }
                    }
                }
            }
            6 ->
                CarouselLayoutManager.k(target as CarouselLayoutManager)
            7 ->
                (target as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()
            8 ->
                AppUtils.handleFolderContext((target as DocumentFolderListAdapter).context)

            9 -> {
                val dispatchThread = this.target as DispatchThread
                val jsonHelper = dispatchThread.payload as JsonHelper
                val contactUtilsHelper = jsonHelper.adapter as ActivityLogAdapter
                AppUtils.notifyAction(3378, ActivityLogAdapter.contextOf(contactUtilsHelper))
                AppLogger.logMessage("SYNC: requesting, initiator: accept_tag_or_contact")
                // The sync request carries "accept_tag_or_contact" as its initiator, matching the
                // log line above.
                AppUtils.requestSync(ActivityLogAdapter.contextOf(contactUtilsHelper), "accept_tag_or_contact")
            }

            10 -> {
                val baseCardFragment = target as BaseCardFragment
                // A topic is marked read only when the card exists, its IU id passes validation
                // and the data manager knows the topic.
                if (baseCardFragment.getCard() != null && AppUtils.isValidIuId(baseCardFragment.getCard().getIuId()) && BravaTix.dataManager.hasTopic(baseCardFragment.getCard().getIuId())) {
                    val iUId = baseCardFragment.getCard().getIuId()
                    val i = AppUtils.currentTimeMillis()
                    try {
                        ReadUnreadManager.markTopicAsRead(iUId, null)
                        val source = SourceDispatcher(9, iUId, i)
                        // With BackpressureStrategy.ERROR, emissions faster than the consumer
                        // signal an error instead of being buffered.
                        MappedObservable(source, BackpressureStrategy.ERROR).j(RxSchedulers.background).b()
                    } catch (e: Exception) {
                        Logger2.logError(e, "updateLastViewTimeForTopic: Crash! Reason: ", e.message)
                    }
                }
            }
            11 ->
                ChatAdapter.runDeferredTask(target as ChatAdapter)
            12 ->
                HomeScreenFragment.runDeferredTask(target as HomeScreenFragment)
            13 ->
                BasicCodeInterceptor.a(target as BasicCodeInterceptor)

            14 ->
                FlashCallInterceptor.b(target as FlashCallInterceptor)

            15 -> {
                val nextGenContactDetailsView = target as NextGenContactDetailsView

                // The work runs on the background scheduler and its results are delivered on the
                // main thread. The two adapters are the handlers passed to g.
                MappedObservable(ContactDetailsCallbacks(nextGenContactDetailsView), BackpressureStrategy.BUFFER)
                    .j(RxSchedulers.background)
                    .f(MainThreadScheduler.get())
                    .g(
                        ChatCallbackAdapter(8, ContactDetailsInvoker(nextGenContactDetailsView, 3)),
                        ChatCallbackAdapter(9, FunctionDispatcher(28))
                    )
            }

            16 -> {
                val obj = target as ContactCleanupTask
                val instance = obj.handler as CallbackHandler
                CardsCacheLoader((instance.activity as CreateGroupActivity).contact, null, null).run()
                val contact = (instance.activity as CreateGroupActivity).contact
                val cacheType = CallerIdCache("dataCache:source:masterDatabase", "contacts_permission", contact.getMci())
                // The cache type is cleared before reading, and the lookup result is not used
                // further here.
                cacheType.cacheType = null
                val dataFromCache = cacheType.getDataFromCache(ContactPermissionModel::class.java) as ContactPermissionModel?
                if (dataFromCache != null) {
                    dataFromCache.toString()
                }
                val bravaTixApiClient2F: BravaTixApiClient2 = ApiClientFactory.create(BravaTix.appContext, AccountDataStore.getToken(), false, false)
                // Permissions are fetched only when online. Offline, nothing is requested and no
                // callback runs.
                if (DialogUtils.isOnline(BravaTix.appContext)) {
                    val callGetContactPermissions = bravaTixApiClient2F.getContactPermissions(contact.getMci())
                    // The call is stored on the cache object before it is enqueued, so the same
                    // object holds both the call and the response handler.
                    cacheType.call = callGetContactPermissions
                    callGetContactPermissions.enqueue(ElementDispatcher(cacheType, 6))
                }
            }
            17 -> {
                // The feed is updated before the refresh event is posted, so subscribers reacting
                // to the event read the new data.
                BravaTix.dataManager.updateFeed(target as FeedV2)
                val chatRoomState = ChatRoomState("event_feed_refresh")
                RxEventBus.post(chatRoomState)
            }
            18 -> {
                val contactPostProcessingWorker = target as ContactPostProcessingWorker
                // The cancel flag is set before finishWork, so the worker already sees the request
                // while finishing.
                contactPostProcessingWorker.cancelRequested = true
                contactPostProcessingWorker.finishWork()
            }
            19 -> {
                val contact_delete = (this.target as SyteniaActionListener).action as ContextroDeleteAction
                // The steps run in order: soft delete, removal from the search index, bulk delete,
                // then broadcast. The later steps each catch their own exception, so a failed
                // delete still sends the "contact_delete" broadcast.
                contact_delete.gameActivity.contact.softDeleteAndDelete()
                val syteniaGameActivity = contact_delete.gameActivity
                val contactIndexI = ContactIndex.getInstance(syteniaGameActivity.activity.applicationContext)
                val contact = syteniaGameActivity.contact
                if (contact != null) {
                    contactIndexI.removeContact(contact.getIcontact_id())
                }
                try {
                    val multiRoleHolderE = MultiRoleHolder(syteniaGameActivity.activity)
                    val arrayList = ArrayList(Arrays.asList(syteniaGameActivity.contact))
                    multiRoleHolderE.deleteContacts(arrayList, true)
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }
                try {
                    val intent = Intent("contact_delete")
                    LocalBroadcastManager.getInstance(syteniaGameActivity.activity).sendBroadcast(intent)
                } catch (e3: Exception) {
                    e3.printStackTrace()
                }
            }
            20 ->
                (target as LoadController).setLoading(false)
            21 ->
                (target as FeatureCardsSection).refresh()
            22 -> {
                val documentViewerActivity = target as DocumentViewerActivity
                // The session-expired dialog is skipped once the activity is closed.
                if (!documentViewerActivity.isClosed) {
                    AppUtils.showDialog(documentViewerActivity, null, SpannedString(documentViewerActivity.getString(R.string.docview_session_expired_message)), documentViewerActivity.getString(R.string.ok), DialogClickListener(documentViewerActivity, 2), documentViewerActivity.getString(R.string.contacts_dialog_cancel), DialogClickListener(documentViewerActivity, 3), false, null, true)
                }
            }
            // Rotates the close button back by 45 degrees over 220 ms at constant speed.
            23 ->
                (target as AddNewOptions).btnAddClose.animate()?.rotationBy(-45f)?.setDuration(220L)?.setInterpolator(LinearInterpolator())?.start()
            24 ->
                commitJoinedStrings()
            25 -> {
                val fcmIntentTask = this.target as FcmIntentTask
                val intent2 = fcmIntentTask.intent
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + intent2.action + " finishing.")
                // trySetResult does not throw if the task was already completed, so a late timeout
                // here is harmless.
                fcmIntentTask.taskCompletionSource.trySetResult(null)
            }

            26 -> {
                val exploreFragment = target as ExploreFragment

                try {
                    exploreFragment.loadCategories()
                } catch (e4: Exception) {
                    e4.printStackTrace()
                }
            }

            27 -> {
                val attachmentPickerSheet =
                    this.target as AttachmentPickerSheet
                // file2 stays null when resizing throws, which selects the fallback to the
                // original photo below.
                var file2: File? = null
                try {
                    val file =
                        File(attachmentPickerSheet.cameraPhotoPath!!)
                    AppLogger.logInfo(
                        "CameraAttachmentLogs",
                        "File size before resizing: " + Integer.parseInt(file.length().toString())
                    )
                    try {
                        file2 = AppUtils2.resizeImage(
                            attachmentPickerSheet.context,
                            file,
                            1920
                        )
                    } catch (e5: Exception) {
                        AppLogger.logError(
                            "CameraAttachmentLogs",
                            "Exception while resizing image: $e5"
                        )
                    }
                    if (file2 != null) {
                        attachmentPickerSheet.cameraPhotoPath = file2.absolutePath
                        // The original photo is deleted only after a resized copy exists. When
                        // resizing fails or returns null, the original path is kept and uploaded
                        // unchanged.
                        file.delete()
                        AppLogger.logInfo(
                            "CameraAttachmentLogs",
                            "File size after resizing: " + Integer.parseInt(
                                file2.length().toString()
                            )
                        )
                    } else {
                        AppLogger.logInfo(
                            "CameraAttachmentLogs",
                            "Resized image not found, using original photo"
                        )
                        attachmentPickerSheet.cameraPhotoPath = file.absolutePath
                    }
                    val document = Document()
                    document.setLocalUriToBeUploaded(
                        Uri.fromFile(
                            File(attachmentPickerSheet.cameraPhotoPath!!)
                        ).toString()
                    )
                    // The attach result is handed to the main handler rather than applied on the
                    // thread running this task.
                    attachmentPickerSheet.mainHandler.post(
                        AttachCameraTask(
                            attachmentPickerSheet,
                            document,
                            0
                        )
                    )
                } catch (e6: Exception) {
                    // Any failure here is reported through the error task instead of propagating.
                    // This includes a null cameraPhotoPath, where !! throws.
                    attachmentPickerSheet.mainHandler.post(AttachErrorTask(e6, attachmentPickerSheet, 1))
                }
            }

            28 ->
                LocationCardFragment.runDeferredTask((target as CallbackAdapter).fragment as LocationCardFragment)

            else -> {
                // Every type outside 0 to 28 lands in this branch, so target must then be a
                // SmsCardFragment.
                val smsCardFragment = target as SmsCardFragment
                smsCardFragment.loadData()
                // The scroll targets the last item after loading. Any exception from the scroll is
                // caught and printed rather than propagated.
                try {
                    smsCardFragment.recyclerView.recyclerView.scrollToPosition(
                        smsCardFragment.adapter.itemCount - 1
                    )
                } catch (e7: Exception) {
                    e7.printStackTrace()
                }
            }
        }
    }
}
