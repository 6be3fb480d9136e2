/*
 * Runs an incremental contact search and shows the merged results in one sectioned list. A text
 * change reaches performSearch, which drops the previous results, cancels tracked tasks and posts
 * debounced runnables on the handler. The search methods cover the on-device index, the local
 * contact database and server calls for shared contacts, the user's own contacts, registered users
 * and a space feed, and each source fills its own result list. updateResults then rebuilds
 * displayedResults section by section, drops rows whose saved search text no longer matches the
 * input, and publishes each section's row count through static fields of SearchResultsAdapter. The
 * handler exists only from onViewCreated onward and the index searcher from onAttach; tasks, the
 * event-bus subscription, the broadcast receivers and the index reader are released in
 * onDestroyView and onDestroy.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.adapters.RecentSearchCursorAdapter;
import com.bravatix.adapters.StringListAdapter2;
import com.bravatix.adapters.homescreenv2.adapters.SearchResultsAdapter;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactSearchResults;
import com.bravatix.models.DaoSession;
import com.bravatix.models.IContact;
import com.bravatix.models.Notification;
import com.bravatix.models.SearchInSpaceServerResponse;
import com.bravatix.models.SearchInput;
import com.bravatix.models.SharedContactResult;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.StickyHeaderDecoration;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import com.eltavik.helperclasses.AccountDataStore;

import app.chat.observers.ChatRoomState;
import app.chat.observers.RxEventBus;
import app.jalvirix.ContactNavigator;
import ui.DialogUtils;
import app.network.ApiClientManager;
import app.search.ContactDocument;
import app.search.ContactIndex;
import app.search.SearchIndex;
import app.session.SessionServices;
import app.ui.listeners.PostedAction;
import schedulers.RxSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import analytics.AnalyticsHelper;

import net.BravaTix.BravaTix;
import net.BravaTix.R;

import org.apache.lucene.index.DirectoryReader;

import retrofit2.Response;

import io.reactivex.Scheduler;

public class ContactSearchFragment2 extends ResourceFreeingFragment {

    /**
     * The main results list, found in onViewCreated and set to null again by freeUpResources; its
     * empty view holds the recent-search and chip lists.
     */
    public SuperRecyclerView resultsList;

    /**
     * Horizontal list of recent searches inside the results list's empty view; it stays null when
     * that empty view is missing.
     */
    public RecyclerView recentSearchList;

    /**
     * Horizontal list of suggestion chips inside the same empty view, filled from chipSuggestions
     * in onViewCreated.
     */
    public SuperRecyclerView chipList;

    // Set to true to enable local search, otherwise it will just do the online search
    public boolean isLocalSearchEnabled = true;

    // Set to true to run the InTouch updates search even without a connected selected contact
    public boolean forceSearch = false;

    // Set true to include groups in search
    public boolean includeGroups = true;

    // Set true to include non intouch users in search
    public boolean includeNonUsers = true;

    // Whether a missing contacts permission is shown as a warning row among the local results.
    public boolean showPermissionWarning = true;

    public boolean hasPendingSearch;
    /**
     * Pending debounced index search; initLocalSearchRunnable removes it from the handler before
     * posting a new one, so only the latest text reaches the index.
     */
    public PostedAction localSearchRunnable;
    /**
     * Created on the first updateAdapter call and reused afterwards; later updates only change its
     * search text, reopen its index reader and notify it.
     */
    public SearchResultsAdapter searchAdapter;
    public EditText searchInput;
    public LinearLayout searchBarLayout;
    public View closeButton;
    public View clearButton;

    public RecentSearchCursorAdapter recentSearchAdapter;
    public StringListAdapter2 chipAdapter;

    /**
     * When it carries a user iuid, performSearch posts the feed search and updateResults builds
     * the intouch section; its display name also fills the empty-view text.
     */
    public IContact selectedContact = null;

    public View emptyStateView;

    // Related to data load and local search
    public boolean isLocalSearching = false;
    /**
     * While one of these flags is true and the input has text, the matching build method shows a
     * 'searching' header instead of an empty-results message.
     */
    public boolean isSharedSearching = false;
    /**
     * Set by postSharedSearchRunnable and cleared by searchIntouchUsers when there is no text to
     * send.
     */
    public boolean isUserSearching = false;
    /**
     * Cleared by searchInSpace when there is no text, and by performSearch when the input is
     * emptied.
     */
    public boolean isIntouchSearching = false;

    /**
     * Reset to noSelection whenever a new query starts or the input is cleared.
     */
    public int selectedIndex = -1;

    /**
     * Not read or written by any method in this class.
     */
    public ContactSearchRunnable pendingRunnable;

    /**
     * The rows handed to the adapter; updateResults clears it and refills it in section order:
     * local, intouch, shared, then user.
     */
    public final ArrayList<ContactSearchResults> displayedResults = new ArrayList<>();

    // Results found on the device
    public final ArrayList<ContactSearchResults> localResults = new ArrayList<>();

    // The merged iContact results and their indexed results, populated by local search.

    public final ArrayList<ContactSearchResults> mergedResults = new ArrayList<>();
    /**
     * Besides index hits it can hold the 'searching' header that buildLocalResults adds while the
     * local search is still running.
     */
    public final ArrayList<ContactSearchResults> indexedResults = new ArrayList<>();

    // Shared contact results, populated from server
    public final ArrayList<ContactSearchResults> sharedResults = new ArrayList<>();

    // User account result from server
    public final ArrayList<ContactSearchResults> userResults = new ArrayList<>();

    // Intouch user results together with feed results
    public final ArrayList<ContactSearchResults> intouchResults = new ArrayList<>();

    // Results from server which include only intouch user results
    public final ArrayList<ContactSearchResults> intouchUserResults = new ArrayList<>();

    // Feed results from server
    public final ArrayList<ContactSearchResults> feedResults = new ArrayList<>();

    /**
     * Read from SessionServices when the fragment object is constructed, not when its view is
     * created.
     */
    public final DaoSession daoSession = SessionServices.daoSession;

    /**
     * Created along with the adapter; its cached header views are cleared before each later
     * refresh so headers are rebuilt from the new rows.
     */
    public StickyHeaderDecoration itemDecoration;

    /**
     * Set in onViewCreated; used for error reports and to read the known shared-contact total
     * shown in the shared 'searching' header.
     */
    public AccountDataStore errorReporter;
    public ContactIndex contactIndex;

    /**
     * firstOffset and secondOffset are distances from the end of a section passed to isLoadMoreAt:
     * 1 checks the last row, 2 the row just before a trailing footer.
     */
    public final int firstOffset = 1;
    public final int secondOffset = 2;
    /**
     * Value stored in selectedIndex to mean that no row is selected.
     */
    public final int noSelection = -1;

    /**
     * Offered as tappable chips in the empty state; onViewCreated wraps them in a
     * StringListAdapter2 with a SearchTextListener.
     */
    public static final String[] chipSuggestions = {"Works at ", "Lives in ", "Works as "};
    /**
     * Used instead of the input text for stale checks and shared-result matching whenever
     * usesCustomQuery returns true, which it does not in this class.
     */
    public String sharedQuery;
    /**
     * Trimmed text of the last search started; a repeat of it is ignored unless forced, and
     * resetting it to null lets the same text run again.
     */
    public String lastQuery;

    // Request start times keyed by search text, used to track the response time
    public final HashMap localSearchTimes = new HashMap();
    /**
     * Maps hold request start times in milliseconds as Long, keyed by the trimmed query text;
     * trackSearchResponseTime reads them back to report response times.
     */
    public final HashMap sharedSearchTimes = new HashMap();
    public final HashMap intouchSearchTimes = new HashMap();
    /**
     * Cleared on every new query and after each adapter update; nothing in this class assigns it,
     * so each clear is skipped while it is null.
     */
    public HashMap pagesByQuery;


    /**
     * Each SearchCallbacks is a separate instance over this fragment: this one receives index
     * search results, the next two go to the results adapter, and the last to the recent-search
     * adapter.
     */
    public final SearchCallbacks localSearchCallback = new SearchCallbacks(this);
    /**
     * Assigned in onAttach; applyOrganizationFilter searches nothing while it is still null.
     */
    public SearchIndex localContactSearcher;
    /**
     * Lucene reader opened in onViewCreated when absent, used to load fields of index hits that
     * are not loaded yet, and closed in onDestroy.
     */
    public DirectoryReader searchReader = null;

    /**
     * Re-created for every query by initAllSearchRunnables after the previous instance is removed
     * from the handler.
     */
    public ContactSearchRunnable localDbSearchRunnable;

    // A request to the server is posted with fixed delay
    public ContactSearchRunnable secondarySearchRunnable;

    /**
     * Posted after 100 ms only when a connected contact is selected or forceSearch is set.
     */
    public SearchTask feedRunnable;
    public PostedActionRunnable sharedSearchRunnable;
    public PostedActionRunnable contactsSearchRunnable;
    /**
     * Async tasks started here are collected so a new query or onDestroyView can cancel them.
     */
    public final ArrayList<AsyncTask> runningTasks = new ArrayList<>();

    /**
     * Created in onViewCreated; every posting method checks it and skips posting while it is null.
     */
    public Handler handler;

    public final SearchCallbacks sharedSearchCallback = new SearchCallbacks(this);

    public final SearchCallbacks adapterCallback = new SearchCallbacks(this);

    // Listens to recent search changes and new contact connections
    public final ConnectionStatusReceiver recentSearchReceiver = new ConnectionStatusReceiver(this, 0);
    /**
     * Both receivers are registered in onViewCreated for the 'recent_search_changed' and
     * 'broadcast_new_contact_connection' actions and unregistered in onDestroyView.
     */
    public final ConnectionStatusReceiver newContactReceiver = new ConnectionStatusReceiver(this, 1);

    public final SearchCallbacks recentSearchCallback = new SearchCallbacks(this);
    public final SearchTextListener itemListener = new SearchTextListener(this);

    /**
     * Subscription to ChatRoomState events on the event bus, made in onViewCreated and disposed in
     * onDestroyView.
     */
    public io.reactivex.rxjava3.disposables.Disposable subscription;

    /**
     * Posts the local db search runnable and, when local search is disabled, the secondary search runnable.
     */
    public void initAllSearchRunnables(String query) {
        // Marked first, so any rebuild before the local results arrive shows the 'searching'
        // header.
        isLocalSearching = true;
        // Removing the runnables of the previous query means only the most recent text is searched
        // once the delay passes.
        if (handler != null) {
            handler.removeCallbacks(localDbSearchRunnable);
            handler.removeCallbacks(secondarySearchRunnable);
        }

        // Both runnables are built even when the handler is missing, so populateLocalResults can
        // still run the secondary one directly.
        localDbSearchRunnable = new ContactSearchRunnable(this, query, 1);
        secondarySearchRunnable = new ContactSearchRunnable(this, query, 2);

        if (handler == null) {
            String msg = "initLocalDbSearch : handler is null";
            AppLogger.error(msg);
            return;
        }

        handler.postDelayed(localDbSearchRunnable, 100);
        // With local search enabled, the secondary runnable is not posted here;
        // populateLocalResults runs it when the local search returns no list.
        if (!isLocalSearchEnabled) {
            //custom search tab when only online search list is shown
            handler.postDelayed(secondarySearchRunnable, 100);
        }
    }

    /**
     * Initialises and posts the fixed delay runnable on the handler to do the local search.
     */
    public void initLocalSearchRunnable() {
        // Only the latest posted action survives, giving a 300 ms debounce while the user keeps
        // typing.
        if (handler != null) {
            handler.removeCallbacks(localSearchRunnable);
        }

        PostedAction action = new PostedAction(this);
        action.position = 0;
        localSearchRunnable = action;
        if (handler != null) {
            handler.postDelayed(localSearchRunnable, 300);
        } else {
            String msg = "initLocalSearchRunnable : handler is null";
            AppLogger.error(msg);
        }
    }


    /**
     * Posts the delayed server search for shared contacts.
     */
    public void initSearchRunnables() {
        // Page 0 with no explicit query, posted after the same 300 ms delay.
        postContactsSearchRunnable(0, null, 300);
    }


    /**
     * Cancels every tracked task with interruption allowed; the list is not emptied here, so
     * cancelled tasks stay in it. Any exception is logged and reported rather than thrown, so
     * teardown in onDestroyView and a new query in performSearch go on.
     */
    public final void cancelAllOngoingAsyncTasks() {
        try {
            if (runningTasks != null) {
                for (AsyncTask task : runningTasks) {
                    if (task != null) {
                        task.cancel(true);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.error("ContactSearchFragment : cancelAllOngoingAsyncTasks : Error : " + e.getMessage());
            AppUtils.logException(e, null, "error cancelling the async tasks");
        }
    }

    /**
     * Opens the contact details screen.
     *
     * @param activity
     * @param contact
     * @param icontactId
     */
    public static void openContactDetails(Activity activity, IContact contact, String icontactId) {

        // If contact is null, create a dummy IContact object.
        if (contact == null) {
            // A contact holding only the id lets the details screen open when the caller has no
            // contact object; with an empty id the contact is left blank.
            contact = new IContact();
            if (!AppUtils.isEmpty(icontactId)) {
                contact.setIcontact_id(icontactId);
            }
        }

        int screenMode = NextGenContactDetailsView.screenMode;
        // Open the activity with 'contact' details
        boolean show_chat =  false;
        // The contact is always opened with the chat option turned off.
        ContactNavigator.openContactSimple(activity, contact, show_chat);
    }

    public static ContactSearchResults createErrorResult(ContactSearchFragment2 searchFragment, String errorMsg, int header_group) {
        // Built as an online header in error state, so hasOnlyPlaceholder treats a section holding
        // only this row as having no real results; the caller decides the section through
        // header_group.
        ContactSearchResults errorResult = new ContactSearchResults();
        errorResult.setInErrorState(true);
        errorResult.setmHeaderGroup(header_group);
        errorResult.setmErrorMsg(errorMsg);
        errorResult.setmEmptyViewType(12);
        errorResult.setPlanktype("header_for_online");
        return errorResult;

    }

    /**
     * Adds the feed results of a search in space response to the target list,
     * skipping the feeds whose topic is already present in the existing results.
     */
    public static void populateServerFeedResults(ContactSearchFragment2 searchFragment, SearchInSpaceServerResponse response,
            ArrayList<ContactSearchResults> existingResults, ArrayList<ContactSearchResults> targetResults, int startPage) {
        // The response is used only when its trimmed search text equals the current query ignoring
        // case; the current query is sharedQuery in custom mode and the trimmed input otherwise.
        ArrayList<Notification> feeds = response.getResult();
        String currentQuery = searchFragment.getQueryText();
        if (!AppUtils.isEmpty(currentQuery)) {
            currentQuery = currentQuery.trim();
        }
        if ((searchFragment.usesCustomQuery() ? searchFragment.sharedQuery : currentQuery)
                .equalsIgnoreCase(response.getSearchText().trim())) {
            try {
                if (AppUtils.hasItems(feeds)) {
                    ArrayList<ContactSearchResults> newResults = new ArrayList<>();
                    // Each feed becomes a server row in header group 4 with page number startPage
                    // + i; for example startPage 20 with three feeds gives pages 20, 21 and 22.
                    for (int i = 0; i < feeds.size(); i++) {
                        ContactSearchResults feedResult = new ContactSearchResults();
                        feedResult.setPlanktype("feed");
                        feedResult.setmHeaderGroup(4);
                        feedResult.setFeedByTopic(feeds.get(i));
                        if (AppUtils.isNotEmpty(response.getSearchText())) {
                            feedResult.setSearchText(response.getSearchText().trim());
                        }
                        feedResult.setIsResultFromServer(true);
                        feedResult.setIsLastPage(response.isLastPage());
                        feedResult.setmPageNumebr(startPage + i);
                        newResults.add(feedResult);
                    }
                    // New feeds whose topic iuid matches a row already in existingResults are
                    // dropped; the i-- makes the loop re-examine the element that shifted into
                    // position i after a removal.
                    if (AppUtils.hasItems(existingResults)) {
                        for (ContactSearchResults existing : existingResults) {
                            for (int i = 0; i < newResults.size(); i++) {
                                if (newResults.get(i).getFeedByTopic().getTopic().getIuid()
                                        == existing.getFeedByTopic().getTopic().getIuid()) {
                                    newResults.remove(i);
                                    i--;
                                }
                            }
                        }
                    }
                    // New rows are added only after the whole batch is built, so a failure earlier
                    // in the try leaves targetResults without any of them.
                    targetResults.addAll(newResults);
                }
            } catch (Exception e) {
                AppLogger.logError("Error at populateServerFeedResults : " + e.getMessage());
            }
        }
    }

    /**
     * Adds a shared contacts response to the given list and refreshes the displayed results,
     * as long as the response still belongs to the current query.
     */
    public static void onSharedContactsReceived(ContactSearchFragment2 searchFragment, SharedContactResult result,
            ArrayList<ContactSearchResults> results, int headerGroup, boolean clearOld) {
        String query = searchFragment.getQueryText();
        // In custom-query mode the response is accepted without comparing its search text to the
        // input.
        if (searchFragment.usesCustomQuery()) {
            if (clearOld) {
                results.clear();
            }
            searchFragment.addSharedContacts(result, results, headerGroup);
            // noMoreResults is true only when this page came back empty and is marked last;
            // hasMore is true whenever the server says more pages exist.
            boolean noMoreResults = result.getIContacts().size() == 0 && result.mIsLastPage();
            boolean hasMore = !result.mIsLastPage();
            searchFragment.updateResults(headerGroup, result.getPageNumber(), false, hasMore, noMoreResults);
        } else if (!AppUtils.isEmpty(query)) {
            // Otherwise the response is kept only when the trimmed input equals its search text
            // ignoring case; a reply for older text is silently discarded.
            if (query.trim().equalsIgnoreCase(result.getSearchText())) {
                if (clearOld) {
                    results.clear();
                }
                searchFragment.addSharedContacts(result, results, headerGroup);
                boolean noMoreResults = result.getIContacts().size() == 0 && result.mIsLastPage();
                boolean hasMore = !result.mIsLastPage();
                searchFragment.updateResults(headerGroup, result.getPageNumber(), false, hasMore, noMoreResults);
            }
        } else {
            // With no input nothing is added; the refresh clears the displayed rows through
            // clearResultsIfQueryEmpty.
            searchFragment.refreshResults(-1, false);
            AppLogger.info("SearchText is empty found! Results recived would not be shown");
        }
    }

    // This function fetches users from user's contact list in server.
    public static void searchSelfContacts(ContactSearchFragment2 searchFragment, int page) {
        // The local searching flag is set first and reset again when there is no text, so no
        // 'searching' header is left behind.
        searchFragment.isLocalSearching = true;
        String query = searchFragment.getQueryText();
        if (AppUtils.isEmpty(query)) {
            searchFragment.isLocalSearching = false;
            String errorMessage = "Searching API requested without any user input to search";
            AppLogger.error(errorMessage);
            return;
        }

        query = searchFragment.getQueryText();
        if (!AppUtils.isEmpty(query)) {
            query = query.trim();
        }

        // The request asks only for the user's own contacts (include_self) for the given page, and
        // the reply goes to a fresh SearchCallbacks.
        BravaTixApiClient2 client = ApiClientManager.getShortInstance().bravaTixApiClient2;
        SearchInput searchInput = new SearchInput();
        searchInput.setText(query);
        searchInput.setInclude_shared(false);
        searchInput.setInclude_users(false);
        searchInput.setInclude_self(true);
        searchInput.setPage(page);

        // keep track search text for response
        String key = query;
        // The start time is stored under the trimmed query for the response-time report.
        searchFragment.localSearchTimes.put(key, System.currentTimeMillis());

        client.searchSharedContact(searchInput).enqueue(new SearchCallbacks(searchFragment));
    }

    // This function fetches intouch users from server.
    public final void searchIntouchUsers(int page, String query) {
        // Searching needs text either in the input or in the argument; the argument wins and the
        // input text is the fallback, trimmed in both cases.
        if (AppUtils.isEmpty(getQueryText()) && AppUtils.isEmpty(query)) {
            isUserSearching = false;
            AppLogger.error("Searching API requested without any user input to search");
            return;
        }
        if (AppUtils.isEmpty(query)) {
            query = getQueryText();
        }
        if (!AppUtils.isEmpty(query)) {
            query = query.trim();
        }

        BravaTixApiClient2 client = ApiClientManager.getShortInstance().bravaTixApiClient2;
        SearchInput input = new SearchInput();
        input.setText(query);
        input.setInclude_shared(false);
        input.setInclude_users(true);
        input.setInclude_self(false);
        input.setPage(page);

        intouchSearchTimes.put(query, System.currentTimeMillis());
        // Responses carry the requested page to SearchResponseCallback, so later pages can be told
        // from the first.
        client.searchSharedContact(input).enqueue(new SearchResponseCallback(this, page, 1));
    }

    // This function searches the feed of the given space on the server.
    public final void searchInSpace(int page, String spaceId, String query) {
        // The query argument only decides whether a search happens; the request itself always
        // sends the trimmed input text, with 20 items per page.
        if (AppUtils.isEmpty(getQueryText()) && AppUtils.isEmpty(query)) {
            isIntouchSearching = false;
            AppLogger.error("Searching API requested without any user input to search");
            return;
        }
        String text = getQueryText();
        if (!AppUtils.isEmpty(text)) {
            text = text.trim();
        }
        String trimmedText = !AppUtils.isEmpty(text) ? text.trim() : text;
        io.reactivex.Observable<Response<SearchInSpaceServerResponse>> request =
                ApiClientManager.getDefaultInstance().spaceSearchApi.searchInSpace(spaceId, trimmedText, page, 20);
        Scheduler scheduler = RxSchedulers.background;
        // Both subscribing and observing use the background scheduler, so ResponseObserver
        // receives the response off the main thread.
        request.subscribeOn(scheduler).observeOn(scheduler).subscribe(new ResponseObserver(this, 0));
    }

    // This function fetches contacts shared with the user from server.
    public final void searchSharedContacts(int page, String query) {
        // With no text at all the shared flag is cleared and the method returns without logging.
        if (AppUtils.isEmpty(getQueryText()) && AppUtils.isEmpty(query)) {
            isSharedSearching = false;
            return;
        }
        if (AppUtils.isEmpty(query)) {
            query = getQueryText();
        }
        if (!AppUtils.isEmpty(query)) {
            query = query.trim();
        }

        BravaTixApiClient2 client = ApiClientManager.getShortInstance().bravaTixApiClient2;
        SearchInput input = new SearchInput();
        input.setText(query);
        input.setInclude_shared(true);
        input.setInclude_users(false);
        input.setInclude_self(false);
        input.setPage(page);

        sharedSearchTimes.put(query, System.currentTimeMillis());
        client.searchSharedContact(input).enqueue(new SearchResponseCallback(this, page, 0));
    }

    /**
     * The local search results are placed in the list.
     *
     * @param item
     * @param iContactDb
     * @param indexedSearchResult - used when item and iContactDb give no contact
     */
    public final void addLocalContactResult(IContact item, ContactDb iContactDb, String searchText, boolean isIndexedSearchResult, ContactDocument indexedSearchResult) {
        ContactSearchResults resultItem = new ContactSearchResults();
        String user_mci = (iContactDb != null) ? iContactDb.getUser_mci() : "";
        // When a database row with a user mci is given together with a contact, the contact's own
        // mci decides; otherwise the row's mci does. A non-empty mci marks the row as a
        // registered-user row.
        if (!AppUtils.isEmpty((!AppUtils.isEmpty(user_mci) && item != null) ? item.getMci() : user_mci)) {
            resultItem.setOnlineResultPlankType("intouchuser");
        }
        // The contact comes from the given item first, else from the index document, whose fields
        // are loaded from searchReader on first use, else from the database row.
        if (item == null) {
            if (indexedSearchResult != null) {
                if (!indexedSearchResult.loaded) {
                    String tag = AppLogger.logTag;
                    indexedSearchResult.loadFields(searchReader);
                }
                item = indexedSearchResult.toIContact();
            } else if (iContactDb != null) {
                item = iContactDb.toIContact();
            }
        }

        // Non-users are dropped only when includeNonUsers is false; a row whose contact could not
        // be resolved still passes and is added with a null contact.
        if (item != null && !includeNonUsers && !item.isBravaTixUser()) {
            return;
        }

        resultItem.setIContact(item);
        resultItem.setIsResultFromServer(false);
        resultItem.setContactDb(iContactDb);
        resultItem.setIsIndexedSearchResult(isIndexedSearchResult);
        resultItem.setPlanktype("localcontact");
        resultItem.setIndexedSearchResult(indexedSearchResult);
        resultItem.setmHeaderGroup(1);
        if (!AppUtils.isEmpty(searchText)) {
            resultItem.setSearchText(searchText);
        }
        localResults.add(resultItem);
    }

    /**
     * Adds the given contact into the localResults list.
     *
     * @param item
     * @param allowSimilarResults when true, the contact is skipped if a result with the same user iuid
     *                            (or, without one, the same mci) is already there.
     */
    public final void addContactIfAbsent(IContact item, String searchText, boolean allowSimilarResults) {
        // Check for iuiid first because email and phone could be same for two users
        if (allowSimilarResults) {
            // When the flag is true the contact is skipped if a row in localResults already has
            // the same user iuid; the mci is compared only when the iuid is empty. With the flag
            // false the contact is always added, and item must be non-null when it is true.
            String mInTouchuiud = item.getUser_iuid();
            String mci = item.getMci();
            if (!AppUtils.isEmpty(mInTouchuiud)) {
                for (ContactSearchResults avoidDuplicates : localResults) {
                    IContact existingData = avoidDuplicates.getIContact();
                    if (existingData != null && (mInTouchuiud.equals(existingData.getUser_iuid()))) {
                        return;
                    }
                }
            } else if (!AppUtils.isEmpty(mci)) {
                for (ContactSearchResults avoidDuplicates : localResults) {
                    IContact existingData = avoidDuplicates.getIContact();
                    if (existingData != null
                            && (mci.equals(existingData.getMci()))) {
                        return;
                    }
                }
            }
        }


        // The row mirrors addLocalContactResult but carries no database row or index document.
        ContactSearchResults resultItem = new ContactSearchResults();
        String user_mci = "";
        if (!AppUtils.isEmpty((!AppUtils.isEmpty(user_mci) && item != null) ? item.getMci() : user_mci)) {
            resultItem.setOnlineResultPlankType("intouchuser");
        }

        resultItem.setIContact(item);
        resultItem.setIsResultFromServer(false);
        resultItem.setIsIndexedSearchResult(false);
        resultItem.setPlanktype("localcontact");
        resultItem.setIndexedSearchResult(null);
        resultItem.setmHeaderGroup(1);
        if (!AppUtils.isEmpty(searchText)) {
            resultItem.setSearchText(searchText);
        }
        localResults.add(resultItem);
    }

    /**
     * Builds the local results from localResults and indexedResults and adds them to displayedResults.
     */
    public void buildLocalResults() {

        // Rebuilt from scratch on every call: device rows first, then index rows, so device rows
        // win ties below.
        mergedResults.clear();
        mergedResults.addAll(localResults);
        mergedResults.addAll(indexedResults);

        // Merge the local and indexed results if their iContacts are for the same, so as to avoid duplicate
        // results.
        if (!mergedResults.isEmpty()) {
            // Rows are keyed by user iuid for registered users and by contact id for others; rows
            // without a contact or a key are dropped. The first row per key is kept in insertion
            // order and later duplicates only append their common contacts to the kept contact.
            // For example a device row and an index row both with iuid u1 leave the device row,
            // now holding both sets of common contacts. Registered users are listed before the
            // rest.
            Map<String, ContactSearchResults> intouch_map = new LinkedHashMap<>();
            Map<String, ContactSearchResults> non_intouch_map = new LinkedHashMap<>();
            for (ContactSearchResults results : mergedResults) {
                IContact local_icontact = results.getIContact();
                if (local_icontact != null) {
                    String local_uiid = local_icontact.getUser_iuid();
                    boolean isIntouchUser = !AppUtils.isEmpty(local_uiid);
                    if (!includeNonUsers && !isIntouchUser) {
                        continue;
                    }
                    if (!isIntouchUser) {
                        local_uiid = local_icontact.getIcontact_id();
                    }
                    if (AppUtils.isEmpty(local_uiid)) {
                        continue;
                    }
                    Map<String, ContactSearchResults> mapToStoreContactResult =  isIntouchUser ? intouch_map : non_intouch_map;
                    ContactSearchResults oldAcontactSearchResults = mapToStoreContactResult.get(local_uiid);
                    if (oldAcontactSearchResults == null) {
                        mapToStoreContactResult.put(local_uiid, results);
                    } else if (local_icontact.getCommonContacts() != null && !local_icontact.getCommonContacts().isEmpty()) {
                        if (oldAcontactSearchResults.getIContact().getCommonContacts() == null) {
                            oldAcontactSearchResults.getIContact().setCommonContacts(new ArrayList<>());
                        }
                        oldAcontactSearchResults.getIContact().getCommonContacts().addAll(local_icontact.getCommonContacts());
                    }
                }
            }
            mergedResults.clear();
            mergedResults.addAll(intouch_map.values());
            mergedResults.addAll(non_intouch_map.values());
        }
        filterStaleResults(mergedResults);
        // The 'searching' header goes into indexedResults, not mergedResults, so it shows only
        // through the fallback below. On the next rebuild indexedResults is non-empty, the header
        // has no contact and is dropped by the merge, and the empty message appears instead if
        // still nothing matched.
        if (isLocalSearching && indexedResults.size() == 0 && !AppUtils.isEmpty(getQueryText())) {
            // Still searching in progress,keep msg as Searching.... this would lost if same
            // results are added back or if the user has updated the query text.
            String msg = getString(R.string.search_results_progress_msg);
            ContactSearchResults loading = createHeaderResult(1, 11, msg);
            indexedResults.add(loading);
        } else if (mergedResults.size() == 0) {
            String msg = getString(R.string.search_results_empty_msg);
            ContactSearchResults empty = createHeaderResult(1, 10, msg);
            mergedResults.add(empty);
        }

        // When called from updateResults, displayedResults is empty on entry, so this fallback
        // runs only when mergedResults is empty, such as right after the 'searching' header was
        // placed in indexedResults.
        displayedResults.addAll(mergedResults);
        if (displayedResults.size() == 0) {
            //Means localresults and server results not found
            mergedResults.addAll(indexedResults);
            filterStaleResults(mergedResults);
            displayedResults.addAll(mergedResults);
        }

        // Number of views pertaining to local contacts
        int offset = mergedResults.size();
        if (hasOnlyPlaceholder(mergedResults)) {
            offset--;
        }

        // One is subtracted when the first device row is a permission or sync warning; an empty
        // localResults or a missing plank type throws here and is ignored, leaving the offset
        // unchanged.
        try {
            ContactSearchResults firstResult = localResults.get(0);
            String planKtype = firstResult.getPlanktype();
            if (planKtype.equalsIgnoreCase("read_contacts_permission_warning")
                    || planKtype.equalsIgnoreCase("contact_sync_warning")) {
                String tag = AppLogger.logTag;
                offset--;
            }
        } catch (Exception e) {
            //Do nothing ...

        }

        // A static field, so the value is shared by every SearchResultsAdapter rather than held
        // per adapter.
        SearchResultsAdapter.localSectionSize = offset;
    }


    /**
     * Populates the local results; with no results, runs the secondary search if local search is enabled.
     */
    public final void populateLocalResults(String query, ArrayList<ContactSearchResults> newResults) {
        // A null list means no local data at all and may start the secondary search; an empty list
        // still goes through the task.
        if (newResults == null) {
            // There is no local data, invoke the secondary search if it is needed.
            if (isLocalSearchEnabled && (secondarySearchRunnable != null)) {
                secondarySearchRunnable.run();
            }
            return;
        }

        // The task is tracked so a newer query or onDestroyView can cancel it.
        AsyncTask task = new LocalSearchTask(this, newResults, query).execute();
        runningTasks.add(task);
    }


    /**
     * Track response time intervals
     *
     * @param dataType 1 local, 2 shared, 3 intouch users, 4 feed
     */
    public final void trackSearchResponseTime(final int dataType) {

        // The start time is looked up under the current input text exactly as typed; no event is
        // sent when the input is empty or no time was stored under that key.
        String key = getQueryText();
        if (!AppUtils.isEmpty(key)) {
            if (1 == dataType) {
                Long time = (Long) localSearchTimes.get(key);
                if (time != null) {
                    Long responseTimeInterval = System.currentTimeMillis() - time;
                    AnalyticsHelper.sendEvent("search_local", "response_time", responseTimeInterval, null);
                }
            }
            if (2 == dataType) {
                Long time = (Long) sharedSearchTimes.get(key);
                if (time != null) {
                    Long responseTimeInterval = System.currentTimeMillis() - time;
                    AnalyticsHelper.sendEvent("search_shared", "response_time", responseTimeInterval, null);
                }
            }
            if (3 == dataType) {
                Long time = (Long) intouchSearchTimes.get(key);
                if (time != null) {
                    Long responseTimeInterval = System.currentTimeMillis() - time;
                    AnalyticsHelper.sendEvent("search_intouch", "response_time", responseTimeInterval, null);
                }
            }
            if (4 == dataType) {
                Long time = (Long) intouchSearchTimes.get(key);
                if (time != null) {
                    Long responseTimeInterval = System.currentTimeMillis() - time;
                    AnalyticsHelper.sendEvent("search_feed", "response_time", responseTimeInterval, null);
                }
            }
        }
    }


    /**
     * Builds the results from the Shared contacts query.
     */
    public void buildSharedResults(int type, int pageNo, boolean hasMore, boolean isLoadingMore) {

        // Remove results of an older query
        filterStaleResults(sharedResults);

        // While the shared search is pending and no further page is expected, the section is
        // replaced by one 'searching' header, showing the known shared-contact total when one is
        // stored.
        if (isSharedSearching && !AppUtils.isEmpty(getQueryText()) && !hasMore) {
            // Still searching in progress,keep msg as Searching.... this would lost if same
            // results are added back or if the user has updated the query text.
            sharedResults.clear();

            String sharedContactTotal = errorReporter.getStringValue("shared_aceess_contact_total");
            String msg = !AppUtils.isEmpty(sharedContactTotal)
                    ? getString(R.string.search_results_progress_msg_total, sharedContactTotal)
                    : getString(R.string.search_shared_results_progress);

            ContactSearchResults loading = createHeaderResult(2, 11, msg);
            loading.setmSharedContactsCount(sharedContactTotal);
            sharedResults.add(loading);
        } else if (sharedResults.size() == 0) {
            String msg = getString(R.string.search_results_empty_msg);
            ContactSearchResults empty = createHeaderResult(2, 10, msg);
            sharedResults.add(empty);
        } else if (!hasOnlyPlaceholder(sharedResults) && !isSharedFooterLast()) {
            if (type == 2 && hasMore) {
                String readMore = getString(R.string.search_results_readmore);
                sharedResults.add(createLoadMoreResult(2, pageNo, readMore));
            }
            if (type == 2 && isLoadingMore) {
                String loadingMore = getString(R.string.search_results_loadingmore);
                sharedResults.add(createLoadMoreResult(2, -10, loadingMore));
            }
            String browse = getString(R.string.search_share_browse);
            ContactSearchResults browseResultsResults = new ContactSearchResults();
            browseResultsResults.setmHeaderGroup(2);
            browseResultsResults.setPlanktype("shared_footer");
            browseResultsResults.setmExtraPlankText(browse);
            sharedResults.add(browseResultsResults);
        }

        // Example: rows [c1, c2, c3, loadmore, footer] give 5, minus 1 for the footer, minus 1 for
        // the load-more row before it, so the shared section size is 3.
        int offset = sharedResults.size();
        if (hasOnlyPlaceholder(sharedResults)) {
            offset--;
        }

        // The list always holds at least one row here, because each branch above either adds a row
        // or runs only when the list is non-empty.
        if (isSharedFooterLast()) {
            offset--;
        }

        if (isLoadMoreAt(sharedResults, sharedResults.size() - secondOffset)) {
            // The element before the footer is load more
            offset--;
        }

        SearchResultsAdapter.sharedSectionSize = offset;

        displayedResults.addAll(sharedResults);
    }

    /**
     * Builds the results from user contacts returned by the server.
     */
    public void buildUserResults(int type, int pageNo, boolean hasMore, boolean isLoadingMore) {

        // Remove results of an older query
        filterStaleResults(userResults);

        // Same pending rule as the shared section, using the user-search flag.
        if (isUserSearching && !AppUtils.isEmpty(getQueryText()) && !hasMore) {
            // Still searching in progress,keep msg as Searching.... this would lost if same
            // results are added back or if the user has updated the query text.
            userResults.clear();
            String msg = getString(R.string.search_self_results_progress);
            ContactSearchResults loading = createHeaderResult(3, 11, msg);
            userResults.add(loading);
        } else if (userResults.size() == 0) {
            String msg = getString(R.string.search_results_empty_msg);
            ContactSearchResults loading = createHeaderResult(3, 10, msg);
            userResults.add(loading);
        } else {
            // This section has no footer, so a load-more row, when present, is the last row.
            if (type == 3 && hasMore) {
                String readMore = getString(R.string.search_results_readmore);
                userResults.add(createLoadMoreResult(3, pageNo, readMore));
            }
            if (type == 3 && isLoadingMore) {
                String loadingMore = getString(R.string.search_results_loadingmore);
                userResults.add(createLoadMoreResult(3, -10, loadingMore));
            }
        }

        // Example: [c1, c2, loadmore] gives 3, minus 1 for the trailing load-more row, so the user
        // section size is 2.
        int offset = userResults.size();
        if (hasOnlyPlaceholder(userResults)) {
            offset--;
        }

        if (isLoadMoreAt(userResults, userResults.size() - firstOffset)) {
            // The last element is load more
            offset--;
        }

        SearchResultsAdapter.userSectionSize = offset;

        displayedResults.addAll(userResults);
    }


    /**
     * Builds the results from the intouch users and feed results of the server.
     */
    public final void buildIntouchResults(int type, boolean hasMore, boolean isLoadingMore) {

        // Rebuilt from registered-user rows followed by feed rows each time, then filtered against
        // the current query.
        intouchResults.clear();
        intouchResults.addAll(intouchUserResults);
        intouchResults.addAll(feedResults);

        filterStaleResults(intouchResults);

        // The 'searching' header is shown only while no feed rows have arrived and the input has
        // text.
        if (isIntouchSearching && feedResults.size() == 0 && !AppUtils.isEmpty(getQueryText())) {
            // Still searching in progress,keep msg as Searching.... this would lost if same
            // results are added back or if the user has updated the query text.
            feedResults.clear();
            String msg = getString(R.string.update_search_progress_msg);
            ContactSearchResults loading = createHeaderResult(4, 11, msg);
            intouchResults.add(loading);

        } else if (intouchResults.size() == 0) {
            String msg = getString(R.string.search_results_empty_msg);
            // Unlike the other sections, this empty message uses empty view type -1.
            ContactSearchResults empty = createHeaderResult(4, -1, msg);
            intouchResults.add(empty);

        } else {
            if (type == 4 && hasMore) {
                String readMore = mActivity.getString(R.string.search_results_readmore);
                // The load-more row stores the current row count as its page number, e.g. 15 rows
                // give page 15.
                intouchResults.add(createLoadMoreResult(4, intouchResults.size(), readMore));
            }
            if (type == 4 && isLoadingMore) {
                String loadingMore = mActivity.getString(R.string.search_results_loadingmore);
                intouchResults.add(createLoadMoreResult(4, -10, loadingMore));
            }
        }

        if (intouchResults.size() == 0) {
            intouchResults.addAll(feedResults);
            filterStaleResults(intouchResults);
        }

        /*
         * Finally set the result according to viewtype
         */
        int offset = intouchResults.size();

        if (hasOnlyPlaceholder(intouchResults)) {
            offset--;
        }


        // Example: [u1, f1, f2, loadmore] gives 4, minus 1 for the trailing load-more row, so the
        // intouch section size is 3.
        if (isLoadMoreAt(intouchResults, intouchResults.size() - firstOffset)) {
            // The last element is load more
            offset--;
        }

        SearchResultsAdapter.intouchSectionSize = offset;

        displayedResults.addAll(intouchResults);

    }


    /**
     * Creates a ContactSearchResults.
     * It is added to the query results, which appears as a separate line describing them.
     *
     * @param type              Header group of the result
     * @param emptyViewType     Defines which layout is shown
     * @param text              Text to show
     * @return new ContactSearchresults
     */
    public static ContactSearchResults createHeaderResult(int type, int emptyViewType, String text) {
        // The row has display text but no search text, so filterStaleResults never removes it and
        // hasOnlyPlaceholder counts a lone one as a placeholder.
        ContactSearchResults resultItem = new ContactSearchResults();
        resultItem.setmHeaderGroup(type);
        resultItem.setPlanktype("header_for_online");
        resultItem.setmExtraPlankText(text);
        resultItem.setmEmptyViewType(emptyViewType);
        return resultItem;
    }


    /**
     * Creates a ContactSearchResults.
     * It is added to the query results as a final line to load more results.
     *
     * @param headerGroup   Header group of the result
     * @param pageNo        Page number of the server query to load
     * @param loadMore      Text to show
     * @return new ContactSearchResults
     */
    public static ContactSearchResults createLoadMoreResult(int headerGroup, int pageNo, String loadMore) {
        // Load-more rows carry no search text either, so stale filtering keeps them while
        // buildSharedResults and the other build methods subtract them from section sizes.
        ContactSearchResults resultItem = new ContactSearchResults();
        resultItem.setmHeaderGroup(headerGroup);
        resultItem.setPlanktype("loadmore");
        resultItem.setmExtraPlankText(loadMore);
        resultItem.setmPageNumebr(pageNo);
        return resultItem;
    }


    /*
     *  Tells if a results list holds a single item which is an error or a text without a search text.
     */
    public static boolean hasOnlyPlaceholder(ArrayList<ContactSearchResults> results) {
        // A null list or any size other than one answers false, even when every row is a header.
        if (results != null && results.size() == 1) {
            ContactSearchResults localItem = results.get(0);
            if (localItem.isInErrorState() ||
                    (!AppUtils.isEmpty(localItem.getmExtraPlankText()) && AppUtils.isEmpty(localItem.getSearchText())))
                return true;
        }
        return false;
    }


    /*
     *   Tells if the last item of the shared results is a 'shared_footer'.
     */
    public final boolean isSharedFooterLast() {
        // Throws on an empty list, so callers must make sure sharedResults has at least one row.
        ContactSearchResults lastResult = (ContactSearchResults) sharedResults.get(sharedResults.size() - 1);
        String planType = lastResult.getPlanktype();
        return "shared_footer".equalsIgnoreCase(planType);
    }

    /*
     *   Tells if the item at the specified position in the results is a 'loadmore'.
     */
    public static boolean isLoadMoreAt(ArrayList<ContactSearchResults> results, int pos) {
        // An out-of-range position, such as -1 on an empty list, throws inside the try and is
        // logged, and the answer is false.
        if (results != null) {
            try {
                String planType = results.get(pos).getPlanktype();
                if ("loadmore".equalsIgnoreCase(planType)) {
                    return true;
                }
            } catch (Exception e) {
                AppLogger.logError("Something went wrong : reason : " + e.getMessage());
            }
        }
        return false;
    }

    public String getQueryText() {
        // Returns the raw, untrimmed text, or null when there is no input field or no text.
        String text = null;
        if (searchInput != null) {
            CharSequence cs = searchInput.getText();
            if (cs != null) {
                text = cs.toString();
            }
        }
        return text;
    }

    public boolean usesCustomQuery() {
        // Always false here; when true, sharedQuery replaces the input text for stale checks and
        // shared results accept any response.
        return false;
    }

    /**
     * Posts a delayed search request, so as to avoid sending too many requests.
     *
     * @param query
     */
    public final void postSharedSearchRunnable(int pageNo, String query, long delay) {

        // This posting path sets the user-search flag, while postContactsSearchRunnable sets the
        // shared one.
        isUserSearching = true;

        // With a zero delay the previously posted runnable is not removed, so both may run.
        if (delay != 0
                && handler != null
                && sharedSearchRunnable != null) {

            handler.removeCallbacks(sharedSearchRunnable);
        }

        // The page number travels in the runnable's index field.
        PostedActionRunnable request = new PostedActionRunnable(this, query, 2);
        request.index = pageNo;
        sharedSearchRunnable = request;

        if (handler != null) {
            handler.postDelayed(sharedSearchRunnable, delay);
        } else {
            // Without a handler nothing is posted and nothing is logged.
            String tag = AppLogger.logTag;
        }
    }

    /**
     * Posts a delayed search request, so as to avoid sending too many requests.
     *
     * @param query
     */
    public final void postContactsSearchRunnable(int pageNo, String query, long delay) {
        // Sets the shared-search flag so buildSharedResults shows its 'searching' header until
        // results arrive.
        isSharedSearching = true;

        if (delay != 0
                && handler != null
                && contactsSearchRunnable != null) {

            handler.removeCallbacks(contactsSearchRunnable);
        }

        // Same scheme as postSharedSearchRunnable but with mode 1; only the latest request runs
        // when the delay is non-zero.
        PostedActionRunnable request = new PostedActionRunnable(this, query, 1);
        request.index = pageNo;
        contactsSearchRunnable = request;

        if (handler != null) {
            handler.postDelayed(contactsSearchRunnable, delay);
        } else {
            String tag = AppLogger.logTag;
        }
    }

    /**
     * Posts the delayed search request of the first page.
     */
    public void scheduleDefaultSearch() {
        // Page 0 with no explicit query, posted after 300 ms.
        postSharedSearchRunnable(0, null, 300);
    }


    /**
     * Runs a search on the local contact index, limited to the organization title or name
     * when the query asks for it.
     *
     * @param query
     */
    public void applyOrganizationFilter(String query) {
        // The phrase checks are case-sensitive; when both phrases occur, the 'works at ' check
        // runs last and replaces the list, so only organization_name is passed.
        ArrayList<String> excludeFields = null;
        if (query.contains("works as ")) {
            excludeFields = new ArrayList<>();
            excludeFields.add("organization_title");
        }

        if (query.contains("works at ")) {
            excludeFields = new ArrayList<>();
            excludeFields.add("organization_name");
        }

        // Results arrive through localSearchCallback; nothing is searched before onAttach sets
        // the searcher.
        if (localContactSearcher != null) {
            // The query is passed on with the phrase still in it.
            localContactSearcher.searchAsync(query, false, localSearchCallback, excludeFields, null);
        }
    }

    /**
     * Update the adapter with the current results.
     *
     * @param adapterResults Results to give to the adapter.
     */
    public void updateAdapter(ArrayList<ContactSearchResults> adapterResults) {
        // The first call builds the adapter and sticky-header decoration and attaches both to the
        // list.
        if (searchAdapter == null) {
            SearchResultsAdapter adapter;
            adapter = new SearchResultsAdapter(adapterResults,
                    mActivity,
                    adapterCallback,
                    getQueryText(),
                    sharedSearchCallback,
                    itemListener,
                    null);
            searchAdapter = adapter;

            itemDecoration = new StickyHeaderDecoration(adapter);
            resultsList.setAdapter(searchAdapter);
            resultsList.getRecyclerView().addItemDecoration(itemDecoration, 0);
        } else {
            // Later calls reuse the adapter: cached header views are dropped, the new search text
            // is set for highlighting and the index reader is reopened before notifying.
            itemDecoration.headerViews.clear();
            searchAdapter.searchText = getQueryText();
            searchAdapter.reopenIndexReader();
            searchAdapter.notifyDataSetChanged();
        }

        if (pagesByQuery != null) {
            pagesByQuery.clear();
        }
    }

    // TextWatcher on search input
    public void onSearchTextChanged(final CharSequence charSequence) {
        // Not forced, so repeating the last query is ignored.
        performSearch(charSequence, false);
    }

    public final void performSearch(final CharSequence charSequence, boolean force) {
        String tag = AppLogger.logTag;

        //Do not do any local search when the text is empty
        final String query =
                (charSequence != null) ?
                        charSequence.toString() :
                        getCleanQuery();
        // With null text the cleaned input is searched instead, with the 'works as ' and 'works at
        // ' phrases removed.
        final boolean isEmpty = AppUtils.isEmpty(query);

        if (!isEmpty) {
            final String trimmedQuery = query.trim();
            // Repeating the last query is ignored unless forced, which keeps the same text from
            // running the whole pipeline twice.
            if (trimmedQuery.equals(lastQuery) && !force) {
                String msg = "Same query fired. ignoring";
                AppLogger.info(msg);
                return;
            }

            // Old tasks are cancelled and every result list emptied before anything new is
            // scheduled, so rows of the previous query cannot mix with the new ones.
            cancelAllOngoingAsyncTasks();

            localResults.clear();
            mergedResults.clear();
            indexedResults.clear();
            if (pagesByQuery != null) {
                pagesByQuery.clear();
            }
            selectedIndex = noSelection;

            sharedResults.clear();
            userResults.clear();
            intouchResults.clear();
            intouchUserResults.clear();
            feedResults.clear();

            // Text made only of whitespace trims to length 0 and takes the reset branch instead of
            // searching.
            if (trimmedQuery.length() > 0) {
                updateClearButton();
                if (closeButton != null) {
                    if (!closeButton.isShown()) {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    String msg = "Nothing doing with search close button as it is null.";
                    AppLogger.warn(msg);
                }

                lastQuery = trimmedQuery.trim();

                // The feed search runs only for a selected contact with a user iuid, or when
                // forceSearch is set.
                boolean isSearchWithConnectedContact = (selectedContact != null && AppUtils.isNotEmpty(selectedContact.getUser_iuid())) || forceSearch;
                if (isSearchWithConnectedContact) {
                    if (handler != null) {
                        handler.removeCallbacks(feedRunnable);
                    }
                    feedRunnable = new SearchTask(this, 2);
                    if (handler != null) {
                        handler.postDelayed(feedRunnable, 100);
                    } else {
                        String msg = "initLocalFeedRunnable : handler is null";
                        AppLogger.error(msg);
                    }
                }

                // Posting delays: database and secondary searches 100 ms, index search 300 ms,
                // both server contact searches 300 ms.
                if (isLocalSearchEnabled) {
                    initAllSearchRunnables(trimmedQuery);
                    initLocalSearchRunnable();
                    initSearchRunnables();
                    scheduleDefaultSearch();
                }
            } else {
                hideCloseButton();
                updateClearButton();
                lastQuery = null;
                selectedIndex = noSelection; // Remove any selection
                refreshResults(-1, false);
            }
        } else {
            // With no text every searching flag is cleared, so the rebuilt sections show no
            // 'searching' headers.
            hideCloseButton();
            updateClearButton();

            isLocalSearching = false;
            isUserSearching = false;
            isSharedSearching = false;
            isIntouchSearching = false;

            lastQuery = null;
            selectedIndex = noSelection;

            localResults.clear();
            mergedResults.clear();
            userResults.clear();
            sharedResults.clear();
            intouchResults.clear();
            intouchUserResults.clear();
            feedResults.clear();
            indexedResults.clear();
            if (pagesByQuery != null) {
                pagesByQuery.clear();
            }

            refreshResults(-1, false);

            AppLogger.warn("SearchText null or empty found");
        }
    }

    public void addTextWatcher() {
        if (searchInput != null) {
            // A SearchTextWatcher with mode 1 forwards edits from the input field.
            searchInput.addTextChangedListener(new SearchTextWatcher(this, 1));
        }
    }


    public final void reopenSearchReader() {
        try {
            // If closing fails, including when no reader was open, a new reader is opened anyway
            // and the error printed.
            searchReader.close();
            searchReader = SearchIndex.openReader(mActivity);
        } catch (Exception e) {
            String tag = AppLogger.logTag;
            searchReader = null;
            searchReader = SearchIndex.openReader(mActivity);
            e.printStackTrace();
        }
    }

    public final void hideCloseButton() {
        if (closeButton != null) {
            if (closeButton.isShown()) {
                closeButton.setVisibility(View.GONE);
            }
        } else {
            String msg = "Nothing doing with search close button as it is null.";
            AppLogger.warn(msg);
        }
    }

    public void clearAllResults() {
        // Clearing the field happens only when it has text; the intouch and feed lists are left as
        // they are.
        if (getQueryText() != null) {
            searchInput.setText(null);
        }

        localResults.clear();
        mergedResults.clear();
        indexedResults.clear();
        sharedResults.clear();
        userResults.clear();

        if (pagesByQuery != null) {
            pagesByQuery.clear();
        }
        refreshResults(-1, false);
    }

    // Clears the displayed results when there is no query to show results for
    public void clearResultsIfQueryEmpty() {
        String query = getQueryText();
        // Rows are cleared only when both the raw input and the cleaned query are empty and no
        // custom query is used.
        if ((AppUtils.isEmpty(query) || query.length() == 0)
                && (AppUtils.isEmpty(getCleanQuery()) || getCleanQuery().length() == 0) && !usesCustomQuery()) {
            String tag = AppLogger.logTag;
            displayedResults.clear();
        }
    }

    public void updateResults(int type, int pageNo, boolean isFromLoadMore, boolean hasMorePages, boolean isLoadingMore) {
        try {
            // A detached fragment ignores the update, so replies arriving after detach do not
            // touch views or resources.
            if (!isAdded()) {
                String tag = AppLogger.logTag;
                return;
            }
            // Sections are rebuilt in order: local, intouch, shared, user.
            displayedResults.clear();

            if (isLocalSearchEnabled) {
                buildLocalResults();
            }

            boolean isSearchWithConnectedContact = (selectedContact != null && AppUtils.isNotEmpty(selectedContact.getUser_iuid())) || forceSearch;
            if (isSearchWithConnectedContact) {
                buildIntouchResults(type, hasMorePages, isLoadingMore);
            }

            if (isLocalSearchEnabled) {
                buildSharedResults(type, pageNo, hasMorePages, isLoadingMore);
                buildUserResults(type, pageNo, hasMorePages, isLoadingMore);
            }


            clearResultsIfQueryEmpty();


            if (emptyStateView != null) {
                if (displayedResults.size() == 0) {
                    emptyStateView.setVisibility(View.VISIBLE);
                } else {
                    emptyStateView.setVisibility(View.GONE);
                }
            }

            // Load-more refreshes do not report response time, so only the first reply for a query
            // is timed.
            if (!isFromLoadMore) {
                trackSearchResponseTime(type);
            }

            updateAdapter(displayedResults);

        } catch (Exception e) {
            e.printStackTrace();
            String tag = AppLogger.logTag;
            AppUtils.reportError(errorReporter, e);
        }
    }


    public final void refreshResults(int type, boolean isFromLoadMore) {
        // A plain refresh uses page -1 and no more pages.
        updateResults(type, -1, isFromLoadMore, false, false);
    }

    public boolean isCurrentQuery(String query) {
        // False when the input is empty; otherwise the trimmed input is compared to the argument
        // ignoring case, and the argument is not trimmed.
        String text = getQueryText();
        boolean sameQuery = false;
        if (!AppUtils.isEmpty(text)) {
            text = text.trim();
        }

        if (!AppUtils.isEmpty(text)) {
            sameQuery = text.equalsIgnoreCase(query);
        }
        return sameQuery;
    }

    /**
     * Adds the result list of a shared contacts discovery response into a ContactSearchResults list.
     * This sets one search result item for each shared contact result, skipping groups and
     * non intouch users when they are not to be included.
     *
     * @param initialResults list the results are added to
     */
    public final void addSharedContacts(SharedContactResult sharedContactResult, ArrayList<ContactSearchResults> initialResults, int type) {
        // Contacts are added only when the response's trimmed search text matches the current
        // query ignoring case, using sharedQuery in custom mode.
        ArrayList<IContact> iContacts = sharedContactResult.getIContacts();
        String currentQuery = getQueryText();
        if (!AppUtils.isEmpty(currentQuery)) {
            currentQuery = currentQuery.trim();
        }
        if (usesCustomQuery()) {
            currentQuery = sharedQuery;
        }
        // if not same query no use of populating contacts
        String SearchText = sharedContactResult.getSearchText();
        if (!currentQuery.equalsIgnoreCase(SearchText.trim())) {
            return;
        }

        // Groups are skipped unless includeGroups is set and non-users unless includeNonUsers is
        // set; contacts with an owner become online rows, and the rest become local rows flagged
        // as index results.
        for (IContact contact : iContacts) {
            ContactSearchResults result = new ContactSearchResults();
            result.setIContact(contact);
            result.setIsResultFromServer(true);
            result.setmHeaderGroup(type);
            result.setSearchText(sharedContactResult.getSearchText());
            if (contact != null) {
                IContact ownerContact =  contact.getOwnerIContact();
                if (contact.isGroup() && !includeGroups) {
                    continue;
                } else if (!includeNonUsers && !contact.isBravaTixUser()) {
                    continue;
                } else {
                    if (ownerContact != null) {
                        result.setPlanktype("onlinecontact");
                    } else {
                        result.setPlanktype("localcontact");
                        result.setIsIndexedSearchResult(true);
                    }
                }
                // An mci marks a registered-user row; without one, only owned contacts get the
                // shared-contact plank type. A null contact is still added, with no plank type.
                if (AppUtils.isEmpty(contact.getMci())) {
                    if (ownerContact != null) {
                        result.setOnlineResultPlankType("sharedcontact");
                    }
                } else {
                    result.setOnlineResultPlankType("intouchuser");
                }
            }
            initialResults.add(result);
        }

    }


    /**
     * Rows without search text, such as headers, load-more rows and footers, are always kept.
     * Others are removed unless their trimmed text equals the current query or the cleaned query
     * ignoring case; with input 'works at Acme' a row saved for 'Acme' is kept, one saved for
     * 'Acm' is dropped.
     */
    public final void filterStaleResults(ArrayList<ContactSearchResults> resultsList) {

        try {
            long totalTime = System.currentTimeMillis();
            String currentQuery = getQueryText();
            if (usesCustomQuery()) {
                currentQuery = sharedQuery;
            }

            //Trim the search text
            if (!AppUtils.isEmpty(currentQuery)) {
                currentQuery = currentQuery.trim();
            }

            Iterator<ContactSearchResults> resultsItr = resultsList.iterator();
            if (resultsItr != null) {
                while (resultsItr.hasNext()) {
                    ContactSearchResults item = resultsItr.next();
                    if (item != null) {
                        String savedQuery = item.getSearchText();

                        if (!AppUtils.isEmpty(savedQuery)) {
                            savedQuery = savedQuery.trim();
                            if (!savedQuery.equalsIgnoreCase(currentQuery) && !savedQuery.equalsIgnoreCase(getCleanQuery())) {
                                resultsItr.remove();
                            }
                        }
                    } else {
                        String tag = AppLogger.logTag;
                    }

                }
            } else {
                String tag = AppLogger.logTag;
            }

            totalTime = System.currentTimeMillis() - totalTime;
            String tag = AppLogger.logTag;
        } catch (Exception e) {
            String tag = AppLogger.logTag;
            e.printStackTrace();
            AppUtils.reportError(errorReporter, e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        long time = System.currentTimeMillis();
        AppLogger.info("testExtSharingTime: ContactSearchFragment onViewCreated 4 " + time);

        resultsList = (SuperRecyclerView) view.findViewById(R.id.list_results);
        // The handler is created here, so search posts made before the view exists are logged and
        // skipped.
        handler = new Handler();

        // attaching layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        resultsList.setLayoutManager(layoutManager);
        errorReporter = AccountDataStore.instance;
        contactIndex = ContactIndex.getInstance(mActivity.getApplicationContext());

        searchInput = (EditText) view.findViewById(R.id.search_input);
        closeButton = view.findViewById(R.id.close);
        clearButton = view.findViewById(R.id.clear_button);
        emptyStateView = view.findViewById(R.id.search_chips_container);
        searchBarLayout = (LinearLayout) view.findViewById(R.id.search_bar_layout);

        // The recent-search and chip lists live inside the results list's empty view and get
        // horizontal layouts.
        if (resultsList != null) {
            View emptyView = resultsList.getEmptyView();
            if (emptyView != null) {
                recentSearchList = (RecyclerView) emptyView.findViewById(R.id.recent_search_list);
                LinearLayoutManager recentLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
                recentSearchList.setLayoutManager(recentLayoutManager);

                chipList = (SuperRecyclerView) emptyView.findViewById(R.id.chip_search_list);
                LinearLayoutManager chipLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
                chipList.setLayoutManager(chipLayoutManager);
                chipList.setVisibility(View.VISIBLE);
                setEmptyViewText(emptyView);
            }
        }
        // The first refresh runs with an empty input, so the displayed rows are cleared and the
        // empty state shows.
        refreshResults(-1, false);

        if (closeButton != null) {
            // The close button uses mode 1 of ActionClickListener2 and the clear button mode 0.
            closeButton.setOnClickListener(new ActionClickListener2(this, 1));
        }

        try {
            if (clearButton != null) {
                clearButton.setOnClickListener(new ActionClickListener2(this, 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        addTextWatcher();

        if (isLocalSearchEnabled) {

            // Chips are set up only for this exact class, not for CustomizedSearchFragment; an
            // existing chip adapter gets its items replaced instead of a new adapter.
            if (!(this instanceof CustomizedSearchFragment)) {
                AppLogger.info("testExtSharingTime: not instanceof CustomizedSearchFragment call getChipSearch");
                AppLogger.info("testExtSharingTime: getChipSearch called ");
                long startTime = System.currentTimeMillis();

                ArrayList<String> stringData = new ArrayList<>();
                stringData.addAll(Arrays.asList(chipSuggestions));
                if (chipAdapter == null) {
                    StringListAdapter2 adapter = new StringListAdapter2(mActivity, stringData, new SearchTextListener(this));
                    chipAdapter = adapter;
                    chipList.setAdapter(adapter);

                    AppLogger.info("testExtSharingTime: getChipSearch timetaken " + (System.currentTimeMillis() - startTime));
                } else {
                    ArrayList<String> items = chipAdapter.items;
                    items.clear();
                    items.addAll(stringData);
                    chipAdapter.notifyDataSetChanged();
                    AppLogger.info("testExtSharingTime: getChipSearch timetaken " + (System.currentTimeMillis() - startTime));
                }
            } else {
                AppLogger.info("testExtSharingTime: is instanceof CustomizedSearchFragment");
            }
            AppLogger.info("testExtSharingTime: call getRecentSearch");
            loadRecentSearches();
        }
        updateSearchHint();
        resultsList.setOnTouchListener(new CursorTouchListener(this, 0));

        if (!isLocalSearchEnabled) {
            updateEmptyState();
        }


        // The reader is opened only when none is held.
        if (searchReader == null) {
            searchReader = SearchIndex.openReader(mActivity);
        }

        // Listens for ChatRoomState events on the event bus through a fresh SearchCallbacks.
        subscription = RxEventBus.eventsOfType(ChatRoomState.class).subscribe(new SearchCallbacks(this)::accept);

        try {
            // Registration failures are logged and do not stop view setup.
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(recentSearchReceiver, new IntentFilter("recent_search_changed"));
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(newContactReceiver, new IntentFilter("broadcast_new_contact_connection"));

        } catch (Exception ex) {
            ex.printStackTrace();
            String msg = "Exception while registering broadcast receiver. ";
            AppLogger.error(msg);
        }

        AppLogger.info("testExtSharingTime: ContactSearchFragment onViewCreated 5 " + (System.currentTimeMillis() - time));
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For request 23 with a success status, the row at the returned position is removed
        // straight from the adapter's list; position arrives as a string and is parsed into an
        // index.
        if (requestCode == 23
                && resultCode == Activity.RESULT_OK) {
            // Data values
            String position = data.getStringExtra("data");
            String success = data.getStringExtra("statusmsg");
            if (success != null && success.equals("success")) {
                searchAdapter.results.remove(Integer.parseInt(position));
                searchAdapter.notifyDataSetChanged();

            }

        }

        // Speech recognition results: the first match is put in the input field and searched, and
        // an empty result shows a generic error.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            if (result != null && result.size() > 0) {
                searchInput.setText(result.get(0));
                onSearchTextChanged(result.get(0));
            } else {
                DialogUtils.showMessage(BravaTix.instance, 1, getString(R.string.generic_error_body));
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Set here, not with the view: a picker (ContactsPickerFragment) searches this child before its view exists.
        localContactSearcher = SearchIndex.getInstance(context);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The fragment_contact_search2 layout supplies every view id looked up in onViewCreated.
        return inflater.inflate(R.layout.fragment_contact_search2, container, false);
    }

    @Override
    public void onDestroyView() {
        // Tasks are cancelled before the view is torn down; disposing and unregistering follow,
        // with unregister failures only printed.
        cancelAllOngoingAsyncTasks();

        super.onDestroyView();

        if (subscription != null) {
            subscription.dispose();
        }
        // Stop listening to recent search and new contact broadcasts
        try {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(recentSearchReceiver);
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(newContactReceiver);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The index reader is closed once per fragment lifetime and set to null, so a later
        // onViewCreated would open a new one.
        if (searchReader != null) {
            try {
                searchReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            searchReader = null;
        }
    }

    /**
     * Removes the trailing load more item and the footer from the shared results.
     */
    public final void removeTrailingPlaceholder() {
        // Example with a trailing footer: [c1, c2, loadmore, footer] sets the footer index to 3
        // and the load-more index to 2; removing the load-more row moves the footer to 2, which is
        // then removed, leaving [c1, c2].
        if (sharedResults != null && sharedResults.size() != 0) {
            int loadMoreIndex = sharedResults.size();
            int sharedFooterIndex;
            if (isSharedFooterLast()) {
                sharedFooterIndex = loadMoreIndex - 1;
                loadMoreIndex -= 2;
            } else {
                loadMoreIndex--;
                if (isLoadMoreAt(sharedResults, loadMoreIndex)) {
                    sharedFooterIndex = -1;
                } else {
                    loadMoreIndex = -1;
                    sharedFooterIndex = -1;
                }
            }
            if (loadMoreIndex != -1 && isLoadMoreAt(sharedResults, loadMoreIndex)) {
                sharedResults.remove(loadMoreIndex);
                sharedFooterIndex--;
            }
            if (sharedFooterIndex != -1 && isSharedFooterLast()) {
                sharedResults.remove(sharedFooterIndex);
            }
        }
    }


    public final void setEmptyViewText(View view) {
        // When not attached, the skip is reported as an error and no text is set.
        if (!isAdded()) {
            try {
                String msg = "error in showing education empty view in contact search fragment";
                AppUtils.reportError(errorReporter, new Throwable(msg));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }

        TextView textView = (TextView) view.findViewById(R.id.search_empty_view_text);
        // The connected-contact message replaces the default text only when a contact with a
        // display name is selected.
        if (textView != null && selectedContact != null && AppUtils.isNotEmpty(selectedContact.getNameForDisplay())) {
            textView.setText(mActivity.getString(R.string.search_connected_contact_empty, selectedContact.getNameForDisplay()));
        }
    }

    public String getCleanQuery() {
        // Example: 'works as designer' gives 'designer' and 'works at Acme' gives 'Acme'; the
        // phrase matching is case-sensitive, and nothing left after trimming returns null.
        String orginalQuery = getQueryText();
        String query = "";
        if (!AppUtils.isEmpty(orginalQuery)) {
            if (!AppUtils.isEmpty(orginalQuery) && orginalQuery.contains("works as ")) {
                orginalQuery = orginalQuery.replace("works as ", "");
            }

            if (!AppUtils.isEmpty(orginalQuery) && orginalQuery.contains("works at ")) {
                query = orginalQuery.replace("works at ", "");
            } else {
                query = orginalQuery;
            }
        }

        /*
         * Trim the query
         */
        if (!AppUtils.isEmpty(query)) {
            return query.trim();
        }
        return null;
    }

    public void loadRecentSearches() {
        AppLogger.info("testExtSharingTime: called getRecentSearch");

        long time = System.currentTimeMillis();
        // The start time goes to the task, and the task is tracked so it can be cancelled.
        RecentSearchTask task = new RecentSearchTask(this, time);
        task.execute();
        runningTasks.add(task);
    }

    public final void showRecentSearches(Cursor cursor) {
        try {
            if ((recentSearchList != null) && (resultsList != null)) {
                // A new cursor adapter is built on each call, using recentSearchCallback for item
                // clicks.
                recentSearchAdapter = new RecentSearchCursorAdapter(mActivity, cursor, recentSearchCallback);
                recentSearchList.setAdapter(recentSearchAdapter);

                View emptyView = resultsList.getEmptyView();
                if (emptyView != null) {
                    // With no recent searches the section title is hidden.
                    if (cursor.getCount() == 0) {
                        TextView response_message = (TextView) emptyView.findViewById(R.id.recent_search_title);
                        if (response_message != null) {
                            response_message.setVisibility(View.GONE);
                        }
                    }
                    setEmptyViewText(emptyView);
                }
                updateEmptyState();
            } else {
                AppLogger.error("RecentSearch RecyclerView not initialized. Can't attach adapter to it.");
            }
        } catch (Exception e) {
            AppLogger.logError("Could not setup recent searches: crash reason " + e.getMessage());
        }
    }

    // Shows the button only while the query is empty
    public final void updateClearButton() {
        try {
            if (clearButton != null) {
                if (AppUtils.isEmpty(getQueryText())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateEmptyState() {

        if (resultsList != null) {
            View emptyView = resultsList.getEmptyView();
            if (emptyView != null) {
                // Everything is hidden first, then the recent list and the chips are shown only
                // when their adapters have items.
                emptyView.findViewById(R.id.recent_search_title).setVisibility(View.GONE);
                recentSearchList.setVisibility(View.GONE);

                emptyView.findViewById(R.id.suggestion_title).setVisibility(View.GONE);
                chipList.setVisibility(View.GONE);

                if (recentSearchAdapter != null && recentSearchAdapter.getItemCount() != 0) {
                    emptyView.findViewById(R.id.recent_search_title).setVisibility(View.VISIBLE);
                    recentSearchList.setVisibility(View.VISIBLE);
                }
                if (chipAdapter != null && chipAdapter.getItemCount() != 0) {
                    chipList.setVisibility(View.VISIBLE);
                }

                // Show suggestion title only when recent or chip container is visible
                if (recentSearchList != null && recentSearchList.getVisibility() == View.VISIBLE) {
                    emptyView.findViewById(R.id.suggestion_title).setVisibility(View.VISIBLE);
                } else if (chipList != null && chipList.getVisibility() == View.VISIBLE) {
                    emptyView.findViewById(R.id.suggestion_title).setVisibility(View.VISIBLE);
                }

                // The empty view is shown while there are no search rows.
                if (searchAdapter == null || searchAdapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    public void updateSearchHint() {
        if (searchInput != null) {
            Drawable drawable = ContextCompat.getDrawable(mActivity,
                    R.drawable.ic_search_background);
            // The search icon is sized to 1.25 times the text size, e.g. a 40 px text size gives a
            // 50 px square.
            int x = (int) (searchInput.getTextSize() * 1.25);
            drawable.setBounds(0, 0, x, x);

            SpannableStringBuilder builder = new SpannableStringBuilder("   ");
            ImageSpan span = new ImageSpan(drawable);
            // The image span covers the middle of the three leading spaces, so the icon sits
            // between two blanks before the hint text.
            builder.setSpan(span, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("  Search for anyone");

            searchInput.setHint(builder);
        }
    }

    @Override
    public final void freeUpResources() {
        if (resultsList != null) {
            // The adapter is detached and the list reference dropped, so the view tree can be
            // released.
            resultsList.getRecyclerView().setAdapter(null);
            resultsList = null;
        }
    }
}
