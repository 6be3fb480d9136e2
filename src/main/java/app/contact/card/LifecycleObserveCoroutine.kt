/*
 * Feeds each event of the view model's eventFlow to TimeoutRunnable2 while the activity is at
 * least CREATED. repeatOnLifecycle cancels collection below that state, restarts it on return, and
 * run suspends until the activity is destroyed.
 */
package app.contact.card

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bravatix.activities.ext_share.ExternalShareActivity
import kotlinx.coroutines.flow.collectLatest

internal class LifecycleObserveCoroutine(
    private val activity: ExternalShareActivity,
) {

    suspend fun run() {
        activity.repeatOnLifecycle(Lifecycle.State.CREATED) {
            activity.viewModel.eventFlow.collectLatest(
                TimeoutRunnable2(activity),
            )
        }
    }
}
