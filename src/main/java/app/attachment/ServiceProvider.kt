/*
 * A Function0 given to lazy() in which kind chooses what invoke returns: executors, main-thread
 * handlers, cache managers, DAOs, or Gson setups. invoke keeps nothing itself; a single shared
 * instance for a kind comes only from the lazy wrapper, as with kind 0 for
 * AudioPlayerManager.notificationProvider. Several kinds return the same type. Any kind outside 0
 * to 28 falls through to the topic DAO.
 */
package app.attachment

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.asLiveData
import analytics.AnalyticsHelper
import app.feed.query.DatabaseProvider
import app.network.ApiClientManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import app.session.SessionServices
import com.bravatix.contacts.FieldExclusionStrategy
import com.bravatix.contacts.SyncFlowState
import com.bravatix.utils.DocumentCacheManager
import java.util.concurrent.Executors
import net.BravaTix.R

class ServiceProvider(val kind: Int) : Function0<Any?> {
    /**
     * The result is Any?, so each caller casts it to the type its kind produces.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val context = AudioPlayerManager.getContext()
            // The notification channel only exists from API 26 on
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // "notification" is the name of the notification system service.
                val notificationManager = context.getSystemService("notification") as NotificationManager
                notificationManager.createNotificationChannel(
                    NotificationChannel("ita.notifications.lowpriority", context.getString(R.string.app_name), 2)
                )
            }
            // The builder uses the same channel id created above and notification id 55. Below API
            // 26 no channel is created, and the id is still passed.
            com.google.android.exoplayer2.ui.PlayerNotificationManager.Builder(context, 55, "ita.notifications.lowpriority")
                .setSmallIconResourceId(R.drawable.ic_notification_icon).build()
        }
        1 -> Executors.newSingleThreadExecutor()
        2 -> DocumentCacheManager()
        3 -> DocumentCacheManager()
        4 -> Executors.newSingleThreadExecutor()
        5 -> Handler(Looper.getMainLooper())
        6 -> ApiClientManager.getDefaultInstance().apiClientV3
        7 -> DocumentCacheManager()
        8 -> Executors.newSingleThreadExecutor()
        9 -> Handler(Looper.getMainLooper())
        10 -> Unit
        11 -> AnalyticsHelper.getInstance()
        12 -> AnalyticsHelper.getInstance()
        13 -> DatabaseProvider.getAppDatabase().pinDao
        14 -> DatabaseProvider.getAppDatabase().chatDao
        15 -> DatabaseProvider.getAppDatabase().chatDao
        16 -> DatabaseProvider.getAppDatabase().folderDao
        17 -> SessionServices.readableSession.chatRoomSettingsDbDao
        18 -> SessionServices.writableSession.chatRoomSettingsDbDao
        19 -> Executors.newSingleThreadExecutor()
        20 -> DatabaseProvider.getAppDatabase().callLogDao
        21 -> SyncFlowState.flagState.asLiveData()
        22 -> Gson()
        23 -> {
            val gsonBuilder = GsonBuilder()
            // Serialization and deserialization are given FieldExclusionStrategy instances built
            // with different arguments.
            val serializationStrategy = FieldExclusionStrategy(2)
            gsonBuilder.addSerializationExclusionStrategy(serializationStrategy)
            gsonBuilder.addDeserializationExclusionStrategy(FieldExclusionStrategy(1))
            gsonBuilder.create()
        }
        24 -> JsonParser()
        25 -> {
            val gsonBuilder2 = GsonBuilder()
            // Null fields are written out rather than omitted, which Gson does by default.
            gsonBuilder2.serializeNulls()
            gsonBuilder2.create()
        }
        26 -> {
            val gsonBuilder3 = GsonBuilder()
            // Only fields marked @Expose are written or read.
            gsonBuilder3.excludeFieldsWithoutExposeAnnotation()
            gsonBuilder3.serializeNulls()
            gsonBuilder3.create()
        }
        27 -> Executors.newSingleThreadExecutor()
        28 -> Handler(Looper.getMainLooper())
        else -> DatabaseProvider.getAppDatabase().topicDao
    }
}
