package app.feed.query;

import androidx.room.RoomDatabase;

import app.contacts.connection.EntityInserter;
import app.contacts.connection.MultiEntityUpdateAdapter;

import com.bravatix.repository.AppDatabaseV2;

/**
 * Owns the database handle that LocationQuery reads from, plus helpers built on the same database,
 * each given its own integer argument.
 */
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
}
