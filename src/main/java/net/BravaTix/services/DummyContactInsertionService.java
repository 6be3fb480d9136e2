/*
 * Foreground service that starts a new ContactBatchTestTask thread for each start command. The
 * thread gets a contact count, a thread priority and the count divided by 100. onCreate fetches
 * the BatteryManager and enters the foreground, and each start repeats the promotion.
 * START_NOT_STICKY keeps the system from restarting the service after it is killed.
 */
package net.BravaTix.services;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;

import android.content.pm.ServiceInfo;

import app.contacts.sync.ContactSyncManager;

import app.dispatch6.ContactBatchTestTask;

import java.util.ArrayList;

import app.notice.BaseService;

public class DummyContactInsertionService extends BaseService {
    private static final int DEFAULT_VALUE = 0;
    public ArrayList pendingContacts = new ArrayList<>();
    public BatteryManager batteryManager;

    public DummyContactInsertionService() {}

    @Override
    public final void onCreate() {
        super.onCreate();
        batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
        promoteToForeground();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Missing extras fall back to 100 contacts and priority 0.
        int contactCount = intent.getIntExtra("extras_count", 100);
        int threadPriority = intent.getIntExtra("extras_thread_priority", DEFAULT_VALUE);
        // This is integer division: the default 100 gives 1 and 250 gives 2, while any count below
        // 100 gives 0.
        int each = contactCount / 100;
        promoteToForeground();
        new Thread(new ContactBatchTestTask(this, threadPriority, each, contactCount)).start();
        return START_NOT_STICKY;
    }

    /**
     * On Android O and above, enters the foreground with notification id 9489, and from Android Q
     * it also declares the data-sync type. Below O it does nothing. Any exception from
     * startForeground is caught and ignored, so the service keeps running without a foreground
     * notification.
     */
    public final void promoteToForeground() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startForeground(9489, ContactSyncManager.buildSyncNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                } else {
                    //noinspection deprecation
                    startForeground(9489, ContactSyncManager.buildSyncNotification());
                }
            }
        } catch (Exception ignored) {
        }
    }
}
