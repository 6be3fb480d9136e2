/*
 * A single callback object serves several fragments: it implements dialog, Retrofit, local search,
 * chat room state and string callbacks, and each method casts target to the fragment it expects.
 * type picks the branch only in the dialog and Retrofit methods. For dialogs, 1 means
 * SharingFragment and any other value ShareContactsFragment. For network replies, 3 means
 * SearchFragment and any other value NotificationsFragment. The remaining methods ignore type and
 * assume one fixed target type, so each use must come with the matching target.
 */
package com.bravatix.fragments

import analytics.AnalyticsHelper
import android.view.View
import chips.ContactChipView
import com.google.gson.JsonArray
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager
import com.bravatix.models.ApiError
import com.bravatix.models.ContactSearchResults
import com.bravatix.models.Notification
import com.bravatix.models.SearchContactsResponse
import com.bravatix.utils.AppLogger
import com.bravatix.utils.StringCallback
import app.dialogs.ActionCallback
import app.jalvirix.ContactNavigator
import app.chat.observers.ChatRoomState
import app.util.fn.ValueConsumer
import kotlin.jvm.internal.Ref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.search.ContactDocument
import app.search.SearchCallback
import tasks.ChipClickListener
import ui.DialogUtils
import java.util.ArrayList
import java.net.HttpURLConnection

/**
 * Shared callback implementation; [type] selects which fragment [target] is and how it reacts.
 */
class FragmentCallbackAdapter(private val target: Any,
                              private val type: Int)
    :ActionCallback, Callback<Any>, SearchCallback, ValueConsumer<ChatRoomState?>,
    StringCallback {
    /**
     * For SharingFragment the positive answer is only logged; for ShareContactsFragment it starts
     * the share.
     */
    override fun onPositive() {
        when(type){
            1 -> {
                target as SharingFragment
                AnalyticsHelper.sendEvent(
                    "manage_sharing",
                    "dont_ask_again_all",
                    null,
                    null
                )
            }

            else -> {
                val documentActions = target as ShareContactsFragment
                documentActions.performShare()
            }
        }
    }

    override fun onNegative() {
    }

    /**
     * Both branches store the checkbox state under the same preference key, each through its
     * fragment's own preference helper.
     */
    override fun onChecked(isEnabled: Boolean) {
        when(type){
            1 -> {
                target as SharingFragment
                target.prefs.putBoolean(
                    "com.bravatix.preferences.show_intro_shared_contacts",
                    isEnabled
                )
            }

            else -> {
                target as ShareContactsFragment
                target.preferenceHelper.putBoolean(
                    "com.bravatix.preferences.show_intro_shared_contacts",
                    isEnabled
                )
            }
        }
    }

    /** A contact picked in the picker's results (ContactPickListener): added as a chip. */
    fun onResultPicked(results: ContactSearchResults) = addChip(results)

    /**
     * Adds one chip per picked result and then checks the picker's selection limit. A failure
     * while building the chip is logged, and the limit check still runs.
     */
    fun addChip(results: ContactSearchResults) {
        val fragment = target as ContactsPickerFragment
        // With showCount false the chip group is hidden, yet chips are still added to it and
        // counted.
        if (!fragment.showCount) {
            fragment.chipGroup.visibility = View.GONE
        }
        try {
            fragment.chipGroup.childCount
            val padding = AppUtils.dpToPx(4, fragment.requireContext())
            val context = fragment.requireContext()
            val chip = ContactChipView(context)
            chip.subtitle = null
            chip.isHighlighted = false
            chip.iconUrl = null
            chip.refresh()
            chip.tag = results
            chip.setChip(results)
            chip.iContact = results.iContact
            chip.refresh()
            chip.setPadding(padding, padding, padding, padding)
            // The result is stored as the chip's tag and passed to both the delete and click
            // listeners, so each chip maps back to the result it shows.
            chip.setOnDeleteClicked(ChipActionListener(3, fragment, results))
            chip.setOnChipClicked(ChipClickListener(fragment, chip, results, 11))
            fragment.chipGroup.addView(chip)
            // The count is read after addView, so it includes the new chip.
            fragment.updateCount(fragment.chipGroup.childCount)
            // The scroll is posted rather than run now, so it happens on a later pass of the main
            // loop, once the new chip is in the group.
            fragment.chipScrollView.post(FragmentActionTask(fragment, 4))
        } catch (e: Exception) {
            AppLogger.error("addChip exception: $e")
        }
        // Example with maxSelectable 3: the third chip hides the keyboard and calls
        // onMaxSelectionReached; a fourth chip, if one is added, only shows the limit toast. With
        // -1 both checks are skipped.
        try {
            // -1 means there is no selection limit
            if (fragment.maxSelectable != -1
                && fragment.chipGroup.childCount == fragment.maxSelectable) {
                DialogUtils.hideKeyboard(fragment.mActivity)
                fragment.pickerListener.onMaxSelectionReached()
            } else if (fragment.maxSelectable != -1
                && fragment.chipGroup.childCount >= fragment.maxSelectable) {
                DialogUtils.showToast(
                    fragment.mActivity.applicationContext,
                    1,
                    fragment.getString(R.string.picker_max_selection, fragment.maxSelectable)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Failures are acted on only while the fragment is added; a detached fragment ignores them.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        when(type){
            3 -> {
                target as SearchFragment
                if (target.isAdded()) {
                    target.showApiResults(ApiError(t).message, null)
                }
            }

            else -> {
                target as NotificationsFragment
                if (target.isAdded) {
                    val error = ApiError(t)
                    AppLogger.error(
                        "Notifications: onFailure. Code: ${error.errorCode}, "
                                + "status: ${error.status}, "
                                + "message: ${error.message}"
                    )
                    NotificationsFragment.showMessage(target,error.message)
                }
            }
        }
    }

    /**
     * Type 3 handles a contact search reply and any other type a notification list reply; both do
     * nothing once the fragment is detached.
     */
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        when(type){
            3 -> {
                target as SearchFragment
                if (target.isAdded()) {
                    val statusCode = response.code()
                    // Only status 200 is handled. Other codes, including other 2xx codes, are
                    // logged and nothing is shown.
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        // Whole response
                        val response = response.body() as SearchContactsResponse?
                        if (response != null) {
                            val query = response.query
                            // The reply is cached under its own query before the currency check,
                            // so replies that are no longer current are still stored.
                            CacheManager.put(response, query)
                            // Results are shown only while the response matches the search
                            // view's query.
                            if(OnlineSearchFragment.isResponseCurrent(
                                    target.searchView, response
                                )){
                                target.showApiResults(null, response.results)
                            }
                        }
                    } else {
                        AppLogger.error("Failed to search user. StatusCode: $statusCode")
                    }
                }
            }
            else -> {
                target as NotificationsFragment
                if(target.isAdded){
                    val notificationJsonArray: ArrayList<Notification>?
                    if (!response.isSuccessful) {
                        val error = ApiError(response)
                        AppLogger.error(
                            "Notifications: Unsuccessful response. Code: ${error.errorCode}, "
                                    + "status: ${error.status}, "
                                    + "message: ${error.message}"
                        )
                        NotificationsFragment.showMessage(target, ApiError(response).message)
                    } else {
                        val requests = response.body() as JsonArray
                        AppLogger.info("Success... from pending requests. Pending requests count: $requests")
                        // The old list is cleared before parsing, so a null parse result leaves it
                        // empty and updateViews still runs with no notifications.
                        target.notifications.clear()
                        notificationJsonArray = Notification.parse(requests)
                        if (notificationJsonArray != null) {
                            target.notifications.addAll(notificationJsonArray)
                        } else {
                            AppLogger.error("Returned NotificationArray is null")
                        }
                        ContactNavigator.pendingList = target.notifications
                        target.updateViews()
                    }
                }
            }
        }
    }

    /**
     * Null results are dropped. Results are shown only when their query equals the fragment's
     * current query, ignoring case. For example, results for "an" that arrive after the user typed
     * "ann" are discarded, while "ANN" still matches "ann".
     */
    override fun onResults(query: String?, results: ArrayList<ContactDocument>?) {
        if (results == null) return
        target as CustomizedSearchFragment
        // isLocalSearching is cleared only when the user is not searching, so it stays set while a
        // search is under way.
        if (!target.isUserSearching) {
            target.isLocalSearching = false
        }
        if (query != null && query.equals(target.currentQuery, ignoreCase = true)) {
            target.populateLocalResults(query, results as ArrayList<ContactSearchResults>)
        }
    }

    /**
     * A null event fails the cast and throws; only an event named user_info_refresh_event, in any
     * letter case, triggers the refresh.
     */
    override fun accept(event: ChatRoomState?) {
        event as ChatRoomState
        if (event.name.equals("user_info_refresh_event", ignoreCase = true)) {
            target as ContactsListFragment
            // The list starts again from the first page (UserInfoDaoRequest mode 0 resets it
            // under the refresh guard's lock, then fetchContacts runs).
            ContactsListFragment.postToMainThread(target)
        }
    }

    /**
     * Writes the result into the caller's ObjectRef, so code that holds the ref can read the
     * string after this callback runs.
     */
    override fun accept2(result: String?) {
        (target as Ref.ObjectRef<String?>).element = result
    }
}
