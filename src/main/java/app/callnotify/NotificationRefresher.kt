/*
 * Builds one summary notification from the pin table's unsent posts and posts it under id 100.
 * Because the id is fixed, each refresh replaces the earlier notification instead of adding
 * another.
 */
package app.callnotify

import android.app.NotificationManager
import android.content.Context
import app.background.work.NotificationBuilder
import app.database.DaoHelpers
import app.feed.query.DatabaseProvider
import app.videocompression.ErrorLogger

class NotificationRefresher(private val context: Context) {

    suspend fun refresh() {
        try {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val pins = DaoHelpers.getUnsentPosts(DatabaseProvider.getOrCreateAppDatabase(context).pinDao)
            // With no unsent posts nothing is posted, and any notification already shown is left
            // as it is.
            if (pins.isNotEmpty()) {
                val notification = NotificationBuilder.create(context, pins).build()
                notificationManager.notify(100, notification)
            }
        }
        catch (error: Exception) {
            // Errors from the database or the builder are logged, not thrown to the caller.
            ErrorLogger.logError(error,"onReceive exception(1): ")
        }
    }
}
