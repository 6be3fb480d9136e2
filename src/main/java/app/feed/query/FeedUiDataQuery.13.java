package app.feed.query;

import androidx.room.RoomSQLiteQuery;
import java.util.concurrent.Callable;

// Releases the held query on finalization for the matching kinds, and defers to the superclass otherwise.
public final class FeedUiDataQuery implements Callable {
    /**
     * Final, so an instance's finalize branch never changes.
     */
    public final int kind;
    public final RoomSQLiteQuery query;

    @Override
    public void finalize() throws Throwable {
        // Kinds 0, 1 and 14 to 17 release the query without calling super.finalize; any other kind
        // leaves the query unreleased.
        switch (kind) {
            case 0:
                query.release();
                return;
            case 1:
                query.release();
                return;
            case 14:
                query.release();
                return;
            case 15:
                query.release();
                return;
            case 16:
                query.release();
                return;
            case 17:
                query.release();
                return;
            default:
                super.finalize();
                return;
        }
    }
}
