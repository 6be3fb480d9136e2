package com.eltavik.contactbook;

import android.content.Context;
import android.content.SharedPreferences;

/** The contact book's stored settings: which list (filter) it opens on. */
public class ContactbookStorageManager {
	private static final String PREFS = "com.eltavik.contactbook";
	private static final String KEY_DEFAULT_CONTACTBOOK = "default_contactbook";

	private final SharedPreferences mPrefs;

	public ContactbookStorageManager(Context context) {
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public int getDefaultContactbookSetting() {
		return mPrefs.getInt(KEY_DEFAULT_CONTACTBOOK, 0);
	}

	public void setDefaultContactbookSetting(int filter) {
		mPrefs.edit().putInt(KEY_DEFAULT_CONTACTBOOK, filter).apply();
	}
}
