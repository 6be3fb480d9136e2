/*
 * Maps RecentSearchedDb objects to the recent_search table for greenDAO. Properties gives each
 * field's ordinal and column name. The ordinal is the column's place in createTable and its
 * position after the offset in cursors read here, and ordinal plus one is its bind index in
 * bindValues. greenDAO drives the callbacks: bindValues for writes, readKey and readEntity for
 * loads, and updateKeyAfterInsert after an insert.
 */
package com.bravatix.models;

import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

public class RecentSearchedDbDao extends AbstractDao<RecentSearchedDb,Long> {

    public static final String TABLENAME = "recent_search";

    /**
     * Ordinals 0 to 7 must stay in step with createTable, bindValues and both readEntity methods;
     * only Id is the primary key, stored in column _id.
     */
    public static class Properties {
        public final static Property Id=new Property(0,Long.class,"id",true,"_id");
        public final static Property Name_for_display=new Property(1,String.class,"name_for_display",false,"NAME_FOR_DISPLAY");
        public final static Property Photo_uri=new Property(2,String.class,"photo_uri",false,"PHOTO_URI");
        public final static Property Icontact_json=new Property(3,String.class,"icontact_json",false,"ICONTACT_JSON");
        public final static Property Time_added=new Property(4,Long.class,"time_added",false,"TIME_ADDED");
        public final static Property Icontact_id=new Property(5,String.class,"icontact_id",false,"ICONTACT_ID");
        public final static Property Type=new Property(6,String.class,"type",false,"TYPE");
        public final static Property User_iuid=new Property(7,String.class,"user_iuid",false,"USER_IUID");
    }


    public RecentSearchedDbDao(DaoConfig config) {
        super(config, null);
    }
    public RecentSearchedDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'recent_search' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'NAME_FOR_DISPLAY' TEXT NOT NULL ," + // 1: name_for_display
                "'PHOTO_URI' TEXT," + // 2: photo_uri
                "'ICONTACT_JSON' TEXT NOT NULL ," + // 3: icontact_json
                "'TIME_ADDED' INTEGER," + // 4: time_added
                "'ICONTACT_ID' TEXT," + // 5: icontact_id
                "'TYPE' TEXT," + // 6: type
                "'USER_IUID' TEXT);"); // 7: user_iuid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'recent_search'";
        db.execSQL(sql);
    }


    @Override
    public void bindValues(SQLiteStatement stmt, RecentSearchedDb recentSearchedDb) {
        // Clearing first leaves every column this call doesn't bind as NULL, so a reused statement
        // doesn't carry values over from an earlier entity.
        stmt.clearBindings();

        Long id = recentSearchedDb.getId();
        // A null id stays unbound, so SQLite assigns the next key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check, and Android's bindString throws on null, so name_for_display
        // and icontact_json must be set before a write.
        stmt.bindString(2, recentSearchedDb.getName_for_display());

        String photo_uri = recentSearchedDb.getPhoto_uri();
        if (photo_uri != null) {
            stmt.bindString(3, photo_uri);
        }
        stmt.bindString(4, recentSearchedDb.getIcontact_json());

        Long time_added = recentSearchedDb.getTime_added();
        if (time_added != null) {
            stmt.bindLong(5, time_added);
        }

        String icontact_id = recentSearchedDb.getIcontact_id();
        if (icontact_id != null) {
            stmt.bindString(6, icontact_id);
        }

        String type = recentSearchedDb.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }

        String user_iuid = recentSearchedDb.getUser_iuid();
        if (user_iuid != null) {
            stmt.bindString(8, user_iuid);
        }
    }

    @Override
    public Long getKey(RecentSearchedDb entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, found at the offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Long updateKeyAfterInsert(RecentSearchedDb entity, long rowId) {
        // Copies the SQLite row id into the entity so it can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public RecentSearchedDb readEntity(Cursor cursor, int offset) {
        // Reads the eight columns that start at the offset; the two NOT NULL columns are read
        // without a null check.
        RecentSearchedDb entity=new RecentSearchedDb(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),//id
                cursor.getString(offset+1),//name_for_display
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),//photo_uri
                cursor.getString(offset+3),//icontact_json
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4),//time_added
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),//icontact_id
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),//type
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7)//user_iuid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RecentSearchedDb entity, int offset) {
        // Overwrites every field of an existing entity from the cursor, with the same null
        // handling as the constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName_for_display(cursor.getString(offset+1));
        entity.setPhoto_uri(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcontact_json(cursor.getString(offset+3));
        entity.setTime_added(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setIcontact_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUser_iuid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    public boolean isEntityUpdateable() {
        // Lets greenDAO's update calls work on this entity.
        return true;
    }
}
