package app.notice;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

public abstract class BaseJobService extends JobIntentService {
	public BaseJobService self;
	public AppUtils utils;
	public AccountDataStore helper;

	@Override
	public void onHandleWork(@NonNull Intent intent) {
		// These fields are set per work item, not at creation. They stay null until onHandleWork
		// first runs, and utils is rebuilt each time.
		self = this;
		utils = new AppUtils(self);
		helper = AccountDataStore.getInstance(self);
	}
}
