package app.feed

import app.feed.FeedDeleteManager

/**
 * Dismisses the snack bar and queues a task on the view model helper's executor
 */
internal suspend fun HomeFragment.dismissSnackbar() {
    mSnackBar.dismiss()
    with(mViewModel.syncHelper) {
        // The task runs on the executor, so this returns before it finishes.
        executor.execute(FeedDeleteManager(this, 19))
    }
}
