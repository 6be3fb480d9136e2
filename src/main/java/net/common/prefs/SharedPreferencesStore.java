package net.common.prefs;

import android.content.Context;

import preferences.PreferenceStore;

/** A named preferences file, as the older screens and receivers use it: the app's PreferenceStore. */
public class SharedPreferencesStore extends PreferenceStore {

    public SharedPreferencesStore(Context context, String prefsName) {
        super(context, prefsName);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
