package app.contacts.sync;

import android.content.Context;

import com.bravatix.activities.ActivityFinishListener;
import com.bravatix.models.IContact;
import com.bravatix.models.RawContactDbDao;
import com.eltavik.helperclasses.AccountDataStore;

import java.util.ArrayList;
import java.util.List;

import app.background.work.ApiCallbackObserver;
import io.reactivex.Scheduler;
import io.reactivex.observers.DisposableObserver;

/**
 * Takes the server's copies of a backed-up contact (ContactSyncHelper.backupContact). Each one has
 * its raw contacts marked clean as it arrives and all are saved under the app's account when the
 * call completes (ApiCallbackObserver kind 5); then the screen that asked is told.
 */
public final class BackupSubscriber extends DisposableObserver<Object> {
    public final Context mContext;
    public final Context mActivity;
    public final String mAccountName;
    public final String mAccountType = "net.mycontactid.accountsync";
    public final RawContactDbDao mHelper;
    public final ActivityFinishListener mCallback;
    private final ArrayList<IContact> received = new ArrayList<>();
    private final ApiCallbackObserver steps = new ApiCallbackObserver(5, received, this);

    public BackupSubscriber(IContact contact, ActivityFinishListener callback, IContact newContact, Scheduler resultScheduler,
                            RawContactDbDao rawDbDao, AccountDataStore accountDataStore, Context context, String accountName,
                            String iContactId) {
        this.mCallback = callback;
        this.mHelper = rawDbDao;
        this.mContext = context;
        this.mActivity = context;
        this.mAccountName = accountName;
    }

    @Override
    public void onNext(Object contacts) {
        for (Object contact : (List) contacts) {
            steps.onNext(contact);
            received.add((IContact) contact);
        }
    }

    @Override
    public void onError(Throwable e) {
        steps.onError(e);
        if (mCallback != null) mCallback.onError();
    }

    @Override
    public void onComplete() {
        steps.onComplete();
        if (mCallback != null) mCallback.onComplete3();
    }
}
