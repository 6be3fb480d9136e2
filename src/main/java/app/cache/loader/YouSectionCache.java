package app.cache.loader;

import com.bravatix.datacache.DataCallback;
import com.bravatix.datacache.ModelDataCache;
import com.bravatix.models.IContact;

/**
 * Cache of the signed-in user's own membership (self member contact) in a group, keyed by the
 * group's mci. The cached copy goes to dataCallback, the server's answer to updatedDataCallback.
 */
public final class YouSectionCache extends ModelDataCache {
    public final IContact iContact;
    public final DataCallback dataCallback;
    public final DataCallback updatedDataCallback;
    /** True once a copy (cached or fetched) was delivered. */
    public boolean initialized = false;

    public YouSectionCache(IContact iContact, DataCallback dataCallback, DataCallback updatedDataCallback) {
        super("dataCache:source:masterDatabase", "self_member", iContact.getMci());
        this.iContact = iContact;
        this.dataCallback = dataCallback;
        this.updatedDataCallback = updatedDataCallback;
    }
}
