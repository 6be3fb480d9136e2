/*
 * Maps ChatRoomSettingsDb to the chat_room_settings SQLite table through greenDAO's AbstractDao,
 * with source_iuid as a text primary key. Each column keeps a fixed place, 0 to 4, in Properties,
 * createTable, readEntity and bindValues, where bind indices are 1-based. These four must change
 * together. Nullable columns come back as null wrappers on read and are left unbound, and so
 * stored as NULL, on write.
 */
package com.bravatix.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import de.greenrobot.dao.internal.DaoConfig;

/** 
* DAO for table "chat_room_settings".
*/
public class ChatRoomSettingsDbDao extends AbstractDao<ChatRoomSettingsDb, String> {

    public static final String TABLENAME = "chat_room_settings";

    /**
     * Properties of entity ChatRoomSettingsDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks this column as the primary key; the first int is its cursor index
         * relative to the entity's offset.
         */
        public final static Property Source_iuid = new Property(0, String.class, "source_iuid", true, "SOURCE_IUID");
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property Permission = new Property(2, String.class, "permission", false, "PERMISSION");
        public final static Property Mqtt_topic_endpoints_json = new Property(3, String.class, "mqtt_topic_endpoints_json", false, "MQTT_TOPIC_ENDPOINTS_JSON");
        public final static Property time_last_read = new Property(4, Long.class, "time_last_read", false, "TIME_LAST_READ");
        
        public Properties() {

        }
    };


    public ChatRoomSettingsDbDao(DaoConfig config) {
        // No DaoSession is attached when built this way.
        super(config, null);
    }
    
    public ChatRoomSettingsDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating the table on a database that already has it does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key is TEXT, so keys are caller-chosen strings rather than SQLite row ids.
        db.execSQL("CREATE TABLE " + constraint + "'chat_room_settings' (" + //
                "'SOURCE_IUID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: source_iuid
                "'TYPE' INTEGER," + // 1: type
                "'PERMISSION' TEXT," + // 2: permission
                "'MQTT_TOPIC_ENDPOINTS_JSON' TEXT," + // 3: mqtt_topic_endpoints_json
                "'TIME_LAST_READ' INTEGER);"); // 4: time_last_read
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'chat_room_settings'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(ChatRoomSettingsDb entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getSource_iuid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean isEntityUpdateable() {
        // Lets AbstractDao update stored rows matched by key.
        return true;
    }

    /** @inheritdoc */
    @Override
    public String updateKeyAfterInsert(ChatRoomSettingsDb entity, long rowId) {
        // Since the key is the entity's own string, the row id from the insert is ignored and the
        // existing source_iuid is returned.
        return entity.getSource_iuid();
    }
    
    /** @inheritdoc */
    @Override
    public ChatRoomSettingsDb readEntity(Cursor cursor, int offset) {
        // offset is the first cursor column of this entity; for example, with offset 2, type is
        // read from column 3. Each nullable column is checked with isNull first because getInt and
        // getLong would return 0 for NULL. source_iuid is read unchecked since the table declares
        // it NOT NULL.
        ChatRoomSettingsDb entity = new ChatRoomSettingsDb( //
            cursor.getString(offset + 0), // source_iuid
            cursor.isNull(offset + 1) ? null : Integer.valueOf(cursor.getInt(offset + 1)), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // permission
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mqtt_topic_endpoints_json
            cursor.isNull(offset + 4) ? null : Long.valueOf(cursor.getLong(offset + 4)) // time_last_read
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatRoomSettingsDb entity, int offset) {
        // Overwrites all five fields of the given entity, including resetting fields to null where
        // the row has NULL.
        entity.setSource_iuid(cursor.getString(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : Integer.valueOf(cursor.getInt(offset + 1)));
        entity.setPermission(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMqtt_topic_endpoints_json(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime_last_read(cursor.isNull(offset + 4) ? null : Long.valueOf(cursor.getLong(offset + 4)));
     }
    
    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's slice of the cursor.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, ChatRoomSettingsDb entity) {
        // The statement may be reused across entities, so clearing first ensures a skipped null
        // field is NULL and not a value left from the previous entity.
        stmt.clearBindings();
 
        // Bind index 1 is Properties index 0; source_iuid must be non-null because Android's
        // bindString rejects null.
        stmt.bindString(1, entity.getSource_iuid());
 
        Integer type = entity.getType();
        if (type != null) {
            // The Integer is unboxed and widened to long for SQLite's INTEGER column.
            stmt.bindLong(2, type);
        }
 
        String permission = entity.getPermission();
        if (permission != null) {
            stmt.bindString(3, permission);
        }
 
        String mqtt_topic_endpoints_json = entity.getMqtt_topic_endpoints_json();
        if (mqtt_topic_endpoints_json != null) {
            stmt.bindString(4, mqtt_topic_endpoints_json);
        }
 
        Long time_last_read = entity.getTime_last_read();
        if (time_last_read != null) {
            stmt.bindLong(5, time_last_read);
        }
    }

}
