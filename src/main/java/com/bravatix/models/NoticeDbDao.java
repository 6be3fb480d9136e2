/*
 * Maps NoticeDb entities to the SQLite table notice_db through greenDAO's AbstractDao, keyed by
 * the text column NOTICE_ID. createTable and dropTable manage the schema. On writes the framework
 * calls bindValues to fill an insert or update statement from the entity's getters, and on reads
 * it calls readEntity to build or refill an entity from a cursor row. All of these rely on one
 * shared column order: the Property ordinal, the CREATE TABLE column position, the bind index
 * minus one, the cursor offset and the constructor parameter position must agree.
 */
package com.bravatix.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table notice_db.
 */
public class NoticeDbDao extends AbstractDao<NoticeDb, String> {

    /**
     * Table name used by greenDAO for generated SQL. It must match the literal 'notice_db' in
     * createTable and dropTable, which do not read this constant.
     */
    public static final String TABLENAME = "notice_db";

    /**
     * Properties of entity NoticeDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, entity property name, primary-key flag and
         * column name. The ordinal is the column's position in the table and in cursor rows, so
         * Notice_id at 0 is the key and Html at 22 is the last column. Adding a column means
         * appending ordinal 23 here and in createTable, bindValues and both readEntity methods.
         */
        public final static Property Notice_id = new Property(0, String.class, "notice_id", true, "NOTICE_ID");
        public final static Property Noticeboard_id = new Property(1, String.class, "noticeboard_id", false, "NOTICEBOARD_ID");
        public final static Property Header = new Property(2, String.class, "header", false, "HEADER");
        public final static Property Body = new Property(3, String.class, "body", false, "BODY");
        public final static Property Notice_time_created = new Property(4, Long.class, "notice_time_created", false, "NOTICE_TIME_CREATED");
        public final static Property Notice_last_modified = new Property(5, Long.class, "notice_last_modified", false, "NOTICE_LAST_MODIFIED");
        public final static Property Time_last_read = new Property(6, Long.class, "time_last_read", false, "TIME_LAST_READ");
        public final static Property Notice_time_expiry = new Property(7, Long.class, "notice_time_expiry", false, "NOTICE_TIME_EXPIRY");
        public final static Property Documents_json = new Property(8, String.class, "documents_json", false, "DOCUMENTS_JSON");
        /**
         * The column name puts an underscore before the capital C, so queries must use
         * BY_USER_I_CONTACT_JSON rather than BY_USER_ICONTACT_JSON.
         */
        public final static Property By_user_iContact_json = new Property(9, String.class, "by_user_iContact_json", false, "BY_USER_I_CONTACT_JSON");
        public final static Property Notice_l1_time_created = new Property(10, Long.class, "notice_l1_time_created", false, "NOTICE_L1_TIME_CREATED");
        public final static Property Notice_l1_last_modified = new Property(11, Long.class, "notice_l1_last_modified", false, "NOTICE_L1_LAST_MODIFIED");
        /**
         * PREVIOUS_NOTICE_ID is stored as INTEGER, unlike the TEXT key column, to match the Long
         * field on the entity.
         */
        public final static Property Previous_notice_id = new Property(12, Long.class, "previous_notice_id", false, "PREVIOUS_NOTICE_ID");
        public final static Property Status = new Property(13, String.class, "status", false, "STATUS");
        public final static Property Type = new Property(14, String.class, "type", false, "TYPE");
        public final static Property User_reaction = new Property(15, String.class, "user_reaction", false, "USER_REACTION");
        public final static Property Counters_json = new Property(16, String.class, "counters_json", false, "COUNTERS_JSON");
        public final static Property Reaction_summary_json = new Property(17, String.class, "reaction_summary_json", false, "REACTION_SUMMARY_JSON");
        public final static Property Last_comment_time = new Property(18, Long.class, "last_comment_time", false, "LAST_COMMENT_TIME");
        public final static Property Share_url = new Property(19, String.class, "share_url", false, "SHARE_URL");
        public final static Property Topic_endpoints_json = new Property(20, String.class, "topic_endpoints_json", false, "TOPIC_ENDPOINTS_JSON");
        public final static Property Permissions_json = new Property(21, String.class, "permissions_json", false, "PERMISSIONS_JSON");
        public final static Property Html = new Property(22, String.class, "html", false, "HTML");
    }


    /**
     * Builds the DAO without a session, passing null to the superclass.
     */
    public NoticeDbDao(DaoConfig config) {
        super(config, null);
    }

    /**
     * Builds the DAO bound to a DaoSession, which is handed to the superclass.
     */
    public NoticeDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'notice_db', so
        // calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column positions here define the ordinals used everywhere else in this class. NOTICE_ID
        // is a TEXT primary key declared NOT NULL, so no row can be stored without a key. Time and
        // id columns are INTEGER and the rest are TEXT, lining up with the entity's Long and
        // String fields.
        db.execSQL("CREATE TABLE " + constraint + "'notice_db' (" +
                "'NOTICE_ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: notice_id
                "'NOTICEBOARD_ID' TEXT," + // 1: noticeboard_id
                "'HEADER' TEXT," + // 2: header
                "'BODY' TEXT," + // 3: body
                "'NOTICE_TIME_CREATED' INTEGER," + // 4: notice_time_created
                "'NOTICE_LAST_MODIFIED' INTEGER," + // 5: notice_last_modified
                "'TIME_LAST_READ' INTEGER," + // 6: time_last_read
                "'NOTICE_TIME_EXPIRY' INTEGER," + // 7: notice_time_expiry
                "'DOCUMENTS_JSON' TEXT," + // 8: documents_json
                "'BY_USER_I_CONTACT_JSON' TEXT," + // 9: by_user_iContact_json
                "'NOTICE_L1_TIME_CREATED' INTEGER," + // 10: notice_l1_time_created
                "'NOTICE_L1_LAST_MODIFIED' INTEGER," + // 11: notice_l1_last_modified
                "'PREVIOUS_NOTICE_ID' INTEGER," + // 12: previous_notice_id
                "'STATUS' TEXT," + // 13: status
                "'TYPE' TEXT," + // 14: type
                "'USER_REACTION' TEXT," + // 15: user_reaction
                "'COUNTERS_JSON' TEXT," + // 16: counters_json
                "'REACTION_SUMMARY_JSON' TEXT," + // 17: reaction_summary_json
                "'LAST_COMMENT_TIME' INTEGER," + // 18: last_comment_time
                "'SHARE_URL' TEXT," + // 19: share_url
                "'TOPIC_ENDPOINTS_JSON' TEXT," + // 20: topic_endpoints_json
                "'PERMISSIONS_JSON' TEXT," + // 21: permissions_json
                "'HTML' TEXT);"); // 22: html
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw; with true it is a
        // no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'notice_db'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, NoticeDb entity) {
        // Statements may be reused across entities, and null fields below are skipped rather than
        // bound. Clearing first resets every parameter to NULL, so a skipped field stores NULL
        // instead of the previous entity's value.
        stmt.clearBindings();
 
        // Bind indices are 1-based, so each column binds at its ordinal plus one. The key is bound
        // without a null check, and Android's bindString rejects null with
        // IllegalArgumentException, so an entity with no notice_id cannot be written.
        stmt.bindString(1, entity.getNotice_id());
 
        // Every other column follows the same pattern: a null getter result leaves the parameter
        // at the NULL set by clearBindings.
        String noticeboard_id = entity.getNoticeboard_id();
        if (noticeboard_id != null) {
            stmt.bindString(2, noticeboard_id);
        }
 
        String header = entity.getHeader();
        if (header != null) {
            stmt.bindString(3, header);
        }
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(4, body);
        }
 
        Long notice_time_created = entity.getNotice_time_created();
        if (notice_time_created != null) {
            // bindLong takes a primitive long, so the null check must come first, or unboxing a
            // null would throw NullPointerException.
            stmt.bindLong(5, notice_time_created);
        }
 
        Long notice_last_modified = entity.getNotice_last_modified();
        if (notice_last_modified != null) {
            stmt.bindLong(6, notice_last_modified);
        }
 
        Long time_last_read = entity.getTime_last_read();
        if (time_last_read != null) {
            stmt.bindLong(7, time_last_read);
        }
 
        Long notice_time_expiry = entity.getNotice_time_expiry();
        if (notice_time_expiry != null) {
            stmt.bindLong(8, notice_time_expiry);
        }
 
        String documents_json = entity.getDocuments_json();
        if (documents_json != null) {
            stmt.bindString(9, documents_json);
        }
 
        String by_user_iContact_json = entity.getBy_user_iContact_json();
        if (by_user_iContact_json != null) {
            stmt.bindString(10, by_user_iContact_json);
        }
 
        Long notice_l1_time_created = entity.getNotice_l1_time_created();
        if (notice_l1_time_created != null) {
            stmt.bindLong(11, notice_l1_time_created);
        }
 
        Long notice_l1_last_modified = entity.getNotice_l1_last_modified();
        if (notice_l1_last_modified != null) {
            stmt.bindLong(12, notice_l1_last_modified);
        }
 
        Long previous_notice_id = entity.getPrevious_notice_id();
        if (previous_notice_id != null) {
            stmt.bindLong(13, previous_notice_id);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(14, status);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(15, type);
        }

        String user_reaction = entity.getUser_reaction();
        if (user_reaction != null) {
            stmt.bindString(16, user_reaction);
        }
 
        String counters_json = entity.getCounters_json();
        if (counters_json != null) {
            stmt.bindString(17, counters_json);
        }

        String reaction_summary_json = entity.getReaction_summary_json();
        if (reaction_summary_json != null) {
            stmt.bindString(18, reaction_summary_json);
        }
 
        Long last_comment_time = entity.getLast_comment_time();
        if (last_comment_time != null) {
            stmt.bindLong(19, last_comment_time);
        }
 
        String share_url = entity.getShare_url();
        if (share_url != null) {
            stmt.bindString(20, share_url);
        }
 
        String topic_endpoints_json = entity.getTopic_endpoints_json();
        if (topic_endpoints_json != null) {
            stmt.bindString(21, topic_endpoints_json);
        }

        String permissions_json = entity.getPermissions_json();
        if (permissions_json != null) {
            stmt.bindString(22, permissions_json);
        }

        String html = entity.getHtml();
        if (html != null) {
            // Worked example: html has ordinal 22, so it binds at index 23, the last placeholder
            // of the 23-column statement.
            stmt.bindString(23, html);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start. The key sits at offset +
        // 0 and is read without an isNull check because NOTICE_ID is NOT NULL.
        return cursor.getString(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public NoticeDb readEntity(Cursor cursor, int offset) {
        // Reads column offset + n for ordinal n and passes the values in constructor parameter
        // order. The isNull checks keep SQL NULL as Java null instead of letting getString or
        // getLong supply a value. For example, a row whose TIME_LAST_READ is NULL yields
        // getTime_last_read() == null rather than 0.
        NoticeDb entity = new NoticeDb(
            cursor.getString(offset + 0), // notice_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // noticeboard_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // header
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // body
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // notice_time_created
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // notice_last_modified
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // time_last_read
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // notice_time_expiry
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // documents_json
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // by_user_iContact_json
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // notice_l1_time_created
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // notice_l1_last_modified
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // previous_notice_id
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // status
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // type
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // user_reaction
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // counters_json
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // reaction_summary_json
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // last_comment_time
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // share_url
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // topic_endpoints_json
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // permissions_json
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // html
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NoticeDb entity, int offset) {
        // Refills an existing instance in place, using the same offsets and null rules as the
        // constructor form. Every field is overwritten, so nothing from the entity's previous
        // state survives, including fields whose column is NULL.
        entity.setNotice_id(cursor.getString(offset + 0));
        entity.setNoticeboard_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHeader(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBody(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNotice_time_created(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setNotice_last_modified(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setTime_last_read(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setNotice_time_expiry(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setDocuments_json(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBy_user_iContact_json(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNotice_l1_time_created(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setNotice_l1_last_modified(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setPrevious_notice_id(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setStatus(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setType(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUser_reaction(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCounters_json(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setReaction_summary_json(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLast_comment_time(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setShare_url(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTopic_endpoints_json(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setPermissions_json(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setHtml(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
    }
    
    /** @inheritdoc */
    @Override
    public String updateKeyAfterInsert(NoticeDb entity, long rowId) {
        // The key comes from the entity rather than from SQLite, so the row id from the insert is
        // ignored and the existing notice_id is reported as the key.
        return entity.getNotice_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(NoticeDb entity) {
        // Returns null for a null entity instead of throwing; a non-null entity with no notice_id
        // also yields null.
        if(entity != null) {
            return entity.getNotice_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean isEntityUpdateable() {
        // Returning true tells greenDAO that instances can be modified after loading, which lets
        // the three-argument readEntity refresh an entity in place.
        return true;
    }
    
}
