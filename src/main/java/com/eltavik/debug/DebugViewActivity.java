/*
 * Shows diagnostic values on a full-screen debug layout: contact and raw-contact counts,
 * contact-book versions, the current unique id, lookup-table size, API domain, per-account contact
 * counts, the app database's tables and path, and the app version. onCreate creates the helper
 * objects once. onResume re-reads every value each time the activity comes to the front and writes
 * each one into its TextView through showValue. postRefresh is static and takes the activity and a
 * Handler, posting its result back through that handler instead of touching views directly.
 */
package com.eltavik.debug;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import app.chat.observers.TaskRunnable;
import com.bravatix.models.ActivityLogsDb;
import com.eltavik.contactbackup.ContactsLookUpTableManager;
import com.eltavik.helperclasses.ContactsInfoRetriever;
import com.eltavik.helperclasses.DatabaseHelper;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;

import java.util.HashMap;
import java.util.Iterator;

import net.BravaTix.R;
import net.BravaTix.restapi.ServerConnectionManager;

public class DebugViewActivity extends Activity {
	private static final String TAG = "DebugViewActivity";
	
	private ContactsInfoRetriever mContactsInfoRtrvr;
	private IntouchIdAccountManager mIntouchIdAccMgr;
	private IntouchIdUtility mIIDUtility;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.debug_view);
		
		mIIDUtility = new IntouchIdUtility(this);
		mIntouchIdAccMgr = new IntouchIdAccountManager(this);
		mContactsInfoRtrvr = new ContactsInfoRetriever(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reused for every integer shown, including versions and the unique id, not only row
		// counts.
		int rowCount;
		
		rowCount = mContactsInfoRtrvr.getAllContactsCount();
		showValue(Integer.toString(rowCount), R.id.debug_contacts);
		
		rowCount = mContactsInfoRtrvr.getRawContactsCount();
		showValue(Integer.toString(rowCount), R.id.debug_raw_contacts);
		
		rowCount = mIntouchIdAccMgr.getAutoContactsCBookVersion();
		showValue(Integer.toString(rowCount), R.id.debug_auto_cbook_ver);
		
		rowCount = mIntouchIdAccMgr.getManualContactsCBookVersion();
		showValue(Integer.toString(rowCount), R.id.debug_manual_cbook_ver);
		
		rowCount = mIntouchIdAccMgr.getCurrentUniqueId();
		showValue(Integer.toString(rowCount), R.id.debug_manual_uniqueid);
		
		int intouchContactsCount = mContactsInfoRtrvr.getIntouchContactsCount();
		showValue(Integer.toString(intouchContactsCount), R.id.debug_intouch_contacts);
		
		int manualContactsCount = mContactsInfoRtrvr.getManualContactsCount();
		showValue(Integer.toString(manualContactsCount), R.id.debug_manual_count);
		
		int autoContactsCount = intouchContactsCount - manualContactsCount;
		
		rowCount = mContactsInfoRtrvr.getAutoContactsCount();
		showValue(Integer.toString(rowCount), R.id.debug_auto_count);
		
		ContactsLookUpTableManager clt = new ContactsLookUpTableManager(this);
		rowCount = clt.getRowsCountInTable();
		showValue(Integer.toString(rowCount), R.id.debug_table_contacts);
		
		// A new ServerConnectionManager is built just to read its domain; here it gets the version
		// name, while ClientState passes the version code.
		String domain = new ServerConnectionManager(mIIDUtility.getApplicationVersionName(), this).getDomain();
		showValue(domain,R.id.debug_api_domain);
		
		// Each key and its count go on a new line after a leading space, in HashMap order, so the
		// listing order is not fixed.
		HashMap<String, Integer> hs = mContactsInfoRtrvr.getSeparateContactCount();
		Iterator<String> x = hs.keySet().iterator();
		String disp = " ";
		while(x != null && x.hasNext()) {
			String val = x.next();
			Integer i = hs.get(val);
			Log.i(TAG,val+ " "+  i.intValue());
			disp += " \n"+val+ " "+  i.intValue();
		}
		showValue(disp, R.id.debug_google_contacts);
		
		StringBuilder sb = new StringBuilder();
	    sb.append("PackageName: ")
	    	.append(getApplicationContext().getPackageName())
	    	.append("\n");
		// getWritableDatabase creates or upgrades the file when needed, so opening this screen can
		// run DatabaseHelper.onCreate.
		SQLiteDatabase mDatabase = (new DatabaseHelper(this)).getWritableDatabase();
	    
	    	sb.append("\nTable Name: ");
		    // sqlite_master lists every table in the file, including internal ones Android adds
		    // itself.
		    Cursor c = mDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
		    if (c.moveToFirst()) {
		        while ( !c.isAfterLast() ) {
		            Log.i(TAG,"Table Name=> "+c.getString(0));
		            sb.append(c.getString(0)).append("\n");
		            c.moveToNext();
		        }
		    }
		    c.close();
	    
		sb.append("Path: ").append(mDatabase.getPath());
		showValue(sb.toString(), R.id.google_is_stupid);
		
		showValue(mIIDUtility.getApplicationVersionName(), R.id.debug_app_version);
	}
	
	/**
	 * Looks the view up on each call; an id that is not in the debug_view layout gives null, and
	 * setText then throws.
	 */
	public void showValue(String value, int resId) {
		TextView valueTV = (TextView) findViewById(resId);
		valueTV.setText(value);
	}

	/**
	 * Counts the calls the frequents are worked out from (run off the UI thread) and posts the
	 * number to the screen through the handler.
	 */
	public static void postRefresh(DebugViewActivity activity, Handler handler) {
		Cursor cursor = ActivityLogsDb.getCursorForFrequents(null, "0");
		// A null cursor is reported as "0", so the posted text is always a number; only the count
		// is needed, so the cursor is closed before posting.
		String value = cursor == null ? "0" : Integer.toString(cursor.getCount());
		if (cursor != null) {
			cursor.close();
		}
		// Posting through the handler moves the screen update onto the handler's thread.
		handler.post(new TaskRunnable(8, value, activity));
	}
}
