package com.eltavik.invites;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.eltavik.helperclasses.DatabaseHelper;
import com.eltavik.helperclasses.IntouchIdUtility;
import com.eltavik.offlinechannel.ChannelDataProcessor;
import com.eltavik.offlinechannel.OfflineChannelManager;

import java.util.ArrayList;

/**
 * Invites every device contact with an email who was not invited yet (the "send invites" choice
 * of the prolog): records each in the invited table, queues its add-contact request on the
 * offline channel and starts the channel processor when online.
 */
public class InviterService extends IntentService {
	private static final String TAG = "InviterService";

	public InviterService() {
		super("InviterService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ArrayList<InviteeListItem> contacts = new InviteeContactsRetriever(this, null).getInviteeContactsList();
		String intouchId = getUserIntouchId();
		if (intouchId == null) {
			Log.e(TAG, "#onHandleIntent no account, nothing sent");
			return;
		}
		IntouchIdUtility utility = new IntouchIdUtility(this);
		OfflineChannelManager channel = new OfflineChannelManager(this);
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("create table IF NOT EXISTS " + DatabaseHelper.TABLE_INVITED
				+ "(row_id integer primary key autoincrement, sender_intouchid text not null, invited_emailids text not null);");
		for (InviteeListItem contact : contacts) {
			if (contact.isInvited()) {
				continue;
			}
			ContentValues cv = new ContentValues();
			cv.put("sender_intouchid", intouchId);
			cv.put("invited_emailids", contact.getEmail());
			db.insert(DatabaseHelper.TABLE_INVITED, null, cv);
			channel.addToOfflineChannel(3, utility.getAddContactJson(contact.getEmail(), false));
		}
		db.close();
		dbHelper.close();
		if (utility.isInternetConnected()) {
			startService(new Intent(this, ChannelDataProcessor.class));
		}
	}

	private String getUserIntouchId() {
		Account[] accounts = AccountManager.get(getApplicationContext()).getAccountsByType("net.mycontactid.accountsync");
		return accounts.length == 0 ? null : AccountManager.get(getApplicationContext()).getUserData(accounts[0], "mci");
	}
}
