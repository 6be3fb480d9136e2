/*
 * greenDAO mapping between RemindersDb objects and the reminders table. The table has nine
 * columns: an auto-increment _id, text for name, message, number, photo_uri and icontact_id, and
 * integers for the three time fields. For each column, its Properties ordinal, its position in
 * createTable, its bind index minus one in bindValues and its cursor offset in readEntity must all
 * match. The library calls bindValues when writing, updateKeyAfterInsert after an insert, and
 * readKey or readEntity when loading. Moving a column in one place without the others puts values
 * into the wrong fields.
 */
package com.bravatix.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class RemindersDbDao extends AbstractDao<RemindersDb, Long> {

    public static final String TABLENAME = "reminders";

    public RemindersDbDao(DaoConfig config) {
        super(config, null);
    }

    public RemindersDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static  class Properties {
        /**
         * Ordinal 0 is the key and the others follow createTable's order. A query builder can
         * compare against any of these Property objects.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Message = new Property(2, String.class, "message", false, "MESSAGE");
        public final static Property Number = new Property(3, String.class, "number", false, "NUMBER");
        public final static Property Photo_uri = new Property(4, String.class, "photo_uri", false, "PHOTO_URI");
        public final static Property Time_added = new Property(5, Long.class, "time_added", false, "TIME_ADDED");
        public final static Property Time_modified = new Property(6, Long.class, "time_modified", false, "TIME_MODIFIED");
        public final static Property Reminder_time = new Property(7, Long.class, "reminder_time", false, "REMINDER_TIME");
        public final static Property Icontact_id = new Property(8, String.class, "icontact_id", false, "ICONTACT_ID");
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false this gives CREATE TABLE 'reminders' (...), which fails if the
        // table already exists; true adds IF NOT EXISTS.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'MESSAGE' TEXT," + // 2: message
                "'NUMBER' TEXT," + // 3: number
                "'PHOTO_URI' TEXT," + // 4: photo_uri
                "'TIME_ADDED' INTEGER," + // 5: time_added
                "'TIME_MODIFIED' INTEGER," + // 6: time_modified
                "'REMINDER_TIME' INTEGER," + // 7: reminder_time
                "'ICONTACT_ID' TEXT);"); // 8: icontact_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true this gives DROP TABLE IF EXISTS 'reminders', which does nothing when
        // the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, RemindersDb entity) {
        // Clears values left from the previous row, since the statement is reused. Each null field
        // is then left unbound and stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, so ordinal 0 binds at 1 and icontact_id, ordinal 8,
            // binds at 9.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(3, message);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(4, number);
        }

        String photo_uri = entity.getPhoto_uri();
        if (photo_uri != null) {
            stmt.bindString(5, photo_uri);
        }

        Long time_added = entity.getTime_added();
        if (time_added != null) {
            stmt.bindLong(6, time_added);
        }

        Long time_modified = entity.getTime_modified();
        if (time_modified != null) {
            stmt.bindLong(7, time_modified);
        }

        Long reminder_time = entity.getReminder_time();
        if (reminder_time != null) {
            stmt.bindLong(8, reminder_time);
        }

        String icontact_id = entity.getIcontact_id();
        if (icontact_id != null) {
            stmt.bindString(9, icontact_id);
        }
    }

    @Override
    public Long updateKeyAfterInsert(RemindersDb entity, long rowId) {
        // Copies the row id that SQLite assigned into the entity, and getKey then returns it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RemindersDb entity) {
        // A null entity, or one not yet inserted, gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Long readKey( Cursor cursor, int offset) {
        // Reads the key from the first column of the slice that begins at offset; NULL gives null.
        return cursor.isNull(offset + 0)? null: cursor.getLong(offset + 0);
    }

    @Override
    public RemindersDb readEntity(Cursor cursor, int offset) {
        // Reads nine consecutive columns starting at offset. A non-zero offset lets the row be
        // read out of a wider cursor.
        RemindersDb entity = new RemindersDb( //
                cursor.isNull(offset + 0)? null: cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1)? null: cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2)? null: cursor.getString(offset + 2), // message
                cursor.isNull(offset + 3)? null: cursor.getString(offset + 3), // number
                cursor.isNull(offset + 4)? null: cursor.getString(offset + 4), // photo_uri
                cursor.isNull(offset + 5)? null: cursor.getLong(offset + 5), // time_added
                cursor.isNull(offset + 6)? null: cursor.getLong(offset + 6), // time_modified
                cursor.isNull(offset + 7)? null: cursor.getLong(offset + 7), // reminder_time
                cursor.isNull(offset + 8)? null: cursor.getString(offset + 8) // icontact_id
        );
        return entity;
    }

    @Override
    public void readEntity( Cursor cursor,  RemindersDb entity, int offset) {
        // Overwrites every field of an existing entity, including id, using the same offsets as
        // the overload above.
        entity.setId(cursor.isNull(offset + 0)? null: cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1)? null: cursor.getString(offset + 1));
        entity.setMessage(cursor.isNull(offset + 2)? null: cursor.getString(offset + 2));
        entity.setNumber(cursor.isNull(offset + 3)? null: cursor.getString(offset + 3));
        entity.setPhoto_uri(cursor.isNull(offset + 4)? null: cursor.getString(offset + 4));
        entity.setTime_added(cursor.isNull(offset + 5)? null: cursor.getLong(offset + 5));
        entity.setTime_modified(cursor.isNull(offset + 6)? null: cursor.getLong(offset + 6));
        entity.setReminder_time(cursor.isNull(offset + 7)? null: cursor.getLong(offset + 7));
        entity.setIcontact_id(cursor.isNull(offset + 8)? null: cursor.getString(offset + 8));
    }
}
