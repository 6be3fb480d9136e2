package app.feed

import android.app.Activity
import android.os.Build
import androidx.core.app.NotificationManagerCompat

/**
 * Set when the user dismisses the warning row, so a later refresh keeps it hidden.
 */
var feedRefreshRequired = false

/**
 * 0 when notifications reach the user. Otherwise 1 (open the app settings) on versions without
 * notification channels, 2 (explain which channel to turn on) on versions with them.
 */
fun getWarningState(activity: Activity): Int {
    if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) return 0
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 2 else 1
}
