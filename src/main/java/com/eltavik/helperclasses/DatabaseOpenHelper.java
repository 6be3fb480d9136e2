package com.eltavik.helperclasses;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.session.SessionServices;

import com.bravatix.models.DaoMaster;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppPreferences;

/**
 * Opens the contacts database the greenDAO sessions work on, and keeps track of which account's
 * data it holds: an empty table named after the account ("owner_" + its mci) marks the owner, so
 * a sign-in with another account can tell that the stored data is not its own.
 */
public class DatabaseOpenHelper extends DaoMaster.DevOpenHelper {

    public static final String DATABASE_NAME = "bravatix_contacts.db";
    private static final String OWNER_TABLE_PREFIX = "owner_";

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null);
    }

    private static SQLiteDatabase database() {
        return SessionServices.getSession().getDatabase();
    }

    /** Removes every row of the table. */
    public static void clearTable(String table) {
        database().execSQL("DELETE FROM " + table);
    }

    /** Empties the table; the table itself stays so its DAO keeps working. */
    public static void deleteTable(String table) {
        clearTable(table);
    }

    /** The owner table the database has, or null when no account owns it yet. */
    public static String getOwnerTableName() {
        Cursor cursor = database().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE ?",
                new String[]{OWNER_TABLE_PREFIX + "%"});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** The owner table name of the account, or null when the account has no mci yet. */
    public static String getTableNameFor(AccountDataStore accountDataStore) {
        String mci = AccountDataStore.getMci();
        if (TextUtils.isEmpty(mci)) {
            return null;
        }
        return OWNER_TABLE_PREFIX + mci.replaceAll("[^A-Za-z0-9_]", "_");
    }

    /** Empties the contacts tables (contacts, raw contacts and their photos and tags). */
    public static void clearInTouchTable() {
        SQLiteDatabase db = database();
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, true);
    }

    /** Drops the owner table and empties every table that holds the account's data. */
    public static void clearAccountTables(AccountDataStore accountDataStore) {
        String owner = getOwnerTableName();
        if (owner != null) {
            database().execSQL("DROP TABLE IF EXISTS " + owner);
        }
        clearInTouchTable();
    }

    /**
     * Makes sure the tables exist and marks the signed-in account as the owner of the data.
     */
    public static void prepare(AccountDataStore accountDataStore) {
        SQLiteDatabase db = database();
        DaoMaster.createAllTables(db, true);
        String owner = getTableNameFor(AccountDataStore.instance);
        if (owner != null && getOwnerTableName() == null) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + owner + " (_id INTEGER PRIMARY KEY)");
            AppLogger.info("DatabaseOpenHelper: data now owned by " + owner);
        }
    }
}
