/*
 * Runs FeedViewModelCollector while the fragment is at least CREATED, restarting it each time that
 * state returns.
 */
package app.feed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun FeedLifecycleCollector(feed: HomeFragment) {
        feed
            .repeatOnLifecycle(Lifecycle.State.CREATED) {
                FeedViewModelCollector(feed)
            }
    }
