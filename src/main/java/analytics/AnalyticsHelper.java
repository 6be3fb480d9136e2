/*
 * Routes every analytics event through sendEvent, which hands a parameter map to an Rx Observable
 * observed on the IO scheduler and has a DispatchCallback built from the event name, value, status
 * and 15 accept it. The logEvent, trackEvent and logEventWith* overloads only shape their
 * arguments into a HashMap before that call. logAppLaunch builds its event with EventLogger, whose
 * send comes back to sendEvent. logView and clearAnalyticsList share a HashSet of iuids stored in
 * CacheManager under "Analytics:List", which keeps a repeated view of the same iuid from being
 * sent again.
 */
package analytics;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import app.callbacks2.DispatchCallback;

import com.bravatix.utils.AppPreferences;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.CacheManager;
import com.eltavik.helperclasses.AccountDataStore;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.HashSet;

import app.videocompression.ErrorLogger;

import preferences.PreferenceStore;

import net.BravaTix.BravaTix;

import schedulers.RxSchedulers;

public final class AnalyticsHelper {

    /**
     * Created lazily by getInstance. The instance methods only forward to the static sendEvent.
     */
    public static AnalyticsHelper instance;
    /**
     * Read once when the class loads. logView and clearAnalyticsList skip all cache work when it
     * is null, though the reads and writes themselves go through static CacheManager calls.
     */
    public static final CacheManager cache = CacheManager.getInstance();

    public static AnalyticsHelper getInstance() {
        if (instance == null) {
            instance = new AnalyticsHelper();
        }
        return instance;
    }

    /**
     * A null params map is replaced by an empty HashMap inside sendEvent.
     */
    public static void logEvent(String eventName, String eventStatus, Long eventValue) {
        sendEvent(eventName, eventStatus, eventValue, null);
    }

    public static void logEvent(String eventName, String eventStatus, Long eventValue, HashMap params) {
        sendEvent(eventName, eventStatus, eventValue, params);
    }

    /**
     * The single key/value pair is wrapped into a one-entry map by logEventWithParam.
     */
    public static void logEvent(String event, String eventStatus, Long eventValue, String eventParameterKey, String eventParameterValue) {
        logEventWithParam(event, eventStatus, eventValue, eventParameterKey, eventParameterValue);
    }

    /**
     * Sends "app_start" at most once while BravaTix.migrationDone is false. The flag is set only
     * after send(), so an exception before that point lets a later call try again.
     */
    public static void logAppLaunch(Context context, long appLaunchActivityLoadTime, String from) {
        try {
            if (!BravaTix.migrationDone) {
                // The total is the app startup time plus the activity's own load time. For
                // example, 400 + 250 gives 650, which is sent as the field "load_time_ms" with the
                // text "650".
                long activityLoadTime = BravaTix.startupDuration + appLaunchActivityLoadTime;
                Log.d("AppLaunchLogs", "logAppLaunch: Called. From: " + from + ", activityLoadTime: " + appLaunchActivityLoadTime + " ms, appLoadTime: " + BravaTix.startupDuration + ", totalTime: " + (activityLoadTime));

                // Both flags are false, so send adds no common user params to this event.
                EventLogger logger = new EventLogger("app_start", false, false);

                PreferenceStore ps = AppPreferences.getInstance(context);
                // A status must be set, because EventLogger.send drops any event whose status is
                // null or blank.
                logger.status = "started";
                logger.putField("load_time_ms", String.valueOf(activityLoadTime));
                // The theme actually on screen. setTheme below is the stored preference, so the
                // two can differ when the preference is "auto".
                String currentTheme = AppUtils.isDarkTheme(context) ? "dark" : "light";
                String setTheme;
                // An unset preference reads 0, which matches neither case and so falls to "auto".
                switch (ps.preferences.getInt("pref_app_theme", 0)) {
                    case AppCompatDelegate.MODE_NIGHT_YES:
                        setTheme = "dark";
                        break;
                    case AppCompatDelegate.MODE_NIGHT_NO:
                        setTheme = "light";
                        break;
                    default:
                        setTheme = "auto";// MODE_NIGHT_FOLLOW_SYSTEM and MODE_NIGHT_AUTO
                }
                // putTag stores this under the key "tag_app_theme".
                logger.putTag("app_theme", currentTheme);
                logger.putTag("usr_set_theme", setTheme);
                logger.putTag("entry_point", from);
                logger.send();

                BravaTix.migrationDone = true;
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so the launch itself is never interrupted.
            // migrationDone stays false when this happens.
            ErrorLogger.logException(e, "logAppLaunch exception: ");
        }
    }

    public static void logEventWithParam(String event, String eventStatus, Long eventValue, String eventParameterKey, String eventParameterValue) {
        // A null key or value is still stored in the map.
        HashMap eventParameters = new HashMap();
        eventParameters.put(eventParameterKey, eventParameterValue);
        sendEvent(event, eventStatus, eventValue, eventParameters);
    }

    /** logEventWithParam with a field value of any type, sent as its text. */
    public static void logEventWithField(String event, String eventStatus, Long eventValue, String fieldKey, Object fieldValue) {
        logEventWithParam(event, eventStatus, eventValue, fieldKey, fieldValue == null ? null : String.valueOf(fieldValue));
    }

    public static void trackEvent(String event, String status, Long value, HashMap params) {
        sendEvent(event, status, value, params);
    }

    /** Events go out as they are logged, so nothing waits here to be sent. */
    public void flush() {
    }

    /**
     * The primitive value is boxed to Long, so this path never sends a null value.
     */
    public void sendEventLog(String event, String status, long value, HashMap params) {
        sendEvent(event, status, value, params);
    }

    /**
     * Each non-empty iuid produces at most one "view" event until clearAnalyticsList empties the
     * cached set.
     */
    public static void logView(String event, String iuid) {
        if (cache != null) {
            try {
                Object object = CacheManager.get("Analytics:List", false);
                // Anything other than a HashSet under the key is treated as having no list, and
                // the event is sent.
                if (object != null && object instanceof HashSet) {
                    HashSet list = (HashSet) object;
                    if (list.contains(iuid)) {
                        return;
                    }
                }
            } catch (Exception e) {
                // A failed cache read does not stop the event; it falls through and is sent.
                e.printStackTrace();
            }
        }
        try {
            HashMap map = new HashMap();
            // The iuid goes into the map only when it is non-empty. An empty iuid sends the view
            // with an empty map and is never cached, so every such call sends again.
            if (!(AppUtils.isNullOrEmpty("field_for_iuid") || AppUtils.isNullOrEmpty(iuid))) {
                map.put("field_for_iuid", iuid);
            }
            // Views carry the fixed status "view" and no value.
            sendEvent(event, "view", null, map);
            try {
                // Adding iuid to cache
                if (!AppUtils.isNullOrEmpty(iuid) && cache != null) {
                    Object object = CacheManager.get("Analytics:List", false);
                    HashSet list;
                    if (object != null && object instanceof HashSet) {
                        list = (HashSet) object;
                    } else {
                        list = new HashSet();
                    }
                    list.add(iuid);
                    // The set is written back under the same key, which also stores a newly
                    // created set.
                    CacheManager.put(list, "Analytics:List");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's map object itself is emitted, and the callback runs on the IO scheduler after
     * this method returns. Changes the caller makes to the map afterwards may therefore be seen by
     * the callback.
     */
    public static void sendEvent(String event, String status, Long value, HashMap params) {
        try {
            Observable.just(params == null ? new HashMap() : params)
                    .observeOn(RxSchedulers.ioScheduler)
                    .subscribe(new DispatchCallback(event, value, status, 15)::accept);
        } catch (Exception e) {
            // Only errors raised while building or subscribing the pipeline reach this handler.
            AppUtils.reportError(AccountDataStore.getInstance(BravaTix.instance), e);
        }
    }

    /**
     * Empties the cached set in place and writes it back, so logView sends views again for iuids
     * it has already seen. Nothing happens when no set is stored.
     */
    public static void clearAnalyticsList() {
        try {
            if (cache != null) {
                Object object = CacheManager.get("Analytics:List", false);
                if (object != null && object instanceof HashSet) {
                    HashSet list = (HashSet) object;
                    list.clear();
                    CacheManager.put(list, "Analytics:List");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
