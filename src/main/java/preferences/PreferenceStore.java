package preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Reads and writes the app's shared preferences file ("intouchid_shared_preferences" unless a
 * file name is given). Writes are committed at once.
 */
public class PreferenceStore {

    public static final String FILE_NAME = "intouchid_shared_preferences";

    private static PreferenceStore instance;

    public final Context context;
    public final SharedPreferences preferences;
    public final SharedPreferences prefs;
    public final SharedPreferences sharedPreferences;
    public final SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {
        this(context, FILE_NAME);
    }

    public PreferenceStore(Context context, String fileName) {
        this.context = context;
        this.preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        this.prefs = preferences;
        this.sharedPreferences = preferences;
        this.editor = preferences.edit();
    }

    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context.getApplicationContext());
        }
        return instance;
    }

    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    public SharedPreferences getSharedPrefs() {
        return preferences;
    }

    public SharedPreferences getPref() {
        return preferences;
    }

    public void putString(String key, String value) {
        editor.putString(key, value).commit();
    }

    public void saveString(String key, String value) {
        putString(key, value);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void setBooleanPref(String key, boolean value) {
        putBoolean(key, value);
    }

    public void putInt(int value, String key) {
        editor.putInt(key, value).commit();
    }

    public void setInt(int value, String key) {
        putInt(value, key);
    }

    public void saveInt(int value, String key) {
        putInt(value, key);
    }

    /** Stores a value of any preference type under the key; null removes the key. */
    @SuppressWarnings("unchecked")
    public void put(String key, Object value) {
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.commit();
    }

    public void set(String key, Object value) {
        put(key, value);
    }

    public void remove(String key) {
        editor.remove(key).commit();
    }

    public void removePreference(String key) {
        remove(key);
    }

    public void removeKey(String key) {
        remove(key);
    }
}
