package app.identity.cache;

import com.bravatix.models.Identity;

/**
 * Hears that a refresh of the identities has finished, with the refreshed identity.
 */
public interface IdentityCallback {
    void onSuccess(Identity identity);
}
