/*
 * Hosts a notifications sync adapter as an Android service: onCreate builds the adapter once under
 * a shared lock, onBind hands its binder to the system, and onTaskRemoved stores zero as the
 * after-sync value.
 */
package net.BravaTix.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppPreferences;

import source.sync.adapter.NotificationsSyncAdapter;

public class NotificationsSyncService extends Service {

	public NotificationsSyncAdapter syncAdapter = null;
	/**
	 * Static, so every instance of the service locks the same object, while the adapter it guards
	 * is a per-instance field.
	 */
	public static final Object lock = new Object();
	
	@Override
	public IBinder onBind(Intent intent) {
		// Android runs onCreate before onBind, so the adapter has been created by the time this is
		// called.
		return syncAdapter.getSyncAdapterBinder();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		synchronized(lock) {
			if (syncAdapter == null)
				syncAdapter = new NotificationsSyncAdapter(getApplicationContext(),true);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AppLogger.log("SYNC: Service Destroyed : saving after sync values :");
	}
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
		AppLogger.log("SYNC: Task removed : saving after sync values :");
		AppPreferences sharedPreferences = new AppPreferences(getApplicationContext());
		int i = 0;
        sharedPreferences.saveAfterSyncValue(i);
    }

}
