package com.eltavik.invites;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.eltavik.helperclasses.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * Lists the device contacts that have an email address, one row per address, ordered by name;
 * addresses already in the invited table are marked invited.
 */
public class InviteeContactsRetriever {
	private static final String TAG = "InviteeContactsRetriever";
	private final Context mContext;
	private final Handler mHandler;

	public InviteeContactsRetriever(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public ArrayList<InviteeListItem> getInviteeContactsList() {
		ArrayList<InviteeListItem> items = new ArrayList<InviteeListItem>();
		HashSet<String> invited = getInvitedEmails();
		HashSet<String> seen = new HashSet<String>();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
					new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.ADDRESS},
					null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC");
			while (cursor != null && cursor.moveToNext()) {
				String name = cursor.getString(0);
				String email = cursor.getString(1);
				if (TextUtils.isEmpty(email) || !seen.add(email.toLowerCase(Locale.ROOT))) {
					continue;
				}
				items.add(new InviteeListItem(TextUtils.isEmpty(name) ? email : name, email,
						invited.contains(email.toLowerCase(Locale.ROOT))));
			}
		} catch (Exception e) {
			Log.e(TAG, "#getInviteeContactsList Exception while reading the contacts: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return items;
	}

	private HashSet<String> getInvitedEmails() {
		HashSet<String> emails = new HashSet<String>();
		DatabaseHelper dbHelper = new DatabaseHelper(mContext);
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = db.query(DatabaseHelper.TABLE_INVITED, new String[]{"invited_emailids"}, null, null, null, null, null);
			while (cursor.moveToNext()) {
				String email = cursor.getString(0);
				if (email != null) {
					emails.add(email.toLowerCase(Locale.ROOT));
				}
			}
		} catch (Exception e) {
			// No invited table yet: nobody was invited.
			Log.i(TAG, "#getInvitedEmails " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.close();
		}
		return emails;
	}
}
