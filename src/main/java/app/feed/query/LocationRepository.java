/*
 * Wraps the Room database for the device_location table. Writes go through the DAOs inside a
 * transaction. Reads build a query and run it at once through LocationQuery on the calling thread.
 */
package app.feed.query;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.contacts.connection.EntityInserter;
import app.contacts.connection.MultiEntityUpdateAdapter;

import com.bravatix.models.ILocation;
import com.bravatix.repository.AppDatabaseV2;

import java.util.List;

public final class LocationRepository {
    public final RoomDatabase __db;
    public final EntityInserter locationDao;
    public final MultiEntityUpdateAdapter sharingDao;
    public final CleanupStatement noticeDao;

    public LocationRepository(AppDatabaseV2 database) {

        this.__db = database;
        this.locationDao = new EntityInserter(database, 7);
        this.sharingDao = new MultiEntityUpdateAdapter(database, 9);
        new CleanupStatement(database, 6);
        this.noticeDao = new CleanupStatement(database, 7);
    }

    /** Stores a location fix of this device (insert or replace by time_ms). */
    public void insertOrUpdate(ILocation location) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            locationDao.insert(location);
            // The transaction is marked successful only after insert returns; if insert throws,
            // endTransaction in the finally block rolls it back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /** The stored fixes not yet sent to the server, oldest first. */
    public List<ILocation> locationsNotYetSent() {
        // The argument count is 0 because this SQL has no placeholders.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM device_location WHERE sent == 0 ORDER BY time_ms", 0);
        // Mode 1 makes LocationQuery release the query inside call(), since the query is run at
        // once and not kept.
        return new LocationQuery(this, query, 1).call();
    }

    /** The server took these fixes: they are dropped from the table. */
    public void sentSuccessfully(List<ILocation> locations) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list is handled in one transaction, so all of its changes commit or none
            // do.
            sharingDao.handleMultiple(locations);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
