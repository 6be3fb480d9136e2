/*
 * Bound service that gives the framework the binder of a contact sync adapter. The adapter lives
 * in a static field shared by all instances. It is created once, under the lock, from the
 * application context, so a recreated service reuses it. onBind relies on onCreate having already
 * set it. Removing the app's task cancels the notification with id 0.
 */
package net.BravaTix.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.bravatix.utils.AppLogger;

import app.contacts.sync.SyncConstants;

/**
 * Service to handle contact sync.
 * It invokes the adapter.
 */
public class ContactSyncService extends Service {

    public final static Object lock = new Object();
    public static SyncConstants syncAdapter = null;

    public ContactSyncService(){
        super();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        AppLogger.log("SYNC: ContactSyncService created");
        // The lock covers both the null check and the creation, so two instances created at once
        // cannot build two adapters.
        synchronized (lock){
                if(syncAdapter==null){
                    syncAdapter = new SyncConstants(getApplicationContext());
                }
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppLogger.log("SYNC: ContactSyncService destroyed");
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        AppLogger.log("SYNC: Task removed");
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
    }

}
