package app.sytenia

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.ContactsContract
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.collection.ExceptionMessages

import com.melrivex.SyteniaGameActivity
import com.google.gson.Gson
import com.bravatix.R
import com.bravatix.activities.UpgradePlans
import com.bravatix.activities.ext_share.ExternalShareActivity
import com.bravatix.models.IContact
import com.bravatix.models.Photo
import com.bravatix.models.RememberContact
import com.bravatix.services.SmsSenderService
import com.bravatix.sharefromexternal.view.HandleSharingActivity
import com.bravatix.sharefromexternal.view.ShareCardListViewActivity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.bravatix.utils.GsonProvider
import com.bravatix.views.HomeScreenV2ViewPager
import com.bravatix.views.SectionPinner

import com.eltavik.helperclasses.AccountDataStore
import com.eltavik.helperclasses.ContactProviderHelper

import analytics.AnalyticsHelper
import app.apiconfig.ApiConfig
import app.network.ApiClientFactory
import app.explore.ExploreFragment
import app.cards2.LocationCardFragment
import app.carousel.CarouselView
import app.notice2.NoticeCardFragment
import app.cardprofile.ContactShareBackFragment
import app.auth.LoginRequestCallback
import app.auth.ui.BaseAuthActivity
import app.intouch.misc.ContactTaskHandler
import app.locking.LockObject
import app.popup.Popup
import app.scheduling.TimerQueue
import app.tasks.TaskDispatcher
import app.ui2.Tooltip
import app.wakelock.WakeLockState
import app.dispatch6.CallbackDispatcher
import app.dispatch4.TypedDispatcher
import app.callbacks2.DispatchCallback
import app.callbacks3.MultiCallback
import app.callbacks4.ObjectCache
import app.callbacks4.AppSessionState
import app.callbacks4.CacheFileEntry
import app.callbacks4.CacheFileFilter
import app.callbacks4.FacebookUtility
import app.callbacks4.GraphBatchCallback
import app.callbacks4.NativeDialogBuilder
import app.callbacks4.PendingGraphRequest
import app.callbacks4.SdkLogger
import app.map.fragment.IdentityNavigator
import ui.DialogUtils
import schedulers.RxSchedulers
import mainthread.MainThreadScheduler

import app.social.FacebookSdk
import app.social.GraphRequest
import app.social.GraphRequestBatch
import app.social.HttpMethod
import app.social.LoggingBehavior
import app.social.SessionState

import io.reactivex.Observable

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.PriorityQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * A single Runnable that picks its work by kind; target must be of the type that branch casts to,
 * or the cast throws ClassCastException. Any kind outside 0..21 runs the login branch.
 */
class TaskRunner(val target: Any, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
 0 -> kotlin.run {
                val listener = target as SyteniaActionListener
                SyteniaGameActivity.getAnalytics(listener.activity)
                AnalyticsHelper.sendEvent("remember_that_game", "dont_remember_button_click", null, null)

                val displayedContact: IContact? = listener.activity.currentContact
                if (displayedContact != null) {
                    // Stores 0 for the displayed contact; nothing is stored when no contact is
                    // shown.
                    RememberContact.setData(displayedContact.getId(), 0)
                }
            }
 1 -> kotlin.run {
                val host = target as Popup
                // isShown is false when the anchor or any ancestor is not visible; the popup is
                // placed at the anchor's width and height as x and y.
                if (host.anchor.isShown) {
                    host.popupWindow.showAtLocation(host.anchor, Gravity.NO_GRAVITY, host.anchor.width, host.anchor.height)
                } else Log.e("e", "Tooltip cannot be shown, root view is invalid or has been closed.")
            }
 2 -> kotlin.run {
                val activity = target as ExternalShareActivity
                activity.resetPickerInputs(false)
            }
 3 -> kotlin.run {
                val files = target as Array<File>
                // The result of delete is ignored, so a file that cannot be removed is skipped
                // silently.
                for (file in files) file.delete()
            }
 4 -> {
                val cache = target as ObjectCache
                synchronized(cache.lock) { cache.trimming = false }
                try {
                    SdkLogger.log(LoggingBehavior.CACHE, Log.DEBUG, "f", "trim started")
                    val files = PriorityQueue<CacheFileEntry>()
                    // listFiles returns null if the directory is missing or cannot be read; then
                    // size and count stay 0 and nothing is deleted.
                    val listFiles = cache.cacheDir.listFiles(CacheFileFilter.instance)
                    var size = 0L
                    var count = 0L
                    if (listFiles != null) {
                        for (file in listFiles) {
                            val entry = CacheFileEntry(file)
                            files.add(entry)
                            SdkLogger.log(LoggingBehavior.CACHE, Log.DEBUG, "f", "  trim considering time=" +
                                    entry.lastModified + " name=" + file.name)
                            // Size is in bytes, compared with 1048576 (1 MiB) below.
                            size += file.length()
                            count++
                        }
                    }
                    // Drop the oldest entries until the cache is within 1 MiB and 1024 files
                    while (size > 1048576 || count > 1024) {
                        // Takes the head of the PriorityQueue in CacheFileEntry order. The loop
                        // only runs while count or size is above zero, so the queue is not empty
                        // here.
                        val file = files.remove().file
                        SdkLogger.log(LoggingBehavior.CACHE, Log.DEBUG, "f", "  trim removing " + file.name)
                        // The length is read before the file is deleted, since a deleted file
                        // reports length 0.
                        size -= file.length()
                        count--
                        file.delete()
                    }
                } finally {
                    // In finally so threads waiting on cache.lock are woken even if the trim
                    // throws.
                    synchronized(cache.lock) { cache.lock.notifyAll() }
                }
            }
 5 -> fetchProfileFields()
 6 -> waitUntilDue()
 7 -> kotlin.run {
                val tooltip = target as Tooltip
                // The anchor is held through a reference; the scroll listener is removed only
                // while the anchor is still there.
                if (tooltip.anchorRef.get() != null) (tooltip.anchorRef.get() as View).viewTreeObserver.removeOnScrollChangedListener(tooltip.scrollListener)
                if (tooltip.popup != null) tooltip.popup!!.dismiss()
            }
 8 -> runTaskQueue()
 9 -> kotlin.run {
                val nameTextView = (target as ContactTaskHandler).second as TextView
                nameTextView.text = nameTextView.text
            }
 10 -> kotlin.run {
                val showcaseFragment = target as ExploreFragment
                // The flag is set first so populate runs with the layout marked as drawn.
                showcaseFragment.viewPager.setActivityGloablLayoutDrawn(true)
                showcaseFragment.viewPager.populate()
            }
 11 -> releaseExpiredWakeLock()
 12 -> kotlin.run {
                val service = target as SmsSenderService
                val text = service.getString(R.string.alert_text_key)
                Toast.makeText(service.applicationContext, text, Toast.LENGTH_SHORT).show()
            }
 13 -> kotlin.run {
                val fragment = target as LocationCardFragment
                fragment.loadLocationData()
                // Runs again every 10 s for as long as this Runnable stays posted on mainHandler.
                fragment.mainHandler.postDelayed(this, 10000)
            }
 14 -> kotlin.run {
                val carousel = target as CarouselView
                // Without an adapter there is nothing to show, and this run is not reposted.
                val imageCarouselAdapter = carousel.adapter ?: return
                val itemCount = imageCarouselAdapter.items.size
                if (itemCount != 0) {
                    if (carousel.scroller.isFinished && !carousel.isDragging) {
                        val itemWidth = carousel.itemWidth
                        // Returning here also skips the scroll step below and ends the repost
                        // loop.
                        if (itemWidth == 0) return
                        // Kotlin % keeps the sign of the dividend, so a negative result is wrapped
                        // into range. Example: startIndex 0, scrollOffset 700, itemWidth 100,
                        // itemCount 5 gives -7 % 5 = -2, then 3.
                        var index = (carousel.startIndex + -carousel.scrollOffset / itemWidth) % itemCount
                        if (index < 0) index += itemCount
                        carousel.currentIndex = index
                        carousel.selectPosition(index, imageCarouselAdapter.getItem(index))
                    }
                    if (carousel.scroller.computeScrollOffset()) {
                        carousel.scrollOffset = carousel.scroller.currY
                        val position = carousel.startIndex + -carousel.scrollOffset / carousel.itemWidth
                        carousel.showPosition(position % itemCount, imageCarouselAdapter.getItem(position % itemCount))
                        carousel.postInvalidate()
                        // Reposts every 16 ms (1000 / 60 in integer division) only while the
                        // scroller is still animating, so the loop stops once computeScrollOffset
                        // returns false.
                        carousel.host.postDelayed(this, 1000 / 60L)
                    }
                }
            }
 15 -> (target as LockObject).listener.handle(target)
 16 -> kotlin.run {
                val activity = target as HandleSharingActivity
                activity.resetPickerInputs(false)
            }
 17 -> kotlin.run {
                val fragment = target as ShareCardListViewActivity
                fragment.resetPickerInputs(false)
            }
 18 -> kotlin.run {
                val spinner = (target as NoticeCardFragment).retryView
                if (spinner != null) {
                    spinner.visibility = View.GONE
                }
            }
 19 -> kotlin.run {
                val f = File("/sdcard/Download/beginner.jpg")
                val bytesFromFile = AppUtils.readFile(f.path)
                val b = Photo(bytesFromFile)
                val bitmap = b.photoBitmap

                val context = target as ContactShareBackFragment
                val androidRawContactId = context.rawContact.rawContactId
                if (bitmap != null) {
                    bitmap.width
                    bitmap.height
                }

                // Reads the contact's stored photo and writes it back, 30 times
                for (i in 0..29) {
                    val helper = context.profileHelper
                    val projection = arrayOf("raw_contact_id", "data15", "data14")
                    val selection = "mimetype = 'vnd.android.cursor.item/photo' AND raw_contact_id = '" + androidRawContactId + "'"
                    val cursor: Cursor? = helper.context.contentResolver
                        .query(ContactsContract.Data.CONTENT_URI, projection, selection, null, null)

                    var photos: ArrayList<Photo>? = null
                    if (cursor != null) {
                        try {
                            // With no rows, photos stays null, so the save and the one-second
                            // sleep are both skipped for this pass.
                            if (cursor.count != 0) {
                                val found = ArrayList<Photo>()
                                while (cursor.moveToNext()) {
                                    val photo = ContactProviderHelper.photoFromCursor(cursor)
                                    if (photo != null) found.add(photo)
                                }
                                photos = found
                            } else {
                                AppLogger.logError("No photo found for rawContactId: " + androidRawContactId)
                            }
                        } finally {
                            // Closed in finally so the cursor is released even if reading a row
                            // throws.
                            if (!cursor.isClosed) cursor.close()
                        }
                    } else {
                        AppLogger.logWarning("Cursor is null! No photo found for rawContactId: " + androidRawContactId)
                    }

                    if (photos != null && photos.size > 0) {
                        // Only the first photo row is used.
                        val photo = photos[0]
                        photo.fillDataFromUri(ContactShareBackFragment.getHostActivity(context))

                        val bmp = photo.photoBitmap

                        if (bmp != null) {
                            bmp.width
                            bmp.height

                            val mBuff = ByteArrayOutputStream()
                            // PNG is lossless, so the quality value 100 has no effect on the
                            // output.
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, mBuff)
                            val imageInByte = mBuff.toByteArray()

                            context.profileHelper.savePhoto(imageInByte, androidRawContactId)
                        }

                        try {
                            // Sleeps only after a photo was found, so all 30 passes take at least
                            // 30 s on this thread.
                            Thread.sleep(1000)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
 20 -> kotlin.run {
                val viewPager = target as HomeScreenV2ViewPager
                viewPager.setScrollState(0)
                viewPager.populate()
            }
 21 -> (target as SectionPinner).updatePins()

            else -> kotlin.run {
                val authActivity  = target as BaseAuthActivity
                val accountHelper = authActivity.accountHelper
                val userId        = authActivity.loginIdField.text.toString()
                val password      = authActivity.passwordField.text.toString()
                val callbackHandler: Handler = accountHelper.callbackHandler

                System.currentTimeMillis()
                val activity: Context = accountHelper.activity

                // Both fields are required; otherwise only a dialog is shown and no request is
                // made.
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) {
                    val queryParams = HashMap<String, String>()
                    // If reading device details throws, the error is logged and login goes on with
                    // whichever parameters were already added.
                    try {
                        val imei = accountHelper.preferences.getDeviceId()
                        queryParams["imei"] = imei
                        // The flag is set as soon as the id is read, before the request is sent.
                        AppPreferences.getInstance(activity).putBoolean("com.bravatix.preferences.device_id_uploaded", true)
                        queryParams["model"] = Build.MODEL
                        queryParams["vendor"] = Build.MANUFACTURER
                        queryParams["os"] = "android"
                        queryParams["os_ver"] = Build.VERSION.RELEASE
                        queryParams["contact_sync_allowed"] = accountHelper.contactSyncAllowed.toString()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppLogger.logError("Exception in creating JSON while authenticating the user.")
                    }

                    val msg = Message.obtain()
                    val bundle = Bundle()
                    // One-element array so the callbacks below share and update the same counter;
                    // reset to 0 before the request.
                    val counter = IntArray(1)

                    try {
                        val upgradeData = AccountDataStore.getUpgradeData()
                        if (upgradeData != null) {
                            AppLogger.logInfo("Try to upgrade")
                            val intent = Intent(activity, UpgradePlans::class.java)
                            if (!TextUtils.isEmpty(accountHelper.mci)) intent.putExtra("upgrade_mci", accountHelper.mci)
                            intent.putExtra("caller_id", "login")

                            // what = 2 tells the handler the upgrade screen was opened; returning
                            // skips the login request.
                            msg.what = 2
                            activity.startActivity(intent)
                            callbackHandler.sendMessage(msg)
                            return
                        }

                        val startMillis = System.currentTimeMillis()
                        counter[0] = 0
                        try {
                            val url         = ApiConfig.getServerConfig().first as String
                            val consumerKey = ApiConfig.getServerConfig().second as String

                            queryParams["consumer_key"] = consumerKey
                            val gson = GsonProvider.gsonPretty.value as Gson
                            val observable: Observable<Response<ResponseBody>> =
                                ApiClientFactory.buildApiClient(accountHelper.activity, url, userId, password, true, gson, 60)
                                    .authenticateWithUsernamePassword(queryParams).subscribeOn(RxSchedulers.io).observeOn(MainThreadScheduler.mainThread())
                            observable.subscribe(DispatchCallback(accountHelper, consumerKey, counter, msg), CallbackDispatcher(22),
                                LoginRequestCallback(accountHelper, counter, startMillis, msg, bundle))
                        } catch (e: Exception) {
                            AppLogger.logError("handleLogin : Crash! Reason: " + e.message)

                            AppUtils.logException(e, null, "Error while processing notification from MQTT.")
                        }
                    } catch (e: Exception) {
                        ExceptionMessages.append(e, StringBuilder("Error while authenticating user. "))
                        // what = 0 with error 2 and the message in the bundle reports the failed
                        // login to callbackHandler.
                        msg.what = 0
                        bundle.putString("message", "Login failed. Please try again. Reason(A): " + e.message)
                        bundle.putInt("error", 2)
                        msg.data = bundle
                        try {
                            AnalyticsHelper.getInstance()
                            AnalyticsHelper.sendEvent("login_manager", "login_api_exception_authentication", null, null)
                            var username = userId
                            // Only the part before '@' is logged. Example: "abc@host" is logged as
                            // "abc".
                            if (userId.contains("@")) username = userId.substring(0, userId.indexOf("@"))
                            AppUtils.logException(e, username, "Exception")
                        } catch (ee: Exception) {
                            // A failure while reporting must not stop the error message from being
                            // sent below.
                            ExceptionMessages.append(ee, StringBuilder("Didnt want to crash code for obvious things "))
                        }

                        callbackHandler.sendMessage(msg)
                    }
                } else {
                    DialogUtils.showMessage(activity, 1, activity.getString(R.string.alert_text_field_empty))
                }

                System.currentTimeMillis()
            }
        }
    }

    private fun fetchProfileFields() {
        val wrapper = target as AppSessionState
        val session = wrapper.session
        if (session != null) {
            // The state kind is read under session.lock; kind 3 counts as closed.
            val closed = synchronized(session.lock) { session.stateHolder.kind == 3 }
            if (!closed && SessionState.CREATED != session.getState()) {
                // A session that is neither closed nor just created but not open yet ends here,
                // without the dialog below.
                if (!session.isOpened()) return
                val graphRequest = TypedDispatcher(wrapper, 18)
                // Without an og url, the dispatcher's buildAnimationSet runs instead of the Graph
                // batch.
                if (!FacebookUtility.hasValue(wrapper.ogUrl)) {
                    graphRequest.buildAnimationSet()
                    return
                }
                val profile = wrapper.objectId
                val nullUserUniqueError = PendingGraphRequest(profile, 0)
                var params = Bundle()
                params.putString("fields", "og_object.fields(id)")
                params.putString("ids", profile)
                // Both requests ask about the same ids with different fields and are sent together
                // in one batch.
                nullUserUniqueError.setRequest(GraphRequest(wrapper.session, "", params, HttpMethod.GET, null))

                val numberOfLikes = PendingGraphRequest(profile, 1)
                params = Bundle()
                params.putString("fields", "id")
                params.putString("ids", profile)
                numberOfLikes.setRequest(GraphRequest(wrapper.session, "", params, HttpMethod.GET, null))

                val batch = GraphRequestBatch()
                batch.requests.add(nullUserUniqueError.request)
                batch.requests.add(numberOfLikes.request)
                val batchCallback = GraphBatchCallback(wrapper, nullUserUniqueError, numberOfLikes, graphRequest)
                // The contains check keeps the same callback from being added twice.
                if (!batch.callbacks.contains(batchCallback)) batch.callbacks.add(batchCallback)

                GraphRequest.executeBatch(batch)
                return
            }
        }
        // No session, or it is closed or only just created
        val context:       Context = wrapper.context
        val applicationId: String  = FacebookSdk.applicationId
        val objectId:      String  = wrapper.objectId
        val confirmDialog: NativeDialogBuilder = NativeDialogBuilder(context, 65542, 65543, 20141001, applicationId)
        confirmDialog.dataString = objectId
        // The callback is attached only when the dialog reports it can be shown.
        if (confirmDialog.canShow()) confirmDialog.callback = MultiCallback(wrapper, 18)
    }

    private fun runTaskQueue() {
        while (true) {
            val workDispatcher = target as TaskDispatcher
            // The next task is taken under the dispatcher's lock; null ends this worker.
            val task = synchronized(workDispatcher) { workDispatcher.nextTask() } ?: return
            // Every task handed out here must already belong to a queue, or !! throws.
            val queue = task.queue!!
            val loggable = TaskDispatcher.logger.isLoggable(Level.FINE)
            val startNs: Long
            if (loggable) {
                startNs = System.nanoTime()
                IdentityNavigator.log(task, queue, "starting")
            } else {
                // The start time is only read when loggable is true, so -1 is never used in a
                // duration.
                startNs = -1L
            }
            try {
                TaskDispatcher.runTask(workDispatcher, task)
            } catch (e: Throwable) {
                // Keep the queue running on a fresh thread before rethrowing
                try {
                    (workDispatcher.backend.executor as ThreadPoolExecutor).execute(this)
                    // The failure still reaches the caller, and the throw ends this loop; the
                    // finally block logs the failed run first.
                    throw e
                } finally {
                    if (loggable)
                        IdentityNavigator.log(task, queue, IdentityNavigator.formatDuration(System.nanoTime() - startNs) + "failed a run in ")
                }
            }
            // Only reached when the task returned normally.
            if (loggable) IdentityNavigator.log(task, queue, IdentityNavigator.formatDuration(System.nanoTime() - startNs) + "finished run in ")
        }
    }

    private fun waitUntilDue() {
        while (true) {
            val timerQueue = target as TimerQueue
            // -1 means nothing is pending and ends the loop; 0 means something is due now, so the
            // loop goes round again without waiting.
            val delayNanos = timerQueue.nextDelayNanos(System.nanoTime())
            if (delayNanos == -1L) return
            if (delayNanos > 0L) {
                // Object.wait takes whole milliseconds plus 0..999999 extra nanoseconds. Example:
                // 2,500,000 ns gives 2 ms and 500,000 ns.
                val millis = delayNanos / 1000000L
                val remainingNanos = delayNanos - 1000000L * millis
                // wait needs the monitor of the same object it is called on; a notify on the queue
                // or an interrupt wakes it early, and the delay is then worked out again.
                synchronized(target as TimerQueue) {
                    try {
                        (target as Object).wait(millis, remainingNanos.toInt())
                    } catch (ignored: InterruptedException) {
                        // Fall around again...
                    }
                }
            }
        }
    }

    private fun releaseExpiredWakeLock() {
        val heldWakeLock = target as WakeLockState
        synchronized(heldWakeLock.lock) {
            if (heldWakeLock.isHeld()) {
                Log.e("WakeLock", heldWakeLock.tag + " ** IS FORCE-RELEASED ON TIMEOUT **")
                heldWakeLock.release()
                // Still held after one release, for example when acquired more than once; the
                // count is set to 1 and forceRelease is called.
                if (heldWakeLock.isHeld()) {
                    heldWakeLock.refCount = 1
                    heldWakeLock.forceRelease()
                }
            }
        }
    }
}
