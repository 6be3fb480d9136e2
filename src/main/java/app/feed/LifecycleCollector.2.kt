package app.feed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class LifecycleCollector(private val owner: HomeFragment) {
    suspend fun collect() {
        // Re-runs the recommended check each time the owner reaches CREATED. The block is
        // cancelled below that state.
        owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
            RecommendedCollector(owner).collect()
        }
    }
}
