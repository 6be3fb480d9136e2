/*
 * Maps ContactDb objects to and from rows of the SQLite table "icontacts" by extending the
 * greenDAO AbstractDao base class. The nested Properties class lists 45 columns by ordinal.
 * createTable declares the same columns in the same order. bindValues writes entity fields into
 * statement parameters 1 to 45, and the two readEntity methods read them back from cursor columns
 * offset+0 to offset+44. All four depend on that one shared column order, so adding, removing or
 * moving a column means changing each of them in step. A DAO built with a session hands it to
 * every entity passed to attachEntity.
 */
package com.bravatix.models;

import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import java.util.Date;

/** 
 * DAO for table "icontacts".
*/
public class ContactDbDao extends AbstractDao<ContactDb, Long> {

    /**
     * The table name is also written out as a literal in createTable and dropTable, so renaming
     * the table means changing all three places.
     */
    public static final String TABLENAME = "icontacts";
    /**
     * Properties of entity ContactDb.
    */
    public static class Properties {
        /**
         * The first Property argument is the column's ordinal, which is also its cursor offset in
         * readEntity and one less than its parameter index in bindValues. Only this property has
         * the primary-key flag set to true, and its column "_id" holds the entity's Long key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Owner_id = new Property(1, String.class, "owner_id", false, "OWNER_ID");
        public final static Property Contact_id = new Property(2, Long.class, "contact_id", false, "CONTACT_ID");
        public final static Property Read_only = new Property(3, Boolean.class, "read_only", false, "READ_ONLY");
        /**
         * This is the only column that createTable declares NOT NULL UNIQUE. Inserting a second
         * row with the same value makes SQLite reject the statement with a constraint error.
         */
        public final static Property Icontact_id = new Property(4, String.class, "icontact_id", false, "ICONTACT_ID");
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
        /**
         * This and the other time columns are stored as plain INTEGER values and passed through
         * unchanged. No unit or conversion is applied here.
         */
        public final static Property Time_added = new Property(19, Long.class, "time_added", false, "TIME_ADDED");
        public final static Property Time_modified = new Property(20, Long.class, "time_modified", false, "TIME_MODIFIED");
        public final static Property Time_contacted = new Property(21, Long.class, "time_contacted", false, "TIME_CONTACTED");
        public final static Property Starred = new Property(22, Boolean.class, "starred", false, "STARRED");
        public final static Property Work_city = new Property(23, String.class, "work_city", false, "WORK_CITY");
        public final static Property Work_country = new Property(24, String.class, "work_country", false, "WORK_COUNTRY");
        public final static Property Home_city = new Property(25, String.class, "home_city", false, "HOME_CITY");
        public final static Property Home_country = new Property(26, String.class, "home_country", false, "HOME_COUNTRY");
        /**
         * This is the only Date property. It is stored as an INTEGER of epoch milliseconds via
         * Date.getTime() and rebuilt with new Date(long) when read.
         */
        public final static Property Birthday = new Property(27, java.util.Date.class, "birthday", false, "BIRTHDAY");
        public final static Property Dirty = new Property(28, Boolean.class, "dirty", false, "DIRTY");
        public final static Property Deleted = new Property(29, Boolean.class, "deleted", false, "DELETED");
        public final static Property Primary_iraw_id = new Property(30, String.class, "primary_iraw_id", false, "PRIMARY_IRAW_ID");
        public final static Property Has_number = new Property(31, Boolean.class, "has_number", false, "HAS_NUMBER");
        public final static Property User_mci = new Property(32, String.class, "user_mci", false, "USER_MCI");
        public final static Property User_iid = new Property(33, String.class, "user_iid", false, "USER_IID");
        public final static Property Forward = new Property(34, String.class, "forward", false, "FORWARD");
        public final static Property Reverse = new Property(35, String.class, "reverse", false, "REVERSE");
        public final static Property Photo_tobe_uploaded = new Property(36, Boolean.class, "photo_tobe_uploaded", false, "PHOTO_TOBE_UPLOADED");
        public final static Property Cover_color = new Property(37, String.class, "cover_color", false, "COVER_COLOR");
        public final static Property Cover_url = new Property(38, String.class, "cover_url", false, "COVER_URL");
        public final static Property Cover_thumbnail = new Property(39, String.class, "cover_thumbnail", false, "COVER_THUMBNAIL");
        public final static Property User_iuid = new Property(40, String.class, "user_iuid", false, "USER_IUID");
        public final static Property Iuid = new Property(41, String.class, "iuid", false, "IUID");
        public final static Property Muted_time = new Property(42, Long.class, "muted_time", false, "MUTED_TIME");
        /**
         * This is the only Integer property. It is widened to long for bindLong when written and
         * read back with getInt.
         */
        public final static Property Mute_level = new Property(43, Integer.class, "mute_level", false, "MUTE_LEVEL");
        public final static Property Dirty_post_process = new Property(44, Boolean.class, "dirty_post_process", false, "DIRTY_POST_PROCESS");
    };

    /**
     * This field is null when the one-argument constructor was used, and attachEntity then passes
     * that null on to every entity.
     */
    private DaoSession daoSession;


    public ContactDbDao(DaoConfig config) {
        // Passes a null session to the base class, so entities loaded through this DAO get no
        // session.
        super(config, null);
    }
    
    public ContactDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // The session is kept here as well so attachEntity can give it to each entity it attaches.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS 'icontacts' (",
        // so calling it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals. Boolean fields use INTEGER columns
        // holding 1 or 0, and BIRTHDAY holds milliseconds. AUTOINCREMENT on _id stops SQLite from
        // reusing the rowid of a deleted row for a later insert.
        db.execSQL("CREATE TABLE " + constraint + "'icontacts' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'OWNER_ID' TEXT," + // 1: owner_id
                "'CONTACT_ID' INTEGER," + // 2: contact_id
                "'READ_ONLY' INTEGER," + // 3: read_only
                "'ICONTACT_ID' TEXT NOT NULL UNIQUE ," + // 4: icontact_id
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
                "'FORWARD' TEXT," + // 34: forward
                "'REVERSE' TEXT," + // 35: reverse
                "'PHOTO_TOBE_UPLOADED' INTEGER," + // 36: photo_tobe_uploaded
                "'COVER_COLOR' TEXT," + // 37: cover_color
                "'COVER_URL' TEXT," + // 38: cover_url
                "'COVER_THUMBNAIL' TEXT," + // 39: cover_thumbnail
                "'USER_IUID' TEXT," + // 40: user_iuid
                "'IUID' TEXT," + // 41: iuid
                "'MUTED_TIME' INTEGER," + // 42: muted_time
                "'MUTE_LEVEL' INTEGER," + // 43: mute_level
                "'DIRTY_POST_PROCESS' INTEGER);"); // 44: dirty_post_process
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false the statement is "DROP TABLE 'icontacts'", and execSQL throws if the
        // table is absent. With true, a missing table is silently accepted.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'icontacts'";
        db.execSQL(sql);
    }

    /**
     * Parameter indexes are one-based, so each field goes to its Property ordinal plus one. For
     * example, owner_id has ordinal 1 and is bound at index 2.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, ContactDb entity) {
        // Resets every parameter to NULL first. Because of this, a field skipped below for being
        // null is written as NULL, instead of keeping a value left over from an earlier entity
        // bound to the same statement.
        stmt.clearBindings();
 
        // If the id is null, parameter 1 stays NULL. On insert into an INTEGER PRIMARY KEY column,
        // SQLite then picks a new rowid, which updateKeyAfterInsert copies back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String owner_id = entity.getOwner_id();
        if (owner_id != null) {
            stmt.bindString(2, owner_id);
        }
 
        Long contact_id = entity.getContact_id();
        if (contact_id != null) {
            stmt.bindLong(3, contact_id);
        }
 
        // Boolean fields are stored as 1 for true and 0 for false. A null Boolean leaves the
        // column NULL, which readEntity turns back into null, not false.
        Boolean read_only = entity.getRead_only();
        if (read_only != null) {
            stmt.bindLong(4, read_only ? 1l: 0l);
        }
        // Bound with no null check, unlike every other field. The entity must carry a non-null
        // icontact_id, because Android's bindString rejects null and the column is NOT NULL
        // anyway.
        stmt.bindString(5, entity.getIcontact_id());
 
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
 
        // Long fields are bound as they are. A null value leaves the column NULL, so null and zero
        // stay distinct when read back.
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
            stmt.bindLong(23, starred ? 1l: 0l);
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
 
        // Dates are stored as epoch milliseconds. For example, a birthday one day after the epoch
        // binds the value 86400000.
        java.util.Date birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindLong(28, birthday.getTime());
        }
 
        Boolean dirty = entity.getDirty();
        if (dirty != null) {
            stmt.bindLong(29, dirty ? 1l: 0l);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(30, deleted ? 1l: 0l);
        }
 
        String primary_iraw_id = entity.getPrimary_iraw_id();
        if (primary_iraw_id != null) {
            stmt.bindString(31, primary_iraw_id);
        }
 
        Boolean has_number = entity.getHas_number();
        if (has_number != null) {
            stmt.bindLong(32, has_number ? 1l: 0l);
        }
 
        String user_mci = entity.getUser_mci();
        if (user_mci != null) {
            stmt.bindString(33, user_mci);
        }
 
        String user_iid = entity.getUser_iid();
        if (user_iid != null) {
            stmt.bindString(34, user_iid);
        }
 
        String forward = entity.getForward();
        if (forward != null) {
            stmt.bindString(35, forward);
        }
 
        String reverse = entity.getReverse();
        if (reverse != null) {
            stmt.bindString(36, reverse);
        }
 
        Boolean photo_tobe_uploaded = entity.getPhoto_tobe_uploaded();
        if (photo_tobe_uploaded != null) {
            stmt.bindLong(37, photo_tobe_uploaded ? 1l: 0l);
        }
 
        String cover_color = entity.getCover_color();
        if (cover_color != null) {
            stmt.bindString(38, cover_color);
        }
 
        String cover_url = entity.getCover_url();
        if (cover_url != null) {
            stmt.bindString(39, cover_url);
        }
 
        String cover_thumbnail = entity.getCover_thumbnail();
        if (cover_thumbnail != null) {
            stmt.bindString(40, cover_thumbnail);
        }
 
        String user_iuid = entity.getUser_iuid();
        if (user_iuid != null) {
            stmt.bindString(41, user_iuid);
        }
 
        String iuid = entity.getIuid();
        if (iuid != null) {
            stmt.bindString(42, iuid);
        }
 
        Long muted_time = entity.getMuted_time();
        if (muted_time != null) {
            stmt.bindLong(43, muted_time);
        }
 
        // The Integer is widened to long for bindLong. Every int value fits, so nothing is lost.
        Integer mute_level = entity.getMute_level();
        if (mute_level != null) {
            stmt.bindLong(44, mute_level);
        }
 
        // This is the last field, at index 45, which matches ordinal 44, the highest in
        // Properties. A new column would continue at index 46.
        Boolean dirty_post_process = entity.getDirty_post_process();
        if (dirty_post_process != null) {
            stmt.bindLong(45, dirty_post_process ? 1l: 0l);
        }
    }

    /**
     * Runs the base attach step, then gives the entity this DAO's session.
     */
    @Override
    public void attachEntity(ContactDb entity) {
        super.attachEntity(entity);
        // Stores the session held by this DAO on the entity. That is null if the DAO was built
        // without a session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this table's columns begin in the cursor, so the same code works
        // when the columns follow others in a joined query. A NULL _id yields a null key rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ContactDb readEntity(Cursor cursor, int offset) {
        // The argument order must match the ContactDb constructor exactly. Each nullable column is
        // checked with isNull first, so NULL becomes null rather than 0, false or an empty string.
        // Boolean columns are read with getShort and compared with 0, so a stored 1 gives true, 0
        // gives false and NULL gives null.
        ContactDb entity = new ContactDb(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // owner_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // contact_id
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // read_only
            cursor.getString(offset + 4), // icontact_id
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
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // forward
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // reverse
            cursor.isNull(offset + 36) ? null : cursor.getShort(offset + 36) != 0, // photo_tobe_uploaded
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // cover_color
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // cover_url
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // cover_thumbnail
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // user_iuid
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // iuid
            cursor.isNull(offset + 42) ? null : cursor.getLong(offset + 42), // muted_time
            cursor.isNull(offset + 43) ? null : cursor.getInt(offset + 43), // mute_level
            cursor.isNull(offset + 44) ? null : cursor.getShort(offset + 44) != 0 // dirty_post_process
        );
        // A new object is returned on each call. Loading into an existing instance is the job of
        // the three-argument readEntity below.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ContactDb entity, int offset) {
        // Overwrites every field of an existing entity, including setting a field to null when its
        // column is NULL. This way, no value from the entity's earlier state survives a reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwner_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContact_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setRead_only(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        // Read without an isNull check, relying on the NOT NULL constraint declared for
        // ICONTACT_ID in createTable.
        entity.setIcontact_id(cursor.getString(offset + 4));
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
        // Any nonzero stored value reads as true. For example, a stored 1 sets starred to true,
        // and NULL sets it to null.
        entity.setStarred(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setWork_city(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setWork_country(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setHome_city(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setHome_country(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        // Rebuilds the Date from the stored milliseconds, the reverse of bindValues'
        // birthday.getTime().
        entity.setBirthday(cursor.isNull(offset + 27) ? null : new java.util.Date(cursor.getLong(offset + 27)));
        entity.setDirty(cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0);
        entity.setDeleted(cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0);
        entity.setPrimary_iraw_id(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setHas_number(cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0);
        entity.setUser_mci(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setUser_iid(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setForward(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setReverse(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setPhoto_tobe_uploaded(cursor.isNull(offset + 36) ? null : cursor.getShort(offset + 36) != 0);
        entity.setCover_color(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setCover_url(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setCover_thumbnail(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setUser_iuid(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setIuid(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setMuted_time(cursor.isNull(offset + 42) ? null : cursor.getLong(offset + 42));
        entity.setMute_level(cursor.isNull(offset + 43) ? null : cursor.getInt(offset + 43));
        // This is the last column, at offset+44, which matches ordinal 44 and bind index 45. The
        // three must be kept aligned when columns change.
        entity.setDirty_post_process(cursor.isNull(offset + 44) ? null : cursor.getShort(offset + 44) != 0);
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(ContactDb entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the SQLite rowid is the _id value, so the entity
        // now carries the key the database assigned. For example, the first insert into a new
        // table gets 1.
        entity.setId(rowId);
        // The same rowid is returned as the boxed Long key, matching what getKey will report for
        // this entity from now on.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ContactDb entity) {
        // A null entity yields a null key instead of throwing. An entity that has not been
        // inserted and has no id also yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override    
    public boolean isEntityUpdateable() {
        // Returning true tells the base class that rows of this table can be updated in place
        // through the _id key, using the same bindValues layout.
        return true;
    }
    
}
