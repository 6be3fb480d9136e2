/*
 * Forwards header lists rebuilt by FeedHeaderFlow each time viewModel.recents emits, using the
 * same feedData for every rebuild.
 */
package app.feed

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest

@OptIn(ExperimentalCoroutinesApi::class)
suspend fun FeedCombineSuspend(
    collector: FlowCollector<List<FeedHeaderItem>>,
    feedData: List<FeedContent>,
    viewModel: FeedViewModel,
    source: FeedMode
) {
    // transformLatest cancels a rebuild still running when recents emits a newer value.
    collector.emitAll(viewModel.recents.transformLatest { uiItems ->
        FeedHeaderFlow(this, source, uiItems as List<FrequentsUiData>, feedData)
    })
}
