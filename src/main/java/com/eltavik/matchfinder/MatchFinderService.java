package com.eltavik.matchfinder;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.eltavik.helperclasses.DatabaseHelper;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;

import net.BravaTix.Constants;
import net.BravaTix.restapi.ServerConnectionManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Finds which device contacts are app users: sends all phone numbers to the server, stores the
 * matches in the match finder table (read by MatchFinderTableManager) and announces the run with
 * the "com.eltavik.match_finder_started" / "_finished" broadcasts, plus "_completed" when matches
 * were found (MainApp then shows MatchesFoundPrompt).
 */
public class MatchFinderService extends IntentService {
	private static final String TAG = "MatchFinderService";

	public MatchFinderService() {
		super("MatchFinderService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		sendBroadcast(new Intent("com.eltavik.match_finder_started"));
		int found = 0;
		try {
			String numbers = new PhoneNumbersRetriever(this).getAllPhoneNumbers().toString();
			if (numbers.length() > 0) {
				IntouchIdUtility utility = new IntouchIdUtility(this);
				String token = new IntouchIdAccountManager(this).getAuthToken();
				HashMap<String, Object> output = new HashMap<String, Object>();
				new ServerConnectionManager(utility.getApplicationVersionName(), this)
						.findMatches(token, numbers, numbers.split("\",\"").length, output);
				Object matches = output.get(Constants.FINDING_MATCHES_MATCHED_CONTACTS);
				if (matches instanceof JSONArray) {
					found = storeMatches((JSONArray) matches);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "#onHandleIntent Exception while finding matches: " + e.getMessage());
		}
		sendBroadcast(new Intent("com.eltavik.match_finder_finished"));
		if (found > 0) {
			sendBroadcast(new Intent("com.eltavik.match_finder_completed"));
		}
	}

	/** Replaces the stored matches by these; the number stored. */
	private int storeMatches(JSONArray matches) {
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int stored = 0;
		try {
			db.execSQL("create table IF NOT EXISTS " + DatabaseHelper.TABLE_MATCH_FINDER + "("
					+ DatabaseHelper.TABLE_MATCH_FINDER_COL_NAME + " text, matched_user_iid text, matched_user_mci text);");
			db.delete(DatabaseHelper.TABLE_MATCH_FINDER, null, null);
			for (int i = 0; i < matches.length(); i++) {
				JSONObject match = matches.optJSONObject(i);
				if (match == null) {
					continue;
				}
				ContentValues cv = new ContentValues();
				cv.put(DatabaseHelper.TABLE_MATCH_FINDER_COL_NAME, match.optString("name", null));
				cv.put("matched_user_iid", match.optString("iid", null));
				cv.put("matched_user_mci", match.optString("mci", null));
				if (db.insert(DatabaseHelper.TABLE_MATCH_FINDER, null, cv) != -1) {
					stored++;
				}
			}
		} finally {
			db.close();
			dbHelper.close();
		}
		return stored;
	}
}
