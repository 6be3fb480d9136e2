/*
 * Updates syncable account rows through the session's DAO and adds the confirmation_required
 * column to their SQLite table. Changing a confirmation loads all rows matching name and type,
 * then writes them back in one transaction.
 */
package com.bravatix.models

import app.session.SessionServices
import android.database.sqlite.SQLiteDatabase
import com.bravatix.utils.AppLogger

class SyncableAccountDbManager {
    companion object {

        fun changeConfirmationRequired(name: String?, type: String?, sync: Boolean?) {
            try {
                val dbDao = SessionServices.daoSession.syncableAccountDbDao
                val syncableAccountDbQueryBuilder = dbDao.queryBuilder()
                // Both conditions passed to where are combined with AND, so a row must match both
                // name and type.
                val condition1 = SyncableAccountDbDao.Properties.Account_name.eq(name)
                val condition2 = SyncableAccountDbDao.Properties.Account_type.eq(type)
                syncableAccountDbQueryBuilder.where(condition1, condition2)

                val syncableAccountDb = syncableAccountDbQueryBuilder.list()
                for (syncableAccountDb1 in syncableAccountDb) {
                    syncableAccountDb1.confirmation_required=false
                    syncableAccountDb1.sync=sync
                }
                dbDao.updateInTx(syncableAccountDb)
            } catch (e: Exception) {

            }
        }


        /**
         * Adds the confirmation_required column to the syncable_accounts table
         */
        fun insertConfirmationRequiredColumn(db: SQLiteDatabase) {
            try {
                // The INTEGER column holds the boolean flag; an error, such as the column already
                // existing, is logged rather than thrown.
                db.execSQL("ALTER TABLE " + "syncable_accounts" + " ADD COLUMN '" + SyncableAccountDbDao.Properties.Confirmation_required.columnName + "' INTEGER;")
            } catch (e: Exception) {
                AppLogger.error("SYNC: error in adding column")
                e.printStackTrace()
            }
        }

    }
}
