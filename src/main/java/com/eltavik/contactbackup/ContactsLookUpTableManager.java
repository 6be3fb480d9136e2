/*
 * Keeps a per-account SQLite table that links each raw contact ID to a contact ID, a local version
 * and a base version. Every public method opens a new DatabaseHelper and writable database, works
 * on the table named by getLookUpTableName, and closes both in its finally block, so no connection
 * is held between calls. Writers check for a row with the given raw_contact_id and then update it
 * or insert one. Failures mostly become logged errors or sentinel return values, which differ by
 * method; only updateBulk rethrows.
 */
package com.eltavik.contactbackup;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;
import android.util.Log;

import com.eltavik.helperclasses.DatabaseHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class ContactsLookUpTableManager {

	private String TAG ="ContactsLookupTableManager";
	private Context mContext = null;
	/**
	 * Valid only between openDatabase and closeDatabase inside a single public call; closeDatabase
	 * resets both to null.
	 */
	private SQLiteDatabase mDatabase = null;
	private DatabaseHelper mDbHelper = null;
	
	public ContactsLookUpTableManager(Context context)
	{
		mContext = context;
	}

	public void dropContactsLookUpTableManager()
	{
		try {
			openDatabase();
			// When no sync account exists, the account ID is null and the name becomes
			// "table_contacts_lookup_null".
			mDatabase.execSQL("DROP TABLE IF EXISTS " + getLookUpTableName());
		} catch (Exception e)
		{
			Log.e(TAG, "This is the error " + e.getMessage());
		}
		finally
		{
			closeDatabase();
		}
	}
	
	public int getRowsCountInTable()
	{
		// Returned only when the query throws; an empty table yields 0 from getCount instead.
		int rows = -2;
		Cursor c = null;
		try
		{
			openDatabase();
			String tableName = getLookUpTableName();
			c = mDatabase.query(tableName, null, null, null, null, null, null, null);
			// The count is taken before finally runs, so closing the cursor there does not affect
			// the returned value.
			return c.getCount();
		}
		catch (Exception e)
		{
			Log.e(TAG, "This is the error " + e.getMessage());
		}
		finally{
			if (c != null && !c.isClosed())
				c.close();
			closeDatabase();
		}

		return rows;
	}
	
	/**
	 * Upserts every entry in one transaction, so a failure on any entry commits none of them, and
	 * the exception is passed to the caller.
	 */
	public void updateBulk(ArrayList<RawContactIdVersionMap> bulkData) throws Exception
	{
		Cursor c = null;
		try {
			openDatabase();
			String tableName = getLookUpTableName();
			Iterator <RawContactIdVersionMap> iter = bulkData.iterator();
			mDatabase.beginTransaction();
			while (iter.hasNext())
			{
				RawContactIdVersionMap map = iter.next();
				// The ID is held as a String and parsed here, so a non-numeric ID throws
				// NumberFormatException and aborts the whole batch.
				Integer rawContactId = new Integer (map.getRawContactID());
				Long contactId = map.getContactId();
				int baseVersion = map.getBaseVersion();
				int version = map.getVersion();
				Log.i(TAG, "RID " + rawContactId + " cid " + contactId + " local storage version " + version + " server base Version " + baseVersion);
			
				// close the cursor of the previous row before querying the next one
				if (c != null && !c.isClosed())
					c.close();
				c = mDatabase.query(tableName, null, "raw_contact_id = "+ rawContactId, null, null, null, null);
				ContentValues cv = new ContentValues();
				cv.put("contact_id_1", contactId);
				cv.put("base_version", baseVersion);
				cv.put("version", version);
		
				if(c != null && c.moveToFirst()) 
				{
					mDatabase.update(tableName, cv, "raw_contact_id = " + rawContactId, null);
					Log.i(TAG, "Updated the row with rid " + rawContactId);
				}
				else
				{
					// The key column is added only for inserts, because updates already select the
					// row by raw_contact_id.
					cv.put("raw_contact_id", rawContactId);
					mDatabase.insert(tableName, null, cv);
					Log.i(TAG, "Inserted the row with rid " + rawContactId);
				}
			}
			mDatabase.setTransactionSuccessful();
			// Reached only without an exception, so this commits; otherwise the finally block ends
			// the still-open transaction without the success flag, which rolls it back.
			mDatabase.endTransaction();
		}
		catch (Exception e)
		{
			Log.e(TAG, "Couldnt update entry" + e.getMessage());
			throw e;
		}
		finally{
			if (c != null && !c.isClosed())
				c.close();
			// Must run before closeDatabase so that an aborted batch is rolled back rather than
			// left open.
			if (mDatabase != null && mDatabase.inTransaction())
				mDatabase.endTransaction();
			closeDatabase();
		}
	}
	/**
	 * Creates or updates the lookup entry for the given raw contact
	 * @param rawContactId
	 */
	public void updateEntry(int rawContactId, long contactId, int version, int baseVersion)
	{
		Cursor c = null;
		try {
			
			openDatabase();
			String tableName = getLookUpTableName();

			Log.i(TAG, "RID " + rawContactId + " cid " + contactId + " version " + version + " serverVersion " + baseVersion);
			// Same upsert as updateBulk for one row, without a transaction; errors are only
			// logged, so the caller cannot tell whether the row was written.
			c = mDatabase.query(tableName, null, "raw_contact_id = "+ rawContactId, null, null, null, null);
			ContentValues cv = new ContentValues();
			cv.put("contact_id_1", contactId);
			cv.put("base_version", baseVersion);
			cv.put("version", version);
	
			if(c != null && c.moveToFirst()) 
			{
				mDatabase.update(tableName, cv, "raw_contact_id = "+ rawContactId, null);
				Log.i(TAG, "Updated the row with rid " + rawContactId);
			}
			else
			{
				cv.put("raw_contact_id", rawContactId);
				mDatabase.insert(tableName, null, cv);
				Log.i(TAG, "Inserted the row with rid " + rawContactId);
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Couldnt update entry" + e.getMessage());
		}
		finally{
			if (c != null && !c.isClosed())
				c.close();
			closeDatabase();
		}
	}
	
	public int getContactId1(String rawContactId)
	{
		int i = -1;
		Cursor cur = null;
		try {
			openDatabase();
			String tableName = getLookUpTableName();
			// The string is placed directly into the SQL, so it must be a plain numeric ID.
			String selection =  "raw_contact_id = " + rawContactId;
			cur = mDatabase.query(tableName, null, selection, null, null, null, null, null);
			if (cur != null)
			{
				// With several matching rows, the value from the last row in cursor order wins; -1
				// means both no row and an error.
				while(cur.moveToNext())
				{
					i = cur.getInt(cur.getColumnIndex("contact_id_1")); 
				}
			}
		}
		catch (Exception e)
		{
			return -1;
		}
		finally
		{
			if (cur != null && !cur.isClosed())
			{
				cur.close();
			}
			closeDatabase();
		}
		return i;
	}

	public int getRawContactId(String contactId)
	{
		int i = -1;
		Cursor cur = null;
		try {
			openDatabase();
			String tableName = getLookUpTableName();
			String selection =  "contact_id_1 = " + contactId;
			cur = mDatabase.query(tableName, null, selection, null, null, null, null, null);
						
			// A contact ID can match several raw contacts; only the last one read is returned. -1
			// means no match, -2 an error.
			while(cur != null && !cur.isClosed() && cur.moveToNext())
			{
				i = cur.getInt(cur.getColumnIndex("raw_contact_id")); 
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Error in getting raw contact out of contactid " + e.getMessage());
			return -2;
		}
		finally
		{
			if (cur != null && !cur.isClosed())
			{
				cur.close();
			}
			closeDatabase();
		}
		return i;
	}

	public void updateServerVersion(String rawContactId, int serverVersion)
	{
		Cursor c = null;
		try {
			openDatabase();
			String tableName = getLookUpTableName();
			ContentValues cv = new ContentValues();
			cv.put("base_version", serverVersion);
		
	
			// Changes only base_version; when no row matches, nothing is written and no row is
			// inserted.
			mDatabase.update(tableName, cv, "raw_contact_id = " + rawContactId, null);
			Log.i(TAG, "Updated the row with rid " + rawContactId + ",For server version " + serverVersion);
		}
		catch (Exception e)
		{
			Log.e(TAG, "Couldnt update entry" + e.getMessage());
		}
		finally{
			if (c != null && !c.isClosed())
				c.close();
			closeDatabase();
		}
	}

	public int getVersionFromRawCID(String rawContactId)
	{
		int i = -1;
		Cursor cur = null;
		try {
			openDatabase();
			String tableName = getLookUpTableName();
			String selection =  "raw_contact_id = " + rawContactId;
			cur = mDatabase.query(tableName, null, selection, null, null, null, null, null);
			
			if (cur != null)
			{
				// Returns the last matching row's version, -1 when none matches and -2 on error.
				while(cur.moveToNext())
				{
					i = cur.getInt(cur.getColumnIndex("version")); 
				}
			}
		}
		catch (Exception e)
		{
			return -2;
		}
		finally
		{
			if (cur != null && !cur.isClosed())
			{
				cur.close();
			}
			closeDatabase();
		}
		return i;
	}
	
	public int getServerVersionFromRawCID(String rawContactId)
	{
		int i = -2;
		Cursor cur = null;
		try {
			openDatabase();
			String tableName = getLookUpTableName();
			String selection =  "raw_contact_id = " + rawContactId;
			cur = mDatabase.query(tableName, null, selection, null, null, null, null, null);
			
			if (cur != null)
			{
				// Only the first matching row is read, and -2 is returned both for no row and for
				// an error, so callers cannot tell these apart.
				if (cur.moveToNext())
				{
					i = cur.getInt(cur.getColumnIndex("base_version")); 
				}
			}
		}
		catch (Exception e)
		{
			return -2;
		}
		finally
		{
			if (cur != null && !cur.isClosed())
			{
				cur.close();
			}
			closeDatabase();
		}
		return i;
	}

	
	public String getLookUpTableName()
	{
		// One table per account ID, e.g. ID "123" gives "table_contacts_lookup_123".
		String tableName = "table_contacts_lookup_" + getNumericalIntouchId(mContext);
		return tableName;
	}
	
	public static String getNumericalIntouchId(Context cn)
	{
		AccountManager amgr = AccountManager.get(cn);
		String numericalIntouchId = null;
		Account[] accounts= amgr.getAccountsByType("net.mycontactid.accountsync");
		// Only the first account of this type is used; its "mci" user data becomes the table
		// suffix.
		if (accounts != null && accounts.length > 0)
		{
			Account account = accounts[0];
			numericalIntouchId = amgr.getUserData(account, "mci");
		}
		if (accounts.length == 0)
			numericalIntouchId = null;
		return numericalIntouchId;
	}
	
	private void openDatabase()
	{
		// A new helper is created on every call, which is why every public method pairs this with
		// closeDatabase in finally.
		mDbHelper = new DatabaseHelper(mContext);
		mDatabase = mDbHelper.getWritableDatabase();
		
	}
	
	private void closeDatabase()
	{
		// The null checks let this run in finally even when openDatabase threw or was never
		// reached.
		if (mDatabase != null && mDatabase.isOpen())
		{
			mDatabase.close();
		}
		if (mDbHelper != null)
		{
			mDbHelper.close();
		}
		mDatabase = null;
		mDbHelper = null;
	}
	
	public void printTable()
	{
		Log.i(TAG, "-------Printing Table------");
		Cursor c = null;
		try
		{
			openDatabase();
			String tableName = getLookUpTableName();
			c = mDatabase.query(tableName, null, null, null, null,null,null);
			
			// All four columns are read as int, and each row is written to the log.
			while (c!=null && c.moveToNext())
			{
				int raw = c.getInt(c.getColumnIndex("raw_contact_id")); 
				int cid = c.getInt(c.getColumnIndex("contact_id_1"));
				int version = c.getInt(c.getColumnIndex("version"));
				int baseversion = c.getInt(c.getColumnIndex("base_version"));

				Log.i(TAG, "rid " + raw + " cid " + cid + " version " + version + " base " + baseversion);
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Couldnt print error, reason " + e.getMessage());
		}
		finally
		{
			Log.i(TAG, "-----------------");
			if (c != null && !c.isClosed())
			{
				c.close();
			}
			closeDatabase();
		}
	}
	
	public void updateTableVersion(long rawContactId)
	{
		Cursor c = null;
		try
		{
			openDatabase();
			String[] projection = {ContactsContract.RawContacts.VERSION};
			
			//query Contacts provider and get the version from there
			c = mContext.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, projection, ContactsContract.RawContacts._ID + " = " + rawContactId, null, null);
			int x = -1;
			// If the provider has no such raw contact, -1 is stored; e.g. raw contact 42 at
			// provider version 7 stores 7.
			if (c != null && c.moveToNext())
				x = c.getInt(c.getColumnIndex(ContactsContract.RawContacts.VERSION));
			Log.i(TAG, "Version is " + x);
			String tableName = getLookUpTableName();
			ContentValues cv = new ContentValues();
			cv.put("version", x);
			mDatabase.update(tableName, cv, "raw_contact_id = " + rawContactId, null);
		}
		catch (Exception e)
		{
			Log.e(TAG, "Failed to update version " + e.getMessage());
		}
		finally
		{
			if (c != null && !c.isClosed())
				c.close();
			closeDatabase();
		}
		
	}
	
	public void deleteEntry(Integer rawContactId)
	{
		try
		{
			openDatabase();
			String tableName = getLookUpTableName();
			// Removes every row with this raw contact ID; a null ID produces "= null", which
			// matches no row.
			mDatabase.delete(tableName, "raw_contact_id = " + rawContactId, null);
		}
		catch (Exception e)
		{
			Log.e(TAG, "Failed to update version " + e.getMessage());
		}
		finally
		{
			closeDatabase();
		}
	}
	
	public ArrayList<String> getAllRawContactIds()
	{
		Cursor cur = null;
		ArrayList<String> list = null;
		
		try
		{
			openDatabase();
			String tableName = getLookUpTableName();
			String selection =  null; 
			cur = mDatabase.query(tableName, null, selection, null, null, null, null, null);
			
			// Created only after the query succeeds, so an empty table gives an empty list and an
			// error gives null.
			list = new ArrayList<String>();

			while (cur!=null && cur.moveToNext())
			{	
				list.add(Integer.toString(cur.getInt(cur.getColumnIndex("raw_contact_id"))));
			}
		}
	   catch (Exception e)
	   {
		   return null;
	   }
	   finally
	   {
		   if (cur!=null && !cur.isClosed())
		   {
			   cur.close();
		   }
		   closeDatabase();
	   }
		
		return list;
	}
	
	public Hashtable<String, Integer> getAllRawContactIdsWithVersion ()
	{
		Cursor cur = null;
		Hashtable <String, Integer> hashtable = null;
		
		try
		{
			openDatabase();
			String tableName = getLookUpTableName();
			String selection =  null; 
			cur = mDatabase.query(tableName, null, selection, null, null, null, null, null);
			
			hashtable = new Hashtable<String, Integer>();

			// Maps raw contact ID strings to base_version; if a raw ID appears twice, the later
			// row overwrites the earlier one.
			while (cur!=null && cur.moveToNext())
			{	
				int x = cur.getInt(cur.getColumnIndex("raw_contact_id"));
				int y = cur.getInt(cur.getColumnIndex("base_version"));
				hashtable.put(Integer.toString(x), y);
			}
		}
	   catch (Exception e)
	   {
		   return null;
	   }
	   finally
	   {
		   if (cur!=null && !cur.isClosed())
		   {
			   cur.close();
		   }
		   closeDatabase();
	   }
		
		return hashtable;
	}
}
