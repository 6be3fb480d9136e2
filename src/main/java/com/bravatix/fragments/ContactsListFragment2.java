/*
 * Shows the user's contacts from the local greenDAO database as a list, filtered by selected list
 * (tag), starred, contact type, app-user and has-number settings, with free-text search and
 * several sort orders. Display flags come from the fragment arguments or saved state in onCreate,
 * views are wired to numbered listener objects in onViewCreated, and onActivityCreated starts the
 * first background load. Two query paths build the result: contactQueryBuilder, extended by
 * buildQueryFilters and addTagJoin, and the raw SQL that searchContacts assembles. Both end in
 * updateAdapter, which creates the ContactListAdapter once and then swaps cursors into it. Picking
 * a list in another screen returns through onActivityResult, which sets currentTagId and calls
 * refreshSearch; broadcast receivers are registered in onStart and removed in onStop.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.jalvirix.ContactNavigator;
import app.session.SessionServices;
import app.network.ApiClientManager;
import features.FeatureFlags;
import ui.DialogUtils;
import logging.Logger2;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.CursorQuery;
import de.greenrobot.dao.query.Join;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import com.bravatix.activities.CreateNewListActivity;
import com.bravatix.activities.DeletedContactsActivity;
import com.bravatix.adapters.ContactListAdapter;
import com.bravatix.models.ContactDbDao;
import com.bravatix.models.DaoSession;
import com.bravatix.models.EmptyViewModel;
import com.bravatix.models.IContact;
import com.bravatix.models.OptionsPlankViewModel;
import com.bravatix.models.RecyclerViewHeaderViewModel;
import com.bravatix.models.TagContactDb;
import com.bravatix.models.TagContactDbDao;
import com.bravatix.models.TagContactManager;
import com.bravatix.models.TagDb;
import com.bravatix.models.TagDbDao;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;
import com.bravatix.utils.CacheManager;
import com.eltavik.helperclasses.AccountDataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.BravaTix.BravaTix;

/**
 * Builds on ContactListFragment2, which provides the fields used here but not declared here, such
 * as recyclerView, searchEditText, sortBy, sortOrder, the show-only flags, mActivity and
 * mIntouchAccountManager.
 */
public class ContactsListFragment2 extends ContactListFragment2 {

    /**
     * Taken from the session in the constructor; serves both as the source of contactQueryBuilder
     * and as the raw database handle that searchContacts queries.
     */
    public final ContactDbDao contactDao;
    public final DaoSession daoSession;
    /**
     * Starts with the not-deleted condition from the constructor. buildQueryFilters and addTagJoin
     * call where and join on this same builder, so each of their calls adds to the conditions left
     * by earlier calls.
     */
    public QueryBuilder contactQueryBuilder;
    /**
     * Built from contactQueryBuilder in buildAndShowContacts; updateEmptyView reruns it to count
     * rows, so it has to be set before updateEmptyView runs.
     */
    public CursorQuery listQuery;

    /**
     * Read from shared preferences at the end of onActivityCreated; getSortClause uses it to
     * choose which name column comes first in the company sort.
     */
    public boolean lastNameFirst;

    /**
     * String id of the selected list, or one of the pseudo ids "all_contacts" and
     * "using_bravatix"; null means no list filter. Set by onActivityResult and cleared by
     * addTagJoin when no single tag row matches it.
     */
    public String currentTagId = null;
    public final String tagsKey = "tags";
    public final String allContactsKey = "all_contacts";


    /**
     * Passed to ContactListAdapter when updateAdapter creates the adapter.
     */
    public String queryText;
    /**
     * Indicates whether contacts without phone number should be hidden from the UI. The value is initialized on every call onResume()
     */
    public boolean hasNumberOnly = true;

    /**
     * Last search text, written by buildQueryFilters, refreshSearch and searchContacts.
     */
    public String searchQuery;
    /** Analytics screen name of the list's tag menu actions. */
    public String tagScreenName = "dblist_contacts_list";
    /** False while the search box holds text, true while the whole list shows. */
    public boolean searchActive;
    /** Whether the list's last loaded cursor had any contact (the toolbar menu offers favourites only without). */
    public boolean hasContacts;
    /**
     * The views the search box swaps: search results and the whole list. This list shows both in
     * one view, so they stay null.
     */
    public View searchResultsView;
    public View contactsListView;

    /**
     * Read from the "isgameplankvisible" argument in onCreate and onResume and written back to the
     * arguments in onPause, so the game plank keeps its state when the fragment is shown again.
     */
    public boolean gamePlankVisible = false;
    /**
     * Set in readArguments; true gives the two-plank header, false the single search plank. Saved
     * in onSaveInstanceState under "bundle_header_is_group".
     */
    public boolean headerIsGroup = false;
    /**
     * Gate for readArguments: the other bundle values are read only when this comes out true.
     */
    public boolean fromSpacesFragment = false;

    /**
     * Null until the first updateAdapter call creates it; afterwards new cursors are swapped into
     * the same adapter. onDestroy sets it back to null.
     */
    public ContactListAdapter contactAdapter;
    /**
     * These views are looked up in onViewCreated and stay null before it runs.
     */
    public View headerView2;
    public View tagInfoView;
    public TextView tagLabel;
    /** Where a failed list share-link request shows its message; this screen has none, so it stays null. */
    public TextView errorView;
    public View importView;
    public View inviteView;
    public View gamePlankView;
    public View actionView;
    public View syncStatusView;

    public final FeatureFlags sessionManager;

    /**
     * Three receivers share one class; the number picks the broadcast each handles. onStart
     * registers this one for display-option updates, the one with 2 for mute-status changes and
     * the one with 1 for sync completion.
     */
    public final ContactsBroadcastReceiver optionsReceiver = new ContactsBroadcastReceiver(this, 0);

    public final ContactsBroadcastReceiver syncReceiver = new ContactsBroadcastReceiver(this, 1);

    public final ContactsBroadcastReceiver muteReceiver = new ContactsBroadcastReceiver(this, 2);

    /**
     * Attached to gamePlankView in onViewCreated; the number chooses the action inside the shared
     * listener class.
     */
    public final ToolbarClickListener gamePlankClickListener = new ToolbarClickListener(this, 4);

    /**
     * Attached to syncStatusView in onViewCreated.
     */
    public final PlankClickListener syncClickListener = new PlankClickListener(this, 0);

    /**
     * Attached to actionView in onViewCreated.
     */
    public final ToolbarClickListener actionClickListener = new ToolbarClickListener(this, 5);

    /**
     * Handed to the parent as searchMenuHelper in onActivityCreated.
     */
    public final ExportContactsCallback searchMenuListener = new ExportContactsCallback(this, 4);

    /**
     * Added to searchEditText in onActivityCreated, and only when the search bar is enabled.
     */
    public final SearchTextWatcher searchWatcher = new SearchTextWatcher(this, 0);

    /**
     * Attached to dividerView in onActivityCreated when that view exists.
     */
    public final ToolbarClickListener firstClickListener = new ToolbarClickListener(this, 6);

    /**
     * Attached to progressView in onActivityCreated when that view exists.
     */
    public final PlankClickListener secondClickListener = new PlankClickListener(this, 1);

    /**
     * Passed with rowClickListener to the adapter as the row long-click handler.
     */
    public final ExportContactsCallback rowLongClickListener = new ExportContactsCallback(this, 2);

    /**
     * Receives the export-formats response that exportContacts enqueues.
     */
    public final ExportContactsCallback exportCallback = new ExportContactsCallback(this, 0);

    public final ExportContactsCallback tagCallback = new ExportContactsCallback(this, 1);

    /**
     * The header, import and invite listeners below are attached to their views in onViewCreated.
     */
    public final ToolbarClickListener headerClickListener = new ToolbarClickListener(this, 0);

    public final ToolbarClickListener importClickListener = new ToolbarClickListener(this, 1);

    public final ToolbarClickListener inviteClickListener = new ToolbarClickListener(this, 2);

    /**
     * Passed to ContactListAdapter as the row click handler.
     */
    public final ExportContactsCallback rowClickListener = new ExportContactsCallback(this, 3);

    /**
     * Reads the DAO session from SessionServices during construction, so that session must exist
     * before the fragment is created.
     */
    public ContactsListFragment2() {
        this.daoSession = SessionServices.daoSession;
        this.contactDao = daoSession.getContactDbDao();

        sessionManager = FeatureFlags.getInstance();

        // First read of the phone-only setting; onResume reads it again each time the fragment
        // comes back.
        hasNumberOnly = AccountDataStore.instance.isDisplayOnlyPhoneContacts();

        // build a basic query; other conditions are added later based on users choice from UI
        contactQueryBuilder = this.contactDao.queryBuilder();
        // Base condition that every later filter on this builder is added to; the not-deleted test
        // also appears in the raw SQL of searchContacts.
        contactQueryBuilder.where(ContactDbDao.Properties.Deleted.eq("false"));
    }

    /**
     * Builds the cursor query from contactQueryBuilder as it stands and updates the empty view
     * with the result count. Takes the fragment as an argument and may run on any thread.
     */
    public static void buildAndShowContacts(final ContactsListFragment2 fragment) {

        try {
            fragment.listQuery = fragment.contactQueryBuilder.buildCursor();
            // Running and closing the query once makes a query that cannot execute throw here,
            // inside this try, where it is reported.
            fragment.listQuery.query().close();

            // updateEmptyView changes view visibility, so off the main thread the call is posted
            // to the UI thread; on the main thread it runs directly.
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        fragment.updateEmptyView();
                    }
                };

                fragment.mActivity.runOnUiThread(runnable);
            } else {
                // Update empty view if number of contacts is greater than 0
                fragment.updateEmptyView();
            }

        } catch (Exception e) {
            // If buildCursor threw, listQuery keeps whatever value it had before.
            AppUtils.reportException(fragment.mIntouchAccountManager, e);
            AppLogger.logError("contactUI: Exception while building qury. Reported in Crashlitics ");
            e.printStackTrace();
        }
    }

    /**
     * Applies the game-plank argument, then reads the display flags from saved state when
     * recreating and from the arguments otherwise. onSaveInstanceState writes the same keys that
     * readArguments reads.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            if (args.containsKey("isgameplankvisible")) {
                gamePlankVisible = args.getBoolean("isgameplankvisible", gamePlankVisible);
            }
        }

        if (savedInstanceState != null) {
            readArguments(savedInstanceState);
        } else {
            readArguments(getArguments());
        }
    }

    /**
     * These keys match the ones readArguments reads, so the flags come back after recreation;
     * readArguments uses them only when "bundle_is_from_spaces_fragment" is true.
     */
    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("bundle_is_from_spaces_fragment", fromSpacesFragment);
        savedInstanceState.putBoolean("bundle_show_group_users_only", showGroupsOnly);
        savedInstanceState.putBoolean("bundle_enable_search_bar", isSearchBarEnabled);
        savedInstanceState.putBoolean("bundle_enable_balloon_in_indexer", isIndexerBalloonEnabled);
        savedInstanceState.putBoolean("bundle_header_is_group", headerIsGroup);

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Looks up the header, plank and status views and attaches their listeners. When view is null
     * nothing is wired and the view fields stay null.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppUtils2.disableLayoutTransitions(view);

        // Listeners are set without null checks, so each id looked up here has to exist in the
        // layout.
        if (view != null) {
            headerView2 = view.findViewById(R.id.header_view_2);
            inviteView = view.findViewById(R.id.invite_title);
            importView = view.findViewById(R.id.import_title);
            tagInfoView = view.findViewById(R.id.tag_details_view);
            actionView = view.findViewById(R.id.action_image);
            gamePlankView = view.findViewById(R.id.gameplanklayout);
            syncStatusView = view.findViewById(R.id.v_sync_status);

            // Only shows the plank; when the flag is false the layout's own visibility stays.
            if (gamePlankVisible) {
                gamePlankView.setVisibility(View.VISIBLE);
            }

            // Needs syncStatusView, so it has to come after the lookups above.
            updateSyncVisibility();

            tagLabel = (TextView) view.findViewById(R.id.tag_name_label);

            headerView2.setOnClickListener(headerClickListener);
            gamePlankView.setOnClickListener(gamePlankClickListener);
            importView.setOnClickListener(importClickListener);
            inviteView.setOnClickListener(inviteClickListener);
            view.findViewById(R.id.follow).setOnClickListener(new PlankClickListener(this, 2));
            actionView.setOnClickListener(actionClickListener);
            syncStatusView.setOnClickListener(syncClickListener);
            tagInfoView.setOnClickListener(new ToolbarClickListener(this, 3));
            // The tag bar names the list shown ("All contacts" until one is picked) and More opens the
            // list's menu; the layout, shared with ContactsListFragment, hides both.
            tagInfoView.setVisibility(View.VISIBLE);
            headerView2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the header flags after the parent restores its state. The header model itself is
     * not in the bundle: saveState put it in CacheManager and stored only the key, which is used
     * here to fetch it back.
     */
    @Override
    public final void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        if (bundle != null) {
            if (bundle.containsKey(customHeaderAlwaysEnabledKey)) {
                isCustomHeaderAlwaysEnabled = bundle.getBoolean(customHeaderAlwaysEnabledKey);
            }

            if (bundle.containsKey(customHeaderEnabledKey)) {
                isCustomHeaderEnabled = bundle.getBoolean(customHeaderEnabledKey);
            }

            if (bundle.containsKey(headerViewKey)) {
                String headerModelStr = bundle.getString(headerViewKey);
                headerViewModel = (RecyclerViewHeaderViewModel) CacheManager.get(headerModelStr, false);
            }
        }
    }

    /**
     * Opens the contact that a view stands for, chosen by the type of its tag: an IContact opens
     * directly, a String is used as the id for a details intent, and any other type is only
     * logged. A view or tag that is null does nothing.
     */
    @Override
    public final void bindHeader(View view) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        if (tag == null) {
            return;
        }
        if (tag instanceof IContact) {
            IContact contact = (IContact) view.getTag();
            if (contact != null) {
                ContactNavigator.openContactSimple(mActivity, contact, false);
            } else {
                AppLogger.logError("contactUI: iContact is null");
            }
        } else if (tag instanceof String) {
            String contactKey = (String) tag;
            startActivity(ContactNavigator.createDetailsIntentById(mActivity, contactKey));
        } else {
            AppLogger.logError("contactUI: tag type is not supported, tag Type " + String.valueOf(tag.getClass()));
        }
    }

    /**
     * Writes the header flags and, when a header model exists, puts it in CacheManager under a
     * freshly generated key and stores only that key in the bundle; restoreState reverses this.
     */
    @Override
    public final Bundle saveState(Bundle saveState) {
        super.saveState(saveState);

        saveState.putBoolean(customHeaderAlwaysEnabledKey, isCustomHeaderAlwaysEnabled);
        saveState.putBoolean(customHeaderEnabledKey, isCustomHeaderEnabled);
        if (headerViewModel != null) {
            String key = AppUtils.generateKey();
            CacheManager.getInstance().put(headerViewModel, key);
            saveState.putString(headerViewKey, key);
        }
        return saveState;
    }

    /**
     * Sets list decoration from sortBy, then shows either search results or the whole list. Sort
     * codes here: 0 first name and 1 family name get the fast scroller and subsections, 3 time
     * added and 4 time modified get subsections only, and any other code gets neither. Exceptions
     * are printed and swallowed.
     */
    @Override
    public final void refreshList() {
        try {

            // when sorting by first or last name, we will show fast scroller and section indexer.
            if (0 == sortBy || 1 == sortBy) {
                setFastScrollerEnabled(true);
                isSubsectionEnabled = true;
            } else if (3 == sortBy || 4 == sortBy) {
                isSubsectionEnabled = true;
                setFastScrollerEnabled(false);
            } else {
                setFastScrollerEnabled(false);
                isSubsectionEnabled = false;
            }

            // A non-empty trimmed search text goes to searchContacts; otherwise the list loads in
            // the background.
            String searchText = getSearchText();
            if (!AppUtils.isEmptyString(searchText)) {
                searchContacts(searchText);
            } else {
                loadContacts();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Background load in non-search mode; refreshSearch uses search mode instead.
     */
    public void loadContacts() {
        loadContactsInBackground(false);
    }

    /**
     * A fragment that is not added has no activity to load into, so nothing starts; otherwise
     * SidePaneLoadTask runs with the given mode and code 0.
     */
    public void loadContactsInBackground(boolean searchMode) {
        if (!isAdded()) {
            return;
        }

        new SidePaneLoadTask(this, searchMode, 0).execute();
    }

    /**
     * Counts the rows of listQuery and hides the recycler view's empty view when there is at least
     * one. With zero rows the empty view keeps its current visibility; failures are logged and
     * reported.
     */
    public final void updateEmptyView() {
        try {
            // The cached query is reused only on the thread that owns it, and any other thread
            // works on its own copy.
            CursorQuery currentQuery = this.listQuery.forCurrentThread();
            Cursor countCursor = currentQuery.query();
            int count = countCursor.getCount();
            countCursor.close();
            if (count > 0) {
                if (this.recyclerView != null) {
                    this.recyclerView.getEmptyView().setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            AppLogger.logError("contactUI: Crash : Reason " + e.getMessage());
            AppUtils.reportException(mIntouchAccountManager, e);
        }
    }

    /**
     * Asks for confirmation before deleting a list; the handler, code 1, carries the tag id and
     * acts on OK.
     */
    public void showDeleteConfirmation(final String tagId, String tagName) {
        DialogClickHandler handler = new DialogClickHandler(this, tagId, 1);
        // A null or empty name is replaced by "" so the formatted message gets an empty string
        // instead of "null".
        if (AppUtils.isEmptyString(tagName)) {
            tagName = "";
        }
        String message = getString(R.string.delete_tag_confirmation_message, tagName);
        AppUtils.showConfirmDialog(mActivity, message, handler, null, getString(R.string.ok), getString(android.R.string.cancel));
    }

    /**
     * Deletes each tag row with the given tag id together with its tag-contact links, then resets
     * the tag table version. Returns false only when an exception occurs, in which case the
     * version reset is skipped; an id that matches no rows still returns true.
     */
    public final boolean deleteTag(String tagId) {
        try {
            TagDbDao tagDao = daoSession.getTagDbDao();
            QueryBuilder builder = tagDao.queryBuilder();
            WhereCondition tagCondition = TagDbDao.Properties.Tag_id.eq(tagId);
            // The where method takes one condition plus a varargs array, so an empty array is
            // passed when there are no more conditions.
            WhereCondition[] moreConditions = new WhereCondition[0];
            builder.where(tagCondition, moreConditions);

            List tags = builder.list();
            if (tags != null && !tags.isEmpty()) {
                for (TagDb tag : (List<TagDb>) tags) {
                    tag.deleteTagAndTagContacts();
                }
            }
        } catch (Exception e) {
            AppLogger.logError("contactUI: Caught an exception while deleting tag " + e.getMessage());
            return false;
        }

        TagContactManager.resetTagTableVersion(mActivity);
        return true;
    }

    /**
     * Adds the current filters and sort order to contactQueryBuilder. Groups-only takes the place
     * of the people, app-user and has-number filters; those three apply only when groups-only is
     * off.
     */
    public final void buildQueryFilters() throws Exception {
        if (isStarred) {
            contactQueryBuilder.where(ContactDbDao.Properties.Starred.eq("true"));
        }
        // Adds the tag join, or clears currentTagId when no tag row matches it.
        addTagJoin();

        if (showGroupsOnly) {
            contactQueryBuilder.where(ContactDbDao.Properties.Type.eq("group"));
        } else {
            if (showPeopleOnly) {
                contactQueryBuilder.where(ContactDbDao.Properties.Type.eq("person"));
            }

            if (showIntouchUsersOnly) {
                Property userMci = ContactDbDao.Properties.User_mci;
                contactQueryBuilder.where(userMci.isNotNull());
            }

            if (hasNumberOnly) {
                contactQueryBuilder.where(ContactDbDao.Properties.Has_number.eq("true"));
            }
        }

        try {
            // Search here uses exact equality: "Ann" matches a given name of "Ann" but not "Anna",
            // unlike the LIKE search in searchContacts. A null searchEditText throws into the
            // catch, and the search filter is skipped.
            searchQuery = searchEditText.getText().toString();
            if (!AppUtils.isEmptyString(searchQuery)) {
                contactQueryBuilder.whereOr(ContactDbDao.Properties.Name_family.eq(searchQuery),
                                      ContactDbDao.Properties.Name_given.eq(searchQuery),
                                      ContactDbDao.Properties.Name_middle.eq(searchQuery),
                                      ContactDbDao.Properties.Company.eq(searchQuery),
                                      ContactDbDao.Properties.Job_title.eq(searchQuery),
                                      ContactDbDao.Properties.Company.eq(searchQuery));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String columnToOrderBy = null;

        // Codes 0 to 2 order by the raw clauses from getSortClause, 3 and 4 order by time, 5 adds
        // no order, and any other code throws.
        switch (sortBy) {
            case 0:
                columnToOrderBy = getSortClause(0);
                contactQueryBuilder.orderRaw(columnToOrderBy);
                break;
            case 1:
                columnToOrderBy = getSortClause(1);
                contactQueryBuilder.orderRaw(columnToOrderBy);
                break;
            case 2:
                columnToOrderBy = getSortClause(2);
                contactQueryBuilder.orderRaw(columnToOrderBy);
                break;
            case 3:
                // Time sorts put the newest first when sortOrder is 0 and the oldest first when it
                // is 1; any other sortOrder adds no ordering.
                if (0 == sortOrder) {
                    contactQueryBuilder.orderDesc(ContactDbDao.Properties.Time_added);
                } else if (1 == sortOrder) {
                    contactQueryBuilder.orderAsc(ContactDbDao.Properties.Time_added);
                }
                break;
            case 4:
                if (0 == sortOrder) {
                    contactQueryBuilder.orderDesc(ContactDbDao.Properties.Time_modified);
                } else if (1 == sortOrder) {
                    contactQueryBuilder.orderAsc(ContactDbDao.Properties.Time_modified);
                }
                break;
            case 5:
                AppLogger.logWarning("contactUI: Method not supported yet !");
                break;
            default:
                throw new Exception("Column " + sortBy + "not supported");
        }
    }

    /**
     * Needs a network connection; without one it shows an error toast and returns. Otherwise it
     * shows a progress dialog and requests the export formats, and exportCallback handles the
     * reply.
     */
    public final void exportContacts() {
        if (!DialogUtils.isNetworkAvailable(mActivity)) {
            DialogUtils.showErrorToast(mActivity, 1, mActivity.getString(R.string.msg_no_internet));
            return;
        }

        BravaTixApiClient2 client = ApiClientManager.getShortInstance().plainClient;

        DialogUtils.showProgressDialog(mActivity, null, getString(R.string.starting_download), true);
        client.getExportFormats().enqueue(exportCallback);

    }

    /**
     * Return the field name to order by
     * 
     * @param sortBy  - 0 - first name, 1 - family name, 2 - company
     * @return Field name to order by
     */
    public final String getSortClause(int sortBy) {
        // ascDesc is "asc" for sortOrder 0 and "desc" for 1; other values keep "asc", but the
        // cases below then build no clause, so the method returns null. Codes above 2 return null
        // as well.
        String ascDesc = "asc";

        if (sortOrder == 0) {
            ascDesc = "asc";
        } else if (sortOrder == 1) {
            ascDesc = "desc";
        }

        String sortClause = null;
        switch (sortBy) {
            case 0:
                if (sortOrder == 0) {
                    // ifnull gives rows with no name a fixed key so they sort together instead of
                    // as NULL. Example: sortBy 1 with sortOrder 1 yields " ifnull(NAME_FAMILY,
                    // '0') collate localized desc".
                    sortClause = " ifnull(NAME_GIVEN, '\uE83A') collate localized " + ascDesc;
                } else if (sortOrder == 1) {
                    sortClause = " ifnull(NAME_GIVEN, '0') collate localized " + ascDesc;
                }
                break;
            case 1:
                if (sortOrder == 0) {
                    sortClause = " ifnull(NAME_FAMILY, '\uE83A') collate localized " + ascDesc;
                } else if (sortOrder == 1) {
                    sortClause = " ifnull(NAME_FAMILY, '0') collate localized " + ascDesc;
                }
                break;
            case 2:
                if (sortOrder == 0) {
                    // sort by company first, then by name
                    sortClause = " CASE COMPANY WHEN '' THEN '\uE83A' END " + ascDesc + ", " +
                                 " ifnull(COMPANY, '\uE83A') "
                                 + " collate localized "
                                 + ascDesc + ", ";
                    // The name order is the tie-breaker inside one company. coalesce takes the
                    // first non-null column, so a contact with only a given name of "Kim" sorts as
                    // "Kim" either way.
                    if (lastNameFirst) {
                        sortClause += " ifnull(coalesce(NAME_FAMILY,NAME_GIVEN,NAME_MIDDLE), '\uE83A') collate localized " + ascDesc;
                    } else {
                        sortClause += " ifnull(coalesce(NAME_GIVEN,NAME_MIDDLE,NAME_FAMILY), '\uE83A') collate localized " + ascDesc;
                    }
                } else if (sortOrder == 1) {

                    // sort by company first, then by name
                    sortClause = " CASE COMPANY WHEN null THEN '0' WHEN '' THEN '0' " +
                                 "ELSE COMPANY END " +
                                 "collate localized " + ascDesc + ", ";
                    // For descending order a single CASE maps both NULL and empty companies to '0'
                    // before sorting by company, then by name as above.
                    if (lastNameFirst) {
                        sortClause += " ifnull(coalesce(NAME_FAMILY,NAME_GIVEN,NAME_MIDDLE), '0') collate localized " + ascDesc;
                    } else {
                        sortClause += " ifnull(coalesce(NAME_GIVEN,NAME_MIDDLE,NAME_FAMILY), '0') collate localized " + ascDesc;
                    }
                }
                break;
            default:
                break;
        }

        return sortClause;
    }

    /**
     * Return the query for ordering data
     * 
     * @return Query string for ordering collection
     */
    public final String buildOrderByClause() {
        // Builds a full ORDER BY for the raw SQL in searchContacts. Codes 3 and 4 use the time
        // columns, with sortOrder 0 giving SQL's default ascending order and 1 giving DESC; any
        // other code except 5 prepends ORDER BY to getSortClause. Code 5, and any sortOrder other
        // than 0 or 1 for codes 3 and 4, returns null, and searchContacts then adds no ordering.
        switch (sortBy) {
            case 3: {
                if (0 == sortOrder) {
                    return "ORDER BY " + ContactDbDao.Properties.Time_added.columnName;
                } else if (1 == sortOrder) {
                    return "ORDER BY " + ContactDbDao.Properties.Time_added.columnName + " DESC";
                }
                break;
            }
            case 4: {
                if (0 == sortOrder) {
                    return "ORDER BY " + ContactDbDao.Properties.Time_modified.columnName;
                } else if (1 == sortOrder) {
                    return "ORDER BY " + ContactDbDao.Properties.Time_modified.columnName + " DESC";
                }
                break;
            }
            case 5: {
                AppLogger.logWarning("contactUI: Method not supported yet !");
                break;
            }
            default: {
                return "ORDER BY " + getSortClause(sortBy);
            }
        }

        return null;
    }

    /**
     * @return Currently show search query in search box
     */
    public final String getSearchText() {
        // Returns the trimmed text, so "  ann " becomes "ann"; returns null when the box or its
        // text is missing.
        if (searchEditText != null && searchEditText.getText() != null) {
            return searchEditText.getText().toString().trim();
        }
        return null;
    }

    /**
     * Returns the tag row only when exactly one row has currentTagId; zero or several matches give
     * null.
     */
    public final TagDb findCurrentTag() {
        TagDbDao tagDao = daoSession.getTagDbDao();
        QueryBuilder qb = tagDao.queryBuilder();
        qb.where(TagDbDao.Properties.Tag_id.eq(currentTagId));

        if (qb.list().size() == 1) {
            return (TagDb) qb.list().get(0);
        }
        return null;
    }

    /**
     * Maps currentTagId to the primary key of its tag row, which searchContacts and addTagJoin
     * filter on. Example: "all_contacts" returns -1 without touching the database.
     */
    public final long getCurrentTagId() {

        String tagId = currentTagId;

        // The pseudo ids "using_bravatix" and "all_contacts" have no tag row and map to -1, like
        // an unknown id.
        if ("using_bravatix".equalsIgnoreCase(tagId)) {
            return -1;
        }
        if ("all_contacts".equalsIgnoreCase(tagId)) {
            return -1;
        }

        TagDbDao dao = daoSession.getTagDbDao();
        QueryBuilder queryBuilder = dao.queryBuilder();
        queryBuilder.where(TagDbDao.Properties.Tag_id.eq(tagId));

        // Only an exact single match counts; as a side effect the list title is set to that tag's
        // name.
        if (queryBuilder.list().size() == 1) {
            TagDb tag = (TagDb) queryBuilder.list().get(0);
            setTagTitle(getString(R.string.tag_list_title, tag.getName()));
            long id = tag.getId();
            return id;
        }

        return -1;
    }

    /**
     * Loads display settings from a bundle. The assignment inside the condition stores
     * fromSpacesFragment, and the rest runs only when that value is true; a bundle without the key
     * leaves the fields as they were.
     */
    public final void readArguments(Bundle bundle) {
        if (bundle != null && bundle.containsKey("bundle_is_from_spaces_fragment")
                && (fromSpacesFragment = bundle.getBoolean("bundle_is_from_spaces_fragment", false))) {
            showGroupsOnly = bundle.getBoolean("bundle_show_group_users_only", false);
            boolean enableSearchBar = bundle.getBoolean("bundle_enable_search_bar", false);
            String label = bundle.getString("bundle_search_label");
            isSearchBarEnabled = enableSearchBar;
            searchLabelText = label;
            // The empty view is set to the groups text and image for this mode.
            emptyViewModel = new EmptyViewModel(getString(R.string.contacts_groups_empty_text), R.drawable.contacts_empty_groups, false);
            // A missing key reads as false, so the fast scroller turns off unless the bundle asks
            // for it.
            setFastScrollerEnabled(bundle.getBoolean("bundle_enable_balloon_in_indexer"));
            // Assignment inside the condition: headerIsGroup is stored and also chooses the
            // header. True gives two planks with listener codes 3 and 4; false gives one search
            // plank with code 5.
            if (headerIsGroup = bundle.getBoolean("bundle_header_is_group", false)) {
                OptionsPlankViewModel firstPlank = new OptionsPlankViewModel(R.drawable.contacts_header_group, getString(R.string.add_new_scan_card_title),
                        getString(R.string.add_new_scan_card_subtitle), new PlankClickListener(this, 3));
                OptionsPlankViewModel secondPlank = new OptionsPlankViewModel(R.drawable.contacts_header_discover, getString(R.string.contacts_header_discover_title),
                        getString(R.string.contacts_header_discover_subtitle), new PlankClickListener(this, 4));
                RecyclerViewHeaderViewModel headerModel = new RecyclerViewHeaderViewModel(firstPlank, secondPlank);
                // Both header layouts turn the custom header on at position 0 and keep it shown.
                isCustomHeaderEnabled = true;
                selectedPosition = 0;
                isCustomHeaderAlwaysEnabled = true;
                headerViewModel = headerModel;
            } else {
                OptionsPlankViewModel plank = new OptionsPlankViewModel(R.drawable.contacts_header_search, getString(R.string.contacts_header_search_title),
                        getString(R.string.contacts_header_search_subtitle), new PlankClickListener(this, 5));
                RecyclerViewHeaderViewModel headerModel = new RecyclerViewHeaderViewModel(plank);
                isCustomHeaderEnabled = true;
                selectedPosition = 0;
                isCustomHeaderAlwaysEnabled = true;
                headerViewModel = headerModel;
            }
        }
    }

    /**
     * Clears searchQuery first, so it holds text only while a search runs. Empty search text loads
     * the whole list in search mode; loadContacts passes non-search mode for the same load.
     */
    public final void refreshSearch() {
        try {
            searchQuery = null;
            String searchText = getSearchText();
            if (!AppUtils.isEmptyString(searchText)) {
                searchContacts(searchQuery = getSearchText());
            } else {
                loadContactsInBackground(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the search as raw SQL and hands the cursor to updateAdapter. addTagJoin runs first
     * because it may clear currentTagId, which decides below whether tag_contact is joined and
     * filtered.
     */
    public final void searchContacts(String query) {
        try {
            searchQuery = query;

            addTagJoin();

            String where_clause = "";
            String where_starred = "";
            String where_mobi = "";
            String where_has_number = "";
            String where_type = "";
            String where_tag = "";
            String contactCountQuery = "Select * from icontacts ";
            // The inner join is used only when a valid list is still selected after addTagJoin.
            if (currentTagId != null) {
                contactCountQuery = "Select * from icontacts inner join tag_contact t on icontacts.ICONTACT_ID = t.ICONTACT_ID ";
            }

            // the search text is bound as the argument of every LIKE below
            where_clause += " where ((icontacts." + ContactDbDao.Properties.Deleted.columnName + " IS NOT 1) AND ("
                            + ContactDbDao.Properties.Name_given.columnName + " LIKE ? OR "
                            + ContactDbDao.Properties.Name_nickname.columnName + " LIKE ? OR "
                            + ContactDbDao.Properties.Name_family.columnName + " LIKE ? OR "
                            + ContactDbDao.Properties.Context.columnName + " LIKE ? OR "
                            + ContactDbDao.Properties.Company.columnName + " LIKE ? OR "
                            + ContactDbDao.Properties.Job_title.columnName + " LIKE ? OR "
                            + ContactDbDao.Properties.Context_emoji.columnName + " LIKE ? OR "
                            + ContactDbDao.Properties.Name_middle.columnName + " LIKE ? OR "
                            + "\"" + ContactDbDao.Properties.Name_given.columnName + "\""
                            + " || \" \" || "
                            + "\"" + ContactDbDao.Properties.Name_family.columnName + "\""
                            + " LIKE ?" +
                            "))";
            // One bound argument per "?" in where_clause, nine in all; adding a LIKE column needs
            // a change in both places. Example: "ann" binds "%ann%", which matches a family name
            // of "Joanne", and the last test matches "Ann Smith" against given and family name
            // joined by a space.
            String[] likeArgs = new String[9];
            Arrays.fill(likeArgs, "%" + query + "%");
            // Filters are appended after the closing bracket of the search condition, each
            // starting with "and".
            if (isStarred) {
                where_starred += "and starred=1 ";
                where_clause += where_starred;
            }
            // Groups-only replaces the other type, app-user and has-number filters, as in
            // buildQueryFilters.
            if (showGroupsOnly) {
                where_type += "and type=\"group\"";
                where_clause += where_type;
            } else {
                if (showPeopleOnly) {
                    where_type += "and type=\"person\"";
                    where_clause += where_type;
                }
                if (showIntouchUsersOnly) {
                    where_mobi += "and user_mci is not null ";
                    where_clause += where_mobi;
                }
                if (hasNumberOnly) {
                    where_has_number += "and has_number=1 ";
                    where_clause += where_has_number;
                }
            }

            // A non-null id here means addTagJoin found exactly one tag row, so tagDbId is its
            // primary key; the tag link rows are limited to that list and to contacts not deleted.
            if (currentTagId != null) {
                long tagDbId = getCurrentTagId();
                where_tag = "and icontacts.deleted=0 and t.TAG_DB_ID = " + tagDbId + " ";
                where_clause += where_tag;
            }

            // ORDER BY has to come after every WHERE part, so it is appended last.
            String orderByClause = buildOrderByClause();
            if (!AppUtils.isEmptyString(orderByClause)) {
                where_clause += " " + orderByClause;
            }

            String sql = contactCountQuery + where_clause;
            // The cursor goes to the adapter, which owns it from here on; updateAdapter closes the
            // one it replaces.
            Cursor c = contactDao.getDatabase().rawQuery(sql, likeArgs);
            updateAdapter(c, true);
            c.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a cursor in the list. With an existing adapter and updateAdapter true, it updates the
     * adapter's sort and header fields and swaps the cursor in; otherwise it builds a new
     * ContactListAdapter on c and sets it on the recycler view. With no recycler view it only
     * logs.
     */
    public final void updateAdapter(Cursor c, boolean updateAdapter) {
        if (this.recyclerView != null) {
            if (this.contactAdapter != null && updateAdapter) {
                // Remembered for the toolbar menu: whether the new cursor has any row.
                hasContacts = c.getCount() > 0;
                this.contactAdapter.sortMode = sortBy;
                this.contactAdapter.showPlaceholder = false;

                // set other view types
                RecyclerViewHeaderViewModel headerModel = headerViewModel;
                if (headerModel != null && mActivity != null) {
                    this.contactAdapter.showHeader = isCustomHeaderEnabled;
                    this.contactAdapter.headerPosition = selectedPosition;
                    this.contactAdapter.alwaysShowHeader = isCustomHeaderAlwaysEnabled;
                    this.contactAdapter.headerModel = headerModel;
                }

                if (this.recyclerView != null && this.recyclerView.getAdapter() != null) {
                    // swapCursor returns the cursor it replaced, which is closed here because the
                    // adapter no longer reads it.
                    Cursor oldCursor = this.contactAdapter.swapCursor(c, null);
                    if (oldCursor != null && !oldCursor.isClosed()) {
                        oldCursor.close();
                    }
                }
            } else {
                try {
                    AppLogger.logDebug("contactUI: setAdapter: Creating new adapter");
                    this.contactAdapter = new ContactListAdapter(mActivity, c, rowClickListener, rowLongClickListener, isSubsectionEnabled, sortBy, queryText);

                    RecyclerViewHeaderViewModel headerModel = headerViewModel;
                    if (headerModel != null && mActivity != null) {
                        this.contactAdapter.showHeader = isCustomHeaderEnabled;
                        this.contactAdapter.headerPosition = selectedPosition;
                        this.contactAdapter.alwaysShowHeader = isCustomHeaderAlwaysEnabled;
                        this.contactAdapter.headerModel = headerModel;
                    }
                    // Also stored in the parent's adapter field, which onDestroy uses to release
                    // the cursor.
                    this.adapter = this.contactAdapter;
                    this.recyclerView.setAdapter(this.adapter);
                } catch (Exception e) {
                    AppLogger.logError(Logger2.buildErrorMessage(e, "contactUI: setAdapter: Crash! Reason: "));
                    AppUtils.reportException(mIntouchAccountManager, e);
                }
            }

        } else {
            AppLogger.logError("contactUI: Recycler View is null");
        }
    }

    /**
     * Shows the sync status view while the account store holds no value for the account key and
     * hides it otherwise. Needs syncStatusView, so it runs only after onViewCreated has looked it
     * up.
     */
    public final void updateSyncVisibility() {
        AccountDataStore accountStore = this.mIntouchAccountManager;
        String accountKey = AppConstants.ACCOUNT_KEY;

        boolean isNotSynced = accountStore.getStringValue(accountKey) == null;
        this.mIntouchAccountManager.getStringValue(accountKey);

        if (isNotSynced) {
            syncStatusView.setVisibility(View.VISIBLE);
        } else {
            syncStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * Called before searchContacts builds its SQL. When currentTagId is a pseudo id such as
     * "all_contacts" or "using_bravatix", or matches no single tag, getCurrentTagId returns -1
     * and currentTagId is cleared here. The raw query then drops the tag_contact join instead of
     * filtering on TAG_DB_ID = -1.
     */
    public final void addTagJoin() {

        if (currentTagId == null) {
            return;
        }

        // Also sets the list title when the tag is found.
        long tag_db_id = getCurrentTagId();
        if (tag_db_id == -1) {
            currentTagId = null;
            AppLogger.logError("contactUI: Invalid tag DB ID");
            return;
        }

        // join tag_contact on the contact id and keep only live rows of the selected tag
        QueryBuilder builder = this.contactQueryBuilder;
        Property contactIdProperty = ContactDbDao.Properties.Icontact_id;
        Property tagContactIdProperty = TagContactDbDao.Properties.Icontact_id;
        // Each added join gets the next alias in sequence: with two joins already on the builder,
        // this one becomes "J3".
        Join join = builder.join(contactIdProperty, TagContactDb.class, tagContactIdProperty);
        WhereCondition tagCondition = TagContactDbDao.Properties.Tag_db_id.eq(tag_db_id);
        // Link rows marked deleted are left out, so a contact removed from a list no longer shows
        // in it.
        WhereCondition[] moreConditions = {TagContactDbDao.Properties.Deleted.eq(Boolean.FALSE)};
        join.where(tagCondition, moreConditions);
    }

    /**
     * Sets the list title on the UI thread: called from another thread it posts itself there and
     * returns. An empty title is ignored, and the previous title stays.
     */
    public final void setTagTitle(final String tagTitle) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    setTagTitle(tagTitle);
                }
            };

            mActivity.runOnUiThread(runnable);
        } else {
            if (!AppUtils.isEmptyString(tagTitle)) {
                this.tagInfoView.setVisibility(View.VISIBLE);
                this.tagLabel.setText(tagTitle);
            }
        }
    }

    /**
     * Sets up the list once the parent has created its views, starts the first load and reads the
     * name-order preference.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // pull to refresh is not used for this list
        recyclerView.getSwipeToRefresh().setEnabled(false);

        recyclerView.setOnScrollListener(new ScrollImageLoader(this));
        searchMenuHelper = searchMenuListener;

        // isSearchBarEnabled comes from readArguments, so the watcher is added only in the
        // spaces-fragment mode that enables it.
        if (isSearchBarEnabled) {
            this.headerView.setVisibility(View.VISIBLE);
            searchEditText.setVisibility(View.VISIBLE);
            searchEditText.addTextChangedListener(searchWatcher);
        } else {
            headerView.setVisibility(View.GONE);
        }

        if (isToolbarEnabled) {
            this.toolbar.setVisibility(View.VISIBLE);
        } else {
            this.toolbar.setVisibility(View.GONE);
        }

        if (this.dividerView != null) {
            this.dividerView.setOnClickListener(firstClickListener);
        }

        if (this.progressView != null) {
            this.progressView.setOnClickListener(secondClickListener);
        }

        try {
            // The load runs in the background; failures to start it are printed and swallowed.
            loadContacts();
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences mPrefs = mActivity.getSharedPreferences("intouchid_shared_preferences", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
        // Read here and used by getSortClause for the company sort.
        lastNameFirst = mPrefs.getBoolean("com.bravatix.preferences.last_name_first", false);
    }

    /**
     * Handles results by request code: 21 for the list picker, 23 for creating a list, 123 for
     * speech input and 24 for a plain refresh. Any exception is reported and not rethrown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                case 21:
                    if (data != null && data.hasExtra("com.bravatix.intent.extras.listid")) {
                        String listId = data.getStringExtra("com.bravatix.intent.extras.listid");

                        // The returned list id doubles as the CacheManager key of the picked
                        // entry.
                        Object realObj = CacheManager.getInstance().get(listId, false);

                        Object selectedListObj = realObj;
                        // A cached TagDb that is not one of the business cards, deleted contacts
                        // or add-new-list entries becomes the shown list. Those three entries
                        // instead open their own screens below.
                        if (selectedListObj instanceof TagDb && !"business_cards".equalsIgnoreCase(listId) && !"deleted_contscts".equalsIgnoreCase(listId) && !"add_new_list".equalsIgnoreCase(listId)) {

                            TagDb selectedList = (TagDb) selectedListObj;
                            String tagTitle = selectedList.getName();

                            // Real tags are shown through the tag_list_title format. The
                            // "all_contacts" and "using_bravatix" entries keep their plain name.
                            if (!"all_contacts".equalsIgnoreCase(listId) && !"using_bravatix".equalsIgnoreCase(listId)) {
                                tagTitle = getString(R.string.tag_list_title, tagTitle);
                            }

                            // Picking "using_bravatix" limits the list to app users, and any other
                            // list clears that limit.
                            if ("using_bravatix".equalsIgnoreCase(listId)) {
                                showIntouchUsersOnly = true;
                            } else {
                                showIntouchUsersOnly = false;
                            }
                            setTagTitle(tagTitle);
                            // Set before refreshSearch, which reads it through addTagJoin and
                            // searchContacts.
                            currentTagId = listId;
                            refreshSearch();

                        } else if ("business_cards".equalsIgnoreCase(listId)) {
                            mAnalytics.sendEvent("homescreenv2", "businesscard_click", null, null);
                            startActivity(ContactNavigator.createBizcardIntent(mActivity, null, null));

                        } else if ("deleted_contscts".equalsIgnoreCase(listId)) {
                            mAnalytics.sendEvent("homescreenv2", "deleted_contacts_click", null, null);
                            Intent deletedContactIntent = new Intent(this.mActivity, DeletedContactsActivity.class);
                            this.mActivity.startActivity(deletedContactIntent);

                        } else if ("add_new_list".equalsIgnoreCase(listId)) {
                            Intent intent_ = new Intent(mActivity, CreateNewListActivity.class);
                            // The new list's id comes back under request code 23, handled below.
                            this.startActivityForResult(intent_, 23);
                        }
                    }
                    break;
                case 23:
                    if (data != null && data.hasExtra("tag_uid")) {
                        // The new list becomes the shown list and the view scrolls to its top.
                        currentTagId = data.getStringExtra("tag_uid");
                        refreshSearch();
                        scrollToTop();
                    }
                    break;
                case 123:
                    if (resultCode == Activity.RESULT_OK && null != data) {
                        // The first recognized phrase goes into the search box; an empty result
                        // shows an error toast.
                        ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        if (result != null && result.size() > 0) {
                            if (searchEditText != null) {
                                searchEditText.setText(result.get(0));
                            }
                        } else {
                            DialogUtils.showErrorToast(BravaTix.appContext, 1, getString(R.string.no_speech_recognized));
                        }
                    }
                    break;
                case 24:
                    if (resultCode == Activity.RESULT_OK) {
                        refreshSearch();
                    }
                    break;
                default:
            }
        } catch (Exception e) {
            AppUtils.reportException(mIntouchAccountManager, e);
        }
    }

    @Override
    public final void onAttach(Context activity) {
        super.onAttach(activity);
    }

    /**
     * Detaches the cursor from the adapter and drops the adapter field; exceptions, such as the
     * cast failing, are printed and swallowed.
     */
    @Override
    public final void onDestroy() {
        try {
            super.onDestroy();
            if (adapter != null) {
                ((ContactListAdapter) adapter).changeCursor(null);
                contactAdapter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the fragment has arguments, the game-plank flag is written into them so onCreate and
     * onResume read it back later.
     */
    @Override
    public final void onPause() {
        super.onPause();
        try {
            Bundle args = getArguments();

            if (args == null) {
                args = new Bundle();
            }

            args.putBoolean("isgameplankvisible", gamePlankVisible);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logError("contactUI: Exception while tring to save data to bundle. UI will be initialized with default values next time.");
        }
    }

    /**
     * Rereads the phone-only setting before refreshSearch so a change made elsewhere applies to
     * this refresh; the game-plank argument is applied afterwards.
     */
    @Override
    public void onResume() {
        // Initialize whether we want to show contacts without phone numbers.
        hasNumberOnly = AccountDataStore.instance.isDisplayOnlyPhoneContacts();

        refreshSearch();
        super.onResume();

        Bundle args = getArguments();

        if (args != null) {
            if (args.containsKey("isgameplankvisible")) {
                gamePlankVisible = args.getBoolean("isgameplankvisible", gamePlankVisible);
            }
        }
    }

    /**
     * Registers the three receivers with the application's local broadcast manager; onStop
     * unregisters the same three, so the two lists have to stay paired.
     */
    @Override
    public final void onStart() {
        super.onStart();

        try {
            LocalBroadcastManager.getInstance(mActivity.getApplicationContext()).registerReceiver(optionsReceiver, new IntentFilter("com.bravatix.intent.display_options_updated"));
            LocalBroadcastManager.getInstance(mActivity.getApplicationContext()).registerReceiver(muteReceiver, new IntentFilter("com.bravatix.intent.mute_status_changed"));
            LocalBroadcastManager.getInstance(mActivity.getApplicationContext()).registerReceiver(syncReceiver, new IntentFilter("net.myContactID.broadcast.sync_complete"));
        } catch (Exception e) {
            AppLogger.logError("contactUI: IContactslistFragmentDbList : onStart : Error : " + e.getMessage());
        }

    }

    @Override
    public final void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(mActivity.getApplicationContext()).unregisterReceiver(optionsReceiver);
        LocalBroadcastManager.getInstance(mActivity.getApplicationContext()).unregisterReceiver(muteReceiver);
        LocalBroadcastManager.getInstance(mActivity.getApplicationContext()).unregisterReceiver(syncReceiver);
    }

    /**
     * Scrolls the list to its first row. Any part of the view chain can be null before layout; the
     * exception is swallowed then.
     */
    public final void scrollToTop() {
        try {
            recyclerView.getRecyclerView().getLayoutManager().scrollToPosition(0);
        } catch (Exception e) {
            // list not ready yet; nothing to scroll
        }
    }

    /**
     * Nothing to release here; this fragment frees its cursor in onDestroy.
     */
    @Override
    public final void freeUpResources() {
    }
}
