/*
 * Drives a contact-search picker whose result sections are chosen by fragment arguments. onCreate
 * reads those arguments into flags, and each overridden ContactSearchFragment2 hook (local,
 * shared, global, recents) calls the parent only when its flag allows it. Typed text goes through
 * onSearchTextChanged to performSearch, or, for empty text, to a reload of the idle lists.
 * updateResults then shows recents plus local contacts for an empty query and otherwise defers to
 * the parent. Rows are shown by a ContactPickerAdapter built in onViewCreated, and loadLocalFeed
 * reads recent feed senders off the main thread, keeping the observer so onDestroyView can dispose
 * it.
 */
package com.bravatix.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannedString;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.util.Pair;
import androidx.room.RoomSQLiteQuery;

import app.attachment.DialogDismissListener;
import io.reactivex.Single;
import io.reactivex.internal.disposables.DisposableHelper;
import app.feed.query.FeedDao;
import app.feed.query.FeedUiDataQuery;
import app.tabs.FeatureFlag;
import io.reactivex.internal.functions.Functions;
import mainthread.MainThreadScheduler;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import schedulers.RxSchedulers;
import app.search.ContactIndex;
import app.search.SearchIndex;

import com.bravatix.adapters.ContactPickerAdapter;
import com.bravatix.adapters.homescreenv2.adapters.SearchResultsAdapter;
import com.bravatix.utils.StickyHeaderDecoration;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;
import com.eltavik.helperclasses.AccountDataStore;

import java.util.ArrayList;
import java.util.HashSet;

import net.BravaTix.BravaTix;
import net.BravaTix.R;

public class CustomizedSearchFragment extends ContactSearchFragment2 {

    public boolean showMySpacePlank;
    public String currentQuery;
    /** The picker's search text before its last change. */
    public String previousSearchText;
    public String title;
    public boolean globalSectionEnabled;
    public boolean sharedSectionEnabled;
    public boolean recentsEnabled;
    /** Recents come from the feed's senders rather than from the recent contacts. */
    public boolean useFeedRecents;
    /** The contacts picked in the picker adapter when the list was last refreshed. */
    public HashSet lastSelection;
    /**
     * Receives the asynchronous local-index results started by applyOrganizationFilter.
     */
    public final FragmentCallbackAdapter searchCallback = new FragmentCallbackAdapter(this, 4);
    public final ArrayList pendingContacts = new ArrayList<>();
    /**
     * Placed ahead of the local results by loadAllContactsIntoAdapter, but only when
     * recentsEnabled.
     */
    public final ArrayList recentContacts = new ArrayList<>();
    public AccountDataStore preferenceHelper;
    /**
     * The observer of the most recent loadLocalFeed query. A later call replaces it, so
     * onDestroyView can dispose only the latest one.
     */
    public ConsumerSingleObserver feedDisposable = null;

    public String unsavedPlankSubheader;
    public String unsavedPlankHeader;

    /**
     * registerForActivityResult must run while the fragment is being initialised, before it is
     * created, which is why this is a field initializer rather than a call made later.
     */
    public final ActivityResultLauncher activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ContactsResultCallback(this));

    /**
     * Handed to the ContactPickerAdapter in setupSearchViews.
     */
    public final ContactsResultCallback resultCallback = new ContactsResultCallback(this);
    /**
     * Read only when setupSearchViews builds the adapter, so the adapter gets whatever value this
     * holds at that moment.
     */
    public FragmentCallbackAdapter contactsSyncListener;

    // Strips the "works as " / "works at " prefixes from the current query
    @Override
    public final String getCleanQuery() {
        // A null or empty currentQuery yields "", never null.
        String query = "";

        if (!AppUtils.isEmpty(currentQuery)) {
            query = currentQuery;
            // String.replace removes every occurrence anywhere in the text, not just a leading
            // one. For example, "works at Acme " becomes "Acme " here and "Acme" after the trim
            // below.
            if (!AppUtils.isEmpty(query) && query.contains("works as ")) {
                query = query.replace("works as ", "");
            }
            if (!AppUtils.isEmpty(query) && query.contains("works at ")) {
                query = query.replace("works at ", "");
            }
        }
        if (!AppUtils.isEmpty(query)) {
            query = query.trim();
        }
        return query;
    }

    /**
     * Builds the idle list shown for an empty query. For example, 3 recents and 10 local contacts
     * give feedSectionSize 3, localSectionSize 10 and 13 displayed rows. The static section sizes
     * tell the adapter where each section ends.
     */
    public final void loadAllContactsIntoAdapter() {
        try {
            displayedResults.clear();
            SearchResultsAdapter.localSectionSize = localResults.size();
            if (recentsEnabled) {
                SearchResultsAdapter.feedSectionSize = recentContacts.size();
                displayedResults.addAll(recentContacts);
            }

            displayedResults.addAll(localResults);
            updateAdapter(displayedResults);
        } catch (Exception e) {
            AppLogger.logError("Error while setting adapter for all contacts, error: " + e.getMessage());
        }
    }

    @Override
    public final void loadRecentSearches() {
        // Recent searches are loaded only when the recents argument was set.
        if (recentsEnabled) {
            super.loadRecentSearches();
        }
    }

    @Override
    public final void buildLocalResults() {
        // The local section is built when the argument read into hasPendingSearch is set or when
        // the global section is enabled.
        if (hasPendingSearch || globalSectionEnabled) {
            super.buildLocalResults();
        }
    }

    @Override
    public final void buildUserResults(final int type, final int pageNo, final boolean hasMore, boolean isLoadingMore) {
        // The global user section is built only when its argument enabled it.
        if (globalSectionEnabled) {
            super.buildUserResults(type, pageNo, hasMore, isLoadingMore);
        }
    }

    @Override
    public final void buildSharedResults(final int type, final int pageNo, final boolean hasMore, boolean isLoadingMore) {
        // The shared section is built only when its argument enabled it.
        if (sharedSectionEnabled) {
            super.buildSharedResults(type, pageNo, hasMore, isLoadingMore);
        }
    }

    @Override
    public final void onSearchTextChanged(CharSequence s) {
        System.currentTimeMillis();
        // Searches still in flight are cancelled first so their results cannot overwrite those for
        // the new text; performSearch cancels them itself for a new non-empty text and keeps them
        // for a repeat of the last query.
        if (s == null || s.length() == 0) {
            cancelAllOngoingAsyncTasks();
        }
        if (s != null) {
            // Any non-empty text, phone number or not, goes to performSearch, so the branch below
            // handles only the empty string.
            if (AppUtils.isPhoneNumber(s.toString()) || !s.toString().equalsIgnoreCase("")) {
                performSearch(s, false);
            } else if (s.toString().equalsIgnoreCase("")) {
                System.currentTimeMillis();
                // Clears every section and its pages, then asks the local index for everything
                // with an empty filter through applyOrganizationFilter(""), which calls
                // localContactSearcher.searchAsync with no track list.
                if (hasPendingSearch) {
                    currentQuery = "";
                    localResults.clear();
                    indexedResults.clear();
                    mergedResults.clear();
                    if (pagesByQuery != null) {
                        pagesByQuery.clear();
                    }
                    sharedResults.clear();
                    userResults.clear();
                    isLocalSearching = true;

                    if (contactIndex == null) {
                        // The index is obtained lazily, from the application context rather than
                        // the activity.
                        contactIndex = ContactIndex.getInstance(mActivity.getApplicationContext());
                    }
                    contactIndex.getClass();
                    System.currentTimeMillis();
                    applyOrganizationFilter("");
                } else {
                    // Otherwise a section is rebuilt only while it holds nothing but its
                    // placeholder. 2 and 3 are the same section indexes passed to refreshResults
                    // by initSearchRunnables and scheduleDefaultSearch.
                    if (sharedSectionEnabled && ContactSearchFragment2.hasOnlyPlaceholder(sharedResults)) {
                        displayedResults.clear();
                        sharedResults.clear();
                        buildSharedResults(2, -1, false, false);
                        updateAdapter(displayedResults);
                    }

                    if (globalSectionEnabled && ContactSearchFragment2.hasOnlyPlaceholder(userResults)) {
                        displayedResults.clear();
                        userResults.clear();
                        buildUserResults(3, -1, false, false);
                        updateAdapter(displayedResults);
                    }
                }
                System.currentTimeMillis();
            }
        } else {
            // Null text reaches performSearch as null, without the cancellation done above for
            // empty text.
            performSearch(null, false);
        }

        System.currentTimeMillis();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            BaseBundle arguments = getArguments();
            if (arguments != null) {
                // Defaults differ by key: a bundle missing a key turns the local, shared, global,
                // groups and non-user sections on, and recents, my-space and feed recents off.
                // With no bundle at all, every flag keeps its field default of false.
                hasPendingSearch = arguments.getBoolean("customizedfragment_phone_section", true);
                sharedSectionEnabled = arguments.getBoolean("customizedfragment_shared_section", true);
                globalSectionEnabled = arguments.getBoolean("customizedfragment_gloabal_section", true);
                recentsEnabled = arguments.getBoolean("customizedfragment_recents", false);
                unsavedPlankHeader = arguments.getString("customizedfragment_unsaved_plank_header", null);
                unsavedPlankSubheader = arguments.getString("customizedfragment_unsaved_plan_subheader", null);
                showMySpacePlank = arguments.getBoolean("customizedfragment_show_my_space_plank", false);
                includeGroups = arguments.getBoolean("customizedfragment_show_spaces_results_plank", true);
                includeNonUsers = arguments.getBoolean("customizedfragment_show_non_ita_plank", true);
                title = arguments.getString("customizedfragment_title", null);
                useFeedRecents = arguments.getBoolean("customizedfragment_feed_recent_key", false);
            } else {
                AppLogger.logError("Bundle null found.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flags are set before super.onCreate, so the parent's creation code sees the argument
        // values rather than the field defaults.
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any non-granted entry counts as a denial. An empty grantResults array leaves denied false and
        // takes the granted branch.
        if (requestCode == 100) {
            boolean denied = false;
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    denied = true;
                    break;
                }
            }
            if (denied) {
                // After a denial, this returns false once the system will no longer show the
                // request itself. Only then is the confirm dialog shown.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_CONTACTS)) {
                    try {
                        AppUtils.showConfirmDialog(mActivity, null,
                                new SpannedString(mActivity.getString(R.string.permission_dialog_desc, getString(R.string.app_name))), getString(R.string.app_permission_allow), new DialogClickListener(this, 0), getString(R.string.not_now),
                                new DialogDismissListener(25), true, null);
                    } catch (Exception e) {
                        AppLogger.logError("error while showing alert dialog, error: " + e.getMessage());
                    }
                }
            } else {
                // On a grant, the sync flag is stored, the picker opens, and the current query is
                // rerun so it can now include device contacts. preferenceHelper is set in
                // onViewCreated, so this path expects the view to exist.
                preferenceHelper.setBooleanValue("com.eltavik.account_manager.contact_sync_allowed", true);
                AppUtils.openContactPicker(requireContext(), "picker");
                searchWithCurrentQuery();
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        System.currentTimeMillis();
        super.onViewCreated(view, savedInstanceState);
        // Created here rather than in onCreate, so onRequestPermissionsResult depends on the view
        // having been created.
        preferenceHelper = new AccountDataStore(requireContext());
        hideCloseButton();
        updateClearButton();
        setupSearchViews();

        // The parent layout's toolbar is hidden for this picker.
        View view2 = getView();
        if (view2 != null) {
            Toolbar toolbar = view2.findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
        }
        // The read-contacts dialog appears only when the local section is on and the contact
        // permissions are missing.
        if (hasPendingSearch) {
            if (!AppUtils2.hasPermissions(mActivity, AppUtils2.contactPermissions)) {
                AppUtils.showPermissionDialog(requireContext(), getString(R.string.allow_contacts_read),
                        new SpannedString(getString(R.string.allow_contacts_read_desc, getString(R.string.app_name))),
                        getString(R.string.allow_contacts_read_button), new DialogClickListener(this, 1), getString(R.string.not_now),
                        new DialogDismissListener(26), true, null, true);
            }
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        try {
            // Only a live observer is disposed. DisposableHelper.dispose marks it disposed, so its
            // callback no longer runs after the view is gone.
            if (feedDisposable != null && !feedDisposable.isDisposed()) {
                AppLogger.logInfo("ForwardDelayLogs Disposing observer");
                ConsumerSingleObserver disposableRef = feedDisposable;
                disposableRef.getClass();
                DisposableHelper.dispose(disposableRef);
            }
        } catch (Exception e) {
            AppLogger.logError("ForwardDelayLogs error while disposing observer, error: " + e.getMessage());
        }
    }

    /**
     * The results list of the picker: a ContactPickerAdapter over the displayed results, whose
     * picked rows go to the parent picker's chips through contactsSyncListener.
     */
    public final void setupSearchViews() {
        ContactPickerAdapter adapter = new ContactPickerAdapter(displayedResults, mActivity, getQueryText(),
                sharedSearchCallback, itemListener, contactsSyncListener, resultCallback);
        searchAdapter = adapter;
        // The sticky-header decoration reads its headers from the same adapter, and index 0 places
        // it before any other decoration on the list.
        itemDecoration = new StickyHeaderDecoration(adapter);
        resultsList.setAdapter(searchAdapter);
        resultsList.getRecyclerView().addItemDecoration(itemDecoration, 0);
    }

    /** Whether any section's search is still running. */
    public final boolean isSearching() {
        return isLocalSearching || isSharedSearching || isUserSearching || isIntouchSearching;
    }

    /** Takes the picker adapter's picked contacts into lastSelection. */
    public final void refreshSelection() {
        if (searchAdapter instanceof ContactPickerAdapter) {
            // The HashSet constructor copies the picked values, so later picks in the adapter do
            // not change this snapshot.
            lastSelection = new HashSet(((ContactPickerAdapter) searchAdapter).selectedKeys.values());
        }
    }

    public final void loadLocalFeed() {
        try {
            AppLogger.logInfo("ForwardDelayLogs Load feed called");
            FeedDao feedDao = BravaTix.appDatabase.getFeedDao();
            feedDao.getClass();
            // Selects the newest 'information' or 'information_extra' feed row for each sender,
            // joined to that sender's contact row, newest first, with the row limit bound below.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT MAX(time) AS time,* FROM (SELECT * FROM feeds LEFT JOIN user_i_contacts ON\n        feeds.sender_iuid = user_i_contacts.user_iuid WHERE type = 'information' OR\n        type = 'information_extra' ORDER BY time DESC) GROUP BY sender_iuid ORDER BY time DESC LIMIT ?", 1);
            // Binds the LIMIT placeholder to 20 senders.
            query.bindLong(1, 20);
            ConsumerSingleObserver observer = new ConsumerSingleObserver(new ContactsResultCallback(this), Functions.ON_ERROR_MISSING);
            // The query runs on the io scheduler, and its result is delivered on the main thread
            // to ContactsResultCallback.
            Single.fromCallable(new FeedUiDataQuery(feedDao, query, 1)).subscribeOn(RxSchedulers.io).observeOn(MainThreadScheduler.mainThread()).subscribe(observer);
            feedDisposable = observer;
        } catch (Exception e) {
            AppLogger.logError("Error while adding local result as feed, error(2): " + e.getMessage());
        }
    }

    @Override
    public final void updateAdapter(ArrayList searchResults) {
        if (searchAdapter == null) {
            // With no adapter yet, the results travel in a TaskRunnable posted to this thread's
            // looper instead of being applied now.
            new Handler().post(new TaskRunnable(0, this, searchResults));
        } else {
            // Cached header views are dropped before the data change, so headers are taken from
            // the new rows.
            itemDecoration.headerViews.clear();
            searchAdapter.searchText = this.currentQuery;
            searchAdapter.reopenIndexReader();
            searchAdapter.notifyDataSetChanged();

            if (resultsList != null) {
                resultsList.post(new RecentContactsRunnable(this, 2));
            }
        }
        // Cleared after every update, whether or not the adapter existed.
        if (this.pagesByQuery != null) {
            this.pagesByQuery.clear();
        }
    }

    @Override
    public final String getQueryText() {
        return currentQuery;
    }

    @Override
    public final boolean isCurrentQuery(String query) {
        // Falls back to sharedQuery when currentQuery is empty. For example, currentQuery "" with
        // sharedQuery "Ann" matches "ann", since the comparison ignores case. Both being empty
        // gives false.
        String currentQuery = this.currentQuery;
        if (AppUtils.isEmpty(currentQuery)) {
            currentQuery = this.sharedQuery;
        }
        return !AppUtils.isEmpty(currentQuery) && currentQuery.equalsIgnoreCase(query);
    }

    @Override
    public final boolean usesCustomQuery() {
        // A non-empty sharedQuery makes updateResults defer to the parent even when the typed
        // query is empty.
        return !AppUtils.isEmpty(this.sharedQuery);
    }

    @Override
    public final void applyOrganizationFilter(String s) {
        if (!AppUtils.isEmpty(s)) {
            // For non-empty text, the parent filter runs when hasPendingSearch is set; otherwise,
            // if the global section is on, the local index is searched with a single ("mci", "")
            // track pair. With neither flag set, nothing is searched.
            if (hasPendingSearch) {
                super.applyOrganizationFilter(s);
            } else if (globalSectionEnabled) {
                SearchIndex contactIndex = localContactSearcher;
                contactIndex.getClass();
                ArrayList<Pair<String, String>> trackList = new ArrayList<>();
                trackList.add(new Pair("mci", ""));
                contactIndex.searchAsync(s, false, searchCallback, null, trackList);
            }
        } else if (s.equalsIgnoreCase("")) {
            localContactSearcher.searchAsync(s, false, searchCallback, null, null);
        }
    }

    @Override
    public final void initLocalSearchRunnable() {
        if (hasPendingSearch) {
            super.initLocalSearchRunnable();
        }
        // Section 1 is refreshed even when the parent runnable was skipped, so its state stays
        // current.
        refreshResults(1, false);
    }

    @Override
    public final void initAllSearchRunnables(String s) {
        FeatureFlag featureFlag = FeatureFlag.CONTACTS_SYNC_REQUIRED;
        // The parent schedules the searches, then section 1 is refreshed.
        super.initAllSearchRunnables(s);
        refreshResults(1, false);
    }

    @Override
    public final void scheduleDefaultSearch() {
        if (globalSectionEnabled) {
            // Posted with a 300 ms delay. When the global section is off, isUserSearching is
            // cleared instead, so isSearching does not stay true for a search that never runs.
            postSharedSearchRunnable(0, null, 300L);
        } else {
            isUserSearching = false;
        }
        // Section 3 is refreshed in both cases.
        refreshResults(3, false);
    }

    @Override
    public final void addTextWatcher() {
        // Replays the cleaned current query through the normal text-change path.
        onSearchTextChanged(getCleanQuery());
    }

    @Override
    public final void initSearchRunnables() {
        if (sharedSectionEnabled) {
            // Same pattern as scheduleDefaultSearch, for the shared section and section 2.
            postContactsSearchRunnable(0, null, 300L);
        } else {
            isSharedSearching = false;
        }
        refreshResults(2, false);
    }

    @Override
    public final void updateResults(int type, int pageNo, boolean isFromLoadMore, boolean hasMorePages, boolean isLoadingMore) {
        try {
            String query = getCleanQuery();
            // getCleanQuery never returns null, so the idle list is shown exactly when the cleaned
            // query is empty and no sharedQuery is set. For example, "works at " cleans to "" and
            // shows the idle list.
            if (query != null && query.equalsIgnoreCase("") && !usesCustomQuery()) {
                loadAllContactsIntoAdapter();
            } else {
                super.updateResults(type, pageNo, isFromLoadMore, hasMorePages, isLoadingMore);
            }
        } catch (Exception e) {
            // Any failure is only logged, so the list keeps its previous contents.
            AppLogger.logError("Error while setting adapter view in customized search fragment");
        }
    }

    @Override
    public final void clearResultsIfQueryEmpty() {
        String currentQuery = this.currentQuery;
        // Only a null query clears the rows; an empty string leaves them.
        if (currentQuery == null) {
            displayedResults.clear();
        }
    }

    public final void searchWithCurrentQuery() {
        String query = getCleanQuery();
        // A non-empty query is searched again with true. An empty one goes through the empty-text
        // path of onSearchTextChanged, which reloads the idle sections.
        if (!AppUtils.isEmpty(query)) {
            performSearch(query, true);
        } else {
            onSearchTextChanged(getCleanQuery());
        }
    }
}
