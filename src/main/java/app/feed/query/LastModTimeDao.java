/*
 * Reads LastContentModTime rows through Room, either all of them or the one matching an iuid, and
 * turns each row into a LastContentModTime of iuid, time and model type. Both queries acquire a
 * pooled statement and run it on the calling thread. They close the cursor and release the
 * statement in a finally block. The constructor also builds an insert adapter, a delete adapter
 * and the shared statement with id 5, which clears the whole table.
 */
package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.contacts.connection.EntityInserter;
import app.contacts.connection.MultiEntityUpdateAdapter;

import com.bravatix.repository.AppDatabaseV2;

import java.util.ArrayList;

public final class LastModTimeDao implements ConnectionTypeReceiver {
    public final RoomDatabase database;
    public final CleanupStatement cleanupStatement;
    public final MultiEntityUpdateAdapter deleteAdapter;
    public final EntityInserter insertAdapter;

    public LastModTimeDao(AppDatabaseV2 database) {
        this.database = database;
        this.insertAdapter = new EntityInserter(database, 6);
        this.deleteAdapter = new MultiEntityUpdateAdapter(database, 8);
        // Id 5 selects DELETE FROM LastContentModTime in CleanupStatement.
        this.cleanupStatement = new CleanupStatement(database, 5);
    }

    public final ArrayList getAllLastModTimes() {
        String query = "SELECT * FROM LastContentModTime";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(query, 0);
        RoomDatabase db = database;
        // Room rejects this blocking call when it is made inside a suspending transaction.
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, statement, false, null);

        try {
            // Looked up by name, so a missing column throws instead of reading the wrong one.
            int columnIndiceIuid = CursorUtil.getColumnIndexOrThrow(cursor, "iuid");
            int columnIndiceTime = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int columnIndiceModelType = CursorUtil.getColumnIndexOrThrow(cursor, "model_type");
            // Sized to the row count so the list does not grow while filling.
            ArrayList result = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                String Iuid;
                // A NULL iuid is kept as null rather than read as a string.
                if (cursor.isNull(columnIndiceIuid)) {
                    Iuid = null;

                } else {
                    Iuid = cursor.getString(columnIndiceIuid);
                }
                long time = cursor.getLong(columnIndiceTime);
                int modelType = cursor.getInt(columnIndiceModelType);
                result.add(new LastContentModTime(Iuid, time, modelType));
            }

            return result;

        } finally {
            cursor.close();
            statement.release();
        }
    }

    public final LastContentModTime getLastModTime(String IUID) {
        String query = "SELECT * from LastContentModTime WHERE iuid =?";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(query, 1);

        if (IUID == null) {
            // In SQL, iuid = NULL never matches, so a null argument always yields null.
            statement.bindNull(1);

        } else {
            statement.bindString(1, IUID);
        }

        RoomDatabase db = database;
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, statement, false, null);

        try {
            int columnIndice = CursorUtil.getColumnIndexOrThrow(cursor, "iuid");
            int timeIndice = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int modelTypeIndice = CursorUtil.getColumnIndexOrThrow(cursor, "model_type");
            LastContentModTime result = null;

            // Only the first row is read; further rows with the same iuid are ignored.
            if (cursor.moveToFirst()) {
                String Iuid;
                if (cursor.isNull(columnIndice)) {
                    Iuid = null;
                } else {
                    Iuid = cursor.getString(columnIndice);
                }

                long time = cursor.getLong(timeIndice);
                int modelType = cursor.getInt(modelTypeIndice);
                result = new LastContentModTime(Iuid, time, modelType);
            }

            // Null when no row matched.
            return result;

        } finally {
            cursor.close();
            statement.release();
        }
    }
}
