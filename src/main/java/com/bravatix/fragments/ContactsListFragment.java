/*
 * Shows a paged contact list in a recycler view, loading from a server endpoint when dataSource is
 * "api" or from a local user-info table when it is "user_info_cache". onCreate passes the saved
 * state, or else the arguments, to initFromBundle, which builds the header and empty-view models.
 * onActivityCreated then runs setupAdapter, which wraps the shared items list in a
 * ContactListAdapter3 and starts the first fetchContacts. Paging state (mCurPage,
 * mCurrentlyRequestedPage, hasNextPage, awaitingItemCount, lastItemCount) is shared by
 * fetchContacts, checkLoadMore and refreshList. Cache-mode reads run on a single-thread executor,
 * and mainHandler carries work back to the main thread.
 */
package com.bravatix.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bravatix.adapters.ContactListAdapter3;
import com.bravatix.datacache.DataCallback;
import com.bravatix.models.ConnectionStatus;
import com.bravatix.models.EmptyViewModel;
import com.bravatix.models.IContact;
import com.bravatix.models.OptionsPlankViewModel;
import com.bravatix.models.RecyclerViewHeaderViewModel;
import com.bravatix.models.ResponseIContactsListApiV1;
import com.bravatix.restapi.BravaTixApiClient;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.BravaTix.BravaTix;

import analytics.AnalyticsHelper;
import app.network.ApiClientFactory;
import app.callbacks3.MultiCallback;
import app.feed.query.DatabaseProvider;
import app.feed.query.UserInfoDao;
import app.chat.observers.RxEventBus;
import events.UserInfoCacheChangedEvent;
import app.cache.loader.ContactsListLoader;
import app.jalvirix.ContactNavigator;
import refresh.RefreshGuard;
import io.reactivex.rxjava3.disposables.Disposable;
import ui.DialogUtils;
import com.eltavik.helperclasses.AccountDataStore;

/**
 * Builds on ContactListFragment2 and uses its items, recyclerView, adapter, header, search and
 * sort fields directly.
 */
public class ContactsListFragment extends ContactListFragment2 {

    /**
     * Keys shared by initFromBundle and onSaveInstanceState; a key written under one name and read
     * under another silently falls back to that field's default.
     */
    private static final String BUNDLE_API_ENDPOINT = "bundle_api_endpoint";
    private static final String BUNDLE_FRAGMENT_TITLE = "bundle_fragment_title";
    private static final String BUNDLE_ANALYTICS_SOURCE = "bundle_analytics_source";
    private static final String BUNDLE_HEADER_IS_GROUP = "bundle_header_is_group";
    private static final String BUNDLE_ENABLE_SEARCH_BAR = "bundle_enable_search_bar";
    private static final String BUNDLE_SEARCH_LABEL_TEXT = "bundle_search_label";
    private static final String BUNDLE_API_TYPE = "bundle_type";
    private static final String BUNDLE_API_SOURCE = "bundle_source";
    private static final String BUNDLE_SELECTION_TYPE = "bundle_selection_type";
    private static final String BUNDLE_DATA_SOURCE = "bundle_data_source";

    public String fragmentTitle;
    public String apiEndpoint;
    public String apiType;
    /**
     * initFromBundle overwrites this with the bundle value, which may be null; setupAdapter then
     * keeps the adapter's own "contacts_list_api" label.
     */
    public String analyticsSource = "contacts_list_api";
    public String source;
    public String selectionType;

    public LinearLayoutManager linearLayoutManager;
    public ContactListAdapter3 adapter6;

    /**
     * Together with mThreshold this sets the prefetch margin in checkLoadMore: (int) (20 * 0.75) =
     * 15 rows.
     */
    public final int mNumContactsPerPage = 20;
    public final double mThreshold = 0.75;

    /**
     * -1 means no page has loaded yet. fetchContacts treats -1 as the first page: it skips the
     * hasNextPage check and shows the adapter's progress row instead of the footer spinner.
     */
    public int mCurPage = -1;
    public boolean hasNextPage = false;
    /**
     * When non-empty it is prefixed to the sort key sent with each request; onViewCreated fills it
     * from the "api_subtype" argument.
     */
    public String apiSubtype = "";

    /**
     * The page index last handed to a loader; checkLoadMore fetches again only once mCurPage has
     * moved past it, so one page is not requested twice.
     */
    public int mCurrentlyRequestedPage = -1;

    /**
     * Determines if this list should be showing itself as a head of a group.
     */
    public boolean headerIsGroup = false;

    /**
     * Passed to the adapter with the header model, so the header row shows even when the list is
     * empty.
     */
    public boolean forceHeader = false;

    /**
     * Filled lazily from AccountDataStore.instance in setupAdapter.
     */
    public AccountDataStore helper;

    /**
     * Selects the branch in fetchContacts: "api" or "user_info_cache". Any other value makes
     * fetchContacts do nothing, and null throws NullPointerException at the string switch.
     */
    public String dataSource = "api";
    /**
     * When true, each loader has its cache disabled before the request.
     */
    public boolean isCacheDisabled = false;
    public UserInfoDao dao;

    public ContactsListFragment() {

    }

    /**
     * Runs a UserInfoDaoRequest in mode 0 on the main looper; onDestroyView discards any post
     * still pending.
     */
    public static void postToMainThread(ContactsListFragment fragment) {
        fragment.mainHandler.post(new UserInfoDaoRequest(fragment, 0));
    }

    @Override
    public final void refreshList() {
        // A new sort: the list starts again from the first page.
        mCurPage = -1;
        // Both counters go back to -1 so fetchContacts takes the first-page path. items is the
        // adapter's own list, so clearing it also empties the adapter. awaitingItemCount makes
        // checkLoadMore wait until the count grows past 0.
        mCurrentlyRequestedPage = -1;
        lastItemCount = 0;
        awaitingItemCount = true;
        items.clear();
        fetchContacts();
    }

    /**
     * Needs a context, so it must run from onCreate or later. A null bundle keeps every default
     * but still opens the dao, subscribes in cache mode and creates refreshGuard. It must run
     * before setupAdapter, which copies the header and empty models set here.
     */
    public final void initFromBundle(Bundle savedInstanceState) {
        dao = DatabaseProvider.getOrCreateAppDatabase(requireContext()).getSettingsDao();
        if (savedInstanceState != null) {
            Bundle b = savedInstanceState;
            apiEndpoint = b.getString(BUNDLE_API_ENDPOINT);
            analyticsSource = b.getString(BUNDLE_ANALYTICS_SOURCE);
            headerIsGroup = b.getBoolean(BUNDLE_HEADER_IS_GROUP, false);
            // dataSource is replaced only when the key exists, so a bundle without it keeps "api".
            if (b.containsKey(BUNDLE_DATA_SOURCE)) {
                dataSource = b.getString(BUNDLE_DATA_SOURCE);
            }

            // A group list gets two planks (listener modes 2 and 3); any other list gets one
            // search plank (mode 4). Both branches enable a forced header at position 0, which
            // setupAdapter passes on to the adapter.
            if (headerIsGroup) {
                OptionsPlankViewModel expressiveSearchHeaderView = new OptionsPlankViewModel(R.drawable.contacts_header_group,
                        getString(R.string.add_new_scan_card_title),
                        getString(R.string.add_new_scan_card_subtitle),
                        new ContactsListClickListener(this, 2));
                OptionsPlankViewModel creativeSearchHeaderView = new OptionsPlankViewModel(R.drawable.contacts_header_discover,
                        getString(R.string.contacts_header_discover_title),
                        getString(R.string.contacts_header_discover_subtitle),
                        new ContactsListClickListener(this, 3));
                RecyclerViewHeaderViewModel headerView = new RecyclerViewHeaderViewModel(expressiveSearchHeaderView, creativeSearchHeaderView);
                isCustomHeaderEnabled = true;
                selectedPosition = 0;
                forceHeader = true;
                headerViewModel = headerView;
            } else {
                OptionsPlankViewModel search = new OptionsPlankViewModel(R.drawable.contacts_header_search,
                        getString(R.string.contacts_header_search_title),
                        getString(R.string.contacts_header_search_subtitle),
                        new ContactsListClickListener(this, 4));
                RecyclerViewHeaderViewModel headerViewModel = new RecyclerViewHeaderViewModel(search);
                isCustomHeaderEnabled = true;
                selectedPosition = 0;
                forceHeader = true;
                this.headerViewModel = headerViewModel;
            }
            // The search bar is off unless the bundle turns it on; the label text changes only
            // when one is supplied.
            isSearchBarEnabled = b.getBoolean(BUNDLE_ENABLE_SEARCH_BAR, false);
            String temp = b.getString(BUNDLE_SEARCH_LABEL_TEXT);
            if (temp != null) {
                searchLabelText = temp;
            }
            apiType = b.getString(BUNDLE_API_TYPE);
            fragmentTitle = b.getString(BUNDLE_FRAGMENT_TITLE);

            int fragmentIcon = R.drawable.contacts_empty_list;
            String fragmentDescription = getString(R.string.contacts_empty_text);
            // An exact, case-sensitive match on the title "Groups" picks the group empty-state
            // icon and text; any other title gets the generic ones.
            if ("Groups".equals(fragmentTitle)) {
                fragmentIcon = R.drawable.contacts_empty_groups;
                fragmentDescription = getString(R.string.contacts_groups_empty_text);
            }

            emptyViewModel = new EmptyViewModel(fragmentDescription, fragmentIcon, false);

            source = b.getString(BUNDLE_API_SOURCE);
            selectionType = b.getString(BUNDLE_SELECTION_TYPE);
        }
        // Cache mode listens for cache-change events. onViewCreated subscribes again if
        // onDestroyView disposed this subscription.
        if(dataSource!=null&&dataSource.equals("user_info_cache"))
        {
            subscription = RxEventBus.listen(UserInfoCacheChangedEvent.class).subscribe(new EventConsumer(this, 5));
        }
        // Created on every call, so the cache branch of fetchContacts can always lock on it.
        refreshGuard=new RefreshGuard(new PullToRefreshListener3(this, 3));
    }

    public RefreshGuard refreshGuard=null;
    public boolean fetching=false;
    /**
     * A single worker runs cache reads one at a time, in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final FragmentHolder<ContactsListFragment> fragmentHolder = new FragmentHolder<>(this);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One callback pair is reused by every loader this fragment creates, across all pages.
     */
    public final CacheDataCallback responseCallback = new CacheDataCallback(this);
    public final ContactsListDataListener errorCallback = new ContactsListDataListener(this);

    public final void fetchContacts() {
        switch (dataSource) {
            case "api":
                // Once some page has loaded and no next page exists, nothing more is requested.
                // The first request (-1) always proceeds.
                if (!hasNextPage && mCurPage != -1) {
                    return;
                }
                int pageIndex = mCurPage;
                // The index is recorded before the request is sent, so checkLoadMore can tell that
                // a request is outstanding.
                mCurrentlyRequestedPage = pageIndex;

                String requestSubtype;
                // Example: apiSubtype "x", sortBy "name", sortOrder "asc" gives "x_name_asc"; with
                // no subtype it gives "name_asc".
                if (apiSubtype != "") {
                    requestSubtype = apiSubtype + "_" + sortBy + "_" + sortOrder;
                } else {
                    requestSubtype = sortBy + "_" + sortOrder;
                }
                ContactsListLoader contactsLoader = new ContactsListLoader(apiType, requestSubtype, apiEndpoint,
                        mNumContactsPerPage, pageIndex, responseCallback, errorCallback);
                contactsLoader.selection = selectionType;

                if (isCacheDisabled) {
                    contactsLoader.disableCache();
                }
                // The first page shows the adapter's progress row; later pages show the footer
                // spinner below the list.
                if(mCurPage == -1) {
                    // Only if the first page
                    if (adapter6 != null) {
                        adapter6.setShowProgress(true);
                    } else {
                        AppLogger.log("WTF, adapter is null");
                    }
                } else {
                    recyclerView.getMoreProgressView().setVisibility(View.VISIBLE);
                }
                contactsLoader.analytics = new AnalyticsHelper();
                // firstListener is treated as the network callback and secondListener as the cache
                // callback. If both are null, the request is logged and skipped.
                DataCallback networkCallback = contactsLoader.firstListener;
                DataCallback cacheCallback = contactsLoader.secondListener;
                if (cacheCallback == null && networkCallback == null) {
                    AppLogger.log("Both the interfaces can not be null");
                } else {
                    contactsLoader.activeListener = cacheCallback;
                    // A limit of -1 takes the cache-first path; any other value goes straight to
                    // the network listener.
                    int lastIndex = contactsLoader.limit;
                    if (lastIndex == -1) {
                        // On the first page, cached data is delivered before the network request.
                        ResponseIContactsListApiV1 dataFromCache = (ResponseIContactsListApiV1) contactsLoader.getDataFromCache((Class) ResponseIContactsListApiV1.class);
                        // A cache hit is delivered at once with progress 100 and the cached flag
                        // set. The network request below still runs when online, so fresh data can
                        // follow. On a miss, the network listener becomes active.
                        if (dataFromCache != null) {
                            if (contactsLoader.activeListener != null) {
                                dataFromCache.getResults().size();
                                contactsLoader.servedFromCache = true;
                                contactsLoader.activeListener.onDataReceivedProgress(100);
                                contactsLoader.activeListener.onDataReceived(dataFromCache, true);
                            }
                        } else {
                            contactsLoader.activeListener = networkCallback;
                        }
                    } else {
                        contactsLoader.activeListener = networkCallback;
                    }
                    // Offline, the active listener receives the offline message as an error and no
                    // request is sent. After a cache hit, that listener is the cache callback.
                    if (!DialogUtils.isNetworkAvailable(BravaTix.instance)) {
                        DataCallback activeCallback = contactsLoader.activeListener;
                        if (activeCallback != null) {
                            activeCallback.onError("", BravaTix.instance.getString(R.string.msg_you_are_offline), "");
                        }
                    } else {
                        String authToken = AccountDataStore.getInstance(BravaTix.instance).getAuthToken();
                        BravaTixApiClient client = ApiClientFactory.createClient(BravaTix.instance, authToken);
                        // From here on, responses and errors reach the network listener, starting
                        // with progress 0.
                        contactsLoader.activeListener = networkCallback;
                        if (networkCallback != null) {
                            networkCallback.onDataReceivedProgress(0);
                        }
                        contactsLoader.startTime = System.currentTimeMillis();
                        HashMap<String, Object> params = new HashMap<>();
                        // "last_index" carries the loader's limit and "count" its pageStart;
                        // "selection" is sent only when it is non-empty.
                        params.put("last_index", lastIndex);
                        params.put("count", contactsLoader.pageStart);
                        if (AppUtils.isNotEmpty(contactsLoader.selection)) {
                            params.put("selection", contactsLoader.selection);
                        }
                        client.getContactsGeneric(contactsLoader.name, params, contactsLoader.callback);
                    }
                }
                break;
            case "user_info_cache":
                // fragmentHolder holds this fragment, so these fields belong to the current
                // instance.
                ContactsListFragment fragment = fragmentHolder.fragment;
                RefreshGuard guard = fragment.refreshGuard;
                boolean ready;
                // Read the guard's state under its lock.
                synchronized (guard) {
                    ready = guard.ready;
                }
                // A ready guard shows the adapter's progress row; otherwise the footer spinner is
                // shown.
                if (ready) {
                    fragment.adapter6.setShowProgress(true);
                } else {
                    fragment.recyclerView.getMoreProgressView().setVisibility(View.VISIBLE);
                }

                // The read itself runs off the main thread on the single-thread executor.
                fetching=true;
                executor.execute(new UserInfoDaoRequest(ContactsListFragment.this, 1));


                break;
        }
    }


    public final boolean isLastItemLoaded(LinearLayoutManager layoutManager) {
        // Checks whether the last item of the adapter is laid out and visible.
        if (adapter6 != null) {
            // An adapter with at most one row (for example, only the header) counts as fully
            // shown: a count of 1 gives 0 < 1, which returns true.
            if ((adapter6.getItemCount() - 1) < 1) {
                return true;
            }

            // findViewByPosition returns null when the last row is not laid out, which leads to
            // false.
            View view = layoutManager.findViewByPosition(adapter6.getItemCount() - 1);
            if (view != null) {
                int visible = view.getVisibility();
                if (visible == View.VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }

    public int lastItemCount = 0;
    public boolean awaitingItemCount = true;
    /**
     * While true, checkLoadMore neither fetches nor shows the footer spinner.
     */
    public boolean isLoading = false;
    public int emptyLayoutId = -1;
    /** A click on the empty view (emptyLayoutId) goes here; null for none. */
    public View.OnClickListener emptyViewClickListener;
    public boolean isRefreshEnabled = false;
    /** A read-only list (deleted contacts): no selection or edit. */
    public boolean isReadOnly = false;
    public String listName;
    public String contextName;
    public OnResultListener listListener;
    public OnResultListener connectionSelectListener;
    public OnIndexChangedListener suggestionClickListener;

    /**
     * Load-more check for "api" mode; the other modes return at once.
     */
    public final void checkLoadMore() {
        if(!Objects.equals(dataSource,"api")){
            return;
        }
        linearLayoutManager = (LinearLayoutManager) recyclerView.getRecyclerView().getLayoutManager();
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = linearLayoutManager.getItemCount();
        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

        // Wait for the server to respond before polling recycler view again.
        // Once the new data is loaded, we can expect the total item count to grow.
        // We reset the polling then.
        if (awaitingItemCount && totalItemCount > lastItemCount) {
            awaitingItemCount = false;
            lastItemCount = totalItemCount;
        }

        // Example: 40 rows, 10 visible, first visible at 15. Then 40 - 10 = 30 <= 15 + 15, so the
        // user is near the end. A visible last row also qualifies.
        if ((!awaitingItemCount && totalItemCount - visibleItemCount <= firstVisibleItem + (int) (mNumContactsPerPage * mThreshold))
                || isLastItemLoaded(linearLayoutManager)) {

            // After fetching, awaitingItemCount pauses the threshold test until the new rows
            // arrive.
            if(hasNextPage && !isLoading && mCurPage > mCurrentlyRequestedPage)
            {
                fetchContacts();
                awaitingItemCount = true;
            }
        }

        // The footer spinner stays while the last row is visible after at least one page has
        // loaded and a next page exists.
        if (isLastItemLoaded(linearLayoutManager) && !isLoading && mCurPage >= 0 && hasNextPage) {
            recyclerView.getMoreProgressView().setVisibility(View.VISIBLE);
        } else {
            recyclerView.hideProgress();
        }
    }

    /**
     * Handle connection status change.
     */
    public final void updateConnectionStatus(String mci, int position, ConnectionStatus status) {
        IContact mContact = (IContact) adapter6.contacts.get(position);
        if (mContact != null) {
            // Ensure that this is the correct iContact.
            String mciForPosition = mContact.getMci();
            if (mci.equals(mciForPosition)) {
                // Update the connection status in the contact object.
                mContact.setConnectionStatus(status);
                // Update the display.
                if (adapter instanceof ContactListAdapter3) {
                    ContactListAdapter3 contactListAdapter = (ContactListAdapter3) adapter;
                    ArrayList dataset = contactListAdapter.contacts;
                    if (dataset != null) {
                        // Set connection status.
                        IContact iContact = (IContact) dataset.get(position);
                        if (iContact != null) {
                            iContact.getMci();
                            iContact.setConnection_status_deprecated("REQ");
                            contactListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } else {
            AppLogger.log("iContact is null");
        }
    }

    /**
     * Removes the header: hasHeader false and offset -1 are the same no-header values setupAdapter
     * starts from. Does nothing before setupAdapter has run.
     */
    public final void resetAdapterState() {
        if (adapter6 != null) {
            isCustomHeaderEnabled = false;
            adapter6.hasHeader = false;
            adapter6.offset = -1;
            adapter6.notifyDataSetChanged();
        }
    }

    /**
     * Called from onActivityCreated. The adapter starts with no header, footer, empty model or
     * progress row, and the fields set in initFromBundle then override those defaults.
     */
    public final void setupAdapter() {
        if (helper == null) {
            helper = AccountDataStore.instance;
        }
        // Pull to refresh only when the host asked for it.
        recyclerView.getSwipeToRefresh().setEnabled(isRefreshEnabled);

        // Set up the adapter.
        ContactListAdapter3 adapter = new ContactListAdapter3();
        adapter.listSource = "contacts_list_api";
        adapter.hasHeader = false;
        adapter.forceHeader = false;
        adapter.offset = -1;
        adapter.hasFooter = false;
        adapter.headerModel = null;
        adapter.emptyModel = null;
        adapter.showProgress = false;
        adapter.callbacks = new MultiCallback(adapter, 5);
        adapter.activity = mActivity;
        // The adapter holds the fragment's items list itself, so changes to items (such as the
        // clear in refreshList) reach it without copying.
        adapter.contacts = items;
        adapter.host = sortOrderListener;
        if (analyticsSource != null) {
            adapter.listSource = analyticsSource;
        }
        adapter.activityKey = source;
        // Only the "networking_activity" source, matched case-insensitively, gets a footer row.
        if ("networking_activity".equalsIgnoreCase(source)) {
            adapter.hasFooter = true;
        }

        adapter6 = adapter;
        // RecyclerView throws IllegalStateException if stable ids change after an adapter has
        // observers, so this is set before attaching.
        adapter6.setHasStableIds(true);
        if (headerViewModel != null) {
            // Initialize header if available context for inflating layout.
            if (mActivity != null) {
                ContactListAdapter3 adapter3 = adapter6;
                adapter3.hasHeader = isCustomHeaderEnabled;
                adapter3.offset = selectedPosition;
                adapter3.forceHeader = forceHeader;
                adapter3.headerModel = headerViewModel;
            }
        }

        if(emptyViewModel != null){
            adapter6.emptyModel = emptyViewModel;
        }

        // Attached only when the recycler view has no adapter yet; adapter6 is the one the rest of
        // the fragment uses.
        if (recyclerView.getAdapter() == null) {
            this.adapter = adapter6;
            recyclerView.setAdapter(adapter6);
        }

        if (isSearchBarEnabled) {
            headerView.setVisibility(View.VISIBLE);

            searchEditText.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.GONE);

            // The field takes no focus, so a tap goes to the click listener (mode 0) rather than
            // opening typing.
            searchEditText.setFocusable(false);
            searchEditText.setOnClickListener(new ContactsListClickListener(ContactsListFragment.this, 0));

            progressView.setOnClickListener(new ContactsListClickListener(ContactsListFragment.this, 1));
        } else {
            headerView.setVisibility(View.GONE);
        }

        // The fast scroller and its handle stay hidden for this list.
        isFastScrollerVisible = false;
        fastScroller.setVisibility(View.GONE);
        View handle = fastScroller.handle;
        if (handle != null) {
            handle.setVisibility(View.GONE);
            fastScroller.handleVisibility = View.GONE;
        }
        fastScroller.getVisibility();
        // The first page is requested once the adapter exists, so the fetch's progress row has an
        // adapter to show on.
        fetchContacts();
    }

    @Override
    public final void freeUpResources() {

    }

    @Override
    public final void bindHeader(View headerView) {
        Object contactObj = headerView.getTag();
        if (contactObj == null) {
            return;
        }

        if (contactObj instanceof IContact) {
            IContact iContact = (IContact) headerView.getTag();
            if (iContact != null) {
                startActivity(ContactNavigator.createDetailsIntent(mActivity, iContact, false));
            } else {
                AppLogger.log("iContact is null");
            }
        } else if (contactObj instanceof String) {
            String contactId = (String) contactObj;
            startActivity(ContactNavigator.createDetailsIntentById(mActivity, contactId));
        } else {
            Class mClass = contactObj.getClass();
            AppLogger.log("tag type is not supported, tag Type " + mClass);
        }
    }


    public Disposable subscription;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            initFromBundle(savedInstanceState);
        } else {
            // Initialize from bundle data if available.
            initFromBundle(getArguments());
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set up the adapter.
        setupAdapter();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }


    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putString(BUNDLE_FRAGMENT_TITLE, fragmentTitle);
        outState.putString(BUNDLE_API_ENDPOINT, apiEndpoint);
        outState.putString(BUNDLE_ANALYTICS_SOURCE, analyticsSource);
        outState.putBoolean(BUNDLE_HEADER_IS_GROUP, headerIsGroup);
        outState.putBoolean(BUNDLE_ENABLE_SEARCH_BAR, isSearchBarEnabled);
        outState.putString(BUNDLE_API_TYPE, apiType);
        outState.putString(BUNDLE_API_SOURCE, source);
        outState.putString(BUNDLE_SELECTION_TYPE, selectionType);
        outState.putString(BUNDLE_DATA_SOURCE, dataSource);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final Bundle saveState(Bundle state) {
        super.saveState(state);
        state.putString("api_endpoint", apiEndpoint);
        return state;
    }

    @Override
    public final void restoreState(Bundle savedState) {
        super.restoreState(savedState);
        // The endpoint is replaced only when the key is present; otherwise the current value
        // stays.
        if (savedState != null && AppUtils.isNotEmpty("api_endpoint") && savedState.containsKey("api_endpoint")) {
            apiEndpoint = savedState.getString("api_endpoint");
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (null != args) {
            if (args.containsKey("api_type")) {
                apiType = args.getString("api_type");
            }

            if (args.containsKey("api_subtype")) {
                apiSubtype = args.getString("api_subtype");
            }
        }

        // Subscribes again only when there is no live subscription, so the one created in
        // initFromBundle is not duplicated.
        if ("user_info_cache".equals(dataSource) && (subscription == null || subscription.isDisposed())) {
            subscription = RxEventBus.listen(UserInfoCacheChangedEvent.class).subscribe(new EventConsumer(this, 5));
        }

        // New scroll and layout listeners are attached to each new view.
        recyclerView.getRecyclerView().addOnScrollListener(new LoadMoreScrollListener(this));
        recyclerView.addOnLayoutChangeListener(new LoadMoreLayoutListener(this));
    }
}
