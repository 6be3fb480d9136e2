/*
 * Marks the request's post as deleted through the view model's recentDao.
 */
package app.feed

suspend fun FeedDeleteRunner(viewModel: FeedViewModel, feedReq: FeedRequest) {
        viewModel.recentDao.markDeleted(feedReq.postId)
    }
