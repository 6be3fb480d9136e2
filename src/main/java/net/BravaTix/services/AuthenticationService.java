package net.BravaTix.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import accountsync.AccountAuthenticator;


/**
 * This class supports the sync adapter by instantiating an authenticator and supplying its IBinder to
 * the framework.
 */
public class AuthenticationService extends Service {

    public AccountAuthenticator authenticator;

	public AuthenticationService() {
		super();
	}

	/**
	 * When the system binds to this Service to make the RPC call
	 * return the authenticator's IBinder.
	 */
	@Override
	public final IBinder onBind(Intent intent) {
		if (Log.isLoggable("AuthenticationService", Log.VERBOSE)) {
			Log.v("AuthenticationService", "getBinder()...  returning the AccountAuthenticator binder for intent " + intent);
		}
	    return authenticator.getIBinder();
    }

	@Override
	public final void onCreate() {
		if (Log.isLoggable("AuthenticationService", Log.VERBOSE)) {
			Log.v("AuthenticationService", "myContactId SyncAdapter Authentication Service started.");
		}
	    authenticator = new AccountAuthenticator(this);
	}

	@Override
	public final void onDestroy() {
		if (Log.isLoggable("AuthenticationService", Log.VERBOSE)) {
			Log.v("AuthenticationService", "myContactId SyncAdapter Authentication Service stopped.");
		}
    }
    
}
