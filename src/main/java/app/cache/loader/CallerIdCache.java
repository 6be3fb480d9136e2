package app.cache.loader;

import com.bravatix.datacache.ModelDataCache;
import com.bravatix.models.CallerIdData;
import com.bravatix.models.IContact;

import java.util.HashMap;

/**
 * The caller-id lookups by phone number: kept in memory for the running process and in the app
 * database (cache type "caller_id", one entry per number) across runs.
 */
public final class CallerIdCache extends ModelDataCache {

    private static CallerIdCache instance;

    public final String tag = "CallerIdCache";

    public final HashMap<String, CallerIdData> memoryCache = new HashMap<>();

    private CallerIdCache() {
        super("dataCache:source:masterDatabase", "caller_id", null);
    }

    public static synchronized CallerIdCache getInstance() {
        if (instance == null) {
            instance = new CallerIdCache();
        }
        return instance;
    }

    /** The contact found for this number by an earlier lookup, or null. */
    public IContact getContactByNumber(String number) {
        CallerIdData data = memoryCache.get(number);
        if (data == null) {
            data = (CallerIdData) getDataFromCacheForKey(number, CallerIdData.class);
        }
        return data == null ? null : data.getIContact();
    }
}
