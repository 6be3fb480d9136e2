/*
 * Stand-in for the Facebook SDK's process-wide settings: the application id read from the
 * manifest's "com.facebook.sdk.ApplicationId" meta-data, the logging behaviours and the flags of
 * its one-time setup.
 */
package social;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashSet;

public final class FacebookSdk {
    public static final HashSet<String> loggingBehaviors = new HashSet<>();
    public static Boolean sdkInitialized = Boolean.FALSE;
    public static boolean defaultsLoaded;
    public static String applicationId;

    private FacebookSdk() {
    }

    public static void loadDefaults(Context context) {
        defaultsLoaded = true;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                applicationId = info.metaData.getString("com.facebook.sdk.ApplicationId");
            }
        } catch (PackageManager.NameNotFoundException e) {
            applicationId = null;
        }
    }
}
