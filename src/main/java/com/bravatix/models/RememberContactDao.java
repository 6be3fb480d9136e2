/*
 * greenDAO mapping between RememberContact objects and the remember_contact table. Each column's
 * Properties ordinal must agree with its position in createTable, its 1-based bind index in
 * bindValues and its cursor offset in readEntity and readKey. The library calls bindValues on
 * writes, updateKeyAfterInsert after an insert, and the read methods when loading rows.
 * RememberContact's static helpers reach this class through the session's getRememberContactDao.
 */
package com.bravatix.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.session.SessionServices;

import com.bravatix.utils.AppLogger;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;
import java.util.Objects;

public class RememberContactDao extends AbstractDao<RememberContact, Long> {

    public static final String TABLENAME = "remember_contact";

    public RememberContactDao(DaoConfig config) {
        super(config, null);
    }

    public RememberContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void printTable(){
        //Get a listing from remenber contact db
        List<RememberContact> rcDbList = SessionServices.readableSession.getRememberContactDao().queryBuilder().list();
        Objects.toString(rcDbList);
        String tag = AppLogger.TAG;
        for (RememberContact rc : rcDbList) {
            rc.getContact_id();
            rc.getChoice();
            String rowTag = AppLogger.TAG;
        }
    }

    /**
     * Properties of entity RemenberContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static  class Properties {
        /**
         * Ordinals 0 to 2 are the cursor offsets and, plus one, the statement bind positions. The
         * columnName values are what RememberContact splices into its raw SQL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Contact_id = new Property(1, Long.class, "contact_id", false, "CONTACT_ID");
        public final static Property Choice = new Property(2, Integer.class, "choice", false, "CHOICE");
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // 'remember_contact' (...), so repeat calls do nothing once the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'CONTACT_ID' INTEGER," + // 1: contact_id
                "'CHOICE' INTEGER);"); // 2: choice
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, RememberContact entity) {
        // The statement is reused across rows, so old bindings are cleared first. A null field is
        // then left unbound and stored as NULL, and a null id lets AUTOINCREMENT pick the key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long contact_id = entity.getContact_id();
        if (contact_id != null) {
            stmt.bindLong(2, contact_id);
        }

        Integer choice = entity.getChoice();
        if (choice != null) {
            stmt.bindLong(3, choice);
        }
    }

    @Override
    public Long updateKeyAfterInsert(RememberContact entity, long rowId) {
        // Writes the new row id into the entity so that later updates and deletes can find it by
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RememberContact entity) {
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
        // The key sits in the first column of the row slice that starts at offset.
        return cursor.isNull(offset + 0)? null: cursor.getLong(offset + 0);
    }

    @Override
    public RememberContact readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset, offset+1 and offset+2, mapping SQL NULL to a
        // null field.
        RememberContact entity = new RememberContact( //
                cursor.isNull(offset + 0)? null: cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1)? null: cursor.getLong(offset + 1), // contact_id
                cursor.isNull(offset + 2)? null: cursor.getInt(offset + 2) // choice
        );
        return entity;
    }

    @Override
    public void readEntity( Cursor cursor,  RememberContact entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the overload that
        // builds a new one.
        entity.setId(cursor.isNull(offset + 0)? null: cursor.getLong(offset + 0));
        entity.setContact_id(cursor.isNull(offset + 1)? null: cursor.getLong(offset + 1));
        entity.setChoice(cursor.isNull(offset + 2)? null: cursor.getInt(offset + 2));
    }
}
