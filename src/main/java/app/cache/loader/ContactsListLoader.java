/*
 * Holds the settings and shared state for one contacts list request. Its constructor builds a
 * ContactsListCallback that reads limit, forceDelivery, activeListener, analytics and startTime
 * back from this loader. The constructor leaves activeListener, analytics and startTime at their
 * defaults. A null activeListener means the callback delivers nothing, and a null analytics makes
 * the networking analytics fail inside their try blocks.
 */
package app.cache.loader;

import com.bravatix.datacache.DataCallback;
import com.bravatix.datacache.ModelDataCache;
import com.bravatix.fragments.CacheDataCallback;
import com.bravatix.fragments.ContactsListDataListener;
import analytics.AnalyticsHelper;

public final class ContactsListLoader extends ModelDataCache {

    public boolean forceDelivery = false;

    public final ContactsListCallback callback;
    public final int limit;
    public final String name;
    public final int pageStart;
    public final DataCallback firstListener;
    public final DataCallback secondListener;

    public DataCallback activeListener;
    public String source;
    /** The contacts selection the list shows, sent as "selection" when non-empty. */
    public String selection;
    /** Whether the first page was served from the cache. */
    public boolean servedFromCache;

    public AnalyticsHelper analytics;
    public long startTime;

    public ContactsListLoader(String type, String source, String name, int start, int limit, CacheDataCallback firstListener, ContactsListDataListener secondListener) {
        super("dataCache:source:externalCacheDirectory", type, source);
        this.callback = new ContactsListCallback(this);
        this.name = name;
        this.pageStart = start;
        this.limit = limit;
        this.firstListener = firstListener;
        this.secondListener = secondListener;

    }
}
