/*
 * Builds and posts a notification asking whether to sync a newly seen contacts account, with Sync,
 * Skip and Learn more buttons. showSyncNotification collects the account name, type, raw contact
 * count and notification id into one Bundle. For each button, withFlag copies that Bundle and adds
 * one action flag, buildSyncIntent wraps it in an Intent for SyncNotificationActionReceiver, and
 * createPendingIntent turns it into a one-shot PendingIntent. Any exception while building or
 * posting is printed and swallowed, so neither the notification nor the analytics event appears.
 */
package com.bravatix.contacts

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import analytics.AnalyticsHelper
import com.bravatix.R
import com.eltavik.helperclasses.ContactProviderHelper
import java.util.Locale
import java.util.Random

/**
 * 使警报通知的构建更容易，因为它只是建立在信息上作为一个包。
 */
object SyncNotificationHelper {
    /**
     * Returns a copy so the shared base bundle never gains action flags; each button's bundle
     * holds exactly one flag key set to true, next to the four account entries.
     */
    @JvmStatic
    fun withFlag(original: Bundle, flag: String): Bundle {
        val result = original.clone() as Bundle
        result.putBoolean(flag, true)
        return result
    }

    /**
     * The action is set to the current time in milliseconds, and Intent equality compares the
     * action, so intents built here usually differ even when their extras match.
     */
    @JvmStatic
    fun buildSyncIntent(context: Context, extras: Bundle): Intent {
        val intent = Intent(context, SyncNotificationActionReceiver::class.java)
        intent.putExtras(extras)

        // 将“操作”设置为当前时间。
        intent.action = System.currentTimeMillis().toString()
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        return intent
    }

    /**
     * FLAG_ONE_SHOT lets the PendingIntent be sent only once, and FLAG_IMMUTABLE keeps the sender
     * from changing its extras; the distinct request codes stop the four PendingIntents from
     * replacing one another.
     */
    @JvmStatic
    fun createPendingIntent(intent: Intent, context: Context, requestCode: Int): PendingIntent {
        return PendingIntent.getService(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    @JvmStatic
    fun showSyncNotification(context: Context, accountName: String, accountType: String) {
        try {
            // Gives a value from 0 to Int.MAX_VALUE - 1, used as the base request code for the
            // four PendingIntents below, each adding its own offset.
            val uniqueIdentifier = Random().nextInt(Int.MAX_VALUE)

            // 将帐户信息和通知 ID 一起存入 Intent Bundle
            val bundle = Bundle()
            AnalyticsHelper.getInstance()
            bundle.putString(
                "bravatix.sync.key.accountname", accountName
            )
            bundle.putString(
                "bravatix.sync.key.accounttype", accountType
            )
            // The count picks the plural form below through the current locale's quantity rules,
            // so in English 1 selects the one form and 0 or 5 the other form; it is also stored as
            // the rawscount extra.
            val rawsCount = ContactProviderHelper.instance.getRawContactCountForAccount(
                accountName, accountType
            )
            bundle.putInt(
                "bravatix.sync.key.rawscount", rawsCount
            )
            val contactsCountText = context.resources.getQuantityString(
                R.plurals.new_account_text_default_sync, rawsCount, rawsCount
            )
            val accountDetails = "$accountType ($accountName)"
            // The id depends only on the account, so a second call for type com.example and name
            // user1 again hashes "com.example (user1)" and replaces the earlier notification
            // instead of adding another.
            val notificationId = accountDetails.hashCode()
            bundle.putInt(
                "bravatix.sync.key.notificationid",
                notificationId
            )
            val notificationText = context.getString(
                R.string.new_account_notification_text, contactsCountText, accountDetails
            )
            // The channel id is also used as the group key, and auto-cancel removes the
            // notification once its body is tapped.
            val notificationBuilder = NotificationCompat.Builder(
                context, "ita.notifications.sync"
            )
                .setGroup("ita.notifications.sync")
                .setLargeIcon(
                    BitmapFactory.decodeResource(
                        context.resources, R.mipmap.ic_launcher
                    )
                )
                .setSmallIcon(
                    R.drawable.ic_ita_notification_white
                )
                .setColor(ContextCompat.getColor(context, R.color.notificationColor))
                .setContentTitle(
                    context.getString(
                        R.string.new_account_notification_title
                    )
                )
                .setContentText(notificationText)
                .setStyle(NotificationCompat.BigTextStyle().bigText(notificationText))
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setAutoCancel(true)
            notificationBuilder.addAction(
                0, context.getString(R.string.sync).uppercase(Locale.getDefault()),
                createPendingIntent(
                    buildSyncIntent(
                        context, withFlag(
                            bundle,
                            "bravatix.sync.action.synccontacts"
                        )
                    ), context, uniqueIdentifier
                )
            )
            notificationBuilder.addAction(
                0, context.getString(R.string.skip).uppercase(
                    Locale.getDefault()
                ),
                createPendingIntent(
                    buildSyncIntent(
                        context, withFlag(
                            bundle, "bravatix.sync.action.skip"
                        )
                    ), context, uniqueIdentifier + 1
                )
            )
            notificationBuilder.addAction(
                0, context.getString(R.string.learn_more).uppercase(
                    Locale.getDefault()
                ),
                createPendingIntent(
                    buildSyncIntent(
                        context, withFlag(
                            bundle, "bravatix.sync.action.learnmore"
                        )
                    ), context, uniqueIdentifier + 2
                )
            )
            // Tapping the body sends the same learnmore flag as the Learn more button, through its
            // own PendingIntent at offset 3.
            notificationBuilder.setContentIntent(
                createPendingIntent(
                    buildSyncIntent(
                        context, withFlag(
                            bundle, "bravatix.sync.action.learnmore"
                        )
                    ), context, uniqueIdentifier + 3
                )
            )

            // 将通知发布给用户
            val notifyMan: NotificationManager = context.applicationContext.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager
            notifyMan.notify(notificationId, notificationBuilder.build())
            // The event is logged only after notify returns and only when an analytics instance
            // exists.
            if (AnalyticsHelper.getInstance() != null) {
                AnalyticsHelper.logEventWithParam(
                    "sync_new_account",  // 事件名称
                    "notification_shown",  // 行动参数
                    null,  // 列表项参数
                    "field_account_type",  // 领域参数
                    accountType // 值参数
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
