/*
 * Maps IdentityDb objects to rows of the SQLite table identities through greenDAO's AbstractDao.
 * The ordinal in each Properties entry fixes that field's column position. bindValues writes a
 * field at ordinal plus one, because statement parameters start at 1. readKey and both readEntity
 * methods read it at offset plus ordinal, because cursor columns start at 0. createTable and
 * dropTable run the DDL for the same column order, so the table, the Properties list, the bindings
 * and the reads must all change together. Booleans are stored as 0 or 1 integers, the birthday as
 * epoch milliseconds, and null fields other than iuid as SQL NULL.
 */
package com.bravatix.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

public class IdentityDbDao extends AbstractDao<IdentityDb, Long> {

    /**
     * Table name; it matches the literal 'identities' written into createTable and dropTable, so
     * renaming the table means changing all three places.
     */
    public static final String TABLENAME = "identities";

    /**
     * Properties of entity IdentityDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal that serves as the cursor offset and, plus one, as the
         * bind index. The true flag marks this as the primary key, whose column is _id rather than
         * ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Owner_id = new Property(1, String.class, "owner_id", false, "OWNER_ID");
        public final static Property Contact_id = new Property(2, Long.class, "contact_id", false, "CONTACT_ID");
        /**
         * Boolean properties such as this one are stored as INTEGER 0 or 1; bindValues writes them
         * that way and readEntity turns them back into Boolean.
         */
        public final static Property Read_only = new Property(3, Boolean.class, "read_only", false, "READ_ONLY");
        /**
         * The one column declared NOT NULL UNIQUE, so each entity needs a non-null iuid that no
         * other row already holds before it is inserted.
         */
        public final static Property Iuid = new Property(4, String.class, "iuid", false, "IUID");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property Permissions = new Property(6, String.class, "permissions", false, "PERMISSIONS");
        public final static Property Name_prefix = new Property(7, String.class, "name_prefix", false, "NAME_PREFIX");
        public final static Property Name_given = new Property(8, String.class, "name_given", false, "NAME_GIVEN");
        public final static Property Name_middle = new Property(9, String.class, "name_middle", false, "NAME_MIDDLE");
        public final static Property Name_family = new Property(10, String.class, "name_family", false, "NAME_FAMILY");
        public final static Property Name_nickname = new Property(11, String.class, "name_nickname", false, "NAME_NICKNAME");
        public final static Property Name_suffix = new Property(12, String.class, "name_suffix", false, "NAME_SUFFIX");
        public final static Property Photo_uri = new Property(13, String.class, "photo_uri", false, "PHOTO_URI");
        public final static Property Job_title = new Property(14, String.class, "job_title", false, "JOB_TITLE");
        public final static Property Company = new Property(15, String.class, "company", false, "COMPANY");
        public final static Property Context = new Property(16, String.class, "context", false, "CONTEXT");
        public final static Property Context_emoji = new Property(17, String.class, "context_emoji", false, "CONTEXT_EMOJI");
        public final static Property About_me = new Property(18, String.class, "about_me", false, "ABOUT_ME");
        public final static Property Time_added = new Property(19, Long.class, "time_added", false, "TIME_ADDED");
        public final static Property Time_modified = new Property(20, Long.class, "time_modified", false, "TIME_MODIFIED");
        public final static Property Time_contacted = new Property(21, Long.class, "time_contacted", false, "TIME_CONTACTED");
        public final static Property Starred = new Property(22, Boolean.class, "starred", false, "STARRED");
        public final static Property Work_city = new Property(23, String.class, "work_city", false, "WORK_CITY");
        public final static Property Work_country = new Property(24, String.class, "work_country", false, "WORK_COUNTRY");
        public final static Property Home_city = new Property(25, String.class, "home_city", false, "HOME_CITY");
        public final static Property Home_country = new Property(26, String.class, "home_country", false, "HOME_COUNTRY");
        /**
         * Declared as Date but stored as an INTEGER holding milliseconds since the epoch.
         */
        public final static Property Birthday = new Property(27, Date.class, "birthday", false, "BIRTHDAY");
        public final static Property Dirty = new Property(28, Boolean.class, "dirty", false, "DIRTY");
        public final static Property Deleted = new Property(29, Boolean.class, "deleted", false, "DELETED");
        public final static Property Primary_iraw_id = new Property(30, String.class, "primary_iraw_id", false, "PRIMARY_IRAW_ID");
        public final static Property Has_number = new Property(31, Boolean.class, "has_number", false, "HAS_NUMBER");
        public final static Property User_mci = new Property(32, String.class, "user_mci", false, "USER_MCI");
        public final static Property User_iid = new Property(33, String.class, "user_iid", false, "USER_IID");
        public final static Property Avatar_json = new Property(34, String.class, "avatar_json", false, "AVATAR_JSON");
        /**
         * The column name ORDER is an SQL keyword; createTable quotes it, as it quotes every
         * column name.
         */
        public final static Property Order = new Property(35, Integer.class, "order", false, "ORDER");
        public final static Property Label = new Property(36, String.class, "label", false, "LABEL");
        public final static Property Share_url = new Property(37, String.class, "share_url", false, "SHARE_URL");
        public final static Property Cover_color = new Property(38, String.class, "cover_color", false, "COVER_COLOR");
        public final static Property Cover_url = new Property(39, String.class, "cover_url", false, "COVER_URL");
        /**
         * Ordinal 40 is the last, so the table has 41 columns and bindValues uses parameter
         * indices 1 to 41.
         */
        public final static Property Cover_thumbnail = new Property(40, String.class, "cover_thumbnail", false, "COVER_THUMBNAIL");
    };


    /**
     * Builds the DAO without a DaoSession; AbstractDao receives null for the session.
     */
    public IdentityDbDao(DaoConfig config) {
        super(config, null);
    }
    
    /**
     * Builds the DAO tied to the given session, which is handed on to AbstractDao.
     */
    public IdentityDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in ordinal order to match Properties. With AUTOINCREMENT, SQLite does
        // not reuse ids of deleted rows for _id. IUID rejects both null and any value already
        // present in another row.
        db.execSQL("CREATE TABLE " + constraint + "'identities' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'OWNER_ID' TEXT," + // 1: owner_id
                "'CONTACT_ID' INTEGER," + // 2: contact_id
                "'READ_ONLY' INTEGER," + // 3: read_only
                "'IUID' TEXT NOT NULL UNIQUE ," + // 4: iuid
                "'TYPE' TEXT," + // 5: type
                "'PERMISSIONS' TEXT," + // 6: permissions
                "'NAME_PREFIX' TEXT," + // 7: name_prefix
                "'NAME_GIVEN' TEXT," + // 8: name_given
                "'NAME_MIDDLE' TEXT," + // 9: name_middle
                "'NAME_FAMILY' TEXT," + // 10: name_family
                "'NAME_NICKNAME' TEXT," + // 11: name_nickname
                "'NAME_SUFFIX' TEXT," + // 12: name_suffix
                "'PHOTO_URI' TEXT," + // 13: photo_uri
                "'JOB_TITLE' TEXT," + // 14: job_title
                "'COMPANY' TEXT," + // 15: company
                "'CONTEXT' TEXT," + // 16: context
                "'CONTEXT_EMOJI' TEXT," + // 17: context_emoji
                "'ABOUT_ME' TEXT," + // 18: about_me
                "'TIME_ADDED' INTEGER," + // 19: time_added
                "'TIME_MODIFIED' INTEGER," + // 20: time_modified
                "'TIME_CONTACTED' INTEGER," + // 21: time_contacted
                "'STARRED' INTEGER," + // 22: starred
                "'WORK_CITY' TEXT," + // 23: work_city
                "'WORK_COUNTRY' TEXT," + // 24: work_country
                "'HOME_CITY' TEXT," + // 25: home_city
                "'HOME_COUNTRY' TEXT," + // 26: home_country
                "'BIRTHDAY' INTEGER," + // 27: birthday
                "'DIRTY' INTEGER," + // 28: dirty
                "'DELETED' INTEGER," + // 29: deleted
                "'PRIMARY_IRAW_ID' TEXT," + // 30: primary_iraw_id
                "'HAS_NUMBER' INTEGER," + // 31: has_number
                "'USER_MCI' TEXT," + // 32: user_mci
                "'USER_IID' TEXT," + // 33: user_iid
                "'AVATAR_JSON' TEXT," + // 34: avatar_json
                "'ORDER' INTEGER," + // 35: order
                "'LABEL' TEXT," + // 36: label
                "'SHARE_URL' TEXT," + // 37: share_url
                "'COVER_COLOR' TEXT," + // 38: cover_color
                "'COVER_URL' TEXT," + // 39: cover_url
                "'COVER_THUMBNAIL' TEXT);"); // 40: cover_thumbnail
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw; with true
        // the statement does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'identities'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, IdentityDb entity) {
        // The statement is reused from one entity to the next, and a null field below binds
        // nothing. Clearing first makes such a parameter NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT column picks the next rowid on
        // insert; updateKeyAfterInsert then copies that rowid back onto the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Every String column follows this pattern: bind it when set, otherwise leave the
        // parameter NULL after clearBindings.
        String owner_id = entity.getOwner_id();
        if (owner_id != null) {
            stmt.bindString(2, owner_id);
        }
 
        Long contact_id = entity.getContact_id();
        if (contact_id != null) {
            stmt.bindLong(3, contact_id);
        }
 
        // Booleans become 1 or 0, e.g. read_only true binds 1L at index 4; a null Boolean stays
        // NULL rather than becoming 0.
        Boolean read_only = entity.getRead_only();
        if (read_only != null) {
            stmt.bindLong(4, read_only ? 1L: 0L);
        }
        // Bound with no null check because IUID is NOT NULL. Android's bindString throws
        // IllegalArgumentException when given null, so iuid must be set before the entity is
        // saved.
        stmt.bindString(5, entity.getIuid());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
 
        String permissions = entity.getPermissions();
        if (permissions != null) {
            stmt.bindString(7, permissions);
        }
 
        String name_prefix = entity.getName_prefix();
        if (name_prefix != null) {
            stmt.bindString(8, name_prefix);
        }
 
        String name_given = entity.getName_given();
        if (name_given != null) {
            stmt.bindString(9, name_given);
        }
 
        String name_middle = entity.getName_middle();
        if (name_middle != null) {
            stmt.bindString(10, name_middle);
        }
 
        String name_family = entity.getName_family();
        if (name_family != null) {
            stmt.bindString(11, name_family);
        }
 
        String name_nickname = entity.getName_nickname();
        if (name_nickname != null) {
            stmt.bindString(12, name_nickname);
        }
 
        String name_suffix = entity.getName_suffix();
        if (name_suffix != null) {
            stmt.bindString(13, name_suffix);
        }
 
        String photo_uri = entity.getPhoto_uri();
        if (photo_uri != null) {
            stmt.bindString(14, photo_uri);
        }
 
        String job_title = entity.getJob_title();
        if (job_title != null) {
            stmt.bindString(15, job_title);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(16, company);
        }
 
        String context = entity.getContext();
        if (context != null) {
            stmt.bindString(17, context);
        }
 
        String context_emoji = entity.getContext_emoji();
        if (context_emoji != null) {
            stmt.bindString(18, context_emoji);
        }
 
        String about_me = entity.getAbout_me();
        if (about_me != null) {
            stmt.bindString(19, about_me);
        }
 
        Long time_added = entity.getTime_added();
        if (time_added != null) {
            stmt.bindLong(20, time_added);
        }
 
        Long time_modified = entity.getTime_modified();
        if (time_modified != null) {
            stmt.bindLong(21, time_modified);
        }
 
        Long time_contacted = entity.getTime_contacted();
        if (time_contacted != null) {
            stmt.bindLong(22, time_contacted);
        }
 
        Boolean starred = entity.getStarred();
        if (starred != null) {
            stmt.bindLong(23, starred ? 1L: 0L);
        }
 
        String work_city = entity.getWork_city();
        if (work_city != null) {
            stmt.bindString(24, work_city);
        }
 
        String work_country = entity.getWork_country();
        if (work_country != null) {
            stmt.bindString(25, work_country);
        }
 
        String home_city = entity.getHome_city();
        if (home_city != null) {
            stmt.bindString(26, home_city);
        }
 
        String home_country = entity.getHome_country();
        if (home_country != null) {
            stmt.bindString(27, home_country);
        }
 
        // Stored as milliseconds from Date.getTime, and readEntity rebuilds the Date from the same
        // number. For example, a Date of 86400000 ms binds 86400000 and reads back as the same
        // instant.
        java.util.Date birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindLong(28, birthday.getTime());
        }
 
        Boolean dirty = entity.getDirty();
        if (dirty != null) {
            stmt.bindLong(29, dirty ? 1L: 0L);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(30, deleted ? 1L: 0L);
        }
 
        String primary_iraw_id = entity.getPrimary_iraw_id();
        if (primary_iraw_id != null) {
            stmt.bindString(31, primary_iraw_id);
        }
 
        Boolean has_number = entity.getHas_number();
        if (has_number != null) {
            stmt.bindLong(32, has_number ? 1L: 0L);
        }
 
        String user_mci = entity.getUser_mci();
        if (user_mci != null) {
            stmt.bindString(33, user_mci);
        }
 
        String user_iid = entity.getUser_iid();
        if (user_iid != null) {
            stmt.bindString(34, user_iid);
        }
 
        String avatar_json = entity.getAvatar_json();
        if (avatar_json != null) {
            stmt.bindString(35, avatar_json);
        }
 
        // The Integer widens to a long for binding; readEntity reads it back with getInt.
        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(36, order);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(37, label);
        }
 
        String share_url = entity.getShare_url();
        if (share_url != null) {
            stmt.bindString(38, share_url);
        }
 
        String cover_color = entity.getCover_color();
        if (cover_color != null) {
            stmt.bindString(39, cover_color);
        }
 
        String cover_url = entity.getCover_url();
        if (cover_url != null) {
            stmt.bindString(40, cover_url);
        }
 
        // Index 41 is the last parameter, ordinal 40 plus one.
        String cover_thumbnail = entity.getCover_thumbnail();
        if (cover_thumbnail != null) {
            stmt.bindString(41, cover_thumbnail);
        }
        
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column at the row's first position, and offset lets the row start
        // partway through the cursor; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public IdentityDb readEntity(Cursor cursor, int offset) {
        // Arguments must follow the order of the IdentityDb constructor parameters, which is the
        // Properties ordinal order. Each nullable column is checked with isNull first so SQL NULL
        // becomes Java null instead of whatever the typed getter returns; iuid is read unchecked
        // because its column is NOT NULL.
        IdentityDb entity = new IdentityDb( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // owner_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // contact_id
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // read_only
            cursor.getString(offset + 4), // iuid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // permissions
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // name_prefix
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // name_given
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // name_middle
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // name_family
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // name_nickname
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // name_suffix
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // photo_uri
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // job_title
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // company
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // context
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // context_emoji
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // about_me
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // time_added
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // time_modified
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // time_contacted
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // starred
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // work_city
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // work_country
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // home_city
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // home_country
            cursor.isNull(offset + 27) ? null : new java.util.Date(cursor.getLong(offset + 27)), // birthday
            cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0, // dirty
            cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0, // deleted
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // primary_iraw_id
            cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0, // has_number
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // user_mci
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // user_iid
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // avatar_json
            cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35), // order
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // label
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // share_url
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // cover_color
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // cover_url
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40) // cover_thumbnail
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IdentityDb entity, int offset) {
        // Overwrites every field of an existing instance from the row, nulls included, so no value
        // from its earlier state survives; the offsets match the constructor-based readEntity
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwner_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContact_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        // Any nonzero stored value reads as true, e.g. 1 gives true and 0 gives false, while NULL
        // gives null.
        entity.setRead_only(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        // No isNull check here because the column is NOT NULL.
        entity.setIuid(cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPermissions(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setName_prefix(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setName_given(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setName_middle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setName_family(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setName_nickname(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setName_suffix(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPhoto_uri(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setJob_title(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCompany(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setContext(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setContext_emoji(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setAbout_me(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTime_added(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setTime_modified(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setTime_contacted(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setStarred(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setWork_city(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setWork_country(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setHome_city(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setHome_country(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        // Turns the stored milliseconds back into a Date, the reverse of bindValues.
        entity.setBirthday(cursor.isNull(offset + 27) ? null : new java.util.Date(cursor.getLong(offset + 27)));
        entity.setDirty(cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0);
        entity.setDeleted(cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0);
        entity.setPrimary_iraw_id(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setHas_number(cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0);
        entity.setUser_mci(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setUser_iid(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setAvatar_json(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setOrder(cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35));
        entity.setLabel(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setShare_url(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setCover_color(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setCover_url(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setCover_thumbnail(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(IdentityDb entity, long rowId) {
        // rowId is the value SQLite gave _id on insert. Storing it on the entity makes later
        // getKey calls return it, and the same value is returned to AbstractDao.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(IdentityDb entity) {
        // A null entity gives null rather than throwing, and so does an entity whose id is still
        // unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean isEntityUpdateable() {
        // Returns true, telling AbstractDao that IdentityDb instances may be changed in place, as
        // the three-argument readEntity does.
        return true;
    }
    
}
