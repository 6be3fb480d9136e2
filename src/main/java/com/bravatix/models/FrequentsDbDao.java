/*
 * Maps FrequentsDb objects to rows of the frequents table through greenDAO's AbstractDao, keyed by
 * the Long id held in the _id column. Properties gives each field's position and column name, and
 * createTable lays the columns out in that same order. bindValues writes an entity into statement
 * positions one to seven, and the readEntity overloads read it back from cursor columns offset to
 * offset plus six. After an insert, updateKeyAfterInsert puts the generated row id back on the
 * entity.
 */
package com.bravatix.models;

import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/** 
 * DAO for table "FREQUENTS".
*/
public class FrequentsDbDao extends AbstractDao<FrequentsDb, Long> {

    public static final String TABLENAME = "frequents";

    /**
     * Properties of entity FrequentsDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column's position, which must match the column order
         * in createTable and the offsets read in readEntity; Id is the only primary key and maps
         * to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name_for_display = new Property(1, String.class, "name_for_display", false, "NAME_FOR_DISPLAY");
        public final static Property Photo_uri = new Property(2, String.class, "photo_uri", false, "PHOTO_URI");
        public final static Property Icontact_json = new Property(3, String.class, "icontact_json", false, "ICONTACT_JSON");
        public final static Property Time_added = new Property(4, Long.class, "time_added", false, "TIME_ADDED");
        public final static Property Icontact_id = new Property(5, String.class, "icontact_id", false, "ICONTACT_ID");
        public final static Property Frequency_count = new Property(6, Integer.class, "frequency_count", false, "FREQUENCY_COUNT");
    };


    public FrequentsDbDao(DaoConfig config) {
        // No DaoSession is passed here, so the DAO is built from the config alone.
        super(config, null);
    }
    
    public FrequentsDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS 'frequents', so
        // running it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'frequents' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'NAME_FOR_DISPLAY' TEXT," + // 1: name_for_display
                "'PHOTO_URI' TEXT," + // 2: photo_uri
                "'ICONTACT_JSON' TEXT NOT NULL ," + // 3: icontact_json
                "'TIME_ADDED' INTEGER," + // 4: time_added
                "'ICONTACT_ID' TEXT NOT NULL ," + // 5: icontact_id
                "'FREQUENCY_COUNT' INTEGER);"); // 6: frequency_count
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'frequents'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    public void bindValues(SQLiteStatement stmt, FrequentsDb entity) {
        // Clearing first leaves every position skipped by a null check below bound to NULL,
        // instead of keeping a value from the previous entity bound to the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement positions are one-based, so the Property at index n is bound at position n
            // plus one.
            stmt.bindLong(1, id);
        }
 
        String name_for_display = entity.getName_for_display();
        if (name_for_display != null) {
            stmt.bindString(2, name_for_display);
        }
 
        String photo_uri = entity.getPhoto_uri();
        if (photo_uri != null) {
            stmt.bindString(3, photo_uri);
        }
        // icontact_json and icontact_id are bound without a null check, matching their NOT NULL
        // columns; Android's bindString throws IllegalArgumentException on a null value.
        stmt.bindString(4, entity.getIcontact_json());
 
        Long time_added = entity.getTime_added();
        if (time_added != null) {
            stmt.bindLong(5, time_added);
        }
        stmt.bindString(6, entity.getIcontact_id());
 
        Integer frequency_count = entity.getFrequency_count();
        if (frequency_count != null) {
            stmt.bindLong(7, frequency_count);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(FrequentsDb entity) {
        // Returns null both for a null entity and for one not yet inserted, whose id is still
        // null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @return always true; entities of this table can be updated. */
    @Override 
    public boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public FrequentsDb readEntity(Cursor cursor, int offset) {
        FrequentsDb entity = new FrequentsDb(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name_for_display
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // photo_uri
            cursor.getString(offset + 3), // icontact_json
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // time_added
            cursor.getString(offset + 5), // icontact_id
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // frequency_count
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FrequentsDb entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName_for_display(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhoto_uri(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcontact_json(cursor.getString(offset + 3));
        entity.setTime_added(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setIcontact_id(cursor.getString(offset + 5));
        entity.setFrequency_count(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(FrequentsDb entity, long rowId) {
        // Copies the row id that SQLite assigned through AUTOINCREMENT onto the entity, so a later
        // update or delete finds the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's range, _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

}
