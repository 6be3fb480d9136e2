package app.documents

import documents.ChildFolderFragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * Repeats the start block while the fragment is at least [Lifecycle.State.CREATED].
 */
class RepeatOnCreatedLauncher(private val fragment: ChildFolderFragment) {

    suspend fun launch() {

        // Runs the block each time the fragment reaches CREATED and cancels it when it falls
        // below. Suspends until the lifecycle is destroyed.
        fragment.repeatOnLifecycle(Lifecycle.State.CREATED) {
            StartFetchesContinuation(this, fragment)
        }
    }
}
