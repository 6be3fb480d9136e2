/*
 * Hands a header list to the fragment's header adapter through submitList.
 */
package app.feed

suspend fun FeedHeaderSubmitter(headerList: List<FeedHeaderItem>, fragment: HomeFragment) {
        fragment.mFeedHeaderAdapter.submitList(headerList)
    }
