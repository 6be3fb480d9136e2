package source.sync.adapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.bravatix.utils.AppLogger;

/**
 * Sync adapter of the stub notifications authority (NotificationsSyncService binds it). It keeps
 * that authority's sync entry for the account; notifications themselves come by push.
 */
public class NotificationsSyncAdapter extends AbstractThreadedSyncAdapter {

    public NotificationsSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        AppLogger.log("SYNC: notifications sync requested for authority " + authority);
    }
}
