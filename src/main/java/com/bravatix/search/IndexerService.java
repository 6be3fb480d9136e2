/*
 * When started, logs that indexing is ready and has the app-wide ContactIndex, obtained with the
 * application context, index all contacts.
 */
package com.bravatix.search;

import android.content.Intent;

import com.bravatix.utils.AppLogger;

import app.search.ContactIndex;

import app.notice.BaseIntentService;

/**
 * Builds the contact search index when the service is started.
 */
public class IndexerService extends BaseIntentService {

    public IndexerService() {
        super("IndexSearcher");
    }

    @Override public final void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        AppLogger.log("ready to index contacts");
        ContactIndex contactIndex = ContactIndex.getInstance(self.getApplicationContext());
        contactIndex.indexAllContacts();
    }
}
