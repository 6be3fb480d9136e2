/*
 * Turns each upstream value into emissions picked by kind. The kinds cover Room queries over the
 * documents table by iuid, a folder-gated search triple, a work-info stream, a contact pager,
 * plain function calls with unpacked arguments, and rebuilding posts from stored document rows.
 * Kind 8 chains into the fallback branch: it builds a kind 9 instance holding its posts and
 * applies it with transformLatest, so every refreshed row list rebuilds those posts.
 */
package app.documents


import app.feed.HomeBroadcastReceiver
import app.feed.UserInfoViewModel
import app.feed.query.DocumentDaoImpl
import app.feed.query.DocumentListQuery1
import app.feed.query.DocumentListQuery2
import app.feed.query.ContactPagingSource
import app.notice2.ListEmitter
import app.notice2.PostSenderFragment
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.newStringBuilder
import com.fenvarix.SearchQueryProvider
import com.bravatix.cardfragments.notice.models.Post
import com.bravatix.fragments.UserInfoCountViewModel
import com.bravatix.models.DocumentDb
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.transformLatest

// One class serves several flow transforms; [kind] selects which one runs and what [source] holds.
class DocumentFlowLambda(private val kind: Int, private val source: Any?) : suspend (FlowCollector<Any?>, Any?) -> Unit {
    /**
     * Each branch casts value and source to the types it expects. Pairing a kind with the wrong
     * source fails at the cast.
     */
    public override suspend fun invoke(collector: FlowCollector<Any?>, value: Any?) {
        when (kind) {
            0 -> {
                val map = value as Map<*, Iterable<String?>>
                val dao = (source as DocumentRepository).context as DocumentDaoImpl
                // Flattens the iuid sets of every key into one list, so an iuid present under two
                // keys is bound twice. The IN clause still returns its row once.
                val all = map.values.flatten()
                val builder = newStringBuilder()
                builder.append("SELECT * FROM documents WHERE iuid IN (")
                val size = all.size
                appendPlaceholders(builder, size)
                // The placeholder count equals the bound argument count: three iuids give IN
                // (?,?,?), bound at indexes 1 to 3.
                val roomSQLiteQuery = RoomSQLiteQuery.acquire(builder.append(")").toString(), size)
                var index = 1
                for (iuid in all) {
                    if (iuid == null) {
                        roomSQLiteQuery.bindNull(index)
                    } else {
                        roomSQLiteQuery.bindString(index, iuid)
                    }
                    index++
                }
                val tables = arrayOf("documents")
                val callable = DocumentListQuery1(dao, roomSQLiteQuery)
                // Room re-runs the query and emits again whenever the documents table is
                // invalidated, so emitAll keeps collecting until downstream cancels.
                val flow = CoroutinesRoom.createFlow(dao.database, false, tables, callable)
                collector.emitAll(flow)
            }
            1 -> {
                val triple = value as Triple<String, SortQuery, Boolean>
                val text = triple.first
                val state = triple.second
                val flag = triple.third
                val viewModel = source as DocumentFolderViewModel
                // A known folder lets the triple pass straight through. Otherwise the triple waits
                // until documentPages yields its first non-null value, and take(1) limits it to
                // one emission.
                val flow = if (viewModel.repository.hasFolder(viewModel.folderId)) {
                    flowOf(Triple(text, state, flag))
                } else {
                    val baseFlow = flowOf(Triple(text, state, flag))
                    val trigger = viewModel.documentPages.filterNotNull().take(1)
                    kotlinx.coroutines.flow.flow { trigger.collect { emitAll(baseFlow) } }
                }
                collector.emitAll(flow)
            }
            2 -> {
                val isShortTime = value as Boolean
                val viewModel = source as UserInfoViewModel
                collector.emitAll(
                    viewModel.workManager.getWorkInfosForUniqueWorkFlow("user_info_worker")
                        .transformLatest(HomeBroadcastReceiver(null, viewModel, isShortTime))
                )
            }
            3 -> {
                val searchQuery = value as String
                val viewModel = source as UserInfoCountViewModel
                // Only the exact string "person" counts; any other userType searches as
                // non-person.
                val isPerson = viewModel.userType == "person"
                val userInfoCacheDao = viewModel.userInfoCacheDao
                // Each refresh calls the factory again, building a fresh paging source for the
                // same search text. Pages hold 30 items, with a first load of 50.
                collector.emitAll(
                    Pager(
                        PagingConfig(pageSize = 30, enablePlaceholders = false, initialLoadSize = 50),
                        pagingSourceFactory = { SearchQueryProvider(searchQuery, isPerson, userInfoCacheDao).invoke() as ContactPagingSource }
                    ).flow
                )
            }
            4 -> {
                // Kinds 4 to 7 call the stored function with the value itself, or with the first
                // three, five or two array slots. Extra slots are ignored, and a shorter array
                // throws.
                val fn = source as suspend (Any?) -> Any?
                collector.emit(fn(value))
            }
            5 -> {
                val d = value as Array<Any?>
                val fn = source as suspend (Any?, Any?, Any?) -> Any?
                collector.emit(fn(d[0], d[1], d[2]))
            }
            6 -> {
                val d = value as Array<Any?>
                val fn = source as suspend (Any?, Any?, Any?, Any?, Any?) -> Any?
                collector.emit(fn(d[0], d[1], d[2], d[3], d[4]))
            }
            7 -> {
                val d = value as Array<Any?>
                val fn = source as suspend (Any?, Any?) -> Any?
                collector.emit(fn(d[0], d[1]))
            }
            8 -> {
                val posts = value as List<Post>
                val tempIuids = ArrayList<String>()
                for (post in posts) {
                    // A document without an iuid contributes an empty string, which the next
                    // filter drops: iuids a, null and b yield a, b.
                    tempIuids.addAll(post.documents?.map { it.iuid ?: "" } ?: listOf<String>())
                }
                val validIuids = tempIuids.filter { !it.isNullOrEmpty() && !it.isBlank() }
                val dao = (source as PostSenderFragment).documentStore.value as DocumentDaoImpl
                val builder = newStringBuilder()
                builder.append("SELECT * FROM documents WHERE iuid IN (")
                val size = validIuids.size
                appendPlaceholders(builder, size)
                val roomSQLiteQuery = RoomSQLiteQuery.acquire(builder.append(")").toString(), size)
                var index = 1
                for (iuid in validIuids as List<String?>) {
                    if (iuid == null) {
                        roomSQLiteQuery.bindNull(index)
                    } else {
                        roomSQLiteQuery.bindString(index, iuid)
                    }
                    index++
                }
                val flow = CoroutinesRoom.createFlow(dao.database, false, arrayOf("documents"), DocumentListQuery2(dao, roomSQLiteQuery))
                // Each fresh row list goes to a kind 9 instance holding the original posts.
                // transformLatest cancels any earlier rebuild still running.
                collector.emitAll(flow.transformLatest(DocumentFlowLambda(9, posts)))
            }
            else -> {
                val dbs = value as List<DocumentDb>
                // Each post keeps only the documents whose iuid has a stored row, in the post's
                // own order, each replaced by that row's converted form. A post with null
                // documents gets an empty list.
                val updatedPosts = (source as List<Post>).map { post ->
                    val updatedDocuments = post.documents?.mapNotNull { doc ->
                        dbs.find { it.iuid == doc.iuid }
                    }?.map { it.toDocument() } ?: emptyList()
                    post.copy(documents = updatedDocuments)
                }
                collector.emitAll(flow { ListEmitter(updatedPosts).emitTo(this) })
            }
        }
    }
}
