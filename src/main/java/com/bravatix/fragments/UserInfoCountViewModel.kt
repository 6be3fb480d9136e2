/*
 * Gives a contacts screen three streams for one user type: a live user count, a UI state derived
 * from a background worker, and paged list rows driven by a search query. Writing to queryState
 * rebuilds the pager, and the worker's state together with the count decides whether the
 * first-load state is shown.
 */
package com.bravatix.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.paging.map
import androidx.room.RoomSQLiteQuery
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.feed.query.UserInfoDao
import app.feed.query.UserInfoQueryCallable
import com.bravatix.adapters.AbstractAdapterHelper
import com.bravatix.adapters.UserListItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

class UserInfoCountViewModel(
    val userInfoCacheDao: UserInfoDao,
    val userType: String,
    workManager: WorkManager
) : ViewModel() {

    /**
     * An empty string means no search; pagedUsers reacts to each distinct value written here.
     */
    val queryState = MutableStateFlow("")

    val queryStateFlow = queryState.asStateFlow()

    /**
     * Holds the pair (list still empty, worker loading); only the init observer below updates it.
     */
    val uiState = MutableStateFlow(UiState(false, false))
    val uiStateFlow = uiState.asStateFlow()

    // Live count of cached users of the requested type, ignoring rejected and deleted entries
    val userCount = if (userType == "person") {
        val query = RoomSQLiteQuery.acquire(
            "SELECT COUNT(*) FROM user_info WHERE type == 'person' AND consts_reverse != 'REJ' AND consts_reverse != 'DEL'",
            0
        )
        // The LiveData re-runs its query whenever the user_info table changes, so the count
        // follows inserts and deletes.
        userInfoCacheDao.database.invalidationTracker
            .createLiveData(arrayOf("user_info"), false, UserInfoQueryCallable(userInfoCacheDao, query, 1))
    } else {
        val query = RoomSQLiteQuery.acquire(
            "SELECT COUNT(*) FROM user_info WHERE type != 'person' AND consts_reverse != 'REJ' AND consts_reverse != 'DEL'",
            0
        )
        userInfoCacheDao.database.invalidationTracker
            .createLiveData(arrayOf("user_info"), false, UserInfoQueryCallable(userInfoCacheDao, query, 2))
    }

    init {
        workManager.getWorkInfosForUniqueWorkFlow("user_info_worker")
            .onEach {
                // When no work has been enqueued under this name, the state is left as it is;
                // otherwise only the newest WorkInfo counts.
                if (it.isEmpty()) return@onEach
                val workState = it.last().state
                // The first flag is "the list is still empty" (the first download), the second
                // "the worker is loading users".
                val listEmpty = when (workState) {
                    // Suspends until the count's first value arrives; for example, a worker that
                    // succeeded but stored no users keeps the first-load state on.
                    WorkInfo.State.SUCCEEDED -> userCount.asFlow().first() == 0
                    WorkInfo.State.ENQUEUED -> false
                    else -> uiState.value.isLoadingForTheFirstTime
                }
                // For example, RUNNING keeps the previous empty flag and sets loading to true,
                // while FAILED keeps the flag and sets loading to false.
                uiState.value = UiState(listEmpty, workState == WorkInfo.State.RUNNING)
            }
            .launchIn(viewModelScope)
    }

    /**
     * flatMapLatest drops the previous query's pager as soon as a new distinct query arrives.
     */
    val pagedUsers = queryState.distinctUntilChanged { old, new -> old == new }
        .flatMapLatest { query ->
            println("Setting pager for query : $query")
            // Pages hold 40 users. With an empty query, "person" uses the no-argument DAO call and
            // other types pass the empty query; any non-empty query uses the search call for every
            // type.
            Pager(PagingConfig(pageSize = 40)) {
                if (query.isEmpty()) {
                    when (userType) {
                        "person" -> userInfoCacheDao.getUserPaginated()
                        else -> userInfoCacheDao.getUserPaginated(query)
                    }
                } else {
                    userInfoCacheDao.getSearchResultsScreen(query)
                }
            }.flow
        }
        // Each cached user becomes a row of the list.
        .map { pagingData ->
            // The header or sub-header marker goes first while no search is active.
            val separators = EmptyStateSuspendLambda(this)
            // insertSeparators calls the separator lambda for each adjacent pair, with null before
            // the first row and after the last.
            pagingData.map { user -> UserListItem(user) as AbstractAdapterHelper }
                .insertSeparators { before: AbstractAdapterHelper?, after: AbstractAdapterHelper? -> separators.invoke(before, after) }
        }
        .cachedIn(viewModelScope)

}
