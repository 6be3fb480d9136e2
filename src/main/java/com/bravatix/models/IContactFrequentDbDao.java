/*
 * Maps IContactFrequentDb entities to rows of the icontacts_frequent SQLite table through
 * greenDAO's AbstractDao. The Properties class gives each column's ordinal and name, and
 * createTable and dropTable manage the schema. The overridden hooks convert between statement or
 * cursor columns and entity fields in one fixed order: id, icontact id, then frequency count.
 * bindValues fills insert and update statements by position, and readEntity rebuilds entities from
 * a cursor at a column offset. updateKeyAfterInsert copies the generated row id back into the
 * entity.
 */
package com.bravatix.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "icontacts_frequent".
*/
public class IContactFrequentDbDao extends AbstractDao<IContactFrequentDb, Long> {

    public static final String TABLENAME = "icontacts_frequent";

    /**
     * Properties of entity IContactFrequentDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 2 must match the column positions used by bindValues and both readEntity
         * methods. Id is stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Icontact_id = new Property(1, String.class, "icontact_id", false, "ICONTACT_ID");
        public final static Property Frequency_count = new Property(2, Integer.class, "frequency_count", false, "FREQUENCY_COUNT");
    }


    public IContactFrequentDbDao(DaoConfig config) {
        super(config, null);
    }
    
    public IContactFrequentDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ICONTACT_ID is NOT NULL UNIQUE, so a second row with the same contact id is rejected,
        // while FREQUENCY_COUNT may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "'icontacts_frequent' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'ICONTACT_ID' TEXT NOT NULL UNIQUE ," + // 1: icontact_id
                "'FREQUENCY_COUNT' INTEGER);"); // 2: frequency_count
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'icontacts_frequent'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, IContactFrequentDb entity) {
        // Clearing first makes a skipped null id or count bind as SQL NULL instead of a value left
        // from an earlier use of the statement. Bind indexes are 1-based, one above the property
        // ordinals.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving _id unbound when id is null lets SQLite assign it through AUTOINCREMENT.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The contact id is bound without a null check, matching the NOT NULL column.
        stmt.bindString(2, entity.getIcontact_id());
 
        Integer frequency_count = entity.getFrequency_count();
        if (frequency_count != null) {
            stmt.bindLong(3, frequency_count);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(IContactFrequentDb entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the cursor column where this entity's fields start, and column offset+0
        // holds _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override    
    public boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public IContactFrequentDb readEntity(Cursor cursor, int offset) {
        IContactFrequentDb entity = new IContactFrequentDb( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // icontact_id
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // frequency_count
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IContactFrequentDb entity, int offset) {
        // Fills an existing instance from the same three columns that the other readEntity uses to
        // build a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIcontact_id(cursor.getString(offset + 1));
        entity.setFrequency_count(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(IContactFrequentDb entity, long rowId) {
        // The rowId from the insert becomes the entity's id, so later update calls target that
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
}
