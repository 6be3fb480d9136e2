/*
 * Receives either a loaded photo or the error from loading it.
 */
package profile.api;

import com.bravatix.models.ApiError;
import com.bravatix.models.Photo;

public interface PhotoCallback {
    void onError(ApiError error);

    void onPhotoLoaded(Photo photo);
}
