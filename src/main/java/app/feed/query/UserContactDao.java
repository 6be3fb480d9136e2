package app.feed.query;

import app.contacts.connection.EntityInserter;

import com.bravatix.repository.AppDatabaseV2;

/**
 * Room DAO of the user_i_contacts table: the contact data cached for each user that appears in
 * the feed.
 */
public final class UserContactDao {
    public final AppDatabaseV2 database;
    public final EntityInserter insertAdapter;

    public UserContactDao(AppDatabaseV2 database) {
        this.database = database;
        // Kind 9 writes user_i_contacts with INSERT OR REPLACE.
        this.insertAdapter = new EntityInserter(database, 9);
    }

    /** Stores the user's cached contact, replacing the row of the same user_iuid. */
    public void insertUserData(UserContactCache userContact) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(userContact);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
