/*
 * Migrates app state after an update by comparing the last recorded version code with fixed
 * thresholds. It runs every step whose threshold lies above that version, then stores the current
 * version code so those steps do not repeat. Two steps run on every broadcast regardless of
 * version: copying tutorial flags from the old showcase preferences and creating the permission
 * table. The steps touch shared preferences, session DAOs, the search index, the cache database
 * and external files, and they start background services. The orphan-contact cleanup runs on an
 * AsyncTask while the remaining steps continue on the calling thread.
 */
package com.bravatix.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;

import com.google.gson.Gson;
import com.bravatix.fragments.PermissionSync;
import com.bravatix.search.SearchIndexer;
import com.bravatix.util.AppFlags;
import com.bravatix.util.AppUtils;
import com.bravatix.utils.ChangeDetectorConfig;
import com.bravatix.util.DataMigrator;
import com.bravatix.util.Logger;
import preferences.PreferenceStore;
import com.bravatix.models.ActivityLogsDb;
import com.bravatix.models.ActivityLogsDbDao;
import com.bravatix.models.FeedV2;
import com.bravatix.models.CacheDbDao;
import com.bravatix.models.ContactDbDao;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.PermissionDbDao;
import com.bravatix.models.RawContactDb;
import com.bravatix.models.RawContactDbDao;
import com.bravatix.services.CallLogsUpdater;
import com.bravatix.services.FrequentsUpdater;
import com.eltavik.account.AccountUtils;
import com.eltavik.helperclasses.DatabaseHelper;

import app.session.SessionServices;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.BravaTix.BravaTix;
import net.BravaTix.GcmTokenRegistrationIntentService;
import net.common.prefs.SharedPreferencesStore;
import ui.DialogUtils;

/**
 * Runs one-time migrations when the app is updated, based on the last recorded app version.
 */
public class AppUpdateReceiver extends BroadcastReceiver {

    /**
     * These are set afresh at the start of each onReceive and used by the steps below; prefs and
     * mPrefHelper are opened on the same preferences file name.
     */
    protected Context context;
    protected AppUtils appHelper;
    protected SharedPreferencesStore prefs;
    protected AccountUtils appPrefs;
    private PreferenceStore mPrefHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("appUpdateReceiver");
        this.context = context;
        appHelper = new AppUtils(this.context);
        prefs = new SharedPreferencesStore(this.context, "intouchid_shared_preferences");
        appPrefs = AccountUtils.getInstance();
        mPrefHelper = new PreferenceStore(this.context, "intouchid_shared_preferences");

        // Migrate tutorial "shown" flags from the showcase preferences
        String showCasePrefFileName = "showcase_internal";
        SharedPreferences save = context.getSharedPreferences(showCasePrefFileName, Context.MODE_PRIVATE);
        SharedPreferencesStore store = new SharedPreferencesStore(context, "intouchid_shared_preferences");
        boolean hasShot = false;
        String newKey;
        if (save != null) {
            // Maps showcase indices to tutorial keys: 0 notifications, 1 my cards, 2 filter
            // contacts, 3 call logs; index 4 is read but written nowhere. This runs on every
            // broadcast, and a missing hasShotN reads as false, so it then overwrites the new key
            // with false.
            for (int i = 0; i < 5; i++) {
                hasShot = save.getBoolean("hasShot" + i, false);
                if (i == 1) {
                    newKey = "com.bravatix.preferences.tutorial.my_cards_fragment";
                    store.putBoolean(newKey, hasShot);
                } else if (i == 0) {
                    newKey = "com.bravatix.preferences.tutorial.notifications_fragment";
                    store.putBoolean(newKey, hasShot);
                } else if (i == 3) {
                    newKey = "com.bravatix.preferences.tutorial.call_logs_fragment";
                    store.putBoolean(newKey, hasShot);
                } else if (i == 2) {
                    newKey = "com.bravatix.preferences.tutorial.filter_contacts_fragment";
                    store.putBoolean(newKey, hasShot);
                }
            }
        }


        int currentAppVersion = DialogUtils.getAppVersionCode(this.context);
        int lastAppVersion = prefs.getInt("com.bravatix.preferences.last_app_version", 0);
        // With no recorded version, last is set to current, so a step runs only if its threshold
        // is above the current version code.
        if (lastAppVersion == 0) {
            Logger.info("Looks like user is updating app for the first time after fresh install. Let's consider last as current.");
            lastAppVersion = currentAppVersion;
        }

        Logger.info("currenAppVersion : " + currentAppVersion);

        ChangeDetectorConfig config;
        // Each threshold is checked on its own against the last version, so upgrading from an old
        // version runs every later step in the order written. That order is not numeric: the
        // 2017021001 step comes before the 2017011302 one.
        if (lastAppVersion < 2015061401) {

            // Force change detector.
            ChangeDetectorConfig.ChangeDetectorRequestBuilder builder = new ChangeDetectorConfig.ChangeDetectorRequestBuilder();
            builder = builder.setReason("force_change_detector_on_app_update");
            builder.force = true;
            config = builder.build();
            appHelper.startChangeDetector(config);

        }

        if(lastAppVersion<2015092302){
            // Versions below both 2015092302 and 2016120104 sync permissions twice in one pass,
            // first with null and later with the account prefs.
            PermissionSync.sync(context,null);
        }

        if(lastAppVersion<2015110201){
            //reset call logs hint shown status
            SharedPreferencesStore showcaseStore= new SharedPreferencesStore(context, "showcase_internal");
            // Clearing hasShot3 as well matters because the flag copy at the top runs on every
            // broadcast; otherwise it would set the call-logs key back to true from the old flag.
            prefs.putBoolean("com.bravatix.preferences.tutorial.call_logs_fragment",false);
            showcaseStore.putBoolean("hasShot3", false);
        }

        if (lastAppVersion < 2016053001) {
            // This runs on a background thread and onReceive does not wait for it. Later steps and
            // the version write go ahead while orphan raw contacts (those whose contact id has no
            // contact row) are deleted in one transaction.
            AsyncTask<Void, Void, Void> cleanUp = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        RawContactDbDao rawContactDbDao = SessionServices.writableSession.getRawContactDbDao();
                        List<RawContactDb> rawContactDbs = rawContactDbDao.loadAll();
                        List<RawContactDb> orphanItems = new ArrayList<>();
                        if (rawContactDbs != null) {
                            ContactDbDao contactDbDao = SessionServices.readableSession.getContactDbDao();
                            for (RawContactDb rawContactDb: rawContactDbs) {
                                if (ContactDbManager.getById(contactDbDao, rawContactDb.getIcontactdb_id()) == null) {
                                    orphanItems.add(rawContactDb);
                                }
                            }
                            Logger.warn("Found "+orphanItems.size()+" ORPHAN IRawContacts. Deleting...");
                            rawContactDbDao.deleteInTx(orphanItems);
                        }
                    } catch (Exception e) {
                        Logger.error("Crash."+ "Unable to get RawContacts.");
                        e.printStackTrace();
                    }
                    return null;
                }
            };
            cleanUp.execute();
        }
         // This is an else-if. For example, a last version of 2016101000 is not below 2016100200,
         // so it skips the full rebuild, but it is below 2016101700, so indexing is only started.
         // Anything below 2016100200 gets the rebuild instead.
         if (lastAppVersion < 2016100200) {
            Logger.warn("App update to version that has Lucene based indexing. Restarting full indexing.");
            SearchIndexer.getInstance(context).rebuildIndex();
        }else if(lastAppVersion < 2016101700) {
             Logger.warn("Lucene Indexer needs to start once just to fix the is_ready bit");
             SearchIndexer.getInstance(context).startIndexing();
         }

        DatabaseHelper dbh = new DatabaseHelper(context);
        SQLiteDatabase db = dbh.getWritableDatabase();

        PermissionDbDao.createTable(db,true); // execute this regardless of prefs value

        if (lastAppVersion < 2016101802) {
            Logger.warn("Callogs from phoneDb will be refilled to activityLogs table");
            // Clearing the stored call-log timestamp and deleting every activity log lets the call
            // logs be refilled from scratch. If the delete fails, the failure is logged and the
            // timestamp stays cleared.
            appPrefs.setString("last_calllog_timestamp_crash",null);
            try{
                ActivityLogsDbDao activityLogsDbDao = SessionServices.writableSession.getActivityLogsDbDao();
                activityLogsDbDao.deleteAll();
            }catch(Exception e){
                Logger.error("Exception while clearing database");
            }

        }

        if(lastAppVersion<2016112801){
            // Copies the timestamp from the account prefs into the shared store. When the
            // 2016101802 step also ran, the value was just set to null, and null is what gets
            // copied.
            String last_log_timestamp= appPrefs.getString("last_calllog_timestamp_crash");
            prefs.putString("last_calllog_timestamp_crash",last_log_timestamp);
        }

        if(lastAppVersion<2016120104){
            Logger.info("Syncing permission again");
            PermissionSync.sync(context,appPrefs);
        }

        if(lastAppVersion<2016121216){
            Logger.info("Deleting images from cache");
            try {
                // Deletes the app's external pictures directory itself, not only its contents; a
                // null directory (external storage unavailable) is skipped.
                File cacheDirFile = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if(cacheDirFile != null) {
                    Logger.debug("Deleting pictures directory : " + cacheDirFile.length());
                    deleteRecursively(cacheDirFile);
                }
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }

        if(lastAppVersion < 2017021001){
            Logger.info("Lucene index will be rebuilt again.");
            SearchIndexer.getInstance(context).rebuildIndex();

        }
        if (lastAppVersion < 2017011302) {
            new DataMigrator().migrate(context);
        }

        if(lastAppVersion < 2017022401){
            // Both tables are emptied before FrequentsUpdater is started, so the service begins
            // from empty tables.
            SessionServices.writableSession.getRecentSearchedDbDao().deleteAll();
            SessionServices.writableSession.getFrequentsDbDao().deleteAll();
            Intent frequentsService = new Intent(this.context, FrequentsUpdater.class);
            this.context.startService(frequentsService);
        }

        if(lastAppVersion<2017230008){
            Intent i = new Intent(context, CallLogsUpdater.class);
            // Setting EXTRA_FORCE_UPDATE to true requests a forced run from CallLogsUpdater.
            i.putExtra(CallLogsUpdater.EXTRA_FORCE_UPDATE, true);
            context.startService(i);
        }

        if(lastAppVersion<2017240021){
            try {
                // Opens or creates the cache database in external cache storage for this step
                // only; the finally block closes it even when adding the hash column throws.
                File file = new File(context.getExternalCacheDir(), AppFlags.CACHE_DB_NAME);
                SQLiteDatabase mDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
                boolean success;
                try {
                    success = CacheDbDao.addHashToCacheTable(mDatabase);
                } finally {
                    mDatabase.close();
                }
                if (success) {
                    Logger.debug("column added succesfully");
                }else{
                    Logger.error("error in adding column onto cache table");
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        if(lastAppVersion < 2017240029) {
            try {
                // A failure to start the token registration service is printed, and the remaining
                // steps still run.
                Intent gcmIntent = new Intent(this.context, GcmTokenRegistrationIntentService.class);
                this.context.startService(gcmIntent);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        if (lastAppVersion < 2017240037) {
            try {
                FeedV2 appReviewFeed = ActivityLogsDb.getAppReviewTypeActivityLogDbInstanceV2();
                BravaTix.database.saveFeed(appReviewFeed);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        // Repeats the 2017240021 hash-column step, so an update from below both thresholds runs it
        // twice in one pass.
        if(lastAppVersion < 2017240039){
            try {
                File file = new File(context.getExternalCacheDir(), AppFlags.CACHE_DB_NAME);
                SQLiteDatabase mDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
                boolean success;
                try {
                    success = CacheDbDao.addHashToCacheTable(mDatabase);
                } finally {
                    mDatabase.close();
                }
                if (success) {
                    Logger.debug("column added succesfully");
                }else{
                    Logger.error("error in adding column onto cache table");
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        if(lastAppVersion<2017240040){
            //Clear frequents here..
            Logger.info("Clearing frequents .");
            // Frequents and both frequents timestamps are cleared before the updater starts, so it
            // rebuilds from nothing; the 2017240042 step repeats this exactly.
            SessionServices.writableSession.getFrequentsDbDao().deleteAll();
            appPrefs.setString("last_frequent_row_timestamp",null);
            appPrefs.setString("last_frequnts_updated",null);
            Intent in = new Intent(context,FrequentsUpdater.class);
            context.startService(in);
        }

        if(lastAppVersion<2017240042){
            Logger.info("Clearing blank planks in activity logs .");
            /**clear frequents*/
            Logger.info("Clearing frequents .");
            SessionServices.writableSession.getFrequentsDbDao().deleteAll();
            appPrefs.setString("last_frequent_row_timestamp",null);
            appPrefs.setString("last_frequnts_updated",null);
            Intent in = new Intent(context,FrequentsUpdater.class);
            context.startService(in);

            /**
             * blank activity logs are identified on the basis of activity_type.
             */
            SessionServices.writableSession.getActivityLogsDbDao().queryBuilder()
                    .where(ActivityLogsDbDao.Properties.Activity_type.eq("contact_share_all")).buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
        }

        // Written last. Several steps (frequents clearing, the activity-log delete) have no try
        // block, so an uncaught throw skips this write and those steps run again on the next
        // broadcast.
        prefs.putInt("com.bravatix.preferences.last_app_version", currentAppVersion);
    }

    /**
     * Deletes depth-first, because File.delete removes a directory only when it is empty. The
     * first child that fails stops the walk and returns false, leaving the remaining siblings and
     * the directory in place.
     */
    private boolean deleteRecursively(File file){
        boolean b = false;
        if(file != null && file.isDirectory()){
            String[] children = file.list();
            Logger.debug("number of files we are going to delete : " + children.length);
            for (int i=0;i<children.length;i++){
                boolean restult = deleteRecursively(new File(file, children[i]));
                if (!restult){
                    return b;
                }
            }
        }
        b = file.delete();
        return b;
    }
}
