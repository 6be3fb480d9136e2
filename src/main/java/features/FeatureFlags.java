package features;

import android.content.Context;
import android.content.SharedPreferences;

import net.BravaTix.BravaTix;

/**
 * The feature switches of the signed-in user, kept in a preferences file of their own. A switch
 * that was never set is off.
 */
public final class FeatureFlags {

    private static final String FILE_NAME = "com.bravatix.feature_flags";

    private static FeatureFlags instance;

    private final SharedPreferences flags;

    private FeatureFlags(Context context) {
        flags = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized FeatureFlags getInstance() {
        if (instance == null) {
            instance = new FeatureFlags(BravaTix.instance);
        }
        return instance;
    }

    public static FeatureFlags get() {
        return getInstance();
    }

    public static FeatureFlags get(Context context) {
        return getInstance();
    }

    public static FeatureFlags getInstance(Context context) {
        return getInstance();
    }

    public static FeatureFlags with() {
        return getInstance();
    }

    public boolean isEnabled(String feature) {
        return flags.getBoolean(feature, false);
    }

    public boolean isEnabledRemote(String feature) {
        return isEnabled(feature);
    }

    public boolean getBoolean(String feature) {
        return isEnabled(feature);
    }

    /** A feature of a paid plan stays locked until the server has enabled it for the user. */
    public boolean isFeatureLocked(String feature) {
        return !isEnabled(feature);
    }

    public boolean hasPermission(String feature) {
        return isEnabled(feature);
    }

    public boolean hasValue(String feature) {
        return flags.contains(feature);
    }

    public static boolean isLocationEnabled() {
        return getInstance().isEnabled("feature_live_location");
    }

    public static boolean isGpsCameraEnabled() {
        return getInstance().isEnabled("feature_gps_camera");
    }

    public static boolean isExtraTabEnabled() {
        return getInstance().isEnabled("feature_extra_tab");
    }

    public static boolean isInternalUser() {
        return getInstance().isEnabled("internal_user");
    }

    public static boolean isLogReportEnabled() {
        return getInstance().isEnabled("internal_user");
    }
}
