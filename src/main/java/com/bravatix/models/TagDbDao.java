/*
 * Maps TagDb entities to rows of the SQLite "tags" table for greenDAO. Properties gives each
 * column's ordinal, Java type and column name. createTable and dropTable manage the schema.
 * bindValues writes an entity into a statement, and the two readEntity methods read one back from
 * a cursor. attachEntity passes the session to each entity so that its own update, refresh and
 * delete calls work.
 */
package com.bravatix.models;

import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "tags".
 */
public class TagDbDao extends AbstractDao<TagDb, Long> {

    public static final String TABLENAME = "tags";

    /**
     * Properties of entity TagDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's ordinal. It equals the cursor offset
         * readEntity adds and is one less than the 1-based bind index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Owner_id = new Property(1, String.class, "owner_id", false, "OWNER_ID");
        /**
         * This column holds the entity's uid field, not a field named tag_id.
         */
        public final static Property Tag_id = new Property(2, String.class, "tag_id", false, "TAG_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Read_only = new Property(4, Boolean.class, "read_only", false, "READ_ONLY");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property Dirty = new Property(6, boolean.class, "dirty", false, "DIRTY");
        public final static Property Deleted = new Property(7, boolean.class, "deleted", false, "DELETED");
    };

    private DaoSession daoSession;

    
    /**
     * With this constructor daoSession stays null, so attached entities get a null session and
     * their update, refresh and delete throw DaoException.
     */
    public TagDbDao(DaoConfig config) {
        super(config, null);
    }
    
    public TagDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true makes creation a no-op when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Booleans are stored as INTEGER 0 or 1. TAG_ID is UNIQUE, so inserting two tags with the
        // same uid fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "'tags' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'OWNER_ID' TEXT," + // 1: owner_id
                "'TAG_ID' TEXT NOT NULL UNIQUE ," + // 2: tag_id
                "'NAME' TEXT NOT NULL ," + // 3: name
                "'READ_ONLY' INTEGER," + // 4: read_only
                "'TYPE' TEXT NOT NULL ," + // 5: type
                "'DIRTY' INTEGER NOT NULL ," + // 6: dirty
                "'DELETED' INTEGER NOT NULL );"); // 7: deleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tags'";
        db.execSQL(sql);
    }

    /** Attaches the entity and hands it this DAO's session. */
    @Override
    public void attachEntity(TagDb entity) {
        super.attachEntity(entity);
        // Called for entities the DAO loads or inserts, which lets TagDb.update and its relation
        // getter work.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, TagDb entity) {
        // Clearing first means any value skipped below, such as a null id or read_only, binds as
        // SQL NULL instead of a value left over from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id NULL, so AUTOINCREMENT assigns the next key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String owner_id = entity.getOwner_id();
        if (owner_id != null) {
            stmt.bindString(2, owner_id);
        }
        // uid, name and type are bound without a null check, matching their NOT NULL columns.
        stmt.bindString(3, entity.getUid());
        stmt.bindString(4, entity.getName());
 
        Boolean read_only = entity.getRead_only();
        if (read_only != null) {
            // Example: Boolean.TRUE is stored as 1, FALSE as 0, and null leaves the column NULL.
            stmt.bindLong(5, read_only ? 1l: 0l);
        }
        stmt.bindString(6, entity.getType());
        stmt.bindLong(7, entity.getDirty() ? 1L: 0L);
        stmt.bindLong(8, entity.getDeleted() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the key be read from a cursor whose tag columns do not start at index 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TagDb readEntity(Cursor cursor, int offset) {
        // Column order must match createTable: index 2 is TAG_ID, read into uid, and a NULL
        // READ_ONLY becomes a null Boolean.
        TagDb entity = new TagDb( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // owner_id
            cursor.getString(offset + 2), // tag_id
            cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // read_only
            cursor.getString(offset + 5), // type
            cursor.getShort(offset + 6) != 0, // dirty
            cursor.getShort(offset + 7) != 0 // deleted
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TagDb entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwner_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUid(cursor.getString(offset + 2));
        entity.setName(cursor.getString(offset + 3));
        entity.setRead_only(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setType(cursor.getString(offset + 5));
        entity.setDirty(cursor.getShort(offset + 6) != 0);
        entity.setDeleted(cursor.getShort(offset + 7) != 0);
     }
    
    @Override
    public Long updateKeyAfterInsert(TagDb entity, long rowId) {
        // Stores the SQLite row id in the entity, which is how TagDb.insert gets the value it
        // returns.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TagDb entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
 
    @Override    
    public boolean isEntityUpdateable() {
        // Allows readEntity(cursor, entity, offset) to refresh an existing instance in place.
        return true;
    }
    
}
