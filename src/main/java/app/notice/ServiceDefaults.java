package app.notice;

import android.app.Service;

public abstract class ServiceDefaults extends Service {
	/**
	 * Zero means no flags are set; the class holds no other state.
	 */
	public static final int FLAG_NONE = 0;
}
