/*
 * Maps IChatMessageDb objects to and from the SQLite table ichat_message as a greenDAO AbstractDao
 * keyed by Long. Column positions are fixed from 0 to 20, and the same order appears in four
 * places: the Properties ordinals, the createTable column list, the 1-based bind indices in
 * bindValues, and the cursor offsets in both readEntity methods. On insert, bindValues fills a
 * statement from the entity's getters, SQLite assigns the _id, and updateKeyAfterInsert copies it
 * back into the entity. Reading goes the other way, turning each NULL column into a null field.
 */
package com.bravatix.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * DAO for table "ichat_message".
 */
public class IChatMessageDbDao extends AbstractDao<IChatMessageDb, Long> {

    /**
     * createTable and dropTable write this same table name as a literal, so renaming the table
     * means changing all three places.
     */
    public static final String TABLENAME = "ichat_message";

    /**
     * Properties of entity IChatMessageDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal equals the cursor offset used in readEntity and sits one below the
         * parameter index in bindValues. Only Id is flagged as primary key, backed by column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Iuid = new Property(1, String.class, "iuid", false, "IUID");
        public final static Property Time_create = new Property(2, Long.class, "time_create", false, "TIME_CREATE");
        public final static Property Time_last_mod = new Property(3, Long.class, "time_last_mod", false, "TIME_LAST_MOD");
        public final static Property Previous_iuid = new Property(4, String.class, "previous_iuid", false, "PREVIOUS_IUID");
        public final static Property Reply_of_iuid = new Property(5, String.class, "reply_of_iuid", false, "REPLY_OF_IUID");
        public final static Property Chat_status = new Property(6, String.class, "chat_status", false, "CHAT_STATUS");
        public final static Property Source_iuid = new Property(7, String.class, "source_iuid", false, "SOURCE_IUID");
        public final static Property By_user_json = new Property(8, String.class, "by_user_json", false, "BY_USER_JSON");
        public final static Property Reaction_summary_json = new Property(9, String.class, "reaction_summary_json", false, "REACTION_SUMMARY_JSON");
        public final static Property User_reaction = new Property(10, String.class, "user_reaction", false, "USER_REACTION");
        public final static Property Client_status_summary_json = new Property(11, String.class, "client_status_summary_json", false, "CLIENT_STATUS_SUMMARY_JSON");
        public final static Property Reply_stats_json = new Property(12, String.class, "reply_stats_json", false, "REPLY_STATS_JSON");
        public final static Property Payload_json = new Property(13, String.class, "payload_json", false, "PAYLOAD_JSON");
        /**
         * Declared as Boolean but stored in an INTEGER column holding 1 or 0.
         */
        public final static Property Sync_status = new Property(14, Boolean.class, "sync_status", false, "SYNC_STATUS");
        public final static Property Chat_status_local = new Property(15, String.class, "chat_status_local", false, "CHAT_STATUS_LOCAL");
        public final static Property Auther_iuid = new Property(16, String.class, "auther_iuid", false, "AUTHER_IUID");
        public final static Property Chat_type = new Property(17, Integer.class, "chat_type", false, "CHAT_TYPE");
        public final static Property Chat_sub_type = new Property(18, Integer.class, "chat_sub_type", false, "CHAT_SUB_TYPE");
        public final static Property Deeplink = new Property(19, String.class, "deeplink", false, "DEEPLINK");
        public final static Property Reply_of = new Property(20, String.class, "reply_of", false, "REPLY_OF");
    }


    /**
     * Passes a null session to the superclass, so this instance has no DaoSession attached.
     */
    public IChatMessageDbDao(DaoConfig config) {
        super(config, null);
    }

    /**
     * Hands the given session to the superclass together with the config.
     */
    public IChatMessageDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Property ordinals. _id is INTEGER PRIMARY KEY, so it aliases
        // SQLite's rowid, and AUTOINCREMENT keeps the ids of deleted rows from being handed out
        // again. Every other column accepts NULL, which is how null entity fields are stored.
        db.execSQL("CREATE TABLE " + constraint + "'ichat_message' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'IUID' TEXT," + // 1: iuid
                "'TIME_CREATE' INTEGER," + // 2: time_create
                "'TIME_LAST_MOD' INTEGER," + // 3: time_last_mod
                "'PREVIOUS_IUID' TEXT," + // 4: previous_iuid
                "'REPLY_OF_IUID' TEXT," + // 5: reply_of_iuid
                "'CHAT_STATUS' TEXT," + // 6: chat_status
                "'SOURCE_IUID' TEXT," + // 7: source_iuid
                "'BY_USER_JSON' TEXT," + // 8: by_user_json
                "'REACTION_SUMMARY_JSON' TEXT," + // 9: reaction_summary_json
                "'USER_REACTION' TEXT," + // 10: user_reaction
                "'CLIENT_STATUS_SUMMARY_JSON' TEXT," + // 11: client_status_summary_json
                "'REPLY_STATS_JSON' TEXT," + // 12: reply_stats_json
                "'PAYLOAD_JSON' TEXT," + // 13: payload_json
                "'SYNC_STATUS' INTEGER," + // 14: sync_status
                "'CHAT_STATUS_LOCAL' TEXT," + // 15: chat_status_local
                "'AUTHER_IUID' TEXT," + // 16: auther_iuid
                "'CHAT_TYPE' INTEGER," + // 17: chat_type
                "'CHAT_SUB_TYPE' INTEGER," + // 18: chat_sub_type
                "'DEEPLINK' TEXT," + // 19: deeplink
                "'REPLY_OF' TEXT);"); // 20: reply_of
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw; with it, that
        // case does nothing. Either way, every stored message row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ichat_message'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    public void bindValues(SQLiteStatement stmt, IChatMessageDb entity) {
        // Clearing first means a value bound for an earlier entity on the same statement cannot
        // carry over into a parameter that is skipped below. Any parameter left unbound because
        // its field is null is written as NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, so the insert puts NULL in _id and SQLite assigns
        // the next key. A non-null id is written exactly as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String iuid = entity.getIuid();
        if (iuid != null) {
            // Bind indices are 1-based, one above the Property ordinal: iuid has ordinal 1 and
            // binds at index 2.
            stmt.bindString(2, iuid);
        }

        Long time_create = entity.getTime_create();
        if (time_create != null) {
            stmt.bindLong(3, time_create);
        }

        Long time_last_mod = entity.getTime_last_mod();
        if (time_last_mod != null) {
            stmt.bindLong(4, time_last_mod);
        }

        String previous_iuid = entity.getPrevious_iuid();
        if (previous_iuid != null) {
            stmt.bindString(5, previous_iuid);
        }

        String reply_of_iuid = entity.getReply_of_iuid();
        if (reply_of_iuid != null) {
            stmt.bindString(6, reply_of_iuid);
        }

        String chat_status = entity.getChat_status();
        if (chat_status != null) {
            stmt.bindString(7, chat_status);
        }

        String source_iuid = entity.getSource_iuid();
        if (source_iuid != null) {
            stmt.bindString(8, source_iuid);
        }

        String by_user_json = entity.getBy_user_json();
        if (by_user_json != null) {
            stmt.bindString(9, by_user_json);
        }

        String reaction_summary_json = entity.getReaction_summary_json();
        if (reaction_summary_json != null) {
            stmt.bindString(10, reaction_summary_json);
        }

        String user_reaction = entity.getUser_reaction();
        if (user_reaction != null) {
            stmt.bindString(11, user_reaction);
        }

        String client_status_summary_json = entity.getClient_status_summary_json();
        if (client_status_summary_json != null) {
            stmt.bindString(12, client_status_summary_json);
        }

        String reply_stats_json = entity.getReply_stats_json();
        if (reply_stats_json != null) {
            stmt.bindString(13, reply_stats_json);
        }

        String payload_json = entity.getPayload_json();
        if (payload_json != null) {
            stmt.bindString(14, payload_json);
        }

        Boolean sync_status = entity.getSync_status();
        if (sync_status != null) {
            // Booleans go in as numbers: true binds 1 and false binds 0, and readEntity turns any
            // non-zero value back into true.
            stmt.bindLong(15, sync_status ? 1l : 0l);
        }

        String chat_status_local = entity.getChat_status_local();
        if (chat_status_local != null) {
            stmt.bindString(16, chat_status_local);
        }

        String auther_iuid = entity.getAuther_iuid();
        if (auther_iuid != null) {
            stmt.bindString(17, auther_iuid);
        }

        Integer chat_type = entity.getChat_type();
        if (chat_type != null) {
            // The Integer is widened to long for bindLong, and readEntity narrows it back with
            // getInt.
            stmt.bindLong(18, chat_type);
        }

        Integer chat_sub_type = entity.getChat_sub_type();
        if (chat_sub_type != null) {
            stmt.bindLong(19, chat_sub_type);
        }

        String deeplink = entity.getDeeplink();
        if (deeplink != null) {
            stmt.bindString(20, deeplink);
        }

        String reply_of = entity.getReply_of();
        if (reply_of != null) {
            // reply_of comes last, at index 21, matching the 21 columns created above.
            stmt.bindString(21, reply_of);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor position of this entity's first column, so the key sits at offset +
        // 0. A NULL key gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(IChatMessageDb entity) {
        // A null entity gives a null key rather than throwing.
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
    
    /** @inheritdoc */
    @Override    
    public IChatMessageDb readEntity(Cursor cursor, int offset) {
        // Builds a new entity by passing each column positionally to the 21-argument constructor.
        // Every column is checked with isNull first, so a NULL stays null instead of going through
        // getLong, getInt or getShort. For example, with offset 0, a column 17 holding 3 gives
        // chat_type 3, while NULL gives null.
        IChatMessageDb entity = new IChatMessageDb( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // iuid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // time_create
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // time_last_mod
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // previous_iuid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // reply_of_iuid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // chat_status
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // source_iuid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // by_user_json
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // reaction_summary_json
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // user_reaction
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // client_status_summary_json
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // reply_stats_json
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // payload_json
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // sync_status
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // chat_status_local
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // auther_iuid
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // chat_type
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // chat_sub_type
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // deeplink
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // reply_of
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IChatMessageDb entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the other readEntity,
        // overwriting every field including id. The two methods must be kept in step whenever a
        // column is added or moved.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime_create(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTime_last_mod(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setPrevious_iuid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReply_of_iuid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setChat_status(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSource_iuid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBy_user_json(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReaction_summary_json(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUser_reaction(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setClient_status_summary_json(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setReply_stats_json(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPayload_json(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // getShort(...) != 0 turns a stored 1 or 0 back into true or false, and a NULL stays null.
        entity.setSync_status(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setChat_status_local(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAuther_iuid(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setChat_type(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setChat_sub_type(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setDeeplink(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setReply_of(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
    }

    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(IChatMessageDb entity, long rowId) {
        // rowId is the value SQLite returned for the insert. Writing it into the entity lets later
        // updates and deletes find the same row through getKey, and it is also returned as the
        // key.
        entity.setId(rowId);
        return rowId;
    }
}
