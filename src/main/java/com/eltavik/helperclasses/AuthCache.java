package com.eltavik.helperclasses;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScheme;

/**
 * A cache of {@link AuthScheme} instances.
 *
 */
public interface AuthCache {

    /**
     * Returns a scheme using the host details from {@code host}.
     */
    AuthScheme get(HttpHost host);

    /**
     * Stores a scheme using the host details from {@code host}.
     */
    void put(HttpHost host, AuthScheme authScheme);

    /**
     * Removes a previously stored scheme for {@code host}.
     */
    void remove(HttpHost host);

    /**
     * Removes the stored schemes for every host at once.
     */
    void clear();

}
