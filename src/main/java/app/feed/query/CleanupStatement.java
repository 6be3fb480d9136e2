/*
 * Supplies the SQL for Room's reusable shared statements, choosing one fixed DELETE or UPDATE
 * string by the numeric id given at construction. Ids 0 to 22 and 30 cover call logs, chats,
 * mod-time records, device locations, posts, recents and user info, and every other id falls to
 * the default.
 */
package app.feed.query;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CleanupStatement extends SharedSQLiteStatement {
    /**
     * Fixed for the life of the statement, so one instance always compiles the same SQL; callers
     * must bind exactly as many values as that SQL has placeholders.
     */
    public final int queryId;

    public CleanupStatement(RoomDatabase database, int queryId) {
        super(database);
        this.queryId = queryId;
    }

    @Override
    public final String createQuery() {

        switch (this.queryId) {

            case 0: return "DELETE FROM call_logs WHERE _id IN (SELECT _id FROM call_logs WHERE deleted = 1)";

            case 1: return "UPDATE call_logs SET deleted = 1 WHERE _id = ?";

            case 2: return "DELETE FROM call_logs";

            // Removes the N rows with the smallest _id, where N is the bound limit.
            case 3: return "DELETE FROM call_logs WHERE _id IN (SELECT _id FROM call_logs ORDER BY _id LIMIT ?)";

            case 4: return "DELETE FROM chats";

            case 5: return "DELETE FROM LastContentModTime";

            case 6: return "DELETE FROM device_location WHERE time_ms IN (SELECT time_ms FROM device_location WHERE sent == 1)";

            case 7: return "DELETE FROM device_location";

            case 8: return "DELETE FROM posts WHERE id = ?";

            case 9: return "UPDATE posts SET local_status = ? WHERE id = ?";

            // Same as id 30 except the cutoff is inclusive: a post created exactly at the bound
            // time is deleted here but kept by id 30.
            case 10: return "DELETE FROM posts WHERE source_id = ? AND (local_status != ? OR local_status IS NULL) AND (local_status != ? OR local_status IS NULL) AND time_created <= ?";

            case 11: return "DELETE FROM posts WHERE source_id IS NULL OR source_id = ?";

            case 12: return "DELETE FROM posts WHERE local_status IS NULL OR local_status != ?";

            case 13: return "DELETE FROM posts WHERE source_id = ? AND (local_status != ? OR local_status IS NULL) AND (local_status != ? OR local_status IS NULL)";

            // LIMIT -1 means no limit, so the bound offset is the count kept: binding 20 keeps the
            // 20 most recently accessed rows and deletes the rest.
            case 14: return "DELETE FROM recents WHERE id IN (SELECT id FROM recents ORDER BY last_access_time DESC LIMIT -1 OFFSET ?)";

            case 15: return "DELETE FROM recents";

            case 16: return "DELETE FROM recents WHERE user_iuid = ?";

            // NOT pinned flips 0 and 1, so running it twice restores the original value.
            case 17: return "UPDATE recents SET pinned = NOT pinned WHERE user_iuid = ?";

            case 18: return "UPDATE recents SET pinned = NOT pinned WHERE id = ?";

            case 19: return "DELETE FROM recents WHERE id = ?";

            case 20: return "UPDATE recents SET call_frequency = 0";

            case 21: return "DELETE FROM user_i_contacts";

            case 22: return "DELETE FROM user_info";

            // A source's posts older than the cutoff, except the ones being sent or failed.
            case 30: return "DELETE FROM posts WHERE source_id = ? AND (local_status != ? OR local_status IS NULL) AND (local_status != ? OR local_status IS NULL) AND time_created < ?";

            // Reached by any id not listed above, including 23 to 29, 31 and negative ids.
            default: return "DELETE FROM user_info_fts";

        }

    }
}
