/*
 * Pages one source's chats out of Room for Paging 3, using the chats' time_create values as keys.
 * The companion builds a Pager whose factory creates a new source over the database's recentDao
 * each time paging invalidates. load chooses DAO queries by load mode and key, then works out the
 * neighbouring keys from the page's first and last items. It also counts the rows outside the page
 * so that placeholders can be shown. getRefreshKey gives the timestamp that a later refresh loads
 * around.
 */
package com.bravatix.chat.helperclasses

import android.content.Context
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.feed.query.ChatDao
import com.bravatix.models.IChatLocal
import com.bravatix.repository.AppDatabaseV2
import com.bravatix.utils.AppLogger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow

class ChatsPagingSource(private val dao: ChatDao,private val sourceIuid : String) : PagingSource<Long, IChatLocal>() {

    override fun getRefreshKey(state: PagingState<Long, IChatLocal>): Long? {
        // Returns the time_create of the loaded item nearest the last accessed position; with no
        // anchor or no loaded item it returns null, and that refresh loads the newest chats.
        return state.anchorPosition?.let { state.closestItemToPosition(it)?.time_create } ?: null
    }

    companion object{
        fun getPagingDataFlow(context: Context,sourceIuid: String): Flow<PagingData<IChatLocal>> {

            // Paging calls the factory lambda again after every invalidation, because a
            // PagingSource instance cannot be reused.
            return Pager(
                config = PagingConfig(
                    pageSize = 30, //no of items to load into room db
                    enablePlaceholders = true,
                    initialLoadSize = 30 //no of items to load from room db into paging state
                ),
                pagingSourceFactory = {
                    ChatsPagingSource(AppDatabaseV2.
                    getOrCreateAppDatabase(context).
                    recentDao,sourceIuid)
                }
            ).flow
        }
    }
    /**
     * Together with the placeholder counts, this lets Paging refresh at getRefreshKey when
     * scrolling jumps far past the loaded pages.
     */
    override val jumpingSupported: Boolean =  true

    /**
     * Tells Paging that the same key returned by successive loads is expected and not an error.
     */
    override val keyReuseSupported: Boolean= true

    override suspend fun load(params: LoadParams<Long>): LoadResult<Long, IChatLocal> {
        // Keys are the chats' time_create values.

        val startTime  = System.currentTimeMillis()
        val isPrepend = params is LoadParams.Prepend
        val isAppend = params is LoadParams.Append
        val isRefresh = params is LoadParams.Refresh

        // Used only in the debug log.
        val mode = if (isPrepend) "Prepend" else if (isAppend) "Append" else "Refresh"

        return try {
            // Start refresh at params.key, or load most recent items from the database if params.key is null.
            val key = params.key

            // A null key loads the newest chats, whatever the mode.
            val chats = if(key == null) {
                dao.getRecentChats(sourceIuid,params.loadSize)
            } else if(isPrepend){
                // Reversed so the prepended page lies in the same order as the rest of the list.
                dao.getChatsAfter(key,sourceIuid,params.loadSize).asReversed()
            }
            else if (isRefresh){
                // A keyed refresh joins both directions, with the reversed later part placed
                // first, so the key's position lies inside the page; the page can hold up to twice
                // loadSize.
                val first = dao.getChatsUpTo(key,sourceIuid,params.loadSize)
                val second = dao.getChatsAfter(key,sourceIuid,params.loadSize).asReversed()
                second + first
            }else{
                dao.getChatsUpTo(key,sourceIuid,params.loadSize)
            }


            fun getPrevKey() : Long?{
                return if(isPrepend) {
                    if(chats.size < params.loadSize) null //no more data to prepend
                    else chats.firstOrNull()?.time_create
                }else if(isRefresh){
                    // An empty refresh page yields null, so nothing is prepended.
                    chats.firstOrNull()?.time_create
                }
                else params.key
            }

            fun getNextKey() : Long?{
                // A prepended page points forward to the key it was asked for.
                return if(isPrepend) params.key
                else {
                    if(chats.size < params.loadSize) null //no more data
                    else{
                        // A next key equal to the current key would load the same page again.
                        val chat = chats.lastOrNull()
                        if(chat?.time_create != params.key){
                            // For an oldest chat with time_create 1000, the next key is 999.
                            chat?.time_create?.minus(1)
                        }else
                            return null
                    }
                }
            }

            val prevKey = getPrevKey()
            val nextKey = getNextKey()

            // The newer chats counted here sit before the page in list order; an empty page counts
            // 0 on both sides.
            val countOfItemsBefore = chats.firstOrNull()?.time_create?.let { dao.countChatsAfter(sourceIuid, it) } ?: 0
            val countOfItemsAfter = chats.lastOrNull()?.time_create?.let { dao.countChatsBefore(sourceIuid, it) } ?: 0

            val timeTaken = System.currentTimeMillis() - startTime

            (AppLogger.d(TAG,"Mode: $mode, loadSize: ${params.loadSize}, time took: $timeTaken ms, items after: $countOfItemsAfter, items before: $countOfItemsBefore"))

            LoadResult.Page(
                chats,
                prevKey,
                nextKey,
                countOfItemsBefore,
                countOfItemsAfter
            )
        } catch (e: CancellationException) {
            e.toString()
            // Coroutine cancellation arrives as this exception type, so this catch takes it before
            // the general one and returns it without logging.
            LoadResult.Error(e)
        }catch (e: Exception) {
            // Handle errors in this block and return LoadResult.Error for it.
            AppLogger.e(TAG,"Exception while loading chats: $e")
            LoadResult.Error(e)
        }
    }
    private val TAG = "ChatsPagingSourceLogs"
}
