/*
 * Serves as either the success or the error consumer of an RxJava request that releases a server
 * token, chosen by mode. Both paths may overwrite the stored last logged-in auth token with
 * AccountDataStore's sync token. Mode 0 always does so and logs whether a body arrived. Any other
 * mode treats the value as a Throwable and does so only for error codes starting with 4.
 */
package com.bravatix.activities;

import com.bravatix.models.ApiError;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

import okhttp3.ResponseBody;

public final class ServerTokenReleaseConsumer implements io.reactivex.functions.Consumer<Object> {

    public final int mode;
    public final BaseActivity activity;
    public ServerTokenReleaseConsumer(BaseActivity baseActivity, int mode) {
        this.mode = mode;
        this.activity = baseActivity;
    }

    @Override
    public void accept(Object value) {
        switch (mode) {
            default: {
                // Mode is nonzero here, so the value must be a Throwable; anything else throws
                // ClassCastException.
                Throwable throwable = (Throwable) value;
                AppLogger.logError("Failed to release the Server Token. " + new ApiError(throwable).getMessage());
                String errorCode = new ApiError(throwable).getErrorCode();
                // An error code of 401 starts with 4 and resets the token; 500 or an empty code is
                // only logged.
                if (!AppUtils.isEmptyString(errorCode) && errorCode.startsWith("4")) {
                    AppLogger.logError("Got HTTPException with response code. " + new ApiError(throwable).getErrorCode());
                    AppLogger.logInfo("Resetting the token...");
                    // Also reset the token being used by the user.
                    String dummyToken = AccountDataStore.getSyncToken();
                    AccountDataStore.preferences.saveString("last_logged_in_user_auth_token", dummyToken);
                }
                break;
            }
            case 0: {
                ResponseBody body = (ResponseBody) value;
                // The token is overwritten before the null check, so even a null body resets it.
                String dummyToken = AccountDataStore.getSyncToken();
                AccountDataStore.preferences.saveString("last_logged_in_user_auth_token", dummyToken);
                if (body == null) {
                    AppLogger.logError("Failed to release the Server Token.");
                } else {
                    AppLogger.logInfo("released the Server Token.");
                }
            }
        }
    }

}
