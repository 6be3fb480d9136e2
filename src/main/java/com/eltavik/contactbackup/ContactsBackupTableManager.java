/*
 * Keeps a per-user SQLite table that tracks which raw contacts from the device contacts provider
 * still need backing up, grouped by session and packet, and whether the server acknowledged each
 * packet. Every public method opens a fresh DatabaseHelper connection through openDatabase, does
 * its query or update, and closes it again through closeDatabase, so no connection is held between
 * calls. The table is created and seeded from the contacts provider when the session query in
 * initializeDatabaseForCurrentSession throws. Later calls add new contacts, assign packet ids to
 * batches of rows, mark packets acknowledged and collect the rows still unacknowledged for upload.
 */
package com.eltavik.contactbackup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.provider.ContactsContract;
import android.util.Log;

import com.eltavik.helperclasses.DatabaseHelper;
import com.eltavik.helperclasses.IntouchIdAccountManager;

import java.util.ArrayList;

public class ContactsBackupTableManager {

	private final String TAG = "ContactsLookupTableManager";

	private Context mContext;

	private DatabaseHelper mDbHelper;
	/**
	 * Set by openDatabase and nulled by closeDatabase, so it is only usable between those two
	 * calls; isExistingContact relies on its caller having opened it.
	 */
	private SQLiteDatabase mDatabase;
	/**
	 * Built once per instance from the current user's unique id, e.g. an id of 42 gives
	 * table_contacts_backup_42; every query in this class goes to this table.
	 */
	private String mTableName;
	private IntouchIdAccountManager mIIDAccMgr;


	public ContactsBackupTableManager(Context context) {
		this.mContext = context;
		mIIDAccMgr = new IntouchIdAccountManager(mContext);
		mTableName = "table_contacts_backup_" + mIIDAccMgr.getCurrentUserUniqueIntouchId();
	}


	/**
	 * Initializes the database while (re)starting a backup session
	 * 
	 * returns  : retuns either the total number of rows updated or 0. 
	 */        
	public int initializeDatabaseForCurrentSession(int backupSessionId){

		Log.i(TAG, "#initializeDatabaseForCurrentSession ");
		openDatabase();

		int noOfRowsUpdated = 0;

		// Query the rows of this session; creates the table if the query fails
		String selection = "session_id = '" + backupSessionId + "'";
		String[] projection = {"raw_contact_id", "session_id"};

		Cursor cursor = null;
		try {
			cursor = mDatabase.query(mTableName, projection, selection, null, null, null, null);
		} catch (SQLiteException SQLExcep) {
			Log.w(TAG,"#initializeDatabaseForCurrentSession " + SQLExcep.getMessage() + ". Attempting to create it now.");
			// A SQLiteException is taken to mean the table is missing: the connection is closed
			// first because the create step opens its own, and that create step leaves the
			// database open, so the retried query below runs on it and any exception from the
			// retry reaches the caller.
			closeDatabase();
			createContactsBackupTableIfNotExists();
			cursor = mDatabase.query(mTableName, projection, selection, null, null, null, null);
		} catch (Exception e) {
			Log.e(TAG,"#initializeDatabaseForCurrentSession Strange exception occured while querying the " + mTableName + " table." + e.getMessage());

			//Close the cursor.
			if(noOfRowsUpdated != 0 && !cursor.isClosed())
				cursor.close();

			closeDatabase();

			return 0;
		}

		ContentValues cv = new ContentValues();
		cv.put("packet_id", 0);
		cv.put("session_id", backupSessionId);
		cv.put("server_ack", 0);

		String whereClause = "server_ack = '0'";
		// Every unacknowledged row, whatever session it was in before, is moved into this session
		// with packet_id reset to 0 so that updatePacketId batches it again; acknowledged rows
		// keep their session and packet.
		noOfRowsUpdated = mDatabase.update(mTableName, cv, whereClause, null);

		cursor.close();
		closeDatabase();

		Log.i(TAG, "#initializeDatabaseForCurrentSession: " + noOfRowsUpdated);

		return noOfRowsUpdated;
	}

	/**
	 * Creates the table if absent and seeds it with the qualifying raw contacts, each with
	 * session_id, packet_id and server_ack set to 0; the database is left open for the caller.
	 */
	private void createContactsBackupTableIfNotExists() {

		openDatabase();

		Log.i(TAG, "#createContactsBackupTableIfNotExists creating table " + mTableName);

		// The columns are declared text, so SQLite stores the integers inserted below as text,
		// which is why selections elsewhere compare against quoted values such as '0'.
		String createContactsBackupTable = "create table IF NOT EXISTS " + mTableName + 
				"( raw_contact_id text not null, contact_version text not null, session_id text not null, packet_id text not null, server_ack text not null);";

		Log.i(TAG, mTableName + " table CREATED!");

		if(mDatabase == null || !mDatabase.isOpen()) {
			Log.e(TAG, "#createContactsBackupTableIfNotExists Table " + mTableName + " not created coz the DB is not open.");
		} else {
			mDatabase.execSQL(createContactsBackupTable);
		}

		/**
		 * Fill the table with the raw contacts that are not deleted.
		 */
		String[] projection = {ContactsContract.RawContacts._ID, ContactsContract.RawContacts.VERSION, ContactsContract.RawContacts.ACCOUNT_TYPE };
		// Raw contacts flagged as deleted in the contacts provider are not seeded.
		String selection = ContactsContract.RawContacts.DELETED + "= '0'";

		Cursor cur = mContext.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, projection, selection, null, null);
		Log.i(TAG, "#updateContactsBackupTable Uploadable contacts count. " + cur.getCount());

		long rowsInserted = 0;

		try {

			while (cur.moveToNext()) {
				String accType = cur.getString(cur.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE));
				String version = cur.getString(cur.getColumnIndex(ContactsContract.RawContacts.VERSION));
				String id = cur.getString(cur.getColumnIndex(ContactsContract.RawContacts._ID));

				// A null account type counts as not excluded; isExistingContact needs mDatabase
				// open, which the openDatabase call at the top of this method provides.
				if( (accType == null || !accType.equalsIgnoreCase("net.mycontactid.accountsync")) && !isExistingContact(id) ) {

					ContentValues cv = new ContentValues();
					// Integer.valueOf throws on a non-numeric value, which the catch below logs
					// and which ends the loop early, leaving only the rows inserted so far.
					cv.put("raw_contact_id", Integer.valueOf(id));
					cv.put("contact_version", Integer.valueOf(version));
					cv.put("session_id", 0);
					cv.put("packet_id", 0);
					cv.put("server_ack", 0);

					long currentRow = -1;

					if(mDatabase != null) {
						currentRow = mDatabase.insert(mTableName, null, cv);
					}

					if(currentRow == -1)
						Log.e(TAG, "#createContactsBackupTableIfNotExists Error initializing backup table.");

					rowsInserted++;
				}
			}

		} catch(Exception e) {
			Log.e(TAG, "#createContactsBackupTableIfNotExists Exception while creating contacts table. " + e.getMessage());
		} finally {
			//Clean Up
			if (!cur.isClosed()) {
				cur.close();
			}
		}

		// Zero also results when no contact qualifies, e.g. an empty address book or every contact
		// already present in the table.
		if(rowsInserted == 0) {
			Log.e(TAG, "#createContactsBackupTableIfNotExists Error initializing backup table.");
		} else {
			Log.d(TAG, "#createContactsBackupTableIfNotExists " + rowsInserted + " rows inserted in backup table.");
		}

	}

	/**
	 * Moves one raw contact into the given session with packet_id and server_ack reset to 0, so
	 * updatePacketId batches it again. Returns the rows changed, which is 0 if the id is absent or
	 * an exception was caught; the database is closed in finally on every path.
	 */
	public int initializeDatabaseForRawIds(int backupSessionId, int RawId){

		Log.d(TAG, "#initializeDatabaseForRawIds Inside initializeDatabaseForRawIds");
		openDatabase();

		int noOfRowsUpdated = 0;

		try {

			ContentValues cv = new ContentValues();
			cv.put("packet_id", 0);
			cv.put("session_id", backupSessionId);
			cv.put("server_ack", 0);

			String whereClause = "raw_contact_id ='" + RawId + "'";
			noOfRowsUpdated = mDatabase.update(mTableName, cv, whereClause, null);

		} catch(SQLiteException SQLExcep) {
			Log.e(TAG,"#initializeDatabaseForRawIds SQLiteException while initializing the DB for backup." + SQLExcep.getMessage());
		} catch(NullPointerException nullPointExcep) {
			Log.e(TAG, "#initializeDatabaseForRawIds NullPointerException while initializing the DB for backup." + nullPointExcep.getMessage());
		} catch (Exception e) {
			Log.e(TAG,"#initializeDatabaseForRawIds Exception while initializing the DB for backup." + e.getMessage());
		} finally {
			closeDatabase();
		}

		Log.i(TAG, "#initializeDatabaseForRawIds noOfRowsUpdated: " + noOfRowsUpdated);
		return noOfRowsUpdated;
	}//end of initializeDatabaseForRawIds method


	/**
	 * Assigns packetId to at most bundleSize rows of the session that have no packet yet
	 * (packet_id 0), with one update per row keyed by raw_contact_id. E.g. 250 unassigned rows
	 * with bundleSize 100: calls with packet ids 1, 2 and 3 assign 100, 100 and 50 rows, and a
	 * fourth call returns 0.
	 */
	public int updatePacketId(int packetId, int backupSessionId, int bundleSize) {
		Log.d(TAG, "#updatePacketId packetId: " + packetId);
		openDatabase();

		int noOfRowsUpdated = 0;

		String selection = "session_id = '" + backupSessionId + "' AND packet_id = 0";
		Cursor cur = mDatabase.query(mTableName, new String[] {"raw_contact_id"} , selection, null, null, null, null);

		try {
			// moveToNext runs before the size check, so the loop stops on the row after the last
			// one assigned, without updating it.
			while( cur != null && cur.getCount() > 0 && cur.moveToNext() && noOfRowsUpdated < bundleSize ) {

				ContentValues cv = new ContentValues();
				cv.put("packet_id", packetId);

				String whereClause = "raw_contact_id = '" 
						+ cur.getString(cur.getColumnIndex("raw_contact_id")) + "'";

				mDatabase.update(mTableName, cv, whereClause, null);
				noOfRowsUpdated++;
			}
		} catch (Exception e) {
			Log.e(TAG, "#updatePacketId Exception while updating packet id." + e.getMessage());
		} finally {
			//Clean Up
			cur.close();
			closeDatabase();
		}

		Log.d(TAG, "#updatePacketId noOfRowsUpdated: " + noOfRowsUpdated);
		return noOfRowsUpdated;
	}//end of updatePacketId method

	/**
	 * Returns the raw contact ids of one packet of a session that are still unacknowledged, in an
	 * array sized to the cursor count, so the array is empty when none match; if parsing fails
	 * partway, the slots not yet filled stay 0.
	 */
	public int[] getContactsRowIdsToUpload(int packetNo, int sessionId) {
		openDatabase();

		String[] columns = new String[]{ "raw_contact_id" };
		String selection = "packet_id = '" + packetNo + "' AND "
				+ "session_id = '" + sessionId + "' AND "
				+ "server_ack = '0'";

		Cursor cur = mDatabase.query(mTableName, columns, selection, null, null, null, null);

		int[] rawIds = null;

		try {
			int i = 0;
			rawIds = new int[cur.getCount()];
			while( cur != null && cur.moveToNext() ) {
				rawIds[i] = Integer.valueOf(
						cur.getString(
								cur.getColumnIndex("raw_contact_id")));
				i++;
			}
		} catch (Exception e) {
			Log.e(TAG, "#getContactsRowIdsToUpload Exception while getting rawIds to upload." + e.getMessage());
		} finally {
			//Clean Up
			if(!cur.isClosed()) {
				cur.close();
			}
		}

		closeDatabase();

		return rawIds;
	}//end of getContactsRowIdsToUpload method

	/**
	 * Each call builds a new DatabaseHelper, so every open must be matched by closeDatabase before
	 * the next open.
	 */
	private void openDatabase() {
		mDbHelper = new DatabaseHelper(mContext);
		mDatabase = mDbHelper.getWritableDatabase();
	}

	/**
	 * Tolerates being called with nothing open, and nulls both fields so the next method must call
	 * openDatabase before using them.
	 */
	private void closeDatabase() {
		if(mDatabase != null && mDatabase.isOpen())
			mDatabase.close();
		if(mDbHelper != null)
			mDbHelper.close();
		mDatabase = null;
		mDbHelper = null;
	}//end of closeDatabase method

	/**
	 * Stores backupPacketId + 1 as the packet of every row for this raw contact id, e.g. 4 gives
	 * packet_id 5.
	 */
	public void updatePacketId(String contactId, int backupPacketId) {
		Log.i(TAG + "#updatePacketId", "");

		openDatabase();

		int packetId = backupPacketId + 1;

		ContentValues cv = new ContentValues();
		cv.put("packet_id", packetId);

		String whereClause = "raw_contact_id = ?";
		String[] whereArgs = {contactId};

		mDatabase.update(mTableName, cv, whereClause, whereArgs);

		closeDatabase();

	}//end of updatePacketId method

	/**
	 * Counts every row in the table, across all sessions and acknowledgement states.
	 */
	public int getCount() {
		Log.i(TAG + "#getCount", "");

		openDatabase();

		String[] columns = new String[]{ "raw_contact_id" };
		Cursor cur = mDatabase.query(mTableName, columns, null, null, null, null, null);

		int noOfRows = cur.getCount();

		cur.close();
		closeDatabase();

		return noOfRows;
	}//end of getCount method


	/**
	 * Setting server_ack to 1 takes every row of this packet out of getContactsRowIdsToUpload,
	 * updateArrayForNoAck and the session reset in initializeDatabaseForCurrentSession.
	 */
	public void updateServerAck(int packetId, int sessionId) {
		Log.i(TAG, "#updateServerAck packetId: " + packetId + " sessionId: " + sessionId);

		openDatabase();

		ContentValues cv = new ContentValues();
		cv.put("server_ack", 1);

		String whereClause = "session_id = '" + sessionId + "' AND "
				+ "packet_id = '" + packetId + "'";

		int noOfRowsUpdated = mDatabase.update(mTableName, cv, whereClause, null);

		if(noOfRowsUpdated <= 0) {
			Log.e(TAG, "#updateServerAck Error updating ACK for packetId: " + packetId + " and sessionId: " + sessionId);
		}

		closeDatabase();
	}//end of updateServerAck method

	/**
	 * Sets contact_version to 0 on every row of the table.
	 */
	public void resetVersion() {
		openDatabase();

		ContentValues cv = new ContentValues();
		cv.put("contact_version", Integer.valueOf(0));

		int noOfRowsUpdated = mDatabase.update(mTableName, cv, null, null);

		if(noOfRowsUpdated <= 0) {
			Log.e(TAG, "#resetContactVersion Error resetting VERSION for contacts in the table: " + mTableName);
		} else {
			Log.v(TAG, "#resetContactVersion VERSION reset successfully.");
		}

		closeDatabase();
	}//end of resetVersion method


	/**
	 * The arrays are paired by index: contactVersions[i] is written to the row of rawIds[i], so
	 * contactVersions must be at least as long as rawIds.
	 */
	public void updateVersion(int[] rawIds, int[] contactVersions) {
		openDatabase();

		// Stops SQLite from waiting for disk syncs on this connection, which speeds up the many
		// single-row updates below; the setting ends when closeDatabase closes the connection.
		mDatabase.execSQL("PRAGMA synchronous=OFF");

		for( int i = 0; i < rawIds.length; i++ ) {
			int newVersion = contactVersions[i];

			ContentValues cv = new ContentValues();
			cv.put("contact_version", Integer.valueOf(newVersion));

			String whereClause = "raw_contact_id =?";
			String [] whereArgs = {Integer.toString(rawIds[i])};

			int noOfRowsUpdated = mDatabase.update(mTableName, cv, whereClause, whereArgs);

			if(noOfRowsUpdated <= 0) {
				Log.e(TAG, "#updateVersion Error propagating contact version into our table.");
			}
		}

		closeDatabase();
	}//end of updateVersion method

	/**
	 * Unlike the seeding step, this reads raw contacts without the deleted filter and inserts each
	 * missing one straight into sessionId. The return value is the row id from the last insert (-1
	 * if that insert failed), not a count, and 0 when nothing was inserted.
	 */
	public int addNewContactsToBackupTable(int sessionId) {
		String[] projection = {ContactsContract.RawContacts._ID, ContactsContract.RawContacts.VERSION, ContactsContract.RawContacts.ACCOUNT_TYPE };
		Cursor cur = mContext.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, projection , null, null, null);

		int noOfRowUpdated = 0;
		Log.i(TAG, "#addNewContactsToBackupTable cur.getCount(): " + cur.getCount());

		// Opened after the provider query, and before the loop, because isExistingContact queries
		// through mDatabase.
		openDatabase();

		while (cur.moveToNext()) {
			String accType = cur.getString(cur.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE));
			String version = cur.getString(cur.getColumnIndex(ContactsContract.RawContacts.VERSION));
			String id = cur.getString(cur.getColumnIndex(ContactsContract.RawContacts._ID));

			if( !(accType != null && accType.equalsIgnoreCase("net.mycontactid.accountsync")) && !isExistingContact(id) ) {
				Log.i(TAG, "VERSION: " + version 
						+ " RAW_CONTACT_ID: " + id 
						+ " ACCOUNT_TYPE: " + cur.getString(cur.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE)));

				ContentValues cv = new ContentValues();
				cv.put("raw_contact_id", Integer.valueOf(id));
				cv.put("contact_version", Integer.valueOf(version));
				cv.put("session_id", sessionId);
				cv.put("packet_id", 0);
				cv.put("server_ack", 0);

				if(mDatabase == null || !mDatabase.isOpen()) {
					Log.e(TAG, "#addNewContactsToBackupTable database is null or closed.");
				} else {
					noOfRowUpdated = (int) mDatabase.insert(mTableName, null, cv);
				}
			}
		}

		//Clean Up
		if(cur != null && !cur.isClosed()) {
			cur.close();
		}

		closeDatabase();

		return noOfRowUpdated;
	}//end of addNewContactsToBackupTable method

	private boolean isExistingContact(String id) {
		// Returns false instead of querying when the connection is closed, so a caller that has
		// not opened the database sees every contact as new.
		if(!mDatabase.isOpen()) {
			Log.e(TAG, "#isExistingContact DB is closed. DB was excepted to be open at this point.");
			return false;
		}

		String[] columns = new String[]{ "raw_contact_id" };
		String selection = "raw_contact_id =?";
		String[] selectionArgs = {id};

		Cursor cur = mDatabase.query(mTableName, columns, selection, selectionArgs, null, null, null);

		if(cur == null) {
			return false;
		} else {
			if(cur.getCount() == 0) {
				if(!cur.isClosed()) {
					cur.close();
				}

				return false;
			} else {
				// The selection already matches on raw_contact_id, so the first row found normally
				// compares equal and returns true.
				while(cur.moveToNext()) {
					String rawId = cur.getString(cur.getColumnIndex("raw_contact_id"));
					if(rawId.equalsIgnoreCase(id)) {
						if(!cur.isClosed()) {
							cur.close();
						}

						return true;
					}
				}

				if(!cur.isClosed()) {
					cur.close();
				}

				return false;
			}
		}

	}//end of isExistingContact method


	/**
	 * Appends to the caller's list, in place, the id of every unacknowledged row in any session
	 * that the list does not already hold, so an id appears once however many rows carry it.
	 */
	public void updateArrayForNoAck(ArrayList<Integer> rawIdsOfContactsToUpload) {
		openDatabase();

		String[] columns = new String[]{ "raw_contact_id" };
		String selection = "server_ack = '0'";

		Cursor cur = mDatabase.query(mTableName, columns, selection, null, null, null, null);

		while(cur.moveToNext()) {
			Integer rawId = Integer.parseInt(cur.getString(cur.getColumnIndex("raw_contact_id")));

			if(!rawIdsOfContactsToUpload.contains(rawId)) {
				rawIdsOfContactsToUpload.add(rawId);
			}
		}

		//Clean Up
		cur.close();

		closeDatabase();
	}//end of updateArrayForNoAck method


	/**
	 * Removes every row for this raw contact id; the count is only logged.
	 */
	public void deleteContact(String rawContactId) {
		openDatabase();

		String whereClause = "raw_contact_id = ?";
		String[] whereArgs = {rawContactId};

		int noOfRowsDeleted = mDatabase.delete(mTableName, whereClause, whereArgs);

		Log.i(TAG, "Number of rows deleted." + noOfRowsDeleted);

		closeDatabase();
	}//end of deleteContact method


	/**
	 * Same count as getCount, with a null cursor treated as an empty table.
	 */
	public int getTotalContactsCount() {
		openDatabase();
		int rowCount = 0;

		Cursor cur = mDatabase.query(mTableName, new String[] {"raw_contact_id"}, null, null, null, null, null);
		try {
			if (cur != null) {
				rowCount = cur.getCount();
			} else {
				Log.e(TAG, "#getTotalContactsCount no contacts in the table.");
			}
		} catch (Exception e) {
			cur.close();
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}

		closeDatabase();

		Log.i(TAG, "#getTotalContactsCount rowCount: " + rowCount);
		return rowCount;
	}

	/**
	 * Counts the rows of one session, acknowledged or not.
	 */
	public int getTotalContactsCount(int backupSessionId) {
		openDatabase();
		int rowCount = 0;

		String selection = "session_id = '" + backupSessionId + "'";
		Cursor cur = mDatabase.query(mTableName, new String[] {"raw_contact_id"} , selection, null, null, null, null);

		try {
			if (cur != null) {
				rowCount = cur.getCount();
			} else {
				Log.e(TAG, "#getTotalContactsCount no contacts in the table.");
			}
		} catch (Exception e) {
			cur.close();
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}

		closeDatabase();

		Log.i(TAG, "#getTotalContactsCount rowCount: " + rowCount);
		return rowCount;
	}


	/**
	 * Sets contact_version for one raw contact id, logging how many rows matched before the update
	 * and how many it changed; exceptions are only logged, and the database is closed in finally.
	 */
	public void tempUpdateVersion(String rawId, int version){
		openDatabase();
		try{
			ContentValues cv = new ContentValues();
			cv.put("contact_version", version);
			String[] whereArgs = {rawId};
			Cursor cr = mDatabase.query(mTableName, null, "raw_contact_id = ?", whereArgs, null, null, null);
			Log.i(TAG, "This is why I hate this planet " + cr.getCount());
			cr.close();
			int rowsUpdated = mDatabase.update(mTableName, cv, "raw_contact_id = ?", whereArgs);
			Log.i(TAG, "Rows updated " + rowsUpdated);
		}
		catch (Exception e) {
			Log.e(TAG, "This is the error " + e.getMessage());
		}finally{
			closeDatabase();
		}
	}
}
