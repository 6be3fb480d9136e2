/*
 * Loads pages of feed rows from Room for the Paging library, keyed by row time. A load with no key
 * runs one of four raw queries chosen by feedMode. A keyed load asks FeedDao for rows before the
 * key (append), after it (prepend) or on both sides (refresh). Each page then drops rows whose
 * sender or topic is in FeedDeleteManager's pending deletes. The next key is worked out from the
 * unfiltered rows, so filtering alone does not end paging. getRefreshKey returns the time of the
 * row nearest the anchor, and a later keyed refresh loads around that time.
 */
package app.feed

import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import app.feed.query.FeedDao
import app.feed.query.FeedUiDataQuery
import com.bravatix.models.FeedUiData
import com.bravatix.utils.AppUtils

class FeedPagingSource(
    private val feedDao: FeedDao,
    private val feedMode: FeedMode,
    private val feedDeleteManager: FeedDeleteManager,
) : PagingSource<Long, FeedUiData>() {

    /**
     * Soft deletes are matched on topic_id in these two modes and on sender_iuid in every other
     * mode, so the ids in pendingDeletes must be of the matching kind.
     */
    private val useTopicId = feedMode is UnreadFeedType || feedMode is ModeByLocation
    /**
     * Returns null when there is no anchor or no loaded row near it, which sends the next refresh
     * down the unkeyed query path in load.
     */
    override fun getRefreshKey(state: PagingState<Long, FeedUiData>): Long? {
        val cal: Long?
        val anchorPosition = state.anchorPosition
        cal = anchorPosition?.let{ state.closestItemToPosition(anchorPosition)?.time}
        return cal
    }

    override suspend fun load(params: LoadParams<Long>): LoadResult<Long, FeedUiData> {
        val latestTimeAfter: Long?
        val currentLoadingPageKey = params.key
        val feedItems: List<FeedUiData>
        // backend is true only for prepend loads. refresh is checked on its own because a refresh
        // with a key loads in both directions.
        val backend = params is LoadParams.Prepend
        val refresh = params is LoadParams.Refresh
        // Any load with a null key, whatever its type, starts from the newest rows, and LIMIT is
        // bound to loadSize, so loadSize 30 returns at most 30 rows.
        if (currentLoadingPageKey == null) {
            val loadSize = params.loadSize
            val invoke2: List<FeedUiData> = feedMode.let { mode ->
                when (mode) {
                    is AllFeedType -> {
                        // The second argument of acquire is the number of ? placeholders, and bind
                        // indices start at 1. MAX(time) with GROUP BY sender_iuid keeps only the
                        // newest row of each sender.
                        val query = RoomSQLiteQuery.acquire(
                            "SELECT MAX(time) AS time, * FROM (SELECT * FROM feeds LEFT JOIN user_i_contacts ON\n        feeds.sender_iuid = user_i_contacts.user_iuid WHERE type = 'information' OR\n        type = 'information_extra' ORDER BY time DESC) GROUP BY sender_iuid ORDER BY time DESC LIMIT ?",
                            1
                        )
                        query.bindLong(1, loadSize.toLong())
                        CoroutinesRoom.execute(
                            feedDao.db, false, createCancellationSignal(),
                            FeedUiDataQuery(feedDao, query, 4)
                        )
                    }

                    is UnreadFeedType -> {
                        // No grouping here: every matching row is returned, newest first, up to
                        // loadSize.
                        val query = RoomSQLiteQuery.acquire(
                            "SELECT * FROM (SELECT * FROM feeds LEFT JOIN user_i_contacts ON\n        feeds.sender_iuid = user_i_contacts.user_iuid WHERE type = 'information' OR\n        type = 'information_extra' ORDER BY time DESC) ORDER BY time DESC LIMIT ?",
                            1
                        )
                        query.bindLong(1, loadSize.toLong())
                        CoroutinesRoom.execute(
                            feedDao.db, false, createCancellationSignal(),
                            FeedUiDataQuery(feedDao, query, 2)
                        )
                    }

                    ContactBadgeFilter -> {
                        // Rows whose muted_time is at or after now are excluded. The outer query
                        // keeps one row per sender whose contact_badge_count is above zero or
                        // exactly -2.
                        val currentTime = AppUtils.getCurrentTime()
                        val query = RoomSQLiteQuery.acquire(
                            "SELECT MAX(time) AS time, * FROM (SELECT MAX(time) AS time, * FROM (SELECT * FROM feeds LEFT JOIN user_i_contacts ON\n         feeds.sender_iuid = user_i_contacts.user_iuid WHERE type = 'information' OR type =\n         'information_extra' ORDER BY time DESC) WHERE muted_time < ? GROUP BY sender_iuid ORDER BY time DESC)\n          WHERE contact_badge_count > 0 OR contact_badge_count = -2 GROUP BY sender_iuid ORDER BY time DESC LIMIT ?",
                            2
                        )
                        query.bindLong(1, currentTime)
                        query.bindLong(2, loadSize.toLong())
                        CoroutinesRoom.execute(
                            feedDao.db, false, createCancellationSignal(),
                            FeedUiDataQuery(feedDao, query, 5)
                        )
                    }

                    // ModeByLocation: the unread entries, one row per topic
                    else -> {
                        // Uses the same muted_time rule as above but filters on topic_badge_count.
                        // This query has no GROUP BY, so several rows of one topic can appear.
                        val currentTime = AppUtils.getCurrentTime()
                        val query = RoomSQLiteQuery.acquire(
                            "SELECT * FROM (SELECT * FROM (SELECT * FROM feeds LEFT JOIN user_i_contacts ON\n         feeds.sender_iuid = user_i_contacts.user_iuid WHERE type = 'information' OR\n         type = 'information_extra' ORDER BY time DESC) WHERE muted_time < ? ORDER BY\n         time DESC) WHERE topic_badge_count > 0 OR topic_badge_count = -2 ORDER BY time DESC LIMIT ?",
                            2
                        )
                        query.bindLong(1, currentTime)
                        query.bindLong(2, loadSize.toLong())
                        CoroutinesRoom.execute(
                            feedDao.db, false, createCancellationSignal(),
                            FeedUiDataQuery(feedDao, query, 3)
                        )
                    }
                }
            } as List<FeedUiData>
            feedItems = invoke2
        } else if (backend) {
            val loadSize1 = params.loadSize
            // The result of getFeedsAfter is reversed, so the prepended page is in the opposite
            // order to the one the DAO returns.
            feedItems =
                feedDao.getFeedsAfter(feedMode, currentLoadingPageKey, loadSize1).reversed()
        } else if (!refresh) {
            val loadSize2 = params.loadSize
            feedItems = feedDao.getFeedsBefore(feedMode, currentLoadingPageKey, loadSize2)
        } else {
            // A keyed refresh fetches up to loadSize rows on each side of the key, so the page can
            // hold up to twice loadSize rows, with the newer rows placed first.
            val loadSize3 = params.loadSize
            val tempOverOldList =
                feedDao.getFeedsBefore(feedMode, currentLoadingPageKey, loadSize3)
            val loadSize4 = params.loadSize
            val tempOverNewList =
                feedDao.getFeedsAfter(feedMode, currentLoadingPageKey, loadSize4).reversed()
            feedItems = tempOverNewList + tempOverOldList
        }
        // Filtering can make the page shorter than loadSize, so the end check below uses the
        // unfiltered rows.
        val deletedGroups = feedDeleteManager.pendingDeletes.value
        // pendingDeletes is read once per load, so deletes added while this load runs take effect
        // only on the next load. The id lists are rebuilt for every row.
        val filteredList: MutableList<FeedUiData> = mutableListOf()
        for (feed in feedItems) {
            val softDeleted = if (useTopicId) {
                deletedGroups.filter { it.isTopicFeed }.map { it.id }
                    .contains(feed.topic_id)
            } else {
                deletedGroups.filter { !it.isTopicFeed }.map { it.id }
                    .contains(feed.sender_iuid)
            }
            if (!softDeleted) {
                filteredList.add(feed)
            }
        }

        // A prepend never takes its next key from its rows; it hands back the key it was loaded
        // with.
        if (backend) {
            latestTimeAfter = currentLoadingPageKey
        } else {
            // No next page when the page is short or did not move past the current key
            val reachedEnd = if (feedItems.size >= params.loadSize) {
                // Example with loadSize 20 and key 1500: 20 rows ending at time 1000 give next key
                // 999. If the last row's time equals 1500, the page did not move and paging stops.
                // Fewer than 20 rows also stops it.
                feedItems.lastOrNull()?.time == params.key
            } else {
                true
            }

            latestTimeAfter = if (reachedEnd) {
                null
            } else {
                feedItems.lastOrNull()?.let { it.time - 1 }
            }
        }


        // A full prepend page returns its first row's time so prepending goes on, and a short one
        // returns null. A refresh uses the first kept row's time, or null if every row was
        // filtered out. An append returns its own load key.
        val prevKey: Long?
        prevKey = if (backend) {
            if (feedItems.size >=  params.loadSize) feedItems.firstOrNull()?.time else null
        } else if (refresh) {
            filteredList.firstOrNull()?.time
        } else {
            currentLoadingPageKey
        }

        return LoadResult.Page(data = filteredList, prevKey, latestTimeAfter)
    }

    /**
     * Declares that one key may load different pages. This happens here because an append reports
     * its own load key as prevKey.
     */
    override val keyReuseSupported: Boolean
        get() = true
}
