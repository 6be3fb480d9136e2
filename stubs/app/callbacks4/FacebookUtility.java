/*
 * Stand-in for the Facebook SDK's utilities: the empty-string check and the install publishing,
 * which without Facebook has nowhere to go.
 */
package app.callbacks4;

import android.content.Context;

public final class FacebookUtility {
    private FacebookUtility() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Would tell Facebook about the install for applicationId; nothing can be sent here. */
    public static void publishInstall(Context context, String applicationId) {
    }
}
