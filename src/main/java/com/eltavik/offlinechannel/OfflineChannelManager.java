package com.eltavik.offlinechannel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.eltavik.helperclasses.DatabaseHelper;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Per-user SQLite queue of pending API calls. Each method opens the database itself and closes it
 * before returning.
 */
public class OfflineChannelManager 
{
	static final String TABLE_OFFLINE_CHANNEL = "offline_channel";
	static final String TABLE_OFFLINE_CHANNEL_COL_SERIAL_NO = "sr_no";
	static final String TABLE_OFFLINE_CHANNEL_COL_API_TO_CALL = "api_to_call";
	static final String TABLE_OFFLINE_CHANNEL_COL_API_DATA_TO_SEND = "api_data_to_send";
	
	private static final String TAG = "OfflineChannelManager";
	private Context mContext;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDatabase;
	private IntouchIdAccountManager mIIDAccMgr;
	private String mTableName;
	private IntouchIdUtility mIIDUtility;
	
	public OfflineChannelManager(Context ctx)
	{
		//append the current user's unique intouch id with the table name so that
		//all users get their own independent offline tables
		mContext = ctx;
		mIIDAccMgr = new IntouchIdAccountManager(mContext);
		// The table is offline_channel plus the current user's unique id, so each user gets a
		// separate queue. Rows queued under one user are not read while another user is current.
		mTableName = TABLE_OFFLINE_CHANNEL + mIIDAccMgr.getCurrentUserUniqueIntouchId();
		mIIDUtility = new IntouchIdUtility(mContext);
	}
	
	/**
	 * Returns false for null data or a failed insert. Throws IllegalArgumentException for anything
	 * other than JSONObject or JSONArray. The data is stored as its toString() JSON text.
	 */
	public boolean addToOfflineChannel(int apiConstant, Object dataToSendToTheApi)
	{
		//data can be either a JSONObject or a JSONArray depending on the API
		if(dataToSendToTheApi == null)
		{
			Log.e(TAG, "#addToOfflineChannel Data to send to the api is null");
			return false;
		}
		
		if(!(dataToSendToTheApi instanceof JSONObject) && !(dataToSendToTheApi instanceof JSONArray))
		{
			throw new IllegalArgumentException("Data should be either JSONObject or JSONArray.");
		}
		
		// The database must be opened before the table check, because the create step runs its SQL
		// on mDatabase.
		openDatabase();		
		if(!mIIDUtility.doesTableExist(mTableName))
		{
			createOfflineChannelTableIfNotExists();
		}
		
		long rowsAdded = -1;
		ContentValues cv = new ContentValues();
		cv.put(TABLE_OFFLINE_CHANNEL_COL_API_TO_CALL, apiConstant);
		cv.put(TABLE_OFFLINE_CHANNEL_COL_API_DATA_TO_SEND, dataToSendToTheApi.toString());
		try
		{
			// mDatabase is null when openDatabase failed; rowsAdded then stays -1 and the method
			// returns false.
			if(mDatabase != null)
			{
				if(mDatabase.isOpen())
					rowsAdded = mDatabase.insert(mTableName, null, cv);
				else
					Log.e(TAG, "#addToOfflineChannel database is not open.");
			}
			else
			{
				Log.e(TAG, "#addToOfflineChannel database is null. Really really BAD!");
			}
			
		} 
		catch (Exception e)		
		{
			Log.e(TAG, "#addToOfflineChannel Exception while adding a entry to offline channel." + e.getMessage());
			closeDatabase();
		}
		finally
		{
			closeDatabase();
		}
		
		// SQLiteDatabase.insert returns -1 on failure. Otherwise it returns the new row id, so the
		// log shows that id, not a count.
		if(rowsAdded == -1)
		{
			Log.e(TAG, "#addToOfflineChannel Error inserting row in the table.");
			return false;
		}
		else
		{
			Log.d(TAG, "#addToOfflineChannel Row/s added to the offline channel table: " + rowsAdded);
			return true;	
		}
	}
	
	/**
	 * Failures are only logged and leave mDatabase null, so every caller has to cope with a null
	 * mDatabase.
	 */
	private void openDatabase()
	{
		mDbHelper = new DatabaseHelper(mContext);
		try
		{
			if(mDbHelper != null)
			{
				mDatabase = mDbHelper.getWritableDatabase();
			}
			
		} 
		catch (Exception e)		
		{
			Log.e(TAG, "#openDatabase Exception while openeing the database.");
		}
	}
	
	/**
	 * Both fields are nulled afterwards, so a second call finds nothing left to close.
	 */
	private void closeDatabase()
	{
		if(this.mDatabase != null && this.mDatabase.isOpen())
			this.mDatabase.close();
		
		if(this.mDbHelper != null)
			this.mDbHelper.close();
		
		this.mDatabase = null;
		this.mDbHelper = null;
	}

	private void createOfflineChannelTableIfNotExists()
	{
		/* Offline channel table is named offline_channel{current_user_iid}
		 * column 1: serial no (primary key)
		 * column 2: what api constant to call
		 * column 3: the data to send to the api. json text type.
		 * */
		Log.i(TAG, "#createOfflineChannelTableIfNotExists creating table " + mTableName);
		// sr_no is the value that DataRow.getRowId() carries and that deleteData() takes.
		String createContactsBackupTable = 
				"create table IF NOT EXISTS " + this.mTableName + 
				"( " + TABLE_OFFLINE_CHANNEL_COL_SERIAL_NO + " integer primary key autoincrement, " +
				TABLE_OFFLINE_CHANNEL_COL_API_TO_CALL + " integer not null, " +
				TABLE_OFFLINE_CHANNEL_COL_API_DATA_TO_SEND + " text not null);";
	
		
		Log.i(TAG, "#createOfflineChannelTableIfNotExists " + this.mTableName + " table CREATED!");
		
		if(mDatabase != null && this.mDatabase.isOpen())
		{
			this.mDatabase.execSQL(createContactsBackupTable);
		}
		else
		{
			Log.e(TAG, "#createOfflineChannelTableIfNotExists Table " + this.mTableName + " not created coz the DB is not open.");
		}
	}
	
	/**
	 * Returns null when the table is empty or the query gives no cursor. Otherwise it returns the
	 * rows read. After an exception it returns only the rows read before the failure, for example
	 * an empty list when the table or database is missing. Callers must handle both null and an
	 * empty list.
	 */
	ArrayList<DataRow> getDataToSend()
	{
		ArrayList<DataRow> dataList = new ArrayList<DataRow>();
		
		openDatabase();
		String[] projection = new String[] {TABLE_OFFLINE_CHANNEL_COL_SERIAL_NO, 
											TABLE_OFFLINE_CHANNEL_COL_API_TO_CALL, 
											TABLE_OFFLINE_CHANNEL_COL_API_DATA_TO_SEND};
		Cursor cur = null;
		
		try
		{
			cur = mDatabase.query(mTableName, projection, null, null, null, null, null);
			if(cur == null)
			{
				return null;
			}
			
			if(cur.getCount() == 0)
			{				
				//no pending data in the table
				return null;
			}
						
			while(cur.moveToNext())
			{
				int rowId = cur.getInt(cur.getColumnIndex(TABLE_OFFLINE_CHANNEL_COL_SERIAL_NO));
				int APIId = cur.getInt(cur.getColumnIndex(TABLE_OFFLINE_CHANNEL_COL_API_TO_CALL));
				String dataToSend = cur.getString(cur.getColumnIndex(TABLE_OFFLINE_CHANNEL_COL_API_DATA_TO_SEND));
				
				dataList.add(new DataRow(rowId, APIId, dataToSend));
			}
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "#getDataToSend Exception while reading data from the offline channel. 1 " + e.getMessage());
		}
		finally
		{
			if(cur != null && !cur.isClosed())
			{
				cur.close();
			}
			
			closeDatabase();			
		}
		
		return dataList;
	}
	
	/**
	 * @return number of rows deleted
	 */
	int deleteData(int rowId)
	{
		// Returns 0 when no row has this serial number, or when the database cannot be opened or
		// the delete throws.
		openDatabase();
		int rowsDeleted = 0;
		String whereClause = TABLE_OFFLINE_CHANNEL_COL_SERIAL_NO + " = '" + rowId + "'";
		try
		{
			rowsDeleted = mDatabase.delete(mTableName, whereClause, null);
			if(rowsDeleted == 0)
			{
				Log.i(TAG, "#deleteData 0 rows have been deleted");
			}
			else
			{
				Log.i(TAG, "#deleteData " + rowsDeleted + " row/s have been deleted");
			}
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "#deleteData Exception while reading data from the offline channel. 2" + e.getMessage());
		}
		finally
		{
			closeDatabase();			
		}
		
		return rowsDeleted;
	}
}
