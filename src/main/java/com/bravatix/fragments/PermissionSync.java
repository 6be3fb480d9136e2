package com.bravatix.fragments;

import android.content.Context;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.account.AccountUtils;

import java.util.HashMap;

/**
 * Brings the user's state (account status and permissions) from the server: the
 * "update_user_status" push command and the app-update migrations that re-sync permissions. The
 * exchange is AppUtils.sendUserStatus (a background POST of the user state), which is the one
 * user-state request the current API has.
 */
public final class PermissionSync {

    private PermissionSync() {
    }

    /**
     * Re-syncs after an app update. account may be null (the first migration step passes none);
     * the exchange reads the signed-in account itself. Without a signed-in account nothing is sent.
     */
    public static void sync(Context context, AccountUtils account) {
        updateUserStatus(context, account);
    }

    /** Sends the user's state to the server on a background thread; failures are only logged. */
    public static void updateUserStatus(Context context, AccountUtils account) {
        if (context == null) {
            return;
        }
        try {
            if (account != null && account.account == null) {
                AppLogger.debug("PermissionSync: no signed-in account, nothing to sync");
                return;
            }
            AppUtils.sendUserStatus(new HashMap<String, Object>());
        } catch (Exception e) {
            AppLogger.error("PermissionSync failed: " + e.getMessage());
        }
    }
}
