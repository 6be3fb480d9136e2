/*
 * Runs one of two background jobs on its own thread, selected by kind. Kind 2 marks a
 * notification's feed entry in the database and refreshes an activity log adapter, then posts a
 * runnable to that adapter's UI thread. Any other kind fetches account info synchronously for a
 * preference fragment. Each branch logs or prints its exceptions instead of letting them escape.
 */
package app.worker

import com.bravatix.utils.AppLogger
import app.callbacks.AccountCreditCallback
import com.bravatix.activities.UpgradePlans
import com.bravatix.adapters.homescreenv2.adapters.ActivityLogAdapter
import com.bravatix.fragments.IntouchPreferenceFragment
import com.bravatix.models.ActivityLogsDb
import com.bravatix.models.Notification
import com.bravatix.repository.AppDatabaseV2
import net.BravaTix.BravaTix
import org.json.JSONException
import java.io.IOException

/**
 * Runs one of two tasks on a new thread, chosen by kind; payload must be the type that the chosen
 * branch casts it to.
 */
class DispatchThread : Thread {
    // Selects which task run() performs for the payload.
    val kind: Int
    /**
     * Interpreted only through the cast in the branch chosen by kind.
     */
    val payload: Any

    constructor(payload: Any, kind: Int) : super() {
        this.kind = kind
        this.payload = payload
    }

    override fun run() {
        when (kind) {
            2 -> {
                val callback = payload as AccountCreditCallback
                super.run()

                val database: AppDatabaseV2
                val notification: Notification
                // If the database or the Notification cast fails, the thread prints the error and
                // ends without touching the adapter.
                try {
                    database = BravaTix.database
                    notification = callback.first as Notification
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
                val adapter = callback.second as ActivityLogAdapter
                try {
                    // The feed entry is located by the notification's time, written as a string.
                    database.updateTopicIuidInFeed(true.toString(), notification.time.toString())
                    // A registered listener handles the refresh itself; otherwise the adapter is
                    // given a fresh cursor over all results.
                    if (ActivityLogAdapter.getLogDataSetChangeListener(adapter) != null) {
                        ActivityLogAdapter.getLogDataSetChangeListener(adapter).onDataSetChanged()
                    } else {
                        val cursor = adapter.swapCursor(ActivityLogsDb.getCursorOfAllResults(), null)
                        // swapCursor returns the previous cursor, which is closed here.
                        cursor?.let { if (!it.isClosed) it.close() }
                    }

                    // The follow-up runs on the UI thread of the adapter's context, with this
                    // thread and 9 as its arguments.
                    ActivityLogAdapter.getContextOf(adapter)
                        .runOnUiThread(androidx.constraintlayout.helper.widget.DispatchRunnable(this, 9))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            else -> {
                // Any kind other than 2 lands here. A null helper fails the !! check and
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
