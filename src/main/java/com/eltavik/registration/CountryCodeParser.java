/*
 * Reads a JSON string from the account manager once, in the constructor, and keeps its dial_code,
 * iso_code and name values for the three getters. Because parsing happens only at construction,
 * later changes to the stored data are not seen by an existing instance.
 */
package com.eltavik.registration;

import android.content.Context;

import com.eltavik.helperclasses.IntouchIdAccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryCodeParser {
	
	private static final String TAG = "CountryCodeParser";
	private IntouchIdAccountManager mIntouchIdAccMgr;
	private Context mContext;
	private String mDialCode;
	private String mISOCode;
	private String mCountryName;
	
	public CountryCodeParser(Context ctx) {
		mContext = ctx;
		mIntouchIdAccMgr = new IntouchIdAccountManager(mContext);
		String data = mIntouchIdAccMgr.getGuessedCountryCodeData();
		parseCountryCodeData(data);
	}

	/**
	 * A parse failure leaves ccData null, so all three fields stay null. A missing key leaves only
	 * that field null. Callers must therefore null-check each getter's result.
	 */
	private void parseCountryCodeData(String data) {
		JSONObject ccData = null;
		try {
			ccData = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ccData != null) {
			try {
				mDialCode = ccData.has("dial_code") ? ccData
						.getString("dial_code") : null;
				mISOCode = ccData.has("iso_code") ? ccData
						.getString("iso_code") : null;
				mCountryName = ccData.has("name") ? ccData.getString("name")
						: null;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getDialCode() {
		return mDialCode;
	}
	
	public String getISOCode() {
		return mISOCode;
	}
	
	public String getCountryName() {
		return mCountryName;
	}
}
