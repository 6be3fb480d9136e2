/*
 * Feeds each modeSummaryAlt PagingData to the feed adapter, cancelling the previous submission.
 */
package app.feed

import kotlinx.coroutines.flow.collectLatest

suspend fun FeedPagingCollector(frag: HomeFragment) {
        frag.mViewModel.modeSummaryAlt.collectLatest { data ->
            FeedPagingSubmitter(data, frag)
        }
    }
