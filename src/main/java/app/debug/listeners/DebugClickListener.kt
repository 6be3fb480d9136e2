/*
 * Dispatches a debug-screen button click to one action, picked by the clickType fixed when the
 * listener is built. Most branches delegate to static helpers on DebugViewActivity or open a
 * fragment or activity. A few do their work inline: firing a background sample task, walking the
 * raw contacts table, building a notification-settings report, and clearing chat timing data
 * before a delayed maintenance task. Threads and tasks started here are not awaited. The only
 * handle kept is the Rx subscription, which is stored on the activity.
 */
package app.debug.listeners

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.provider.ContactsContract
import android.view.View
import androidx.core.app.NotificationManagerCompat
import app.debug.tasks.SampleValueTask
import ui.DialogUtils
import app.location.ui2.LocationUploadSettingsFragment
import app.location.ui2.UploadedLocationsFragment
import app.scheduling.MaintenanceTask
import io.reactivex.Completable
import mainthread.MainThreadScheduler
import io.reactivex.functions.Action
import schedulers.RxSchedulers
import com.google.android.material.snackbar.Snackbar
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.manager.LastContentModTimeDbManager
import com.bravatix.debug.DebugViewActivity
import com.bravatix.location.views.DeviceLocationDebugActivity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import net.BravaTix.R
import java.util.ArrayList
import java.util.Random

/**
 * The activity is the context and owner for every action; a clickType outside the listed values
 * falls through to the default branch.
 */
class DebugClickListener(
    val activity: DebugViewActivity,
    val clickType: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (clickType) {
            0 -> {
                DebugAsyncTask(activity, 0).execute(*arrayOf(""))
            }
            1 -> {
                DebugViewActivity.showClearUserInfoDialog(activity)
            }
            2 -> {
                DebugViewActivity.dumpMeetingLogs(activity)
            }
            3 -> {
                // The index is drawn from 0 to 5, so sampleValues needs at least six entries.
                val sample = AppUtils.sampleValues[Random().nextInt(6)]
                val task = SampleValueTask(sample, 1)
                // The callable runs on the background scheduler, and completion is delivered on
                // the main thread, where the empty action ignores it.
                val source = Completable.fromCallable(task)
                    .subscribeOn(RxSchedulers.background)
                    .observeOn(MainThreadScheduler.get())
                val observer = source.subscribe(Action {})
                // The subscription is stored in the activity's disposable property, so each click
                // assigns a new one there.
                activity.disposable = observer
            }
            4 -> {
                DebugViewActivity.showAnalyticsTestDialog(activity)
            }
            5 -> {
                activity.supportFragmentManager.let { fragmentManager ->
                    UploadedLocationsFragment().show(
                        fragmentManager,
                        "location_stat"
                    )
                }
            }
            6 -> {
                activity.startActivity(Intent(activity, DeviceLocationDebugActivity::class.java))
            }
            7 -> {
                DebugViewActivity.showRerunPostProcessingDialog(activity)
            }
            8 -> {
                activity.supportFragmentManager.let { fragmentManager ->
                    LocationUploadSettingsFragment().show(
                        fragmentManager,
                        "location_upload_config"
                    )
                }
            }
            9 -> {
                DebugViewActivity.showResetNudgesDialog(activity)
            }
            10 -> {
                DebugViewActivity.requestStubNotificationSync(activity)
            }
            11 -> {
                DebugViewActivity.openDebugPage(activity)
            }
            12 -> {
                DebugViewActivity.showDeletePhotoTableDialog(activity)
            }
            13 -> {
                val helper = activity.helper
                val projection = arrayOf("_id", "account_type", "deleted", "contact_id", "dirty", "version")
                // Reads every raw contact row with no selection; if the resolver returns a null
                // cursor, the branch logs and ends the click.
                val cursor = helper.context.contentResolver
                    .query(ContactsContract.RawContacts.CONTENT_URI, projection, null, null, null)
                if (cursor == null) {
                    AppLogger.error(" Cursor is null")
                    return
                }
                try {
                    // An empty cursor is only logged; the loop below then simply does not run.
                    if (cursor.count == 0) {
                        AppLogger.error(" Cursor has length 0")
                    }
                    while (cursor.moveToNext()) {
                        val rawContactId = cursor.getString(cursor.getColumnIndex("_id"))
                        // Each row's name and data lookups run and their results are discarded, so
                        // the branch only exercises the helper; the data cursor is closed at once.
                        val name = helper.getRawContactName(rawContactId)
                        val dataCursor = helper.getDataCursor(rawContactId)
                        if (dataCursor != null && !dataCursor.isClosed) {
                            dataCursor.close()
                        }
                        name?.getNameForDisplay()
                    }
                } catch (e: Exception) {
                    AppLogger.error(" error: " + e.message)
                } finally {
                    // The outer cursor is closed whether the loop finished or threw.
                    if (!cursor.isClosed) {
                        cursor.close()
                    }
                }
            }
            14 -> {
                // Same task class as clickType 0, but with mode 1 and an integer argument.
                DebugAsyncTask(activity, 1).execute(*arrayOf(1))
            }
            15 -> {
                DebugViewActivity.runDebugSync(activity)
            }
            16 -> {
                DebugViewActivity.showResetFcmTokenDialog(activity)
            }
            17 -> {
                AppUtils.showGroupsTab(activity, 7891)
            }
            18 -> {
                DebugViewActivity.confirmAddTestContacts(activity)
            }
            19 -> {
                val debugInfo = StringBuilder()
                val manager = NotificationManagerCompat.from(activity)
                // Channel details are gathered only when notifications are enabled globally.
                val isNotificationEnabled = manager.areNotificationsEnabled()
                debugInfo.append("Global Notification: ").append(isNotificationEnabled)
                    .append("\n")
                if (isNotificationEnabled) {
                    val notificationChannels: List<NotificationChannel> =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val notificationManager =
                                activity.getSystemService(Context.NOTIFICATION_SERVICE)
                                        as NotificationManager
                            if (notificationManager.areNotificationsEnabled()) {
                                notificationManager.notificationChannels
                            } else {
                                ArrayList()
                            }
                        } else {
                            ArrayList()
                        }
                    if (!AppUtils.isListEmpty(notificationChannels)) {
                        debugInfo.append("NotificationChannel: \n")
                        for (nc in notificationChannels) {
                            // The API check is repeated because getName and getImportance are API
                            // 26 members.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                debugInfo.append(nc.getName()).append(" : ")
                                    .append(nc.getImportance()).append("\n")
                            }
                        }
                    }
                }
                // The report reads e.g. "Global Notification: true", then "NotificationChannel:"
                // and one "<name> : <importance>" line per channel.
                DialogUtils.showMessageDialog(
                    activity,
                    null,
                    debugInfo.toString(),
                    null
                )
            }
            20 -> {
                DebugViewActivity.loadUserInfoAsync(activity)
            }
            21 -> {
                // Each click starts a fresh thread, and nothing joins or tracks it.
                Thread(DebugActivityRunnable(activity, 0)).start()
            }
            22 -> {
                DialogUtils.showProgressDialog(
                    activity,
                    "Loading",
                    "Setting last unread time for a Test space",
                    false
                )
                IChatMessageManager.clearAllIChatMessage_DebugOnly()
                LastContentModTimeDbManager.deleteAll()
                // Handler() binds to the calling thread's looper, here the main thread, so
                // MaintenanceTask(2) runs there about 1000 ms after both tables are cleared.
                val handler = Handler()
                handler.postDelayed(MaintenanceTask(2), 1000)
            }
            23 -> {
                DebugViewActivity.showAddOptionsDialog(activity)
            }
            24 -> {
                Thread(DebugActivityRunnable(activity, 1)).start()
            }
            25 -> {
                val root: View = activity.findViewById(R.id.root_debug)
                val snackbar = Snackbar.make(
                    root,
                    "If the app crashes, some test has failed.",
                    Snackbar.LENGTH_SHORT
                )
                snackbar.show()
                AppUtils.showToast("Disabled this because of some JUnit library issue.")
            }
            26 -> {
                DebugViewActivity.setDebugLevelOff(activity)
            }
            27 -> {
                DebugViewActivity.addDummyFeeds(activity)
            }
            // Deliberately does nothing.
            28 -> {
            }
            else -> {
                // Any clickType outside 0 to 28 shows the add-test-contacts dialog.
                DebugViewActivity.showAddTestContactsDialog(activity)
            }
        }
    }
}
