/*
 * Keeps a foreground service running while posts are being sent. start serializes the post list to
 * JSON in an extra and starts the service, as a foreground service on Android O and later.
 * onStartCommand reads the list back and shows a notification built from it. It then stops right
 * away for a logged-out user, or watches the local database for pins whose status is "sending" or
 * "error" and stops once none remain. Creation, destruction and timeout are each reported through
 * EventLogger with a per-instance session id or the time elapsed since construction.
 */
package com.bravatix.cardfragments.notice

import android.content.Intent
import android.os.Build
import androidx.lifecycle.LifecycleService
import analytics.EventLogger
import app.background.work.NotificationBuilder
import app.device.SystemApiHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bravatix.cardfragments.notice.models.Post
import com.bravatix.repository.AppDatabaseV2
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.eltavik.helperclasses.AccountDataStore
import net.BravaTix.BravaTix

class PostSenderService : LifecycleService() {

    private val sessionId: String = AppUtils.generate24CharId()
    private val analyticsLogger = EventLogger(EVENT_NAME, true)
    /**
     * Captured when the instance is constructed; onDestroy and onTimeout subtract it to report
     * time_taken in milliseconds.
     */
    private val startTimeMillis = System.currentTimeMillis()

    companion object {
        private const val EVENT_NAME = "post_sender_service"
        private const val INTENT_KEY_TOTAL_WORKERS = "intent_key_total_workers"

        fun start(context: BravaTix, list: List<Post>) {
            val startIntent = Intent(context, PostSenderService::class.java)
            try {
                val gson = Gson()
                val type = object : TypeToken<List<Post>>() {}.type
                // If serialization throws, the service still starts without the extra, and
                // onStartCommand then treats the list as empty.
                startIntent.putExtra(INTENT_KEY_TOTAL_WORKERS, gson.toJson(list, type))
            } catch (ex: Exception) {
                AppLogger.logError("error while putting post list in intent extra, error: ${ex.message}")
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                SystemApiHelper.startForegroundIntent(context, startIntent)
            } else {
                context.startService(startIntent)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        analyticsLogger
                .setStatus("started")
                .putField("session_id", sessionId)
                .send()
    }

    override fun onDestroy() {
        super.onDestroy()
        analyticsLogger
                .setStatus("destroyed")
                .putField("time_taken", "${System.currentTimeMillis() - startTimeMillis}")
                .send()
    }


    override fun onTimeout(startId: Int) {
        super.onTimeout(startId)
        AppLogger.logDebug("onTimeout called")
        analyticsLogger
                .setStatus("timeout")
                .putField("time_taken", "${System.currentTimeMillis() - startTimeMillis}")
                .send()
        // Only the timed-out start request is stopped.
        stopSelf(startId)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val postList = ArrayList<Post>()
        try {
            val gson = Gson()
            val type = object : TypeToken<List<Post>>() {}.type
            val jsonString = intent?.getStringExtra(INTENT_KEY_TOTAL_WORKERS)
            // A missing or empty extra yields an empty list instead of a Gson parse.
            val listOfPost: List<Post> = if (jsonString.isNullOrEmpty()) {
                emptyList()
            } else {
                gson.fromJson(jsonString, type)
            }
            postList.addAll(listOfPost)
        } catch (ex: Exception) {
            AppLogger.logError("error while setting up post list, error: ${ex.message}")
        }

        val notification = NotificationBuilder.create(applicationContext, postList)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Foreground is entered before the login check, so the logged-out path has also called
            // startForeground, as the platform requires after a foreground start, before stopSelf
            // runs.
            startForeground(100, notification.build())
        } else {
            startForeground(100, notification.build())
        }

        if (!AccountDataStore.isLoggedIn()) {
            AppLogger.logError("user is not logged in, terminating post sender service")
            analyticsLogger
                    .setStatus("logged_out")
                    .send()
            stopSelf()
        } else {
            try {
                // observe(this) binds the LiveData to the service lifecycle, so the observer is
                // removed when the service is destroyed. The service stops as soon as the query
                // emits an empty or null list.
                AppDatabaseV2.getInstance().pinDao.observeByLocalStatus("sending", "error").observe(this) { pendingPosts ->
                    if (pendingPosts.isNullOrEmpty()) {
                        stopSelf()
                    }
                }
            } catch (ex: Exception) {
                AppLogger.logError("observePostSenders exception: $ex")
                stopSelf()
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }



}
