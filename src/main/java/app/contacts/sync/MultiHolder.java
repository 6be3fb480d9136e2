package app.contacts.sync;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.provider.ContactsContract;

import com.bravatix.contacts.ContactBatchInfo;

import java.util.ArrayList;

import logging.Logger2;

/**
 * The contacts-provider operations one sync call has queued (secondary) and their execution.
 * batchInsertContacts applies them in one applyBatch, empties the queue and adds the id of every
 * raw contact it created to the given list.
 */
public final class MultiHolder {
    public final Context context;
    public final ContentResolver resolver;
    public final ArrayList<ContentProviderOperation> secondary = new ArrayList<>();

    public MultiHolder(Context context, ContentResolver resolver) {
        this.context = context;
        this.resolver = resolver;
    }

    /** Returns null when nothing was queued or the provider refused the batch. */
    public ContactBatchInfo batchInsertContacts(ArrayList rawContactInfoList) {
        if (secondary.isEmpty()) {
            return null;
        }
        long start = System.currentTimeMillis();
        boolean fullBatch = secondary.size() >= 150;
        try {
            ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY, secondary);
            Long lastRawId = null;
            Long lastDataId = null;
            int raws = 0;
            int datas = 0;
            for (ContentProviderResult result : results) {
                if (result.uri == null) {
                    continue;
                }
                long id = ContentUris.parseId(result.uri);
                if (result.uri.toString().startsWith(ContactsContract.RawContacts.CONTENT_URI.toString())) {
                    lastRawId = id;
                    raws++;
                    if (rawContactInfoList != null) {
                        rawContactInfoList.add(id);
                    }
                } else {
                    lastDataId = id;
                    datas++;
                }
            }
            long time = System.currentTimeMillis() - start;
            return new ContactBatchInfo(time, time, 1, fullBatch ? 1 : 0, lastRawId, lastDataId, time, fullBatch ? time : 0, raws, datas);
        } catch (Exception e) {
            Logger2.error("Contacts batch of " + secondary.size() + " operations failed: " + e.getMessage());
            return null;
        } finally {
            secondary.clear();
        }
    }
}
