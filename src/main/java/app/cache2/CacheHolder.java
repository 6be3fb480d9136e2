/*
 * Holds one lazily created DocumentStore shared by all callers; creation and reads are
 * synchronized on the singleton, so concurrent first calls build only one store.
 */
package app.cache2;

import app.store.DocumentStore;

import android.content.Context;

@SuppressWarnings("WeakerAccess")
public final class CacheHolder {

    public static final CacheHolder INSTANCE = new CacheHolder();
    public DocumentStore cache = null;

    public static DocumentStore getCache(Context context) {
        synchronized(INSTANCE) {
            if(INSTANCE.cache == null) {
                // Prefers the application context so the store does not hold on to a shorter-lived
                // context.
                INSTANCE.cache = new DocumentStore(context.getApplicationContext() != null ?
                        context.getApplicationContext(): context, 1);
            }
            return INSTANCE.cache;
        }
    }
}
