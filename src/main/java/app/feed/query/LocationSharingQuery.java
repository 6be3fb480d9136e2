/*
 * Runs a query for SharingRepository and turns the cursor into a list. Mode 1 expects a one-column
 * result and returns the strings in column 0. Any other mode maps share_with_iuid, sharing,
 * time_last_update and label into LocationSharing objects. Only mode 0 releases the query inside
 * call(); modes 1 and 2 leave it to finalize().
 */
package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.bravatix.models.LocationSharing;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class LocationSharingQuery implements Callable<Object> {
    public final int mode;
    public final SharingRepository repository;
    public final RoomSQLiteQuery query;

    public LocationSharingQuery(SharingRepository sharingRepository, RoomSQLiteQuery roomSQLiteQuery, int mode) {
        this.mode = mode;
        this.repository = sharingRepository;
        this.query = roomSQLiteQuery;
    }

    @Override
    public final Object call() {
        if (this.mode == 1) {
            // Single-column result: one string per row
            Cursor cursorQuery = DBUtil.query(this.repository.__db, this.query, false, null);
            try {
                ArrayList<String> arrayList = new ArrayList<>(cursorQuery.getCount());
                while (cursorQuery.moveToNext()) {
                    // The column is read by position, so whatever the first column is gets read;
                    // NULL entries are kept as null in the list.
                    arrayList.add(cursorQuery.isNull(0) ? null : cursorQuery.getString(0));
                }
                return arrayList;
            } finally {
                cursorQuery.close();
            }
        }
        // Modes 0 and 2, and any other value except 1, take this mapping path.
        RoomSQLiteQuery roomSQLiteQuery = this.query;
        Cursor cursorQuery = DBUtil.query(this.repository.__db, roomSQLiteQuery, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "share_with_iuid");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "sharing");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "time_last_update");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "label");
            ArrayList<LocationSharing> arrayList = new ArrayList<>(cursorQuery.getCount());
            while (cursorQuery.moveToNext()) {
                String shareWithIuid = cursorQuery.isNull(columnIndexOrThrow) ? null : cursorQuery.getString(columnIndexOrThrow);
                // Any nonzero value means sharing is on; a NULL here, or in time_last_update,
                // would be read as 0, giving false and 0.
                boolean sharing = cursorQuery.getInt(columnIndexOrThrow2) != 0;
                long timeLastUpdate = cursorQuery.getLong(columnIndexOrThrow3);
                String label = cursorQuery.isNull(columnIndexOrThrow4) ? null : cursorQuery.getString(columnIndexOrThrow4);
                arrayList.add(new LocationSharing(shareWithIuid, sharing, timeLastUpdate, label));
            }
            return arrayList;
        } finally {
            cursorQuery.close();
            // Mode 2 also takes this path but is not released here; its release waits for
            // finalize().
            if (this.mode == 0) {
                roomSQLiteQuery.release();
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        // Mode 0 releases the query as soon as the cursor has been read
        switch (this.mode) {
            // Mode 0 falls to the default branch because call() already released its query.
            case 1:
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
}
