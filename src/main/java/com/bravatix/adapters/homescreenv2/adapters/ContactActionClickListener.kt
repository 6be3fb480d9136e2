/*
 * Handles taps on search-result rows and on a web-view screen. It picks the action from
 * clickListenerType and casts the three untyped constructor objects to whatever that action
 * expects. For the call type, objectOne is a SearchResultsAdapter, objectTwo a
 * ContactSearchResults and objectThree its SearchResultViewHolder, and the row's phone list leads
 * to a bottom-sheet picker, a direct call or a hidden call icon. For the load-more type, the same
 * adapter and result drive a next-page request through the adapter's navigator fragment while the
 * row shows a tinted spinner. Any other type treats objectOne as a CommonWebViewActivity and the
 * other two as a dialog title and subtext.
 */
package com.bravatix.adapters.homescreenv2.adapters

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.bravatix.activities.BottomSheetPhonesActivity
import com.bravatix.adapters.SearchResultViewHolder as ListSearchResultViewHolder
import com.bravatix.fragments.ContactSearchFragment2
import com.bravatix.fragments.PostedActionRunnable
import com.bravatix.models.ContactSearchResults
import com.bravatix.models.Phone
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager
import analytics.AnalyticsHelper
import app.dialogs.DialogMessageFragment
import ui.DialogUtils
import net.eltavik.otheractivities.CommonWebViewActivity

/**
 * Nothing is checked when the listener is built, so objects that do not match the chosen
 * clickListenerType fail with a ClassCastException only when the view is tapped.
 */
class ContactActionClickListener(val objectOne: Any?, val objectTwo: Any?, val objectThree: Any?, val clickListenerType: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (clickListenerType) {
            CALL_CLICK_LISTENER -> {
                val searchResult = objectTwo as ContactSearchResults?
                var phoneNumbersList: ArrayList<Phone>? = null

                if (searchResult != null) {
                    val icontact = searchResult.iContact
                    // The contact's own phone numbers are used when it has any; otherwise the raw
                    // phones on the result are passed through Phone.getCleanedPhoneList.
                    if (icontact != null && AppUtils.hasItems(icontact.phoneNumbers)) {
                        phoneNumbersList = icontact.phoneNumbers
                    } else {
                        phoneNumbersList = Phone.getCleanedPhoneList(searchResult.phonesOfTheResult)
                    }

                    val contactSearchResultsAdapter = objectOne as SearchResultsAdapter
                    // With more than one number, the list is put into CacheManager under
                    // "bottomsheet_phones_list" and the intent carries only the contact name; for
                    // example, three numbers open BottomSheetPhonesActivity, while exactly one
                    // number calls directly below.
                    if (phoneNumbersList != null && phoneNumbersList!!.size > 1) {

                        CacheManager.put(phoneNumbersList,
                                "bottomsheet_phones_list")
                        val intent: Intent = Intent(contactSearchResultsAdapter.activity,
                                BottomSheetPhonesActivity::class.java)
                        intent.putExtra("bottomsheet_phone_contactname_title",
                                searchResult.contactNameOfResult)
                        contactSearchResultsAdapter.activity.startActivity(intent)
                    } else if (phoneNumbersList != null && phoneNumbersList!!.size > 0) {

                        // With exactly one number, a call_plank_click analytics event is sent and
                        // that number is dialled at once.
                        val phone: Phone? = phoneNumbersList!![0]
                        AnalyticsHelper.sendEvent("search_local", "call_plank_click", null, null)
                        AppUtils.makeCall(contactSearchResultsAdapter.activity, phone!!.phoneNumber)
                    } else {

                        // With no numbers, or a null list, developers see an info dialog and the
                        // row's action icon is set to GONE.
                        if (contactSearchResultsAdapter.themeHelper.isDeveloper()) {
                            DialogUtils.showInfo(contactSearchResultsAdapter.activity, 1, "no phone number found for the contact. hiding call button.")
                        }
                        val viewHolder = objectThree as SearchResultViewHolder?
                        viewHolder!!.actionIcon!!.visibility = View.GONE
                    }
                } else {
                    AppLogger.log("IContact null found with this local")
                }
            }
            LOAD_MORE_CLICK_LISTENER -> {
                val contactSearchResultsAdapter = objectOne as SearchResultsAdapter
                // Without a navigator there is no fragment to ask for the next page, so the tap
                // does nothing.
                if (contactSearchResultsAdapter.navigator == null) {
                    return
                }
                val searchResult = objectTwo as ContactSearchResults?
                if (searchResult!!.getmPageNumebr() == -10) {
                    return
                }

                val holder = objectThree as ListSearchResultViewHolder
                val recyclerProgressBar = holder.progressOrView as ProgressBar
                // mutate() gives this bar's drawable its own state, so the doc_refresh_color tint
                // does not spread to other views sharing the same drawable.
                val indeterminateDrawable = recyclerProgressBar.indeterminateDrawable
                if (indeterminateDrawable != null) {
                    indeterminateDrawable.mutate()
                    indeterminateDrawable.setColorFilter(
                            ContextCompat.getColor(contactSearchResultsAdapter.activity, R.color.doc_refresh_color),
                            PorterDuff.Mode.SRC_IN)
                    recyclerProgressBar.indeterminateDrawable = indeterminateDrawable
                }

                // The row switches to its loading state before any request is posted.
                recyclerProgressBar.visibility = View.VISIBLE
                holder.titleView.setText(contactSearchResultsAdapter.activity.getString(R.string.search_loading_more))

                // Request the next page for the tapped result group
                val navigator = contactSearchResultsAdapter.navigator!!
                val headerGroup = searchResult.getmHeaderGroup()
                // The next page is the result's page plus one, so page 1 requests page 2; pages -1
                // and -2 give 0 and -1, which the check below skips.
                val nextPage = searchResult.getmPageNumebr() + 1
                val searchText = contactSearchResultsAdapter.searchText
                val searchFragment = navigator.fragment
                // lastQuery is updated for every group, even when the page check below posts
                // nothing.
                searchFragment.lastQuery = searchText
                if (nextPage != 0 && nextPage != -1) {
                    // headerGroup picks the search to continue. Group 2 drops the trailing
                    // placeholder and reposts the contacts search. Groups 3 and 4 first trim a
                    // trailing load-more item from userResults or feedResults, then post their own
                    // search.
                    if (headerGroup == 2) {
                        searchFragment.removeTrailingPlaceholder()
                        searchFragment.postContactsSearchRunnable(nextPage, searchText, 0L)
                    } else if (headerGroup == 3) {
                        val serverResults = searchFragment.userResults
                        if (serverResults != null && serverResults.size != 0) {
                            val lastIndex = serverResults.size - 1
                            // Only the last item is examined, and it is removed only when
                            // isLoadMoreAt confirms it, so a list ending in an ordinary result
                            // keeps that result.
                            if (ContactSearchFragment2.isLoadMoreAt(serverResults, lastIndex)) {
                                serverResults.removeAt(lastIndex)
                            }
                        }
                        searchFragment.postSharedSearchRunnable(nextPage, searchText, 0L)
                    } else if (headerGroup == 4) {
                        val onlineResults = searchFragment.feedResults
                        if (onlineResults != null && onlineResults.size != 0) {
                            val lastIndex = onlineResults.size - 1
                            if (ContactSearchFragment2.isLoadMoreAt(onlineResults, lastIndex)) {
                                onlineResults.removeAt(lastIndex)
                            }
                        }
                        // For group 4, the page number is carried as the runnable's index, and
                        // isIntouchSearching is set true before the runnable is posted.
                        val onlineSearchId = nextPage
                        searchFragment.isIntouchSearching = true
                        val onlineFeedRunnable = PostedActionRunnable(searchFragment, searchText, 0)
                        onlineFeedRunnable.index = onlineSearchId
                        val handler = searchFragment.handler
                        // With no handler, the runnable is never posted and only a log line
                        // records it.
                        if (handler != null) {
                            handler.postDelayed(onlineFeedRunnable, 0L)
                        } else {
                            AppLogger.log("initOnlineFeedRunnable : handler is null")
                        }
                    }
                }
            }
            else -> {
                // This is the fallback for every other clickListenerType. The title and subtext
                // are stored under dialog_title and dialog_subtext (nulls are stored as null), and
                // a DialogMessageFragment is shown with the tag web_view_dialog.
                val webViewActivity = objectOne as CommonWebViewActivity
                val manager = webViewActivity.supportFragmentManager
                val dialogFragment = DialogMessageFragment()
                val webViewBundle = Bundle()
                val title = objectTwo as String?
                val subText = objectThree as String?
                webViewBundle.putString ("dialog_title", title)
                webViewBundle.putString ("dialog_subtext", subText)
                dialogFragment.setArguments(webViewBundle);
                dialogFragment.show(manager, "web_view_dialog")
            }
        }
    }

    companion object {

        /**
         * These are the values clickListenerType is compared against; any other value, such as 2,
         * reaches the dialog branch.
         */
        val CALL_CLICK_LISTENER = 1
        val LOAD_MORE_CLICK_LISTENER = 0
    }
}
