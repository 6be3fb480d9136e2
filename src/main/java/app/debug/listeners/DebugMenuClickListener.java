/*
 * Click handler for the debug menu that maps the action code fixed at construction to one static
 * DebugViewActivity routine on the given activity. The routines cover search index rebuild,
 * indexing, index clearing, contact cleanup, database export, cache size, the notification channel
 * picker, and cache table clearing.
 */
package app.debug.listeners;

import android.view.View;

import com.bravatix.debug.DebugViewActivity;

public final class DebugMenuClickListener implements View
    .OnClickListener {
    public final int action;
    public final DebugViewActivity activity;

    public DebugMenuClickListener(DebugViewActivity activity , int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch(this.action) {
        case 0:
            DebugViewActivity.rebuildSearchIndex(this.activity);
            return;
        case 1:
            DebugViewActivity.startIndexing(this.activity);
            return;
        case 2:
            DebugViewActivity.clearSearchIndex(this.activity);
            return;
        case 3:
            DebugViewActivity.cleanupAllContacts2(this.activity);
            return;
        case 4:
            DebugViewActivity.exportDbToSdCard(this.activity);
            return;
        case 5:
            DebugViewActivity.showCacheSize(this.activity);
            return;
        case 6:
            DebugViewActivity.showNotificationChannelPicker(this.activity);
            return;
        // Every code above 6, and any negative code, clears the cache tables.
        default:
            DebugViewActivity.clearCacheTables(this.activity);
            return;
        }
    }
}
