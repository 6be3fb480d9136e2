/*
 * Builds a per-user table recording each raw contact's id and version for backup, with session,
 * packet and server-acknowledgement columns starting at zero. createContactsBackupTable opens the
 * database through DatabaseHelper, drops the unsuffixed table_contacts_backup, and creates
 * table_contacts_backup_<mci>, where mci is user data on the first net.mycontactid.accountsync
 * account. It then fills that table from the contacts provider and closes the database. The helper
 * and database live in fields between openDatabase and closeDatabase, so the other steps depend on
 * that order.
 */
package com.eltavik.contactbackup;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.eltavik.helperclasses.DatabaseHelper;

public class ContactsBackupTableCreator {

	private Context mContext;
	private String TAG = "ContactsBackupTableCreator";
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDatabase;
	
	public ContactsBackupTableCreator(Context context) {
		mContext = context;
	}

	public void createContactsBackupTable() {
		openDatabase();
		mDatabase
				.execSQL("DROP TABLE IF EXISTS table_contacts_backup");
		final StringBuilder createContactsBackupTable = new StringBuilder();

		createContactsBackupTable.append("create table IF NOT EXISTS ");

		// With no account the id is null, and string concatenation then gives the name
		// table_contacts_backup_null.
		final String tableName = "table_contacts_backup" + "_"
				+ getNumericalIntouchId();

		createContactsBackupTable.append(tableName);

		createContactsBackupTable
				.append("(raw_contact_id integer not null,");

		createContactsBackupTable.append("contact_version integer not null,");

		createContactsBackupTable.append("session_id integer not null,");

		createContactsBackupTable.append("packet_id integer not null,");
		
		createContactsBackupTable.append("server_ack integer not null");
		
		createContactsBackupTable.append(");");

		mDatabase.execSQL(createContactsBackupTable.toString());
		populateContactsBackupTable(mDatabase);
		closeDatabase();
	}
	
	/**
	 * Copies every raw contact not owned by this app's account into the backup table.
	 */
	private void populateContactsBackupTable(SQLiteDatabase db)
	{
		final String tag = ((new StringBuilder(TAG)).append("populateContactsBackupTable")).toString();
		final String projection[] = new String[3];
		projection[0] = RawContacts._ID;
		projection[1] = RawContacts.VERSION;
		projection[2] = RawContacts.ACCOUNT_TYPE;
		final Cursor cur = mContext.getContentResolver().query(RawContacts.CONTENT_URI, projection, null, null, null);
		Log.i(tag, "cur.getCount(): " + cur.getCount());
		Log.i(tag, "One Time process. Populating the table with data");
		// One ContentValues is reused for every row; all five keys are put on each pass, so no
		// value carries over from the previous row.
		final ContentValues cv = new ContentValues();
		int insertedCount =0;
		try {
		while(cur.moveToNext())
		{
			final String ids = cur.getString(cur.getColumnIndex(RawContacts._ID));
			Integer rawContactId = null;
			if(ids != null)
			{
				rawContactId = new Integer(ids);
			}
			
			String accType = null;
			if(rawContactId != null)
			{
				accType = cur.getString(cur.getColumnIndex(RawContacts.ACCOUNT_TYPE));
			}

			// Rows of this app's own account type, compared case-insensitively, are skipped, and
			// so are rows without an id.
			if(accType != null)
			{				
				if(accType.equalsIgnoreCase("net.mycontactid.accountsync"))
				{
					continue;
				}

			}
			
			if(rawContactId == null)
			{
				continue;
			}

			String version = cur.getString(cur.getColumnIndex(RawContacts.VERSION));
			// Session, packet and server_ack start at 0 for every inserted row, while the version
			// text is parsed to an int.
			Integer backupSessionId = 0;
			Integer packetId = 0;
			Integer serverAck = 0;
			cv.put("raw_contact_id", rawContactId);
			cv.put("contact_version", new Integer(version));
			cv.put("session_id", backupSessionId);
			cv.put("packet_id", packetId);
			cv.put("server_ack", serverAck);
			// The name is recomputed for each row from account data and matches the one used when
			// the table was created.
			final StringBuilder tableName = new StringBuilder(
									"table_contacts_backup" + "_"
									+ getNumericalIntouchId());
			db.insert(tableName.toString(), null, cv);
			++insertedCount;
		}
		} finally {
			// Closing in finally releases the cursor even if parsing a row throws.
			cur.close();
		}
	}
	
	/**
	 * Looks up by CONTACT_ID rather than raw contact id and reads only the first matching raw
	 * contact; returns null when no row matches.
	 */
	private String getVersion(String id)
	{
		final String tag = ((new StringBuilder(TAG)).append("#getVersion")).toString();
		final String projection[] = new String[2];
		projection[0]=RawContacts.CONTACT_ID;
		projection[1]=RawContacts.VERSION;
		final String selection = RawContacts.CONTACT_ID + " = ?";
		final String[] selectionArgs = {String.valueOf(id)};
		final Cursor cur = mContext.getContentResolver().query(RawContacts.CONTENT_URI, projection, selection, selectionArgs, null);
		String version = null;
		
		if(cur!=null && cur.getCount()>0)
		{
			Log.i(tag, "getAccountType cur.getCount(): " + cur.getCount());
			cur.moveToNext();
			version = cur.getString(cur.getColumnIndex(RawContacts.VERSION));
		}
		else
		{
			Log.i(tag,"cursor is null");
		}
		
		return version;
	}
	
	/**
	 * Same lookup as getVersion, but returns the first matching raw contact's account type, or
	 * null when none matches.
	 */
	private String getAccountType(String id)
	{
		final String tag = ((new StringBuilder(TAG)).append("#getAccountType")).toString();
		final String projection[] = new String[2];
		projection[0]=RawContacts.ACCOUNT_TYPE;
		projection[1]=RawContacts.ACCOUNT_NAME;
		final String selection = RawContacts.CONTACT_ID + " = ?";
		final String[] selectionArgs = {String.valueOf(id)};
		final Cursor cur = mContext.getContentResolver().query(RawContacts.CONTENT_URI, projection, selection, selectionArgs, null);
		String accType = null;
		
		if(cur!=null && cur.getCount()>0)
		{
			Log.i(tag, "getAccountType cur.getCount(): " + cur.getCount());
			cur.moveToNext();
			accType = cur.getString(cur.getColumnIndex(RawContacts.ACCOUNT_TYPE));
		}
		else
		{
			Log.i(tag,"cursor is null");
		}
		
		return accType;
	}
	
	/**
	 * Returns the mci user data of the first account of this app's type, or null when no such
	 * account exists or it holds no mci.
	 */
	private String getNumericalIntouchId()
	{
        AccountManager amgr = AccountManager.get(mContext);
        final Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
        String numericalIntouchId = null;
        if(accounts != null && accounts.length > 0)
        {
            final Account account = accounts[0];
            numericalIntouchId = amgr.getUserData(account,"mci");
        }

        if(accounts.length == 0)
        {
            numericalIntouchId = null;
        }
        return numericalIntouchId;
	}
	
	private void openDatabase()
	{
		mDbHelper = new DatabaseHelper(mContext);
		mDatabase = mDbHelper.getWritableDatabase();
	}
	
	/**
	 * Closes the database and then the helper, and clears both fields so a later openDatabase
	 * starts fresh.
	 */
	private void closeDatabase()
	{
		if(mDatabase != null)
		{
			mDatabase.close();
		}
		
		if(mDbHelper != null)
		{
			mDbHelper.close();
		}
		
		mDatabase=null;
		mDbHelper = null;
	}
}
