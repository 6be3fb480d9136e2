/*
 * Static helpers around syncing and server calls. The first is a one-time sync that starts unless
 * a stored flag says the backup milestone is reached. The other two are server calls made through
 * the default API client as RxJava streams: they run on the IO scheduler and deliver to observers
 * on the main thread.
 */
package com.bravatix.utils;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.network.ApiClientManager;
import app.modules.SwitchCallback;
import app.debug.listeners.MultiActionObserver;
import com.eltavik.helperclasses.AccountDataStore;
import eventstore.TransportContextUpdater;

/**
 * Helper for first sync and server calls
 */
public abstract class SyncHelper {

    /**
     * A single-thread executor runs submitted tasks one at a time, in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * volatile makes a write from one thread visible to reads on other threads.
     */
    public static volatile boolean initialized = false;

    /**
     * Start first sync
     * @param context Context
     * @param dataStore Account data store
     */
    public static void startFirstSyncIfNeeded(Context context, AccountDataStore dataStore) {
        boolean isMilestoneDone = false;
        try{
            // Boolean.parseBoolean is true only for "true" ignoring case. A missing value, any
            // other text or a thrown exception leaves the flag false, so the sync starts.
            isMilestoneDone = Boolean.parseBoolean(dataStore.getStringValue(AppConstants.KEY_BACKUP_MILESTONE));
        }catch (Exception e){
            AppLogger.error("SYNC: Exception caught trying to get backup milestone. considering backup milestone not reached");
            e.printStackTrace();
        }
        String tag = AppLogger.TAG;

        // Start the first sync unless the backup milestone has been reached
        if (!isMilestoneDone) {
            AppLogger.info("SYNC: Starting first sync...");
            AppUtils.startSync(context, "first_time");
        }
    }

    /**
     * Check the health of the backup server.
     * @param dataStore Account data store
     */
    public static void checkBackupHealth(final AccountDataStore dataStore){
        try {
            // The timestamp is taken before the request and passed, with the data store and 3, to
            // the success consumer; errors go to SwitchCallback(24).
            final long appState = System.currentTimeMillis();
            // The try only catches exceptions thrown while building the chain; request failures
            // reach the error consumer instead.
            ApiClientManager.getDefaultInstance().cachedClient.checkHealth()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TransportContextUpdater(appState,dataStore,3), new SwitchCallback(24));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void countPendingNotifications(Context context) {
        try {
            // The count request is sent with 0 as its argument.
            Long appState = 0L;
            ApiClientManager.getDefaultInstance().cachedClient.getPendingNotificationsCount(appState)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MultiActionObserver(context, 2));
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
