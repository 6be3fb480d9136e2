/*
 * Backs the home feed screen. It derives a feed mode from two stored account strings and keeps it
 * in a state flow. Whenever setMode replaces the mode, flatMapLatest rebuilds the paged feed
 * items, header rows and unread count from it. Alongside this it watches two WorkManager unique
 * works to drive the loading flags and header state. It also exposes live Room queries for the
 * contact count and frequent recents, and holds the selected items and the pending soft deletes
 * shared with the feed delete manager.
 */
package app.feed

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.feed.query.FeedDao
import app.feed.query.RecentDao
import app.feed.query.RecentDao2
import app.feed.query.UserInfoQueryCallable
import app.shared.RoomQueryCallable
import com.bravatix.models.FeedUiData
import com.bravatix.repository.AppDatabaseV2
import com.eltavik.helperclasses.AccountDataStore
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

class FeedViewModel(
    private val db: AppDatabaseV2,
    val dao: FeedDao,
    val recentsDao: RecentDao,
    private val iAccountManager: AccountDataStore,
    val feedDeleteManager: FeedDeleteManager,
    workManager: WorkManager,
) : ViewModel() {

    val dispatcher: CoroutineDispatcher = Dispatchers.IO

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing
    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore
    /**
     * Reset to a fresh PostActionState on every emission from the latest feed fetch work.
     */
    private val _headerState = MutableStateFlow(PostActionState())

    // Number of person contacts in user_info that are neither rejected nor deleted
    val recentCount: LiveData<Int> = db.settingsDao.let { userInfoDao ->
        val query = RoomSQLiteQuery.acquire(
            "SELECT COUNT(*) FROM user_info WHERE type == 'person' AND consts_reverse != 'REJ' AND consts_reverse != 'DEL'",
            0
        )
        // Room re-runs the count whenever user_info is invalidated; false means the query is not
        // wrapped in a transaction.
        userInfoDao.database.invalidationTracker.createLiveData(
            arrayOf("user_info"),
            false,
            UserInfoQueryCallable(userInfoDao, query, 1)
        )
    }

    val activityMode: StateFlow<FeedMode>
    val activityItems: Flow<FeedActionState>
    /**
     * These three are assigned in init. Properties declared below init read activityModeAlias, and
     * Kotlin runs initializers in declaration order, so those properties must stay after the init
     * block.
     */
    val activityModeAlias: StateFlow<FeedMode>

    val selectedItems = MutableStateFlow<List<FeedContent>>(emptyList())
    /**
     * update retries the filter if the list changes in the meantime, and every entry equal to item
     * is removed.
     */
    fun removeItem(item: FeedContent) {
        selectedItems.update { list -> list.filter { it != item } }
    }
    fun prependItem(item: FeedContent) {
        // An item already present by equality leaves the list unchanged; otherwise a new list with
        // the item first is published, so [A, B] plus C becomes [C, A, B].
        if (!selectedItems.value.contains(item)) {
            val list = ArrayList<FeedContent>()
            list.addAll(selectedItems.value)
            list.add(0, item)
            selectedItems.value = list
        }
    }

    val pendingDeletes: StateFlow<List<SoftDeletedFeed>> = feedDeleteManager.pendingDeletes

    fun queueFeedDeletion(data: FeedUiData) {
        // Both topic modes key the soft delete by topic_id and both contact modes by sender_iuid;
        // an equal entry that is already pending is not added twice.
        val isTopic = activityMode.value is UnreadFeedType
                || activityMode.value is ModeByLocation
        val pending = feedDeleteManager.pendingDeletes
        val value = pending.value
        val softDeleted = SoftDeletedFeed(isTopic, if (!isTopic) data.sender_iuid else data.topic_id)
        if (!value.contains(softDeleted)) {
            pending.value = value + softDeleted
        }
    }

    init {
        // Observe WorkManager latest-feed work for UI state
        workManager.getWorkInfosForUniqueWorkFlow("latest_feed_fetch_worker")
            .onEach { _headerState.value = PostActionState() }
            .launchIn(viewModelScope)

        // Observe WorkManager feed-fetch work for UI state
        workManager.getWorkInfosForUniqueWorkFlow("feed_fetch_worker")
            .onEach { list ->
                val state = list.firstOrNull()?.state ?: WorkInfo.State.ENQUEUED
                // Only RUNNING counts as loading; an empty work list is treated as ENQUEUED, so it
                // reads as not loading.
                val loading = state == WorkInfo.State.RUNNING
                _isLoadingMore.value = loading
                // A refresh stays flagged while the fetch work runs and is cleared on the first
                // emission in which it is not running.
                if (_isRefreshing.value && !loading) _isRefreshing.value = false
            }
            .launchIn(viewModelScope)

        // Determine initial activity mode
        val initialMode = computeActivityMode()

        activityMode = MutableStateFlow(initialMode)

        // flatMapLatest cancels the previous mode's page flow when the mode changes; feedLoadFlow
        // caches each page flow in viewModelScope.
        activityItems = activityMode
            .flatMapLatest {
                feedLoadFlow(it)
            }

        activityModeAlias = activityMode

    }

    // Frequently used recents, at most 20, pinned ones first
    val recents: Flow<Any?> = (recentsDao as RecentDao2).let { recentDao ->
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM recents WHERE user_iuid IS NOT NULL AND frequency_count > 4 ORDER BY pinned DESC, frequency_count DESC LIMIT 20",
            0
        )
        val tables = arrayOf("recents")
        val callable = RoomQueryCallable(16, recentDao, query)
        // Room re-emits on every change to recents, and ChainedFlow kind 0 passes each result
        // through RecentsFlowMapper with this view model.
        ChainedFlow(0, CoroutinesRoom.createFlow(recentDao.__db, false, tables, callable), this)
    }

    /**
     * Both branches reach feedModeUnreadFlow, since feedModeContactFlow only delegates to it.
     */
    val modeSummary = activityModeAlias.flatMapLatest { modeState ->
        when (modeState) {
            is UnreadFeedType -> feedModeUnreadFlow(modeState)
            is ModeByLocation -> feedModeUnreadFlow(modeState)
            else -> feedModeContactFlow(modeState)
        }
    }

    val unreadCount = activityModeAlias.flatMapLatest { modeState ->
        unreadCountFlow(modeState)
    }

    /** Removes the chip's contact from the recents. */
    fun deleteContact(params: ContactActionParams) {
        // An unknown user iuid returns without deleting; otherwise the recent is removed by its
        // row id.
        val recent = recentsDao.findByUserIuid(params.userIuid) ?: return
        recentsDao.deleteById(recent.id)
    }

    /** The feed's pages in the given mode, kept across collectors of this view model. */
    fun feedLoadFlow(mode: FeedMode): Flow<FeedActionState> =
        flow<Any?> { FeedLoadFlow(2, this, mode, this@FeedViewModel) }
            .map { it as FeedActionState }
            .cachedIn(viewModelScope)

    /** The header rows (frequents, then the first queued header plank) of the given mode. */
    fun feedModeUnreadFlow(mode: FeedMode): Flow<List<FeedHeaderItem>> =
        flow<Any?> { FeedLoadFlow(1, this, mode, this@FeedViewModel) }
            .map { it as List<FeedHeaderItem> }

    fun feedModeContactFlow(mode: FeedMode): Flow<List<FeedHeaderItem>> = feedModeUnreadFlow(mode)

    /** How many topics (topic modes) or senders (contact modes) have unread entries. */
    fun unreadCountFlow(mode: FeedMode): Flow<Int> =
        flow<Any?> { FeedLoadFlow(0, this, mode, this@FeedViewModel) }
            .map { it as Int }

    /**
     * A null for either key gives AllFeedType; an unknown pair or any exception gives
     * UnreadFeedType.
     */
    /** Stores the mode in the keys computeActivityMode reads and switches the feed to it. */
    fun setMode(mode: FeedMode) {
        // The two stored strings round-trip through computeActivityMode. ModeByLocation stores
        // un_read and topic and reads back as ModeByLocation; UnreadFeedType stores all and topic,
        // AllFeedType stores all and contact, and ContactBadgeFilter stores un_read and contact.
        // Any other mode stores all and topic, so it comes back as UnreadFeedType.
        val unread = mode == ModeByLocation || mode == ContactBadgeFilter
        val byContact = mode is AllFeedType || mode == ContactBadgeFilter
        iAccountManager.setStringValue("com.eltavik.account_manager.activity_read_mode", if (unread) "un_read" else "all")
        iAccountManager.setStringValue("com.eltavik.account_manager.activity_mode", if (byContact) "contact" else "topic")
        (activityMode as MutableStateFlow<FeedMode>).value = mode
    }

    /**
     * Called from init to seed activityMode, so the feed starts in the mode that setMode last
     * stored.
     */
    fun computeActivityMode(): FeedMode {
        var result: FeedMode
        try {
            val readState = iAccountManager.getStringValue("com.eltavik.account_manager.activity_read_mode")
            val activity = iAccountManager.getStringValue("com.eltavik.account_manager.activity_mode")
            result = if (readState != null && activity != null) {
                when {
                    readState == "all" && activity == "topic" -> UnreadFeedType.INSTANCE
                    readState == "un_read" && activity == "topic" -> ModeByLocation
                    readState == "all" && activity == "contact" -> AllFeedType.INSTANCE
                    readState == "un_read" && activity == "contact" -> ContactBadgeFilter
                    else -> UnreadFeedType.INSTANCE
                }
            } else {
                AllFeedType.INSTANCE
            }
        } catch (e: Exception) {
            // defaults
            result = UnreadFeedType.INSTANCE
        }

        return result
    }

}
