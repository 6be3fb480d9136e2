package app.notice;

import android.app.IntentService;
import android.content.Intent;

public abstract class BaseIntentService extends IntentService {
	public BaseIntentService self;

	public BaseIntentService(String name) {
		super(name);
	}

	@Override
	public void onHandleIntent(Intent intent) {
		// self is only set once an intent is handled, so it is null before the first one.
		self = this;
	}
}
