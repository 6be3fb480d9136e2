/*
 * Receives either a loaded contact or the error from loading it.
 */
package profile.api;

import com.bravatix.models.ApiError;
import com.bravatix.models.IContact;

public interface ContactCallback {
    void onContactLoaded(IContact contact);

    void onError(ApiError error);
}
