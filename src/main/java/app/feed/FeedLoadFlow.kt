package app.feed

import androidx.paging.Pager
import androidx.paging.PagingConfig
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest

@OptIn(ExperimentalCoroutinesApi::class)
suspend fun FeedLoadFlow(
        feedType: Int,
        flowCollector: FlowCollector<Any?>,
        feedSource: FeedMode,
        feedViewModel: FeedViewModel
    ) {
        // 0 streams the unread count, 1 rebuilds headers per selection, and any other value
        // pages the feed.
        when (feedType) {
            0 -> {
                feedViewModel.dao.newRecentsCountFlow().collect(
                    FeedCountCollector(
                        0,
                        flowCollector,
                        feedSource
                    )
                )
            }

            1 -> {
                // Each new selection cancels the running recents collection and restarts it with
                // that selection.
                flowCollector.emitAll(feedViewModel.selectedItems.transformLatest { frequentItems ->
                    FeedCombineSuspend(this, frequentItems, feedViewModel, feedSource)
                })
            }

            else -> {
                val feedDeleteManager = feedViewModel.feedDeleteManager
                // Loads 50 items first, then pages of 30. With no placeholders, only loaded items
                // are counted. A fresh FeedPagingSource is built on each invalidation.
                Pager(
                    PagingConfig(pageSize = 30, enablePlaceholders = false, initialLoadSize = 50),
                    pagingSourceFactory = {
                        FeedPagingSource(feedViewModel.dao, feedSource, feedDeleteManager)
                    }).flow.collect(RecentsFlowMapper(flowCollector, feedViewModel, 0))
            }
        }
    }
