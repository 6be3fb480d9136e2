package app.feed

import app.feed.query.FeedDao
import java.util.concurrent.Executors
import kotlinx.coroutines.flow.MutableStateFlow

class FeedDeleteManager(val feedDao: FeedDao) {
  companion object {
    @Volatile
    private var instance: FeedDeleteManager? = null
    private val lock = Any()
    /**
     * Only the first call's feedDao is kept. Later calls get that same instance whatever dao they
     * pass.
     */
    fun getInstance(feedDao: FeedDao): FeedDeleteManager = synchronized(lock) {
      instance ?: FeedDeleteManager(feedDao).also { instance = it }
    }
  }

  /**
   * The executor is created on first access. Its single thread runs tasks in submission order.
   */
  val lazyLogs = lazy { Executors.newSingleThreadExecutor() }
  /**
   * Ids of feed entries waiting to be deleted.
   */
  val pendingIds = MutableStateFlow(emptyList<String>())

  /**
   * Feeds removed from the list whose deletion has not run yet.
   */
  val pendingDeletes = MutableStateFlow(emptyList<SoftDeletedFeed>())
  val logName = "FeedCrashLogs"
}
