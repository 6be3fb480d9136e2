package com.bravatix.contacts;

import analytics.AnalyticsHelper;

import android.content.Context;

import com.bravatix.models.ChangeDetectorStatus;
import com.bravatix.models.IContact;
import com.bravatix.models.IRawContact;
import com.bravatix.models.SyncStatus;
import com.eltavik.helperclasses.AccountDataStore;

import java.util.ArrayList;

public final class IRawContactSyncer extends SyncNotifier {
    public final ArrayList pendingIds= new ArrayList();
    /** Restored contacts gathered while the restore runs, saved when it completes. */
    public final ArrayList<IContact> mContactsToSave = new ArrayList<>();
    public final ChangeDetectorStatus changeStatus;
    public int errorCount = 0;
    public final AnalyticsHelper analytics;
    public final String syncSource;

    public IRawContactSyncer(Context context, AccountDataStore accountDataStore, ChangeDetectorStatus changeStatus, String syncSource) {
        super(context, accountDataStore);
        this.context = context;
        this.changeStatus = changeStatus;
        this.analytics = new AnalyticsHelper();
        this.syncSource = syncSource;
        // A null changeStatus skips both the counter reset and the broadcast.
        if (changeStatus != null) {
            changeStatus.setmTotalIRawsToBeProcessed(0);
            changeStatus.setmTotalIRawsProcessed(0);
            // Notify listeners that the sync status changed.
            SyncStatus.sendSyncStatusChangedBroadcast(context);
        }
    }

    /**
     * Returns true if the given raw contact is the placeholder made for a failed restore:
     * it has no id and is named "error irawcontact".
     */
    public static boolean isErrorContact(IRawContact irawcontact) {
        // Null input returns false. The id must be null and the display name must match
        // case-insensitively. A contact that has this name but also has an id is therefore not
        // treated as the placeholder.
        boolean isError= false;
        if (irawcontact != null) {
            String irawcontact_id= irawcontact.getIrawcontact_id();
            irawcontact.getNameForDisplay();
            if (
                irawcontact_id == null &&
                "error irawcontact".equalsIgnoreCase(
                    irawcontact.getNameForDisplay() ) )
            {
                isError= true;
            }
        }
        return isError;
    }

    public final Context context;

}
