package app.feed.query;

import java.util.List;

/**
 * Room DAO of the call log table (call_logs, rows of ICallLog). A soft-deleted row keeps its data
 * with its deleted flag set, so the delete can be undone until the list is cleared.
 */
public interface CallLogDao {

    /** Number of call logs stored. */
    int countCallLogs();

    /** Deletes every stored call log. */
    void deleteAllChats();

    /** Deletes the call logs marked deleted, so they can no longer be restored. */
    void clear();

    /** Deletes these call logs. */
    void delete(List<Long> ids);

    /** Marks one call log deleted, keeping its row. */
    void softDelete(long id);

    /** Clears the deleted mark of these call logs (the undo of softDelete). */
    void undoSoftDelete(List<Long> ids);
}
