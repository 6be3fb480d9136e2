/*
 * Hands one PagingData generation to the feed adapter via submitData.
 */
package app.feed

import androidx.paging.PagingData

suspend fun FeedPagingSubmitter(data: PagingData<Recent>, frag: HomeFragment) {
        frag.mFeedAdapter.submitData(data)
    }
