/*
 * Shows a waiting screen and, through showAccountAccessError, an account-access error dialog.
 * BaseActivity.redirectUserToLogin opens it with the launching activity's class name when its
 * account check throws a SecurityException. onCreate reads that name, falling back to
 * HomeScreenV2, records a "started" event and schedules timeoutRunnable two seconds later.
 * onDestroy removes that pending runnable. showAccountAccessError swaps the progress views for the
 * warning icon and shows a dialog whose Cancel button closes the screen.
 */
package com.bravatix.activities

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannedString
import android.view.View
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import android.content.DialogInterface
import analytics.EventLogger
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils

/**
 * redirectUserToLogin starts this screen only inside its own Android O version check, which
 * matches this limit.
 */
@RequiresApi(Build.VERSION_CODES.O)
class AccountAccessErrorActivity : AppCompatActivity() {
    lateinit var progressBar: View
    lateinit var ivError: View
    lateinit var tvPleaseWait: View
    lateinit var activityClassName: String

    val tracker = EventLogger("acct_access_error", true, false)

    var retryCount = 0

    val timeoutRunnable = AccountAccessRetryRunnable(this, 0)
    val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_access_error)
        AppLogger.log("AccountAccessErrorLogs", "onCreate called")
        activityClassName =
            intent.getStringExtra("extras_activity_class_name") ?: "com.bravatix.activities.HomeScreenV2"
        progressBar = findViewById(R.id.account_access_error_progressbar)
        ivError = findViewById(R.id.account_access_error_warningicon)
        tvPleaseWait = findViewById(R.id.account_access_error_pleasewait)
        tracker.status = "started"
        tracker.send()
        // The handler uses the main looper, so the runnable runs on the UI thread two seconds
        // after onCreate unless onDestroy removes it first.
        handler.postDelayed(timeoutRunnable, 2000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, the delayed runnable could still run after the activity has been
        // destroyed.
        handler.removeCallbacks(timeoutRunnable)
    }

    companion object {
        const val DEFAULT_FLAG = 0

        @JvmStatic
        fun showAccountAccessError(activity: AccountAccessErrorActivity, reason: String) {
            // Expects onCreate to have run, because these three views are lateinit and reading
            // them earlier throws UninitializedPropertyAccessException.
            activity.progressBar.visibility = View.GONE
            activity.ivError.visibility = View.VISIBLE
            activity.tvPleaseWait.visibility = View.GONE

            AppLogger.log("AccountAccessErrorLogs", "showing error dialog: $reason")
            val appName = activity.getString(R.string.app_name)
            val message = activity.getString(R.string.account_access_error_android8_message, appName)

            AppUtils.showConfirmDialog(activity,
                null, SpannedString(message),
                activity.getString(R.string.dialog_button_text_ok),
                // OK reports the problem (ActivityDialogClickListener mode 2), Cancel closes the screen.
                ActivityDialogClickListener(activity, 2), activity.getString(R.string.dialog_button_text_cancel),
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    activity.finish()
                }, false, null, true)

        }
    }
}
