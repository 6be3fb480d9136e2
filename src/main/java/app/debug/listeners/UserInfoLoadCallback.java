/*
 * Closes the progress dialog when a user-info load finishes, on success or error. Nothing else is
 * done with the loaded user or the error.
 */
package app.debug.listeners;

import com.bravatix.models.ApiError;
import com.bravatix.models.UserIContact;
import com.bravatix.models.UserSettings;
import com.bravatix.utils.AppUtils;

public final class UserInfoLoadCallback implements UserSettings.OnUserInfoLoaded {

    @Override // com.bravatix.models.UserSettings.OnUserInfoLoaded
    public final void onError(ApiError apiError) {
        apiError.getMessage();
        AppUtils.hideProgressDialog();
    }

    @Override // com.bravatix.models.UserSettings.OnUserInfoLoaded
    public final void onUserInfoLoaded(UserIContact userIContact) {
        AppUtils.hideProgressDialog();
    }
}
