/*
 * Opens or creates the app's SQLite file and names the tables and columns that other classes use.
 * onCreate builds the offline-connections and contacts tables when the file is first created.
 * onUpgrade only logs, so raising DATABASE_VERSION changes no schema. wipeContactsTable empties a
 * table with synchronous writes turned off during the delete.
 */
package com.eltavik.helperclasses;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper{

  private String TAG = "DatabaseHelper";

  public static final String DATABASE_NAME = "intouchid.db";
  /**
   * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when it
   * is higher; lowering it makes opening fail with a downgrade error.
   */
  private static final int DATABASE_VERSION = 20;

  public static final String TABLE_MATCH_FINDER = "table_match_finder";
  public static final String TABLE_MATCH_FINDER_COL_NAME = "matched_user_name";

  public static final String TABLE_CONTACTS = "table_contacts";
  public static final String TABLE_CONTACTS_COL_NAME = "contact_name";
  public static final String TABLE_CONTACTS_COL_EMAIL = "contact_email";
  public static final String TABLE_CONTACTS_COL_CHECKED = "checkbox_checked";
  public static final String TABLE_CONTACTS_COL_ACC_TYPE = "acc_type";
  public static final String TABLE_CONTACTS_COL_INVITED = "contact_invited";

  public static final String TABLE_INVITED = "table_invited_emails";
  public static final String colSenderIID = "sender_intouchid";
  public static final String colInvitedEmail = "invited_emailids";

  public static final String TABLE_OFFLINE_CONNECTIONS = "table_offline_connections";
  public static final String TABLE_OFFLINE_CONNECTIONS_COL_USER_INTOUCHID = "user_intouchid";
  public static final String TABLE_OFFLINE_CONNECTIONS_COL_IDTOCONNECTTO = "id_to_connect_to";
  public static final String TABLE_OFFLINE_CONNECTIONS_COL_CONNECTION_TIME = "time";

  private Context mContext;

  public DatabaseHelper(Context context) {
    // A null factory selects the default cursor factory, and nothing is opened until
    // getReadableDatabase or getWritableDatabase is called.
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    mContext = context;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {

    Log.i(TAG, "Creating Database for the 1st time.");

    Log.i(TAG,  "Adding Tables to the Database.");

    // The offline connections and contacts tables are created here. IF NOT EXISTS keeps the statement
    // harmless when the table is already present.
    String createOfflineConnectionsTable = "create table IF NOT EXISTS " + TABLE_OFFLINE_CONNECTIONS + "(" 
      + "_id integer, "
      + TABLE_OFFLINE_CONNECTIONS_COL_USER_INTOUCHID + " text not null,"
      + TABLE_OFFLINE_CONNECTIONS_COL_IDTOCONNECTTO + " text not null,"
      + TABLE_OFFLINE_CONNECTIONS_COL_CONNECTION_TIME + " text not null"
      + ");";
    // _id is a plain integer column, not a primary key, so SQLite does not fill it in
    // automatically.
    db.execSQL(createOfflineConnectionsTable);

    String createContactsTable = "create table IF NOT EXISTS " + TABLE_CONTACTS + "("
      + TABLE_CONTACTS_COL_NAME + " text, "
      + TABLE_CONTACTS_COL_EMAIL + " text, "
      + TABLE_CONTACTS_COL_CHECKED + " integer, "
      + TABLE_CONTACTS_COL_ACC_TYPE + " text, "
      + TABLE_CONTACTS_COL_INVITED + " integer"
      + ");";
    // Every column allows null and no key is defined, so duplicate rows are accepted.
    db.execSQL(createContactsTable);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.v(TAG, "Upgrading: Adding new tables for apps. upgraded to the latest version." );
  }

  // Deletes every row of the given table.
  public void wipeContactsTable(SQLiteDatabase db, String tableName) {
    // Turning synchronous off skips disk syncs to speed up the bulk delete, at the cost of
    // durability on power loss. The previous setting is restored once the delete is done.
    long previousSynchronous = DatabaseUtils.longForQuery(db, "PRAGMA synchronous", null);
    db.execSQL("PRAGMA synchronous=OFF");
    try {
      db.execSQL("delete from "+ tableName);
    } finally {
      db.execSQL("PRAGMA synchronous=" + previousSynchronous);
    }
  }
}
