/*
 * Reports plain success, or failure with an ApiError.
 */
package profile.api;

import com.bravatix.models.ApiError;

public interface SimpleCallback {
    void onError(ApiError error);

    void onSuccess();
}
