package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import app.contacts.connection.EntityInserter;

import com.bravatix.models.FolderCache;
import com.bravatix.repository.AppDatabaseV2;

/**
 * Room DAO of the folder_cache table: each document folder's last fetched content.
 */
public final class FolderCacheDao {
    public final AppDatabaseV2 database;

    public FolderCacheDao(AppDatabaseV2 database) {
        this.database = database;
    }

    /** The stored content (data_json) of a card's folder by name; null when none is cached. */
    public final String getDataByNameAndCard(String folderName, String cardIuid) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT data_json FROM folder_cache WHERE folder_name = ? AND card_iuid = ?", 2);
        query.bindString(1, folderName);
        if (cardIuid == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, cardIuid);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /** Stores the row, replacing the one with the same folder_iuid. */
    public final void insertOrReplace(FolderCache cache) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            new EntityInserter(database, 5).insert(cache);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
