package contactsync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.bravatix.utils.AppLogger;

import app.contacts.sync.PhotoSyncer;

/**
 * Sync adapter of the photo sync authority (PhotoSyncService binds it): each sync the system
 * requests uploads and downloads contact photos through PhotoSyncer.
 */
public final class PhotoSyncManager extends AbstractThreadedSyncAdapter {

    public PhotoSyncManager(Context context) {
        super(context, true);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        AppLogger.log("SYNC: photo sync requested for authority " + authority);
        new PhotoSyncer(getContext()).syncPhotos();
    }
}
