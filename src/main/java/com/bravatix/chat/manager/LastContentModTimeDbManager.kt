/*
 * Stores a last-modification time for each content id in a Room table. Callers pass an id, a time
 * and a model type, and complete sets of values are handed to one background thread. That thread
 * reads the stored row and then inserts or updates it inside its own transaction. Reads run on the
 * caller's thread. Deleting every row can run either on the caller's thread or queued on the same
 * background thread, where it is ordered after writes queued earlier.
 */
package com.bravatix.chat.manager

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement

import app.feed.query.ConnectionTypeReceiver
import app.feed.query.LastContentModTime
import app.feed.query.LastModTimeDao

import com.bravatix.utils.AppLogger

import kotlin.Lazy

import net.BravaTix.BravaTix

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object LastContentModTimeDbManager {

    /**
     * The executor is created on first use. Its single thread runs queued tasks one at a time, so
     * two queued writes never interleave their read and write steps.
     */
    private val ioExecutorLazy: Lazy<Executor> = lazy {  newIoExecutor() }
    /**
     * Resolved on first access. Later code casts this to LastModTimeDao to reach the database and
     * its statement adapters.
     */
    private val daoLazy: Lazy<ConnectionTypeReceiver> = lazy { BravaTix.database.callLogDao }
    const val MODEL_TYPE_CHAT: Int = 1

    private val ioExecutor: Executor
        get() = ioExecutorLazy.value

    private fun newIoExecutor() = Executors.newSingleThreadExecutor()

    fun addOrUpdateContentModTime(iuid: String?, time: Long?, modelType: Int?) {
        AppLogger.TAG
        // If any argument is null, the update is dropped without notice and nothing is queued.
        if (iuid != null && time != null && modelType!=null) {
            val entry = LastContentModTime(iuid, time, modelType)
            ioExecutor.execute { addOrUpdateEntryInTransaction(iuid, entry) }
        }
    }
    //================================================================================
    // Delete
    //================================================================================

    /** Removes every entry on the caller's thread (the maintenance task's cleanup). */
    @JvmStatic
    fun clearEntries() {
        // Unlike deleteAll, this blocks the caller and is not ordered with writes still waiting on
        // the background thread.
        deleteAllEntries()
    }

    fun deleteAll() {
        // This is queued behind pending writes, so entries queued before this call are written
        // first and then removed.
        ioExecutor.execute { deleteAllEntries() }
    }

    private val dao get() = daoLazy.value

    fun getContentModTime(sourceId: String?): Long? {
        return dao.getLastModTime(sourceId)?.time
    }

    private fun addOrUpdateEntryInTransaction(
        iuid: String,
        entry: LastContentModTime
    ) {
        // The read happens outside the transaction, so the branch chosen depends on the row as it
        // was just before.
        val dbEntry = dao.getLastModTime(iuid)
        if (dbEntry == null) {
            // If the db entry doesn't exist then insert the entry directly.
            val daoImpl = dao as LastModTimeDao
            // The dao must be a LastModTimeDao, or this cast throws ClassCastException.
            val db: RoomDatabase = daoImpl.database
            db.assertNotSuspendingTransaction()
            // This is paired with endTransaction in the finally block; if setTransactionSuccessful
            // is never reached, endTransaction rolls the insert back.
            db.beginTransaction()
            try {
                daoImpl.insertAdapter.insertAndReturnId(entry)
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            entry.iuid
            AppLogger.TAG
        } else if (dbEntry != entry) {
            // If the db entry differs then the new entry goes through the dao's deletion-or-update adapter
            val daoImpl = dao as LastModTimeDao
            val db: RoomDatabase = daoImpl.database
            db.assertNotSuspendingTransaction()
            db.beginTransaction()
            try {
                daoImpl.deleteAdapter.handle(entry)
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            entry.iuid
            AppLogger.TAG
        } else {
            /*
             * If entries seem same and we'd like to do nothing here.
             */
            AppLogger.TAG
        }
    }

    private fun deleteAllEntries() {
        val oldLastModeTimeEntries  = dao.getAllLastModTimes().size
        AppLogger.TAG
        val daoImpl = dao as LastModTimeDao
        val db: RoomDatabase = daoImpl.database
        db.assertNotSuspendingTransaction()
        val deleteAllStatement: SharedSQLiteStatement = daoImpl.cleanupStatement
        // The compiled statement is borrowed from the shared holder and must be released in the
        // finally block below, even when the delete throws, so later calls can reuse it.
        val statement: SupportSQLiteStatement = deleteAllStatement.acquire()
        try {
            db.beginTransaction()
            try {
                statement.executeUpdateDelete()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        } finally {
            deleteAllStatement.release(statement)
        }
        val newLastModeTimeEntries  = dao.getAllLastModTimes().size
    }
}
