/*
 * Reads every row of a device location query into a list of ILocation, mapping fourteen named
 * columns to constructor arguments and turning SQL NULL into null for the nullable ones. The
 * repository supplies the database, and the query is built by the caller before call(). The mode
 * decides who releases the pooled query: call() releases it in its finally block for mode 1, and
 * finalize() releases it for modes 0 and 2. A query must not be used again once it has been
 * released.
 */
package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.bravatix.models.ILocation;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class LocationQuery implements Callable<Object> {
    /**
     * Values other than 0, 1 and 2 mean neither call() nor finalize() releases the query.
     */
    public final int mode;
    public final LocationRepository repository;
    public final RoomSQLiteQuery query;

    public LocationQuery(LocationRepository locationRepository, RoomSQLiteQuery roomSQLiteQuery, int mode) {
        this.mode = mode;
        this.repository = locationRepository;
        this.query = roomSQLiteQuery;
    }

    @Override
    public void finalize() throws Throwable {
        // Mode 1 releases the query as soon as the cursor has been read
        switch (this.mode) {
            // Mode 1 falls to the default branch because call() has already released the query, so
            // it is never released twice.
            case 0:
                this.query.release();
                return;
            case 2:
                this.query.release();
                return;
            default:
                super.finalize();
                return;
        }
    }

    @Override
    public final ArrayList<ILocation> call() {

        RoomDatabase roomDatabase = this.repository.__db;
        RoomSQLiteQuery roomSQLiteQuery = this.query;
        // The false and null arguments turn off cursor copying and cancellation.
        Cursor cursorQuery = DBUtil.query(roomDatabase, roomSQLiteQuery, false, null);
        try {
            // Column indexes are looked up by name once, before any row is read; a missing column
            // throws here, and the finally block still closes the cursor.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "v");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "lat");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "lon");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "acc");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "alt");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "alt_acc");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "speed");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "speed_acc");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "bearing");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "bearing_acc");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "is_mock");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "time_ms");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "source");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "sent");
            // The list is sized to the row count, so an empty result gives an empty list, not
            // null.
            ArrayList<ILocation> arrayList = new ArrayList<>(cursorQuery.getCount());
            while (cursorQuery.moveToNext()) {
                // Each nullable column is tested with isNull first, because the typed getters
                // would read NULL as a number such as 0.
                Integer numValueOf = cursorQuery.isNull(columnIndexOrThrow) ? null : Integer.valueOf(cursorQuery.getInt(columnIndexOrThrow));
                Double dValueOf = cursorQuery.isNull(columnIndexOrThrow2) ? null : Double.valueOf(cursorQuery.getDouble(columnIndexOrThrow2));
                Double dValueOf2 = cursorQuery.isNull(columnIndexOrThrow3) ? null : Double.valueOf(cursorQuery.getDouble(columnIndexOrThrow3));
                Float fValueOf = cursorQuery.isNull(columnIndexOrThrow4) ? null : Float.valueOf(cursorQuery.getFloat(columnIndexOrThrow4));
                Double dValueOf3 = cursorQuery.isNull(columnIndexOrThrow5) ? null : Double.valueOf(cursorQuery.getDouble(columnIndexOrThrow5));
                Float fValueOf2 = cursorQuery.isNull(columnIndexOrThrow6) ? null : Float.valueOf(cursorQuery.getFloat(columnIndexOrThrow6));
                Float fValueOf3 = cursorQuery.isNull(columnIndexOrThrow7) ? null : Float.valueOf(cursorQuery.getFloat(columnIndexOrThrow7));
                Float fValueOf4 = cursorQuery.isNull(columnIndexOrThrow8) ? null : Float.valueOf(cursorQuery.getFloat(columnIndexOrThrow8));
                Float fValueOf5 = cursorQuery.isNull(columnIndexOrThrow9) ? null : Float.valueOf(cursorQuery.getFloat(columnIndexOrThrow9));
                Float fValueOf6 = cursorQuery.isNull(columnIndexOrThrow10) ? null : Float.valueOf(cursorQuery.getFloat(columnIndexOrThrow10));
                // is_mock is stored as an integer: null stays null, 0 gives false, and any other
                // value (for example 2) gives true.
                Integer numValueOf2 = cursorQuery.isNull(columnIndexOrThrow11) ? null : Integer.valueOf(cursorQuery.getInt(columnIndexOrThrow11));
                // time_ms and sent are read without null checks, so NULL in those columns would
                // come through as 0 and false.
                arrayList.add(new ILocation(numValueOf, dValueOf, dValueOf2, fValueOf, dValueOf3, fValueOf2, fValueOf3, fValueOf4, fValueOf5, fValueOf6, numValueOf2 != null ? Boolean.valueOf(numValueOf2.intValue() != 0) : null, cursorQuery.getLong(columnIndexOrThrow12), cursorQuery.isNull(columnIndexOrThrow13) ? null : cursorQuery.getString(columnIndexOrThrow13), cursorQuery.getInt(columnIndexOrThrow14) != 0));
            }
            return arrayList;
        } finally {
            // The cursor is closed before the query is released, both on success and when an
            // exception is thrown.
            cursorQuery.close();
            if (this.mode == 1) {
                roomSQLiteQuery.release();
            }
        }
    }
}
