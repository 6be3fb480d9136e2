/*
 * Supplies the SQL text for Room shared statements over the message, ping, activity log, app
 * authorization, init token, document, feed and folder cache tables. The kind fixed in the
 * constructor decides which text createQuery returns. SharedSQLiteStatement then compiles that one
 * statement and reuses it. Callers must bind the ? placeholders in the order they appear in the
 * chosen text.
 */
package app.contacts.connection;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

// One class serves several shared statements; the kind picks the SQL.
public final class QueryStatement extends SharedSQLiteStatement {
    /**
     * Set once at construction. Values 0 to 28 select a listed statement; any other value falls
     * through to the folder cache delete.
     */
    public final int statementKind;

    public QueryStatement(RoomDatabase roomDatabase, int kind) {
        super(roomDatabase);
        this.statementKind = kind;
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        switch (this.statementKind) {
            case 0:
                // Parameter 1 is the client handle and parameter 2 the message id, the order in
                // which DeleteMessageCoroutine binds them.
                return "DELETE FROM MqMessageEntity WHERE clientHandle = ? AND messageId = ?";
            case 1:
                return "DELETE FROM MqMessageEntity WHERE clientHandle = ?";
            case 2:
                return "DELETE FROM PingEntity WHERE success = ?";
            case 3:
                // LIMIT 1 picks the single timestamp at the given offset. With 150 rows and ? =
                // 100, every row at or older than the 101st-newest timestamp is deleted.
                return "DELETE FROM PingEntity WHERE timeStamp <= (SELECT timeStamp FROM PingEntity ORDER BY timeStamp DESC LIMIT 1 OFFSET ?)";
            case 4:
                return "DELETE FROM activity_logs_new WHERE topic_id = ?";
            case 5:
                return "DELETE FROM activity_logs_new WHERE sender_iuid = ?";
            case 6:
                return "DELETE FROM activity_logs_new";
            case 7:
                return "DELETE FROM app_authorizations WHERE package_name = ?";
            case 8:
                // Binding order is the new access time first, then the app token.
                return "UPDATE app_authorizations SET token_last_access_time = ? WHERE app_token = ?";
            case 9:
                return "DELETE FROM app_authorizations";
            case 10:
                return "DELETE FROM card_web_app_init_token WHERE container_iuid = ?";
            case 11:
                return "DELETE FROM card_web_app_init_token";
            case 12:
                // Four parameters, bound in order: compress status, compress progress, upload
                // status, then iuid.
                return "UPDATE documents SET compress_status = ?, compress_progress = ?, upload_status = ? WHERE iuid = ?";
            case 13:
                return "UPDATE documents SET compress_progress = ? WHERE iuid = ?";
            case 14:
                return "UPDATE documents SET upload_progress = ? WHERE iuid = ?";
            case 15:
                return "UPDATE documents SET upload_status = ? WHERE iuid = ?";
            case 16:
                return "DELETE FROM documents WHERE iuid = ?";
            case 17:
                // The subquery takes up to the bound count of rows with the bound status, oldest
                // time_last_mod first. With a limit of 5, only the five oldest matching rows are
                // deleted.
                return "DELETE FROM documents WHERE iuid IN (SELECT iuid FROM documents WHERE upload_status = ? ORDER BY time_last_mod ASC LIMIT ?)";
            case 18:
                // strftime('%s', ...) gives seconds since the epoch for now minus 30 days, and *
                // 1000 turns that into milliseconds, so time_last_mod is compared in milliseconds.
                // Only the status is bound.
                return "DELETE FROM documents WHERE upload_status = ? AND time_last_mod <= (strftime('%s', datetime('now', '-30 day') ) * 1000) ";
            case 19:
                // Deletes every row whose status matches neither bound value. A row with NULL
                // status is kept, because != against NULL is never true.
                return "DELETE FROM documents WHERE upload_status != ? AND upload_status != ?";
            case 20:
                return "UPDATE documents SET compress_status = ?, upload_status = ? WHERE iuid = ?";
            case 21:
                // Parameter order is compress status, local URI, compress progress, then iuid.
                return "UPDATE documents SET compress_status = ?, local_uri = ?, compress_progress = ? WHERE iuid = ?";
            case 22:
                return "DELETE FROM feeds";
            case 23:
                return "DELETE FROM feeds WHERE sender_mci = ?";
            case 24:
                return "DELETE FROM feeds WHERE sender_iuid = ?";
            case 25:
                return "DELETE FROM feeds WHERE topic_id = ?";
            case 26:
                return "UPDATE feeds SET topic_badge_count = ? WHERE sender_iuid = ?";
            case 27:
                return "UPDATE feeds SET contact_badge_count = ? WHERE sender_iuid = ?";
            case 28:
                return "UPDATE feeds SET topic_badge_count = ? WHERE topic_id = ?";
            // Any kind outside 0 to 28, including negatives, lands here.
            default:
                return "DELETE FROM folder_cache";
        }
    }
}
