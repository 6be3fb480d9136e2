package app.dispatch2

import app.auth.AuthTokenHelper
import app.auth.RefreshFailureListener
import app.concurrent.SerialExecutor
import connection.api.ConnectionCallback
import app.device.PlatformDefaults
import app.dialogs.ConfirmationListener
import app.dispatch.ListenerHolder
import app.dispatch.ListenerRegistry
import app.dispatch.ScheduledTask
import app.dispatch.SchedulerHolder
import app.display.DisplayUtils
import app.enums.ContentOwner
import errors.CodedException
import app.failures.ClientException
import app.insets.ScreenInsets
import app.internal.BoundedDispatcher
import app.ipc.MessengerClient
import app.ipc.MessengerImpl
import app.ipc.MessengerRequest
import app.ipc.RequestDispatcher
import app.media.CleanerReference
import app.media.StreamController
import app.modules.ContactCleanupTask
import app.modules.ContentFetchCallback
import app.modules.ContentZoneState
import app.modules.ModuleLogger
import app.modules.UrlEncoder
import app.notifier.ConnectionNotifier
import app.rx.observers.ObserverEmitter
import app.rx.observers.ObserverWrapper
import app.scheduling.ScheduleRecorder
import app.stream.StreamBuffer
import app.stream.StreamCallback
import app.stream.StreamEvent
import app.stream.StreamObserver
import app.stream.StreamSource
import app.support.AppHelper
import app.support.CommonUtils
import app.support.VerificationException
import app.tasks.FileOpenTask
import app.threads.ThreadHolder
import app.verification.support.VerificationState
import com.google.android.gms.common.internal.J_2
import com.google.android.gms.internal.mlkit_common.zzrr
import com.google.android.gms.internal.play_billing.zzco
import com.google.android.gms.internal.play_billing.zze
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.FirebaseAuth
import com.bravatix.models.RawContactDb
import com.bravatix.models.RawContactDbDao
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.ModeRunnable
import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.ReferenceQueue
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Arrays
import java.util.Locale
import java.util.Random
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import java.util.logging.Level
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.floor

/**
 * Runnable that performs one of several tasks, selected by [kind], on the objects it holds.
 */
class DispatchRunnable(@JvmField val kind: Int, @JvmField var first: Any?, @JvmField var second: Any?) : Runnable {

    constructor() : this(9, null, null)
    /**
     * Kind 11 keeps the app name in first and the helper in second.
     */
    constructor(helper: AuthTokenHelper?, text: String?) : this(11, text, helper) {
        J_2.e(text)
    }
    /**
     * Arguments are swapped: secondValue becomes second and firstValue becomes first.
     */
    constructor(secondValue: Any?, firstValue: Any?, flag: Boolean, taskKind: Int) : this(taskKind, firstValue, secondValue)
    /**
     * Kind 16 starts with no running task; drainQueue puts each task in first while it runs.
     */
    constructor(executor: SerialExecutor?) : this(16, null, executor)
    constructor(base: ClickableSpan?, widget: View) : this(27, base, widget)

    override fun run() {
        when (kind) {
            0 -> {
                (first as kotlinx.coroutines.k_2<Any?>).k(second as LooperDispatcher)
                return
            }
            1 -> {
                // Loops until every registered cleaner has been removed from the set. remove()
                // blocks until a reference is enqueued.
                val referenceQueue = first as ReferenceQueue<*>
                val cleaners = second as MutableSet<*>
                while (cleaners.isNotEmpty()) {
                    try {
                        val next = referenceQueue.remove() as CleanerReference
                        // A reference already taken out of its set has been cleaned, so each
                        // cleanup runs at most once.
                        if (!next.references.remove(next)) {
                            continue
                        }
                        next.clear()
                        next.cleanup.run()
                    } catch (e: InterruptedException) {
                        // ignored
                    }
                }
                return
            }
            2 -> {
                val callable = first as Callable<*>
                val taskCompletionSource = second as TaskCompletionSource<Any?>
                val result: Any? = try {
                    callable.call()
                } catch (e: CodedException) {
                    taskCompletionSource.setException(e)
                    return
                } catch (e: Exception) {
                    taskCompletionSource.setException(CodedException("Internal error has occurred when executing ML Kit tasks", e))
                    return
                }
                taskCompletionSource.setResult(result)
                return
            }
            3 -> {
                val controller = first as StreamController
                // The count must never go below zero. Only the holder that brings it to zero
                // releases the controller, and loaded is cleared after release.
                val decrementAndGet = (controller.refCount as AtomicInteger).decrementAndGet()
                J_2.j(decrementAndGet >= 0)
                if (decrementAndGet == 0) {
                    controller.release()
                    (controller.loaded as AtomicBoolean).set(false)
                }
                zzrr.zza()
                (second as TaskCompletionSource<Any?>).setResult(null)
                return
            }
            4 -> {
                val threadHolder = first as ThreadHolder
                // Claims the running slot. The check fails if another thread already holds it.
                J_2.j((threadHolder.runningThread as AtomicReference<Thread?>).getAndSet(Thread.currentThread()) == null)
                val task = second as Runnable
                try {
                    task.run()
                } catch (e: Throwable) {
                    try {
                        (threadHolder.runningThread as AtomicReference<Thread?>).set(null)
                        threadHolder.runNext()
                    } catch (e2: Throwable) {
                        e.addSuppressed(e2)
                    }
                    throw e
                }
                (threadHolder.runningThread as AtomicReference<Thread?>).set(null)
                threadHolder.runNext()
                return
            }
            5 -> {
                val streamWrapper = second as StreamObserver
                try {
                    streamWrapper.downstream.onError(first as Throwable)
                } finally {
                    streamWrapper.worker.dispose()
                }
                return
            }
            6 -> {
                val streamWrapper = second as StreamObserver
                streamWrapper.downstream.onNext(first)
                return
            }
            7 -> {
                val streamWrapper = second as StreamSource
                streamWrapper.source.subscribe(first as StreamCallback)
                return
            }
            8 -> {
                val streamWrapper = second as StreamBuffer
                val verificationState = first as VerificationState
                // Events are queued first. Only the caller that wins enterDrain runs the drain
                // loop, so events are delivered one thread at a time.
                streamWrapper.queue.offer(StreamEvent(verificationState, false))
                if (streamWrapper.enterDrain()) {
                    streamWrapper.drainLoop()
                }
                return
            }
            9 -> {
                val listener = first as ConfirmationListener
                listener.onVerificationFailed(second as VerificationException)
                return
            }
            10 -> {
                val fileOpenTask = second as FileOpenTask
                val cancelled = fileOpenTask.isCancelled
                val holder = first as kotlinx.coroutines.k_2<Any?>
                // A cancelled task resumes through l(null) and the result is never read.
                if (cancelled) {
                    holder.l(null)
                } else {
                    try {
                        holder.resumeWith(Result.success(CommonUtils.getResult(fileOpenTask)))
                    } catch (e: ExecutionException) {
                        holder.resumeWith(Result.failure(e.cause!!))
                    }
                }
                return
            }
            11 -> {
                val instance = FirebaseAuth.getInstance(AppHelper.getInstance(first as String))
                val firebaseUser = instance.f
                // A refresh starts only when a user is signed in. Failures go to
                // RefreshFailureListener.
                if (firebaseUser != null) {
                    val taskE = instance.e(firebaseUser)
                    AuthTokenHelper.logger.debug("Token refreshing started")
                    taskE.addOnFailureListener(RefreshFailureListener(this, 2))
                }
                return
            }
            12 -> {
                var fairnessCount = 0
                while (true) {
                    try {
                        (first as Runnable).run()
                    } catch (t: Throwable) {
                        kotlinx.coroutines.A_2.r(EmptyCoroutineContext, t)
                    }
                    val dispatcher = second as BoundedDispatcher
                    val nextTask = dispatcher.nextTask() ?: return
                    first = nextTask
                    // After 16 tasks, hand the worker back to the delegate if it needs a dispatch.
                    if (++fairnessCount >= 16 && dispatcher.delegate.isDispatchNeeded(dispatcher)) {
                        dispatcher.delegate.dispatch(dispatcher, this)
                        return
                    }
                }
            }
            13 -> {
                val model = first as ScheduledTask
                val network = model.disposableSlot
                // The new future replaces whatever is in the task's disposable slot.
                val scheduledFuture = (second as SchedulerHolder).scheduleDirect(model)
                ScheduleRecorder.replace(network, scheduledFuture)
                return
            }
            14 -> {
                val completable = first as io.reactivex.d
                try {
                    (second as Runnable).run()
                } finally {
                    completable.onComplete()
                }
                return
            }
            15 -> {
                val observerData1 = first as ListenerHolder
                val connectStateObserver1 = second as ListenerRegistry
                // The holder is flagged before it leaves the registry, so anything still holding
                // it sees it as removed.
                observerData1.removed = true
                connectStateObserver1.listeners.remove(observerData1)
                return
            }
            16 -> {
                try {
                    drainQueue()
                } catch (e: Error) {
                    val executor = second as SerialExecutor
                    synchronized(executor.queue) { executor.state = 1 }
                    throw e
                }
                return
            }
            17 -> {
                val emitter1 = first as ObserverEmitter
                val wrapper1 = second as ObserverWrapper
                emitter1.emit(wrapper1, Unit)
                return
            }
            18 -> {
                ConnectionNotifier.deliver(second as ConnectionNotifier, first as ConnectionCallback)
                return
            }
            19 -> {
                val client = first as MessengerClient
                val iBinder = second as IBinder?
                synchronized(client) {
                    // The whole handshake holds the client lock. A null binder or a
                    // RemoteException fails the client. Otherwise the client moves to state 2 and
                    // pending requests are dispatched.
                    if (iBinder != null) {
                        try {
                            client.messenger = MessengerImpl(iBinder)
                        } catch (e: RemoteException) {
                            client.fail(0, e.message)
                            return
                        }
                        client.state = 2
                        (client.host.executor as ScheduledExecutorService).execute(RequestDispatcher(client, 0))
                        return
                    }
                    client.fail(0, "Null service connection")
                }
                return
            }
            20 -> {
                val client = first as MessengerClient
                val request = (second as MessengerRequest).requestId
                synchronized(client) {
                    // Acts only if the request is still pending; one that already completed is
                    // left alone. It is removed before it is failed.
                    val request1 = (client.pendingRequests.get(request)) as MessengerRequest?
                    if (request1 != null) {
                        Log.w("MessengerIpcClient", "Timing out request: $request")
                        client.pendingRequests.remove(request)
                        request1.fail(ClientException("Timed out waiting for response", null))
                        client.scheduleIdleShutdown()
                    }
                }
                return
            }
            21 -> {
                val state = second as ContentZoneState
                val p = state.waitForDelay
                val m = state.shouldFetchContents
                val roles1 = first as Array<String?>
                val s = "[ModuleContent] enterContentZoneInternal, waitForDelay: [" + p + "], shouldFetchContents: [" + m + "], categories: [" + Arrays.toString(roles1) + "]"
                ModuleLogger.debug(s)
                // Each call spends one delay step. Contents are fetched only once waitForDelay is
                // 0 and shouldFetchContents is true.
                val num = state.waitForDelay
                if (num > 0) {
                    state.waitForDelay = num - 1
                } else if (!state.shouldFetchContents) {
                    state.logger.warning("[ModuleContent] enterContentZoneInternal, shouldFetchContents is false, skipping")
                } else {
                    val s2 = "[ModuleContent] fetchContentsInternal, shouldFetchContents: [" + state.shouldFetchContents + "], categories: [" + Arrays.toString(roles1) + "]"
                    val bVar2 = state.logger
                    ModuleLogger.debug(s2)
                    val h = state.config
                    val context = h.context
                    val displayMetrics: DisplayMetrics = DisplayUtils.getDisplayMetrics(context)
                    // Orientation 1 is portrait.
                    val isPortrait = h.context.getResources().getConfiguration().orientation == 1
                    val width = displayMetrics.widthPixels
                    val height = displayMetrics.heightPixels
                    // Pixels to dp, rounded down. For example, 1080 px at density 2.75 is 392.7,
                    // which gives 392 dp.
                    val screenWdp = floor((width / displayMetrics.density).toDouble()).toInt()
                    val screenHdp = floor((height / displayMetrics.density).toDouble()).toInt()
                    ModuleLogger.debug("[ModuleContent] prepareContentFetchRequest, total screen dimensions (px): [" + width + "x" + height + "], (dp): [" + screenWdp + "x" + screenHdp + "], density: [" + displayMetrics.density + "]")
                    val m2 = h.options.displayOption
                    ModuleLogger.debug("[ModuleContent] prepareContentFetchRequest, display option: [" + ContentOwner.displayOptionName(m2) + "]")
                    val portraitWidth: Int
                    val portraitHeight: Int
                    val landscapeWidth: Int
                    val landscapeHeight: Int
                    // Display option 2 uses safe-area sizes from ScreenInsets. Any other option
                    // uses the full screen.
                    if (m2 == 2) {
                        ModuleLogger.debug("[ModuleContent] prepareContentFetchRequest, calculating safe area dimensions...")
                        val safeInfo = ScreenInsets.compute(h.context, bVar2)
                        portraitWidth = floor((safeInfo.portraitWidth / displayMetrics.density).toDouble()).toInt()
                        portraitHeight = floor((safeInfo.portraitHeight / displayMetrics.density).toDouble()).toInt()
                        landscapeWidth = floor((safeInfo.landscapeWidth / displayMetrics.density).toDouble()).toInt()
                        landscapeHeight = floor((safeInfo.landscapeHeight / displayMetrics.density).toDouble()).toInt()
                        ModuleLogger.debug("[ModuleContent] prepareContentFetchRequest, safe area dimensions (px->dp) - Portrait: [" + safeInfo.portraitWidth + "x" + safeInfo.portraitHeight + " px] -> [" + portraitWidth + "x" + portraitHeight + " dp], topOffset: [" + safeInfo.portraitTopOffset + " px]")
                        ModuleLogger.debug("[ModuleContent] prepareContentFetchRequest, safe area dimensions (px->dp) - Landscape: [" + safeInfo.landscapeWidth + "x" + safeInfo.landscapeHeight + " px] -> [" + landscapeWidth + "x" + landscapeHeight + " dp], topOffset: [" + safeInfo.landscapeTopOffset + " px]")
                    } else {
                        // Swaps the current screen size to get both orientations. For example, a
                        // landscape 2400x1080 px screen at density 2.75 is 872x392 dp, which gives
                        // portrait 392x872 and landscape 872x392.
                        portraitWidth = if (isPortrait) screenWdp else screenHdp
                        portraitHeight = if (isPortrait) screenHdp else screenWdp
                        landscapeWidth = if (isPortrait) screenHdp else screenWdp
                        landscapeHeight = if (isPortrait) screenWdp else screenHdp
                        ModuleLogger.debug("[ModuleContent] prepareContentFetchRequest, using immersive mode (full screen) dimensions (dp) - Portrait: [" + portraitWidth + "x" + portraitHeight + "], Landscape: [" + landscapeWidth + "x" + landscapeHeight + "]")
                    }
                    ModuleLogger.info("[ModuleContent] prepareContentFetchRequest, FINAL dimensions to send to server (dp) - Portrait: [" + portraitWidth + "x" + portraitHeight + "], Landscape: [" + landscapeWidth + "x" + landscapeHeight + "]")
                    val s3 = Locale.getDefault().getLanguage().lowercase(Locale.getDefault())
                    val h2 = state.config
                    val context2 = h2.context
                    val l2 = PlatformDefaults.getDeviceType(context2)
                    val c2 = state.requestBuilder
                    val obj = JSONObject()
                    try {
                        val obj2 = JSONObject()
                        // The resolution JSON is {"l":{"w","h"},"p":{"w","h"}}, with landscape
                        // under l and portrait under p.
                        obj2.put("w", landscapeWidth)
                        obj2.put("h", landscapeHeight)
                        val obj3 = JSONObject()
                        obj3.put("w", portraitWidth)
                        obj3.put("h", portraitHeight)
                        obj.put("l", obj2)
                        obj.put("p", obj3)
                    } catch (e: JSONException) {
                        c2.logger.error("Error while preparing fetch contents request", null)
                    }
                    val authKeyD = c2.commonParams()
                    // The category goes out in List.toString form, for example [a, b]. The
                    // resolution JSON is URL-encoded.
                    val rolesText = Arrays.asList(*roles1)
                    val wQ = UrlEncoder.encode(obj.toString())
                    val urlContents1 = "$authKeyD&method=queue&category=$rolesText&resolution=$wQ&la=$s3&dt=$l2"
                    val authKeyBC = c2.connectionParams()
                    val k3 = authKeyBC.settings.requestFlag
                    ContactCleanupTask().execute(urlContents1, "/o/sdk/content", authKeyBC, k3, ContentFetchCallback(state, displayMetrics, 1), state.logger)
                }
                return
            }
            22 -> {
                val billingTaskHolder = first as com.android.billingclient.api.d
                val n1 = com.android.billingclient.api.y_2.n
                billingTaskHolder.w(24, 8, n1)
                (second as com.android.billingclient.api.l_2).b(n1, null)
                return
            }
            23 -> {
                val billingTaskHolder = first as com.android.billingclient.api.d
                val n1 = com.android.billingclient.api.y_2.n
                billingTaskHolder.w(24, 9, n1)
                val emptyList = zzco.zzl()
                (second as com.android.billingclient.api.j_2).a(n1, emptyList)
                return
            }
            24 -> {
                val future = first as Future<*>
                // A task that is still running is cancelled with interruption. The follow-up
                // runnable runs only in that case, and only if it is not null.
                if (!future.isDone && !future.isCancelled) {
                    future.cancel(true)
                    zze.zzl("BillingClient", "Async task is taking too long, cancel it!")
                    (second as Runnable?)?.run()
                }
                return
            }
            25 -> {
                val billingTaskHolder = first as com.android.billingclient.api.d
                val m2 = second as com.android.billingclient.api.g
                // The purchase result is forwarded only when a listener is set. Otherwise it is
                // just logged.
                if (billingTaskHolder.e.d != null) {
                    (billingTaskHolder.e.d as com.android.billingclient.api.k_2).c(m2, null)
                } else {
                    zze.zzl("BillingClient", "No valid listener is set in BroadcastManager")
                }
                return
            }
            26 -> {
                val billingTaskHolder = first as com.android.billingclient.api.d
                val n1 = com.android.billingclient.api.y_2.n
                billingTaskHolder.w(24, 3, n1)
                (second as com.android.billingclient.api.a_2).d(n1)
                return
            }
            27 -> {
                try {
                    (first as ClickableSpan).onClick(second as View)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
            28 -> {
                // Picks one of the first six dnsHosts entries, so the list must hold at least six.
                val str = AppUtils.dnsHosts[Random().nextInt(6)]
                val mainHandler = first as Handler
                // Posts a start notice before probing. Outcome 1 means connected and 2 means
                // failed, both posted to the same handler.
                mainHandler.post(ModeRunnable(this))
                try {
                    val sock = Socket()
                    // A TCP connect to port 53 blocks this thread for up to 1500 ms.
                    sock.connect(InetSocketAddress(str, 53), 1500)
                    sock.close()
                    mainHandler.post(ModeRunnable(this, str, 1))
                } catch (e: Exception) {
                    AppLogger.error("checkInternetConnection exception: $e")
                    mainHandler.post(ModeRunnable(this, str, 2))
                }
                return
            }
            else -> {
                // Soft delete: the row is kept, flagged as deleted and detached by setting
                // contact_id to -1.
                val question = first as RawContactDb
                question.setDeleted(true)
                question.setContact_id(-1L)
                (second as RawContactDbDao).update(question)
                return
            }
        }
    }

    override fun toString(): String {
        return when (kind) {
            // Shows the running task if there is one, otherwise the executor state.
            16 -> {
                val r = first as Runnable?
                if (r != null) {
                    "SequentialExecutorWorker{running=$r}"
                } else {
                    "SequentialExecutorWorker{state=${ContentOwner.stateName((second as SerialExecutor).state)}}"
                }
            }
            else -> super.toString()
        }
    }

    /**
     * Runs queued tasks one at a time until the queue is empty.
     */
    fun drainQueue() {
        var hasSetRunning = false
        var interrupted = false
        try {
            while (true) {
                val executor = second as SerialExecutor
                synchronized(executor.queue) {
                    if (!hasSetRunning) {
                        // State 4 means another worker is already draining, so this one exits
                        // without taking a task.
                        if (executor.state == 4) {
                            return
                        }
                        // Counted once per worker run, not once per task.
                        executor.runCount++
                        executor.state = 4
                        hasSetRunning = true
                    }
                    val polledTask = executor.queue.poll()
                    first = polledTask
                    // The queue is empty, so the executor goes back to state 1 under the same lock
                    // that enqueues tasks.
                    if (polledTask == null) {
                        executor.state = 1
                        return
                    }
                }

                // Clears any interrupt before each task, so a task never sees an interrupt meant
                // for an earlier one. The flag is restored when draining ends.
                interrupted = interrupted or Thread.interrupted()
                try {
                    (first as Runnable).run()
                } catch (e: RuntimeException) {
                    SerialExecutor.logger.log(Level.SEVERE, "Exception while executing runnable ${first as Runnable}", e)
                } finally {
                    // Cleared so toString never reports a finished task as running.
                    first = null
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt()
            }
        }
    }
}
