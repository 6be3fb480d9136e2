package app.notice2

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.os.Handler
import android.os.Looper
import listeners.DocumentListener
import logging.Logger2
import app.network.ApiClientManager
import app.notice.CallbackAdapter
import schedulers.RxSchedulers
import com.bravatix.cardfragments.notice.SingleNoticeApiResponse
import com.bravatix.chat.manager.ChatManagerTask
import com.bravatix.chat.manager.ChatMessageRunnable
import com.bravatix.chat.manager.ChatNoticeResultHandler
import com.bravatix.models.NoticeDbDao
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.eltavik.helperclasses.AccountDataStore
import io.reactivex.Observable

/**
 * Schema helpers for the `notice_db` table and loading of a single post.
 *
 * The column helpers add a column to `notice_db`; failures (for example when
 * the column already exists) are caught and logged.
 */
object NoticeDbMigrations {

    /**
     * Checks whether the [NoticeDbDao.Properties.Html] column exists in the `notice_db` table
     * by executing a zero-row query and inspecting the column index.
     */
    fun hasHtmlColumn(db: SQLiteDatabase): Boolean {
        // Stays false if the query throws, for example when notice_db does not exist, so callers
        // see a missing column rather than an exception.
        var exists = false
        var cursor: Cursor? = null
        var cursorColumnCount = 0
        try {
            cursor =
                db.rawQuery("SELECT * FROM notice_db LIMIT 0", null)
            // getColumnIndex returns -1 for an absent column; despite its name, this variable
            // holds that index, not a count.
            cursorColumnCount = cursor.getColumnIndex(NoticeDbDao.Properties.Html.columnName)
            exists = cursorColumnCount != -1
        } catch (sqlLiteException: SQLiteException) {
            // pass
        } catch (exn: Exception) {
            // ignore
        } finally {
            // The cursor is still null when rawQuery threw, so only an opened cursor is closed.
            if (cursor != null) {
                cursor.close()
            }
        }
        return exists
    }

    /**
     * Adds the [NoticeDbDao.Properties.Html] text column to the `notice_db` table.
     */
    fun addHtmlColumn(db: SQLiteDatabase) {
        try {
            // SQLite rejects ADD COLUMN for a column that already exists; that error lands in the
            // catch below, so repeating this call only logs.
            db.execSQL("ALTER TABLE notice_db ADD COLUMN '${NoticeDbDao.Properties.Html.columnName}' TEXT;")
        } catch (exn: Exception) {
            Logger2.logError(
                exn,
                "testMigration: NoticesCardImplementation : addHtmlColumnToNotice : Error : Crash inserting : ",
                exn.message
            )
        }
    }

    /**
     * Adds the [NoticeDbDao.Properties.Time_last_read] numeric column to the `notice_db` table.
     */
    fun addTimeLastReadColumn(db: SQLiteDatabase) {
        try {
            // LONG is not a SQLite type name; it falls under NUMERIC affinity, so whole-number
            // values are stored as integers.
            db.execSQL("ALTER TABLE notice_db ADD COLUMN '${NoticeDbDao.Properties.Time_last_read.columnName}' LONG;")
        } catch (exn: Exception) {
            AppLogger.log("NoticesCardImplementation : addTimeLastReadColumn : Error : ${exn.message}")
            // Unlike the Html and permissions helpers, this one also reports the failure through
            // AppUtils.reportException.
            AppUtils.reportException(
                AccountDataStore.instance,
                exn
            )
            exn.printStackTrace()
        }
    }

    /**
     * Adds the [NoticeDbDao.Properties.Permissions_json] text column to the `notice_db` table.
     */
    fun addPermissionColumn(db: SQLiteDatabase) {
        try {
            db.execSQL("ALTER TABLE notice_db ADD COLUMN '${NoticeDbDao.Properties.Permissions_json.columnName}' TEXT;")
        } catch (exn: Exception) {
            Logger2.logError(
                exn,
                "NoticesCardImplementation : addPermissionColumnToNotice : Error : Crash inserting : ",
                exn.message
            )
        }
    }

    /**
     * Adds the [NoticeDbDao.Properties.Topic_endpoints_json] text column to the `notice_db` table.
     */
    fun addTopicEndpointsColumn(db: SQLiteDatabase) {
        try {
            db.execSQL("ALTER TABLE notice_db ADD COLUMN '${NoticeDbDao.Properties.Topic_endpoints_json.columnName}' TEXT;")
        } catch (exn: Exception) {
            AppLogger.log("NoticesCardImplementation : addTopicEndPoints : Error : ${exn.message}")
            AppUtils.reportException(
                AccountDataStore.instance,
                exn
            )
            exn.printStackTrace()
        }
    }

    /**
     * Fetches a single post by ID from the API and reports its progress
     * to [callback] through a handler on the main thread.
     */
    fun loadSinglePost(
        postId: String,
        callback: DocumentListener
    ) {
        // Callback work is posted to the main looper, so the listener runs on the UI thread
        // whatever thread calls this.
        val mainHandler = Handler(Looper.getMainLooper())
        // Queued before the request is subscribed, so it reaches callback ahead of any result
        // posted later to the same handler.
        mainHandler.post(
            ChatMessageRunnable(
                callback,
                2
            )
        )

        val client = ApiClientManager.getDefaultInstance().cachedClient
        val observable: Observable<SingleNoticeApiResponse> = client.getSinglePost(postId)
        // The request and the doOn handlers both run on the background scheduler. Only the
        // handlers' posts to mainHandler reach the main thread, and subscribe()'s consumers do nothing,
        // so results reach callback only through these handlers.
        observable.subscribeOn(RxSchedulers.background)
            .observeOn(RxSchedulers.background).doOnNext(CallbackAdapter(
                12,
                ChatNoticeResultHandler(
                    mainHandler,
                    callback,
                    1
                )
            ))
            .doOnError(CallbackAdapter(
                13,
                ChatNoticeResultHandler(
                    mainHandler,
                    callback,
                    2
                )
            ))
            .doOnComplete(ChatManagerTask(
                1,
                mainHandler,
                callback
            ))
            .subscribe({ }, { })
    }
}
