package app.location.sharing

import app.videocompression.ErrorLogger
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationRequest
import com.bravatix.activities.HomeScreenV2
import com.bravatix.location.models.LocationSharingUI
import com.bravatix.location.service.ShareLocationService
import net.BravaTix.BravaTix
import net.BravaTix.R

object ShareLocationUtils {
    /**
     * Interval and fastest interval are equal, so updates arrive no more than once a minute.
     */
    fun createDefaultRequest(): LocationRequest {
        // one-minute updates with high accuracy
        return LocationRequest.create()
            .setInterval(60000L)
            .setFastestInterval(60000L)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
    }

    fun createBatteryAwareRequest(context: Context): LocationRequest {
        val batteryManager =
            context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        val chargeLevel =
            batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        val isCharging = batteryManager.isCharging
        // Branches are checked in order, so exactly 70 matches the first branch and reads HIGH.
        // Any value below 20 falls to the last branch. Charging raises the level by one step.
        val accuracyLevel: LocationAccuracyLevel = when {
            chargeLevel >= 70 -> {
                LocationAccuracyLevel.HIGH
            }
            chargeLevel in 20..70 -> {
                if (isCharging) {
                    LocationAccuracyLevel.HIGH
                } else {
                    LocationAccuracyLevel.MEDIUM
                }
            }
            else -> {
                if (isCharging) {
                    LocationAccuracyLevel.MEDIUM
                } else {
                    LocationAccuracyLevel.LOW
                }
            }
        }

        // values set on the service take precedence over the battery based defaults
        val locPriority: Int = ShareLocationService.lastBatteryLevel ?: accuracyLevel.priority
        val intervalMillis = ShareLocationService.timerIntervalMs

        // The interval comes only from the service value, never from the battery level.
        return LocationRequest.Builder(locPriority, intervalMillis)
            .setMinUpdateDistanceMeters(ShareLocationService.defaultAccuracy ?: accuracyLevel.minUpdateDistance)
            .setMinUpdateIntervalMillis(ShareLocationService.retryDelayMs)
            .build()
    }

    /**
     * Returns a builder so the caller can add more before building. The title and ticker set here
     * are overwritten below according to notifyExpanded.
     */
    fun buildNotification(context: Context, notifyExpanded: Boolean, shareLocationDataList: ArrayList<LocationSharingUI>): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(context, "ita.notifications.reminders")
            .setContentTitle(context.getString(R.string.app_int_loc))
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setSmallIcon(R.drawable.ic_noti_small)
            .setColor(ContextCompat.getColor(context, R.color.intouch_notification_color))
            .setTicker( context.getString(R.string.app_int_loc) )
            .setWhen(System.currentTimeMillis())

        val key = "key_show_location_sharing_info_dialog"
        val openShareLocationDialogIntent = Intent(context, HomeScreenV2::class.java)
        openShareLocationDialogIntent.putExtra(key, true)
        // CLEAR_TOP with SINGLE_TOP delivers the intent to an existing HomeScreenV2 on top of the
        // stack instead of stacking a new one.
        openShareLocationDialogIntent.flags =
            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras. FLAG_IMMUTABLE is required from Android 12.
        val pendingIntent = PendingIntent.getActivity(context, 5000, openShareLocationDialogIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        builder.setContentIntent(pendingIntent)

        if (notifyExpanded) {
            builder
                .setContentTitle(context.getString(R.string.app_int_loc))
                .setTicker(context.getString(R.string.app_int_loc))
        } else {
            builder
                .setContentTitle(context.getString(R.string.loc_sharing_notification_title))
                .setTicker(context.getString(R.string.loc_sharing_notification_title))
        }

        val totalItems = shareLocationDataList.size
        var name = ""
        // Contacts without a display name are left out. For example, names "A" and "B" give "A,
        // B".
        for ((index, shareLocationUIData) in shareLocationDataList.withIndex()) {
            val iContact = shareLocationUIData.iContact
            val nameForDisplay: String? = iContact?.nameForDisplay
            if (nameForDisplay != null) {
                if (name.isNotEmpty()) {
                    name += ", "
                }
                name += nameForDisplay
            }
        }

        // With no names the content text is left unset rather than shown empty.
        if (!name.isBlank())
            builder.setContentText(name)

        return builder
    }

    fun startLocationService(context: Context,) {
        try {
            val startLocationServiceIntent = Intent(BravaTix.instance, ShareLocationService::class.java)
            // From Android O a service started this way must be promoted to the foreground.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context, startLocationServiceIntent)
            } else {
                context.startService(startLocationServiceIntent)
            }
        } catch (e: Exception) {
            // Start failures are logged and not rethrown, so callers get no signal.
            ErrorLogger.logException(e, "startService exception: ")
        }
    }
}
