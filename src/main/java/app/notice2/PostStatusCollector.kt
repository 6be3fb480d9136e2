package app.notice2

import com.bravatix.cardfragments.notice.models.Post
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.flow.Flow

class PostStatusCollector(
    private val source: Flow<List<Post>>,
    private val fragment: PostSenderFragment
) {
    /**
     * Suspends until the source completes or the caller is cancelled. Each restart re-collects
     * source from the beginning.
     */
    suspend fun collect() {
        // Get the lifecycle from the fragment's viewLifecycleOwner
        val lifecycle = fragment.viewLifecycleOwner.lifecycle

        // Ensure flow is scoped to lifecycle (STARTED state), preventing updates in background
        source
            .flowWithLifecycle(lifecycle)
            .collect(PostStatusListCollector(fragment))
    }
}
