/*
 * Maps MicroAppStats entities to rows of the micro_app_stats SQLite table through greenDAO's
 * AbstractDao, with a Long id as the key. Column order is shared by the Properties ordinals, the
 * CREATE TABLE column list, the 1-based bind indexes in bindValues and the cursor offsets in
 * readKey and readEntity: id, for_whom, strength, connections, views. Adding or reordering a
 * column means changing all four together. After an insert, the generated row id is written back
 * into the entity.
 */
package com.bravatix.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "micro_app_stats".
*/
public class MicroAppStatsDao extends AbstractDao<MicroAppStats, Long> {

    public static final String TABLENAME = "micro_app_stats";

    /**
     * Properties of entity MicroAppStats.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal equals the column's position. Only Id is flagged as the primary key, and it
         * maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property For_whom = new Property(1, String.class, "for_whom", false, "FOR_WHOM");
        public final static Property Strength = new Property(2, Float.class, "strength", false, "STRENGTH");
        public final static Property Connections = new Property(3, Integer.class, "connections", false, "CONNECTIONS");
        public final static Property Views = new Property(4, Integer.class, "views", false, "VIEWS");
    }


    public MicroAppStatsDao(DaoConfig config) {
        super(config);
    }
    
    public MicroAppStatsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a repeat call
        // does not fail on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'micro_app_stats' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'FOR_WHOM' TEXT," + // 1: for_whom
                "'STRENGTH' REAL," + // 2: strength
                "'CONNECTIONS' INTEGER," + // 3: connections
                "'VIEWS' INTEGER);"); // 4: views
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'micro_app_stats'";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, MicroAppStats entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound. Clearing first turns each skipped parameter into SQL NULL instead of leaving the
        // previous entity's value in place.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, which lets AUTOINCREMENT assign the key on
            // insert.
            stmt.bindLong(1, id);
        }
 
        String for_whom = entity.getFor_whom();
        if (for_whom != null) {
            stmt.bindString(2, for_whom);
        }
 
        Float strength = entity.getStrength();
        if (strength != null) {
            // SQLiteStatement has no float binder, so the Float is widened to double for the REAL
            // column.
            stmt.bindDouble(3, strength);
        }
 
        Integer connections = entity.getConnections();
        if (connections != null) {
            stmt.bindLong(4, connections);
        }
 
        Integer views = entity.getViews();
        if (views != null) {
            stmt.bindLong(5, views);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the cursor row, so the key is read at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MicroAppStats readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so SQL NULL becomes Java null rather than the
        // 0 that getLong or getInt would return.
        MicroAppStats entity = new MicroAppStats( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // for_whom
            cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2), // strength
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // connections
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // views
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MicroAppStats entity, int offset) {
        // Fills an existing instance in place, using the same offsets as the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFor_whom(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStrength(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
        entity.setConnections(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setViews(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(MicroAppStats entity, long rowId) {
        // The row id returned by the insert becomes the entity's id, so later updates and deletes
        // can find it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MicroAppStats entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean isEntityUpdateable() {
        return true;
    }
    
}
