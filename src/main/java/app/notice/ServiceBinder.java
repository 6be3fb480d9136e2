package app.notice;

import android.os.Binder;

/**
 * Adds no methods, so a client holding it gets only the base Binder behaviour.
 */
public final class ServiceBinder extends Binder {
	public ServiceBinder() {
		super();
	}
}
