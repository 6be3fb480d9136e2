package app.dialogs

import com.bravatix.datacache.ContactExtractionStore
import kotlinx.coroutines.flow.collectLatest

// Follows the shared extraction data for as long as the calling scope is active.
suspend fun ScanSaveDialog.collectDataCache() {
    // collectLatest cancels an unfinished handler call when a newer value arrives. This function
    // returns only when its scope is cancelled.
    ContactExtractionStore.store.collectLatest { data -> bindData(data) }
}
