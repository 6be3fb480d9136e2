/*
 * Finds which raw contacts on the device have changed since the last sync, by querying the Android
 * contacts provider and comparing its rows with a local SQLite lookup table of raw contact ids and
 * versions. getChangedPhoneAndIntouchContacts starts from the dirty or deleted rows of the app's
 * own account type, which getChangedIntouchContacts returns. It then appends rows that are new or
 * whose RawContacts.VERSION differs from the stored one, and finally rows found only in the table,
 * marked with version -2. getChangedContacts is a separate, id-only selection filtered by account
 * type, and doAtomicOperation clears a raw contact's dirty flag through resetDirty. Instance
 * methods reach the provider through the Context given to the constructor.
 */
package com.eltavik.calllogscanner;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import com.eltavik.contactbackup.ContactsLookUpTableCreator;
import com.eltavik.contactbackup.ContactsLookUpTableManager;
import com.eltavik.contactbackup.RawContactIdVersionMap;
import com.eltavik.helperclasses.ContactsInfoRetriever;
import com.eltavik.helperclasses.DatabaseHelper;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.BravaTix.contactmanagement.ContactOperations;

public class AddNewContactOfflineManager {

	private ContactsInfoRetriever mContactInfoRtvr;
	private Context mContext;
	private static final String TAG = "AddNewContactOfflineManager";
	
	
	public AddNewContactOfflineManager(Context ctx){
		this.mContext = ctx;
		this.mContactInfoRtvr = new ContactsInfoRetriever(ctx);
	}
	
	/**
	 * Returns raw contacts of the app's own account type that are dirty or deleted, each paired
	 * with the integer stored in SYNC1. Returns null only when the provider hands back a null
	 * cursor. An exception in the outer block still returns whatever rows were collected before
	 * it.
	 */
	public ArrayList<RawContactIdVersionMap> getChangedIntouchContacts(){
		ArrayList<RawContactIdVersionMap> changedIntouchContacts = new ArrayList<RawContactIdVersionMap>();
		Cursor cur = null;
		
		try {
			long time = System.currentTimeMillis();
			
			final String[] projection = new String[] {
				Data._ID,
				RawContacts.DIRTY,
				RawContacts.ACCOUNT_TYPE,
				RawContacts.DELETED,
				RawContacts.ACCOUNT_NAME,
				
				RawContacts.SYNC1,//for baseVersion
				RawContacts.CONTACT_ID//for contact id
			};
			
			// The selection never returns unchanged rows: DIRTY must be 1 or DELETED non-zero, and
			// only for this one account type.
			String whereClause = RawContacts.ACCOUNT_TYPE +" = 'net.mycontactid.accountsync' AND ("+RawContacts.DIRTY +" = 1 OR "+RawContacts.DELETED + " <> 0)";
			
			cur = mContext.getContentResolver().query(RawContacts.CONTENT_URI, projection, whereClause, null, null);
			long time2 = System.currentTimeMillis();
			Log.i(TAG, "#getChangedIntouchContacts Calculation "+(time2-time));
			
			if(cur == null)
			{
				Log.e(TAG, "#getChangedContacts() NO Contact found. ");
				return null;
			}
			
			if(cur.getCount() == 0)
			{
				Log.e(TAG, "#getChangedContacts() 0 Contacts found. ");
			}
			while(cur.moveToNext()){
				
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				String rawContactId = null;
				try {
					// ver stays 0 when SYNC1 is null, so such a row is reported with version 0
					// even though the update below writes -1 into the provider.
					int ver=0;
					rawContactId = cur.getString(cur.getColumnIndex(Data._ID));
					String version = cur.getString(cur.getColumnIndex(RawContacts.SYNC1));
					// A null SYNC1 is taken as a contact that was moved into this account from the
					// default contact book. The update sets SYNC1 to -1 and SYNC2 to the next id
					// from IntouchIdAccountManager, matching the row by _ID.
					if (version == null)
					{
						Log.i(TAG, "This contact was added from default contactbook into our account, fixing baseversion and contactid");
						ContentProviderOperation.Builder builder =
								ContentProviderOperation.newUpdate(RawContacts.CONTENT_URI);
						builder.withValue(RawContacts.SYNC1, -1);
						IntouchIdAccountManager iam = new IntouchIdAccountManager(mContext);
						
						builder.withValue(RawContacts.SYNC2, iam.getCurrentAndIncUniqueId());
						builder.withSelection(RawContacts._ID + " = ?", new String[]{rawContactId});
						ops.add(builder.build());
					}
					else
					{
						// A non-numeric SYNC1 makes parseInt throw; the inner catch then skips
						// adding this row, and the loop goes on with the next one.
						ver = Integer.parseInt(version);
					}
					Log.i(TAG, "RID and version are " + rawContactId + " & "+ver);
					changedIntouchContacts.add(new RawContactIdVersionMap(rawContactId, ver));
				} catch (Exception e) {
					Log.e(TAG, "Couldnt add contact into our list " + e.getMessage());
				}
				
				// ops is rebuilt for every row and gets an update only when SYNC1 was null, so
				// each batch touches at most one row; a failure is printed and the loop continues.
				try{
					mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		catch (Exception e)
		{
			Log.e(TAG, "This " + e.getMessage());
		}
		finally
		{
			if(cur != null && !cur.isClosed())
				cur.close();
		}
		return changedIntouchContacts;
	}
	
	/**
	 * Builds an SQL selection that matches any of the given account types. Null or empty input
	 * gives "". One entry gives "account_type = 'a'". Entries a and b give "account_type = 'a' OR
	 * account_type = 'b' OR account_type IS NULL".
	 */
	public static String getORLogicForQuery(ArrayList<String> list){
		String query = "";
		if((list == null) || (list.size()== 0)){
			return query;
		}
		else if(list.size() == 1 ){
			query = RawContacts.ACCOUNT_TYPE + " = '" + list.get(0)+"'";
			return query;
		}
		
		Iterator<String> iter = list.iterator();
		while(iter.hasNext()){
			String name = iter.next();
			String part = RawContacts.ACCOUNT_TYPE + " = '" + name +"'";
			// Only the last entry is left without a trailing " OR ", so the joined terms never end
			// in a dangling operator.
			if(!iter.hasNext()){
				query = query + part;
			}
			else{
				query = query + part + " OR ";
			}
		}
		// The IS NULL term is appended only on this path, so only lists of two or more entries
		// also match rows without an account type.
		String nullCheck = " OR "+RawContacts.ACCOUNT_TYPE +" IS NULL";
		query = query + nullCheck;
		return query;
		
	}
	/**
	 * Returns the output of getChangedIntouchContacts, followed by provider rows that are new or
	 * have a different version than the lookup table, followed by table-only rows with version -2.
	 */
	public ArrayList<RawContactIdVersionMap> getChangedPhoneAndIntouchContacts(boolean isOrphanAdoptionPermitted){
		long timeCalculate1 = System.currentTimeMillis();
		ArrayList<RawContactIdVersionMap> getChangedContacts = new ArrayList<RawContactIdVersionMap>();
		// The list allocated above is replaced by the returned one, so every entry added below
		// follows the dirty or deleted app-account rows.
		getChangedContacts = getChangedIntouchContacts();
		long timeCalculate2 = System.currentTimeMillis();
		Log.d(TAG, "#onHandleIntent Calculation getChangedPhoneAndIntouchContacts Time: "+ (timeCalculate2-timeCalculate1));
		try{
			
			Log.d(TAG, "Checking changed contacts now.");
			
			DatabaseHelper dbHelper = new DatabaseHelper(mContext);
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			Cursor curContacts = null;

			try{
				ContactsLookUpTableManager cltManager = new ContactsLookUpTableManager(mContext);	
				// A row count of -2 is taken to mean the table is missing; it is created first so
				// that the query on it below has a table to read.
				if(cltManager.getRowsCountInTable() == -2){//Table doesn't exists
					ContactsLookUpTableCreator cltCreator = new ContactsLookUpTableCreator(mContext);
					cltCreator.createContactsBackupTable();
				}

				String[] columns = new String[] { 
						"version",
						"raw_contact_id",
				};
				String tableName = cltManager.getLookUpTableName();
				long timeCalculate3 = System.currentTimeMillis();
				cursor = database.query(tableName, columns, null, null, null, null, null);	
				long timeCalculate4 = System.currentTimeMillis();
				Log.d(TAG, "#onHandleIntent Calculation backup Table Query Time: "+ (timeCalculate4-timeCalculate3));

				if(cursor == null)
				{
					Log.e(TAG, "#getChangedPhoneAndIntouchContacts() NO Contact found, query has probably failed");
					// A null cursor returns null and drops the entries gathered by
					// getChangedIntouchContacts; the finally block still closes both cursors and
					// the database.
					return null;
				}

				if(cursor.getCount() == 0)
				{
					Log.e(TAG, "#getChangedPhoneAndIntouchContacts() NO Contact found, which is fine, moving on");
				}
				
				ArrayList<Integer> keysArray = new ArrayList<Integer>();
				HashMap<Integer, Integer> tableVersions = new HashMap<Integer,Integer>();
				HashMap<Integer, Integer> contactVersions = new HashMap<Integer,Integer>();
				
				final String[] projection = new String[] {
						Data._ID,
						RawContacts.VERSION
				};
				
				// Without a list of supported accounts, the default account type is used. If that
				// is null too, only the app-account entries from the first step are returned.
				// CONTACT_ID IS NOT NULL limits results to raw contacts that belong to a contact.
				ArrayList<String> listForAccountsManaged = IntouchIdUtility.getListOfSupportedAccounts(mContext);
				String whereClause = null;
				if(listForAccountsManaged == null ){
					String defaultAccountType = IntouchIdUtility.getDefaultAccountType(mContext);
					if(defaultAccountType == null){
						Log.e(TAG, "Probable error in getting account type, not going ahead");
						return getChangedContacts;
					}
					whereClause = RawContacts.ACCOUNT_TYPE +" = '"+defaultAccountType+"' AND "+RawContacts.CONTACT_ID +" IS NOT NULL";
				}
				else{
					// The parentheses keep the OR terms together. Without them, "a OR b OR NULL
					// AND CONTACT_ID IS NOT NULL" would apply the CONTACT_ID test only to the last
					// term.
					whereClause = "("+getORLogicForQuery(listForAccountsManaged)+" ) AND "+RawContacts.CONTACT_ID +" IS NOT NULL";
				}

				Log.i(TAG,"This is selection "+ whereClause);
				long timeCalculate5 = System.currentTimeMillis();
				curContacts = mContext.getContentResolver().query(
						RawContacts.CONTENT_URI,
						projection,
						whereClause,				
						null,
						null
				);
				long timeCalculate6 = System.currentTimeMillis();
				Log.d(TAG, "#onHandleIntent Calculation contacts Table Query Time: "+ (timeCalculate6-timeCalculate5));
				
				long timeCalculate7 = System.currentTimeMillis();
				int count = 0;
				
				// contactVersions maps raw id to the provider's VERSION, and keysArray keeps the
				// provider's order for the comparison loop. A null cursor leaves both empty, so
				// every table row would then be reported as deleted.
				while((curContacts != null) && curContacts.moveToNext()){	
					int id = curContacts.getInt(curContacts.getColumnIndex(Data._ID));
					int version = curContacts.getInt(curContacts.getColumnIndex(RawContacts.VERSION));
					
					count++;
					contactVersions.put(id, version);
					keysArray.add(id);
				}
				
				long timeCalculate8 = System.currentTimeMillis();
				Log.i(TAG,"#getChangedPhoneAndIntouchContacts() Calculation Time to create first hash "+ (timeCalculate8-timeCalculate7)+" with "+count+" entries");
				
				count = 0;
				// tableVersions holds the stored version for each raw_contact_id; if the table
				// repeats an id, the last row read wins.
				while(cursor.moveToNext())
				{
					count++;
					Integer id = cursor.getInt(cursor.getColumnIndex("raw_contact_id"));
					Integer version = cursor.getInt(cursor.getColumnIndex("version"));
				
					tableVersions.put(id, version);
				}					
	
				long timeCalculate9 = System.currentTimeMillis();
				Log.i(TAG,"#getChangedPhoneAndIntouchContacts() Calculation Time to create second hash "+ (timeCalculate9-timeCalculate8)+" with "+count+" entries");

				// A key missing from the table is reported as added, with its current version. A
				// key whose versions differ is reported as changed: provider 7 against table 5
				// adds (id, 7), while 7 against 7 adds nothing.
				Iterator<Integer> iter = keysArray.iterator();
				
				//If there is some edits, they are compared here with the SQLite file and added in the list
				while(iter!=null && iter.hasNext())
				{
					
					Integer key = null;
					try{
						key = iter.next();
						Integer value = contactVersions.get(key);
					
				       	if(!tableVersions.containsKey(key))
				       	{	        		
				       		Log.i(TAG, "#getChangedPhoneAndIntouchContacts()  Contact has been added");
				       		getChangedContacts.add(new RawContactIdVersionMap(key.toString(), value));
				       	}
				       	else
				       	{
				       		Integer v = tableVersions.get(key);
				       		if(value.intValue() != v.intValue())
				       		{					
				       			Log.i(TAG, "#getChangedPhoneAndIntouchContacts()  Contact has changed");
				       			getChangedContacts.add(new RawContactIdVersionMap(key.toString(), value));
				       		}
				       	}
					}
					catch (Exception e)
					{
						Log.i(TAG, "#getChangedPhoneAndIntouchContacts()  lookup failed " + e.getMessage());
					}
					finally
					{
						// Removing every visited key, even when the lookup throws, leaves
						// tableVersions holding only ids the provider query no longer returned.
						tableVersions.remove(key);//And we don't wanna have those further down there.
					}
				}			
				
				long timeCalculate10 = System.currentTimeMillis();
				Log.i(TAG,"#getChangedPhoneAndIntouchContacts() Calculation Time to compute additions or edits "+ (timeCalculate10-timeCalculate9));
				try
				{
					// Whatever is left in the lookup table no longer exists on the device
					Iterator<Integer> iterDeleted = tableVersions .keySet().iterator();
					while(iterDeleted!=null && iterDeleted.hasNext())
					{
						// -2 marks an id that is in the table but absent from the query, including
						// rows that left the selected account types or lost their CONTACT_ID.
						getChangedContacts.add(new RawContactIdVersionMap(iterDeleted.next().toString(),-2));
					}
				}
				catch (Exception e)
				{
					Log.i(TAG, "#getChangedPhoneAndIntouchContacts()  Something went wrong while finding deleted contacts "+ e.getMessage());
				}
				long timeCalculate11 = System.currentTimeMillis();
				Log.i(TAG,"#getChangedPhoneAndIntouchContacts() Calculation Time to compute deletes "+ (timeCalculate11-timeCalculate10));
			}
			catch(Exception e)
			{
				Log.e(TAG, "#getChangedPhoneAndIntouchContacts Exception while getting the changed contacts on the device. Reason: " + e.getMessage());
			}
			finally
			{
				// These closes also run on the early returns above, so neither cursor nor the
				// database stays open on those paths.
				if(cursor != null && !cursor.isClosed())
					cursor.close();
				if(curContacts != null && !curContacts.isClosed())
					curContacts.close();
				database.close();
				dbHelper.close();
			}
		}
		catch(Exception e)
		{
			// This catch covers failures opening DatabaseHelper; the method still returns the list
			// built so far rather than null.
			Log.e(TAG, "#getChangedPhoenAndIntouchContacts , Failed to get Changed contacts " + e.getMessage());	
		}
		
		long timeCalculate19 = System.currentTimeMillis();
		Log.d(TAG, "#onHandleIntent Calculation getChangedPhoneAndIntouchContacts Total Time: "+ (timeCalculate19-timeCalculate1));
		return getChangedContacts;	
	}
	
	/**
	 * Returns raw contact ids as strings. A row is kept when its CONTACT_ID is non-empty and it
	 * either has a listed local-phone account type (or, with adoption permitted, a null type or a
	 * name containing Phone) or belongs to the app's account, is dirty or deleted, and has a SYNC2
	 * that is set and not "-1". It returns null only when the cursor is null.
	 */
	public ArrayList<String> getChangedContacts(boolean isOrphanAdoptionPermitted)
	{		
		ArrayList<String> rawContactsArr = new ArrayList<String>();
		Cursor cur = null;
		
		try {
			
			long time = System.currentTimeMillis();
			
			final String[] projection = new String[] {
				Data._ID,
				RawContacts.DIRTY,
				RawContacts.ACCOUNT_TYPE,
				RawContacts.DELETED,
				RawContacts.ACCOUNT_NAME,
				
				RawContacts.SYNC2,
				RawContacts.CONTACT_ID
			};

			String whereClause = RawContacts.ACCOUNT_TYPE +" = 'net.mycontactid.accountsync'";
			// With adoption permitted, the query returns every non-deleted raw contact plus all
			// app-account rows. Otherwise it returns only app-account rows, so the local-phone
			// check below cannot match and only the second check applies.
			if(isOrphanAdoptionPermitted)
			{
				whereClause = "(" + RawContacts.DELETED +" = '0') OR ("+ whereClause + ")";
			}
			else
			{
				Log.i(TAG, "#getChangedContacts Conversion from ORPHAN to MANUAL contact has been disabled in preferences. ;( ;( ;( ");
			}
		
			Log.d(TAG, "#getChangedContacts selection clause: "+ whereClause);
			cur = mContext.getContentResolver().query(RawContacts.CONTENT_URI, projection, whereClause, null, null);
			long time2 = System.currentTimeMillis();
			Log.i(TAG, "Calculation Time for dirty bit query "+(time2-time));
			
			if(cur == null)
			{
				Log.e(TAG, "#getChangedContacts() NO Contact found. ");
				return null;
			}
			
			if(cur.getCount() == 0)
			{
				Log.e(TAG, "#getChangedContacts() 0 Contacts found. ");
			}
			
			while(cur.moveToNext())
			{					 		
				String contactId = cur.getString(cur.getColumnIndex(RawContacts.CONTACT_ID));
				String rawContactId = cur.getString(cur.getColumnIndex(Data._ID));
				// Rows without an aggregated contact are skipped before any account test.
				if(TextUtils.isEmpty(contactId)){
					Log.e(TAG, "#getChangedContacts contactId for rawId: " + rawContactId + " null. Skipping it.");
					continue;
				}
				
				String accType = cur.getString(cur.getColumnIndex(RawContacts.ACCOUNT_TYPE));
				int isDirty = cur.getInt(cur.getColumnIndex(RawContacts.DIRTY));
				String accName = cur.getString(cur.getColumnIndex(RawContacts.ACCOUNT_NAME));
				int isDeleted = cur.getInt(cur.getColumnIndex(RawContacts.DELETED));
				
				String version = cur.getString(cur.getColumnIndex(RawContacts.SYNC2));
				
				// Google, Facebook and Twitter account rows are dropped here, before either
				// inclusion check.
				if((accType != null) && (accType.equalsIgnoreCase("com.google") 
						||
						accType.equalsIgnoreCase("com.facebook.auth.login") 
						|| 
						accType.equalsIgnoreCase("com.twitter.android.auth.login")
						))
				{
					continue;
				}
				
				// accType == null is tested first, so a null type with adoption permitted is
				// accepted without reaching the equalsIgnoreCase calls on it.
				if(
						(
							isOrphanAdoptionPermitted && (accType == null || accName.contains("Phone") || accName.contains("phone"))
						)
						||
						accType.equalsIgnoreCase("com.mobileleader.sync") 
						|| 
						accType.equalsIgnoreCase("vnd.sec.contact.phone") 
						|| 
						accType.equalsIgnoreCase("com.sonyericsson.localcontacts")
						||
						accType.equalsIgnoreCase("com.android.huawei.phone")
						|| 
						accType.equalsIgnoreCase("com.motorola.android.buacontactadapter") 
						|| 
						accType.equalsIgnoreCase("com.htc.android.pcsc") 
						||
						accType.equalsIgnoreCase("Local Phone Account")
						||
						accType.equalsIgnoreCase("com.android.localphone")
						||
						accType.equalsIgnoreCase("com.pantech.ds")
						||
						accType.equalsIgnoreCase("vnd.tmobileus.contact.phones")
						
					)
				{
					rawContactsArr.add(rawContactId);
					Log.i(TAG, "#getChangedContacts() rawContactId: "+rawContactId+" isDirty:"+isDirty+" isDeleted: "+isDeleted+" accType: "+accType+" accName:"+accName);
				}
				
				// The app-account check requires SYNC2 to be set and not "-1", and the row to be
				// dirty or deleted, so clean app-account rows are never listed.
				if(accType != null && accType.equalsIgnoreCase("net.mycontactid.accountsync") && version != null && !version.equalsIgnoreCase("-1") && (isDirty == 1 || isDeleted == 1))
				{
					rawContactsArr.add(rawContactId);
					Log.i(TAG, "#getChangedContacts() rawContactId: "+rawContactId+" isDirty:"+isDirty+" isDeleted: "+isDeleted+" accType: "+accType+" accName:"+accName);
				}
			}	
		}
		catch(Exception e)
		{
			Log.e(TAG, "#getChangedContacts Exception while getting change contacts. Reason: " + e.getMessage());
		}
		finally
		{
			if(cur != null && !cur.isClosed())
				cur.close();
		}	
		
		return rawContactsArr;
	}
	
	/**
	 * Clears DIRTY on one raw contact through a URI that
	 * ContactOperations.addCallerIsSyncAdapterParameter builds from RawContacts.CONTENT_URI. The
	 * update runs before the null check. The result is true whenever the id is non-null and update
	 * does not return -1, which includes a count of 0 when no row matched.
	 */
	private boolean resetDirty(String rawContactId)
	{
		String where = RawContacts._ID+ " = ?";
		String[] whereArgs = new String[]{ String.valueOf(rawContactId) };
		final Uri rawContactUri =
	            ContactOperations.addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI);	
		ContentValues cv = new ContentValues();
		cv.put(RawContacts.DIRTY, "0");
	
		int retVal = mContext.getContentResolver().update(rawContactUri,cv,where, whereArgs);
		boolean isPassed = false;
		if(rawContactId == null)
		{
			Log.e(TAG, "#resetDirty() rawContactId not found.");
		}
		else
		{
			if(retVal != -1)
			{
				Log.i(TAG,"#resetDirty() dirty bit reset succesffully");
				isPassed = true;
			}	
		}
		return isPassed;
	}

	
	/**
	 * The boolean from resetDirty is not checked; only an exception it throws is logged and ends
	 * the method before the success message.
	 */
	public void doAtomicOperation(String rawContactId)
	{
		try 
		{
			resetDirty(rawContactId);
		}			
		catch (Exception e)
		{
			Log.e(TAG, "#doAtomicOperation failed to increment the base version of contact in RawContacts.SYNC1 field");
			return;
		}
		Log.i(TAG,"#doAtomicOperation AtomicOperation for contact upload completed successfully");
	}
}
