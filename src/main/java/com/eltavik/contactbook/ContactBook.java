/*
 * Shows the device's contacts in one list with two views: all contacts, grouped into Recent,
 * Frequent, Favorite and All sections, and Intouch contacts only. A background thread fills the
 * shared list fields and posts message codes to mHandler, which rebuilds the list adapters on the
 * main thread. mCurrentFilter picks which list is shown and is saved through
 * ContactbookStorageManager. Typing in the search box filters the current list, and a button sends
 * the text to the Intouch server on another thread, whose results are appended below the local
 * matches. Taps and horizontal flings on rows open a profile, call or message; a content observer
 * flags contact changes so onResume reloads the lists.
 */
package com.eltavik.contactbook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.eltavik.addcontact.AddContact;
import com.eltavik.calllogscanner.AddNewContactOfflineManager;
import com.eltavik.calllogscanner.CallLogContactAdd;
import com.eltavik.contact.Contact;
import com.eltavik.contact.ContactName;
import com.eltavik.contact.ContactPhone;
import com.eltavik.contactbackup.ContactsLookUpTableManager;
import com.eltavik.debug.DebugViewActivity;
import com.eltavik.helperclasses.ContactsInfoRetriever;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;
import com.eltavik.invites.Invites;
import com.eltavik.mainapp.MainApp;
import com.eltavik.matchfinder.MatchFinderService;
import com.eltavik.preferences.Preferences;
import com.eltavik.profiledisplay.Profile;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.BravaTix.Constants;
import net.BravaTix.PackageChangeManager;
import net.BravaTix.R;
import net.BravaTix.restapi.ServerConnectionManager;
import net.eltavik.otheractivities.CommonWebViewActivity;
import net.eltavik.otheractivities.FeedbackScreen;
import net.eltavik.otheractivities.OldAppRemovalWarningScreen;
import net.eltavik.otheractivities.PreFeedback;
import net.eltavik.upgrade.UpgradePlans;
import net.eltavik.upgrade.UpgradePromptManager;

import org.json.JSONObject;

public class ContactBook extends Activity {
	private static final String TAG = "ContactBook";
	/**
	 * Key of a per-account user-data entry; showHelpOnFirstTimeOpen only checks whether it exists,
	 * not what value it holds.
	 */
	private static final String IS_HELP_SHOWN_AT_LEAST_ONCE = "com.eltavik.preferences.is_contactbook_help_called";
	
	/**
	 * Gesture codes that MyGestureListener passes to highlighGesture, onPlankClick and, through
	 * them, to retrieveAndProcessNumber and showPopup.
	 */
	private static final int GESTURE_TOUCH = 1;
	private static final int GESTURE_RIGHT_SWIPE = 2;
	private static final int GESTURE_LEFT_SWIPE = 3;

	/**
	 * Message codes posted by worker threads and handled in mHandler on the main thread; their
	 * numeric values only need to differ from each other.
	 */
	private static final int LAZY_DATA_READY = 2;
	private static final int OPTIMAL_DATA_READY = 1;
	private static final int PLANKS_READY = 3;
	private static final int SHOW_SERVER_RESULTS = 4;

	/**
	 * Values of mCurrentFilter, also stored as the default contact book setting so the chosen view
	 * survives restarts.
	 */
	public static final int FILTER_ALL_CONTACTS = 0;
	public static final int FILTER_INTOUCH_CONTACTS = 1;

	/**
	 * Each constant is used both as the menu item id and as its order, so onOptionsItemSelected
	 * can switch on the same names; a lower order places the item higher, which puts Upgrade above
	 * MatchFinder.
	 */
	private static final int MatchFinderMenuOrder = 5;
	private static final int ShareAppMenuOrder = 6;
	private static final int SettingsMenuOrder = 7;
	private static final int FeedbackMenuOrder = 10;
	private static final int HelpMenuOrder = 12;
	private static final int UpgradeMenuOrder = 4;
	
	private Account mAccount;
	AccountManager mAccountMgr;
	private IntouchIdAccountManager mIntouchIdAccMgr;
	private IntouchIdUtility mIIDUtility;
	private ContactsInfoRetriever mContactsRetriever;
	private ContactsIOManager mContactsIOMgr;
	private ContactbookStorageManager mCBookStoreMgr;
	private ListView mContactsList;
	/**
	 * Rebuilt by retrieveIntouchContact only when still null or after a contact change; its first
	 * row is always the "Connected on Intouch" header.
	 */
	private ArrayList<ContactItem> mIntouchContactsArrayList;
	/**
	 * Replaced on every local search by searchContact, then extended in place by
	 * updateListForSearch with a server results section.
	 */
	private ArrayList<ContactItem> mSearchContactsArrayList;
	private MyCOntentObserver mContactsObserver;
	/**
	 * Holds the rows of the all-contacts view; retrieveRecentFrequentAndFavContacts replaces it
	 * and retrieveAllContacts swaps in a longer copy, both from the worker thread.
	 */
	private ArrayList<ContactItem> mAllContactsArrayList;
	private EditText mSearchBox;
	private View mShowAllBtn, mShowAllLinLayout;
	private ContactBook mContext;
	/**
	 * Read by the worker thread in startAsyncContactRetrieval to decide which list to load first,
	 * and by refreshContactList and searchContact to decide which list to show or search.
	 */
	private int mCurrentFilter;
	private Button mSearchIntouch;
	private View mSeachAllIntouchView;
	/**
	 * Hand-off from the server search thread to the handler: searchOnServer sets it and the
	 * SHOW_SERVER_RESULTS case consumes it and sets it back to null.
	 */
	private ArrayList<Contact> mUsers;

	/**
	 * Scroll position saved in onPause and restored with setSelectionFromTop in onResume; mTop is
	 * the pixel offset of the first visible row.
	 */
	int mFirstVisibleIndex = 0;
	int mTop = 0;

	/**
	 * Set by the content observer when any contact changes and cleared in onPause, so only changes
	 * seen before the next pause trigger a reload in onResume.
	 */
	boolean isContactChanged = false;
	private EasyTracker mEasyTracker;

	/**
	 * Search text whose server results are currently shown; cleared on every edit of the search
	 * box, so pressing the button again for the same text does nothing.
	 */
	private String showingServerResults = null;
	
	/**
	 * Shared timing mark for log messages, overwritten by onCreate and by both retrieval methods.
	 */
	long startTime = 0;

	/**
	 * Built while the activity is constructed on the main thread, so every message handled here
	 * runs where the views can be touched.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case OPTIMAL_DATA_READY:
				refreshContactList();
				break;
			// retrieveAllContacts replaces mAllContactsArrayList with a longer copy, so the
			// adapter is rebuilt here from the new list.
			case LAZY_DATA_READY:
				if (mCurrentFilter == ContactBook.FILTER_ALL_CONTACTS) {
					refreshContactList();
				}
				break;
			case PLANKS_READY:
				showContactPhoto();
				break;
			// There is no break here, so after the search rows are added the code falls through
			// and also invalidates the list views.
			case SHOW_SERVER_RESULTS:
				updateListForSearch(mUsers);
				mUsers = null;
			case 99:
				Log.v(TAG, "Thread finished. Data updated.");
				mContactsList.invalidateViews();
				break;
			default:
				break;
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		startTime = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactbook);
		// Clears the platform's private sHasPermanentMenuKey flag through reflection so the action
		// bar shows an overflow button for the options menu; if the field is missing, the
		// exception is only printed and the activity carries on.
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey"); //$NON-NLS-1$
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		showActionBar();
		mContext = this;
		// managers
		mContactsRetriever = new ContactsInfoRetriever(this);
		mIIDUtility = new IntouchIdUtility(this);
		mContactsIOMgr = new ContactsIOManager(this);
		mIntouchIdAccMgr = new IntouchIdAccountManager(this);
		mCBookStoreMgr = new ContactbookStorageManager(this);
		mAccountMgr = AccountManager.get(this);
		// The account is looked up once here and reused by showHelpOnFirstTimeOpen for its user
		// data.
		mAccount = mIntouchIdAccMgr.getAccount();
		if (!mIntouchIdAccMgr.isUserLoggedIn()) {
			mIIDUtility.forceLogin();
		}

		// GUI element init
		mContactsList = (ListView) findViewById(R.id.contactbook_contacts_list);
		mSearchBox = (EditText) findViewById(R.id.contactbook_search);
		mShowAllBtn = findViewById(R.id.contact_show_all_contacts);
		mShowAllLinLayout = findViewById(R.id.contact_show_all_contacts_ll);
		mSearchIntouch = (Button)findViewById(R.id.btn_search_intouch);
		mSeachAllIntouchView = findViewById(R.id.search_all_intouch);
		// Without the list view none of the listeners or loaders can work, so the activity ends
		// here instead of going on.
		if (mContactsList == null) {
			Log.e(TAG, "#onCreate Contact list could not be inflated. Please try later.");
			mIIDUtility.showToastMessage("Contact list could not be inflated. Please try later.");
			finish();
		} else {
			// evetual calls
			mCurrentFilter = mCBookStoreMgr.getDefaultContactbookSetting();
			initContactSearch();
			initAddContact();
			initShowMainApp();
			initToggleIntouchContacts();
			initShowAllContacts();
			initSearchWebView();
			mIIDUtility.tileBackground(R.id.contactbook_root_view);
			startAsyncContactRetrieval();

			// Watching the Contacts URI with descendants enabled makes changes to any single
			// contact raise the flag too; the observer is removed in onDestroy.
			mContactsObserver = new MyCOntentObserver();
			getContentResolver().registerContentObserver(
					ContactsContract.Contacts.CONTENT_URI, true,
					mContactsObserver);

			addGesturesToListView();
			initScrollStopListener();
			mContactsList.setDivider(getResources().getDrawable(
					R.drawable.divider_blue_img));
			Log.d(TAG, "#onCreate cache path: " + getCacheDir().getPath());
			try {
				// If the stored value is exactly "prompt", the pre-feedback screen opens on top in
				// a new task; any failure here is logged and ignored.
				String value = mIntouchIdAccMgr.getAccManagerValue("rate_prompt_done", "not_done");
				if(value !=null && value.equals("prompt")) {
					
					Intent feedbackScreenIntent = new Intent(this, PreFeedback.class);
					feedbackScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(feedbackScreenIntent);
				}
			} catch (Exception e) {
				Log.e(TAG,"This " + e.getMessage());
			}
			showUpgradeWarning();
			// Handler messages and onResume only run after onCreate returns, so the analytics
			// calls they make see this tracker already assigned.
			mEasyTracker = EasyTracker.getInstance(this);
		}
	}

	
	/**
	 * Replaces the standard action bar title and home icon with a custom view inflated from the
	 * contactbook_actionbar layout.
	 */
	private void showActionBar() {
        LayoutInflater inflator = (LayoutInflater) this .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.contactbook_actionbar, null);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(v);
	}
	
	
	/**
	 * Asks PackageChangeManager to swap the stored auth token; it is called from checkForOtherApp
	 * only when the migration flag is still false and the old package is running.
	 */
	private void migrateToken() {
		PackageChangeManager pcManager = new PackageChangeManager(mContext);
		pcManager.swapAuthToken();
	}

	/**
	 * Runs on each resume. While the old package is running, the token is migrated first if the
	 * migration flag is false; then either a warning screen is shown when migration is recorded,
	 * or a failed-migration event is sent when it is not.
	 */
	private void checkForOtherApp() {
		PackageChangeManager pcManager = new PackageChangeManager(mContext);
		if (mIntouchIdAccMgr.getMigrationToNewPackage() == false && pcManager.isOldPackageStillRunning()) {
			migrateToken();
		}
		if (pcManager.isOldPackageStillRunning()
				&& mIntouchIdAccMgr.getMigrationToNewPackage()) {
			// Waits half a second and checks again, so an old package that is being removed at
			// that moment does not trigger the warning screen.
			try {
				Thread.sleep(500);
			} catch (Exception e) {
				Log.e(TAG, "Meh");
			}
			if (!(pcManager.isOldPackageStillRunning())) {
				Log.i(TAG, "Not showing prompt, app was just removed");
			} else {
				mEasyTracker.send(MapBuilder.createEvent("android_app",
						"old_package_was_running",
						"User opened new app and old app was still running",
						null).build());
				Log.i(TAG, "Other package is running ");
				Intent warnAct = new Intent(this,
						OldAppRemovalWarningScreen.class);
				startActivity(warnAct);
			}
		} else if (pcManager.isOldPackageStillRunning()) {
			Log.e(TAG, "Migration failed, ");
			mEasyTracker.send(MapBuilder.createEvent("android_app",
					"token_migration_failed",
					"User opened new app, and token wasnt moved, hence not showing message", null)
					.build());
		}
	}

	
	
    /**
     * Wires the server search button: it needs an internet connection and skips a repeat of the
     * text already shown, then runs searchOnServer off the main thread and posts
     * SHOW_SERVER_RESULTS when that call returns.
     */
    private void initSearchWebView() {
        mSearchIntouch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "#onCllick was called for searching webview");
				String search = mSearchBox.getText().toString();
				if (!mIIDUtility.isInternetConnected()){
					mIIDUtility.showAlert("Internet is required for online search.", null);
				} else if ( search.equals(showingServerResults)) {
					Log.i(TAG, "We are already showing results for");					
				} else {
				
					final String s = search;
					// The label shows how many contacts the server says are searchable, as stored
					// by the previous search; with no count or "0" it shows a plain progress text.
					String count = mIntouchIdAccMgr.getSearchableContacts();
					if (count == null || count.equals("0")) {
						mSearchIntouch.setText("Searching ...");
					} else {
						mSearchIntouch.setText("Searching in " + count + " contacts...");
					}
					mEasyTracker.send(MapBuilder.createEvent("android_app", "server_search",
							"User chose to make search on Intouch server using api", null).build());
					
					// searchOnServer makes a network call, so it runs on its own thread; the
					// message is posted even when the search fails or its results are discarded,
					// so the handler always resets the button label.
					Thread fetchServerData = new Thread(new Runnable() {
						
						@Override
						public void run() {
							searchOnServer(s);
							Message msg = new Message();
							msg.what = SHOW_SERVER_RESULTS ;
							mHandler.sendMessage(msg);
						}
					});
					fetchServerData.start();
				}
			}
		});
	}
	
	/**
	 * Opens CommonWebViewActivity on the server's search page, built from the domain and port plus
	 * the query as given, with extras asking that page to be loaded with a POST and to allow
	 * navigating back.
	 */
	protected void startSearchActivity(String searchQuery) {
		Intent notifIntent = new Intent(this, CommonWebViewActivity.class);
		ServerConnectionManager servConnMgr = new ServerConnectionManager(
				mIIDUtility.getApplicationVersionName(), this);
		String domainWithPort = servConnMgr.getDomainWithPort();
		String notifUrl = domainWithPort + "m/search/post/?search_text=" + searchQuery;
		Log.i(TAG, "Hit going to " + notifUrl);
		notifIntent.putExtra(
				"com.eltavik.commonwebview.url_to_open",
				notifUrl);
		notifIntent.putExtra("com.eltavik.commonwebview.should_do_post", true);
		notifIntent.putExtra("com.eltavik.commonwebview.should_navigate_back", true);
		
		startActivity(notifIntent);
	}

	/**
	 * Sets up the click listener on the show all contacts button. Shows all the
	 * contacts when user clicks on it.
	 */
	private void initShowAllContacts() {
		// Both this button and the Intouch toggle icon call toggleContactsList, so either one
		// switches between the two views.
		mShowAllBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG,
						"#onClick all contacts button has been clicked.");
				toggleContactsList();
			}
		});
	}

	/**
	 * Sets up the click listener on the add contact button. Opens up the add
	 * new contact activity when user clicks on this button.
	 */
	private void initAddContact() {
		// Taps on the add contact view open the AddContact activity through startAddContact.
		View addContact = findViewById(R.id.contactbook_add_contact);
		addContact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startAddContact();
			}
		});
	}

	private void startAddContact() {
		Intent addContactIntent = new Intent(this, AddContact.class);
		startActivity(addContactIntent);

	}

	/**
	 * Sets up the click listener on the intouch contacts button. Toggles
	 * currently shown contacts when user clicks on this button.
	 */
	private void initToggleIntouchContacts() {
		ImageView toggleIntouchContacts = (ImageView) findViewById(R.id.contactbook_toggle_intouch);
		toggleIntouchContacts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleContactsList();
			}
		});
	}

	/**
	 * Flips between the two filters and stores the new one as the default, then makes the list
	 * visible again, hides the empty-list text, rebuilds the adapter and loads photos for the
	 * visible rows.
	 */
	private void toggleContactsList() {
		if (mCurrentFilter == ContactBook.FILTER_ALL_CONTACTS) {
			mCurrentFilter = ContactBook.FILTER_INTOUCH_CONTACTS;
		} else {
			mCurrentFilter = ContactBook.FILTER_ALL_CONTACTS;
		}
		mCBookStoreMgr.setDefaultContactbookSetting(mCurrentFilter);
		Log.d(TAG, "#onClick Def. CBook " + mCBookStoreMgr.getDefaultContactbookSetting());

		// The list may have been hidden by showIntouchContacts when the Intouch list was empty, so
		// it is shown again before the refresh.
		showContactsList();
		hideNoContactsFound();
		refreshContactList();
		showContactPhoto();
	}

	/**
	 * Runs only when the account's refresh flag is set and the all-contacts list already exists;
	 * it reloads the lists synchronously on the main thread, shows them and then clears the flag
	 * so this happens once per request.
	 */
	private void repopulateContactList() {
		if (mIntouchIdAccMgr.getContactBookRefreshState() && mAllContactsArrayList != null) {
			// The old list is emptied before rebuilding; retrieveRecentFrequentAndFavContacts then
			// assigns a new list, and retrieveAllContacts appends the All section to a copy of it.
			mAllContactsArrayList.clear();
			retrieveRecentFrequentAndFavContacts();
			retrieveAllContacts();
			refreshContactList();
			mIntouchIdAccMgr.setContactBookRefreshState(false);

		}
	}

	@Override
	public void onBackPressed() {
		Log.i(TAG, "Test");
		// With text in the search box, Back clears the search, and that edit makes the text
		// watcher show the full list again; only an empty box lets Back close the activity.
		if (!TextUtils.isEmpty(mSearchBox.getText().toString())) {
			mSearchBox.setText("");
		} else {
		
			super.onBackPressed();
		}
	}
	
	/**
	 * Runs on the search thread. It posts the text to the server, which fills users and
	 * outputData, and stores results in mUsers only if the server's echoed search text still
	 * matches the box; on a mismatch or an exception mUsers stays as it was, normally null.
	 */
	private void searchOnServer(String text) {
		try {
			ServerConnectionManager srv = new ServerConnectionManager(
					mIIDUtility.getApplicationVersionName(), mContext);
			JSONObject inputJson = new JSONObject();
			inputJson.put("text", text);

			ArrayList<Contact> users = new ArrayList<Contact>();
			HashMap<String, String> outputData = new HashMap<String, String>();
			srv.searchForContacts(mIntouchIdAccMgr.getAuthToken(),
					inputJson, users, outputData);
			
			//show count if received
			if (outputData.get("count") != null) {
				Log.i(TAG, "Count " + outputData.get("count"));
			}

			// The user may have typed further while the request ran; results for older text are
			// dropped, except on the emulator, where they are kept.
			if (outputData.get("search_text") != null) {
				String resultsFor = outputData.get("search_text");
				if (!(mSearchBox.getText().toString().equals(resultsFor))) {
					if (!(Constants.IS_EMULATOR)) {
						Log.e(TAG,"Results are different than query, discard them");
						return;
					}
				}
			}
			// The searchable total is saved so the button label can show it, both while searching
			// and after results arrive.
			if (outputData.get("access_contacts_total") != null) {
				mIntouchIdAccMgr.setSearchableContacts(outputData.get("access_contacts_total"));
			}
			
			// Recording the text lets the button handler skip a second search for the same text
			// until the box is edited.
			showingServerResults = mSearchBox.getText().toString();
			mUsers = users;
		} catch (Exception e) {
			Log.e(TAG, "Error in loading data" + e.getMessage());
		}
	}

	/**
	 * Turns server results into list rows and appends them, under a header with their count or a
	 * "No results found on server" header, after the current local matches. A null users value
	 * only resets the button label.
	 */
	private void updateListForSearch(ArrayList<Contact> users) {
		if (users != null) {
			ContactItemMaps maps = ContactItemMaps.getInstance();
			ArrayList<ContactItem> allContacts = new ArrayList<ContactItem>();
			ArrayList<ContactItem> masterArrayList = new ArrayList<ContactItem>();
			HashMap<String, ContactItem> contactItemMaps = maps
					.getContactItemMap();
			HashMap<String, Contact> contactMaps = maps.getContactMap();
			for (Contact user : users) {
				ContactName cn = user.getName();
				String name = cn.getDisplayName();
				// Name fallback: the display name if present, otherwise "given family"; with only
				// one part, that part is used. For example, given "Ana" and no family name gives
				// "Ana"; with neither part the name stays null.
				if (name == null) {
					String fName = cn.getGivenName();
					String lName = cn.getFamilyName();
					if (fName != null && lName != null) {
						name = fName + " " + lName;
					} else {
						if (lName != null)
							name = lName;
						if (fName != null)
							name = fName;
					}
				}
				// Only the first phone number of a result is kept on its row; swipe gestures use
				// it to call or message.
				String number = null; 
				
				List<ContactPhone> ls = user.getPhoneContacts();
				if ( ls != null && ls.size() > 0 ) {
					try {
						ContactPhone cp = ls.get(0);
						number = cp.getPhoneNumber();
					} catch (Exception e) {
						Log.e(TAG, "Welp " + e.getMessage());
					}
				}
				// Server results have no local contact ids, so each row gets a random key under
				// which both the row and the full Contact are stored in the shared
				// ContactItemMaps; onPlankClick passes this key to Profile.
				String uuid = UUID.randomUUID().toString();
				ContactItem c = new ContactItem(null, null, name, null, null,
						null, null, number, null);
				c.setOwner(user.getOwner());
				c.setMappingKey(uuid);
				contactItemMaps.put(uuid, c);
				contactMaps.put(uuid, user);
				allContacts.add(c);
			}
			// Remembers how many local matches precede the server rows, so the list can scroll to
			// the new header; for example, with 7 local rows the header lands at position 7.
			int location = 0;
			if(mSearchContactsArrayList != null) {
				location = mSearchContactsArrayList.size(); 
			}
			
			
			// Results are sorted by name before they follow their header; the maps are stored back
			// into ContactItemMaps only when there was at least one result.
			if (allContacts != null && allContacts.size() > 0) {
				masterArrayList
						.add(new ContactItem(
								null,
								null,
								"Intouch Search : " + allContacts.size()
										+ " contacts", null, null, null,
								"section_header", null, null));
				sortStructure(allContacts);
				masterArrayList.addAll(allContacts);
				maps.setContactItemMap(contactItemMaps);
				maps.setContactMap(contactMaps);
			} else {
				masterArrayList.add(new ContactItem(null, null,
						"No results found on server", null, null, null,
						"section_header", null, null));
			}
			// Rows are appended to the existing search list; when no local search has run yet,
			// that list is null and nothing is added.
			if (mSearchContactsArrayList != null) {
				mSearchContactsArrayList.addAll(masterArrayList);
			}
			final ContactsArrayAdapter adapter = (ContactsArrayAdapter) mContactsList.getAdapter();
			// With no local matches the server header is already at the top, so scrolling is only
			// needed for a non-zero position; setSelection is posted so it runs after the list has
			// handled the data change.
			if ( location !=0) {
				final int f_location = location;
				mContactsList.post(new Runnable() {
					
					@Override
					public void run() {
						mContactsList.setSelection(f_location);
					
					}
				});
				
			}
			adapter.notifyDataSetChanged();
			
			// Restores the button label, now with the searchable total stored by searchOnServer
			// when the server sent one.
			String count = mIntouchIdAccMgr.getSearchableContacts();
			if (count == null || count.equals("0")) {
				mSearchIntouch.setText("Search on Intouch");
			} else {
				mSearchIntouch.setText("Search from " + count + " contacts");
			}
		} else {
			Log.i(TAG, "meh!! there are no users, get off my lawn?");
			mSearchIntouch.setText("Search on Intouch");
		}
	}

	private void startAsyncContactRetrieval() {
		Thread contactsRetriever = new Thread(new Runnable() {

			@Override
			public void run() {
				// This local startTime shadows the field of the same name, so the retrieval
				// methods, which reset the field, do not disturb these timings.
				long startTime = System.currentTimeMillis();
				Log.d(TAG, "#startAsyncContactRetrieval STARTED");

				// The list for the current filter is loaded first and shown through
				// OPTIMAL_DATA_READY. The slower lists are loaded afterwards. On the all-contacts
				// filter, retrieveAllContacts builds a longer copy of the list on screen, and
				// LAZY_DATA_READY shows it. On the Intouch filter, the other lists are loaded
				// silently because they are not displayed.
				if (mCurrentFilter == ContactBook.FILTER_ALL_CONTACTS) {
					retrieveRecentFrequentAndFavContacts();
				} else {
					retrieveIntouchContact();
				}
				Log.d(TAG,
						"#startAsyncContactsRetrieval AFTER 1st list "
								+ (System.currentTimeMillis() - startTime));
				Message msg = new Message();
				msg.what = OPTIMAL_DATA_READY;
				mHandler.sendMessage(msg);
				if (mCurrentFilter == ContactBook.FILTER_ALL_CONTACTS) {
					retrieveAllContacts();
					Message msg1 = new Message();
					msg1.what = LAZY_DATA_READY;
					mHandler.sendMessage(msg1);
					retrieveIntouchContact();
				} else {
					retrieveRecentFrequentAndFavContacts();
					retrieveAllContacts();
				}
				Log.d(TAG,
						"#startAsyncContactsRetrieval AFTER 2nd "
								+ (System.currentTimeMillis() - startTime));
			}
		});
		contactsRetriever.start();
	}

	/**
	 * This is the click listener for the main app view, so that clicking on
	 * this view, user goes to the main app screen.
	 */
	private void initShowMainApp() {
		// Taps on the main app view open the MainApp activity.
		View mainAppBtn = findViewById(R.id.contactbook_mainapp);
		mainAppBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("ContactBook", "#onClick main app has been clicked.");
				Intent mainAppIntent = new Intent(ContactBook.this,
						MainApp.class);
				startActivity(mainAppIntent);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The login check repeats on every resume, so a user who logs out elsewhere is sent to
		// login on return.
		if (mIntouchIdAccMgr.isUserLoggedIn() == false) {
			mIIDUtility.forceLogin();
		}
		showHelpOnFirstTimeOpen();

		// The observer saw contact changes since the last pause, so every list is loaded again on
		// a new worker thread.
		if (isContactChanged) {
			Log.w(TAG,
					"#onResume Some contacts have changed, refreshing entire contacts list.");
			startAsyncContactRetrieval();
		}
		// A search still in the box is shown again: the saved results, server rows included, when
		// they exist, otherwise a new local search on the lowercased text.
		if (!TextUtils.isEmpty(mSearchBox.getText())) {
			if (mSearchContactsArrayList != null) {
				Log.i(TAG, "Data is preserved, use it");
				displayLastSearch();
			} else {
				searchContact(mSearchBox.getText().toString().toLowerCase());
			}
		}
		showContactPhoto();
		// Photos are loaded once now and once more about 600 ms later, after the list has had time
		// to lay out its rows.
		waitForPlankReady();
		mContactsList.invalidateViews();
		// Restores the scroll position saved in onPause; on the first resume both values are zero,
		// so the list starts at the top.
		mContactsList.setSelectionFromTop(mFirstVisibleIndex, mTop);
		// Called after the scroll position is restored; it does nothing unless the account's
		// contact book refresh flag is set.
		repopulateContactList();
		checkForOtherApp();
	}




	/**
	 * The help screen opens only while the account has no entry under the help key; the key is
	 * written right after opening it, so later resumes skip the help.
	 */
	private void showHelpOnFirstTimeOpen() {
		String isHelpShownAtLeastOnce = mAccountMgr.getUserData(mAccount,
				IS_HELP_SHOWN_AT_LEAST_ONCE);
		if (isHelpShownAtLeastOnce == null) {
			showHelpActivity();
			mAccountMgr.setUserData(mAccount, IS_HELP_SHOWN_AT_LEAST_ONCE,
					"true");
		}
	}

	/**
	 * This delays for 600ms for the list view to load, then signals that the
	 * contact photos can be shown on the planks.
	 */
	private void waitForPlankReady() {
		Thread delayThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Log.d(TAG, "#waitForPlankReady THREAD FINISHED");
				Message msg = new Message();
				msg.what = PLANKS_READY;
				mHandler.sendMessage(msg);
			}
		});

		delayThread.start();
	}

	/**
	 * The touch listener returns the detector's result, so taps and qualifying flings handled by
	 * MyGestureListener are consumed, and other touches, such as scrolling, reach the list as
	 * usual.
	 */
	private void addGesturesToListView() {
		final GestureDetector gestureDetector = new GestureDetector(
				new MyGestureListener());
		mContactsList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Builds a fresh adapter for the current filter, sets the toggle icon and the show-all bar to
	 * match, and then, if the search box holds text, replaces the list with that text's local
	 * search results.
	 */
	private void refreshContactList() {
		ImageView toggleIntouchContacts = (ImageView) findViewById(R.id.contactbook_toggle_intouch);

		switch (mCurrentFilter) {
		case ContactBook.FILTER_ALL_CONTACTS:
			showAllContact();
			toggleIntouchContacts.setImageDrawable(getResources().getDrawable(R.drawable.asterix_disabled));
			mShowAllLinLayout.setVisibility(View.GONE);
			break;
		case ContactBook.FILTER_INTOUCH_CONTACTS:
			showIntouchContacts();
			toggleIntouchContacts.setImageDrawable(getResources().getDrawable(R.drawable.asterix_enabled));
			mShowAllLinLayout.setVisibility(View.VISIBLE);
			break;
		default:
			// Any other filter value is treated like the Intouch filter, but the toggle icon and
			// show-all bar are left as they were.
			showIntouchContacts();
			break;
		}

		EditText searchBox = (EditText) findViewById(R.id.contactbook_search);
		String searchInput = searchBox.getText().toString();
		// The literal text "null" is not treated as a search, so it never filters the list.
		if (!TextUtils.isEmpty(searchInput)
				&& !(searchInput.equalsIgnoreCase("null"))) {
			searchContact(searchInput.toLowerCase());
		}
	}

	/**
	 * This function is called when the configuration is changes from portratit
	 * to landscape or vice versa.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG,
				"#onConfigurationChanged has been called.");
		super.onConfigurationChanged(newConfig);
		showContactPhoto();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * This is the menu option create function. This is called only once and the
	 * menu is reused.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Invites uses id and order 1, and the other items use the named constants, so each id
		// doubles as the item's order.
		menu.add(0, 1, 1,
				getResources().getString(R.string.invite_contacts));
		menu.add(0, MatchFinderMenuOrder, MatchFinderMenuOrder, "MatchFinder");
		menu.add(0, ShareAppMenuOrder, ShareAppMenuOrder, "Share App");
		menu.add(0, FeedbackMenuOrder, FeedbackMenuOrder, "Feedback");
		menu.add(0, HelpMenuOrder, HelpMenuOrder, "Help");
		menu.add(0, UpgradeMenuOrder, UpgradeMenuOrder, "Upgrade");
		menu.add(0, SettingsMenuOrder, SettingsMenuOrder, "Settings");
		
		// Admin Debug is offered to internal users and on the emulator; the five items after it
		// appear only on the emulator.
		if (mIntouchIdAccMgr.isInternalUser() || Constants.IS_EMULATOR) {
			menu.add(0, 14, 14, "Admin Debug");
		}
		if (Constants.IS_EMULATOR) {
			menu.add(0, 15, 15, "Add new");
		}
		if (Constants.IS_EMULATOR) {
			menu.add(0, 16, 16, "Delete all");
		}
		if (Constants.IS_EMULATOR) {
			menu.add(0, 17, 17, "Logout");
		}
		if (Constants.IS_EMULATOR) {
			menu.add(0, 2, 2, "Custom");
		}
		if (Constants.IS_EMULATOR) {
			menu.add(0, 19, 19, "Print Tables");
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every selection is handled here and the method returns true, including unknown ids,
		// which fall into the empty default.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
	
		case MatchFinderMenuOrder:
			Intent contactMatchFinder = new Intent(
					this, MatchFinderService.class);
			startService(contactMatchFinder);
			break;

		case 1:
			mEasyTracker.send(MapBuilder.createEvent("android_app",
					"invites_button", "invites_button_clicked", null).build());
			Intent sendInvitations = new Intent(this, Invites.class);
			startActivity(sendInvitations);
			break;

		case ShareAppMenuOrder:
			mEasyTracker.send(MapBuilder.createEvent("android_app",
					"share_app_button", "share_app_button_clicked", null)
					.build());
			mIIDUtility.shareApp();
			break;

		case SettingsMenuOrder:
			Intent preferenceIntent = new Intent(this, Preferences.class);
			startActivity(preferenceIntent);
			break;

		case FeedbackMenuOrder:
			Intent feedbackScreenIntent = new Intent(this,
					FeedbackScreen.class);
			feedbackScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(feedbackScreenIntent);
			break;

		case HelpMenuOrder:
			mEasyTracker.send(MapBuilder.createEvent("android_app",
					"contactbook_help_menu_clicked",
					"Help menu item in the contactbook activity has been clicked.",
					null).build());
			showHelpActivity();
			break;

		case UpgradeMenuOrder:
			Intent upgradeIntent = new Intent(this, UpgradePlans.class);
			startActivity(upgradeIntent);
			break;

		// Counts the phone and Intouch contacts that AddNewContactOfflineManager reports as
		// changed, honouring the orphan adoption setting, and only logs that count.
		case 17:
			AddNewContactOfflineManager anc = new AddNewContactOfflineManager(
					this);
			boolean isOrphanAdoptionPermitted = mIntouchIdAccMgr
					.isOrphanAdoptionPermitted();
			int size = anc.getChangedPhoneAndIntouchContacts(
					isOrphanAdoptionPermitted).size();
			Log.i(TAG, "Contacts changed " + String.valueOf(size));
			break;

		case 14:
			Intent debugViewIntent = new Intent(this, DebugViewActivity.class);
			startActivity(debugViewIntent);
			break;

		case 15:
			Intent addContactIntent = new Intent(this, CallLogContactAdd.class);
			addContactIntent.setAction(Intent.ACTION_INSERT);
			startActivity(addContactIntent);
			break;

		case 16:
			// Deletes every raw contact whose DELETED column is 0 in one batch; errors from the
			// batch are only printed.
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			String[] args = new String[1];
			args[0] = "0";

			ops.add(ContentProviderOperation
					.newDelete(ContactsContract.RawContacts.CONTENT_URI)
					.withSelection(ContactsContract.RawContacts.DELETED + "=?", args).build());

			try {
				this.getContentResolver().applyBatch(
						ContactsContract.AUTHORITY, ops);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}

			Log.i(TAG, "Done");
			break;

		case 2:
			Intent upgradeAct = new Intent(this, PreFeedback.class);
			startActivity(upgradeAct);
			break;

		case 19:
			new ContactsLookUpTableManager(mContext).printTable();
			ContactsInfoRetriever ci = new ContactsInfoRetriever(this);
			ci.logOurCon();
			ci.logRawTable();
			Log.i(TAG, "Logging is done ");
			break;

		default:
			break;
		}
		// Returns true after every handled item, so the event is always reported as consumed.
		return true;
	}

	private void showHelpActivity() {
		Intent helpIntent = new Intent(this, Help.class);
		startActivity(helpIntent);
	}

	/**
	 * This is for recording the current position of the list, so that when we
	 * come back to this activity, then we are in the same position as we left.
	 * Moreover it resets the isContactChanged variable.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The first visible position and the top offset of the first child are enough to restore
		// the exact scroll position; with no children, the offset is 0.
		mFirstVisibleIndex = mContactsList.getFirstVisiblePosition();
		View v = mContactsList.getChildAt(0);
		mTop = (v == null) ? 0 : v.getTop();
		Log.i(TAG, "#onPause: mFirstVisibleIndex "
				+ mFirstVisibleIndex + " mTop: " + mTop);

		// Clearing the flag here means onResume only reloads for changes the observer reported
		// since this pause.
		isContactChanged = false;

	}

	/**
	 * This sets the listener to the scroll view. It then shows the contact
	 * photos when the list scroll stops.
	 */
	private void initScrollStopListener() {
		mContactsList
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Photos are loaded only when scrolling stops, not on every scroll step.
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							Log.i(TAG,
									"#initScrollStopListener scroll state is IDLE");
							showContactPhoto();
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}
				});

		mContactsList
				.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {

					@Override
					public void onChildViewRemoved(View parent, View child) {
					}

					@Override
					public void onChildViewAdded(View parent, View child) {
						// A row added while the list is at the top, such as when a new adapter
						// first lays out, also triggers photo loading, because no scroll-stop
						// event comes in that case.
						int index = mContactsList.getFirstVisiblePosition();
						if (index == 0) {
							showContactPhoto();
						}
					}
				});
	}

	/**
	 * For each visible child, the row at position first-visible plus child index is fetched from
	 * the adapter and its photo is decoded from the contacts provider and set on that child's
	 * photo view. Any error, such as a non-numeric photo id, stops the loop and is only logged.
	 */
	public void showContactPhoto() {
		try {
			int index = mContactsList.getFirstVisiblePosition();
			ContactsArrayAdapter adapter = (ContactsArrayAdapter) mContactsList
					.getAdapter();
			int childCount = mContactsList.getChildCount();
			for (int i = 0; i < childCount; i++) {
				// Child i of the list shows adapter row first-visible + i; for example, with first
				// visible 10, child 2 shows row 12.
				ContactItem item = adapter.getItem(index + i);
				
				Uri photoUri = null;
				String photoId = null;
				if (item != null) {
					photoUri = item.getPhotoUri();
					photoId = item.getPhotoId();
				}
				if (photoUri != null || photoId != null) {
					Bitmap photoBmp;
					// A photo URI takes precedence over a photo id when a row has both.
					if (photoUri != null)
						photoBmp = getImage(photoUri);
					else
						photoBmp = getImage(photoId);
					
					// The photo view is looked up inside the child, so rows whose layout has no
					// photo view are skipped.
					ImageView pic = (ImageView) mContactsList.getChildAt(i)
							.findViewById(R.id.contactbook_contact_photo);
					if (pic != null && photoBmp != null) {
						pic.setImageBitmap(photoBmp);
						Log.v(TAG, "#showContactPhoto Showing images, on scroll stop.");
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "#showContactPhoto Exception while showing pic of the contact. Reason: " + e.getMessage());
		}
	}

	/**
	 * The photo id is a row id in the Data table and must parse as a long; it is turned into a
	 * Data URI and loaded by the Uri overload.
	 */
	private Bitmap getImage(String photoId) {
		if (photoId == null)
			return null;
		Uri my_uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI,
				Long.parseLong(photoId));
		return getImage(my_uri);
	}

	/**
	 * Reads the Photo.PHOTO blob from the first row of the query and decodes it; it returns null
	 * when the URI is null, the query returns no row, the read fails or the blob is null.
	 */
	private Bitmap getImage(Uri my_uri) {
		if (my_uri == null)
			return null;
		
		Bitmap bitmap = null;
		byte[] photoBytes = null;

		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(my_uri,
					new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO },
					null, null, null);

			if ((cursor != null) && (cursor.moveToFirst())) {
				try {
					photoBytes = cursor.getBlob(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "#getImage Could not retrieve image data from cursor.");
				} finally {
					// The cursor is closed right after the blob is read, and the outer finally
					// only closes it if it is still open, so each path closes it once.
					cursor.close();
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "getImage has crashed cursor");
		} finally {
			if(cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		if (photoBytes != null)
			bitmap = BitmapFactory.decodeByteArray(photoBytes, 0,
					photoBytes.length);

		return bitmap;
	}

	/**
	 * Runs on the worker thread. It builds a new list with a header followed by the Intouch
	 * contacts sorted by name, and only when there is no list yet or the observer reported a
	 * change.
	 */
	private void retrieveIntouchContact() {
		ArrayList<ContactItem> intouchArrayList = new ArrayList<ContactItem>();
		// Because the header is always added, a rebuilt list has at least one row even when no
		// Intouch contacts are found.
		if (mIntouchContactsArrayList == null || isContactChanged) {
			intouchArrayList.add(new ContactItem(null, null,
					"Connected on Intouch", null, null, null,
					"section_header", null, null));
			ArrayList<ContactItem> intouchContacts = mContactsRetriever
					.getIntouchAutoContactsNames();
			sortStructure(intouchContacts);
			if (intouchContacts != null)
				intouchArrayList.addAll(intouchContacts);
			mIntouchContactsArrayList = intouchArrayList;
		}
	}

	/**
	 * This function shows only the intouch contacts of the user, if they have
	 * been retrieved. If the list is empty, the no contacts found view is
	 * shown instead.
	 */
	private void showIntouchContacts() {
		// With no list loaded yet nothing changes; the adapter and the analytics event only follow
		// once retrieveIntouchContact has run.
		if (mIntouchContactsArrayList != null) {
			Log.d(TAG,
					"#showIntouchContacts mIntouchContactsArrayList.size(): "
							+ mIntouchContactsArrayList.size());

			if (mIntouchContactsArrayList.size() > 0) {
				ContactsArrayAdapter intouchContactsArrayAdapter = new ContactsArrayAdapter(
						this, -1, mIntouchContactsArrayList);
				// A new adapter is built from the list and set only when it has rows, so an empty
				// one never replaces what is on screen.
				if (intouchContactsArrayAdapter != null
						&& intouchContactsArrayAdapter.getCount() > 0) {
					if (mContactsList != null) {
						mContactsList.setAdapter(intouchContactsArrayAdapter);
					}
				}
			} else {
				hideContactList();
				showNoContactsFound();
			}
			// The event is sent on every refresh of the Intouch view, not only when the user
			// switches to it.
			mEasyTracker.send(MapBuilder.createEvent("android_app",
					"contactbook_intouch",
					"User chose to see only intouch contacts", null).build());
		}
	}

	/**
	 * Shows the listview containing all the contacts.
	 */
	protected void showContactsList() {
		View contactsList = findViewById(R.id.contactbook_contacts_list);
		if (contactsList != null) {
			contactsList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This function hides the listview containing all the contacts in the
	 * linear layout.
	 */
	private void hideContactList() {
		View contactsList = findViewById(R.id.contactbook_contacts_list);
		if (contactsList != null) {
			contactsList.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the TextView with the text as contacts could not be found.
	 */
	private void showNoContactsFound() {
		View noContacts = findViewById(R.id.contactbook_no_contacts);
		if (noContacts != null) {
			noContacts.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the TextView with the text as contacts could not be found.
	 */
	private void hideNoContactsFound() {
		View noContacts = findViewById(R.id.contactbook_no_contacts);
		if (noContacts != null) {
			noContacts.setVisibility(View.GONE);
		}
	}

	/**
	 * Sorts the contacts alphabetically by name, ignoring case. Null items and
	 * null names are sorted first.
	 * 
	 * @param structure
	 *            Array list of contacts to be sorted.
	 */
	private void sortStructure(ArrayList<ContactItem> structure) {
		if (structure != null) {
			Collections.sort(structure, new Comparator<ContactItem>() {
				@Override
				public int compare(ContactItem s1, ContactItem s2) {
					if (s1 == null && s2 == null) {
						return 0;
					} else if (s1 == null) {
						return -1;
					} else if (s2 == null) {
						return 1;
					}

					String name1, name2;
					int comapreVal = 0;
					name1 = (s1.getName());
					name2 = (s2.getName());

					// Null names sort before any name, and other names compare ignoring case; for
					// example, null, "bob", "Alice" end up as null, "Alice", "bob".
					if (name1 != null || name2 != null) {
						if (name1 == null) {
							comapreVal = -1;
						} else if (name2 == null) {
							comapreVal = 1;
						} else {
							comapreVal = name1.compareToIgnoreCase(name2);
						}
					}
					return comapreVal;
				}
			});
		}
	}

	/**
	 * This function retrieves the recent, frequent and favorites contacts of
	 * the user. It is given priority in rendering.
	 */
	private void retrieveRecentFrequentAndFavContacts() {
		// This always replaces mAllContactsArrayList with a new list. retrieveAllContacts only
		// extends a copy of whatever list is current, so this method must run first. An adapter
		// still holding the old list will not see the added rows.
		ArrayList<ContactItem> masterArrayList = new ArrayList<ContactItem>();

		ArrayList<ContactItem> recentContacts = new ArrayList<ContactItem>();
		startTime = System.currentTimeMillis();
		// recentContacts is handed to the call and read afterwards, so any rows the call adds to
		// it form the Recent section.
		ArrayList<ContactItem> freqContacts = mContactsIOMgr
				.getCachedFrequentContactsNames(recentContacts);
		Log.d(TAG, "FINSHED getCachedFrequentContactsNames() " + (System.currentTimeMillis() - startTime));
		// Each section header is added only when its section has rows, so empty sections leave no
		// header behind.
		if (recentContacts != null && recentContacts.size() > 0) {
			masterArrayList.add(new ContactItem(null, null, "Recent", null,
					null, null, "section_header", null, null));
			masterArrayList.addAll(recentContacts);
		}
		if (freqContacts != null && freqContacts.size() > 0) {
			masterArrayList.add(new ContactItem(null, null, "Frequent", null,
					null, null, "section_header", null, null));
			masterArrayList.addAll(freqContacts);
		}

		startTime = System.currentTimeMillis();
		ArrayList<ContactItem> favContacts = mContactsRetriever
				.getFavoriteContactsNames();
		if (favContacts != null && favContacts.size() > 0) {
			masterArrayList.add(new ContactItem(null, null, "Favorite", null,
					null, null, "section_header", null, null));
			masterArrayList.addAll(favContacts);
		}
		// The list is assigned as a whole once it is built, so a reader on another thread never
		// sees a half-built list in the field.
		mAllContactsArrayList = masterArrayList;
	}

	/**
	 * This function retrieves all the contacts of the user in the device and
	 * appends them, sorted under an "All" header, to a copy of the all contacts list.
	 */
	private void retrieveAllContacts() {

		startTime = System.currentTimeMillis();
		ArrayList<ContactItem> masterArrayList = new ArrayList<ContactItem>();

		startTime = System.currentTimeMillis();
		// The show-hidden and phone-only account settings are passed to the query, so they decide
		// which contacts appear in the All section.
		boolean hidden = mIntouchIdAccMgr.getShowHiddenContactsSetting();
		boolean phoneOnly = mIntouchIdAccMgr.getPhoneOnlyContactsSetting();
		ArrayList<ContactItem> allContacts = mContactsRetriever
				.getAllContactsNames(hidden, phoneOnly);
		if (allContacts != null && allContacts.size() > 0) {
			masterArrayList.add(new ContactItem(null, null, "All", null, null,
					null, "section_header", null, null));
			sortStructure(allContacts);
			masterArrayList.addAll(allContacts);
		}

		// The All section is added to a copy of the current list, not the list itself; if no list
		// exists yet, the rows are dropped and the field stays null.
		if (mAllContactsArrayList != null) {
			ArrayList<ContactItem> combined = new ArrayList<ContactItem>(mAllContactsArrayList);
			combined.addAll(masterArrayList);
			mAllContactsArrayList = combined;
		}
		Log.d(TAG,
				"#retrieveAllContacts Total Time: "
						+ (System.currentTimeMillis() - startTime));

	}

	/**
	 * This functions displays all the contacts of the user on the device as
	 * intouch and non intouch.
	 */
	private void showAllContact() {
		// A new adapter is set only when the list has rows; otherwise the previous adapter stays
		// on screen. The analytics event is sent whenever the list exists.
		if (mContactsList != null) {
			if (mAllContactsArrayList != null) {
				ContactsArrayAdapter allContactsArrayAdapter = new ContactsArrayAdapter(
						this, -1, mAllContactsArrayList);
				if (allContactsArrayAdapter != null
						&& allContactsArrayAdapter.getCount() > 0) {
					mContactsList.setAdapter(allContactsArrayAdapter);
				}
				mEasyTracker.send(MapBuilder.createEvent("android_app",
						"contactbook_all", "User chose to see all contacts",
						null).build());
			}
		}
	}

	/**
	 * Opens CallLogContactAdd with a custom add-contact action; the phone number is passed under
	 * "phone" only when it is not null.
	 */
	public void addNewContact(String number) {
		Intent addNewContactIntent = new Intent(this, CallLogContactAdd.class);
		addNewContactIntent.setAction("com.eltavik.intent.add_contact");
		if(number != null) {
			Bundle b = new Bundle();
			b.putString("phone", number);
			addNewContactIntent.putExtras(b);
			
			
		}
		
		startActivity(addNewContactIntent);
	}

	/**
	 * This is the main contact search function for Intouch contacts.
	 */
	private void initContactSearch() {
		// search icon
		Drawable searchIcon = getResources().getDrawable(R.drawable.search_icon_20);
		// The search icon is drawn at the right end of the box, sized 25 by 25 pixels; the first
		// call clears any compound drawables before the icon is set.
		searchIcon.setBounds(0, 0, 25, 25);
		mSearchBox.setCompoundDrawables(null, null, null, null);
		mSearchBox.setCompoundDrawables(null, null, searchIcon, null);

		mSearchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit clears the server results marker, so the server search button will
				// search again even for the same text.
				showingServerResults = null;
				if (s.length() > 0) {
					// inflate delete icon
					Drawable deleteIcon = getResources().getDrawable(R.drawable.search_cancel);
					deleteIcon.setBounds(0, 0, 25, 25);
					mSearchBox.setCompoundDrawables(null, null, null, null);
					mSearchBox.setCompoundDrawables(null, null, deleteIcon,
							null);
					mEasyTracker.send(MapBuilder
							.createEvent("android_app",
									"contactbook_local_search",
									"User searching through local contacts",
									null).build());
				} else {
					// inflate search icon
					Drawable searchIcon = getResources().getDrawable(R.drawable.search_icon_20);
					searchIcon.setBounds(0, 0, 25, 25);
					mSearchBox.setCompoundDrawables(null, null, null, null);
					mSearchBox.setCompoundDrawables(null, null, searchIcon,
							null);
				}
				// While text is present, the server search bar and button are shown and the
				// show-all bar is hidden; clearing the text hides the server search views again.
				mSeachAllIntouchView.setVisibility(View.VISIBLE);
				mSearchIntouch.setVisibility(View.VISIBLE);
				mShowAllLinLayout.setVisibility(View.GONE);
				if (s.length() == 0) {
					mSeachAllIntouchView.setVisibility(View.GONE);
					mSearchIntouch.setVisibility(View.GONE);
				}
				// Empty text restores the current filter's full list through refreshContactList;
				// otherwise the current list is filtered by the lowercased text.
				if (s.length() == 0) {
					refreshContactList();
				} else {
					String searchInput = s.toString().toLowerCase();
					searchContact(searchInput);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Puts back the saved search rows, server rows included, on a new adapter without searching
	 * again.
	 */
	protected void displayLastSearch() {
		if (mSearchContactsArrayList != null) {
			ContactsArrayAdapter searchResultAdapter = new ContactsArrayAdapter(
					this, -1, mSearchContactsArrayList);
			mContactsList.setAdapter(searchResultAdapter);
		} else {
			Log.i(TAG, "Nothing was there");
		}

	}

	/**
	 * Keeps rows whose name or smInfo contains the lowercased input, case ignored, and shows them
	 * on a new adapter. Header rows have names too, so "rec" also keeps the "Recent" header.
	 */
	protected void searchContact(String searchInput) {
		mSearchContactsArrayList = new ArrayList<ContactItem>();
		ArrayList<ContactItem> currentList = new ArrayList<ContactItem>();

		switch (mCurrentFilter) {
		case FILTER_ALL_CONTACTS:
			// The filtered source is the list in the shared field at this moment, so a search made
			// before loading finishes only sees the rows loaded so far.
			currentList = mAllContactsArrayList;
			break;
		case FILTER_INTOUCH_CONTACTS:
			currentList = mIntouchContactsArrayList;
			break;
		default:
			Log.e(TAG, "#searchContact no value set of current filter.");
		}
		if (currentList != null) {
			for (int i = 0; i < currentList.size(); i++) {
				ContactItem contactItem = currentList.get(i);
				if (contactItem != null) {
					// searchInput is expected in lowercase already, as every caller in this class
					// lowercases it, because only the row values are lowercased here.
					if ((contactItem.getName() != null && contactItem.getName()
							.toLowerCase().contains(searchInput))
							|| (contactItem.getSmInfo() != null && contactItem
									.getSmInfo().toLowerCase()
									.contains(searchInput))) {
						mSearchContactsArrayList.add(contactItem);
					}
				}
			}
		}
		ContactsArrayAdapter searchResultAdapter = new ContactsArrayAdapter(
				this, -1, mSearchContactsArrayList);
		mContactsList.setAdapter(searchResultAdapter);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Matches the registration in onCreate; without it the activity would keep receiving
		// contact change callbacks after it is destroyed.
		getContentResolver().unregisterContentObserver(mContactsObserver);
	}

	/**
	 * Only raises isContactChanged; the reload itself waits for the next onResume, so nothing is
	 * rebuilt while the activity is in the background.
	 */
	private class MyCOntentObserver extends ContentObserver {

		public MyCOntentObserver() {
			// With a null Handler, onChange is not posted through any looper, and this class only
			// sets a boolean flag from it.
			super(null);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			isContactChanged = true;
			Log.v(TAG,
					"#onChange isContactChanged: " + isContactChanged);
		}

		/**
		 * Returning true means changes made by this app's own content operations also raise the
		 * flag.
		 */
		@Override
		public boolean deliverSelfNotifications() {
			return true;
		}
	}

	/**
	 * Turns taps and horizontal flings on the list into row actions; a fling is checked against
	 * the distances and speed below before it counts as a swipe.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * The limits are raw pixels and pixels per second: vertical travel above 250 cancels a
		 * swipe, and a swipe needs more than 120 horizontal pixels and more than 160 horizontal
		 * speed.
		 */
		private static final int SWIPE_MAX_OFF_PATH = 250;
		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_THRESHOLD_VELOCITY = 160;

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			super.onSingleTapUp(e);
			Log.d(TAG, "#onSingleTapUp has been called.");
			int finalPos = getGesturePosition(e);
			// getChildAt returns null for an index outside the visible children, such as a tap
			// below the last row, and the called methods handle a null row.
			View plank = mContactsList.getChildAt(finalPos);
			highlighGesture(plank, GESTURE_TOUCH);
			onPlankClick(plank, GESTURE_TOUCH);

			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			boolean handled = false;
			try {
				Log.d(TAG, "#onFling has been called.");
				// A fling that moves more than 250 pixels vertically is a scroll, not a swipe, so
				// it is left to the list.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					Log.d(TAG, "#onFling returning false");
					return handled;
				}

				// The row is taken from where the fling started, not where it ended.
				int finalPos = getGesturePosition(e1);
				View plank = mContactsList.getChildAt(finalPos);

				// left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					highlighGesture(plank, GESTURE_LEFT_SWIPE);
					onPlankClick(plank, GESTURE_LEFT_SWIPE);
				}
				// right swipe
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					highlighGesture(plank, GESTURE_RIGHT_SWIPE);
					onPlankClick(plank, GESTURE_RIGHT_SWIPE);

				} else {
					return handled;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		/**
		 * pointToPosition returns an adapter position, and subtracting the first visible position
		 * turns it into a child index; a point on no row gives a negative index, for which
		 * getChildAt returns null.
		 */
		private int getGesturePosition(MotionEvent e) {
			int pos = mContactsList.pointToPosition((int) e.getX(),
					(int) e.getY());
			int finalPos = pos - mContactsList.getFirstVisiblePosition();
			Log.d(TAG, "#onFling finalPos: " + finalPos);
			return finalPos;
		}

		/**
		 * A tap marks the row with the selected background; a swipe colours it green for a call or
		 * yellow for a message and replaces the name text with "Calling" or "Message" until the
		 * list is redrawn.
		 */
		private void highlighGesture(View plank, int gestureType) {
			if (plank == null) {
				Log.e(TAG,
						"#highlighGesture Plank is null. Returning.");
			} else if (gestureType == GESTURE_TOUCH) {
				plank.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.selected_textbox));
			} else {
				View possiblyTextView = plank.findViewById(R.id.contactbook_contact_name);
				String uiText = null;
				if (gestureType == GESTURE_RIGHT_SWIPE) {
					plank.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.gradient_green));
					uiText = "Calling";
				} else {
					plank.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.gradient_yellow));
					uiText = "Message";
				}
				if (possiblyTextView instanceof TextView && uiText != null) {
					((TextView) possiblyTextView).setText(uiText);
				}
			}

		}
	}

	/**
	 * The row's tag holds its ContactItem. A tap opens the profile or the add-contact screen, a
	 * right swipe calls and a left swipe messages, falling back to the provider for a number when
	 * the row has none.
	 */
	private void onPlankClick(View plank, int gestureType) {
		if (plank != null) {
			ContactItem contact = (ContactItem) plank.getTag();			
			String rawContactIdFromTag = contact.getRawContactId();
			String contactIdFromTag = contact.getContactId();
			String mappingKey = contact.getMappingKey();
			
			Log.i(TAG, "#onClick rawContactIdFromTag: " + rawContactIdFromTag);
			Log.i(TAG, "#onClick contactIdFromTag: " + contactIdFromTag);
			if (gestureType == GESTURE_TOUCH) {
				// Section headers and server rows without a key have no ids; if such a row carries
				// a number, it opens the add-contact screen for that number, otherwise the list is
				// redrawn to remove the highlight.
				if (TextUtils.isEmpty(contactIdFromTag)
						&& TextUtils.isEmpty(rawContactIdFromTag) && TextUtils.isEmpty(mappingKey)) {
					/*
					 * user has clicked on one of the section header, do note
					 * change activity or do anything.
					 */
					//if there is number, use number add feature
					String number = contact.getNumber();
					if (!TextUtils.isEmpty(number)) {
						mContext.addNewContact(number);
					} else {
						Log.i(TAG,
							"#onClick One of the section header has been clicked.");
						mContactsList.invalidateViews();
					}
				} else {
					Intent profileIntent = new Intent(mContext, Profile.class);
					// Only one id is passed, in this precedence: raw contact id, then contact id,
					// then the mapping key set on server results.
					if (rawContactIdFromTag != null) {
						profileIntent.putExtra(
								"RAW_CONTACT_ID",
								rawContactIdFromTag);
					} else if (contactIdFromTag != null) {
						profileIntent.putExtra(
								"CONTACT_ID",
								contactIdFromTag);
					} else if (mappingKey != null) {
						profileIntent.putExtra(
								"MAPPING_KEY",
								mappingKey);
					}
					// Started for a result with request code 1.
					mContext.startActivityForResult(profileIntent, 1);
				}

			}
			if (gestureType == GESTURE_RIGHT_SWIPE) {

				String number = contact.getNumber();
				Log.d(TAG, "#rightSwite number: " + number);
				// The literal text "null" counts as no number, so such rows look up their number
				// through retrieveAndProcessNumber.
				if (!TextUtils.isEmpty(number)
						&& !number.equalsIgnoreCase("null")) {
					mIIDUtility.callNumber(number);
				} else {
					retrieveAndProcessNumber(contact, GESTURE_RIGHT_SWIPE);
				}
			}
			if (gestureType == GESTURE_LEFT_SWIPE) {

				String number = contact.getNumber();
				Log.d(TAG, "#leftSwite number: " + number);
				if (!TextUtils.isEmpty(number)
						&& !number.equalsIgnoreCase("null")) {
					mIIDUtility.smsNumber(number);
				} else {
					retrieveAndProcessNumber(contact, GESTURE_LEFT_SWIPE);
				}
			}
		}
	}

	/**
	 * Uses the row's raw contact id, or looks one up from its contact id when the row has none,
	 * then loads that raw contact's phone numbers and hands them to showPopup; with no raw contact
	 * id it only logs.
	 */
	private void retrieveAndProcessNumber(ContactItem contact,
			int gestureType) {
		String rawContactId = contact.getRawContactId();
		// The literal text "null" is treated as a missing raw contact id here too.
		if (TextUtils.isEmpty(rawContactId)
				|| rawContactId.equalsIgnoreCase("null")) {
			String contactId = contact.getContactId();
			rawContactId = mContactsRetriever
					.getRawContactIdForContactId(contactId);
		}
		if (rawContactId == null) {
			Log.e(TAG,
					"#retrieveAndProcessNumber rawContactId is null. Returning.");
			return;
		}
		ArrayList<ContactPhone> phoneNumbers = mContactsRetriever
				.getPhoneNumbers(rawContactId);
		// A null list redraws the list, removing the swipe highlight, and shows a toast; an empty
		// list is passed on, and showPopup then does nothing.
		if (phoneNumbers != null) {
			showPopup(phoneNumbers, gestureType);
		} else {
			mContactsList.invalidateViews();
			mIIDUtility.showToastMessage("No phone numbers found");
		}
	}

	/**
	 * Uses the first number only: a right swipe calls it and a left swipe sends a message to it,
	 * each with its own analytics event.
	 */
	private void showPopup(ArrayList<ContactPhone> phoneNumbers,
			int gestureType) {
		if (phoneNumbers.size() > 0) {
			String number = phoneNumbers.get(0).getPhoneNumber();
			if (gestureType == GESTURE_RIGHT_SWIPE) {
				mEasyTracker.send(MapBuilder.createEvent("android_app",
						"swiped_to_call", "user swiped to right to make call",
						null).build());
				mIIDUtility.callNumber(number);
			} else if (gestureType == GESTURE_LEFT_SWIPE) {
				mIIDUtility.smsNumber(number);
				mEasyTracker.send(MapBuilder.createEvent("android_app",
						"swiped_to_message", "user swiped to message", null)
						.build());
			}
		}
	}

	/**
	 * The footer shows only when the account's upgrade warning setting is on and
	 * UpgradePromptManager reports a limit being reached; in every other case it is hidden.
	 */
	private void showUpgradeWarning() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.upgrade_warning_view);
		if (ll != null) {
			if (mIntouchIdAccMgr.getShowUpgradeWarningState() == true) {
				UpgradePromptManager upManager = new UpgradePromptManager(
						mContext);
				if (upManager.isAnyLimitReaching()) {
					ll.setVisibility(View.VISIBLE);
					ll.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A tap hides the footer, runs the upgrade limit handling with
							// argument 1 and sends an analytics event.
							ll.setVisibility(View.GONE);
							Log.i(TAG, "Soow user info about the limit that was reached");
							new UpgradePromptManager(mContext).manageUpgradeLimits(1);
							EasyTracker.getInstance(mContext).send(MapBuilder.createEvent("android_app", "upgrade_footer_upgrade_btn", "Bottom footer on contact screen was clicked by user", null).build());

						}
					});
				} else {
					ll.setVisibility(View.GONE);
				}
			} else {
				ll.setVisibility(View.GONE);
			}
		}
	}

}
