/*
 * Shows the signed-in user's contacts from the local database as a sectioned list. A side pane
 * choice picks the list: all contacts, favorites, connected contacts, scanned cards, or one named
 * tag. The list is sorted by a saved sort field and order. reloadContactList picks a table join
 * and selection for filterType. queryContacts then builds the SQL from buildProjection and
 * buildOrderBy and hands the cursor to updateCursor, after which the letter index bar is rebuilt
 * from the adapter's sections. onSidePaneItemSelected sets filterType, filterTitle, tagId and
 * selectedItem, which the options menu and the tag actions read later. The lifecycle callbacks
 * register and unregister local broadcast receivers in pairs, and save and restore the scroll
 * state and action-mode checks.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callbacks.DelayedSessionReset;
import features.FeatureFlags;
import app.jalvirix.ContactNavigator;
import preferences.PreferenceStore;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import app.session.SessionServices;
import com.bravatix.fragments.AudioPlayer;
import app.dialogs.TextInputDialog;
import app.feed.AppEventReceiver;
import app.network.ApiClientManager;
import ui.DialogUtils;
import analytics.AnalyticsHelper;

import com.bravatix.activities.CreateNewListActivity;
import com.bravatix.activities.ManageSharingActivity;
import com.bravatix.activities.SelectContactsActivity;
import com.bravatix.adapters.ContactCursorAdapter;
import com.bravatix.adapters.SidePaneAdapter;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbDao;
import com.bravatix.models.DaoSession;
import com.bravatix.models.IContactFrequentDbDao;
import com.bravatix.models.PlankItem;
import com.bravatix.models.SidePaneItem;
import com.bravatix.models.TagContactDb;
import com.bravatix.models.TagContactDbDao;
import com.bravatix.models.TagContactManager;
import com.bravatix.models.TagDb;
import com.bravatix.models.TagDbDao;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.views.SectionPinner;
import com.eltavik.contactbook.CustomPane;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import net.BravaTix.BravaTix;

/**
 * This fragment displays all iContacts owned by the logged in use in as list.
 */
public class ContactListFragment extends SearchFragment {

	/** Counts the taps on the toggle menu item. */
	public static int toggleCount = 1;

	/**
	 * Set to 2 when toggleCount becomes even and back to 1 when it becomes odd, by the handler for
	 * menu item 100 in onOptionsItemSelected. Being static, it is shared by every instance of this
	 * fragment.
	 */
	public static int toggleState = 1;

	/** Number of sections in the fast scroll index. */
	public int resultCount;

	public SidePaneAdapter sidePaneAdapter;

    /**
     * Both are looked up in setupSidePane. The home-button branch of onOptionsItemSelected and
     * onSidePaneItemSelected call slidingPane without a null check, so setupSidePane has to have
     * run before either of them.
     */
    public ListView sidePaneList;
    public CustomPane slidingPane;

	/** Number of index entries that fit into the section bar. */
	public int visibleRows;

    // Used for retrieving the sort preferences.
    public PreferenceStore sortPreferences;

	/**
	 * {@link ActionMode} used for batch operations on the listview items.
	 */
	public ActionMode actionMode;

	/** selected contact tag by user */
	public String filterTitle;

    /**
     * Assigned in onCreate and read in onPrepareOptionsMenu, where the "contacts_share_all" and
     * "contacts_share_tags_and_individuals" flags decide whether the share items are visible.
     */
    public FeatureFlags featureFlags;

    /**
     * Created in onCreate before super.onCreate runs. setupSidePane attaches it to the side pane
     * list.
     */
    public SingleChoiceClickListener sidePaneClickListener;

    public final HashSet selectedIds = new HashSet<>();
    public final ArrayList pendingItems = new ArrayList<>();

    /**
     * Any value other than 0 is treated as descending by buildOrderBy. It stays -1 only until
     * onCreate reads the saved preference; a stored -1 there is mapped to 0.
     */
    public int sortOrder = -1;

    /**
     * Selects the case in buildOrderBy and buildProjection (0–6) and decides whether the section
     * bar is shown. Until onCreate replaces it with the saved preference (default 5), -1 yields a
     * null ORDER BY.
     */
    public int sortField = -1;

	/**
	 * Rebuilt with exactly five items every time setupSidePane runs; clear() comes first so
	 * repeated calls do not pile up duplicate rows.
	 */
	public final ArrayList<SidePaneItem> sidePaneItems = new ArrayList<SidePaneItem>();

	/**
	 * Read from the static SessionServices.writableSession when the fragment is constructed. Every
	 * tag, contact and raw SQL query in this class goes through this session and its database.
	 */
	public final DaoSession daoSession = SessionServices.writableSession;

	/**
	 * In case, we need to restore previous selection, i.e., the action mode
	 * selections in the list view. This variable is used for that.
	 */
	public boolean restoreSelection = false;

    /**
     * One listener serves the whole fragment lifetime, so onResume can replay restored checked
     * positions through the same object that tracks the action mode.
     */
    public final ContactMultiChoiceListener multiChoiceListener = 
    		new ContactMultiChoiceListener(this);

	/** Positions that are checked again when the list state is restored. */
	public HashSet checkedPositions = new HashSet<>();

	/** identifier type of filter applied by user */
	public int filterType = 0;

	/**
	 * Attached to slidingPane in setupSidePane.
	 */
	public final SidePanelListener panelSlideListener = new SidePanelListener(this);

	/** reference to pane item selected in side pane by user */
    public SidePaneItem selectedItem = null;

    public boolean pendingRefresh = false;

	/**
	 * The same instance, built with 3, receives the export-formats response enqueued by exportTag
	 * and also opens the popup menus of side-pane rows through sidePaneHost.
	 */
	public final ExportCallback exportCallback = new ExportCallback(this, 3);

	/** Opens the options menu of a side-pane row (its panel_options button). */
	public final View.OnClickListener sidePaneHost = view -> exportCallback.showPopupMenu(view);

	public final ExportCallback contactsCallback = new ExportCallback(this, 0);

	/**
	 * Registered in onResume for the "com.bravatix.intent.tag.tag_table_changed" action and
	 * unregistered in onPause, so it only hears broadcasts while the fragment is resumed.
	 */
	public final SyncBroadcastReceiver tagChangedReceiver =
			new SyncBroadcastReceiver(this, 0);

	public final ExportCallback refreshCallback =
			new ExportCallback(this, 1);

	/**
	 * Registered in onResume for the display-options-updated action and unregistered in onPause,
	 * alongside tagChangedReceiver.
	 */
	public final SyncBroadcastReceiver displayOptionsReceiver =
			new SyncBroadcastReceiver(this, 1);

	/** Receives the contact deletion broadcasts. */
	public final AppEventReceiver contactDeletedReceiver = new AppEventReceiver(4);

	/**
	 * screenName is the category used for most analytics events sent from this fragment. The
	 * gesture detector is built here around ActionModePlankGestureListener, using the mActivity
	 * value held at construction time.
	 */
	public ContactListFragment() {
		screenName = "cbook";

        // Instantiate gesture detection utility.
        gestureDetector = new GestureDetector(mActivity, new ActionModePlankGestureListener(this));
    }

    /**
     * Builds the ORDER BY clause for the given sort field and sort order.
     */
    public static String buildOrderBy(int sortField, int sortOrder) {
        // Returns the ORDER BY text for SQLiteQueryBuilder, or null for fields outside 0–6, which
        // leaves the query unsorted. The name-based cases (0, 1, 2 and 5) start with a CASE term
        // that has no direction, so rows whose AUX is "#" go after all others in both directions.
        // They then compare AUX without case, so the selected columns must include one named AUX.
        // Example for field 0 with order 0: "CASE WHEN AUX = \"#\" THEN 1 ELSE 0 END, AUX COLLATE
        // NOCASE ASC, <family name column> COLLATE NOCASE ASC".
        switch (sortField) {
            case 0:
                // Sorted by AUX, with the family name breaking ties.
                return new StringBuilder(" CASE WHEN AUX = \"#\" THEN 1 ELSE 0 END, AUX COLLATE NOCASE ")
                        .append(sortOrder == 0 ? "ASC" : "DESC").append(", ")
                        .append(ContactDbDao.Properties.Name_family.columnName)
                        .append(" COLLATE NOCASE ").append(sortOrder != 0 ? "DESC" : "ASC").toString();
            case 1:
                // Same as case 0, but the given name breaks ties.
                return new StringBuilder(" CASE WHEN AUX = \"#\" THEN 1 ELSE 0 END, AUX COLLATE NOCASE ")
                        .append(sortOrder == 0 ? "ASC" : "DESC").append(", ")
                        .append(ContactDbDao.Properties.Name_given.columnName)
                        .append(" COLLATE NOCASE ").append(sortOrder != 0 ? "DESC" : "ASC").toString();
            case 2:
                // After AUX, ties are broken by given, middle, family and then nickname, all in
                // the same direction.
                return new StringBuilder(" CASE WHEN AUX = \"#\" THEN 1 ELSE 0 END, AUX COLLATE NOCASE ")
                        .append(sortOrder == 0 ? "ASC" : "DESC").append(", ")
                        .append(ContactDbDao.Properties.Name_given.columnName)
                        .append(" COLLATE NOCASE ").append(sortOrder == 0 ? "ASC" : "DESC").append(", ")
                        .append(ContactDbDao.Properties.Name_middle.columnName).append(" COLLATE NOCASE ")
                        .append(sortOrder == 0 ? "ASC" : "DESC").append(", ")
                        .append(ContactDbDao.Properties.Name_family.columnName)
                        .append(" COLLATE NOCASE ").append(sortOrder == 0 ? "ASC" : "DESC").append(", ")
                        .append(ContactDbDao.Properties.Name_nickname.columnName).append(" COLLATE NOCASE ")
                        .append(sortOrder != 0 ? "DESC" : "ASC").toString();
            case 3:
                // For the timestamp fields the direction is reversed compared with the name
                // fields. Order 0 yields DESC on the timestamp but ASC on the given and family
                // name tie-breakers.
                return new StringBuilder().append(ContactDbDao.Properties.Time_added.columnName).append(" ")
                        .append(sortOrder == 0 ? "DESC" : "ASC").append(", ")
                        .append(ContactDbDao.Properties.Name_given.columnName)
                        .append(" COLLATE NOCASE ").append(sortOrder == 0 ? "ASC" : "DESC").append(", ")
                        .append(ContactDbDao.Properties.Name_family.columnName).append(" COLLATE NOCASE ")
                        .append(sortOrder != 0 ? "DESC" : "ASC").toString();
            case 4:
                return new StringBuilder().append(ContactDbDao.Properties.Time_modified.columnName).append(" ")
                        .append(sortOrder == 0 ? "DESC" : "ASC").append(", ")
                        .append(ContactDbDao.Properties.Name_given.columnName)
                        .append(" COLLATE NOCASE ").append(sortOrder == 0 ? "ASC" : "DESC").append(", ")
                        .append(ContactDbDao.Properties.Name_family.columnName).append(" COLLATE NOCASE ")
                        .append(sortOrder != 0 ? "DESC" : "ASC").toString();
            case 5:
                // The frequency count comes from the icf alias. This works because every FROM
                // clause built in reloadContactList left-joins icontacts_frequent as icf. After
                // the count, rows fall back to the AUX and family-name ordering used by case 0.
                return new StringBuilder().append(IContactFrequentDbDao.Properties.Frequency_count.columnName)
                        .append(" ").append(sortOrder == 0 ? "DESC" : "ASC")
                        .append(",  CASE WHEN AUX = \"#\" THEN 1 ELSE 0 END, AUX COLLATE NOCASE ")
                        .append(sortOrder == 0 ? "ASC" : "DESC").append(", ")
                        .append(ContactDbDao.Properties.Name_family.columnName)
                        .append(" COLLATE NOCASE ").append(sortOrder != 0 ? "DESC" : "ASC").toString();
            case 6:
                // Same pattern as the other timestamp cases, using the time a contact was last
                // contacted.
                return new StringBuilder().append(ContactDbDao.Properties.Time_contacted.columnName).append(" ")
                        .append(sortOrder == 0 ? "DESC" : "ASC").append(", ")
                        .append(ContactDbDao.Properties.Name_given.columnName)
                        .append(" COLLATE NOCASE ").append(sortOrder == 0 ? "ASC" : "DESC").append(", ")
                        .append(ContactDbDao.Properties.Name_family.columnName).append(" COLLATE NOCASE ")
                        .append(sortOrder != 0 ? "DESC" : "ASC").toString();
            default:
                return null;
        }
    }

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only logs when the base class leaves no view; nothing else is done here.
		if (getView() == null) {
			AppLogger.error("View is null");
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Create a new listener for the click signal, that is shared across the evolutions of views.
		sidePaneClickListener = new SingleChoiceClickListener(this);
		super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A retained instance keeps its fields, such as listState, filterType and the adapters,
        // when the activity is recreated for a configuration change.
        setRetainInstance(true);
		screenName = "cbook";

		final Bundle bundle = getArguments();
		// getInt returns 0 when the "filter" key is absent. With no arguments at all, filterType 3
		// is used, which in onPrepareOptionsMenu hides the display options and the search view.
		if(bundle != null) {
			filterType = bundle.getInt("filter");
		} else {
			AppLogger.error("Bundle is null");
			filterType = 3;
		}

		// Set the filter title
		filterTitle = getString(R.string.select_contacts_tab_all);

		// Instantiate preference object with the mActivity.
		sortPreferences = new PreferenceStore(this.mActivity);

		// Get saved sort preferences, with their default values.
		sortField = sortPreferences.prefs.getInt("com.bravatix.preferences.display_options_sort_function", 5);
		// A stored order of -1 is mapped to 0 (ascending names). The sort field defaults to 5, the
		// frequency sort, when nothing is saved.
		int savedSortOrder = sortPreferences.prefs.getInt("com.bravatix.preferences.display_options_order_function", 0);
		sortOrder = savedSortOrder != -1 ? savedSortOrder : 0;

		featureFlags = FeatureFlags.getInstance();
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Display list
		showContactsList();
		// Hide the onscreen text
		View textView = rootView.findViewById(R.id.empty_view);
		if (textView != null) {
			textView.setVisibility(View.INVISIBLE);
		}

		// First load, without hidden contacts and without resetting the scroll. The list was made
		// visible just before, and the empty view hidden, so nothing flickers before updateCursor
		// decides between the two.
		reloadContactList(false, false);

		// post() queues the runnable on the view's UI-thread message queue, so it runs after this
		// callback and the initial list load have returned.
		rootView.post(new SyncTaskRunnable(this, 3));
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = rootView = inflater.inflate(R.layout.fragment_contact_list, container, false);
		// Force the overflow menu, even on devices with a hardware menu key.
		try {
			ViewConfiguration configuration = ViewConfiguration.get(getActivity());
			// Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey flag to
			// false, so the action bar shows an overflow button. Any exception, for example if the
			// field does not exist, is only printed, and the default menu behavior remains.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(configuration, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The contact list is a SectionPinner. Its scroll events go to searchWatcher, and the
		// built-in fast scroller is turned off because this fragment builds its own section bar in
		// reloadContactList.
		sectionPinner = (SectionPinner) rootView.findViewById(R.id.contact_list);
		sectionPinner.setOnScrollListener(searchWatcher);
		sectionPinner.setShadowVisible(true);
		sectionPinner.setFastScrollEnabled(false);
		if (sectionPinner == null) {
			AppLogger.error("Contact list could not be inflated. Please try later.");
			String message = mActivity.getString(R.string.contact_list_open_failed);
			DialogUtils.showToast(mActivity, 1, message);
			mActivity.finish();
			AppUtils.reportError(null, null, message);
		}
		// Values from a saved state replace the ones onCreate took from the arguments. getInt
		// returns 0 for any key that is absent. The filter title falls back to the "all" label.
		if (savedInstanceState != null) {
			filterType = savedInstanceState.getInt("list_filter");
			scrollPosition = savedInstanceState.getInt("scroll");
			listIndex = savedInstanceState.getInt("index");
			filterTitle = savedInstanceState.getString("filter_selected", getString(R.string.select_contacts_tab_all));
		}
		sectionPinner.setOnTouchListener(touchListenerPrimary);
		// Mode 3 is ListView.CHOICE_MODE_MULTIPLE_MODAL: a long press starts an ActionMode whose
		// check events go to multiChoiceListener.
		sectionPinner.setChoiceMode(3);
		sectionPinner.setMultiChoiceModeListener(multiChoiceListener);
		sectionPinner.setOnItemClickListener(new ListItemClickListener(this, 2));
		sectionPinner.setOnItemLongClickListener(new ConsumeLongClickListener());
		// Shows or hides the section bar from sortField alone, since no adapter is bound yet at
		// this point.
		updateListVisibility();
		swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.contacts_swipe_refresh);
		// A pull-to-refresh gesture on the list is handed to ContactListRefreshListener; the four
		// colors cycle in the progress spinner.
		swipeRefresh.setOnRefreshListener(new ContactListRefreshListener(this));
		swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefresh.setOnTouchListener(touchListenerSecondary);
		return view;
	}

    /**
     * Reloads the side pane when a list was created or edited.
     **/
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Get tag IDs from the supplied intent
        long tagId = -1;

        // Code 23 comes from the create-list screen started in onSidePaneItemSelected, and 24 from
        // the contact selection started by editTag. Both reload the side pane with the returned
        // tag_db_id (-1 when absent) and ask for it to be selected. A result that arrives while
        // the fragment is not visible and added is dropped.
        switch (requestCode) {
		case 23:
			if(resultCode == Activity.RESULT_OK) {
				if (intent != null) {
					tagId = intent.getLongExtra("tag_db_id", -1);
				}
				if(isVisible() && isAdded()) {
					reloadSidePane(tagId, true);
				}
			}
			break;
		case 24:
			if (resultCode == Activity.RESULT_OK) {
				if (intent != null) {
					tagId = intent.getLongExtra("tag_db_id", -1);
				}
				if(isVisible() && isAdded()) {
					reloadSidePane(tagId, true);
				}
			}
			break;
		}
	}
	
	/**
	 * Setup Side Pane Layout and it's listeners
	 */
    public final void setupSidePane() {
    	// Rows are added with types 0 to 4 in this order, so their list positions match their
    	// constructor values.
    	sidePaneItems.clear();
		sidePaneItems.add(new SidePaneItem(0));
		sidePaneItems.add(new SidePaneItem(1));
		sidePaneItems.add(new SidePaneItem(2));
		sidePaneItems.add(new SidePaneItem(3));
		sidePaneItems.add(new SidePaneItem(4));

		slidingPane = (CustomPane) rootView.findViewById(R.id.contacts_sliding_pane);

		sidePaneList = (ListView) rootView.findViewById(R.id.side_pane_list);
		sidePaneList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		sidePaneList.setAlwaysDrawnWithCacheEnabled(true);
		sidePaneList.setOnItemClickListener(sidePaneClickListener);

		// -1 means no particular tag to select after loading.
		reloadSidePane(-1, false);

		// You can attach a listener to listen for events such as when it is
		// opened or closed.
		slidingPane.setPanelSlideListener(panelSlideListener);
		// The list behind the pane shifts by up to 240 while the pane slides.
		slidingPane.setParallaxDistance(240);
	}

    /**
     * Shows the deletion confirmation dialog.
     */
    public final void showConfirmDialog(int sidePaneType, String sidePaneItemId, String sidePaneItemTitle) {
        // The listener receives the item id and type, so it knows what to delete once confirmed. A
        // null or empty title becomes "" in the message, which is what the menu's delete action
        // produces, since it passes a null title.
        TagDeleteClickListener clickListener = 
        		new TagDeleteClickListener(this, sidePaneItemId, sidePaneType);
    	String deleteText = AppUtils.isNullOrEmpty(sidePaneItemTitle) ? "" : sidePaneItemTitle;
    	AppUtils.showConfirmationDialog(
				this.mActivity,
				getString(R.string.contact_list_delete_confirm, deleteText),
				clickListener, null, getString(R.string.confirm_delete),
				getString(android.R.string.cancel));
    }
	
    /**
     * Opens the contact selection screen for the tag with the given name,
     * with its current contacts preselected.
     */
    public final void editTag(String tagName) {
		// Looks up the tag by name and takes the first match when several tags share that name. It
		// then collects the local ids of the tag's contacts and opens the selection screen with
		// them preselected, using request code 24.
		TagDbDao tagDbDao = daoSession.getTagDbDao();
		TagContactDbDao tagContactDbDao = daoSession.getTagContactDbDao();
		ContactDbDao contactDbDao = daoSession.getContactDbDao();

		QueryBuilder tagQuery = tagDbDao.queryBuilder();
		WhereCondition nameCondition = TagDbDao.Properties.Name.eq(tagName);
		tagQuery.where(nameCondition, new WhereCondition[0]);
		List tagList = tagQuery.list();

		if(tagList == null || tagList.isEmpty()) {return;}
		TagDb tagDb = (TagDb) tagList.get(0);

		String rtagId = tagDb.getUid();
		String rtagName = tagDb.getName();
		Long id = tagDb.getId();

		QueryBuilder tagContactQuery = tagContactDbDao.queryBuilder();
		// Rows are matched with Deleted equal to the string "false", here and in the contact
		// lookup below.
		WhereCondition tagContactDeleted = TagContactDbDao.Properties.Deleted.eq("false");
		WhereCondition[] tagContactConditions = {TagContactDbDao.Properties.Tag_db_id.eq(id)};
		tagContactQuery.where(tagContactDeleted, tagContactConditions);
		List tagContactDbList = tagContactQuery.list();

		long[] selectedContacts;
		// The array is sized for every tag row; a slot is filled only when exactly one usable
		// contact is found. Example: three tag rows, one with no matching contact, fill two slots,
		// and copyOf trims the array to length 2. Contacts with a null id are skipped the same
		// way. When several contacts match, the first is used after logging.
		if (tagContactDbList != null && !tagContactDbList.isEmpty()) {
			selectedContacts = new long[tagContactDbList.size()];
			int i = 0;
			for (TagContactDb tagContactDb : (List<TagContactDb>) tagContactDbList) {
				String iContactId = tagContactDb.getIcontact_id();
				QueryBuilder contactQuery = contactDbDao.queryBuilder();
				WhereCondition contactDeleted = ContactDbDao.Properties.Deleted.eq("false");
				WhereCondition[] contactConditions = {ContactDbDao.Properties.Icontact_id.eq(iContactId)};
				contactQuery.where(contactDeleted, contactConditions);
				List contactDbs = contactQuery.list();
				if (contactDbs != null) {
					if (contactDbs.size() > 1) {
						AppLogger.logError("More than 1 contact found for the iContactId: " + iContactId);
					}
					if (contactDbs.isEmpty()) {
						AppLogger.warn("Contact found in a tag but not in IContacts table. IContactId: " + iContactId);
						continue;
					}
					Long contactId = ((ContactDb) contactDbs.get(0)).getId();
					if (contactId == null) {
						AppLogger.logError("Contact Id is null for iContactId: " + iContactId);
						continue;
					}
					selectedContacts[i++] = contactId;
					continue;
				}
				AppLogger.logError("IContact null in IContacts table for a IContact in Tags table: " + iContactId);
			}
			selectedContacts = Arrays.copyOf(selectedContacts, i);
		} else {
			selectedContacts = null;
		}

        // start Select Contacts activity
        Intent intent = new Intent(mActivity, SelectContactsActivity.class);
        intent.putExtra("tag_uid", rtagId);
        intent.putExtra("tag_name", rtagName);
        // With no tag rows, or none that resolved to a contact, the extra is left out rather than
        // sent as an empty array.
        if ((selectedContacts != null) && (selectedContacts.length != 0)) {
        	intent.putExtra("pre_selected_contacts", selectedContacts);
        }
        startActivityForResult(intent, 24);
    }
    
    /**
     * Requests the available export formats for the selected tag.
     */
    public final void exportTag() {
    	// Stops with a toast when offline, before any progress dialog appears. Otherwise the
    	// export-formats request runs asynchronously and its response goes to exportCallback.
    	if (!DialogUtils.isOnline(this.mActivity)) {
    		Context context = this.mActivity;
			DialogUtils.showToast(context, 1, context.getString(R.string.msg_no_internet));
		    return;
		}
		BravaTixApiClient2 iac2 = ApiClientManager.getDefaultInstance().plainClient;
		DialogUtils.showProgressDialog(
				mActivity, 
				null, 
				getString(R.string.progress_please_wait), 
				true);
		iac2.getExportFormats().enqueue(exportCallback);
	}

    /**
     * Shows the dialog for sending a message to the contacts of the selected tag.
     */
    public final void sendTagSms() {
    	// tagId is set by onSidePaneItemSelected. An empty value here throws IllegalStateException
    	// instead of returning quietly. A tag id with no row in the database only logs and
    	// returns.
    	if (TextUtils.isEmpty(tagId)) {
    		throw new IllegalStateException("Tag ID should not be null at this point.");
		}
    	TagDb tagDb = TagContactManager.getTagFromId(tagId);
    	if (tagDb == null) {
    		AppLogger.error("TagDb not found for row ID: " + tagId);
    		return;
		}
    	String tagName = tagDb.getName();
        MessageDialogFragment messageDialog = new MessageDialogFragment();
        // The dialog's message field gets the tag-name string and its title field gets the hint
        // string, as written. For a tag with an empty name, message is left unset.
        if (!TextUtils.isEmpty(tagName)) {
        	messageDialog.message = getString(R.string.list_sms_title, tagName);
		}
        messageDialog.title = getString(R.string.list_sms_message_hint);
        messageDialog.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        messageDialog.show(getActivity().getSupportFragmentManager(), null);
        messageDialog.callback = new ExportCallback(this, 2);
	}
    
    /**
     * Shows the dialog for renaming the selected tag.
     */
    public final void showRenameDialog(String sidePaneItemId, String sidePaneItemTitle) {
        // The current name is passed as the "message" argument. setCancelable(false) means back
        // and outside taps do not dismiss the dialog. The entered text goes to a FragmentCallback
        // built with the item id and mode 2.
        Bundle arguments = new Bundle();
        arguments.putString("message", sidePaneItemTitle);

        TextInputDialog dialogFragment = new TextInputDialog();
        dialogFragment.setArguments(arguments);
        dialogFragment.setCancelable(false);
        dialogFragment.title = getString(R.string.action_rename);
        dialogFragment.callback = new FragmentCallback(this, sidePaneItemId, 2);
        dialogFragment.show(getChildFragmentManager(), "rename_prompt");
    }
    
    /**
     * Requests a share link for the selected tag.
     */
    public final void sendTagLink(String sidePaneItemId, String sidePaneItemTitle, SidePaneItem sidePaneItem) {
    	// A missing item only logs. An item whose count is 0 shows an explanation and sends no
    	// request. Otherwise a progress dialog is shown and the share-link request is enqueued,
    	// its response going to ShareLinkCallback with the tag id and title.
    	if (sidePaneItem == null) {
    		AppLogger.error("Side panel item is null. Not sending tag as a link.");
    		return;
		}
    	if (sidePaneItem.getCount() == 0) {
			DialogUtils.showMessageDialog(
					mActivity, 
					null, 
					getString(R.string.list_share_empty), 
					null);
		    return;
		}
        DialogUtils.showProgressDialog(
				mActivity, 
				null, 
				getString(R.string.progress_please_wait), 
				true);
        ApiClientManager.getDefaultInstance().plainClient.getListShareLinkUrl(sidePaneItemId).enqueue(
        		new ShareLinkCallback(this, sidePaneItemId, sidePaneItemTitle, 0)
        );
	}

    /**
     * Refreshes the side pane
     * @param tagDbId
     */
    public final void reloadSidePane(final long tagDbId, final boolean selectAdded) {
    	// Runs SidePaneLoadTask with the tag id as its argument; selectAdded is passed to the
    	// task's constructor.
    	new SidePaneLoadTask(this, selectAdded).execute(tagDbId);
	}
    
    /**
     * Open a share screen
     */
    public final void openSharingScreen(String sidePaneType, String sidePaneItemId,
			String sidePaneItemTitle) {
		// The share-all menu entry calls this with "all" and null id and name. The tag entry
		// passes "tag", tagId and filterTitle.
		Intent manageSharingIntent = new Intent(mActivity, ManageSharingActivity.class);
		manageSharingIntent.putExtra("com.bravatix.intent.share.selection", sidePaneType);
		manageSharingIntent.putExtra("com.bravatix.intent.share.id", sidePaneItemId);
		manageSharingIntent.putExtra("com.bravatix.intent.share.name", sidePaneItemTitle);
		startActivity(manageSharingIntent);
	}
	
	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The search view is set up expanded only when a search is not already running.
		super.setupSearchView(!filtering);

        if (actionBar != null) {
            // Reset the title.
            actionBar.setTitle(getString(R.string.contact_list_title));
            // But, set the subtitle based on whether it is a tag, or a key.
            if (selectedItem != null) {
                String headerType = selectedItem.getType();
                String headerTitle = selectedItem.getTitle();

                // A "header" title is shown with its first letter upper-cased, for example
                // "favorites" becomes "Favorites". An empty title clears the subtitle. A
                // "sub_header" is formatted through the notif_tag_name string.
                if (headerType.equalsIgnoreCase("header")) {
                    actionBar.setSubtitle((TextUtils.isEmpty(headerTitle)) ? null : headerTitle.substring(0, 1).toUpperCase() + headerTitle.substring(1, headerTitle.length()));
                } else if (headerType.equalsIgnoreCase("sub_header")) {
                    String key = getString(R.string.notif_tag_name, headerTitle);
                    actionBar.setSubtitle(key);
                }
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The home indicator reflects the pane: a back arrow while it is open and a menu icon
            // while it is closed, matching the home button's toggle in onOptionsItemSelected.
            if (slidingPane != null && slidingPane.isOpen()) {
                actionBar.setHomeAsUpIndicator(R.drawable.arrow_back_ios);
            } else {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_black_24dp);
            }
        }
		inflater.inflate(R.menu.contact_list_options, menu);
	}

	@Override
	public final void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		mAnalytics.sendEvent(screenName, "menu_visible", null, null);
		
		// Added in code when the inflated menu lacks this item, so later visibility changes can
		// rely on it.
		MenuItem displayMenuView = menu.findItem(R.id.menu_display_options);
		if (displayMenuView == null) {
			displayMenuView = menu.add(Menu.NONE, R.id.menu_display_options, 2, R.string.contact_list_sort);
			displayMenuView.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			displayMenuView.setIcon(R.drawable.ic_display_options);
		}

		MenuItem shareTagOrKeyMenuView = menu.findItem(R.id.menu_share_list);
		MenuItem shareFavCardsMenuView = menu.findItem(R.id.menu_share_all);
        MenuItem actionSelectMenuView = menu.findItem(R.id.menu_invite_contacts);
        MenuItem listMenuView = menu.findItem(R.id.menu_feedback);
        MenuItem listExtraMenuView = menu.findItem(R.id.menu_upgrade);
		MenuItem exportTagMenuView = menu.findItem(R.id.menu_export_list);
		// Filter types 0–2 are the built-in lists and 3 is scanned cards. Every other value is a
		// tag list, which gets the tag actions. Share-all is offered only on the "all" list, and
		// only when its feature flag is on.
		switch(filterType) {
        case 0:
        case 1:
        case 2:
        	if (actionSelectMenuView != null) {
        		actionSelectMenuView.setVisible(true);
			}
        	if (shareTagOrKeyMenuView != null) {
				shareTagOrKeyMenuView.setVisible(false);
			}
        	if (shareFavCardsMenuView != null) {
        		if (filterType == 0) {
					shareFavCardsMenuView.setVisible(featureFlags.isEnabled("contacts_share_all"));
				} else {
					shareFavCardsMenuView.setVisible(false);
					exportTagMenuView.setVisible(false);
				}
			}
        	if (listMenuView != null) {
        		listMenuView.setVisible(true);
			}
        	if (listExtraMenuView != null) {
        		listExtraMenuView.setVisible(true);
			}
			displayMenuView.setVisible(true);
        	break;
        // Scanned cards hide the sort, share and export items and make the search view invisible.
        case 3:
			if (shareTagOrKeyMenuView != null) {
        		shareTagOrKeyMenuView.setVisible(false);
			}
        	shareFavCardsMenuView.setVisible(false);
			exportTagMenuView.setVisible(false);
			displayMenuView.setVisible(false);
			searchView.setVisibility(View.INVISIBLE);
			break;
        default:
        	if (actionSelectMenuView != null) {
        		actionSelectMenuView.setVisible(false);
			}
        	if (shareFavCardsMenuView != null) {
        		shareFavCardsMenuView.setVisible(false);
			}
        	if (listMenuView != null) {
        		listMenuView.setVisible(false);
			}
        	if (listExtraMenuView != null) {
        		listExtraMenuView.setVisible(false);
			}
        	if (shareFavCardsMenuView != null) {
        		shareFavCardsMenuView.setVisible(false);
			}
        	if (shareTagOrKeyMenuView != null) {
        		shareTagOrKeyMenuView.setVisible(featureFlags.isEnabled("contacts_share_tags_and_individuals"));
				shareTagOrKeyMenuView.setTitle(R.string.contact_list_share_list);
				shareTagOrKeyMenuView.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			}
        	// Each tag action is added only when the menu lacks it, so repeated calls to
        	// onPrepareOptionsMenu do not create duplicates. The order values 3, 9, 10, 11 and 12
        	// fix their position in the overflow menu.
        	if (menu.findItem(R.id.menu_send_list_link) == null) {
        		menu.add(Menu.NONE, R.id.menu_send_list_link, 3, getString(R.string.contact_list_send_link)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			}
        	if (menu.findItem(R.id.menu_sms_list) == null) {
        		menu.add(Menu.NONE, R.id.menu_sms_list, 9, getString(R.string.contact_list_send_sms)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			}
			if (exportTagMenuView != null) {
				exportTagMenuView.setVisible(true);
			}
			if (menu.findItem(R.id.doc_menu_edit) == null) {
				menu.add(Menu.NONE, R.id.doc_menu_edit, 10, getString(R.string.contact_list_add_contacts)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			}
        	if (menu.findItem(R.id.menu_rename_list) == null) {
				menu.add(Menu.NONE, R.id.menu_rename_list, 11, getString(R.string.action_rename)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			}
        	if (menu.findItem(R.id.delete) == null) {
        		menu.add(Menu.NONE, R.id.delete, 12, getString(R.string.confirm_delete)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			}
        	break;
		}
	}

	/**
	 * {@inheritDoc}
     * Restores the list state and the action mode selections.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		try {
			// listState is captured in onPause. When restoreSelection is set, meaning an action
			// mode was open at pause, each remembered position is fed to multiChoiceListener and
			// checked again in the list. Otherwise all checks are cleared.
			if(listState != null) {
				sectionPinner.onRestoreInstanceState(listState);
				if (restoreSelection) {
					if (checkedPositions != null) {
	                    for (Integer position : (HashSet<Integer>) checkedPositions) {
	                    	long itemId  = sectionPinner.getAdapter().getItemId(position);
	                    	multiChoiceListener.onItemCheckedStateChanged(actionMode, position, itemId, true);
	                    	sectionPinner.setItemChecked(position, true);
						}
					}
				}
                else {
                	sectionPinner.clearChoices();
				}
            }
			// Everything after the first exception in this block is skipped, so a failed restore
			// also leaves isActive unchanged and the receivers unregistered; the exception is only
			// logged.
			isActive = true;
			// Register localbroadcast receivers
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this.mActivity);
			localBroadcastManager.registerReceiver(
					tagChangedReceiver, new IntentFilter(
					"com.bravatix.intent.tag." +
							"tag_table_changed"));

			localBroadcastManager.registerReceiver(
					displayOptionsReceiver, new IntentFilter(
					"com.bravatix." +
							"intent.display_options_updated"));
		} catch (Exception e) {
			AppLogger.logError("Exception: " + e.getMessage());
		}
	}

	@Override
	public final void onPause() {
		AppLogger.debug("");
		super.onPause();
		try {
			isActive = false;
			// Remembers that the action mode was open so onResume replays the selections. The list
			// state is saved before the receivers registered in onResume are removed.
			if(actionMode != null) {
				restoreSelection = true;
			}
			listState = sectionPinner.onSaveInstanceState();
			// Unregister local broadcast receiver
			LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this.mActivity);
			manager.unregisterReceiver(tagChangedReceiver);
			manager.unregisterReceiver(displayOptionsReceiver);
		} catch (Exception e) {
			AppLogger.logError("Exception: " + e.getMessage());
		}
	}

	/*
	 * Menu selection
	 */
    @Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Every branch returns true, including the default one after the superclass has handled
		// the item.
		switch (item.getItemId()) {
		case 100:
			// toggleCount starts at 1, so the first tap makes it 2 (even): the "on" icon and
			// toggleState 2. A second tap makes it 3: the "off" icon and toggleState 1. The list
			// is then reloaded.
			toggleCount++;
			if (item.getItemId() == 100) {
				if (toggleCount % 2 == 0) {
					item.setIcon(R.drawable.list_toggle_on);
					toggleState = 2;
				} else {
					item.setIcon(R.drawable.list_toggle_off);
					toggleState = 1;
				}
			}
			reloadContactList(false, false);
			break;
        case android.R.id.home: {
            // The home button toggles the side pane and logs which way it went.
            if (slidingPane.isOpen()) {
                mAnalytics.sendEvent("cbook_side_panel", "back_ab_tap", null, null);
                slidingPane.closePane();
            } else {
                mAnalytics.sendEvent(screenName, "show_side_panel_tap", null, null);
                slidingPane.openPane();
            }
            break;
        }
		case R.id.delete:
			showConfirmDialog(filterType, tagId, null);
			break;
        case R.id.menu_display_options: {
            // Get sort task to be performed.
            final int sortType = sortPreferences.prefs.getInt("com.bravatix.preferences.display_options_sort_function", 5);

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
            builder.setSingleChoiceItems(R.array.contact_sort_options, sortType, new SortOrderDialogClickListener(this, 1));

            View dialogTitle = mActivity.getLayoutInflater().inflate(R.layout.dialog_sort_title, null);

            if (dialogTitle != null) {
                Toolbar dialogToolbar = (Toolbar)dialogTitle.findViewById(R.id.toolbar);
                if (dialogToolbar != null) {
                    dialogToolbar.setTitle(R.string.sort_by_title);
                    MenuItem itemSortOrder = dialogToolbar.getMenu().add(0, 46, 0, null);
                    itemSortOrder.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    if (sortOrder == 0) {
                        itemSortOrder.setTitle(getString(R.string.sort_order_a_to_z));
                    } else {
                        itemSortOrder.setTitle(getString(R.string.sort_order_z_to_a));
                    }
                    itemSortOrder.setIcon((sortOrder == 1) ? R.drawable.ic_sort_desc_light : R.drawable.ic_sort_asc_light);

                    dialogToolbar.setOnMenuItemClickListener(new SortOrderMenuListener(this, itemSortOrder));
                } else {
                    AppLogger.error("Toolbar not found in view");
                }
            } else {
                AppLogger.error("toolbar view not found. Will not save sort options.");
            }

            builder.setCustomTitle(dialogTitle);
            builder.show();
            break;
        }
        case R.id.doc_menu_edit:
            mAnalytics.sendEvent(screenName, "edit_tag", null, null);
            // The tag is found again by its displayed name, filterTitle, not by tagId.
            editTag(filterTitle);
            break;
		case R.id.menu_export_list:
			mAnalytics.sendEvent(screenName, "export_tag", null, null);
			exportTag();
			break;
		case R.id.menu_rename_list:
			mAnalytics.sendEvent(screenName, "rename_tag", null, null);
			showRenameDialog(tagId, filterTitle);
			break;
		case R.id.menu_send_list_link:
			mAnalytics.sendEvent(screenName, "send_link_tag", null, null);
			sendTagLink(tagId, filterTitle, selectedItem);
			break;
		case R.id.menu_sms_list:
			mAnalytics.sendEvent(screenName, "sms_tag", null, null);
			sendTagSms();
			break;
        case R.id.menu_share_all:
            mAnalytics.sendEvent(screenName, "menu_share_all_tap", null, null);
            openSharingScreen("all", null, null);
            break;
		case R.id.menu_share_list:
			mAnalytics.sendEvent(screenName, "share_tag", null, null);
			openSharingScreen("tag", tagId, filterTitle);
			break;
		default:
			super.onOptionsItemSelected(item);
		}
		return true;
	}

    /**
     * Binds the cursor to the contact list, creating the adapter if the list view
     * doesn't have one yet, and shows the empty state if there are no results.
     * @param cursor {@link Cursor} to be provided for list view.
     * @param emptyStateMessage empty set message if cursor doesn't return any results.
     */
    public final void updateCursor(Cursor cursor, int emptyStateMessage, boolean resetScroll) {
        // The first call creates the adapter and binds it to the list. Later calls swap the cursor
        // with changeCursor, which closes the previous cursor. Passing the same cursor again is a
        // no-op swap, so the repeated calls in queryContacts do not close it. resetScroll only
        // applies when an adapter already existed.
        CursorAdapter currentAdapter = contactsAdapter;
        if (currentAdapter == null) {
            ContactCursorAdapter newAdapter = contactsAdapter = new ContactCursorAdapter(this.mActivity, cursor);
            sectionPinner.setAdapter(newAdapter);
        } else {
            currentAdapter.changeCursor(cursor);
            contactsAdapter.notifyDataSetChanged();
            if (resetScroll) sectionPinner.setSelection(0);
        }
        // Chooses between two views: with rows, the empty view is hidden and the list shown. With
        // none, the list is hidden and the empty view shows the message for this filter.
        if (contactsAdapter.getCount() > 0) {
            // Hide the tag empty view.
            View textView = rootView.findViewById(R.id.empty_view);
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
            showContactsList();
        } else {
            // Hide the contact list.
            View textView = rootView.findViewById(R.id.contact_list);
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
            textView = (LinearLayout) rootView.findViewById(R.id.empty_view);
            ((TextView) textView.findViewById(R.id.empty_view_text)).setText(getText(emptyStateMessage));
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Queries for contacts and updates the associated adapter.
     * @param baseQueryString base table from where we want to pluck the contacts.
     * @param showSelection selection for the contacts to show.
     * @param hiddenSelection selection for the contacts that are hidden.
     * @param emptyStateText empty state text for empty set results.
     */
    public final Cursor queryContacts(String baseQueryString, AudioPlayer showSelection, AudioPlayer hiddenSelection, int emptyStateText, boolean showHidden, boolean resetScroll) {
        // Builds a SELECT over the given FROM clause, using the projection from buildProjection,
        // the selection text carried by showSelection, and the ORDER BY from buildOrderBy. Tag
        // lists (filterType 4 and up) bind filterTitle to the single "?" in their tag-name
        // condition; the built-in lists bind nothing.
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(baseQueryString);
        // Get the final query for database.
        String query = builder.buildQuery(
                buildProjection(),
                (String) showSelection.selection,
                null, null,
                buildOrderBy(sortField, sortOrder),
                null);
        Cursor cursor;
        // Tag lists bind the tag name to the selection.
        if (filterType >= 4) {
            cursor = daoSession.getDatabase().rawQuery(query, new String[] { filterTitle });
        } else {
            cursor = daoSession.getDatabase().rawQuery(query, null);
        }
        if (cursor == null) {
            AppLogger.info("Cursor is null - No contacts?");
        }
        // Re-reads the adapter from the list so that updateCursor creates one only if the list has
        // none yet.
        contactsAdapter = (ContactCursorAdapter)sectionPinner.getAdapter();
        updateCursor(cursor, emptyStateText, resetScroll);

        // When hidden contacts are excluded and the user is logged in, it runs the same query with
        // hiddenSelection only to count the rows, then closes that cursor. Example: 3 matching
        // rows add a "hidden_contacts" plank titled with the plural string for 3. A count of 0
        // adds nothing.
        if (!showHidden) {
            // Count the hidden contacts and add a plank item for them.
            String[] arguments = filterType >= 4 ? new String[] { filterTitle } : new String[] {};
            boolean loggedIn = mIntouchAccountManager.isLoggedIn();
            String hiddenQuery = builder.buildQuery(buildProjection(), (String) hiddenSelection.selection, null, null, buildOrderBy(sortField, sortOrder), null);
            if (loggedIn) {
                Cursor hiddenCursor = daoSession.getDatabase().rawQuery(hiddenQuery, arguments);
                int hiddenCount = hiddenCursor.getCount();
                hiddenCursor.close();
                String hiddenTitle = getResources().getQuantityString(R.plurals.hidden_contacts_count, hiddenCount, Integer.valueOf(hiddenCount));

                if (hiddenCount > 0) {
                    PlankItem unhideContacts = new PlankItem(null, null,
                            "hidden_contacts", hiddenTitle, getString(R.string.hidden_contacts_subtitle));
                    // A new plank list needs notifyDataSetChanged to be seen. An existing one is
                    // appended to and picked up by the updateCursor call that follows.
                    ArrayList plankItems = contactsAdapter.plankItems;
                    if (plankItems == null) {
                        ArrayList<PlankItem> newPlankItems = new ArrayList<>();
                        newPlankItems.add(unhideContacts);
                        ContactCursorAdapter adapter = contactsAdapter;
                        adapter.plankItems = newPlankItems;
                        adapter.notifyDataSetChanged();
                    } else {
                        plankItems.add(unhideContacts);
                    }
                }
            }
            updateCursor(cursor, emptyStateText, resetScroll);
        }

        updateCursor(cursor, emptyStateText, resetScroll);
        // The caller receives the cursor now bound to the adapter; the connected-contacts case
        // passes it to updateCursor again after adding its own plank.
        return cursor;
    }

    /**
     * Builds the projection, including the AUX column used for the section index.
     */
    public final String[] buildProjection() {
        // Returns a one-element array whose single entry is the whole column list built by
        // ProjectionBuilder. SQLiteQueryBuilder joins the array with commas, so the commas inside
        // that entry pass through unchanged.
        String[] projection = new String[1];
        String[] lastNameFirstColumns = new String[5];
        String[] firstNameFirstColumns = new String[5];
        String givenName = firstNameFirstColumns[0] = ContactDbDao.Properties.Name_given.columnName;
        String middleName = firstNameFirstColumns[1] = ContactDbDao.Properties.Name_middle.columnName;
        String familyName = firstNameFirstColumns[2] = ContactDbDao.Properties.Name_family.columnName;
        String nickname = firstNameFirstColumns[3] = ContactDbDao.Properties.Name_nickname.columnName;
        // Each column list ends with a quoted literal, "#" for the name lists and "-" for the
        // company list, placed after the real columns.
        firstNameFirstColumns[4] = "\"#\"";
        lastNameFirstColumns[0] = familyName;
        lastNameFirstColumns[1] = middleName;
        lastNameFirstColumns[2] = givenName;
        lastNameFirstColumns[3] = nickname;
        lastNameFirstColumns[4] = "\"#\"";
        String[] companyColumns = {ContactDbDao.Properties.Company.columnName, "\"-\""};
        // Adds every contact column plus the frequency count from the joined icf table, which sort
        // field 5 orders by.
        String extraColumns = ", ic.*, icf." + IContactFrequentDbDao.Properties.Frequency_count.columnName;
        // Sort field 1 uses the family-name-first list and 2 the company list. Field 0 and every
        // other value use the given-name-first list.
        switch (sortField) {
            case 0:
                projection[0] = new ProjectionBuilder(extraColumns, firstNameFirstColumns).build(0, null, null);
                break;
            case 1:
                projection[0] = new ProjectionBuilder(extraColumns, lastNameFirstColumns).build(0, null, null);
                break;
            case 2:
                projection[0] = new ProjectionBuilder(extraColumns, companyColumns).build(0, null, null);
                break;
            default:
                projection[0] = new ProjectionBuilder(extraColumns, firstNameFirstColumns).build(0, null, null);
                break;
        }
        return projection;
    }

    /**
	 * Refreshes contact list depending on the type of filtering.
	 */
	@Override
	public final void reloadContactList(boolean showHidden, boolean resetScroll) {
        // The database queries run only when no search is active; during a search the current
        // query is re-applied instead.
        if (!filtering) {
            if (contactsAdapter != null) {
                contactsAdapter.clearFilter();
            }
            if (searchView != null) {
                boolean searchViewCollapsed = searchView.isIconified();
                AppLogger.debug("refreshContactList" + searchViewCollapsed);
                // new Handler() binds to the calling thread's looper, so the reset runs on that
                // thread about 300 ms later. It receives whether the search view was collapsed at
                // this moment.
                new Handler().postDelayed(new DelayedSessionReset(this, searchViewCollapsed), 300);
            }

            String subQuery;
            boolean loggedIn;
            AudioPlayer filtered;
            // Here we go ahead and cherry pick the type of filtering we are interested in, and
            // build our query accordingly.
            switch (filterType) {
                // All contacts that are not deleted. When logged in and hidden contacts are
                // excluded, only contacts with a number are listed. The hidden selection is the
                // complement: not deleted and without a number.
                case 0: {
                    mActivity.invalidateOptionsMenu();
                    subQuery = "icontacts as ic  LEFT JOIN icontacts_frequent as icf  on ic."
                            + ContactDbDao.Properties.Icontact_id.columnName + " = icf."
                            + IContactFrequentDbDao.Properties.Icontact_id.columnName;
                    loggedIn = mIntouchAccountManager.isLoggedIn();
                    if (!showHidden && loggedIn) {
                        AudioPlayer notDeleted = AudioPlayer.forColumn(ContactDbDao.Properties.Deleted);
                        notDeleted.equalTo("0");
                        AudioPlayer hasNumber = AudioPlayer.forColumn(ContactDbDao.Properties.Has_number);
                        hasNumber.equalTo("1");
                        filtered = AudioPlayer.and(notDeleted, hasNumber);
                    } else {
                        filtered = AudioPlayer.forColumn(ContactDbDao.Properties.Deleted);
                        filtered.equalTo("0");
                    }
                    AudioPlayer hiddenNotDeleted = AudioPlayer.forColumn(ContactDbDao.Properties.Deleted);
                    hiddenNotDeleted.equalTo("0");
                    AudioPlayer hiddenNoNumber = AudioPlayer.forColumn(ContactDbDao.Properties.Has_number);
                    hiddenNoNumber.equalTo("0");
                    queryContacts(subQuery, filtered, AudioPlayer.and(hiddenNotDeleted, hiddenNoNumber),
                            R.string.contact_list_empty_all, showHidden, resetScroll);

                    mAnalytics.getClass();
                    AnalyticsHelper.sendEvent("cbook_side_panel", "sel_type_all", null, null);
                    break;
                }
                // Same as the "all" list, with starred = 1 added to both the shown and the hidden
                // selections.
                case 1: {
                    mActivity.invalidateOptionsMenu();
                    subQuery = "icontacts as ic  LEFT JOIN icontacts_frequent as icf  on ic."
                            + ContactDbDao.Properties.Icontact_id.columnName + " = icf."
                            + IContactFrequentDbDao.Properties.Icontact_id.columnName;

                    loggedIn = mIntouchAccountManager.isLoggedIn();
                    if (!showHidden && loggedIn) {
                        AudioPlayer notDeleted = AudioPlayer.forColumn(ContactDbDao.Properties.Deleted);
                        notDeleted.equalTo("0");
                        AudioPlayer hasNumber = AudioPlayer.forColumn(ContactDbDao.Properties.Has_number);
                        hasNumber.equalTo("1");
                        AudioPlayer starred = AudioPlayer.forColumn(ContactDbDao.Properties.Starred);
                        starred.equalTo("1");
                        filtered = AudioPlayer.and(notDeleted, hasNumber, starred);
                    } else {
                        AudioPlayer notDeleted = AudioPlayer.forColumn(ContactDbDao.Properties.Deleted);
                        notDeleted.equalTo("0");
                        AudioPlayer starred = AudioPlayer.forColumn(ContactDbDao.Properties.Starred);
                        starred.equalTo("1");
                        filtered = AudioPlayer.and(notDeleted, starred);
                    }

                    AudioPlayer hiddenNotDeleted = AudioPlayer.forColumn(ContactDbDao.Properties.Deleted);
                    hiddenNotDeleted.equalTo("0");
                    AudioPlayer hiddenNoNumber = AudioPlayer.forColumn(ContactDbDao.Properties.Has_number);
                    hiddenNoNumber.equalTo("0");
                    AudioPlayer hiddenStarred = AudioPlayer.forColumn(ContactDbDao.Properties.Starred);
                    hiddenStarred.equalTo("1");
                    queryContacts(subQuery, filtered, AudioPlayer.and(hiddenNotDeleted, hiddenNoNumber, hiddenStarred),
                            R.string.contact_list_empty_favorites, showHidden, resetScroll);
                    mAnalytics.getClass();
                    AnalyticsHelper.sendEvent("cbook_side_panel", "sel_type_favorite", null, null);
                    break;
                }
                // Same pattern, restricted to contacts whose User_mci is null.
                case 2: {
                    mActivity.invalidateOptionsMenu();
                    subQuery = "icontacts as ic  LEFT JOIN icontacts_frequent as icf  on ic."
                            + ContactDbDao.Properties.Icontact_id.columnName + " = icf."
                            + IContactFrequentDbDao.Properties.Icontact_id.columnName;

                    loggedIn = mIntouchAccountManager.isLoggedIn();
                    if (!showHidden && loggedIn) {
                        AudioPlayer notDeleted = AudioPlayer.forColumn(ContactDbDao.Properties.Deleted);
                        notDeleted.equalTo("0");
                        AudioPlayer noUserMci = AudioPlayer.forColumn(ContactDbDao.Properties.User_mci);
                        noUserMci.isNull();
                        AudioPlayer hasNumber = AudioPlayer.forColumn(ContactDbDao.Properties.Has_number);
                        hasNumber.equalTo("1");
                        filtered = AudioPlayer.and(notDeleted, noUserMci, hasNumber);
                    } else {
                        AudioPlayer notDeleted = AudioPlayer.forColumn(ContactDbDao.Properties.Deleted);
                        notDeleted.equalTo("0");
                        AudioPlayer noUserMci = AudioPlayer.forColumn(ContactDbDao.Properties.User_mci);
                        noUserMci.isNull();
                        filtered = AudioPlayer.and(notDeleted, noUserMci);
                    }

                    AudioPlayer hiddenNotDeleted = AudioPlayer.forColumn(ContactDbDao.Properties.Deleted);
                    hiddenNotDeleted.equalTo("0");
                    AudioPlayer hiddenNoUserMci = AudioPlayer.forColumn(ContactDbDao.Properties.User_mci);
                    hiddenNoUserMci.isNull();
                    AudioPlayer hiddenNoNumber = AudioPlayer.forColumn(ContactDbDao.Properties.Has_number);
                    hiddenNoNumber.equalTo("0");
                    Cursor cursor = queryContacts(subQuery, filtered,
                            AudioPlayer.and(hiddenNotDeleted, hiddenNoUserMci, hiddenNoNumber),
                            R.string.contact_list_empty_connected, showHidden, resetScroll);

                    // After the query, an "extra_information" plank is added to the adapter, and
                    // updateCursor runs again so the list reflects it.
                    PlankItem plankItem = new PlankItem(null, null, "extra_information",
                            getString(R.string.contact_list_connected_info_title), getString(R.string.contact_list_connected_info_text));
                    ArrayList plankItems = contactsAdapter.plankItems;
                    if (plankItems == null) {
                        ArrayList<PlankItem> newPlankItems = new ArrayList<>();
                        newPlankItems.add(plankItem);
                        ContactCursorAdapter cursorAdapter = contactsAdapter;
                        cursorAdapter.plankItems = newPlankItems;
                        cursorAdapter.notifyDataSetChanged();
                    } else {
                        plankItems.add(plankItem);
                    }
                    updateCursor(cursor, R.string.contact_list_empty_connected, resetScroll);

                    mAnalytics.getClass();
                    AnalyticsHelper.sendEvent("cbook_side_panel", "sel_type_connected", null, null);
                    break;
                }
                // Covers every filterType other than 0–2. It joins tags to tag_contact to contacts
                // and left-joins the frequency table. Conditions use the t, tc and ic aliases so
                // that columns with the same name in several tables are unambiguous. The tag name
                // stays a "?" that queryContacts binds to filterTitle.
                default: {
                    mActivity.invalidateOptionsMenu();
                    mAnalytics.getClass();
                    AnalyticsHelper.sendEvent("cbook_side_panel", "sel_type_tags", null, null);

                    subQuery = "tags as t  INNER JOIN tag_contact as tc  on tc."
                            + TagContactDbDao.Properties.Tag_db_id.columnName + " = t." + TagDbDao.Properties.Id.columnName
                            + " JOIN icontacts as ic  on tc." + TagContactDbDao.Properties.Icontact_id.columnName
                            + " = ic." + ContactDbDao.Properties.Icontact_id.columnName
                            + " LEFT JOIN icontacts_frequent as icf  on icf."
                            + IContactFrequentDbDao.Properties.Icontact_id.columnName
                            + " = ic." + ContactDbDao.Properties.Icontact_id.columnName;

                    loggedIn = mIntouchAccountManager.isLoggedIn();
                    if (!showHidden && loggedIn) {
                        AudioPlayer tagName = AudioPlayer.forColumn(TagDbDao.Properties.Name);
                        tagName.tableAlias = "t";
                        tagName.equalTo("?");
                        AudioPlayer contactNotDeleted = AudioPlayer.forColumn(ContactDbDao.Properties.Deleted);
                        contactNotDeleted.tableAlias = "ic";
                        contactNotDeleted.equalTo("0");
                        AudioPlayer tagContactNotDeleted = AudioPlayer.forColumn(TagContactDbDao.Properties.Deleted);
                        tagContactNotDeleted.tableAlias = "tc";
                        tagContactNotDeleted.equalTo("0");
                        AudioPlayer hasNumber = AudioPlayer.forColumn(ContactDbDao.Properties.Has_number);
                        hasNumber.tableAlias = "ic";
                        hasNumber.equalTo("1");
                        filtered = AudioPlayer.and(tagName, contactNotDeleted, tagContactNotDeleted, hasNumber);
                    } else {
                        AudioPlayer tagName = AudioPlayer.forColumn(TagDbDao.Properties.Name);
                        tagName.tableAlias = "t";
                        tagName.equalTo("?");
                        AudioPlayer contactNotDeleted = AudioPlayer.forColumn(ContactDbDao.Properties.Deleted);
                        contactNotDeleted.tableAlias = "ic";
                        contactNotDeleted.equalTo("0");
                        AudioPlayer tagContactNotDeleted = AudioPlayer.forColumn(TagContactDbDao.Properties.Deleted);
                        tagContactNotDeleted.tableAlias = "tc";
                        tagContactNotDeleted.equalTo("0");
                        filtered = AudioPlayer.and(tagName, contactNotDeleted, tagContactNotDeleted);
                    }

                    AudioPlayer hiddenTagName = AudioPlayer.forColumn(TagDbDao.Properties.Name);
                    hiddenTagName.tableAlias = "t";
                    hiddenTagName.equalTo("?");
                    AudioPlayer hiddenContactDeleted = AudioPlayer.forColumn(ContactDbDao.Properties.Deleted);
                    hiddenContactDeleted.tableAlias = "ic";
                    hiddenContactDeleted.equalTo("0");
                    AudioPlayer hiddenTagContactDeleted = AudioPlayer.forColumn(TagContactDbDao.Properties.Deleted);
                    hiddenTagContactDeleted.tableAlias = "tc";
                    hiddenTagContactDeleted.equalTo("0");
                    AudioPlayer hiddenNoNumber = AudioPlayer.forColumn(ContactDbDao.Properties.Has_number);
                    hiddenNoNumber.tableAlias = "ic";
                    hiddenNoNumber.equalTo("0");
                    queryContacts(subQuery, filtered,
                            AudioPlayer.and(hiddenTagName, hiddenContactDeleted, hiddenTagContactDeleted, hiddenNoNumber),
                            R.string.contact_list_empty_list, showHidden, resetScroll);
                    break;
                }
            }

            // Timestamp sorts (3, 4, 6) pass true to the adapter with their column, and the
            // frequency sort passes false; all four hide the letter bar. Name sorts clear the sort
            // column and show the bar.
            ContactCursorAdapter adapter = (ContactCursorAdapter)sectionPinner.getAdapter();
            if (sortField == 3) {
                if (adapter != null) {
                    adapter.setSortColumn(ContactDbDao.Properties.Time_added.columnName, true);
                }
                hideSectionBar();
            } else if (sortField == 6) {
                if (adapter != null) {
                    adapter.setSortColumn(ContactDbDao.Properties.Time_contacted.columnName, true);
                }
                hideSectionBar();
            } else if (sortField == 4) {
                if (adapter != null) {
                    adapter.setSortColumn(ContactDbDao.Properties.Time_modified.columnName, true);
                }
                hideSectionBar();
            } else if (sortField == 5) {
                if (adapter != null) {
                    adapter.setSortColumn(IContactFrequentDbDao.Properties.Frequency_count.columnName, false);
                }
                hideSectionBar();
            } else {
                if (adapter != null) {
                    adapter.setSortColumn(null, false);
                }
                showSectionBar();
            }
            updateListVisibility();

            // A measured height of 0, which happens before the first layout pass, skips building
            // the bar. So does an adapter with no sections.
            int height = this.rootView.getMeasuredHeight();
            LinearLayout sectionsLayout = (LinearLayout) this.rootView.findViewById(R.id.section_bar);
            sectionsLayout.removeAllViews();

            if (contactsAdapter != null) {
                SortedMap sortedMap = contactsAdapter.sections;
                if (sortedMap != null) {
                    resultCount = sortedMap.size();
                } else {
                    resultCount = 0;
                }

                if (height != 0 && resultCount >= 1) {
                    TextView textView = new TextView(mActivity);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    LinearLayout.LayoutParams tempParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    textView.setPadding(5, 2, 2, 2);
                    textView.setLayoutParams(tempParam);
                    textView.measure(0, 0);
                    int textHeight = textView.getMeasuredHeight();

                    // Works out how many labels fit. Example: height 1000 and text height 40 give
                    // 25 rows. With 27 sections that is too few, so separators of 10 are counted:
                    // 1000 / 50 = 20 rows. Halving 27 gives 13 ≤ 20, so the step is 27 / 13 = 2,
                    // and 14 labels are drawn (sections 1, 3, …, 27).
                    visibleRows = (int) Math.floor(height / textHeight);
                    // Handling the given text with separator
                    if (visibleRows < resultCount) {
                        visibleRows = (int) Math.floor(height / (textHeight + (int) getResources().getDimension(R.dimen.section_index_separator_size)));
                    }
                    // Trimming the items according to itemsForVisibleRows
                    int itemsCount = resultCount;
                    while (itemsCount > visibleRows) {
                        itemsCount = itemsCount / 2;
                    }

                    // If visibleRows is 0, the halving stops at 0 and the step stays 1, so every
                    // section gets a label.
                    int resultCountVisible = 1;
                    if (itemsCount > 0) {
                        resultCountVisible = resultCount / (itemsCount);
                    }

                    LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.section_bar);
                    linearLayout.removeAllViews();
                    // sortedMap is not null here, because resultCount ≥ 1 is only possible when
                    // the map exists. Its values come out in key order.
                    Set<Map.Entry> entries = sortedMap.entrySet();
                    ArrayList mySections = new ArrayList<>();

                    for (Map.Entry item : entries) {
                        mySections.add(item.getValue());
                    }

                    // jk runs over 1-based section positions in steps of resultCountVisible;
                    // position - 1 indexes mySections.
                    for (double jk = 1; jk <= resultCount; jk = jk + resultCountVisible) {
                        int position = (int) jk;
                        Object mySection = mySections.get(position - 1);

                        String mySectionStr = null;
                        if (mySection != null) {
                            mySectionStr = mySection.toString();
                        }

                        if (mySectionStr != null) {
                            TextView myTextView = new TextView(this.mActivity);
                            myTextView.setText(mySectionStr);
                            myTextView.setGravity(Gravity.CENTER);
                            myTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            myTextView.setTextColor(this.getResources().getColor(R.color.section_index_text));
                            myTextView.setTag(mySectionStr);
                            LinearLayout.LayoutParams myLayoutParam = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            myLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
                            myTextView.setLayoutParams(myLayoutParam);
                            linearLayout.addView(myTextView);
                            // A separator is added only when the bar is compressed and another
                            // label follows. In the example above, labels 1 to 25 get one and
                            // label 27 does not.
                            if ((visibleRows < resultCount) && (position + resultCountVisible <= resultCount)) {
                                // To distinguish Section.
                                View indexSeparator = new View(mActivity);
                                // Setting Drawable for separator
                                indexSeparator.setBackground(getResources().getDrawable(R.drawable.divider_blue_img));
                                LinearLayout.LayoutParams separatorLayoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.section_index_separator_size), (int) getResources().getDimension(R.dimen.section_index_separator_size));
                                separatorLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                                indexSeparator.setLayoutParams(separatorLayoutParams);
                                linearLayout.addView(indexSeparator);
                            }
                        }
                    }
                    RelativeLayout sectionIndicator = (RelativeLayout) getView().findViewById(R.id.section_indicator);
                    sectionIndicator.setOnTouchListener(new ContactListTouchListener(this, 2));
                }
            }
        } else {
            AppLogger.debug("Showing search results thus updating the search list");
            // The search is re-run with currentQuery; the section bar stays hidden while results
            // are filtered.
            applySearchFilter(currentQuery);
            hideSectionBar();
        }
        // Restoring the saved list state after either path keeps the previous scroll position
        // across reloads.
        if(listState != null) {
            sectionPinner.onRestoreInstanceState(listState);
        }
    }

    @Override
    public final void applySearchFilter(String query) {
        // Does nothing without an adapter or without search text. The text currently in the search
        // view replaces the query argument. Any previous filter is cleared before a new provider
        // is set.
        if (contactsAdapter == null) return;
        if (searchView.getQuery() != null && searchView.getQuery().toString() != null) {
            query = searchView.getQuery().toString();
            contactsAdapter.clearFilter();
            contactsAdapter.notifyDataSetChanged();
            updateListVisibility();
        } else {
            return;
        }
        int listFilterIndex = filterType;
        if (contactsAdapter == null) {
            contactsAdapter = new ContactCursorAdapter(mActivity, null);
        }
        CursorAdapter adapter = contactsAdapter;
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("icontacts as ic  LEFT JOIN icontacts_frequent as icf  on icf."
                + IContactFrequentDbDao.Properties.Icontact_id.columnName + " = ic."
                + ContactDbDao.Properties.Icontact_id.columnName);
        // Lists 0–2 get providers that share a builder over the contact and frequency join. Every
        // other filter type gets TagFilterQueryProvider, which builds its own query.
        switch (listFilterIndex) {
            case 0: {
                adapter.setFilterQueryProvider(new ContactFilterQueryProvider(this, builder));
                break;
            }
            case 1: {
                adapter.setFilterQueryProvider(new StarredContactsQueryProvider(this, builder));
                break;
            }
            case 2: {
                adapter.setFilterQueryProvider(new ReadOnlyContactsQueryProvider(this, builder));
                break;
            }
            default: {
                adapter.setFilterQueryProvider(new TagFilterQueryProvider(this));
                break;
            }
        }

        // Filter.filter runs the provider's query off the UI thread and then hands the result to
        // the adapter. FilterCompleteListener is told when it has finished.
        contactsAdapter.getFilter().filter(query, new FilterCompleteListener(this, 1));
    }

    /**
     * Shows or hides the section bar depending on the search state and the sort field.
     */
    public final void updateListVisibility() {
        // While searching, the bar is always hidden. Otherwise it is shown for every sortField
        // except the timestamp and frequency sorts 3–6, including -1.
        if (filtering) {
            hideSectionBar();
        } else {
            if (sortField != 3 && sortField != 4 && sortField != 5 && sortField != 6) {
                showSectionBar();
                return;
            }
            hideSectionBar();
        }
    }

    /**
     * Applies the side pane item selected for the given filter.
     * @return false if the selection was not applied.
     */
    public final boolean onSidePaneItemSelected(AdapterView view, int filter, boolean closePane) {
        // The analytics event for types 0–3 is sent first, even if the call then returns false.
        switch (filter) {
            case 0:
                mAnalytics.sendEvent("cbook_side_panel", "sel_type_all", null, null);
                break;
            case 1:
                mAnalytics.sendEvent("cbook_side_panel", "sel_type_favorite", null, null);
                break;
            case 2:
                mAnalytics.sendEvent("cbook_side_panel", "sel_type_connected", null, null);
                break;
            case 3:
                mAnalytics.sendEvent("cbook_side_panel", "sel_type_scanned_cards", null, null);
                break;
            default:
                break;
        }
        // false means nothing changed: no list view, an adapter other than SidePaneAdapter, or the
        // "add list" row (header type 4). That row only opens the create-list screen with request
        // code 23.
        if (view == null) {
            return false;
        }
        Adapter adapter = view.getAdapter();
        if (!(adapter instanceof SidePaneAdapter)) {
            return false;
        }
        SidePaneAdapter paneAdapter = (SidePaneAdapter) adapter;
        SidePaneItem item = paneAdapter.getItem(paneAdapter.getPositionForFilter(filter));
        if (item != null) {
            if (item.getHeaderType() == 4) {
                mAnalytics.sendEvent("cbook_side_panel", "add_tag_tap", null, null);
                startActivityForResult(new Intent(mActivity, CreateNewListActivity.class), 23);
                return false;
            }
            // These fields feed the menu and the tag actions later: the title is the tag name used
            // in tag queries, and tagId is used for rename, delete, share and SMS.
            filterTitle = item.getTitle();
            tagId = item.getId();
            if (slidingPane.isOpen() && closePane) {
                slidingPane.closePane();
            }
            selectedItem = item;
            filterType = filter;
            // Scanned cards open another screen, and the contact list here is only hidden.
            if (filter == 3) {
                hideSectionBar();
                startActivity(ContactNavigator.createBizcardIntent(mActivity, null, null));
                View listView = rootView.findViewById(R.id.contact_list);
                if (listView != null) {
                    listView.setVisibility(View.INVISIBLE);
                }
                mActivity.invalidateOptionsMenu();
            } else {
                // Any contact-details child fragment is removed before the list is reloaded for
                // the new filter.
                FragmentManager childFragmentManager = getChildFragmentManager();
                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                Fragment fragment = childFragmentManager.findFragmentByTag("contactDetailsTag");
                if (fragment != null) {
                    transaction.remove(fragment);
                    transaction.commit();
                }
                // The bar is shown first; reloadContactList hides it again when the sort field
                // calls for that.
                showSectionBar();
                showContactsList();
                showContactsList();
                View emptyView = rootView.findViewById(R.id.empty_view);
                if (emptyView != null) {
                    emptyView.setVisibility(View.INVISIBLE);
                }
                reloadContactList(false, false);
            }
        } else {
            // When no item exists for the filter, it falls back to the first row and filter 0 but
            // leaves filterTitle and tagId as they were. Filter 3 still opens the scanned-cards
            // screen.
            if (slidingPane.isOpen() && closePane) {
                slidingPane.closePane();
            }
            selectedItem = paneAdapter.getItem(0);
            filterType = 0;
            if (filter == 3) {
                hideSectionBar();
                startActivity(ContactNavigator.createBizcardIntent(mActivity, null, null));
                View listView = rootView.findViewById(R.id.contact_list);
                if (listView != null) {
                    listView.setVisibility(View.INVISIBLE);
                }
                mActivity.invalidateOptionsMenu();
            } else {
                FragmentManager childFragmentManager = getChildFragmentManager();
                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                Fragment fragment = childFragmentManager.findFragmentByTag("contactDetailsTag");
                if (fragment != null) {
                    transaction.remove(fragment);
                    transaction.commit();
                }
                showSectionBar();
                showContactsList();
                showContactsList();
                View emptyView = rootView.findViewById(R.id.empty_view);
                if (emptyView != null) {
                    emptyView.setVisibility(View.INVISIBLE);
                }
                reloadContactList(false, false);
            }
        }
        return true;
    }

	public final void showSectionBar() {
        View linearLayoutSection = (LinearLayout) rootView.findViewById(R.id.section_bar);
        if (linearLayoutSection != null) {
            linearLayoutSection.setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * GONE rather than INVISIBLE, so the list can use the bar's width while it is hidden.
	 */
	public final void hideSectionBar() {
        View linearLayoutSection = (LinearLayout) rootView.findViewById(R.id.section_bar);
        if (linearLayoutSection != null) {
            linearLayoutSection.setVisibility(View.GONE);
        }
	}

	public final void showContactsList() {
        View listView = rootView.findViewById(R.id.contact_list);
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
	}

	@Override
	public final void onStart() {
		super.onStart();
        // Uses the application-wide instance rather than mActivity. Registration lasts from
        // onStart to onStop, so deletion broadcasts are heard even while the fragment is paused.
        // Any failure is only logged.
        try {
			// Set up a broadcast receiver for the event of contact deletion
            LocalBroadcastManager.getInstance(BravaTix.instance).registerReceiver(
					contactDeletedReceiver, new IntentFilter("contact_deleted"));
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.error("Exception while registering broadcast receiver. ");
		}

	}
	
	@Override
	public final void onStop() {
		super.onStop();
        try {
			// Tear down the broadcast receiver for the event of contact deletion
            LocalBroadcastManager.getInstance(BravaTix.instance).unregisterReceiver(
					contactDeletedReceiver);
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.error("Exception while unregistering broadcast receiver. ");
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// Saves the keys that onCreateView reads back when the fragment is recreated.
		outState.putInt("list_filter", filterType);
		outState.putString("filter_selected", filterTitle);
		super.onSaveInstanceState(outState);
	}
}
