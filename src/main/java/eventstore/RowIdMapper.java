/*
 * Turns a database Cursor into a TimeWindow built from the first column's long value and a fixed
 * baseId.
 */
package eventstore;

import android.database.Cursor;

import timing.TimeWindow;

public final class RowIdMapper implements LogFormatter {
    public final long baseId;

    public RowIdMapper(long baseId) {
        this.baseId = baseId;
    }

    @Override
    public Object apply(Object obj) {
        Cursor cursor = (Cursor) obj;
        // The cursor is advanced before reading, so the caller passes it positioned before the row
        // wanted, usually a fresh query result.
        cursor.moveToNext();
        return new TimeWindow(cursor.getLong(0), baseId);
    }

}
