package app.location.sharing

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import com.bravatix.models.ILocationResponse
import com.bravatix.utils.CacheManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import net.BravaTix.R

/**
 * Foreground service that keeps tracking a live location pinned on a card's map. LocationFragment
 * starts it with "extras_command" = "start" and the pinned location, contacts and marker key lists
 * put in CacheManager under the keys it passes; LocationServiceController stops it.
 */
class LocationStateHolder : Service() {

    /** One tracking session: what the start intent carried. */
    class Session(
        val containerUserIuid: String?,
        val cardIuid: String?,
        val entityName: String?,
        val zoomLevel: Float?,
        val location: ILocationResponse?,
        val contacts: Any?,
        val pinnedIuids: Any?,
        val memberIuids: Any?,
    )

    companion object {
        /** Emits each session that starts. */
        @JvmField
        val sessionFlow = MutableSharedFlow<Session>(extraBufferCapacity = 1)

        /** True while a session is tracked. */
        @JvmField
        val state = MutableStateFlow(false)

        @JvmField
        var session: Session? = null
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.getStringExtra("extras_command") != "start") {
            stopSelf()
            return START_NOT_STICKY
        }
        val started = Session(
            intent.getStringExtra("extras_container_user_iuid"),
            intent.getStringExtra("extras_card_iuid"),
            intent.getStringExtra("extras_entity_name"),
            if (intent.hasExtra("extras_zoom_level")) intent.getFloatExtra("extras_zoom_level", 0f) else null,
            intent.getStringExtra("extras_location_cache_key")?.let { CacheManager.get(it, true) } as? ILocationResponse,
            intent.getStringExtra("extras_ic_cache_key")?.let { CacheManager.get(it, true) },
            intent.getStringExtra("extras_pinned_loc_list")?.let { CacheManager.get(it, true) },
            intent.getStringExtra("extras_members_loc_list")?.let { CacheManager.get(it, true) },
        )
        val notification = NotificationCompat.Builder(this, "ita.notifications.reminders")
            .setContentTitle(getString(R.string.app_int_loc))
            .setContentText(started.entityName)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setSmallIcon(R.drawable.ic_noti_small)
            .setColor(ContextCompat.getColor(this, R.color.intouch_notification_color))
            .build()
        startForeground(5001, notification)
        session = started
        state.value = true
        sessionFlow.tryEmit(started)
        RxEventBus.postEvent(ChatRoomState("live_location_tracking_started"))
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        session = null
        state.value = false
        super.onDestroy()
    }
}
