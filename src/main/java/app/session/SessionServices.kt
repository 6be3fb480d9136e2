package app.session

import factory.ObjectFactory
import cache.CacheListener
import config.ConnectionConfig
import bitmaps.BitmapTarget
import app.cache.CounterState
import app.media.ReferenceHolder
import helpers.AppHelper
import settings.PolicyHolder
import settings.RetryPolicy
import interceptors.Interceptor
import dialogs.BackPressCallback
import dialogs.PickerDialog
import errors.ErrorListener
import supply.Supplier
import pools.Pool
import app.attachment.ErrorCallback
import probes.ProbeListener
import probes.ProbeSource
import app.contacts.connection.ContactConnectionManager
import app.media.IntouchMediaUtils
import media.LogFormatter
import media.MediaLoader
import items.ItemClickListener
import ml.text.TextLine
import storage.StorageConstants
import storage.StorageManager
import unnamed.TokenCipher
import results.ResultCallback
import widgets.SeekBarPlaceholder
import com.google.android.gms.internal.mlkit_vision_text_common.zzu
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import com.bravatix.models.DaoMaster
import com.bravatix.models.DaoSession
import com.bravatix.repository.ListStringListType
import com.bravatix.utils.AppLogger
import com.bravatix.utils.ReportLogListener
import com.eltavik.helperclasses.DatabaseOpenHelper
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.graphics.Bitmap
import android.graphics.Paint
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.net.wifi.WifiManager
import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONException
import org.json.JSONObject

/**
 * One listener object serves many callback interfaces; the `type` fixed at construction decides
 * what createComponent builds.
 */
class SessionServices : CacheListener, ObjectFactory, ItemClickListener, Continuation<Any?, Any?>, Supplier, SuccessContinuation<Void?, Boolean>, ErrorListener, zzu, Interceptor, PolicyHolder, PickerDialog, Pool, ErrorCallback, ReportLogListener, ResultCallback, ProbeListener {
    // Selects which component createComponent builds.
    val type: Int

    constructor(type: Int) {
        this.type = type
    }

    constructor(storageManager: StorageManager) {
        type = 26
        val name = StorageConstants.NAME
        ConcurrentHashMap<Any, Any>(3, 1.0f, 2)
    }

    constructor(context: Context) {
        type = 8
        val wifiManager = context.applicationContext.getSystemService("wifi") as WifiManager
    }

    override fun getCodecInfoAt(i: Int) = MediaCodecList.getCodecInfoAt(i)
    override fun adjust(j: Long) = j
    override fun isFeatureRequired(mime: String?, memcodec: String?, memcodecCap: MediaCodecInfo.CodecCapabilities?): Boolean {
        // Only the pairing of "secure-playback" with "video/avc" counts as required; every other
        // feature or MIME type returns false.
        return "secure-playback" == mime && "video/avc" == memcodec
    }
    override fun create() = SeekBarPlaceholder()

    @Throws(JSONException::class)
    override fun buildFromJson(textlayout: IntouchMediaUtils, maxline: JSONObject): RetryPolicy {
        maxline.optInt("settings_version", 0)
        // Cache duration is in seconds and defaults to 3600; it is used only when "expires_at" is
        // absent.
        val cacheExpire = maxline.optInt("cache_duration", 3600)
        val onDemandUpdateRatePerMinute = maxline.optDouble("on_demand_upload_rate_per_minute", 10.0)
        val onDemandBackoffBase = maxline.optDouble("on_demand_backoff_base", 1.2)
        val onDemandBackoffStepDurationSeconds = maxline.optInt("on_demand_backoff_step_duration_seconds", 60)
        // Without a "session" object, the limit falls back to the same default of 8 that an empty
        // object yields.
        val ShapeAppearanceKeysArg = if (maxline.has("session")) {
            TokenCipher(maxline.getJSONObject("session").optInt("max_custom_exception_events", 8), false)
        } else {
            TokenCipher(JSONObject().optInt("max_custom_exception_events", 8), false)
        }
        // getJSONObject throws JSONException if "features" is missing, so that key is effectively
        // mandatory.
        val jSONObject2 = maxline.getJSONObject("features")
        val optBoolean2 = jSONObject2.optBoolean("collect_reports", true)
        val optBoolean3 = jSONObject2.optBoolean("collect_anrs", false)
        val optBoolean4 = jSONObject2.optBoolean("collect_build_ids", false)
        val toolbarActionBuilder = ConnectionConfig(optBoolean2, optBoolean3, optBoolean4)
        // Without "expires_at", expiry is now plus cacheExpire in milliseconds; the default 3600
        // adds 3,600,000 ms. The 1000L keeps the multiplication in Long range.
        val j = if (maxline.has("expires_at")) {
            maxline.optLong("expires_at")
        } else {
            System.currentTimeMillis() + cacheExpire * 1000L
        }
        return RetryPolicy(j, ShapeAppearanceKeysArg, toolbarActionBuilder, onDemandUpdateRatePerMinute, onDemandBackoffBase, onDemandBackoffStepDurationSeconds)
    }

    override fun onBitmapLoaded(target: BitmapTarget, bitmap: Bitmap) {
    }

    override fun onCompleted() {
        return Unit
    }

    // Audio playback finished (AudioPlayerManager.callback); nothing to do.
    override fun onFinished() {}

    /**
     * A nonzero low value short-circuits with high = -1 and never queries the current value.
     * Otherwise high becomes 1 only if the current value is nonzero, and keeps its default when
     * both are zero.
     */
    override fun resolveState(context: Context, str: String, probe: ProbeSource): CounterState {
        val counterState = CounterState()
        counterState.low = probe.getLowValue(context, str)
        return if (counterState.low != 0) {
            counterState.high = -1
            counterState
        } else {
            counterState.current = probe.getCurrentValue(context, str, true)
            if (counterState.current != 0) {
                counterState.high = 1
            }
            counterState
        }
    }
    override fun get() = "com.google.android.datatransport.events"
    override fun provideValue(): String {
        return BackPressCallback.getValue()
    }

    override fun onCancelled() {
        return Unit
    }

    override fun onUnauthorizedError() {
        AppLogger.log("initAndPlayAudioPlayer: onUnauthorizedError called")
    }

    override fun isFeatureSupported(mime: String?, memcodecCap: MediaCodecInfo.CodecCapabilities?): Boolean {
        return false
    }

    override fun getCodecCount(): Int {
        return MediaCodecList.getCodecCount()
    }

    override fun secureDecodersExplicit(): Boolean {
        return false
    }

    override fun onError(th: Throwable) {
        AppLogger.log("initAndPlayAudioPlayer: onError: " + th)
    }

    override fun onError() {}
    /**
     * A failed settings fetch is only logged; the result is null either way.
     */
    override fun then(task: Task<Any?>): Any? {
        if (!task.isSuccessful) {
            Log.e("FirebaseCrashlytics", "Error fetching settings.", task.exception)
        }
        return null
    }
    /**
     * Always completes immediately with true.
     */
    override fun then(p0: Void?): Task<Boolean> {
        return Tasks.forResult(true)
    }

    /**
     * Type 2 builds AppHelper and type 3 builds IntouchMediaUtils. Every other type, including 0,
     * 8 and 26 from the constructors, builds a MediaLoader from the Context registered in p0.
     */
    override fun createComponent(p0: ContactConnectionManager): Any? {
        return when (type) {
            2 -> {
                p0.get(ReferenceHolder::class.java)
                AppHelper(0)
            }
            3 -> {
                p0.get(LogFormatter::class.java)
                IntouchMediaUtils(0)
            }
            else -> {
                val lock = MediaLoader.lock
                MediaLoader(p0.get(Context::class.java))
            }
        }
    }

    override fun zza(obj: Any): Any {
        // Throws ClassCastException for anything but TextLine; a null text becomes "".
        return (obj as TextLine).text ?: ""
    }

    companion object {
        @Volatile
        @JvmField
        var instance: SessionServices? = null

        /**
         * The greenDAO sessions of the app database, set by init: the write session (also read
         * as writableSession, daoSession, writableSessions) and the read session (readableSession,
         * readableSessions), and the writable database under them.
         */
        lateinit var writeSession: DaoSession

        lateinit var readSession: DaoSession

        lateinit var writableSession: DaoSession

        lateinit var readableSession: DaoSession

        lateinit var daoSession: DaoSession

        lateinit var writableSessions: DaoSession

        lateinit var readableSessions: DaoSession

        lateinit var database: SQLiteDatabase

        @JvmField
        var init1: SessionServices? = null

        /**
         * Returns the write session; init must have run.
         */
        @JvmStatic
        fun getSession(): DaoSession {
            return writeSession
        }

        @JvmStatic
        fun initSessions(context: Context) = init(context)

        @JvmStatic
        fun init(context: Context) {
            // Double-checked locking; the @Volatile field makes the unlocked first check see a
            // fully published value.
            if (instance == null) {
                synchronized(SessionServices::class.java) {
                    if (instance == null) {
                        instance = SessionServices(type = 0)
                    }
                }
            }
            synchronized(SessionServices::class.java) {
                if (!::writeSession.isInitialized) {
                    val helper: SQLiteOpenHelper = DatabaseOpenHelper(context)
                    // If opening the writable database fails, the exception is printed and
                    // null is passed on to DaoMaster.
                    val writableDatabase: SQLiteDatabase? = try {
                        helper.writableDatabase
                    } catch (e: SQLiteException) {
                        e.printStackTrace()
                        null
                    }
                    if (writableDatabase != null) {
                        database = writableDatabase
                    }
                    writeSession = DaoMaster(writableDatabase).newSession()
                    writableSession = writeSession
                    daoSession = writeSession
                    writableSessions = writeSession
                }
                // The read session gets its own helper and uses the readable database, so it can
                // differ from the write session.
                if (!::readSession.isInitialized) {
                    var readableDatabase: SQLiteDatabase? = null
                    val helper: SQLiteOpenHelper = DatabaseOpenHelper(context)
                    try {
                        readableDatabase = helper.readableDatabase
                    } catch (e: SQLiteException) {
                        e.printStackTrace()
                    }
                    readSession = DaoMaster(readableDatabase).newSession()
                    readableSession = readSession
                    readableSessions = readSession
                }
            }
        }

        @JvmStatic
        fun toStringList(str: String?): List<*>? = parseStringList(str)

        @JvmStatic
        fun toPermissions(str: String?): List<*>? = parseStringList(str)

        @JvmStatic
        fun parseStringList(str: String?): List<*>? {
            // Null input gives null rather than an empty list.
            return if (str == null) {
                null
            } else Gson().fromJson<List<*>>(str, ListStringListType().type)
        }

        @JvmStatic
        fun newPaint(f: Float, i: Int): Paint? {
            // The negated comparison also rejects NaN, so zero, negative or NaN widths return
            // null.
            if (!(f > 0.0f)) {
                return null
            }
            val paint = Paint()
            paint.color = i
            paint.strokeWidth = f
            // STROKE draws only the outline at the given width.
            paint.style = Paint.Style.STROKE
            paint.isAntiAlias = true
            return paint
        }
    }
}
