package net.BravaTix.contactmanagement;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;

/**
 * Collects contacts-provider operations and applies them in one batch. Back references in the
 * operations count from the start of the batch, so {@link #size()} is read before adding a raw
 * contact's rows.
 */
public final class BatchOperation {

    private static final String TAG = "BatchOperation";

    private final ContentResolver mResolver;
    private final ArrayList<ContentProviderOperation> mOperations = new ArrayList<>();

    public BatchOperation(Context context, ContentResolver resolver) {
        mResolver = resolver;
    }

    public int size() {
        return mOperations.size();
    }

    public void add(ContentProviderOperation operation) {
        mOperations.add(operation);
    }

    /** Applies the collected operations and starts a new batch; failures are logged. */
    public void execute() {
        if (mOperations.isEmpty()) {
            return;
        }
        try {
            mResolver.applyBatch(ContactsContract.AUTHORITY, mOperations);
        } catch (Exception e) {
            Log.e(TAG, "storing contacts failed", e);
        }
        mOperations.clear();
    }
}
