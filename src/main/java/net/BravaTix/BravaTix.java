package net.BravaTix;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.bravatix.repository.AppDatabaseV2;
import com.bravatix.utils.AppPreferences;
import com.eltavik.helperclasses.AccountDataStore;
import com.eltavik.helperclasses.ContactProviderHelper;

import java.io.File;

import app.feed.query.DatabaseProvider;
import app.feed.query.UserInfoDao;
import app.login2.BackgroundTask;
import app.migration.CriticalUpdates;
import app.session.SessionServices;
import app.search.ContactIndex;
import ui.DialogUtils;

/**
 * The Application: created first when the app starts, and reached from everywhere through its
 * static singleton. {@code instance}, {@code sInstance}, {@code appInstance} and
 * {@code getInstance()} are one object; {@code appContext}, {@code context}, {@code sContext} and
 * {@code getAppContext()} its context; {@code database}, {@code appDatabase} and
 * {@code appComponent} the one Room database; {@code appLifecycleState} and
 * {@code lifecycleTracker} the one foreground/background tracker.
 */
public class BravaTix extends Application {

    private static final String KEY_SEND_CRASH_REPORT = "com.bravatix.preferences.send_crash_Report";
    private static final String KEY_ACCOUNT_CRASH_REPORT = "com.eltavik.account_manager.crash_report";

    public static BravaTix instance;
    public static BravaTix sInstance;
    public static BravaTix appInstance;
    public static Context appContext;
    public static Context context;
    public static Context sContext;

    public static AppDatabaseV2 database;
    public static AppDatabaseV2 appDatabase;
    public static AppDatabaseV2 appComponent;
    public static AppPreferences appPreferences;
    public static AppLifecycleState appLifecycleState;
    public static AppLifecycleState lifecycleTracker;

    /** Code of the critical update that failed; null when none failed. */
    public static volatile String migrationErrorCode;
    /** Set once the app start has been reported, so it is reported once per process. */
    public static boolean migrationDone;
    /** How long the application took to start, in ms. */
    public static long startupDuration;

    private static volatile boolean recordingPaused;
    private static volatile boolean crashReportsEnabled;

    public static BravaTix getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        long start = SystemClock.elapsedRealtime();
        super.onCreate();
        instance = this;
        sInstance = this;
        appInstance = this;
        appContext = getApplicationContext();
        context = appContext;
        sContext = appContext;

        // One process has one Application; a host that creates another (each Robolectric test)
        // starts the process-wide singletons over, so none keeps the last one's context or sign-in.
        AppPreferences.instance = null;
        AccountDataStore.instance = null;
        AppDatabaseV2.INSTANCE = null;
        app.network.ApiClientManager.reset();
        appPreferences = AppPreferences.getInstance(this);
        AccountDataStore.getInstance(this);
        // Reads and writes the phone's contacts provider for the sync, the index and the screens
        ContactProviderHelper.instance = new ContactProviderHelper(this);
        // The contacts database (greenDAO) that most of the app reads through static sessions
        SessionServices.initSessions(this);
        database = DatabaseProvider.getOrCreateAppDatabase(this);
        appDatabase = database;
        appComponent = database;
        // The data migration after an update: it compares the stored version with the installed
        // one; screens that find it running show CriticalVersionMigratorScreen until it is done.
        CriticalUpdates.startCriticalUpdates(this, DialogUtils.getCurrentVersionCode(this),
                AccountDataStore.getInstance(this), appPreferences);

        appLifecycleState = new AppLifecycleState(versionName());
        lifecycleTracker = appLifecycleState;
        registerActivityLifecycleCallbacks(appLifecycleState);

        initCrashlytics();
        // The business card and contact details screens show their pictures through
        // Universal-Image-Loader, which must be set up once before use.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
        // Screen size cache, the periodic offline-channel work and the user info
        new BackgroundTask(this, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The app start time that HomeScreenV2 measures its tab reset from
        com.bravatix.utils.CacheManager.put(System.currentTimeMillis(), com.bravatix.activities.HomeScreenV2.APP_START_TIME_CACHE_KEY);

        startupDuration = SystemClock.elapsedRealtime() - start;
    }

    private String versionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The cached contacts (user info) that the search screens look through. */
    public UserInfoDao getContactCache() {
        return database.getSettingsDao();
    }

    /** Starts the contact search index (Lucene). */
    public static void initLibrary(Context context) {
        ContactIndex.getInstance(context);
    }

    /**
     * Turns crash reporting on when the user agreed to send crash reports: an uncaught exception
     * is then written to the app log before the process ends.
     */
    public void initCrashlytics() {
        boolean consent = appPreferences != null
                && appPreferences.preferences.getBoolean(KEY_SEND_CRASH_REPORT, false);
        try {
            AccountDataStore store = AccountDataStore.instance;
            consent = consent || (store != null && Boolean.parseBoolean(store.getStringValue(KEY_ACCOUNT_CRASH_REPORT)));
        } catch (Exception e) {
            Log.w("BravaTix", "initCrashlytics: " + e.getMessage());
        }
        if (consent && !crashReportsEnabled) {
            crashReportsEnabled = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
                Log.e("BravaTix", "Crash in thread " + thread.getName(), throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            });
        }
    }

    // The voice note being recorded (AudioRecordingService): its file and chat are kept in the
    // preferences so that they outlive the screen that started it.

    public static String getRecordingUri() {
        String path = AppPreferences.getInstance(instance).preferences.getString("recording_filename", null);
        return path == null ? null : Uri.fromFile(new File(path)).toString();
    }

    public static String getRecordingIuid() {
        return AppPreferences.getInstance(instance).preferences.getString("recording_iuid", null);
    }

    public static boolean isRecordingPaused() {
        return recordingPaused;
    }

    public static void setRecordingPaused(boolean paused) {
        recordingPaused = paused;
    }
}
