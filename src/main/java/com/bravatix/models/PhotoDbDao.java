/*
 * Maps PhotoDb entities to rows of the SQLite table "photos" for greenDAO's AbstractDao. The
 * Properties ordinals, the column order in createTable, the bind indexes in bindValues and the
 * cursor offsets in both readEntity methods all follow one order. The bind index is always the
 * ordinal plus one. createTable and dropTable manage the schema. bindValues fills insert and
 * update statements, the readEntity methods turn query rows back into objects, and
 * updateKeyAfterInsert writes the generated _id back into the entity.
 */
package com.bravatix.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "photos".
*/
public class PhotoDbDao extends AbstractDao<PhotoDb, Long> {

    /**
     * Must stay equal to the 'photos' literal that createTable and dropTable build their SQL from.
     */
    public static final String TABLENAME = "photos";

    /**
     * Properties of entity PhotoDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its cursor offset in readEntity and one less than its
         * bind index in bindValues, so reordering or inserting a property means updating all of
         * those places together. Id is the primary key and is stored in the column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Hash_server = new Property(1, String.class, "hash_server", false, "HASH_SERVER");
        public final static Property Hash_local = new Property(2, String.class, "hash_local", false, "HASH_LOCAL");
        /**
         * The only column declared NOT NULL UNIQUE, so a second row with the same value is
         * rejected by SQLite.
         */
        public final static Property Irawcontact_id = new Property(3, String.class, "irawcontact_id", false, "IRAWCONTACT_ID");
        /**
         * Boolean properties are stored as INTEGER 1 or 0 and read back as true for any non-zero
         * value.
         */
        public final static Property Downloaded = new Property(4, Boolean.class, "downloaded", false, "DOWNLOADED");
        public final static Property Uploaded = new Property(5, Boolean.class, "uploaded", false, "UPLOADED");
        public final static Property Width = new Property(6, Integer.class, "width", false, "WIDTH");
        public final static Property Height = new Property(7, Integer.class, "height", false, "HEIGHT");
        public final static Property Url = new Property(8, String.class, "url", false, "URL");
        public final static Property Uri = new Property(9, String.class, "uri", false, "URI");
        public final static Property Retry_count = new Property(10, Integer.class, "retry_count", false, "RETRY_COUNT");
    };


    /**
     * Passes a null session to AbstractDao, for use without a DaoSession.
     */
    public PhotoDbDao(DaoConfig config) {
        super(config, null);
    }
    
    public PhotoDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Example: ifNotExists true gives "CREATE TABLE IF NOT EXISTS 'photos' (", false gives
        // "CREATE TABLE 'photos' (".
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns increasing ids when no id is
        // bound.
        db.execSQL("CREATE TABLE " + constraint + "'photos' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'HASH_SERVER' TEXT," + // 1: hash_server
                "'HASH_LOCAL' TEXT," + // 2: hash_local
                "'IRAWCONTACT_ID' TEXT NOT NULL UNIQUE ," + // 3: irawcontact_id
                "'DOWNLOADED' INTEGER," + // 4: downloaded
                "'UPLOADED' INTEGER," + // 5: uploaded
                "'WIDTH' INTEGER," + // 6: width
                "'HEIGHT' INTEGER," + // 7: height
                "'URL' TEXT," + // 8: url
                "'URI' TEXT," + // 9: uri
                "'RETRY_COUNT' INTEGER);"); // 10: retry_count
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Example: ifExists true gives "DROP TABLE IF EXISTS 'photos'".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'photos'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, PhotoDb entity) {
        // The statement is reused across entities and null fields are skipped below, so without
        // clearing, a value bound for the previous entity would stay in place. After clearing,
        // every skipped parameter is written as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so on insert SQLite generates a new _id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String hash_server = entity.getHash_server();
        if (hash_server != null) {
            stmt.bindString(2, hash_server);
        }
 
        String hash_local = entity.getHash_local();
        if (hash_local != null) {
            stmt.bindString(3, hash_local);
        }
        // Bound without a null check to match the NOT NULL column; Android's bindString throws
        // IllegalArgumentException on a null value.
        stmt.bindString(4, entity.getIrawcontact_id());
 
        Boolean downloaded = entity.getDownloaded();
        if (downloaded != null) {
            // true is stored as 1 and false as 0.
            stmt.bindLong(5, downloaded ? 1L: 0L);
        }
 
        Boolean uploaded = entity.getUploaded();
        if (uploaded != null) {
            stmt.bindLong(6, uploaded ? 1L: 0L);
        }
 
        Integer width = entity.getWidth();
        if (width != null) {
            stmt.bindLong(7, width);
        }
 
        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(8, height);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
 
        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(10, uri);
        }
 
        Integer retry_count = entity.getRetry_count();
        if (retry_count != null) {
            stmt.bindLong(11, retry_count);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row, so it is non-zero when the
        // row carries other columns first; _id sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PhotoDb readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the Properties ordinals. Every column except irawcontact_id
        // is checked with isNull first so that SQL NULL becomes a Java null rather than 0 or
        // false.
        PhotoDb entity = new PhotoDb( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // hash_server
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hash_local
            cursor.getString(offset + 3), // irawcontact_id
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // downloaded
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // uploaded
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // width
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // height
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // url
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // uri
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // retry_count
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PhotoDb entity, int offset) {
        // Overwrites every field of an existing instance from the row, including setting nullable
        // fields back to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHash_server(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHash_local(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIrawcontact_id(cursor.getString(offset + 3));
        entity.setDownloaded(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setUploaded(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setWidth(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setHeight(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUri(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRetry_count(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(PhotoDb entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY it aliases SQLite's rowid, so the rowId returned
        // by the insert is the new _id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PhotoDb entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean isEntityUpdateable() {
        // Declares to AbstractDao that entities of this type may be updated in place.
        return true;
    }
    
}
