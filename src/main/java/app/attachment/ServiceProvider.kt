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
import com.bravatix.chat.chatfragment.ChatFragment
import com.bravatix.chat.manager.ChatRoomSettingsManager
import com.bravatix.chat.manager.LastContentModTimeDbManager
import com.bravatix.contacts.FieldExclusionStrategy
import com.bravatix.contacts.SyncFlowState
import com.bravatix.utils.DocumentCacheManager
import java.util.concurrent.Executors

/**
 * Each invoke builds a fresh object for most kinds (a new executor, Gson or Handler per call), so
 * callers wrap this in lazy to get one shared instance per kind.
 */
class ServiceProvider(val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val context = AudioPlayerManager.getContext()
            // The notification channel only exists from API 26 on
            if (D1.N_2.a >= 26) {
                val notificationManager = context.getSystemService("notification") as NotificationManager
                // Importance 2 is IMPORTANCE_LOW. Re-creating an existing channel id does not
                // change its importance.
                notificationManager.createNotificationChannel(
                    NotificationChannel("ita.notifications.lowpriority", context.getString(2131951667), 2)
                )
            }
            // The channel id here must match the one created above.
            A1.p_2(context, "ita.notifications.lowpriority", 55, AudioPlayerManager.artworkProvider, 2131231222, 2131231219, 2131231218, 2131231223, 2131231221, 2131231216, 2131231220, 2131231217)
        }
        1 -> Executors.newSingleThreadExecutor()
        2 -> DocumentCacheManager()
        3 -> DocumentCacheManager()
        4 -> Executors.newSingleThreadExecutor()
        // Work posted to this handler runs on the main thread.
        5 -> Handler(Looper.getMainLooper())
        6 -> ApiClientManager.getDefaultInstance().apiClientV3
        7 -> DocumentCacheManager()
        8 -> Executors.newSingleThreadExecutor()
        9 -> Handler(Looper.getMainLooper())
        10 -> Y7.x_2.a
        11 -> AnalyticsHelper.getInstance()
        12 -> AnalyticsHelper.getInstance()
        13 -> DatabaseProvider.getAppDatabase().noticeDao()
        14 -> DatabaseProvider.getAppDatabase().chatDao()
        15 -> DatabaseProvider.getAppDatabase().chatDao()
        16 -> ChatFragment.getDocumentDao()
        17 -> ChatRoomSettingsManager.getReadableDao()
        18 -> ChatRoomSettingsManager.getWritableDao()
        19 -> LastContentModTimeDbManager.getIoExecutorService()
        20 -> LastContentModTimeDbManager.getSharedDao()
        21 -> SyncFlowState.flagState.asLiveData()
        22 -> Gson()
        23 -> {
            val gsonBuilder = GsonBuilder()
            val serializationStrategy = FieldExclusionStrategy(2)
            gsonBuilder.a = gsonBuilder.a.e(serializationStrategy, true, false)
            gsonBuilder.a = gsonBuilder.a.e(FieldExclusionStrategy(1), false, true)
            gsonBuilder.a()
        }
        24 -> JsonParser()
        25 -> {
            val gsonBuilder2 = GsonBuilder()
            gsonBuilder2.g = true
            gsonBuilder2.a()
        }
        26 -> {
            val gsonBuilder3 = GsonBuilder()
            // The flag is set on a clone that is then assigned back, so the object the builder
            // started with is left unchanged.
            val clone = gsonBuilder3.a.clone()
            clone.d = true
            gsonBuilder3.a = clone
            gsonBuilder3.g = true
            gsonBuilder3.a()
        }
        27 -> Executors.newSingleThreadExecutor()
        28 -> Handler(Looper.getMainLooper())
        else -> DatabaseProvider.getAppDatabase().topicDao()
    }
}
