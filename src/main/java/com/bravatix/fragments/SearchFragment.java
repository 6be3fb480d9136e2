/*
 * Base for contact-list screens with a search field in the action bar. It sets up the search
 * widget and keeps the query and list position across state saves. It builds the developer options
 * menu and turns gestures on list rows into phone calls or text messages. Phone numbers come
 * either from the app's own contact tables, by contact id, or from the platform contacts provider,
 * by raw contact id. Online search results are merged into displayItems and the adapter is then
 * notified. Call and SMS intents use request codes 3 and 2, which onActivityResult answers by
 * restyling the search bar and restarting sync while keeping the list position.
 */
package com.bravatix.fragments;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.calllog.CallLogSync;
import app.calllog.ContactHolder;
import app.calllog.ContactItem;
import app.calllog.ContactListAdapter;
import app.calllog.HeaderHolder;
import app.session.SessionServices;
import ui.DialogUtils;
import app.ui.FeedbackRateDialog;
import features.FeatureFlags;

import app.ui.listeners.PostedAction;

import com.bravatix.LazyListTesting;
import com.bravatix.activities.HomeScreen;
import com.bravatix.activities.HomeScreenV2;
import com.bravatix.activities.UpgradePlans;
import com.bravatix.home.DialerActivity;
import com.bravatix.adapters.ContactBaseViewHolder;
import com.bravatix.adapters.ContactCursorAdapter;
import com.bravatix.adapters.ContactRowHolder2;
import com.bravatix.adapters.LoadingViewHolder;
import com.bravatix.adapters.RowViewHolder;
import com.bravatix.debug.ClientStateIntentService;
import com.eltavik.debug.DebugViewActivity;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbDao;
import com.bravatix.models.IContact;
import com.bravatix.models.IRawContact;
import com.bravatix.models.Name;
import com.bravatix.models.Organization;
import com.bravatix.models.Phone;
import com.bravatix.models.PlankItem;
import com.bravatix.models.RawContactDb;
import com.bravatix.models.SharedContactResult;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;
import com.bravatix.utils.CacheManager;
import com.bravatix.views.SectionPinner;
import com.eltavik.helperclasses.AccountDataStore;
import com.eltavik.helperclasses.ContactProviderHelper;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Subclasses supply reloadContactList and applySearchFilter; setupSearchView needs actionBar set,
 * and onSaveInstanceState, onPlankGesture and onActivityResult need sectionPinner set.
 */
abstract public class SearchFragment extends ActionBarFragment {

    /**
     * Raw list holding the PlankItem rows that showApiResults and showSharedResults rewrite; every
     * element is cast to PlankItem when it is scanned.
     */
    public final ArrayList displayItems = new ArrayList();

    /**
     * Static, so one map is shared by every instance of every subclass; 50 is only the initial
     * capacity, not a size limit.
     */
    public static final LinkedHashMap resultCache        = new LinkedHashMap(50);
    public final        CacheManager  resultHolder       = new CacheManager();

    // Suggestions
    public SearchRecentSuggestions recentSuggestions;
    public SimpleCursorAdapter suggestionsAdapter;

    public float touchDownX;
    public float touchDownY;

    public ContactProviderHelper contactHelper;

    public String screenName = "smartview";

    // Support Library Widgets
    public SearchView searchView;
    public SwipeRefreshLayout swipeRefresh;

    // Listeners
    public ContactCursorAdapter contactsAdapter;

    // Flags
    public boolean pendingRefresh = false;

    // Saves the main layout's root view
    public View rootView;

    /**
     * Variables for holding view state.
     */
    public Parcelable listState = null;
    public int listIndex;
    public int scrollPosition;

    public boolean hasSavedQuery; // Flag to maintain search query text
    /** The query the list is filtered by (lowercased, trimmed); null while the search is empty. */
    public String currentQuery;
    /** True while the list is filtered by currentQuery. */
    public boolean filtering;
    /** Scrolling near the end of the list searches the shared contacts online. */
    public boolean onlineSearchEnabled = true;
    /** True while the fragment is resumed; messages for an inactive screen are only logged. */
    public boolean isActive;
    /** Id of the selected tag (list) whose contacts are shown; also the screen name of the upgrade footer's event. */
    public String tagId;
    /** The search bar view set up by setupSearchView, whose children SearchViewRunnable mode 0 restyles. */
    public ViewGroup searchBarContainer;
    public String savedQuery; // Maintains search query text

    /**
     * Built while the fragment object is constructed; setupGestures rebuilds it once mActivity is
     * available.
     */
    public GestureDetector gestureDetector = new GestureDetector(mActivity, new TapGestureListener(SearchFragment.this, 1)); // Gesture detection

    public SectionPinner sectionPinner;
    public final SearchScrollListener searchWatcher = new SearchScrollListener(this);

    /** Builds the list's gesture detector once the activity is known (the field's is built before). */
    public final void setupGestures() {
        gestureDetector = new GestureDetector(mActivity, new TapGestureListener(SearchFragment.this, 1));
    }

    /**
     * Returns the first non-empty number found, taking only the first phone of each raw contact in
     * list order; raw contacts without an IRawContact are skipped. An id of -1, or no usable
     * number, gives null.
     */
    public static String getContactPhoneNumber(long contactId) {
        String phone = null;
        if (contactId != -1) {
            // Loads the contact row by primary key from the writable session's DAO.
            ContactDb contactDb = SessionServices.writableSession.getContactDbDao().load(contactId);
            ArrayList<IRawContact> iRawContacts = new ArrayList<>();
            List<RawContactDb> rawContactDbs = contactDb.getGetIRawContacts();
            for (RawContactDb rawContactDb: rawContactDbs) {
                IRawContact iRawContact = rawContactDb.getIRawContact();
                if (iRawContact == null) {
                    continue;
                }
                iRawContacts.add(iRawContact);
                List<Phone> phoneList = iRawContact.getPhone();
                // Only the first phone of each raw contact is checked; if it is blank, the loop
                // moves on to the next raw contact rather than to that contact's second phone.
                if (!phoneList.isEmpty() && phoneList.size() > 0) {
                    Phone phneObj = phoneList.get(0);
                    if (!TextUtils.isEmpty(phneObj.getPhoneNumber())){
                        return phneObj.getPhoneNumber();
                    }
                }
            }
        } else {
            AppLogger.error("IContact's Primary Key is -1. Error loading from db");
        }
        return phone;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get recent suggestions
        recentSuggestions = new SearchRecentSuggestions(mActivity, "net.BravaTix.contacts", 3);
        contactHelper = ContactProviderHelper.instance;

        // These calls are made only for their side effects; none of their return values are kept.
        new AccountDataStore(mActivity);
        AccountDataStore.getMci();
        CallLogSync.getInstance(mActivity, mIntouchAccountManager);
        AccountManager.get(mActivity);
        mIntouchAccountManager.getAccount();

        // Restore state variables
        if (savedInstanceState != null) {
            // The same key is written by onSaveInstanceState; a blank query leaves hasSavedQuery
            // false, so setupSearchView will not restore it.
            String query = savedInstanceState.getString("saved_contact_query");
            if (!AppUtils.isBlank(query)) {
                hasSavedQuery = true;
                savedQuery = query;
            }
            listState = savedInstanceState.getParcelable("contact_list_state");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The ids added here are handled by the matching cases in onOptionsItemSelected.
        if (mIntouchAccountManager.isDeveloper()) {
            menu.add(Menu.NONE, 20, 0, "Un-Delete contacts");
        }

        if (mIntouchAccountManager.isDeveloper()) {
            menu.add(Menu.NONE, 14, 0, "Admin debug");
            menu.add(Menu.NONE, 93, 0, "Export database");
            // Module testing menu item
            menu.add(Menu.NONE, 108, 0, "LazyList Demo");
            // The submenu uses group 1 and id 105; its items 101 to 107 each dump one table
            // through dumpTable.
            Menu db = menu.addSubMenu(
                    1, 105, 0, "Print tables");

            db.add(Menu.NONE, 101, 0, "Print IRawContacts");
            db.add(Menu.NONE, 102, 0, "Print IContacts");
            db.add(Menu.NONE, 103, 0, "Print Tags");
            db.add(Menu.NONE, 104, 0, "Print TagContacts");
            db.add(Menu.NONE, 106, 0, "Print Permissions");
            db.add(Menu.NONE, 107, 0, "Print IContactFrequent");
            menu.add(Menu.NONE, 110, 1, "Open Dialer");
        }

        FeatureFlags flagsInstance = FeatureFlags.getInstance();
        // Shown to internal users regardless of the developer check above.
        if (flagsInstance.isEnabled("internal_user")) {
            menu.add(Menu.NONE, 111, 1, "Home Screen V2");
        }
    }

    /**
     * Event Handling for individual menu item selected
     * Identify items by their resource Ids
     *
     * @param item The menu item that is selected
     * @return always true, the item is consumed here
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to return true, so the item counts as consumed even after the
        // default case has passed it to super.
        switch (item.getItemId()) {

            case 14: {
                Intent debugOptions = new Intent(mActivity, DebugViewActivity.class);
                startActivity(debugOptions);
                break;
            }

            case 18:
                DialogUtils.showConfirmDialog(mActivity, getString(R.string.confirm_delete),
                        "Delete all contacts?", new DialogClickListener(this, 0));
                break;

            case 20:
                AppUtils2.showRestoreDialog(getActivity());
                break;

            case 102:
                dumpTable(SessionServices.readableSession.getContactDbDao());
                break;
            case 101:
                dumpTable(SessionServices.readableSession.getRawContactDbDao());
                break;
            case 103:
                dumpTable(SessionServices.readableSession.getTagDbDao());
                break;
            case 104:
                AbstractDao table = SessionServices.readableSession.getTagContactDbDao();
                table.getTablename();
                dumpTable(table);
                break;
            case 106:
                dumpTable(SessionServices.readableSession.getPermissionDbDao());
                break;
            case 108:
                Intent intent = new Intent(mActivity, LazyListTesting.class);
                startActivity(intent);
                break;
            case 107:
                dumpTable(SessionServices.readableSession.getIContactFrequentDbDao());
                break;
            case 110: {
                Intent dialler = new Intent(mActivity, DialerActivity.class);
                startActivity(dialler);
                break;
            }
            //Home Screen V2
            case 111:{
                Intent homeScreenV2 = new Intent(mActivity, HomeScreenV2.class);
                startActivity(homeScreenV2);
                break;
            }

            case R.id.menu_invite_contacts: {
                // Two analytics events are sent for one tap, first the menu event and then the
                // invite button event, before the share sheet opens.
                String analyticsCategory = screenName;
                String analyticsAction = "menu_invite_contacts_tap";
                mAnalytics.sendEvent(analyticsCategory, analyticsAction, null, null);


                analyticsAction="invite_button_tap";
                mAnalytics.sendEvent(screenName,analyticsAction, null, null);
                String desc = getString(R.string.invite_share_text, "https://app.example/download");
                AppUtils.shareText(mActivity,
                        getString(R.string.explore_more),
                        desc,
                        null);

                break;
            }
            case R.id.menu_sync_now: {
                String initiator = "debug_option";
                AppLogger.debug("SYNC: requesting, initiator: " + initiator);
                AppUtils.requestSync(mActivity, initiator);
                break;
            }
            case R.id.menu_feedback: {
                mAnalytics.sendEvent(screenName, "menu_feedback_tap", null, null);
                FeedbackRateDialog fd = new FeedbackRateDialog();
                fd.show(getChildFragmentManager(), null);
                break;
            }
            case R.id.menu_upgrade: {
                mAnalytics.sendEvent(screenName, "menu_upgrade_tap", null, null);
                Intent upgradeIntent = new Intent(mActivity, UpgradePlans.class);
                upgradeIntent.putExtra("caller_id", "upgrade");
                startActivity(upgradeIntent);
                break;
            }
            case 93: {
                // The export service starts only when a dialog can be shown and no export is
                // already running; otherwise the tap does nothing.
                if (DialogUtils.canShowDialog(mActivity) && !mUtility.isExportRunning()) {
                    Intent intentService = new Intent(mActivity, ClientStateIntentService.class);
                    mActivity.startService(intentService);
                }
                break;
            }
            default:
                super.onOptionsItemSelected(item);
                break;
        }

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // sectionPinner must be set before this runs, because its saved state is written under
        // "contact_list_state", the key that onCreate reads back.
        outState.putInt("scroll", scrollPosition);
        outState.putInt("index", listIndex);

        // The query is stored only when one was saved, so a later onCreate sees no key and keeps
        // hasSavedQuery false.
        if (hasSavedQuery) {
            outState.putString("saved_contact_query", savedQuery);
        }

        listState = sectionPinner.onSaveInstanceState();
        outState.putParcelable("contact_list_state", listState);

        super.onSaveInstanceState(outState);
    }

    /**
     * Listener for the query entered in the SearchView
     */
    public final SearchQueryListener2 queryTextListener = new SearchQueryListener2(this);


    /**
     * Start a phone call activity
     */
    public final void callNumber(final String number) {
        // Send Analytics event
        mAnalytics.sendEvent(screenName, "swiped_to_call", null, null);

        // Uses request code 3, which onActivityResult treats like the SMS code 2; a missing call
        // handler is only logged.
        Intent myIntent = new Intent(Intent.ACTION_CALL);
        myIntent.setData(Uri.parse("tel:" + number));
        try {
            startActivityForResult(myIntent, 3);
        } catch (ActivityNotFoundException e) {
            AppLogger.error("Message: " + e.getMessage());
        }
    }

    /**
     * Despite its name, the raw contact id is read from the item's accountName field; an empty
     * value or the literal text "null" triggers a lookup by contactId, and the pair's second
     * element is used.
     */
    public final String getPhoneFromItem(ContactItem contactItem) {
        // --------- Fetch contact details based on rawContactId and phone number Id-----------------

        // Fetch rawContactId
        String rawContactId = contactItem.accountName;
        // Fetch RawContactId
        if (TextUtils.isEmpty(rawContactId) || rawContactId.equalsIgnoreCase("null")) {
            Pair<Integer, String> p = contactHelper.getRawContactIdForContactId2(
                                                    contactItem.contactId);
            if (p != null) {
                rawContactId = p.second;
            } else {
                rawContactId = null;
            }
        }

        if (rawContactId == null) {
            AppLogger.error("rawContactId is null. Returning.");
            return null;
        }

        // Query
        String selection = ContactsContract.Data.MIMETYPE + " = ? AND "
                + ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + " = ?";
        String[] selectionArgs = {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, rawContactId};

        Cursor cursor = null;
        ArrayList<Phone> phones = null;
        Context context = contactHelper.context;
        try {
            cursor = context.getContentResolver().query(
                        ContactsContract.Data.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                                ContactsContract.CommonDataKinds.Phone.NUMBER,
                                ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.LABEL},
                        selection, selectionArgs, null); // No sort order specified...
            // A null cursor and an empty cursor are both logged here, leaving phones null so the
            // method returns null.
            if (cursor != null ? cursor.getCount() == 0 : true) {
                AppLogger.error("NO Contact found with the rawContactId " + rawContactId);
            } else if (cursor.getCount() == 0) {
                Log.e("a", "#getPhoneNumber() cursor size is 0");
            } else {
                phones = new ArrayList<Phone>();
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // Retrieve Phone data
                        String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                        String label = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));

                        Phone phone = new Phone(null, null, number, label, null);
                        // Only when the provider row has no custom label is the label filled in
                        // from the numeric type.
                        if (label == null) {
                            Phone.updateTypeAndLabel(type, label, phone, context);
                        }

                        phones.add(phone);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }

        // Returns the first row's number in the provider's unspecified order; for example, two
        // rows give the number of whichever row the cursor returned first.
        if (phones != null && phones.size() > 0){
            Phone phone = phones.get(0);
            return phone.getPhoneNumber();
        }

        return null;
    }

    /**
     * Uses request code 2, which onActivityResult answers by restyling the search bar; any failure
     * to start is logged and the analytics event is still sent.
     */
    public final void sendSms (final String phoneNumber){
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendIntent.setType("vnd.android-dir/mms-sms"); // to only show messaging apps
        sendIntent.setData(Uri.parse("sms:" + phoneNumber));
        try {
            startActivityForResult(sendIntent, 2);
        } catch (ActivityNotFoundException e) {
            AppLogger.error("ActivityNotFoundException while attempting to send a SMS" + e.getMessage());
        }catch (Exception e){
            AppLogger.logError("strange Exception while attempting to send a SMS " + e.getMessage());

        }

        // Send Analytics event
        mAnalytics.sendEvent(screenName, "swiped_to_message", null, null);
    }

    public final FragmentCallbackAdapter pinnerListener = new FragmentCallbackAdapter(this, 3);

    public final ContactListTouchListener touchListenerPrimary    = new ContactListTouchListener(this, 0);
    public final ContactListTouchListener touchListenerSecondary = new ContactListTouchListener(this, 1);

    public final SearchViewRunnable refreshRunnable = new SearchViewRunnable(this, 1);
    /** Restyles the search bar after the query was cleared. */
    public final SearchViewRunnable resetTask = new SearchViewRunnable(this, 0);
    /**
     * Messages posted to this handler are processed by HandlerCallback; onActivityResult also
     * posts delayed search bar runnables here.
     */
    public final Handler handler                    = new Handler(new HandlerCallback(SearchFragment.this));

    /**
     * Abstract method declaration
     */
    public abstract void reloadContactList(boolean contactPermissionState, boolean restore);
    /**
     * Called with the typed query; the subclass decides how the list is narrowed.
     */
    public abstract void applySearchFilter(String search);

    /**
     * Needs displayItems to hold at least one entry, because the last one is always removed first.
     * Every earlier "intouch_user" plank is then dropped, so repeated searches never pile up. A
     * non-empty result appends one plank per contact; an empty or null one puts a single
     * "clickable" message plank at the end. Example: [A, B, last] gives pos 2, then [A,
     * B], then [A, B, msg].
     */
    public final void showApiResults(String failMessage, ArrayList<IContact> iContactList) {
        AppLogger.debug("");
        final int items = iContactList != null ? iContactList.size() : 0;

        // The count is sent as the event value, 0 when the list is null.
        mAnalytics.sendEvent("search", "api_search_intouch_success", (long) items, null);

        // Drop the last item before adding the results
        int pos = displayItems.size() - 1;
        // Throws if displayItems is empty, since pos would be -1.
        displayItems.remove(pos);

        // Removing through the iterator avoids a ConcurrentModificationException while the loop is
        // still running over the list.
        Iterator ii = displayItems.iterator();
        PlankItem fpi;
        if (ii != null) {
            while(ii.hasNext()) {
                fpi = (PlankItem)ii.next();
                if (fpi != null) {
                    if ("intouch_user".equalsIgnoreCase(fpi.getPlankType())) {
                        ii.remove();
                    }
                }
            }
        }

        if (items > 0) {
            // Set section name
            for (IContact iContact : iContactList){
                final PlankItem plankItem = new PlankItem(null, null, "intouch_user", null);

                plankItem.setSectionName(getString(R.string.search_section_app_people, getString(R.string.app_name)));
                // This second call replaces the first, so the section name carries the count; with
                // 3 results it becomes "3 " followed by the section text.
                plankItem.setSectionName(items + " " + getString(R.string.search_section_app_people, getString(R.string.app_name)));

                // Get subtitle
                String subtitle = null;
                if (iContact != null) {
                    Organization org = iContact.getOrganization();
                    String company = org == null ? null : org.getCompany();
                    String position = org == null ? null : org.getPosition();
                    // A blank company gives no subtitle, even when a position exists; company and
                    // position are joined with a bullet only when both are non-blank.
                    if (!AppUtils.isBlank(company)) {
                        if (!AppUtils.isBlank(position)) {
                            company = company + " \u2022 " + position;
                        }
                    } else company = null;
                    subtitle = company;
                }
                plankItem.setSubTitle(subtitle);

                plankItem.setIContact(iContact);
                // Whether a plank counts as already present depends on PlankItem's equality.
                if (!displayItems.contains(plankItem)) {
                    displayItems.add(plankItem);
                }
            }
        } else { //iContactList was null/was empty
            // A blank server message is replaced by the app's default no-people text, so the plank
            // always shows some text.
            if (AppUtils.isBlank(failMessage)) {
                AppLogger.debug("failMessage is empty");
                failMessage = getString(R.string.search_no_people);
            } else {
                AppLogger.info("failMessage: " + failMessage);
            }
            final PlankItem plankItem = new PlankItem(null, null, "clickable", failMessage);
            // set section name
            plankItem.setSectionName(getString(R.string.search_section_app_people, getString(R.string.app_name)));
            displayItems.add(plankItem);
        }

        // Without an adapter the list is changed but not redrawn; the change is only logged.
        if (contactsAdapter != null) {
            contactsAdapter.notifyDataSetChanged();
        } else {
            AppLogger.warn("ContactsCursor adapter null found.");
        }
    }

    /**
     * Keeps only the last entry of displayItems and puts the shared results, or one "clickable"
     * message plank, in front of it; a null result counts as empty.
     */
    public final void showSharedResults(SharedContactResult result) {
        ArrayList<IContact> sharedIContactList = result != null ? result.getIContacts() : null;
        final int items = sharedIContactList != null ? sharedIContactList.size() : 0;

        mAnalytics.sendEvent("search", "api_search_shared_success", (long) items, null);

        // Remove everything but the last item
        int pos = displayItems.size() - 2;
        // Walks down from index size-2 to 0 so earlier indices stay valid while removing; for [A,
        // B, C, last], pos is 2 and indices 2, 1 and 0 go, leaving [last]. With zero or one entry
        // the loop does not run.
        for (int i = pos; i >= 0; i--) {
            displayItems.remove(i);
        }

        if (items > 0) {


            final ArrayList<IContact> iContacts =  result.getIContacts();
            final ArrayList<PlankItem> plankItems = new ArrayList<PlankItem>();
            for (IContact iContact : iContacts){
                final PlankItem plankItem = new PlankItem(null, null, "shared_contact", null);
                plankItem.setIContact(iContact);

                // The subtitle names the owner only when the owner and the owner's name are both
                // present; otherwise no subtitle is set.
                IContact contact = iContact.getOwnerIContact();
                if (contact != null) {
                    Name name = contact.getName();
                    if (name != null) {
                        String subTitle = getString(R.string.search_shared_by, name.getNameForDisplay());
                        plankItem.setSubTitle(subTitle);
                    }
                }

                plankItem.setSectionName(items + " " + getString(R.string.search_section_shared));
                if (!plankItems.contains(plankItem)) {
                    plankItems.add(plankItem);
                }
            }

            // Inserted as one block at index 0, so the shared results keep their order ahead of
            // the retained last entry.
            displayItems.addAll(0, plankItems);
        } else {

            String failMessage = getString(R.string.search_no_results);

            final PlankItem plankItem = new PlankItem(null, null, "clickable", failMessage);
            plankItem.setSectionName(getString(R.string.search_section_shared));
            // The message plank goes to the front, ahead of the retained last entry.
            displayItems.add(0, plankItem);
        }

        if (contactsAdapter != null ) contactsAdapter.notifyDataSetChanged();
    }

    /**
     * Reads every row of a table and formats it column by column.
     * @param t - Table map
     */
    public static void dumpTable(AbstractDao t) {

        // Column names come from the DAO's properties, and the cursor columns are then read by
        // position, so both are assumed to be in the same order.
        String tbl = t.getTablename();
        Property[] table = t.getProperties();
        String[] columnNames = new String[table.length];
        String[] rowData = new String[table.length];

        // Populate column names
        int index = 0;
        for (Property field : table) {
            columnNames[index] = field.columnName;
            index++;
        }

        // Query the whole table
        SQLiteDatabase db = SessionServices.readableSession.getDatabase();

        // A query with null columns and no selection returns every column of every row.
        Cursor cur = db.query(tbl, null, null, null, null, null, null);

        try {
            if (cur == null) {
                AppLogger.error("Cursor returned null");
                return;
            }

            // Max sized format
            String longString = "%20s";

            // Format to print data
            Arrays.fill(rowData, longString);
            // One padded 20-character field per column joined by two tabs; for three columns this
            // gives "%20s\t\t%20s\t\t%20s".
            String format = TextUtils.join("\t\t", rowData);

            // Format columns
            String.format(format, (Object[]) columnNames);

            while (cur.moveToNext()) {
                // Create new row
                String[] row = new String[table.length];

                // Collect row data
                for (int i=0; i<table.length; i++) {
                    // Blob columns become the placeholder text, because reading a blob with
                    // getString throws.
                    if (cur.getType(i) == Cursor.FIELD_TYPE_BLOB) {
                        row[i] = "blob-data";
                    } else {
                        row[i] = cur.getString(i);
                    }
                }
                String.format(format, (Object[]) row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Close open cursor
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
    }

    /**
     * Handles a gesture on a plank.
     * GestureIdentifier: 1 tap, 2 call, 3 SMS
     */
    public final void onPlankGesture(final View plank, final int gestureIdentifier, int position) {
        try {
            if (plank == null) {
                // May be when we click on the section header and plank
                // is empty
                AppLogger.warn("Plank is null");
                return;
            } else {
                // The tag found from the card
                final Object tag = plank.getTag();
                // A null tag or a section header carries no contact, so the gesture is ignored.
                if (tag == null || tag instanceof HeaderHolder) {
                    return;
                }

                if (tag instanceof LoadingViewHolder) {
                    return;
                }

                // For a RowViewHolder the gesture never reaches the switch below: a
                // ContactListFragment reloads its list and clears the adapter's cached planks, and
                // other subclasses do nothing.
                if (tag instanceof RowViewHolder) {
                    if (this instanceof ContactListFragment) {
                        ((ContactListFragment) this).reloadContactList(true, true);
                        ListAdapter adapter = sectionPinner.getAdapter();
                        if (adapter instanceof ContactCursorAdapter) {
                            ContactCursorAdapter adapter1 = (ContactCursorAdapter)adapter;
                            if (adapter1 != null && adapter1.plankItems != null) {
                                adapter1.plankItems.clear();
                            }
                        }
                    }
                    return;
                } else if (tag instanceof ContactRowHolder2) {
                    IContact iContact = ((ContactRowHolder2)tag).iContact;
                    if (iContact == null) {
                        AppLogger.error("IContact is null inside IContactVH");
                    }

                    return;
                }

                ContactItem item = null;
                boolean delivered = false;
                Cursor cursor = null;

                // For cursor-backed rows, the adapter's cursor is moved to the holder's own
                // position, which can differ from the position argument.
                if (tag instanceof ContactBaseViewHolder) {
                    int position2 = ((ContactBaseViewHolder) tag).position; // int
                    cursor = (Cursor) ((ContactCursorAdapter)sectionPinner.getAdapter()).getItem(position2);
                    AppLogger.debug("position: " + position + ", gestureType: " + gestureIdentifier + ", arrayIdx: " + position2);
                }
                if (tag instanceof ContactHolder) {
                    ListAdapter adapter = sectionPinner.getAdapter();
                    if (adapter instanceof ContactListAdapter) {
                        ContactListAdapter adapter2 = (ContactListAdapter)adapter;
                        int position2 = ((ContactHolder)tag).position;
                        // A position of -99 marks a row with no valid item; delivered then stays
                        // false and the row is treated as having no ContactItem.
                        if (position2 != -99) {
                            item = (ContactItem) adapter2.items.get(position2);
                            if (item != null) {
                                delivered = true;
                            }
                        } else {
                            AppLogger.info("ContactBookAdapter.INVALID_POSITION found for contact item");
                        }
                    }
                }

                switch(gestureIdentifier) {

                    case 1:{ // Local Contact

                        // Only rows without a delivered ContactItem are handled: they log a click
                        // when contact permissions are granted, or else explain that the
                        // permission was denied.
                        if (!delivered) {
                            if (AppUtils2.hasPermissions(mActivity, AppUtils2.contactPermissions)) {
                                mAnalytics.sendEvent(screenName, "contact_plank_local_click", null, null);
                            } else {
                                DialogUtils.showConfirmDialog(
                                        mActivity,
                                        null,
                                        getString(R.string.android_contacts_permissions_denial_message, getString(R.string.app_name)),
                                        null);
                            }
                        }
                        break;
                    }
                    case 2:{ // Call

                        // Cursor-backed rows look up the number by the row's Id column; other rows
                        // start with null.
                        String callers = !(tag instanceof ContactBaseViewHolder) ? null :
                                getContactPhoneNumber(cursor.getLong(cursor.getColumnIndex(ContactDbDao.Properties.Id.columnName)));
                        // For a delivered item, the item's rawContactId field is used as the
                        // number, with getPhoneFromItem as the fallback when it is null.
                        if (delivered) {
                            callers = item == null ? null : item.rawContactId;
                            if (callers == null) {
                                callers = getPhoneFromItem(item);
                            }
                        }

                        // Empty text and the literal "null" both count as having no number.
                        if (!TextUtils.isEmpty(callers) && !callers.equalsIgnoreCase("null")) {
                            callNumber(callers);
                        } else {
                            mAnalytics.sendEvent(screenName, "swiped_to_call", null, null);
                            DialogUtils.showMessage(mActivity, Toast.LENGTH_LONG,
                                    getString(R.string.contact_no_phone_number));
                            //phone number not found on phone
                            new Handler().postDelayed(new PostedAction(this, position, 4), 200);
                        }
                        break;
                    }
                    case 3:{ // SMS

                        String phone = !(tag instanceof ContactBaseViewHolder) ? null :
                                getContactPhoneNumber(cursor.getLong(cursor.getColumnIndex(ContactDbDao.Properties.Id.columnName)));
                        // Unlike the call case, there is no getPhoneFromItem fallback here, so a
                        // null field leads to the no-number message.
                        if (delivered) {
                            phone = item == null ? null : item.rawContactId;
                        }
                        if (!TextUtils.isEmpty(phone) && !phone.equalsIgnoreCase("null")) {
                            sendSms(phone);
                        } else {
                            mAnalytics.sendEvent(screenName, "swiped_to_message", null, null);
                            DialogUtils.showMessage(mActivity, Toast.LENGTH_LONG,
                                    getString(R.string.contact_no_phone_number));
                            //phone number not found on phone
                            new Handler().postDelayed(new PostedAction(this, position, 4), 200);
                        }
                        break;
                    }

                    default:{
                        AppLogger.warn("Unknown Gesture type: " + gestureIdentifier);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logError("Exception: " + e.getMessage());
        }
    }

    public final void refreshHomeScreen() {
        // Skipped while the fragment is detached, since mActivity may no longer be usable then.
        if (!isAdded()) return;
        if (mActivity instanceof HomeScreen) {
            HomeScreen t = (HomeScreen) mActivity;
            // The flag is set before the pager adapter is notified, so the adapter sees it when
            // its pages refresh.
            t.refreshPages = true;
            t.viewPager.getAdapter().notifyDataSetChanged();
            ((HomeScreen)mActivity).startBackgroundSync();
        }
    }

    /**
     * To decide whether to iconify the widget initially or not.
     *
     * @param iconify - Boolean variable
     */
    public void setupSearchView(boolean iconify) {
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.actionbar_search, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // The custom view is placed at the right, vertically centred, at its wrapped size; its
        // root is kept in searchBarContainer for later restyling.
        actionBar.setCustomView(v, layoutParams);
        searchBarContainer = (ViewGroup) v;

        searchView = (SearchView) v.findViewById(R.id.action_search_view);
        searchView.setIconifiedByDefault(iconify);

        ImageView searchCloseIcon = (ImageView) searchView.findViewById(R.id.search_close_btn);
        searchCloseIcon.setImageResource(R.drawable.search_cancel);

        ImageView searchIcon = (ImageView) searchView.findViewById(R.id.search_mag_icon);
        searchIcon.setImageResource(R.drawable.search_icon_20);

        // For maintaining earlier search query
        if (hasSavedQuery) {
            // Passing false puts the saved text back without submitting it as a query.
            searchView.setQuery(savedQuery, false);
        }

        // Implement listeners
        searchView.setOnQueryTextListener(queryTextListener);

        // Attach the suggestions adapter with the search widget
        final String[] from = {"display1", "_id"};
        // Only as many columns are bound as there are target views, so only display1 is shown and
        // _id is not bound to any view.
        final int[] to = {R.id.tv_message};

        // Created with a null cursor; rows appear only after a cursor is swapped in elsewhere.
        suggestionsAdapter = new SimpleCursorAdapter(getActivity(), R.layout.search_suggestion_row,
                null,
                from,
                to,
                2);

        searchView.setOnSuggestionListener(suggestionListener);

        // Set suggestions adapter on the search view
        searchView.setSuggestionsAdapter(suggestionsAdapter);
    }

    /**
     * Shows or hides the upgrade warning depending on the stored account flag
     * and the number of contacts still allowed.
     */
    public final void updateUpgradeWarning() {
        // Screens whose layout has no banner return here and never touch account data.
        final LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.upgrade_warning_banner);
        if (layout == null) {
            return;
        }

        // Only a stored "done" flag lets the warning through
        boolean showWarning = false;
        if (mIntouchAccountManager.getAccount() != null) {
            String userData = mIntouchAccountManager.accountManager.getUserData(
                    mIntouchAccountManager.account, "show_upgrade_warning");
            try {
                // With no stored value, showWarning stays false, so the banner is hidden.
                if (userData == null) {
                    Log.i("d", "#getShowUpgradeWarningState no value stored using default, true");
                } else {
                    showWarning = userData.equals("done");
                }
            } catch (Exception e) {
                Log.i("d", ("#getShowUpgradeWarningState Humanity is cursed with this error " + e.getMessage()));
            }
        }

        if (showWarning) {
            ContactLimitHelper multiHolder = new ContactLimitHelper(mActivity);
            // Remaining allowance is allowed minus managed; with 500 allowed and 450 managed it is
            // 50, so the banner shows, while 380 managed gives 120 and hides it.
            int remainingLimit = multiHolder.getAllowedContactsCount() - multiHolder.getTotalManagedContactsCount2();
            // A used-up or exceeded allowance (zero or less) also shows the banner.
            if (remainingLimit <= 0) {
                AppLogger.debug("Less than 100 contacts remaining, show prompt");
            } else {
                if(multiHolder.getAllowedContactsCount() - multiHolder.getTotalManagedContactsCount2() >= 100){
                    layout.setVisibility(View.GONE);
                    return;
                }else {
                    AppLogger.debug("Less than 100 contacts remaining, show prompt");
                }
            }
        } else {
            layout.setVisibility(View.GONE);
            return;
        }

        layout.setVisibility(View.VISIBLE);
        // The click listener is attached only when the banner is made visible.
        layout.setOnClickListener(new ActionClickListener3(SearchFragment.this, layout, 2));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code for request 22 is ignored.
        if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
            if (mActivity instanceof HomeScreen) {
                ((HomeScreen)mActivity).startBackgroundSync();
            }
        }

        if (requestCode == 25
                && resultCode == Activity.RESULT_OK) {
            if (this instanceof ContactListFragment || this instanceof LocalSearchFragment) {
                if (data != null && data.getBooleanExtra("contact_data_changed", false)) {
                    refreshHomeScreen();
                    // The list state is saved and restored at once so the refreshed list keeps its
                    // scroll position.
                    final Parcelable state = sectionPinner.onSaveInstanceState();
                    sectionPinner.onRestoreInstanceState(state);
                }
            }
        }

        // These are the request codes used by sendSms and callNumber, and they are handled
        // whatever the result code.
        if (requestCode == 2 || requestCode == 3) {
            // Posts the same mode-0 runnable as resetTask, which restyles the search bar, 100 ms
            // later on this fragment's handler.
            handler.postDelayed(new SearchViewRunnable(
                    SearchFragment.this,
                    0), 100);

            // Save current state
            final Parcelable state = sectionPinner.onSaveInstanceState();
            // Start sync
            if (mActivity instanceof HomeScreen) {
                ((HomeScreen)mActivity).startBackgroundSync();
            }
            // Restore state

            sectionPinner.onRestoreInstanceState(state);
        }
    }

    /**
     * Suggestion click listener
     */
    public final SuggestionClickListener suggestionListener = new SuggestionClickListener(this);

}
