package app.session

import app.attachment.ErrorCallback
import com.google.gson.Gson
import com.bravatix.models.DaoMaster
import com.bravatix.models.DaoSession
import com.bravatix.repository.ListStringListType
import com.bravatix.utils.AppLogger
import com.eltavik.helperclasses.DatabaseOpenHelper
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.graphics.Paint
import android.net.wifi.WifiManager

/**
 * The greenDAO session registry (companion). An instance serves as the audio player's
 * ErrorCallback; the `type` fixed at construction tells the roles apart.
 */
class SessionServices : ErrorCallback {
    // Selects the role of this instance.
    val type: Int

    constructor(type: Int) {
        this.type = type
    }

    constructor(context: Context) {
        type = 8
        val wifiManager = context.applicationContext.getSystemService("wifi") as WifiManager
    }

    fun get() = "com.google.android.datatransport.events"

    // Audio playback finished (AudioPlayerManager.callback); nothing to do.
    override fun onFinished() {}

    override fun onError(th: Throwable) {
        AppLogger.log("initAndPlayAudioPlayer: onError: " + th)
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
                    // rethrown to the caller.
                    val writableDatabase: SQLiteDatabase? = try {
                        helper.writableDatabase
                    } catch (e: SQLiteException) {
                        e.printStackTrace()
                        throw e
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
                        throw e
                    }
                    readSession = DaoMaster(readableDatabase).newSession()
                    readableSession = readSession
                    readableSessions = readSession
                }
            }
        }

        @JvmStatic
        fun toStringList(json: String?): List<*>? = parseStringList(json)

        @JvmStatic
        fun toPermissions(json: String?): List<*>? = parseStringList(json)

        @JvmStatic
        fun parseStringList(json: String?): List<*>? {
            // Null input gives null rather than an empty list.
            return if (json == null) {
                null
            } else Gson().fromJson<List<*>>(json, ListStringListType().type)
        }

        @JvmStatic
        fun newPaint(strokeWidth: Float, color: Int): Paint? {
            // The negated comparison also rejects NaN, so zero, negative or NaN widths return
            // null.
            if (!(strokeWidth > 0.0f)) {
                return null
            }
            val paint = Paint()
            paint.color = color
            paint.strokeWidth = strokeWidth
            // STROKE draws only the outline at the given width.
            paint.style = Paint.Style.STROKE
            paint.isAntiAlias = true
            return paint
        }
    }
}
