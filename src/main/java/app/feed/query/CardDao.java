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

    /** The stored init token of this card, or null. */
    public CardWebAppInitToken getToken(String cardIuid) {
        android.database.Cursor cursor = database.query("SELECT * FROM card_web_app_init_token WHERE card_iuid = ?", new Object[]{cardIuid});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new CardWebAppInitToken(cursor.getString(cursor.getColumnIndexOrThrow("card_iuid")),
                    cursor.getString(cursor.getColumnIndexOrThrow("container_iuid")),
                    cursor.getString(cursor.getColumnIndexOrThrow("token")),
                    cursor.getString(cursor.getColumnIndexOrThrow("key_sc")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("expiry_time_ms")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("created_at")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("last_updated_time")));
        } finally {
            cursor.close();
        }
    }

    /** Stores (or replaces) the init token of this card; the card's type goes in container_iuid. */
    public void saveToken(String cardIuid, String encryptedToken, String encryptedKeySc, long expiryTimeMs, String cardType) {
        long now = System.currentTimeMillis();
        database.getOpenHelper().getWritableDatabase().execSQL(
                "INSERT OR REPLACE INTO card_web_app_init_token (card_iuid, container_iuid, token, key_sc, expiry_time_ms, created_at, last_updated_time) VALUES (?,?,?,?,?,?,?)",
                new Object[]{cardIuid, cardType, encryptedToken, encryptedKeySc, expiryTimeMs, now, now});
    }
}
