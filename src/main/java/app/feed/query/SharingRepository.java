/*
 * Holds the database and an EntityInserter for sharing rows; the query classes in this package
 * read __db from here.
 */
package app.feed.query;

import androidx.room.RoomDatabase;

import app.contacts.connection.EntityInserter;

import com.bravatix.repository.AppDatabaseV2;

public final class SharingRepository {
    public final RoomDatabase __db;
    public final EntityInserter sharingDao;

    public SharingRepository(AppDatabaseV2 database) {

        this.__db = database;
        this.sharingDao = new EntityInserter(database, 8);
    }
}
