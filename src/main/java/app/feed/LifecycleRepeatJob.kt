/*
 * Each time the lifecycle reaches CREATED, runs a FeedContentFragment for this fragment and
 * cancels it when the lifecycle falls below that state.
 */
package app.feed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun HomeFragment.repeatWhileCreated() {
    repeatOnLifecycle(Lifecycle.State.CREATED) {
        FeedContentFragment(this@repeatWhileCreated).invoke(this)
    }
}
