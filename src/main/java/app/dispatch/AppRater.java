package app.dispatch;

import android.content.Context;

import net.BravaTix.R;

/**
 * The rate-the-app prompt of the home screen: the app name shown in its title. Its counters live
 * in the "apprater" preferences, which the home screen keeps itself.
 */
public final class AppRater {
    private static AppRater instance;

    public final String appName;

    private AppRater(Context context) {
        appName = context.getString(R.string.app_name);
    }

    public static synchronized AppRater getInstance(Context context) {
        if (instance == null) {
            instance = new AppRater(context.getApplicationContext());
        }
        return instance;
    }
}
