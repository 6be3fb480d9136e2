package app.feed

import androidx.work.WorkInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * Transform of the user info worker's states for [viewModel]: emits true while a run is enqueued
 * or running and false once none is. With [isShortTime] the false comes after a short pause, so a
 * quick refresh does not flicker the loading state.
 */
class HomeBroadcastReceiver(
    val owner: Any?,
    val viewModel: UserInfoViewModel,
    val isShortTime: Boolean
) : suspend (FlowCollector<Any?>, List<WorkInfo>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<Any?>, infos: List<WorkInfo>) {
        val running = infos.any { !it.state.isFinished }
        if (!running && isShortTime) {
            delay(300L)
        }
        collector.emit(running)
    }
}
