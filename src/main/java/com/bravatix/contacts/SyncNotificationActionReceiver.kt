/*
 * Handles taps on sync notification actions that arrive as intents. Each call first cancels the
 * notification whose id came in the extras and, below Android R, closes the notification drawer.
 * It then tests five independent boolean action flags in turn: confirm an account and trigger
 * sync, mark it skipped, open the home screen with an alert, open the deleted contacts screen, or
 * only record an ignore. Each branch logs an analytics event, and the helper instance lives in a
 * shared companion field set at the start of every call.
 */
package com.bravatix.contacts

import android.content.Intent
import android.os.Build
import app.notice.BaseIntentService
import app.videocompression.ErrorLogger
import analytics.AnalyticsHelper
import com.bravatix.activities.DeletedContactsActivity
import com.bravatix.activities.HomeScreenV2
import com.bravatix.models.SyncableAccountDbManager
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils

class SyncNotificationActionReceiver: BaseIntentService(SyncNotificationActionReceiver::class.java.name) {

    override fun onHandleIntent(intent: Intent?) {
        super.onHandleIntent(intent)

        // A fresh helper is stored in the shared companion field for every intent, so the
        // analytics null checks below see a value set by this call.
        analytics = AnalyticsHelper()

        try {
            intent?.let {
                // getInt returns -2 when the key is absent from the extras.
                val notificationId = it.extras?.getInt("bravatix.sync.key.notificationid", -2)

                // -2 means no notification id was passed
                if (notificationId != -2) {
                    AppUtils.cancelNotification(notificationId!!, self)
                }
            }

            // Close the notification drawer on older API levels
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                val closeIntent = Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
                self.sendBroadcast(closeIntent)
            }
        } catch (e: Exception){
            // Failures while cancelling the notification or broadcasting are only logged, and
            // handling goes on with the action flags below.
            ErrorLogger.logException(e, "send close system dialog broadcast exception: ")
        }

        // Confirm the account for sync, and trigger sync
        val synccontacts = intent?.extras?.getBoolean("bravatix.sync.action.synccontacts", false)

        // Each flag is read and tested separately, so an intent with several flags set runs every
        // matching branch, in the order written here.
        if (intent != null && synccontacts!!) {

            // The sync, skip and learn-more branches need both account extras; if one is missing,
            // the !! throws here, outside the try.
            val accountName = intent.getStringExtra("bravatix.sync.key.accountname")!!
            val accountType = intent.getStringExtra("bravatix.sync.key.accounttype")!!

            AppLogger.log("SYNC: User pressed sync for account : $accountType $accountName")

            // The confirmation is stored before sync is triggered below, so the sync request
            // follows the account change.
            SyncableAccountDbManager.changeConfirmationRequired(
                name = accountName,
                type = accountType,
                sync = true
            )

            if (analytics != null) {
                // logEvent is called on the class, not the instance; the account type goes in as
                // the value of field_account_type.
                AnalyticsHelper.logEvent("sync_new_account", "click_sync", null, "field_account_type", accountType)
            }

            // trigger sync
            AppUtils.onSyncAction(self, "new_account")
        }

        // Mark as skipped
        val skip = intent?.extras?.getBoolean("bravatix.sync.action.skip", false)
        if (intent != null && skip!!) {
            val accountName = intent.getStringExtra("bravatix.sync.key.accountname")!!
            val accountType = intent.getStringExtra("bravatix.sync.key.accounttype")!!

            AppLogger.log("SYNC: User pressed skip for account : $accountType $accountName")


            if (analytics != null) {
                AnalyticsHelper.logEvent("sync_new_account", "click_skip", null, "field_account_type", accountType)
            }

            // Unlike the sync branch, this stores sync = false after logging and triggers no sync.
            SyncableAccountDbManager.changeConfirmationRequired(
                name = accountName,
                type = accountType,
                sync = false
            )

        }

        val learnmore = intent?.extras?.getBoolean("bravatix.sync.action.learnmore", false)
        if (intent != null && learnmore!!) {

            val accountName = intent.getStringExtra("bravatix.sync.key.accountname")!!
            val accountType = intent.getStringExtra("bravatix.sync.key.accounttype")!!

            AppLogger.log("SYNC: User pressed learn more for account : $accountType $accountName")

            // Open HomeScreen and show alert
            val launchIntent = Intent(self, HomeScreenV2::class.java)

            // The home screen gets sync_alert plus the account name, type and raw count (0 when
            // absent) to build its alert.
            launchIntent.putExtra("sync_alert", true)
            launchIntent.putExtra("bravatix.sync.key.accountname", accountName)
            launchIntent.putExtra("bravatix.sync.key.accounttype", accountType)
            launchIntent.putExtra(
                "bravatix.sync.key.rawscount",
                intent.getIntExtra("bravatix.sync.key.rawscount", 0)
            )

            // Starting an activity from a service context, not an activity, requires
            // FLAG_ACTIVITY_NEW_TASK.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            if (analytics != null) {
                AnalyticsHelper.logEvent("sync_new_account", "click_learn_more", null, "field_account_type", accountType)
            }

            // Open Alert Dialog
            startActivity(launchIntent)
        }

        // Show deleted contacts
        val show = intent?.extras?.getBoolean("bravatix.sync.action.restorecontacts", false)
        if (intent != null && show!!) {
            // The deleted count defaults to 0 and is used only as the analytics value; it is not
            // passed to DeletedContactsActivity.
            val count = intent.getIntExtra("bravatix.sync.key.deletedcount", 0)

            val launchIntent = Intent(self, DeletedContactsActivity::class.java)
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            if (analytics != null) {
                AnalyticsHelper.logEvent("sync_auto_delete_detector", "click_restore", count.toLong(), null, null)
            }

            startActivity(launchIntent)
        }

        // Ignore
        val ignore = intent?.extras?.getBoolean("bravatix.sync.action.ignore", false)
        if (intent != null && ignore!!) {

            // Ignore only logs the deleted count; it opens no screen and changes no account state.
            val count = intent.getIntExtra("bravatix.sync.key.deletedcount", 0)

            if (analytics != null) {
                AnalyticsHelper.logEvent("sync_auto_delete_detector", "click_ignore", count.toLong(), null, null)
            }

        }
    }

    companion object{
        /**
         * Shared by all instances and reassigned on every handled intent; it is only read as a
         * null guard before the static logEvent calls.
         */
        @JvmField
        var analytics: AnalyticsHelper? = null
    }
}
