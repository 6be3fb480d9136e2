package app.feed.query;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.contacts.connection.EntityInserter;
import app.contacts.connection.MultiEntityUpdateAdapter;
import app.contacts.connection.QueryStatement;

import com.bravatix.repository.AppDatabaseV2;

/**
 * Room DAO of the card_web_app_init_token table: the init token each web-app card was given. The
 * database builds it and sets its adapters: statement deletes the tokens of one container,
 * otherStatement deletes them all.
 */
public final class CardDao {
    public AppDatabaseV2 database;
    public EntityInserter insertionAdapter;
    public MultiEntityUpdateAdapter updateAdapter;
    public QueryStatement statement;
    public QueryStatement otherStatement;

    /** Deletes the init tokens stored for this container iuid. */
    public void deleteWebAppInitToken(String containerIuid) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = statement.acquire();
        if (containerIuid == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, containerIuid);
        }
        try {
            database.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            statement.release(stmt);
        }
    }
}
