/*
 * Turns sharing off for a list of share_with_iuid values and stamps time_last_update with timeMs,
 * using one UPDATE run inside a transaction. The SQL depends on the list's size, so the statement
 * is compiled again on each call.
 */
package app.feed.query;

import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public final class StopSharingUpdate implements Callable<Object> {
    public final SharingRepository repository;
    public final List<String> list;
    public final long timeMs;

    public StopSharingUpdate(SharingRepository sharingRepository, List<String> list, long timeMs) {

        this.repository = sharingRepository;
        this.list = list;
        this.timeMs = timeMs;
    }

    @Override
    public final Object call() {
        StringBuilder sbNewStringBuilder = StringUtil.newStringBuilder();

        sbNewStringBuilder.append("UPDATE LOCATION_SHARING SET sharing = 0, time_last_update =");
        sbNewStringBuilder.append("?");
        sbNewStringBuilder.append(" WHERE share_with_iuid IN (");
        List<String> list = this.list;
        int size = list.size();
        // One placeholder is added per list entry, so three ids give "IN (?,?,?)".
        StringUtil.appendPlaceholders(sbNewStringBuilder, size);
        sbNewStringBuilder.append(")");
        SupportSQLiteStatement statement = this.repository.__db.compileStatement(sbNewStringBuilder.toString());
        statement.bindLong(1, this.timeMs);
        Iterator<String> it = list.iterator();
        // Ids are bound from index 2 because index 1 holds timeMs; a null entry is bound as NULL,
        // which IN never matches.
        int index = 2;
        while (it.hasNext()) {
            String shareWithIuid = it.next();
            if (shareWithIuid == null) {
                statement.bindNull(index);
            } else {
                statement.bindString(index, shareWithIuid);
            }
            index++;
        }
        this.repository.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.repository.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.repository.__db.endTransaction();
            // Errors from close are ignored, so they cannot replace the returned result or an
            // exception thrown by the update.
            try {
                statement.close();
            } catch (Exception ignored) {
            }
        }
    }
}
