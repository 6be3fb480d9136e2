package app.contacts.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.bravatix.utils.AppLogger;

import net.BravaTix.contactmanagement.ContactSyncAdapter;

/**
 * The contacts sync adapter that ContactSyncService hands to the system: each sync the system
 * requests runs one ContactSyncManager session. syncState tells whether a session is running.
 * A request with the older "force" extra (MainApp's contacts update) runs the older ContactSyncAdapter.
 */
public final class SyncConstants extends AbstractThreadedSyncAdapter {

    /** Id of the sync notifications. */
    public static final int NOTIFICATION_ID = 1;

    public static final int SYNC_STATE_IDLE = 0;
    public static final int SYNC_STATE_RUNNING = 1;

    public static volatile int syncState = SYNC_STATE_IDLE;

    private final ContactSyncAdapter olderAdapter;

    public SyncConstants(Context context) {
        super(context, true);
        olderAdapter = new ContactSyncAdapter(context, true);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        AppLogger.log("SYNC: onPerformSync called for authority " + authority);
        if (extras != null && extras.getBoolean("force")) {
            olderAdapter.onPerformSync(account, extras, authority, provider, syncResult);
            return;
        }
        String[] steps = extras != null ? extras.getStringArray("steps_to_run") : null;
        String initiator = extras != null ? extras.getString("initiator") : null;
        syncState = SYNC_STATE_RUNNING;
        try {
            new ContactSyncManager(getContext()).performSync("sync_adapter", initiator, null, steps);
        } finally {
            syncState = SYNC_STATE_IDLE;
        }
    }
}
