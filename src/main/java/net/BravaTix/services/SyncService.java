/*
 * Foreground service that runs sync work and reports how each run ended. onCreate reads the
 * notification-sound setting into silent and enters the foreground. Each onStartCommand resets
 * closed, clears the tracker's params, re-posts the notification and starts a DispatchingRunnable
 * thread with the intent. The end of a run is sent through syncTracker with a status of timeout,
 * closed or destroyed. It also carries the time elapsed since startTime.
 */
package net.BravaTix.services;

import android.content.Intent;
import android.os.Build;

import android.content.pm.ServiceInfo;

import com.bravatix.adapters.DispatchingRunnable;
import com.bravatix.models.UserSettings;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import analytics.EventLogger;

import app.notice.BaseService;

import app.videocompression.ErrorLogger;

import java.util.concurrent.ConcurrentHashMap;
import net.BravaTix.R;

/**
 * Shows a foreground service notification and runs the sync work on a background thread.
 */
public class SyncService extends BaseService {

    /** Start, progress and end times of the sync tasks, kept by TaskStatus. */
    public static final ConcurrentHashMap<String, Long> syncSetting = new ConcurrentHashMap<>();

    /**
     * Tracker whose params are cleared at each start; status and time_taken are filled in just
     * before each send.
     */
    public final EventLogger syncTracker = new EventLogger("sync_fg_service", true, true);
    public long startTime;
    /**
     * Only chooses the status that onDestroy sends, closed when true and destroyed otherwise; each
     * start resets it to false.
     */
    public boolean closed = false;
    /**
     * True when the sync_notification_sound setting is off. It is read only in onCreate, so a
     * later change to the setting takes effect only in a new service instance.
     */
    public boolean silent;

    public SyncService(){
    }

    @Override
    public final void onCreate() {
        AppLogger.log("SYNC: SyncService: onCreate called");
        super.onCreate();
        silent = !UserSettings.getInstance().getBooleanValue("sync_notification_sound");
        showForegroundNotification();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        closed = false;
        AppLogger.log("SYNC: SyncService: onStartCommand called");
        syncTracker.params.clear();
        // Each start re-posts the foreground notification with id 1, which replaces the one
        // already shown.
        showForegroundNotification();
        super.onStartCommand(intent, flags, startId);
        // The work runs on its own thread, so onStartCommand returns at once on the main thread.
        new Thread(new DispatchingRunnable(15, this, intent)).start();
        return START_NOT_STICKY;
    }

    /**
     * Called by the system when the foreground service's time runs out. The run is reported as
     * timeout, and then this startId is stopped.
     */
    @Override
    public final void onTimeout(int startId) {
        super.onTimeout(startId);
        AppLogger.log("SYNC: SyncService: onTimeout called");
        syncTracker.status = "timeout";
        // Elapsed milliseconds are sent as a decimal string; for example, 90,500 ms becomes
        // "90500".
        String s = "" + (System.currentTimeMillis() - startTime);
        syncTracker.putField("time_taken", s);
        syncTracker.send();
        stopSelf(startId);
    }

    /**
     * This also runs after onTimeout's stopSelf, so a timed-out run sends a second event with the
     * status set here.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppLogger.log("SYNC: SyncService: Service destroyed");
        if(closed) {
            syncTracker.status = "closed";
        } else {
            syncTracker.status = "destroyed";
        }
        String s = "" + (System.currentTimeMillis() - startTime);
        syncTracker.putField("time_taken", s);
        syncTracker.send();
    }

    /**
     * Both branches use notification id 1, and the Android Q and later branch adds the data-sync
     * service type. The text resource fills both text arguments, the fifth argument is null and
     * silent comes from onCreate. Below Android O nothing is posted, and exceptions are logged,
     * not thrown.
     */
    @SuppressWarnings("deprecation")
    public final void showForegroundNotification() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startForeground(
                            1,
                            AppUtils.createForegroundNotification(
                                    getApplicationContext(),
                                    getString(R.string.sync_notification_title),
                                    getString(R.string.sync_notification_text),
                                    getString(R.string.sync_notification_text),
                                    null,
                                    silent
                            ),
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                    );
                } else {
                    startForeground(
                            1,
                            AppUtils.createForegroundNotification(
                                    getApplicationContext(),
                                    getString(R.string.sync_notification_title),
                                    getString(R.string.sync_notification_text),
                                    getString(R.string.sync_notification_text),
                                    null,
                                    silent
                            )
                    );
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "SYNC: SyncService: Sync service startForeground exception: ");
        }
    }

}
