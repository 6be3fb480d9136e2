/*
 * Supplies one dependency or value on demand, chosen by the kind set at construction, so one class
 * can serve as many lazy factories. Many kinds return objects fetched from other providers: API
 * clients, database DAOs, the analytics helper and the application. Others build a new instance on
 * every call, such as main-thread Handlers, event loggers and a single-thread executor. Kinds 9
 * and 10 compute a byte size, and kind 18 parses a raw JSON resource. Numbers without a branch
 * return the audio cache.
 */
package app.vellevan

import android.database.MatrixCursor
import android.os.Handler
import android.os.Looper
import app.attachment.AudioPlayerManager
import app.audio.cache.AudioCacheProvider
import app.feed.query.DatabaseProvider
import app.network.ApiClientManager
import app.session.SessionServices
import com.bravatix.models.ActivityLogsDb
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CardDragDecoration
import analytics.AnalyticsHelper
import analytics.EventLogger
import net.BravaTix.BravaTix
import net.BravaTix.R
import org.json.JSONArray
import org.json.JSONObject
import java.io.InputStream
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.Executors

class ProviderFactory(
    val kind: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        // This is the floor for the computed cache sizes; 1073741824 bytes is 1 GiB.
        val minCacheBytes = 1073741824L
        return when (kind) {
            0 -> CardDragDecoration()
            1 -> EventLogger("scan_save_detection", true, false)
            2 -> DatabaseProvider.getAppDatabase().folderDao
            3 -> EventLogger("doc_upload", true, 4)
            5 -> EventLogger("scan_save_ocr", true, false)
            6 -> ApiClientManager.getDefaultInstance().apiClientV3
            7 -> EventLogger("user_info_worker", true, true)
            8 -> ApiClientManager.getDefaultInstance().cachedClient
            // Uses a tenth of available storage but never less than the floor. For example, 20 GiB
            // free gives 2 GiB, while 5 GiB free gives 512 MiB, so 1 GiB is returned instead. Kind
            // 10 does the same with MEM_FACTOR_HIGH.
            9 -> if (AppUtils.getAvailableStorageBytes() / MEM_FACTOR_MED > minCacheBytes) AppUtils.getAvailableStorageBytes() / MEM_FACTOR_MED else minCacheBytes
            10 -> if (AppUtils.getAvailableStorageBytes() / MEM_FACTOR_HIGH > minCacheBytes) AppUtils.getAvailableStorageBytes() / MEM_FACTOR_HIGH else minCacheBytes
            11 -> AnalyticsHelper()
            12 -> Handler(Looper.getMainLooper())
            13 -> AnalyticsHelper.getInstance()
            14 -> Handler(Looper.getMainLooper())
            15 -> EventLogger("captcha", true, false)
            16 -> Handler(Looper.getMainLooper())
            18 -> {
                // The resource is expected to be a JSON object whose values are arrays of strings.
                // Each key maps to its strings in array order, and LinkedHashMap keeps the keys in
                // the order json.keys() yields them.
                val hash: LinkedHashMap<String, List<String?>> = LinkedHashMap()
                try {
                    val inStream: InputStream = BravaTix.instance.getResources()
                        .openRawResource(R.raw.debug_view_actions)
                    val inStreamSize: Int = inStream.available()
                    val buffer = ByteArray(inStreamSize)
                    inStream.read(buffer)
                    inStream.close()
                    val rawTxt: String = String(buffer, Charset.defaultCharset())
                    val json = JSONObject(rawTxt)
                    val iterator: Iterator<String> = json.keys()
                    while (iterator.hasNext()) {
                        val key = iterator.next()
                        val values: JSONArray = json.getJSONArray(key)
                        val actions: MutableList<String?> = ArrayList()
                        var i = 0
                        val len: Int = values.length()
                        while (i < len) {
                            val action: String = values.getString(i)
                            actions.add(action)
                            i++
                        }
                        hash[key] = actions
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                hash
            }
            // Each call creates a new executor with its own worker thread.
            19 -> Executors.newSingleThreadExecutor()
            20 -> ApiClientManager.getDefaultInstance().apiClientV3
            21 -> AnalyticsHelper.getInstance()
            22 -> AnalyticsHelper.getInstance()
            23 -> ApiClientManager.getDefaultInstance().apiClientV3
            24 -> MatrixCursor(ActivityLogsDb.ACTIVITY_LOGS_DB_COLUMNS)
            25 -> SessionServices.getSession().lastTimeModDbDao
            26 -> {
                DatabaseProvider.getAppDatabase().meetingDao
            }
            27 -> {
                DatabaseProvider.getAppDatabase().sharingDao
            }
            28 -> BravaTix.instance
            else -> AudioCacheProvider.getCache(AudioPlayerManager.getContext())
        }
    }

    companion object {
        private val MEM_FACTOR_MED = 10L
        private val MEM_FACTOR_HIGH = 10L
    }
}
