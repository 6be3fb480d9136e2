/*
 * Creates, drops and opens the app's SQLite schema through greenDAO. The static createAllTables
 * and dropAllTables apply each DAO's createTable or dropTable to a given database, and OpenHelper,
 * the base of DevOpenHelper, uses them when Android opens the file at SCHEMA_VERSION. A DaoMaster
 * is built on an already opened database, fills daoConfigMap by registering DAO classes, and each
 * newSession hands that database and map to a DaoSession, so the helper must open the database
 * before the master and its sessions exist.
 */
package com.bravatix.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; a device holding 58 that
     * opens with 59 gets onUpgrade(db, 58, 59), and with DevOpenHelper that wipes every table.
     */
    public static final int SCHEMA_VERSION = 59;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists adds the IF NOT EXISTS guard; onCreate passes false, so a table already
        // present makes that CREATE statement fail in SQLite.
        ContactDbDao.createTable(db, ifNotExists);
        RawContactDbDao.createTable(db, ifNotExists);
        TagContactDbDao.createTable(db, ifNotExists);
        TagDbDao.createTable(db, ifNotExists);
        SyncableAccountDbDao.createTable(db, ifNotExists);
        PhotoDbDao.createTable(db, ifNotExists);
        IRawContactHashDbDao.createTable(db, ifNotExists);
        PermissionDbDao.createTable(db, ifNotExists);
        IContactFrequentDbDao.createTable(db, ifNotExists);
        RecentSearchedDbDao.createTable(db, ifNotExists);
        ActivityLogsDbDao.createTable(db, ifNotExists);
        FrequentsDbDao.createTable(db, ifNotExists);
        CacheDbDao.createTable(db, ifNotExists);
        RemindersDbDao.createTable(db, ifNotExists);
        RememberContactDao.createTable(db, ifNotExists);
        MicroAppStatsDao.createTable(db, ifNotExists);
        IdentityDbDao.createTable(db, ifNotExists);
        NoticeDbDao.createTable(db, ifNotExists);
        LastChatReadTimeDbDao.createTable(db, ifNotExists);
        IChatMessageDbDao.createTable(db, ifNotExists);
        ChatRoomSettingsDbDao.createTable(db, ifNotExists);
        LastTimeModDbDao.createTable(db, ifNotExists);
        LastViewTimeDbDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, a table missing from an older schema is skipped instead of failing
        // the DROP, so an upgrade keeps going.
        ContactDbDao.dropTable(db, ifExists);
        RawContactDbDao.dropTable(db, ifExists);
        TagContactDbDao.dropTable(db, ifExists);
        TagDbDao.dropTable(db, ifExists);
        SyncableAccountDbDao.dropTable(db, ifExists);
        PhotoDbDao.dropTable(db, ifExists);
        IRawContactHashDbDao.dropTable(db, ifExists);
        PermissionDbDao.dropTable(db, ifExists);
        IContactFrequentDbDao.dropTable(db, ifExists);
        RecentSearchedDbDao.dropTable(db, ifExists);
        ActivityLogsDbDao.dropTable(db, ifExists);
        FrequentsDbDao.dropTable(db, ifExists);
        CacheDbDao.dropTable(db, ifExists);
        RemindersDbDao.dropTable(db, ifExists);
        RememberContactDao.dropTable(db, ifExists);
        MicroAppStatsDao.dropTable(db, ifExists);
        IdentityDbDao.dropTable(db, ifExists);
        IdentityDbDao.dropTable(db, ifExists);
        NoticeDbDao.dropTable(db, ifExists);
        LastChatReadTimeDbDao.dropTable(db, ifExists);
        IChatMessageDbDao.dropTable(db, ifExists);
        ChatRoomSettingsDbDao.dropTable(db, ifExists);
        LastTimeModDbDao.dropTable(db, ifExists);
        LastViewTimeDbDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all tables on upgrade! */
   public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Dropping must come before onCreate, because onCreate creates tables without the IF NOT
         * EXISTS guard; every stored row is lost on any version change.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Leaves onUpgrade unimplemented, so each concrete helper must decide what a version change
     * does.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLiteOpenHelper calls this only for a database that has no version yet, i.e. on
            // first open.
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /**
     * Each registerDaoClass adds that DAO's configuration to daoConfigMap; sessions receive only
     * what is in this map.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ContactDbDao.class);
        registerDaoClass(RawContactDbDao.class);
        registerDaoClass(TagContactDbDao.class);
        registerDaoClass(TagDbDao.class);
        registerDaoClass(SyncableAccountDbDao.class);
        registerDaoClass(PhotoDbDao.class);
        registerDaoClass(IRawContactHashDbDao.class);
        registerDaoClass(PermissionDbDao.class);
        registerDaoClass(IContactFrequentDbDao.class);
        registerDaoClass(RecentSearchedDbDao.class);
        registerDaoClass(ActivityLogsDbDao.class);
        registerDaoClass(FrequentsDbDao.class);
        registerDaoClass(CacheDbDao.class);
        registerDaoClass(RemindersDbDao.class);
        registerDaoClass(RememberContactDao.class);
        registerDaoClass(MicroAppStatsDao.class);
        registerDaoClass(IdentityDbDao.class);
        registerDaoClass(IdentityDbDao.class);
        registerDaoClass(NoticeDbDao.class);
        registerDaoClass(LastChatReadTimeDbDao.class);
        registerDaoClass(IChatMessageDbDao.class);
        registerDaoClass(ChatRoomSettingsDbDao.class);
        registerDaoClass(LastTimeModDbDao.class);
        registerDaoClass(LastViewTimeDbDao.class);
    }
    
    /**
     * Session scope makes entities loaded by the same key inside one session resolve to the same
     * cached object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Lets the caller pick another scope, such as IdentityScopeType.None, to load fresh objects
     * without that per-session cache.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
