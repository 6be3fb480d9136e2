/*
 * Suspends until cancelled. Because it uses collectLatest, a new event cancels any unfinished
 * handling of the previous one, and all events share one collector.
 */
package app.documents

import documents.ChildFolderFragment

import kotlinx.coroutines.flow.collectLatest

/**
 * Collects the view model's events with a [FolderCreateResultCollector].
 */
class FolderStateObserver(private val fragment: ChildFolderFragment) {

    suspend fun observe() {

        fragment.viewModel.eventFlow
                .collectLatest(
                        FolderCreateResultCollector(fragment)::emit
                )
    }
}
