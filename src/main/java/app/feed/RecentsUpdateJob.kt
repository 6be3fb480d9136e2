/*
 * Runs PostStatementCallable for the user iuid through Room's suspending execute, inside a
 * transaction.
 */
package app.feed

import androidx.room.CoroutinesRoom
import app.feed.query.PostStatementCallable
import app.feed.query.RecentDao2

suspend fun FeedViewModel.updateRecents(params: ContactActionParams) {
    val recentDao = recentsDao as RecentDao2
    CoroutinesRoom.execute(recentDao.__db, true, PostStatementCallable(recentDao, params.userIuid, 0))
}
