/*
 * Maps TagContactDb objects to rows of the tag_contact SQLite table for greenDAO's AbstractDao,
 * which calls the overrides here to bind values on writes and to build entities from cursors on
 * reads. All of these code paths assume the same fixed column order: _id, TAG_DB_ID, ICONTACT_ID,
 * DIRTY, DELETED. Booleans are stored as the integers 1 and 0. One query, built once and cached,
 * loads rows by tag_db_id.
 */
package com.bravatix.models;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "tag_contact".
*/
public class TagContactDbDao extends AbstractDao<TagContactDb, Long> {

    public static final String TABLENAME = "tag_contact";

    /**
     * Properties of entity TagContactDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's ordinal is both its column position and its cursor offset. Id is the
         * primary key and maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Tag_db_id = new Property(1, long.class, "tag_db_id", false, "TAG_DB_ID");
        public final static Property Icontact_id = new Property(2, String.class, "icontact_id", false, "ICONTACT_ID");
        public final static Property Dirty = new Property(3, boolean.class, "dirty", false, "DIRTY");
        public final static Property Deleted = new Property(4, boolean.class, "deleted", false, "DELETED");
    };

    /**
     * Built lazily on first use and shared by all threads. Its creation is guarded by the DAO's
     * monitor.
     */
    private Query<TagContactDb> tagDb_GetTagsForContactQuery;

    public TagContactDbDao(DaoConfig config) {
        super(config, null);
    }
    
    public TagContactDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing the ids of removed rows. Every column except _id
        // rejects NULL.
        db.execSQL("CREATE TABLE " + constraint + "'tag_contact' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'TAG_DB_ID' INTEGER NOT NULL ," + // 1: tag_db_id
                "'ICONTACT_ID' TEXT NOT NULL ," + // 2: icontact_id
                "'DIRTY' INTEGER NOT NULL ," + // 3: dirty
                "'DELETED' INTEGER NOT NULL );"); // 4: deleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tag_contact'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, TagContactDb entity) {
        // Clears values left over from an earlier entity. This matters because slot 1 is skipped
        // when the id is null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With the id unbound, slot 1 is NULL, so SQLite assigns a new rowid to the INTEGER
        // PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTag_db_id());
        // Android's bindString throws on a null value, so an entity without icontact_id cannot be
        // written.
        stmt.bindString(3, entity.getIcontact_id());
        // A true flag is stored as 1 and a false flag as 0.
        stmt.bindLong(4, entity.getDirty() ? 1L: 0L);
        stmt.bindLong(5, entity.getDeleted() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which lets joined queries
        // place them after other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TagContactDb readEntity(Cursor cursor, int offset) {
        TagContactDb entity = new TagContactDb( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // tag_db_id
            cursor.getString(offset + 2), // icontact_id
            cursor.getShort(offset + 3) != 0, // dirty
            cursor.getShort(offset + 4) != 0 // deleted
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TagContactDb entity, int offset) {
        // Fills an existing entity in place, in the same column order as the constructor above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTag_db_id(cursor.getLong(offset + 1));
        entity.setIcontact_id(cursor.getString(offset + 2));
        entity.setDirty(cursor.getShort(offset + 3) != 0);
        entity.setDeleted(cursor.getShort(offset + 4) != 0);
     }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TagContactDb entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    /** @inheritdoc */
    @Override    
    public Long updateKeyAfterInsert(TagContactDb entity, long rowId) {
        // Copies the generated row id into the entity, so insert() leaves it with its id set.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public boolean isEntityUpdateable() {
        return true;
    }
    
    /** Loads the rows whose tag_db_id matches the given id; the query is built once and reused. */
    public List<TagContactDb> _queryTagDb_GetTagsForContact(long contactId) {
        synchronized (this) {
            if (tagDb_GetTagsForContactQuery == null) {
                QueryBuilder<TagContactDb> queryBuilder = queryBuilder();
                // A null value here leaves a placeholder as parameter 0, which each call fills in
                // below.
                queryBuilder.where(Properties.Tag_db_id.eq(null));
                tagDb_GetTagsForContactQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own query instance, so setParameter on one thread
        // cannot change another thread's query. For example, a call with 5 lists the rows whose
        // tag_db_id is 5.
        Query<TagContactDb> query = tagDb_GetTagsForContactQuery.forCurrentThread();
        query.setParameter(0, contactId);
        return query.list();
    }

}
