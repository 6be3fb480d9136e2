package app.notice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import analytics.AnalyticsHelper;
import com.eltavik.helperclasses.AccountDataStore;

public abstract class BaseService extends Service {
    public BaseService self;
    public AccountDataStore helper;
    public AnalyticsHelper state;

    /**
     * final and always null, so subclasses can be started but never bound.
     */
    @Nullable
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set in onCreate, so these fields are still null while subclass constructors run.
        self = this;
        helper = AccountDataStore.getInstance(self);
        state = new AnalyticsHelper();
    }
}
