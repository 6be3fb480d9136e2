/*
 * Handles the results of three unrelated requests in one RxJava observer, picking the branch by
 * mode and casting both target and each emitted value to that branch's types, so a mismatched pair
 * throws ClassCastException. For the search, onNext trims the trailing load-more and footer rows,
 * appends the new page and posts a UI task, while onError replaces the results with one error row.
 * For permissions, onNext stores the parsed rows and notifies listeners through the event bus and,
 * for an authenticator activity, through a local broadcast. Otherwise it stores the balance and
 * posts it to the preference fragment.
 */
package com.bravatix.fragments

import android.accounts.AccountAuthenticatorActivity
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteException
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bravatix.models.ApiError
import com.bravatix.models.BusinessCardOwnersResponse
import com.bravatix.models.PermissionDb
import com.bravatix.models.PermissionDbDao
import com.bravatix.models.SearchInSpaceServerResponse
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.GsonProvider
import com.eltavik.helperclasses.DatabaseOpenHelper
import com.eltavik.helperclasses.AccountDataStore
import app.contacts.sync.ContactSyncHelper
import app.feed.HomeFragment
import io.reactivex.observers.DisposableObserver
import app.debug.listeners.ActionRunnable
import net.BravaTix.BravaTix
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import okhttp3.ResponseBody
import retrofit2.Response
import kotlin.jvm.internal.Ref

/**
 * One observer serves three requests, chosen by mode. Mode 0 is online feed search with an
 * ContactSearchFragment2 target. Mode 1 is the permission list with a Context target. Any other
 * mode is the business card balance with an IntouchPreferenceFragment target. Any other target
 * type fails the cast.
 */
class ResponseObserver(val target: Any, private val mode: Int) : DisposableObserver<Any>() {
    /**
     * No mode reacts to completion, so state stays as onNext or onError left it.
     */
    override fun onComplete() {
        when (mode) {
            0 -> {
                // nothing to do here
            }
            1 -> {
            }
            else -> return
        }
    }

    override fun onError(e: Throwable) {
        when (mode) {
            // On a search failure it clears the searching flag, replaces every result row with a
            // single error row built from ApiError's message, and hands the redraw to
            // FragmentActionTask on the UI thread.
            0 -> {
                AppLogger.logError("getOnlineFeedSearchResultAsync ---> " + e.message)
                e.printStackTrace()
                val searchFragment = target as ContactSearchFragment2
                searchFragment.isIntouchSearching = false
                val error = ApiError(e)
                val errorText = error.message
                val loadingResults = searchFragment.feedResults
                loadingResults.clear()
                loadingResults.add(ContactSearchFragment2.createErrorResult(searchFragment, errorText, 4))
                searchFragment.mActivity.runOnUiThread(FragmentActionTask(this, 3))
            }
            1 -> {
                // Permission failures are only printed, and the stored permissions keep their old
                // rows.
                e.printStackTrace()
            }
            else -> {
                // Balance failures are logged, and the stored balance keeps its old value.
                try {
                    AppLogger.logError("Businesscard: exception get account info on error: " + e.message)
                    e.printStackTrace()
                } catch (ex: Exception) {
                    AppLogger.logError("Businesscard: exception  get account info: " + ex.message)
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onNext(t: Any) {
        when (mode) {
            0 -> {
                val myResponse = t as Response<SearchInSpaceServerResponse?>
                var success = true
                var lastPage = false
                val searchFragment = target as ContactSearchFragment2
                searchFragment.isIntouchSearching = false
                val searchFeedResultItems = searchFragment.feedResults
                // A non-2xx response clears the list further down but still runs the UI task,
                // because success stays true.
                if (myResponse.isSuccessful) {
                    val searchInSpaceServerResponse = myResponse.body()
                    if (searchInSpaceServerResponse != null) {
                        try {
                            // lastPage is read first, so if a later step throws, the UI task still
                            // gets the server's flag.
                            lastPage = searchInSpaceServerResponse.isLastPage
                            /* search text should be same as latest result */
                            if (searchFragment.isCurrentQuery(searchInSpaceServerResponse.searchText)) {
                                searchFragment.isIntouchSearching = false
                                // Trims trailing helper rows before appending. Example: with 5
                                // rows and a shared footer last, indexAt2=4 and indexAt=3; if row
                                // 3 is a load-more row it is removed, the footer shifts to 3, and
                                // removing index 3 leaves 3 real rows. With only the footer (1
                                // row), indexAt is -1 and only the footer is removed.
                                if (searchFeedResultItems.size != 0) {
                                    var indexAt = searchFeedResultItems.size
                                    var indexAt2: Int
                                    if (searchFragment.isSharedFooterLast()) {
                                        indexAt2 = indexAt - 1
                                        indexAt -= 2
                                    } else {
                                        indexAt = indexAt - 1
                                        indexAt2 = -1
                                        // Without a footer, the last row is the only load-more
                                        // candidate, and -1 marks that there is none.
                                        if (!ContactSearchFragment2.isLoadMoreAt(
                                                searchFeedResultItems,
                                                indexAt
                                            )
                                        ) {
                                            indexAt = -1
                                        }
                                    }
                                    if (indexAt != -1 && ContactSearchFragment2.isLoadMoreAt(
                                            searchFeedResultItems, indexAt
                                        )
                                    ) {
                                        searchFeedResultItems.removeAt(indexAt)
                                        // The footer moved down one slot after the removal above.
                                        indexAt2--
                                    }
                                    if (indexAt2 != -1 && searchFragment.isSharedFooterLast()) {
                                        searchFeedResultItems.removeAt(indexAt2)
                                    }
                                }
                                val results = searchInSpaceServerResponse.result
                                if (AppUtils.hasItems(results)) {
                                    // New rows go in after selectedIndex, and the server's
                                    // lastIndex becomes the insertion point for the next page. An
                                    // empty page changes neither.
                                    ContactSearchFragment2.populateServerFeedResults(
                                        searchFragment, searchInSpaceServerResponse, searchFragment.feedResults,
                                        searchFragment.feedResults, searchFragment.selectedIndex + 1
                                    )
                                    searchFragment.selectedIndex = searchInSpaceServerResponse.lastIndex
                                }
                            } else {
                                // A response for an older query is dropped: no rows change and no
                                // UI task is posted.
                                success = false
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // A parsing or list error leaves an empty list, but the UI task still
                            // runs.
                            searchFeedResultItems.clear()
                            AppLogger.logError("Error at getOnlineFeedSearchResultAsync : " + e.message)
                        }
                    }
                } else {
                    searchFeedResultItems.clear()
                    AppLogger.logError("Error with code : " + myResponse.code())
                }

                /* run task */
                if (success) {
                    // Posts the UI refresh with the last-page flag for every handled response
                    // except a stale one.
                    searchFragment.mActivity.runOnUiThread(ActionRunnable(this, lastPage, 6))
                }
            }
            1 -> {
                val responseBody = t as ResponseBody
                val context = target as Context
                val userPermissionDbs =
                    GsonProvider.getGson().fromJson(responseBody.string(), Array<PermissionDb>::class.java)
                val allUserPermissionDbs: List<PermissionDb> = userPermissionDbs.toList()
                // An empty array stores nothing and posts no events.
                if (!allUserPermissionDbs.isEmpty()) {
                    try {
                        // insertOrReplaceInTx writes all rows in one transaction and replaces rows
                        // with matching keys.
                        ContactSyncHelper.daoSession.permissionDbDao.insertOrReplaceInTx(allUserPermissionDbs)
                        // Both bus events are posted only after the insert succeeds, and the
                        // HomeScreenFragment event goes first.
                        val chatRoomState = ChatRoomState(HomeFragment::class.java.simpleName)
                        chatRoomState.attributes["event"] = "event_update_location_permission_feed"
                        val chatRoomStatePublishSubject = ChatRoomState("HomeScreenFragment")
                        chatRoomStatePublishSubject.attributes["event"] = "update_location_permission_event"
                        RxEventBus.postEvent(chatRoomStatePublishSubject)
                        RxEventBus.postEvent(chatRoomState)
                        // The local broadcast is sent only when the target is an
                        // AccountAuthenticatorActivity, and it goes through the application-wide
                        // LocalBroadcastManager.
                        if (context is AccountAuthenticatorActivity) {
                            val intent = Intent("permission_update_intent_filter")
                            intent.putExtra("permission_update_intent_filter", true)
                            val localBroadcastManager =
                                LocalBroadcastManager.getInstance(BravaTix.instance)
                            localBroadcastManager.sendBroadcast(intent)
                        }
                    } catch (e: SQLiteException) {
                        // recreate the permissions table and store again
                        PermissionDbDao.createTable(
                            DatabaseOpenHelper(context).getWritableDatabase(),
                            true
                        )
                        // The same rows are written again once the table exists.
                        ContactSyncHelper.daoSession.permissionDbDao.insertOrReplaceInTx(allUserPermissionDbs)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            else -> {
                val response = t as BusinessCardOwnersResponse
                // IntRef boxes the balance so TaskRunnable receives a holder object rather than a
                // bare int.
                val balance = Ref.IntRef()
                balance.element = response.tx_balance
                // The balance is saved under tx_balance before the isAdded check, so it is kept
                // even when the fragment is gone.
                AccountDataStore.instance.setIntValue(balance.element, "tx_balance")
                val preferenceFragment = target as IntouchPreferenceFragment
                if (preferenceFragment.isAdded) {
                    // The UI update runs on the fragment's handler only while the fragment is
                    // attached.
                    preferenceFragment.handler.post(TaskRunnable(6, preferenceFragment, balance))
                }
            }
        }
    }

    private fun reset() {}
    private fun release() {}
}
