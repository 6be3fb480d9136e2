/*
 * Keeps a ring buffer of recently seen phone numbers in the SQLite table table_add_new_contact_dnd
 * and reports numbers seen often. The table has 51 rows: _id 0 stores, as text, the slot that will
 * be written next, and _id 1 to 50 store numbers. addNumberToTable writes into the slot named by
 * row 0 and then advances row 0, so the oldest entry is overwritten once all 50 slots are full.
 * isDndContact counts how many slots hold a number and flags it when that count exceeds the
 * threshold. Each public call opens its own database handle through openDatabase and releases it
 * through closeDatabase, sharing the mDatabase field.
 */
package com.eltavik.calllogscanner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.eltavik.helperclasses.DatabaseHelper;

public class DNDTableManager {

	private final static String TAG = "DNDTableManager";

	// Number of number slots in the table; row 0 holds the next row to update
	private static final int DND_TABLE_MAX = 50;
	/**
	 * A number is flagged only when it fills more than this many slots, so it has to appear at
	 * least 3 times among the last 50 entries.
	 */
	private static final int DND_FREQ_THRESHOLD = 2;

	private Context mContext;
	/**
	 * Set only between openDatabase and closeDatabase; it is null at all other times, which the
	 * null checks below depend on.
	 */
	private SQLiteDatabase mDatabase;
	private DatabaseHelper mDbHelper;


	public DNDTableManager(Context ctx){
		mContext = ctx;
	}

	/**
	 * creates the table table_add_new_contact_dnd
	 */
	public void createDNDTable(){

		Log.i(TAG, "creating table if not exists table_add_new_contact_dnd");
		String createDNDTable = "create table IF NOT EXISTS table_add_new_contact_dnd("
				+ "_id integer, dnd_number text not null);";
		mDatabase.execSQL(createDNDTable);
	}


	/**
	 * adds a number to the table table_add_new_contact_dnd
	 * @param phoneNumber
	 */
	public void addNumberToTable(String phoneNumber){
		try{
			int rowToUpdate = -1;
			long noOfRowsUpdated = -1;
			String whereClause = null;

			// Row 0 is read first to learn which slot to overwrite.
			openDatabase();

			whereClause = "_id='" + "0" + "'";
			// If the table is missing or has no row 0, the query or getString throws, and the
			// catch builds and seeds the table and starts writing at slot 1.
			try{
				Cursor cur = mDatabase.query("table_add_new_contact_dnd", new String[] {"_id","dnd_number"}, whereClause, null, null, null, null);
				if (cur != null){
					if(cur.isBeforeFirst())
						cur.moveToNext();
					String rowToUpdateStr = cur.getString(cur.getColumnIndex("dnd_number"));
					rowToUpdate = Integer.parseInt(rowToUpdateStr);
					cur.close();
				}
			}
			catch(Exception e){
				Log.i(TAG, "#addNumberToTable Exceltion while adding a number." + e.getMessage());
				createDNDTable();
				initDNDTable();
				rowToUpdate = 1;
			}
			// An out-of-range slot is only logged; the update below then matches no row.
			if(rowToUpdate > DND_TABLE_MAX || rowToUpdate < 1){
				Log.e(TAG, "#addNumberToTable rowToUpdate is outOfBounds " + rowToUpdate);
			}
			ContentValues cv = new ContentValues();
			cv.put("dnd_number", phoneNumber);
			whereClause = "_id='" + rowToUpdate + "'";
			if (mDatabase != null){
				noOfRowsUpdated = mDatabase.update("table_add_new_contact_dnd", cv, whereClause, null);
			}
			// update returns a count of changed rows, so -1 remains only when mDatabase was null
			// and no update ran.
			if (noOfRowsUpdated == -1){
				Log.e(TAG, "#addNumberToTable Error while adding number into the table table_add_new_contact_dnd");
			}else{
				Log.v(TAG, "Number added to the table_add_new_contact_dnd table succssfully");
			}
			// Advances the pointer, skipping row 0. For example, 5 becomes 6, 49 becomes 50, and 50
			// wraps to 1.
			rowToUpdate = (rowToUpdate % DND_TABLE_MAX) + 1;			
			// A negative pointer such as -1 gives -1 % 50 + 1 = 0, which is moved to slot 1 here.
			if(rowToUpdate == 0){
				rowToUpdate = 1;
			}
			ContentValues cv1 = new ContentValues();
			// The pointer is stored as text in the number column and parsed back with
			// Integer.parseInt on the next call.
			cv1.put("dnd_number", Integer.toString(rowToUpdate));
			whereClause = "_id='" + 0 + "'";
			if (mDatabase != null){
				noOfRowsUpdated = mDatabase.update("table_add_new_contact_dnd", cv1, whereClause, null);
			}
			if (noOfRowsUpdated == -1){
				Log.e(TAG, "#addNumberToTable Error while adding a next row to update the table table_add_new_contact_dnd");
			}else{
				Log.v(TAG, "rowToUpdate added to the table_add_new_contact_dnd table succssfully");	
			}
			closeDatabase();
			Log.v(TAG, "#addNumberToTable: " + phoneNumber);

		}
		catch(Exception e){
			Log.e(TAG, "#addNumberToTable Unknown exception, nothing hannled here.");
		}
	}

	/**
	 * initializes table table_add_new_contact_dnd
	 */
	private void initDNDTable(){

		Log.i(TAG, "#initDNDTable initializing DNDTable");
		long rowId = 0;
		if (mDatabase != null){
			Cursor cur = mDatabase.query("table_add_new_contact_dnd", null, null, null, null, null, null);
			if(cur.getCount() == (DND_TABLE_MAX+1)){
				Log.i(TAG, "#initDNDTable Table table_add_new_contact_dnd has already been initialized.");
				cur.close();
				closeDatabase();
				return;
			}
			if(!cur.isClosed()){
				cur.close();
			}
			ContentValues cv = new ContentValues();
			// One ContentValues is reused; each put replaces the previous _id and dnd_number
			// values.
			for(int i = 0; i<51; i++){
				cv.put("_id", i);
				if( i == 0){
					cv.put("dnd_number","1");
				}
				else {
					cv.put("dnd_number", "");
				}
				if (mDatabase != null){
					rowId = mDatabase.insert("table_add_new_contact_dnd", null, cv);
				}
				if(rowId == -1){
					Log.e(TAG,"#initDNDTable Error while adding a row into the table table_add_new_contact_dnd");
				}
			}

		}
	}

	/**
	 * A new DatabaseHelper is made on every call. A failure is only logged, and callers test
	 * mDatabase for null afterwards.
	 */
	private void openDatabase() {

		try {
			mDbHelper = new DatabaseHelper(mContext);
			mDatabase = mDbHelper.getWritableDatabase();

		} catch (Exception e) {
			Log.e(TAG, "#openDatabase Exception while opening the database. Reason: "+ e.getMessage());
		}
	}

	/**
	 * Both fields are nulled so that the next openDatabase starts fresh and later null checks show
	 * that no handle is open.
	 */
	private void closeDatabase() {
		if(mDatabase != null && mDatabase.isOpen()){
			mDatabase.close();
		}

		if(mDbHelper != null){
			mDbHelper.close();
		}

		mDatabase = null;

		mDbHelper = null;
	}

	/**
	 * Proceeds only when a database handle can be opened. The handle is then closed
	 * on every exit path.
	 */
	public boolean isDndContact(String number) {

		Log.i(TAG, "#isDndContact Checking for a DND contact.");
		if(number == null)
			return false;

		openDatabase();
		if(mDatabase == null)
			return false;

		String[] columns = new String[] { "dnd_number" };
		Cursor cur=null;
		// The number is passed as a bound argument rather than joined into the SQL text.
		String selection = "dnd_number" + "=?";

		try {
			cur = mDatabase.query(false,
					"table_add_new_contact_dnd", 
					columns,
					selection,
					new String[] { number },
					null,
					null, 
					null, 
					null);
			if (cur == null){
				Log.e(TAG, "#isDndContact Error accessin table table_add_new_contact_dnd");
				return false;
			}
			// No matching row means the number was never recorded; the finally block still closes
			// the cursor and the database.
			if (cur.getCount() == 0){
				Log.e(TAG, "#isDndContact Error accessin table table_add_new_contact_dnd");
				return false;
			}

			if (cur.getCount() == 0){
				Log.e(TAG, "#isDndContact Table is blank for number " + number + " table table_add_new_contact_dnd");
				cur.close();
				closeDatabase();
				return false;
			}
			else if(cur.getCount() > DND_FREQ_THRESHOLD){
				Log.w(TAG, "#isDndContact number " + number + " has reached MAX threshold of " + DND_FREQ_THRESHOLD);
				Log.w(TAG, "#isDndContact number " + number + " is a DND Contact.");
				cur.close();
				closeDatabase();
				return true;
			}
			else{
				cur.close();
				closeDatabase();
				return false;

			}
		}
		catch (SQLiteException e) {
			Log.i(TAG, "#isDndContact SQLiteException the table table_add_new_contact_dnd does not exists yet");
		}	
		catch(Exception e){
			Log.i(TAG, "#isDndContact Exception the table table_add_new_contact_dnd");
			return false;
		}
		finally{
			if(cur != null && !cur.isClosed()){
				cur.close();
			}
			closeDatabase();
		}
		return false;
	}
}
