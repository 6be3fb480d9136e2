package com.bravatix.search;

import android.content.Context;

import search.SearchIndexSetupKt;

/**
 * Starts the contact search index work from places that only hold a Context (the app-update
 * migrations). The work itself is IndexerService's: every start of it re-indexes all contacts, so
 * a rebuild and a first indexing run start the same service.
 */
public final class SearchIndexer {

    private static SearchIndexer instance;

    public final Context context;

    private SearchIndexer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SearchIndexer getInstance(Context context) {
        if (instance == null) {
            instance = new SearchIndexer(context);
        }
        return instance;
    }

    /** Re-indexes every contact (after an index format change). */
    public void rebuildIndex() {
        SearchIndexSetupKt.setupSearchIndex(context);
    }

    /** Runs the indexer once, which also marks the index ready when it is done. */
    public void startIndexing() {
        SearchIndexSetupKt.setupSearchIndex(context);
    }
}
