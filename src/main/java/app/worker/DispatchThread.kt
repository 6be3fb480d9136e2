package app.worker

import com.bravatix.utils.AppLogger
import android.os.Process
import android.os.StrictMode
import app.callbacks.AccountCreditCallback
import com.bravatix.activities.UpgradePlans
import com.bravatix.adapters.homescreenv2.adapters.ActivityLogAdapter
import com.bravatix.fragments.IntouchPreferenceFragment
import com.bravatix.models.ActivityLogsDb
import com.bravatix.models.Notification
import com.bravatix.repository.AppDatabaseV2
import net.BravaTix.BravaTix
import org.json.JSONException
import p1.e
import java.io.IOException

/**
 * Runs one of four tasks on a new thread, chosen by kind; payload must be the type that the chosen
 * branch casts it to.
 */
class DispatchThread : Thread {
    // Selects which task run() performs for the payload.
    val kind: Int
    val payload: Any

    constructor(payload: Any, kind: Int) : super() {
        this.kind = kind
        this.payload = payload
    }

    /**
     * Always runs the decoder loop (kind 1) under a fixed thread name.
     */
    constructor(payload: e) : super("ExoPlayer:SimpleDecoder") {
        this.kind = 1
        this.payload = payload
    }

    /**
     * Always runs the given runnable (kind 0), with payload supplying the daemon flag and the
     * exception handler.
     */
    constructor(payload: NamedThreadFactory, runnable: Runnable, name: String) : super(runnable, name) {
        this.kind = 0
        this.payload = payload
    }

    override fun run() {
        when (kind) {
            0 -> {
                // Positive niceness values lower this thread's scheduling priority below the
                // default.
                Process.setThreadPriority(9)
                val factory = payload as NamedThreadFactory
                // For daemon factories, any network access on this thread kills the process.
                if (factory.daemon) {
                    StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build())
                }

                // Errors from the runnable go to the factory's handler, so they do not reach the
                // thread's uncaught-exception handler.
                try {
                    super.run()
                } catch (e1: Throwable) {
                    factory.exceptionHandler.handle(e1)
                }
            }

            1 -> {
                val decoder = payload as e

                // Repeats until g() returns false; an interrupt becomes an unchecked exception
                // that ends the thread.
                while (true) {
                    try {
                        if (!decoder.g()) {
                            return
                        }
                    } catch (exception: InterruptedException) {
                        throw IllegalStateException(exception)
                    }
                }
            }

            2 -> {
                val callback = payload as AccountCreditCallback
                super.run()

                val database: AppDatabaseV2
                val notification: Notification
                // If the database or the notification cast fails, the task stops with nothing
                // updated.
                try {
                    database = BravaTix.database
                    notification = callback.first as Notification
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
                val adapter = callback.second as ActivityLogAdapter
                try {
                    database.updateTopicIuidInFeed(true.toString(), notification.time.toString())
                    // A registered listener is notified; without one, the adapter gets a fresh
                    // cursor and the old cursor is closed here.
                    if (ActivityLogAdapter.getLogDataSetChangeListener(adapter) != null) {
                        ActivityLogAdapter.getLogDataSetChangeListener(adapter).onDataSetChanged()
                    } else {
                        val cursor = adapter.swapCursor(ActivityLogsDb.getCursorOfAllResults(), null)
                        cursor?.let { if (!it.isClosed) it.close() }
                    }

                    ActivityLogAdapter.getContextOf(adapter)
                        .runOnUiThread(androidx.constraintlayout.helper.widget.a_2(this, 9))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            else -> {
                // Any kind other than 0, 1 or 2 lands here. A null helper fails the !! check and
                // ends up in the generic catch, so nothing escapes the thread.
                val fragment = payload as IntouchPreferenceFragment
                try {
                    UpgradePlans.getAccountInfoSync(fragment.requireContext(), fragment.accountHelper!!, fragment.appUtils!!)
                } catch (e: JSONException) {
                    AppLogger.error("Caught a JSON exception while fetching user's plan " + e.message)
                } catch (e: IOException) {
                    AppLogger.error("Caught an IO exception while fetching user's plan " + e.message)
                } catch (e: Exception) {
                    AppLogger.error("Caught an unknown exception while fetching user's plan " + e.message)
                }
            }
        }
    }
}
