/*
 * Runs fragment work each time its lifecycle reaches CREATED, restarting it after dropping below;
 * invoke runs a ClickListener block, collect runs RecommendedCollector.
 */
package app.feed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

class LifecycleCollector(private val homeFragment: HomeFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        val state = Lifecycle.State.CREATED
        homeFragment.repeatOnLifecycle(state, ClickListener(homeFragment))
    }

    /**
     * repeatOnLifecycle suspends until the lifecycle is destroyed, so this call does not return
     * earlier.
     */
    suspend fun collect() {
        homeFragment.repeatOnLifecycle(Lifecycle.State.CREATED) {
            RecommendedCollector(homeFragment).collect()
        }
    }
}
