package app.chat.observers

import android.app.job.JobParameters
import android.database.MatrixCursor
import android.graphics.SurfaceTexture
import android.media.AudioTrack
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.StrictMode
import android.text.Editable
import android.util.Log
import android.view.Surface
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool
import androidx.camera.core.impl.utils.Threads
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.bravatix.adapters.CardPagerAdapter
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.models.IChatMessage
import com.bravatix.chat.models.IChatMessagesResponse
import com.bravatix.debug.DebugViewActivity
import com.bravatix.models.ApiError
import com.bravatix.models.Document
import com.bravatix.models.Identity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.DocumentUtils
import com.bravatix.utils.GsonProvider
import com.eltavik.helperclasses.AccountDataStore
import com.eltavik.mainapp.CirclePageIndicator
import analytics.ItemRef
import app.activitylog.ActivityLogFragment
import app.callbacks.ActivityCallback2
import app.core.ImageLoadRequest
import app.dialogs.CardDetailFragment
import app.dialogs.CardDetailPageListener
import app.dialogs.CardPreviewFragment
import app.dialogs.CardPreviewPageListener
import app.dialogs.ContactIdDialogFragment
import app.dialogs.SwitchingTextWatcher
import app.flashcall.FlashCallProduct
import app.fullscreen.FullScreenImageFragment
import app.fullscreen.GifLoadListener
import app.fullscreen.HdImageLoadListener
import app.fullscreen.ImageLoadListener
import app.gif.GifLoadRequest
import app.input.InputFocusController
import app.libraries.ResultFuture
import app.dialogs.ConfirmationListener
import appimages.AppRequests
import audio.AudioOutput
import collectionutils.ListLookups
import components.DeferredProvider
import components.LazyProviderSet
import coroutinesupport.ResumeTarget
import drm.ReservedDrmSession
import eventsender.PriorityEventSender
import imagecache.ImageKey
import imageloading.ImageLoaderEntry
import imageloading.RequestManagerBase
import imageloading.ViewClearTarget
import inject.ValueProvider
import lazyvalues.LazyValue
import logcallbacks.ActivityLogCallbacks
import logtags.LogTags
import mediautil.CompletionSignal
import mediautil.ContactRecentContinuation
import mediautil.Preconditions
import app.login.AudioPlayerController
import player.ChildFolderFragment
import player.CursorLoadResult
import player.PlaybackFailure
import app.login.PlaybackState
import player.PlayerEventCall
import app.login.PlaylistSnapshot
import app.login.TimelineWindow
import player.TrackFormat
import player.VideoDimensionsEvent
import surface.TextureSurfaceSource
import textcodec.Encodings
import transport.SendPriority
import transportruntime.DefaultTransport
import transportruntime.TransportEngine
import app.callbacks.CallbackDispatcher
import video.VideoDimensions
import java.util.Arrays
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

// Runs one of several small tasks, chosen by kind, on its two arguments.
class TaskRunnable(val kind:Int, val payload:Any?, val extra:Any?) : Runnable {

    constructor(extra: Any?, payload: String?, kind: Int) : this(kind, payload, extra)

    /**
     * Allowed once. delegate must still be EMPTY, and a second call throws.
     */
    private fun provideDeferred() {
        val deferred = payload as DeferredProvider
        val provider = extra as ValueProvider
        if (deferred.delegate !== DeferredProvider.EMPTY) {
            throw IllegalStateException("provide() can be called only once.")
        }
        // Taking and clearing the handler and setting the delegate happen under one lock on
        // deferred, so other code locking it sees either the old pair or the new one.
        val handler = synchronized(deferred) {
            val current = deferred.handler
            deferred.handler = null
            deferred.delegate = provider
            current
        }
        // The handler runs outside the lock. If none was stored this throws NullPointerException
        // after the delegate is already set.
        handler!!.handle(provider)
    }

    private fun addToLazySet() {
        val lazySet = payload as LazyProviderSet
        val provider = extra as ValueProvider
        synchronized(lazySet) {
            val values = lazySet.values
            if (values == null) {
                // Not resolved yet: keep the provider until the set is built.
                lazySet.pendingProviders.add(provider)
            } else {
                // get() is called while the set's lock is held.
                values.add(provider.get())
            }
        }
    }

    /**
     * The finally block opens the signal and drops the pending count even if flush or release
     * throws.
     */
    private fun releaseAudioTrack() {
        val audioTrack = payload as AudioTrack
        val releasedSignal = extra as CompletionSignal
        try {
            audioTrack.flush()
            audioTrack.release()
        } finally {
            releasedSignal.open()
            synchronized(AudioOutput.releaseLock) {
                // The last pending release shuts the shared executor down.
                if (--AudioOutput.pendingReleaseCount == 0) {
                    // If the executor was already cleared, !! throws here.
                    AudioOutput.releaseExecutor!!.shutdown()
                    AudioOutput.releaseExecutor = null
                }
            }
        }
    }

    /**
     * Picks the task by kind. Each branch casts payload and extra to its own types, so a
     * mismatched pair throws ClassCastException.
     */
    override fun run() {
        when(kind) {

            0-> {
                // payload is the topic the message arrived on, and extra holds the raw message
                // bytes.
                val msgArrivedOnTopic = this.payload as String
                val payload = MqttEventPayload(msgArrivedOnTopic)
                val data = this.extra as ByteArray
                val string = String(data, Encodings.DEFAULT)
                val msgPayload = GsonProvider.getGson().f(
                    IChatMessagesResponse::class.java,
                    string
                ) as IChatMessagesResponse
                val messages = msgPayload.mIChatMessages
                val iChatMessage = if (messages != null) {
                    ListLookups.elementOrNull(messages) as IChatMessage?
                } else {
                    null
                }
                // When the response has no messages, or no element is found, nothing is written or
                // posted.
                if (iChatMessage != null) {
                    // The flags are set before the write, so the stored copy is already marked
                    // synced and uploaded.
                    iChatMessage.syncedWithServer = true
                    iChatMessage.setIChatMessageLocalStatus(IChatMessage.STATUS_UPLOADED)
                    val sourceIuid = iChatMessage.sourceIuid
                    if (sourceIuid != null) {
                        // Without a source iuid the topic stays as iuid.
                        payload.iuid = sourceIuid
                    }
                    val isSentBySelf = iChatMessage.isSentBySelf()
                    payload.valueMap["isSentBySelf"] = isSentBySelf
                    // The write result picks the event name: true posts the new-message event,
                    // false posts the update event.
                    val messageInserted = IChatMessageManager.writeIChatMessage_SourceServer(iChatMessage)
                    if (messageInserted) {
                        payload.valueMap["event"] = "onNewIChatMessageReceivedFromMqttSocket"
                        RxEventBus.post(payload)
                    } else {
                        payload.valueMap["event"] = "onIChatMessageUpdatedFromMqtt"
                        RxEventBus.post(payload)
                    }
                }
            }
            1-> {
                val token = (payload as ContactRecentContinuation).currentValue()
                (extra as FlashCallProduct).accept(
                    token
                )
            }
            2-> {
                val jobService = payload as JobInfoSchedulerService
                val jobParameters = extra as JobParameters
                // false tells the job scheduler not to reschedule the job.
                jobService.jobFinished(jobParameters, false)
            }
            3-> {
                val callbacks = payload as CallbackDispatcher
                val player = callbacks.owner.player
                val dimensions = extra as VideoDimensions
                // Stored before notifying, so listeners reading the player see the new dimensions.
                player.videoDimensions = dimensions
                player.listeners.send(25, VideoDimensionsEvent(dimensions))
            }
            4-> {
                // Unlike kinds 3 and 5, the dispatcher comes in extra and the string in payload.
                val callbacks = extra as CallbackDispatcher
                val analytics = callbacks.owner.player.analytics
                val eventTime = analytics.currentEventTime()
                analytics.dispatch(eventTime, 1019, ItemRef(eventTime, payload as String, 2))
            }
            5-> {
                val callbacks_2 = payload as CallbackDispatcher
                val analytics = callbacks_2.owner.player.analytics
                val eventTime = analytics.currentEventTime()
                analytics.dispatch(eventTime, 1030, ItemRef(eventTime, extra as Exception, 18))
            }
            // The new surface is installed and handed to every listener before the old texture and
            // surface are released. A listener therefore never gets a surface that is about to be
            // released.
            6-> {
                val textureView = payload as TextureSurfaceSource
                val surfaceTexture = extra as SurfaceTexture
                val playerSurface = textureView.surfaceTexture
                val surface = textureView.surface
                val newSurface = Surface(surfaceTexture)
                textureView.surfaceTexture = surfaceTexture
                textureView.surface = newSurface
                // Iteration runs over a snapshot, so listeners added or removed meanwhile do not
                // disturb the loop.
                for (fragment in textureView.listeners as CopyOnWriteArrayList<ChildFolderFragment>) {
                    fragment.player.setSurface(newSurface)
                }
                if (playerSurface != null) {
                    playerSurface.release()
                }
                surface?.release()
            }
            7-> {
                DebugViewActivity.postRefresh(payload as DebugViewActivity, extra as Handler)
            }
            8-> {
                val v = payload as String?
                val activity = extra as DebugViewActivity
                // A null value shows nothing.
                if (v != null) {
                    activity.showValue(2131363264, v)
                }
            }
            // Results are acknowledged in batches. Only when pendingAcks reaches zero is the
            // accumulated info applied. For example, with 3 pending, a result with operationAcks 2
            // leaves 1 and applies nothing, and a later result with 1 reaches 0 and applies.
            // Discontinuity and play-when-ready reasons carry over between results until then.
            9-> {
                val audioPlayer = payload as AudioPlayerController
                val result = extra as PlaybackState
                audioPlayer.pendingAcks -= result.operationAcks
                val remainingAcks = audioPlayer.pendingAcks
                if (result.hasDiscontinuity) {
                    audioPlayer.pendingDiscontinuityReason = result.discontinuityReason
                    audioPlayer.hasPendingDiscontinuity = true
                }
                if (result.hasPlayWhenReadyChange) {
                    audioPlayer.pendingPlayWhenReadyReason = result.playWhenReadyReason
                }
                if (remainingAcks == 0) {
                    val timeline = result.info.timeline
                    // Going from a non-empty to an empty timeline drops the masked window and
                    // position.
                    if (!audioPlayer.currentInfo.timeline.isEmpty() && timeline.isEmpty()) {
                        audioPlayer.maskingWindowIndex = -1
                        audioPlayer.maskingPositionMs = 0L
                    }
                    if (!timeline.isEmpty()) {
                        val timelineChildPeriods = Arrays.asList(
                            *(timeline as PlaylistSnapshot).childTimelines
                        )
                        // There must be exactly one child timeline per source holder, in the same
                        // order. A size mismatch fails the check before any holder is changed.
                        Preconditions.checkArgument(timelineChildPeriods.size == audioPlayer.sourceHolders.size)
                        for (i in timelineChildPeriods.indices) {
                            audioPlayer.sourceHolders[i].timeline = timelineChildPeriods[i]
                        }
                    }
                    var positionDiscontinuity = true
                    val discontinuityPositionUs: Long
                    if (audioPlayer.hasPendingDiscontinuity) {
                        // Same period at the same position means nothing moved, so no
                        // discontinuity is reported.
                        if (result.info.periodId == audioPlayer.currentInfo.periodId &&
                            result.info.startPositionUs == audioPlayer.currentInfo.positionUs
                        ) {
                            positionDiscontinuity = false
                        }
                        if (positionDiscontinuity) {
                            // Ad groups and empty timelines use the start position as is.
                            // Otherwise the period offset is added, e.g. start 1_000_000 us +
                            // offset 500_000 us = 1_500_000 us.
                            if (!timeline.isEmpty() && !result.info.periodId.isAdGroup()) {
                                val mediaPeriodId = result.info
                                val period = audioPlayer.scratchPeriod
                                timeline.fillPeriod(
                                    mediaPeriodId.periodId.uid,
                                    period
                                )
                                discontinuityPositionUs = mediaPeriodId.startPositionUs + period.offsetUs
                            } else {
                                discontinuityPositionUs = result.info.startPositionUs
                            }
                        } else {
                            // Marks the position as unset.
                            discontinuityPositionUs = -9223372036854775807L
                        }
                    } else {
                        // With no pending discontinuity, none is reported and the position is left
                        // unset.
                        positionDiscontinuity = false
                        discontinuityPositionUs = -9223372036854775807L
                    }
                    // Cleared after use so the next batch starts without a stale discontinuity.
                    audioPlayer.hasPendingDiscontinuity = false
                    audioPlayer.updateInfo(
                        result.info,
                        1,
                        audioPlayer.pendingPlayWhenReadyReason,
                        positionDiscontinuity,
                        audioPlayer.pendingDiscontinuityReason,
                        discontinuityPositionUs,
                        -1,
                        false
                    )
                }
            }
            10-> {
                val message = extra as TimelineWindow
                try {
                    // Synchronizes with the message's state before delivering it.
                    synchronized(message) {}
                    try {
                        message.target.handle(
                            message.messageType,
                            message.messagePayload
                        )
                    } finally {
                        // Marked processed even when handle throws.
                        message.markProcessed(true)
                    }
                } catch (exception: PlaybackFailure) {
                    Preconditions.logError(
                        "ExoPlayerImplInternal",
                        "Unexpected error delivering message on external thread.",
                        exception
                    )
                    // After logging, the failure is rethrown unchecked. Other exceptions pass
                    // through unlogged.
                    throw RuntimeException(exception)
                }
            }
            11->{
                provideDeferred()
            }
            12->{
                addToLazySet()
            }
            13->{
                val consumer = payload as app.util.fn.Consumer
                val runnable = this.extra as Runnable
                // Priority and StrictMode policy are set on the current thread and stay set after
                // the runnable returns. A null policy keeps the current one.
                Process.setThreadPriority(consumer.threadPriority)
                val policy = consumer.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                runnable.run()
            }
            14->{
                val callable = payload as Callable<out Any>
                val container = this.extra as ActivityCallback2
                try {
                    // An Exception from call() completes the future exceptionally. Errors are not
                    // caught.
                    val value = callable.call()
                    (container.future as ResultFuture).set(value)
                } catch (t: Exception) {
                    (container.future as ResultFuture).exception = t
                }
            }
            15->{
                val id = payload as SwitchingTextWatcher
                val text = extra as Editable
                val fragment = id.owner as ContactIdDialogFragment
                try {
                    var mci = fragment.entity.getMci()
                    // An Identity without its own mci is checked against the account's own mci.
                    if (AppUtils.isEmptyText(mci) && fragment.entity is Identity) {
                        mci = AccountDataStore.selfMci
                    }
                    val listener = ConfirmationListener(id, 9)
                    fragment.idChecker.check(mci, text.toString(), listener)
                } catch (e: IllegalArgumentException) {
                    // The error is shown only while the fragment is still attached.
                    if (fragment.isAdded) {
                        ContactIdDialogFragment.showIdError(fragment)
                        e.printStackTrace()
                    }
                }
            }
            16->{
                val fragment = payload as CardPreviewFragment
                val adapter = CardPagerAdapter(fragment.requireContext(), fragment.cards, fragment.pager.width)
                fragment.pager.adapter = adapter
                fragment.pageIndicator = (extra as View).findViewById<CirclePageIndicator>(2131364132)
                val cards = fragment.cards
                if (cards != null) {
                    // The indicator is shown only for more than one card. Null cards leave its
                    // visibility unchanged.
                    if (cards.size > 1) {
                        fragment.pageIndicator.visibility = View.VISIBLE
                    } else {
                        fragment.pageIndicator.visibility = View.GONE
                    }
                }
                fragment.pager.addOnPageChangeListener(CardPreviewPageListener(fragment))
                fragment.pageIndicator.setViewPager(fragment.pager)
            }
            17->{
                val fragment = payload as CardDetailFragment
                val adapter = CardPagerAdapter(fragment.requireContext(), fragment.cards, fragment.pager.width)
                fragment.pager.adapter = adapter
                // Set after the adapter so the index refers to the new adapter's pages.
                fragment.pager.currentItem = fragment.selectedIndex
                fragment.pageIndicator = (extra as View).findViewById<CirclePageIndicator>(2131364132)
                val cards = fragment.cards
                if (cards != null) {
                    if (cards.size > 1) {
                        fragment.pageIndicator.visibility = View.VISIBLE
                    } else {
                        fragment.pageIndicator.visibility = View.GONE
                    }
                }
                fragment.pager.addOnPageChangeListener(CardDetailPageListener(fragment))
                fragment.pageIndicator.setViewPager(fragment.pager)
            }
            18->{
                val callbacks = extra as CallbackDispatcher
                val analytics = callbacks.owner.player.analytics
                val eventTime = analytics.currentEventTime()
                analytics.dispatch(eventTime, 1012, PlayerEventCall(eventTime, payload as String, 19))
            }
            19->{
                releaseAudioTrack()
            }
            20->{
                (payload as kotlinx.coroutines.k_2).k(extra as ResumeTarget)
            }
            21->{
                val reservation = payload as ReservedDrmSession
                val manager = reservation.manager
                // Acquires only while the manager is still prepared and the reservation was not
                // released. Otherwise the reservation is left untouched.
                if (manager.prepareCount != 0 && !reservation.isReleased) {
                    val looper: Looper = manager.playbackLooper!!
                    reservation.session = manager.acquire(looper, reservation.eventDispatcher, extra as TrackFormat, false)
                    manager.reservations.add(reservation)
                }
            }
            22->{
                // Any exception in the three stages below is logged and ends the task without
                // loading.
                val document = payload as Document
                val thumbnailUrl: String?
                val hdUrl: String?
                val localUri: String?
                try {
                    thumbnailUrl = document.getThumbnail()?.getUrl()
                    hdUrl = document.getHd()?.getUrl()
                    localUri = document.localUriWithFallback
                } catch (e: Exception) {
                    AppLogger.error("Error while loading full screen image with remote url, error: " + e.message)
                    return
                }
                val fragment = extra as FullScreenImageFragment
                val loadListener: ImageLoadListener
                val statusListener: HdImageLoadListener
                val thumbnailKey: ImageKey?
                val hdKey: ImageKey?
                val gifListener: GifLoadListener
                val gif: Boolean
                try {
                    // Without an hd url or a local uri there is nothing to load.
                    if (hdUrl == null && localUri == null) {
                        AppLogger.logError("error while loading image from document model: both local and hd url not found")
                        fragment.showError()
                        return
                    }
                    loadListener = ImageLoadListener(fragment, document)
                    statusListener = HdImageLoadListener(fragment, 0)
                    thumbnailKey = DocumentUtils.imageKeyFor(document, false)
                    hdKey = DocumentUtils.imageKeyFor(document, true)
                    gifListener = GifLoadListener(fragment, hdUrl, localUri, hdKey, loadListener)
                    val requests: RequestManagerBase = ImageLoaderEntry.forContext(fragment.requireContext()) as AppRequests
                    // Any earlier request on this view is cleared and the old drawable removed
                    // before the new load.
                    requests.clear(ViewClearTarget(fragment.image))
                    fragment.image.setImageDrawable(null)
                    gif = document.isGif()
                } catch (e: Exception) {
                    AppLogger.error("Error while loading full screen image with remote url, error: " + e.message)
                    return
                }
                val callback = fragment.loadCallback
                try {
                    // GIFs use their own request type and skip the status listener.
                    if (gif) {
                        val request = GifLoadRequest(fragment.image, hdUrl, localUri)
                        request.requestTag = fragment.requestTag
                        request.hdKey = hdKey
                        request.callback = callback
                        // Thumbnail url and key are set only when present.
                        if (thumbnailUrl != null) {
                            request.thumbnailUrl = thumbnailUrl
                        }
                        if (thumbnailKey != null) {
                            request.thumbnailKey = thumbnailKey
                        }
                        request.loadListener = gifListener
                        request.load()
                        return
                    }
                    val request = ImageLoadRequest(fragment.image, hdUrl, localUri)
                    request.requestTag = fragment.requestTag
                    request.hdKey = hdKey
                    // Videos are loaded without the callback.
                    request.callback = if (!document.isVideo()) callback else null
                    if (thumbnailUrl != null) {
                        request.thumbnailUrl = thumbnailUrl
                    }
                    if (thumbnailKey != null) {
                        request.thumbnailKey = thumbnailKey
                    }
                    request.statusListener = statusListener
                    request.loadListener = loadListener
                    request.load()
                } catch (e: Exception) {
                    AppLogger.error("Error while loading full screen image with remote url, error: " + e.message)
                }
            }
            23->{
                val url = payload as String
                FullScreenImageFragment.handleImageUrl(extra as FullScreenImageFragment, url)
            }
            24->{
                val result = extra as CursorLoadResult
                val cursor = (result.cursorHolder as LazyValue).value as MatrixCursor
                val fromCache = result.fromCache
                val fragment = (payload as ActivityLogCallbacks).fragment as ActivityLogFragment
                try {
                    // Set before the cursor is applied. Exceptions here are only printed.
                    fragment.fromCache = fromCache
                    ActivityLogFragment.applyCursor(fragment, cursor)
                    fragment.showActivityLogs()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            25->{
                val error = extra as Throwable
                AppUtils.handleApiError(ApiError(error))
            }
            26->{
                val sender = payload as PriorityEventSender
                try {
                    val transport = sender.transport
                    val priority = SendPriority.HIGHEST
                    // Only a DefaultTransport can be pushed at the highest priority. Any other
                    // transport is logged at WARN when that level is enabled.
                    if (transport is DefaultTransport) {
                        val target = transport.context.withPriority(priority)
                        TransportEngine.getInstance().uploader.upload(target, 1)
                    } else {
                        val tag = LogTags.tagFor("ForcedSender")
                        if (Log.isLoggable(tag, Log.WARN)) {
                            Log.w(tag, String.format("Expected instance of `TransportImpl`, got `%s`.", transport))
                        }
                    }
                } catch (e: Exception) {
                    // Sending is best effort; the latch is released in any case.
                }
                (extra as CountDownLatch).countDown()
            }
            27->{
                val controller = payload as InputFocusController
                (controller.inputMethodManager.value as InputMethodManager).showSoftInput(extra as EditText, 1)
            }
            28->{
                TrustedWebActivityServiceConnectionPool.a(payload as TrustedWebActivityServiceConnectionPool, extra as Uri)
            }
            else->{
                // Every kind not listed above, including negative ones, lands here.
                Threads.a(payload as Runnable, extra as CountDownLatch)
            }
        }
    }
}
