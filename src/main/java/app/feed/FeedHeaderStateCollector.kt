/*
 * Sends each modeSummary header list to the header adapter, cancelling any unfinished earlier
 * submission.
 */
package app.feed

import kotlinx.coroutines.flow.collectLatest

suspend fun FeedHeaderStateCollector(frag: HomeFragment) {
        frag.mViewModel.modeSummary.collectLatest { headerList ->
            FeedHeaderSubmitter(headerList, frag)
        }
    }
