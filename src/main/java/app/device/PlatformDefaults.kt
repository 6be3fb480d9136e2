/*
 * Static helpers plus a listener whose callbacks do nothing. getUserPermissions parses a JSON
 * string into an IDocUserPermissionsV2 with the shared Gson instance.
 * showDeletedContactsNotification builds one notification from a bundle holding the notification
 * id and deleted count. SyncNotificationHelper adds an action flag to that bundle and turns it
 * into a sync intent for the restore button, the ignore button and a tap on the body. After
 * posting, it logs an analytics event when an analytics helper exists.
 */
package app.device

import analytics.AnalyticsHelper
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.bravatix.contacts.SyncNotificationHelper
import com.bravatix.models.IDocUserPermissionsV2
import com.bravatix.utils.AppUtils
import com.bravatix.utils.GsonProvider
import com.bravatix.utils.ReportLogListener
import java.util.Locale
import java.util.Random
import net.BravaTix.R

/**
 * Shared implementation of several small callbacks and defaults;
 * [variant] selects which one an instance stands for.
 */
class PlatformDefaults(@JvmField val variant: Int) : ReportLogListener {

    companion object {

        /**
         * Null or empty input returns null without parsing; malformed JSON is not caught here, so
         * Gson's parse exception reaches the caller.
         */
        @JvmStatic
        fun getUserPermissions(json: String?): IDocUserPermissionsV2? =
            if (AppUtils.isNotEmpty(json)) GsonProvider.getGson().fromJson(json, IDocUserPermissionsV2::class.java)
            else null

        /**
         * Shows a notification offering to restore contacts when a sync deleted more than 25 of them.
         */
        @JvmStatic
        fun showDeletedContactsNotification(deletedCount: Int, context: Context) {
            // The threshold is strict: 25 deletions show nothing, 26 show the notification.
            if (deletedCount > 25) {
                try {
                    // Both values come from fresh Random instances, so each call usually posts
                    // under a new id rather than replacing an earlier notification; one request
                    // code is shared by all three pending intents.
                    val requestCode = Random().nextInt(Int.MAX_VALUE)
                    val notificationId = Random().nextInt(Int.MAX_VALUE)
                    val bundle = Bundle()
                    // The id and count sit in the bundle that every action intent is built from.
                    bundle.putInt("bravatix.sync.key.notificationid", notificationId)
                    bundle.putInt("bravatix.sync.key.deletedcount", deletedCount)
                    val title = context.getString(R.string.deleted_contacts_title, deletedCount.toString())
                    val builder = NotificationCompat.Builder(context, "ita.notifications.sync")
                        .setGroup("ita.notifications.sync")
                        .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
                        .setSmallIcon(R.drawable.png_ic_stat_notify).setColor(ContextCompat.getColor(context, R.color.notificationColor))
                        .setContentTitle(title).setContentText(context.getString(R.string.deleted_contacts_text))
                        .setStyle(NotificationCompat.BigTextStyle().bigText(context.getString(R.string.deleted_contacts_text)))
                        .setDefaults(1).setAutoCancel(true)
                    // Action labels are upper-cased with the device's default locale.
                    val restoreLabel = context.getString(R.string.deleted_contacts_restore).uppercase(Locale.getDefault())
                    val restoreBundle = SyncNotificationHelper.withFlag(bundle, "bravatix.sync.action.restorecontacts")
                    // addAction returns the same builder, so actionBuilder and builder are one
                    // object.
                    val actionBuilder = builder.addAction(
                        0, restoreLabel,
                        SyncNotificationHelper.createPendingIntent(
                            SyncNotificationHelper.buildSyncIntent(context, restoreBundle), context, requestCode
                        )
                    )
                    // Tapping the notification body sends the same restore intent as the restore
                    // button.
                    actionBuilder.setContentIntent(
                        SyncNotificationHelper.createPendingIntent(
                            SyncNotificationHelper.buildSyncIntent(context, restoreBundle), context, requestCode
                        )
                    )
                    val ignoreLabel = context.getString(R.string.deleted_contacts_ignore).uppercase(Locale.getDefault())
                    actionBuilder.addAction(
                        0, ignoreLabel,
                        SyncNotificationHelper.createPendingIntent(
                            SyncNotificationHelper.buildSyncIntent(
                                context, SyncNotificationHelper.withFlag(bundle, "bravatix.sync.action.ignore")
                            ),
                            context, requestCode
                        )
                    )
                    // The literal is the system notification service name, looked up on the
                    // application context.
                    val notificationManager =
                        context.applicationContext.getSystemService("notification") as NotificationManager
                    notificationManager.notify(notificationId, actionBuilder.build())
                    if (AnalyticsHelper.instance != null) {
                        // The event is logged only when the helper instance exists, and its value
                        // is the deleted count.
                        AnalyticsHelper.logEvent(
                            "sync_auto_delete_detector", "notification_shown", deletedCount.toLong(), null, null
                        )
                    }
                } catch (e: Exception) {
                    // Any failure while building, posting or logging is printed and swallowed, so
                    // the caller never sees it and the notification may not appear.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Both listener callbacks are empty and ignore variant, so every instance accepts completion
     * and error reports without effect.
     */
    override fun onComplete3() {}

    override fun onError() {}
}
