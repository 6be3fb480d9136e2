/*
 * Handles timing results, with the target's type chosen by kind. As a ValueConsumer, kind 1 writes
 * a health check's elapsed time to a TextView, and any other kind sends that time as an analytics
 * event through an AccountDataStore-aware path. As a SingleOnSubscribe, whatever the kind, it adds
 * one run and the elapsed time to the shared change detector counters and emits the target.
 * Elapsed time is always now minus startTimeMs.
 */
package eventstore;

import android.widget.TextView;

import com.bravatix.debug.DebugViewActivity;
import com.bravatix.models.ChangeDetectorStatus;
import com.bravatix.models.SyncStatus;
import com.bravatix.utils.AppUtils;

import analytics.AnalyticsHelper;
import app.contacts.sync.ContactSyncManager;
import app.util.fn.ValueConsumer;
import com.eltavik.helperclasses.AccountDataStore;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.Random;

import retrofit2.Response;

public final class TransportContextUpdater implements ValueConsumer, SingleOnSubscribe<Object> {

    public final int kind;
    public final long startTimeMs;
    public final Object target;

    public TransportContextUpdater(long startTimeMs, Object target, int kind) {
        this.kind = kind;
        this.startTimeMs = startTimeMs;
        this.target = target;
    }

    /**
     * Same fields as the first constructor with the first two parameters swapped; both store them
     * the same way.
     */
    public TransportContextUpdater(Object target, long startTimeMs, int kind) {
        this.kind = kind;
        this.target = target;
        this.startTimeMs = startTimeMs;
    }

    @Override
    public void accept(Object obj) {
        switch (kind) {
            case 1:
                TextView textView = (TextView) target;
                Response response = (Response) obj;
                Random random = DebugViewActivity.random;
                // Nothing is shown for a failed response; only a successful one updates the text.
                if (response.isSuccessful()) {
                    try {
                        // With startTimeMs 250 ms ago the view shows "Health check took : 250 ms".
                        long currentTimeMillis = System.currentTimeMillis() - startTimeMs;
                        textView.setText("Health check took : " + currentTimeMillis + " ms");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                break;
            // Any kind other than 1 lands here, and the target must be an AccountDataStore or the
            // cast throws.
            default:
                AccountDataStore accountDataStore = (AccountDataStore) target;
                if (((Response) obj).isSuccessful()) {
                    try {
                        long currentTimeMillis2 = System.currentTimeMillis() - startTimeMs;
                        AnalyticsHelper.getInstance().getClass();
                        AnalyticsHelper.sendEvent("homescreenv2", "health_check_time", Long.valueOf(currentTimeMillis2), null);
                        // The debug message needs both a time over 1000 ms and a developer
                        // account; 1000 exactly does not show it.
                        if (currentTimeMillis2 > 1000 && accountDataStore.isDeveloper()) {
                            AppUtils.showDebugMessage("Health check took more than a second. total : " + currentTimeMillis2 + " ms");
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void subscribe(SingleEmitter<Object> emitter) {
        SyncStatus accountSyncStatus = ContactSyncManager.accountSyncStatus;
        ChangeDetectorStatus changeDetectorStatus = (ChangeDetectorStatus) target;
        // With no account sync status the counters are left alone, but the target is still emitted
        // below.
        if (accountSyncStatus != null) {
            // The new count is one more than the count stored in the shared status, not in the
            // target.
            changeDetectorStatus.setmExecutionCount(
                    accountSyncStatus.mChangeDetectorStatus.getmExecutionCount() + 1);
            long totalCdTime = accountSyncStatus.mChangeDetectorStatus.getmTotalCdTimeSinceLastReset();
            // With a stored total of 5000 ms and startTimeMs 300 ms ago, the new total is 5300 ms.
            changeDetectorStatus.setmTotalCdTimeSinceLastReset(System.currentTimeMillis() - startTimeMs + totalCdTime);
            ContactSyncManager.syncStatus.toAccountManager(null, "Counter");
        }
        // Emitted whether or not the counters were updated.
        emitter.onSuccess(changeDetectorStatus);
    }

}
