/*
 * Bound service that gives the framework the binder of a PhotoSyncManager. The lock is static, but
 * the manager is kept per instance, so each created service builds its own manager while holding
 * the shared lock. onBind expects onCreate to have set it. Removing the app's task logs the event
 * and cancels the notification with id 0.
 */
package net.BravaTix.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.bravatix.utils.AppLogger;

import contactsync.PhotoSyncManager;

public class PhotoSyncService extends Service {

    public final static Object lock = new Object();
    public PhotoSyncManager syncAdapter = null;

    public PhotoSyncService(){
        super();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        synchronized (lock){
            if(syncAdapter==null){
                syncAdapter = new PhotoSyncManager(getApplicationContext());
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
        AppLogger.log("SYNC: Service Destroyed");
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        AppLogger.log("SYNC: Task removed");
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
    }
}
