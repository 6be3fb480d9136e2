/*
 * Drops the unsuffixed table_contacts_backup table and creates the per-user contacts lookup table,
 * whose name ends with the numeric id from ContactsLookUpTableManager.getNumericalIntouchId. The
 * work runs on a DatabaseHelper connection that is opened just before and closed just after.
 */
package com.eltavik.contactbackup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.eltavik.helperclasses.DatabaseHelper;

import java.util.Map;

public class ContactsLookUpTableCreator {

	private Context mContext;
	private String TAG = "ContactsBackupTableCreator";
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDatabase;
	
	
	public ContactsLookUpTableCreator(Context context) {
		this.mContext = context;
	}

	public void createContactsBackupTable() {
		
		openDatabase();
		
		mDatabase.execSQL("DROP TABLE IF EXISTS table_contacts_backup");

		String tableName = "table_contacts_lookup_" + ContactsLookUpTableManager.getNumericalIntouchId(mContext);
		// The UNIQUE constraints make an insert fail when it repeats either an existing
		// raw_contact_id or an existing contact_id_1.
		String createContactsLookupTable = "create table IF NOT EXISTS " + tableName + "(raw_contact_id integer not null ,contact_id_1 integer not null,version integer not null,base_version integer not null,UNIQUE(raw_contact_id),UNIQUE(contact_id_1) );";
		
		mDatabase.execSQL(createContactsLookupTable);
		
		closeDatabase();
	}
	
	private void openDatabase() {
		mDbHelper = new DatabaseHelper(mContext);
		mDatabase = mDbHelper.getWritableDatabase();
		// Only logged: the synced tables and the file path of the database just opened.
		Map<String, String> x = mDatabase.getSyncedTables();
		String y = mDatabase.getPath();
		Log.i(TAG, "x " + x +" y "+ y);
	}

	private void closeDatabase() {
		if(mDatabase != null)
			mDatabase.close();
		if(mDbHelper != null)
			mDbHelper.close();
		mDatabase = null;
		mDbHelper = null;
	}
}
