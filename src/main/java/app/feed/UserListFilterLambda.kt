/*
 * Streams non-rejected, non-deleted person rows from user_info as UserUiData, re-querying whenever
 * that table changes. transformLatest cancels the mapping of an older emission when a newer one
 * arrives, and each row takes its say-hi flags from the given state map. A mapped list is emitted
 * only when showAll is set or the work isn't running.
 */
package app.feed

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.work.WorkInfo
import app.feed.query.UserInfoCache
import app.feed.query.UserInfoListCallable
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transformLatest

internal suspend fun UserInfoViewModel.userListFilter(
    collector: FlowCollector<List<UserUiData>>,
    users: Map<String, SayHiState>,
    items: List<WorkInfo>,
    showAll: Boolean
){
    // Persons that are neither rejected nor deleted, ordered by their given name
    val query = RoomSQLiteQuery.acquire(
        "SELECT * FROM user_info WHERE type = 'person' AND consts_reverse != 'REJ' AND consts_reverse != 'DEL' ORDER BY COALESCE(myic_name_given, shic_name_given) ASC",
        0
    )
    // The false argument makes this a non-transactional read, and listing user_info as the
    // observed table re-runs the query on each invalidation of it.
    val userRows: Flow<List<UserInfoCache>> = CoroutinesRoom.createFlow(
        userInfoCacheDao.db,
        false,
        arrayOf("user_info"),
        UserInfoListCallable(userInfoCacheDao, query, 3)
    )
    collector.emitAll(userRows.transformLatest<List<UserInfoCache>, List<UserUiData>> { value ->
        userListFilterBlock(this, value, users, items, showAll)
    })
}

private suspend fun userListFilterBlock(
    collector: FlowCollector<List<UserUiData>>,
    value: List<UserInfoCache>,
    users: Map<String, SayHiState>,
    items: List<WorkInfo>,
    showAll: Boolean
){
    val isWorking = Ref.BooleanRef()
    // Only the first WorkInfo counts: an empty list or any state other than RUNNING leaves the
    // flag false, so [SUCCEEDED, RUNNING] gives false.
    isWorking.element = items.firstOrNull()?.state?.let { it == WorkInfo.State.RUNNING } ?: false
    value.map { user ->

        // Compute flags
        val mobileId = user.userIuid
        // Users missing from the map get all three flags false.
        val contactListFragment = users[mobileId]
        val justSent = contactListFragment?.justSent ?: false
        val showSendActionBar = contactListFragment?.showSendActionBar ?: false
        val isInBackground = contactListFragment?.isInBackground ?: false

        UserUiData(user, justSent, showSendActionBar, isInBackground)

    }.also { uiData ->
        collector.emitAll(flow {
            if (showAll || !isWorking.element) emit(uiData)
        })
    }
}
