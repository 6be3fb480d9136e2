/*
 * Maps RawContactDb entities to rows of the SQLite table irawcontacts through greenDAO's
 * AbstractDao. Static helpers create, drop and widen the table, and Properties pairs each field
 * with its column. bindValues writes an entity into statement slots 1 to 19, and readEntity reads
 * it back from cursor columns offset to offset+18. Both rely on the same column order that
 * createTable declares, so any change to that order must be made in all three places. The lookup
 * of rows by icontactdb_id builds its query once and then gives each thread its own copy.
 */
package com.bravatix.models;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bravatix.utils.AppLogger;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "irawcontacts".
*/
public class RawContactDbDao extends AbstractDao<RawContactDb, Long> {

    /**
     * The same table name is also written as a literal inside the SQL of createTable,
     * addVesrionsColumn and dropTable, so a rename must change those strings too.
     */
    public static final String TABLENAME = "irawcontacts";

    /**
     * Properties of entity RawContactDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {

        /**
         * Each ordinal is the cursor offset used by readEntity and is one less than the bind index
         * in bindValues. For example, Icontactdb_id has ordinal 2, is read at offset+2 and is
         * bound at slot 3. Id is the primary key and maps to column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Irawcontact_id = new Property(1, String.class, "irawcontact_id", false, "IRAWCONTACT_ID");
        /**
         * Primitive long here matches NOT NULL in createTable, while the boxed types mark columns
         * that may hold NULL.
         */
        public final static Property Icontactdb_id = new Property(2, long.class, "icontactdb_id", false, "ICONTACTDB_ID");
        public final static Property Rawcontact_id = new Property(3, Long.class, "rawcontact_id", false, "RAWCONTACT_ID");
        public final static Property Contact_id = new Property(4, long.class, "contact_id", false, "CONTACT_ID");
        public final static Property Read_only = new Property(5, Boolean.class, "read_only", false, "READ_ONLY");
        public final static Property Is_auto = new Property(6, Boolean.class, "is_auto", false, "IS_AUTO");
        public final static Property Version = new Property(7, long.class, "version", false, "VERSION");
        public final static Property Android_version = new Property(8, Long.class, "android_version", false, "ANDROID_VERSION");
        public final static Property Photo_uri = new Property(9, String.class, "photo_uri", false, "PHOTO_URI");
        public final static Property Time_modified = new Property(10, Long.class, "time_modified", false, "TIME_MODIFIED");
        public final static Property Account_name = new Property(11, String.class, "account_name", false, "ACCOUNT_NAME");
        public final static Property Account_type = new Property(12, String.class, "account_type", false, "ACCOUNT_TYPE");
        public final static Property Dirty = new Property(13, Boolean.class, "dirty", false, "DIRTY");
        public final static Property Deleted = new Property(14, Boolean.class, "deleted", false, "DELETED");
        /**
         * The four data version columns default to -1 in both createTable and addVesrionsColumn.
         */
        public final static Property Name_data_version = new Property(15, Integer.class, "name_data_version", false, "NAME_DATA_VERSION");
        public final static Property Organization_data_version = new Property(16, Integer.class, "organization_data_version", false, "ORGANIZATION_DATA_VERSION");
        public final static Property Photo_data_version = new Property(17, Integer.class, "photo_data_version", false, "PHOTO_DATA_VERSION");
        public final static Property Birthday_data_version = new Property(18, Integer.class, "birthday_data_version", false, "BIRTHDAY_DATA_VERSION");
    }

    /**
     * Built on the first call of _queryContactDb_GetIRawContacts and reused by all later calls.
     */
    private Query<RawContactDb> contactDb_GetIRawContactsQuery;

    /**
     * With no session, the base DAO is given null in place of a DaoSession.
     */
    public RawContactDbDao(DaoConfig config) {
        super(config, null);
    }
    
    public RawContactDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'irawcontacts'
        // (...), so a repeated call leaves an existing table alone.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The UNIQUE constraints make an insert fail when it reuses an IRAWCONTACT_ID or a
        // non-null RAWCONTACT_ID already stored. SQLite still allows many rows with RAWCONTACT_ID
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "'irawcontacts' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'IRAWCONTACT_ID' TEXT NOT NULL UNIQUE ," + // 1: irawcontact_id
                "'ICONTACTDB_ID' INTEGER NOT NULL ," + // 2: icontactdb_id
                "'RAWCONTACT_ID' INTEGER UNIQUE ," + // 3: rawcontact_id
                "'CONTACT_ID' INTEGER NOT NULL ," + // 4: contact_id
                "'READ_ONLY' INTEGER," + // 5: read_only
                "'IS_AUTO' INTEGER," + // 6: is_auto
                "'VERSION' INTEGER NOT NULL ," + // 7: version
                "'ANDROID_VERSION' INTEGER," + // 8: android_version
                "'PHOTO_URI' TEXT," + // 9: photo_uri
                "'TIME_MODIFIED' INTEGER," + // 10: time_modified
                "'ACCOUNT_NAME' TEXT," + // 11: account_name
                "'ACCOUNT_TYPE' TEXT," + // 12: account_type
                "'DIRTY' INTEGER," + // 13: dirty
                "'DELETED' INTEGER," + // 14: deleted
                "'NAME_DATA_VERSION' INTEGER DEFAULT(-1),"+ // 15: name_data_version
                "'ORGANIZATION_DATA_VERSION' INTEGER DEFAULT(-1),"+ // 16: organization_data_version
                "'PHOTO_DATA_VERSION' INTEGER DEFAULT(-1),"+ // 17: photo_data_version
                "'BIRTHDAY_DATA_VERSION' INTEGER DEFAULT(-1)"+ // 18: birthday_data_version
                ");");
    }

    /**
     * Adds the data version columns; a failure on one column is logged and does not stop the rest.
     */
    public static void addVesrionsColumn(SQLiteDatabase db){
    	// The columns are added one at a time, so if one ALTER fails, for example because that
    	// column already exists, the columns after it are still added. Rows that existed before
    	// the ALTER read the new column as -1 because of the DEFAULT.
    	try{
	    	try{
	    		// The column name is taken from Properties, so it matches the name createTable
	    		// uses and the offset readEntity reads.
	    		db.execSQL("ALTER TABLE " + "irawcontacts" +
	    				" ADD COLUMN '"+Properties.Name_data_version.columnName+"' INTEGER DEFAULT(-1);");
	    	}catch(Exception e){
	            AppLogger.log("error in adding column");
	            e.printStackTrace();
	    	}
	    	try{
	    		db.execSQL("ALTER TABLE " + "irawcontacts" +
	    				" ADD COLUMN '"+Properties.Organization_data_version.columnName+"' INTEGER DEFAULT(-1);");
	    	}catch(Exception e){
	            AppLogger.log("error in adding column");
	            e.printStackTrace();
	    	}
	    	try{
	    		db.execSQL("ALTER TABLE " + "irawcontacts" +
	    				" ADD COLUMN '"+Properties.Photo_data_version.columnName+"' INTEGER DEFAULT(-1);");
	    	}catch(Exception e){
	            AppLogger.log("error in adding column");
	            e.printStackTrace();
	    	}
	    	
	    	try{
	    		db.execSQL("ALTER TABLE " + "irawcontacts" +
	    				" ADD COLUMN '"+Properties.Birthday_data_version.columnName+"' INTEGER DEFAULT(-1);");
	    	}catch(Exception e){
	            AppLogger.log("error in adding column");
	            e.printStackTrace();
	    	}
    	}catch(Exception e2){
            AppLogger.log("Crash inserting ");
            e2.printStackTrace();
    	}
    }
    
    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false and no such table, execSQL throws instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'irawcontacts'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, RawContactDb entity) {
        // The statement is reused across entities, and nullable fields below are bound only when
        // non-null. Without clearing, a null field would keep the previous entity's value; after
        // clearing, an unbound slot is NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null, _id receives NULL and SQLite assigns the next row id, which the
            // base class then passes to updateKeyAfterInsert.
            stmt.bindLong(1, id);
        }
        // Android's bindString rejects null, so irawcontact_id must be set before insert or
        // update, matching the column's NOT NULL rule.
        stmt.bindString(2, entity.getIrawcontact_id());
        // Fields with primitive getters are always bound, so a field never set is stored as 0, not
        // NULL.
        stmt.bindLong(3, entity.getIcontactdb_id());
 
        Long rawcontact_id = entity.getRawcontact_id();
        if (rawcontact_id != null) {
            stmt.bindLong(4, rawcontact_id);
        }
        stmt.bindLong(5, entity.getContact_id());
 
        Boolean read_only = entity.getRead_only();
        if (read_only != null) {
            // Booleans are stored as 1 or 0. readEntity turns any non-zero value back into true.
            stmt.bindLong(6, read_only ? 1L: 0L);
        }
 
        Boolean is_auto = entity.getIs_auto();
        if (is_auto != null) {
            stmt.bindLong(7, is_auto ? 1L: 0L);
        }
        // version is a NOT NULL column and is always bound from a primitive.
        stmt.bindLong(8, entity.getVersion());
 
        Long android_version = entity.getAndroid_version();
        if (android_version != null) {
            stmt.bindLong(9, android_version);
        }
 
        String photo_uri = entity.getPhoto_uri();
        if (photo_uri != null) {
            stmt.bindString(10, photo_uri);
        }
 
        Long time_modified = entity.getTime_modified();
        if (time_modified != null) {
            stmt.bindLong(11, time_modified);
        }
 
        String account_name = entity.getAccount_name();
        if (account_name != null) {
            stmt.bindString(12, account_name);
        }
 
        String account_type = entity.getAccount_type();
        if (account_type != null) {
            stmt.bindString(13, account_type);
        }
 
        Boolean dirty = entity.getDirty();
        if (dirty != null) {
            stmt.bindLong(14, dirty ? 1L: 0L);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(15, deleted ? 1L: 0L);
        }
        
        // The Integer is widened to long for binding. A null leaves the slot NULL; the -1 default
        // applies only when a column is omitted from an insert or added later by ALTER.
        Integer name_data_version = entity.getName_data_version();
        if (name_data_version != null) {
            stmt.bindLong(16, name_data_version);
        }
        
        Integer organization_data_version = entity.getOrganization_data_version();
        if (organization_data_version != null) {
            stmt.bindLong(17, organization_data_version);
        }
        
        Integer photo_data_version = entity.getPhoto_data_version();
        if (photo_data_version != null) {
            stmt.bindLong(18, photo_data_version);
        }
        
        Integer birthday_data_version = entity.getBirthday_data_version();
        if (birthday_data_version != null) {
            stmt.bindLong(19, birthday_data_version);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the key be read from a cursor whose entity columns start after other
        // columns, as in a join. The key itself is at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RawContactDb readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, because getLong, getShort and getInt
        // return primitives and cannot give null. NOT NULL columns are read directly.
        RawContactDb entity = new RawContactDb(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // irawcontact_id
            cursor.getLong(offset + 2), // icontactdb_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // rawcontact_id
            cursor.getLong(offset + 4), // contact_id
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // read_only
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // is_auto
            cursor.getLong(offset + 7), // version
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // android_version
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // photo_uri
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // time_modified
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // account_name
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // account_type
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // dirty
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // deleted
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // name_data_version
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // organization_data_version
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // photo_data_version
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18) // birthday_data_version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RawContactDb entity, int offset) {
        // Refreshes an existing instance in place, using the same offsets and null handling as the
        // constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIrawcontact_id(cursor.getString(offset + 1));
        entity.setIcontactdb_id(cursor.getLong(offset + 2));
        entity.setRawcontact_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setContact_id(cursor.getLong(offset + 4));
        entity.setRead_only(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setIs_auto(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setVersion(cursor.getLong(offset + 7));
        entity.setAndroid_version(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setPhoto_uri(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTime_modified(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setAccount_name(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAccount_type(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDirty(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setDeleted(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        
        entity.setName_data_version(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setOrganization_data_version(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setPhoto_data_version(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setBirthday_data_version(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
    }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(RawContactDb entity, long rowId) {
        // rowId is the id SQLite gave the new row. It is stored on the entity so later updates and
        // deletes by key find that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RawContactDb entity) {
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
        // Returning true tells the base DAO that entities of this type may be updated and
        // refreshed in place.
        return true;
    }
    
    /** Internal query to resolve the "iRawContacts" to-many relationship of ContactDb. */
    @SuppressWarnings("unchecked")
    public List<RawContactDb> _queryContactDb_GetIRawContacts(long icontactdb_id) {
        // The lock guards only the lazy build, so two threads calling at once build the shared
        // query a single time.
        synchronized (this) {
            if (contactDb_GetIRawContactsQuery == null) {
                QueryBuilder<RawContactDb> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter index 0. The real icontactdb_id is supplied
                // through setParameter on each call.
                queryBuilder.where(Properties.Icontactdb_id.eq(null));
                contactDb_GetIRawContactsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy for the calling thread, so setting the parameter here
        // cannot change a query running on another thread.
        Query<RawContactDb> query = contactDb_GetIRawContactsQuery.forCurrentThread();
        query.setParameter(0, icontactdb_id);
        // Returns every row whose ICONTACTDB_ID equals the argument, loaded into entities, or an
        // empty list when none match.
        return query.list();
    }

}
