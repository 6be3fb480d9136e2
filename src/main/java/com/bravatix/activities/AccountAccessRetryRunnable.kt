/*
 * A Runnable whose behaviour depends on mode. Mode 0 polls account access for an
 * AccountAccessErrorActivity, rescheduling itself on the activity's handler every 2 seconds while
 * the check throws SecurityException. It stops when access succeeds, when another exception
 * occurs, or once 30 failures are counted. Other modes scroll a ScrollView to its bottom. The
 * target is cast to the type its mode expects, so a mismatched pair throws ClassCastException.
 */
package com.bravatix.activities

import android.accounts.AccountManager
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ScrollView
import com.bravatix.utils.AppLogger
import helpers.NotificationChannelHelper

class AccountAccessRetryRunnable constructor(
    val target: KeyEvent.Callback,
    val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                val activity = target as AccountAccessErrorActivity
                val retryCount = activity.retryCount
                val tracker = activity.tracker
                val handler = activity.handler
                // The limit is checked before each attempt, so no further check runs once 30
                // failures have been counted.
                if (retryCount >= 30) {
                    AppLogger.info("AccountAccessErrorLogs", "Retry limit reached. Showing dialog.")
                    // Drops any pending re-post of this same runnable so that nothing runs after
                    // the dialog appears.
                    handler.removeCallbacks(this)
                    AccountAccessErrorActivity.showAccountAccessError(activity, "Retry limit reached")
                } else {
                    try {
                        // A SecurityException from this check leads to another attempt; any other
                        // exception ends polling with a dialog.
                        NotificationChannelHelper.checkAccountAccess(AccountManager.get(activity), activity.packageName)
                        AppLogger.info(
                            "AccountAccessErrorLogs",
                            "Success. Launching home screen."
                        )
                        // An unknown class name throws here and goes to the generic catch, which
                        // shows the dialog.
                        val activityClass = Class.forName(activity.activityClassName)
                        val intent = Intent(activity, activityClass)
                        activity.startActivity(intent)

                        activity.finish()
                        // By this point retry_count holds the number of failed attempts before
                        // success.
                        tracker.status = "detected"
                        tracker.putField("retry_count", activity.retryCount.toString())
                        tracker.send()
                    } catch (ex: SecurityException) {
                        // Each failure schedules exactly one further run, 2000 ms later.
                        activity.retryCount++
                        handler.postDelayed(this, 2000L)
                    } catch (ex2: Exception) {
                        AppLogger.error(
                            "AccountAccessErrorLogs",
                            "Some other exception, showing dialog. Exception: $ex2"
                        )
                        handler.removeCallbacks(this)
                        AccountAccessErrorActivity.showAccountAccessError(activity, ex2.message ?: "unknown error")
                    }
                }
            }

            else -> {
                val sv = target as ScrollView
                // FOCUS_DOWN scrolls to the bottom.
                sv.fullScroll(View.FOCUS_DOWN)
            }

        }
    }
}
