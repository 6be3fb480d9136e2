/*
 * Runs the main screen shown after login. onCreate first sends the user elsewhere if registration
 * is unfinished, there is no MCI, or a phone must be chosen. Otherwise it builds a view pager with
 * a bottom tab bar, picks the start page from deep-link extras, saved state or a page_number
 * extra, starts contact sync when permission allows, and may show an app-rating prompt. onResume
 * registers two broadcast receivers and refreshes the tab badges, and onPause unregisters the
 * receivers. onNewIntent switches pages for later intents. The public flags and the static
 * defaultPage are shared state reached by the receivers, the message handler, the pager adapter
 * and the tab listener, all of which are built with this activity.
 */
package com.bravatix.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravatix.R;
import com.bravatix.fragments.NotificationsFragment;
import com.bravatix.fragments.PlanFragmentMarker;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.Photo;
import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppPreferences;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;
import com.bravatix.views.HomeScreenV2ViewPager;
import com.bravatix.views.SlidingTabLayout;
import com.eltavik.helperclasses.AccountDataStore;
import com.eltavik.registration.RegistrationStep2;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import ui.DialogUtils;
import app.background.work.FcmKeyStatusHelper;
import app.jalvirix.ContactNavigator;
import net.eltavik.otheractivities.CommonWebViewActivity;
import com.google.android.gms.common.GoogleApiAvailability;
import preferences.PreferenceStore;
import app.dispatch.AppRater;
import ratingbuttons.RateAppDialogListener;
import app.debug.listeners.DialogActionListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.PointTarget;
import app.calllog.CallLogSync;
import app.pager.SlidingTabStrip;

public class HomeScreen extends BaseActivity implements PlanFragmentMarker {

    /** Position of the page shown by default */
    public static int defaultPage = 2;

    /**
     * Restored from saved state in onCreate and saved again in onSaveInstanceState; it stays -1 on
     * a fresh start, and onNewIntent returns to it when page_number is -1.
     */
    public int selectedPage = -1;

    /**
     * Stays null until onCreate reaches the normal path, which is why onNewIntent checks it before
     * use.
     */
    public HomeScreenV2ViewPager viewPager = null;

    /**
     * Each child of its tab strip holds the tab_badge and tab_image views that setTabBadge and
     * showSidePanelTutorial look up.
     */
    public SlidingTabLayout tabLayout;

    /**
     * Assigned only on onCreate's normal path; it registers settingsReceiver in onResume and
     * unregisters it in onPause.
     */
    public LocalBroadcastManager localBroadcastManager;

    // Set when a notification asks to reject an intermediary
    public boolean rejectIntermediary = false;

    public ActionMode actionMode;

    public boolean flagF = false, flagG = false, flagH= false, flagV = false;

    /**
     * Saved under saved_filter_state; it comes back as -1 when a restored bundle lacks the key.
     */
    public int savedFilterState = 0;

    /**
     * Holds the tutorial, sync-request and last-version keys read in this class; it is created in
     * onCreate before any use.
     */
    public PreferenceStore appPreferences;

    /**
     * Holds home_screen_flag, the saved phone list and fcm_key.
     */
    public AppPreferences userPreferences;

    /**
     * Set true on every normal onCreate; onResume clears it together with the account's
     * refresh_contactbook flag.
     */
    public boolean needsSync = false;

    /**
     * True only between an onResume that found an MCI and the next onPause.
     */
    public boolean resumed = false;

    /** Set by the receivers and the message handler; the pager adapter refreshes pages by them. */
    public boolean primaryUpdateReceived = false, secondaryUpdateReceived = false, refreshPages = false;
    public boolean recentContactsChanged = false, dataChanged = false;
    public boolean refreshLocalSearch = false, refreshSettings = false, reloadContactList = false, refreshContactAdapter = false;

    public int titleResId = R.string.title_home;

    /** The text (string id) the local-search tab shows when it has nothing to list; 0: its own. */
    public int emptyMessageRes = 0;

    /**
     * The Handler(Callback) constructor binds to the looper of the constructing thread, which for
     * an activity field is the main thread; HomeMessageHandler gets the messages with a reference
     * to this activity.
     */
    public final Handler handler = new Handler(new HomeMessageHandler(this));

    public final ActivityFinishListener pendingTask = new ActivityFinishListener(this, 21);

    /**
     * Attached to the tab layout in onCreate, so page switches reach this activity's state.
     */
    public final TabPageChangeListener pageChangeListener = new TabPageChangeListener(this);

    public ArrayList items;
    public ArrayList extraItems;

    /**
     * Registered through LocalBroadcastManager for com.bravatix.intent.settings_updated.
     */
    public final HomeScreenReceiver settingsReceiver = new HomeScreenReceiver(this, 1);

    /**
     * Registered through Context.registerReceiver for net.myContactID.broadcast.sync_complete.
     */
    public final HomeScreenReceiver syncReceiver = new HomeScreenReceiver(this, 0);

    /** The contact sync helper. */
    public CallLogSync contactSyncHelper;


    /**
     * Shows the side panel tutorial in the actionbar
     */
    public void showSidePanelTutorial() {
        // Stored before the overlay is built so that setTabBadge(…, 2) hides the side badge from
        // now on.
        appPreferences.setBoolean(
                "com.bravatix.preferences.tutorial.side_panel", true);
        int actionBarHeight;

        float density = getResources().getDisplayMetrics().density;

        // Reads the theme's action bar height in pixels; the TypedArray must be recycled after
        // use.
        int attribute[] = new int[] { android.R.attr.actionBarSize };
        TypedArray values =
                getTheme().obtainStyledAttributes(attribute);
        actionBarHeight = (int) values.getDimension(0, 0);
        values.recycle();

        ShowcaseView.Builder builder = new ShowcaseView.Builder(mActivity, true);
        // The point sits half an action bar height from the left edge, and 25dp plus that amount
        // down; for example, a 112px bar at density 2 gives x = 56 and y = 50 + 56 = 106.
        int targetX = (int) (actionBarHeight * 0.5);
        PointTarget target = new PointTarget(
                targetX,
                (int) ((25 * density) + targetX));

        ShowcaseView.Builder overlay = builder;
        overlay.setTarget(target);
        overlay.setContentTitle(getString(R.string.sidepanel_coach_mark_title));
        overlay.setStyle(R.style.ShowcaseTheme);
        overlay.setContentText(getString(R.string.sidepanel_coach_mark_description));
        // ShowcaseView's singleShot keys on this id, so the overlay is shown at most once per id.
        overlay.singleShot(91L);
        ShowcaseView showcase = builder.build();

        // Setting position of the button
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The margin is 12dp in pixels, and the bottom margin is five times it; at density 3 that
        // is 36px on three sides and 180px at the bottom.
        int margin = Float.valueOf(getResources().getDisplayMetrics().density * 12.0F).intValue();
        params.setMargins(margin, margin, margin, margin*5);

        showcase.setButtonPosition(params);

        // While the overlay is up, the strip loses its border and the badge on tab index 2 is
        // hidden; setTabBadge puts back the bordered background.
        SlidingTabStrip strip = tabLayout.getTabStrip();
        TextView sideMenuTextView = null;

        if(strip != null) {
            strip.setBackgroundResource(R.color.tab_background_no_border);
            sideMenuTextView = (TextView) strip.getChildAt(2).findViewById(R.id.tab_badge);
        }

        if (sideMenuTextView!= null) {
            sideMenuTextView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Opens webview to open an url (generally website)
     * @param mUrlToOpen URL to open in webview
     */
    public void openWebView(String mUrlToOpen) {
        // CommonWebViewActivity reads the URL and two flags from these extras; here it loads the
        // page without a POST and without back navigation.
        Intent mIntent = new Intent(mActivity, CommonWebViewActivity.class);
        mIntent.putExtra("com.eltavik.commonwebview.url_to_open", mUrlToOpen);
        mIntent.putExtra("com.eltavik.commonwebview.should_do_post", false);
        mIntent.putExtra("com.eltavik.commonwebview.should_navigate_back", false);
        mActivity.startActivity(mIntent);
    }



    /**
     * Starts the contact sync on a background thread.
     */
    public void startBackgroundSync() {

        // A new thread is built on each call and runs BackgroundSyncRunnable against this
        // activity; it is called from onCreate when contact permissions are already held, and
        // after they are granted.
        final Thread callLogSyncThread = new Thread(new BackgroundSyncRunnable(this));

        if(!callLogSyncThread.isAlive()) {
            callLogSyncThread.start();
        }
    }


    /**
     * Sets a badge for a particular tab.
     * <p/>
     * In case count is zero, corresponding text views would be hidden.
     *
     * @param count number for the badge
     * @param position position of the tab on whose icon the badge should be put
     */
    public void setTabBadge(int count, int position) {

        TextView sideMenuTextView = null;
        TextView notificationTextView = null;


        // Only tab positions 0 to 4 are accepted; a larger position is logged and ignored.
        if (position >= 5) {
            AppLogger.error(
                    "Cannot put a badge to a tab which doesn't exist, position specified: "
                    + position + ", expected: < 5"
            );
            return;
        }

        // The badge text and icon are looked up inside the tab view at the given index of the
        // strip.
        SlidingTabStrip strip = tabLayout.getTabStrip();
        ImageView imageNotification = null;
        if(strip != null) {
            strip.setBackgroundResource(R.color.tab_background);
            notificationTextView = (TextView) strip.getChildAt(position).findViewById(R.id.tab_badge);
            imageNotification = (ImageView) strip.getChildAt(position).findViewById(R.id.tab_image);
        }

        // Tab 0 is the notifications bell. A count of 0 hides the badge and shows the quiet bell.
        // A count of 4 shows "4" and the ringing bell. A count of 12 passes both later checks, so
        // the text "12" is then replaced by "..".
        if(position == 0) {
            if(notificationTextView!= null) {
                if (count <= 0) {
                    notificationTextView.setVisibility(View.INVISIBLE);
                    imageNotification.setBackground(getResources().getDrawable(R.drawable.bell_no_notifications));
                }
                if (count > 0) {
                    notificationTextView.setVisibility(View.VISIBLE);
                    notificationTextView.setText(String.valueOf(count));
                    imageNotification.setBackground(getResources().getDrawable(R.drawable.bell_with_ring));
                }
                if (count >= 10) {
                    notificationTextView.setVisibility(View.VISIBLE);
                    notificationTextView.setText("..");
                }
            }
        }else if(position == 2) {
            // On tab 2 the count is ignored: the badge stays visible until the side-panel tutorial
            // preference is true.
            boolean hasSeenSideMenuTutorial = appPreferences.preferences
                    .getBoolean("com.bravatix.preferences.tutorial.side_panel", false);
            sideMenuTextView = notificationTextView;
            if (sideMenuTextView != null) {
                if (!hasSeenSideMenuTutorial) {
                    sideMenuTextView.setVisibility(View.VISIBLE);
                }else {
                    sideMenuTextView.setVisibility(View.INVISIBLE);
                }
            }
        }


    }

    @Override
    public void onActivityResult(final int requestCode,
                                    final int resultCode,
                                    final Intent data) {
        // Calling super first lets fragments receive their own results.
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 23 with RESULT_OK is handled; notifyDataSetChanged makes the adapter
        // rebuild its pages.
        if (requestCode == 23
                && resultCode == Activity.RESULT_OK) {
            NotificationsFragment notificationsFragment = new NotificationsFragment();
            notificationsFragment.setArguments(data.getExtras());


            viewPager.getAdapter().notifyDataSetChanged();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        long timeStart = System.currentTimeMillis();

        //Request the feature before activity loads
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);

        // With registration unfinished, the user goes to RegistrationStep2 with the display name.
        // Because finish() is called inside onCreate, Android skips onStart and onResume for this
        // instance.
        if(mIntouchAccountManager.isRegistrationToBeFilled()){
            Intent intent = new Intent(this, RegistrationStep2.class);
            intent.putExtra(
                    "username",
                    mIntouchAccountManager.getMciDisplay());
            startActivityForResult(intent, 1);
            finish();
            timeStart = System.currentTimeMillis();
            return;
        }

        // With no MCI stored, control goes to the login flow and nothing else is set up.
        boolean hasMci = AccountDataStore.hasMci();

        if (!hasMci) {
            //Should not have come here, let the login screen take over
            redirectUserToLogin(false);
            return;
        } else {
            appPreferences = new PreferenceStore(mActivity);
            userPreferences = new AppPreferences(mActivity);
            localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);

            AppLogger.info("HomeScreenShown?  "+userPreferences.preferences.getBoolean("com.bravatix.preferences.home_screen_flag", false));

            // Until home_screen_flag is true, a non-empty stored phone list sends the user to the
            // phone selection screen instead.
            if(!(userPreferences.preferences.getBoolean("com.bravatix.preferences.home_screen_flag", false))) {
                ArrayList phoneList = userPreferences.getPhoneList();
                if(phoneList != null &&
                        phoneList.size() > 0) {
                    Intent intent = new Intent(mActivity, LoginWithMobile.class);
                    intent.putExtra("com.bravatix.intent.extras.phoneselection_screen_flag", true);
                    startActivity(intent);
                    finish();
                    return;
                }
            }

            if (savedInstanceState != null) {
                savedFilterState = savedInstanceState.getInt("saved_filter_state", -1);
            }

            // The layout must be set before the findViewById calls below can return the pager and
            // tab views.
            setContentView(R.layout.viewpager_layout);

            Intent intent = getIntent();
            // defaultPage is static, so a page chosen by a deep link persists into later
            // instances; the non-deep-link branch resets it to 2.
            boolean isDeepLink = intent.getBooleanExtra("is_deep_link_flag", false);
            if (isDeepLink) {
                Bundle bundle = intent.getExtras();
                String deepLinkUri = null;
                URI deepLink = null;

                try {
                    if (bundle != null) {
                        if (bundle.containsKey("deep_link_uri")) {
                            deepLinkUri = bundle.getString("deep_link_uri");
                            AppLogger.info("Url received." + deepLinkUri);
                            if (deepLinkUri != null) {
                                deepLink = new URI(deepLinkUri);
                            } else {
                                AppLogger.error("Deeplink url null found.");
                            }

                        } else {
                            AppLogger.error("DeepLink URI null found.");
                        }

                        // Now lets deep link
                        if (deepLink != null) {
                            // Choosing a page is done by URI scheme. For a bravatix link, param1
                            // "home" gives 2, "notifications" gives 0, "settings" gives 4 and
                            // "profile" gives 1; any other value leaves defaultPage unchanged.
                            String scheme = deepLink.getScheme();
                            if (scheme != null) {
                                if (scheme.equalsIgnoreCase("bravatix")) {
                                    if (bundle.containsKey("param1")) {
                                        String param = bundle.getString("param1");
                                        if (param.equalsIgnoreCase("home")) {
                                            defaultPage = 2;
                                        } else if (param.equalsIgnoreCase("notifications")) {
                                            defaultPage = 0;
                                        } else if (param.equalsIgnoreCase("settings")) {
                                            defaultPage = 4;
                                        } else if (param.equalsIgnoreCase("profile")) {
                                            defaultPage = 1;
                                        }

                                    } else {
                                        AppLogger.error("Path not received. Deep Linking not possible");
                                    }
                                } else if (scheme.equalsIgnoreCase("http")
                                        || deepLink.getScheme().equalsIgnoreCase("https")) {
                                    if (bundle.containsKey("param2")) {
                                        String param = bundle.getString("param2");
                                        if (param != null) {
                                            AppLogger.info("Received path for depplinking" + param);
                                            if (param.equalsIgnoreCase("profile")) {
                                                defaultPage = 1;
                                            } else {
                                                // Result is not used yet
                                                ContactDbManager.getByUsername(null, bundle.getString("param1"));
                                            }
                                        }
                                    } else if (bundle.containsKey("param1")) {
                                        // A param1 of "user" selects page 2. Any other name that
                                        // has no local contact opens the original URL in a web
                                        // view.
                                        String param = bundle.getString("param1");
                                        if (param != null) {
                                            if (param.equalsIgnoreCase("user")) {
                                                defaultPage = 2;
                                            } else {
                                                // Unknown user, open the link in a web view
                                                if (ContactDbManager.getByUsername(null, param) == null) {
                                                    openWebView(deepLinkUri);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            AppLogger.error("URL received for deep linking is null");
                        }
                    } else {
                        AppLogger.error("Null bundle received. Cannot proceed");
                    }
                } catch (URISyntaxException u) {
                    // Thrown by new URI when the link string cannot be parsed.
                    AppLogger.error("Unsupported URL received. can not parse");
                } catch (Exception e) {
                    // Any other exception stops deep linking, and defaultPage keeps whatever value
                    // it had been given before the failure.
                    AppLogger.error("Crash: Deep linking aborted.");
                }
            } else {
                defaultPage = 2;
                AppLogger.info("Deeplink Intent is null.");
            }

            // A restored page falls back to defaultPage when the saved bundle has no page_selected
            // entry.
            if (savedInstanceState != null) {
                selectedPage = savedInstanceState.getInt(
                        "page_selected",
                        defaultPage
                );
            }

            viewPager = (HomeScreenV2ViewPager) findViewById(R.id.pager);
            tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);


            // The pager adapter, which provides the pages to the view pager widget
            HomePagerAdapter viewPageAdapter = new HomePagerAdapter(this, getSupportFragmentManager());
            // The adapter receives this activity so that it can read the refresh flags above.
            viewPager.setAdapter(viewPageAdapter);

            // These ids set the layout for each bottom tab and its icon view; tab_image is the
            // icon view that setTabBadge later looks up.
            tabLayout.customTabLayoutId = R.layout.bottom_tab_indicator;
            tabLayout.customTabIconId = R.id.tab_image;
            tabLayout.setViewPager(viewPager);

            // Setting the on page changed listener
            tabLayout.setOnPageChangeListener(pageChangeListener);

            // if bottom bar should be hidden
            Bundle extras = getIntent().getExtras();
            // Callers can hide the bottom tab bar by setting the hidebottombar extra to true.
            if (extras != null && extras.containsKey("hidebottombar")) {
                if (extras.getBoolean("hidebottombar", false)) {
                    tabLayout.setVisibility(View.GONE);
                }
            }


            //Always assume that sync is required
            needsSync = true;
            /*
             * Start the contact sync if contacts permission is granted.
             */
            contactSyncHelper = CallLogSync.getInstance(mActivity, mIntouchAccountManager);
            // When the permission is missing, the request result arrives in
            // onRequestPermissionsResult, which starts the sync once the permission is granted.
            if (AppUtils2.hasPermissions(mActivity, AppUtils2.contactPermissions)) {
                startBackgroundSync();
            }else {
                // Ask for contacts permission, sync starts once it is granted
                AppUtils2.requestContactsPermissions(null, mActivity);
            }

            // An explicit page_number extra overrides the deep-link or default page; for example,
            // an intent carrying 4 opens the settings page even when the deep link chose 0.
            int pageNumber = getIntent().getIntExtra("page_number",
                    defaultPage);
            viewPager.setCurrentItem(pageNumber);


            /*
             * Remove back button from action bar, if available
             */
            final ActionBar actionBar = getSupportActionBar();
            // Hides the up arrow because this is the top-level screen.
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }

            // A sync with initiator CD_on_app_up is requested on each start for as long as this
            // preference stays false.
            if (!appPreferences.preferences.getBoolean("com.bravatix.preferences.requestsync.forchangedetector", false)) {
                AppLogger.info("SYNC: requesting, initiator: CD_on_app_up");
                AppUtils.requestSync(
                        mActivity,
                        "CD_on_app_up"
                );

            }

            String jsonStructure = mIntouchAccountManager.getAccount() != null
                    ? mIntouchAccountManager.accountManager.getUserData(mIntouchAccountManager.account,
                            "com.eltavik.accountmanager.userstructure")
                    : null;
            if (jsonStructure != null) {
                Photo photo = mIntouchAccountManager.getUserContact().getPhoto();
                String photoUrl = null;
                if (photo != null) {
                    photoUrl = photo.getUrl();
                }
            }

            // App rater
            SharedPreferences prefs = mActivity.getSharedPreferences(
                    "apprater",
                    Context.MODE_PRIVATE);
            // The same editor carries the launch counter and is passed to the dialog listeners, so
            // their edits and the counter share one editor.
            SharedPreferences.Editor prefsPrivateEditor = prefs.edit();

            AppRater.getInstance(mActivity);
            // Once dontshowagain is true, launches are no longer counted and the prompt never
            // appears.
            if (!prefs.getBoolean("dontshowagain", false)) {
                prefs.getBoolean("remindmelater", false);
                // The stored count is increased by one on every normal start; the 7th start reads
                // 6 and stores 7.
                Long launch_count = prefs.getLong("launch_count", 0);
                launch_count += 1;
                prefsPrivateEditor.putLong("launch_count", launch_count);

                // A stored date of 0 means this is the first counted launch, so the current time
                // is recorded as the first launch.
                Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
                if (date_firstLaunch == 0) {
                    date_firstLaunch = System.currentTimeMillis();
                    prefsPrivateEditor.putLong("date_firstlaunch", date_firstLaunch);
                }

                // Ask after 7 launches or 3 days (259200000 ms) after the first launch
                if (launch_count >= 7
                        || System.currentTimeMillis() >= date_firstLaunch + 259200000) {
                    // For example, with a first launch at time T and a count of 3, a start at T
                    // plus 4 days passes the time test and the dialog opens.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);
                    AppRater appRater = AppRater.getInstance(mActivity);
                    dialogBuilder.setTitle(String.format(mActivity.getString(R.string.rate_title), appRater.appName));
                    dialogBuilder.setMessage(mActivity.getString(R.string.rate_message));
                    dialogBuilder.setCancelable(true);
                    dialogBuilder.setPositiveButton(mActivity.getString(R.string.rate_rate_now), new DialogActionListener(mActivity, prefsPrivateEditor));
                    dialogBuilder.setNeutralButton(mActivity.getString(R.string.rate_maybe_later), new RateAppDialogListener(prefsPrivateEditor, 0));
                    dialogBuilder.setNegativeButton(mActivity.getString(R.string.rate_no_thanks), new RateAppDialogListener(prefsPrivateEditor, 1));
                    dialogBuilder.show();
                }
                // apply() writes the counter and date asynchronously; it runs whether or not the
                // dialog was shown.
                prefsPrivateEditor.apply();
            }

            // Installs whose stored last_app_version is below this threshold get the call-log
            // tutorial flag reset and sort function 5 stored.
            if (appPreferences.preferences.getInt("com.bravatix.preferences.last_app_version", 0) < 2015110201) {
                appPreferences.setBoolean(
                        "com.bravatix.preferences.tutorial.call_logs_fragment", false);

                appPreferences.setInt(5, "com.bravatix.preferences.display_options_sort_function");
            }
        }

        // Reached only on the normal path, after the pager exists, so a share dialog opens above
        // the built screen.
        handleShareNotification(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        AppLogger.info("Called");
        // With no page_number extra, the static defaultPage is used; an explicit -1 means return
        // to selectedPage.
        int pageNumber = intent.getIntExtra("page_number",
                defaultPage);
        String type = intent.getStringExtra(AppConstants.KEY_INTENT_TYPE);


        /*
         * Check if the page to open is set, if set goto that page, else open
         * the last selected page
         */
        if (pageNumber != -1) {

            // Only page 0 handles the RejectIntermediary type, which sets rejectIntermediary for
            // the pages to read after the refresh below.
            if (pageNumber == 0) {
                if (type != null) {
                    if (type.equalsIgnoreCase(
                            "RejectIntermediary"
                    )) {
                        rejectIntermediary = true;
                        String email = "";
                        email = intent.getBooleanExtra(
                                AppConstants.INTENT_EXTRA_EMAIL_FLAG,
                                false
                        ) + "";
                        String phone = intent.getStringExtra("mci")
                                + "";

                        String mci = intent.getStringExtra("iid")
                                + "";
                    }
                }
                //Need to refresh the view
                if (viewPager != null) {
                    // Makes the pager adapter rebuild its pages so they pick up the new flag.
                    viewPager.getAdapter().notifyDataSetChanged();
                }
            }
            if (viewPager != null) {
                viewPager.setCurrentItem(pageNumber);
            }
        } else {
            if (viewPager != null) {
                viewPager.setCurrentItem(selectedPage);
            }
        }
        handleShareNotification(intent);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cleared before the receivers are removed so other code sees the screen as no longer
        // active.
        resumed = false;

        // Unregistering receivers
        try {
            // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is
            // not registered, as when onResume sent the user to login without registering; the
            // catch keeps that from ending onPause.
            if (syncReceiver != null) {
                mActivity.unregisterReceiver(syncReceiver);
            }
            localBroadcastManager.unregisterReceiver(settingsReceiver);
        } catch (IllegalArgumentException e) {
            AppLogger.error("Caught an illegalArgumentException, " + e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions, final int[] grantResults) {
        // Only request code 192 is handled: if every permission was granted, sync starts;
        // otherwise an alert says the feature needs the read-contacts permission.
        if (requestCode == 192) {
            if (AppUtils2.allGranted(grantResults)) {
                startBackgroundSync();
            } else {
                DialogUtils.showAlert
                        (mActivity,
                                null,
                                getString(
                                        R.string.error_feature_not_available_no_permissions,
                                        getString(R.string.permission_read_contacts)
                                ),
                                null);
            }
        }
    }

    @Override
    public void onResume() {


        super.onResume();

        // The MCI is checked again on every resume, since the account can disappear while the
        // screen is in the background.
        boolean hasMci = AccountDataStore.hasMci();

        if (!hasMci) {
            //Should not have come here, let the login screen take over
            redirectUserToLogin(false);
        } else {

            resumed = true;
            /*
             * Check for play services, register if required
             */
            // 12451000 is the minimum Google Play services version
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity, 12451000) != 0) {
                final String errorMessage = "Google Play services not available on this device";
                AppUtils.reportError(null, null, errorMessage);
            } else {
                // An empty or missing stored key starts FCM registration with home_screen as the
                // initiator.
                final String fcmKey = userPreferences.preferences.getString("fcm_key", null);
                if (TextUtils.isEmpty(fcmKey)) {
                    FcmKeyStatusHelper.startFcmRegistration(
                            "home_screen"
                    );
                }
            }

            // Gets the navigator instance before its static pendingList is read.
            ContactNavigator.getInstance();

            ArrayList pendingTaskList = ContactNavigator.pendingList;
            // A null list counts as 0, so the bell shows no badge; for example, 3 pending items
            // show "3".
            int count = pendingTaskList==null?0:pendingTaskList.size();
            setTabBadge(count, 0);

            // The count argument is ignored for tab 2, whose badge depends only on the tutorial
            // preference.
            setTabBadge(0, 2); //update the side tab badge

            boolean contactbookFlag = false;
            // The account's refresh_contactbook value counts as set only when it is exactly
            // "true"; a missing value leaves the flag false.
            if (mIntouchAccountManager.getAccount() != null) {
                String userData = mIntouchAccountManager.accountManager.getUserData(
                        mIntouchAccountManager.account, "refresh_contactbook");
                try {
                    if (userData == null) {
                        AppLogger.info("No value stored using default, false");
                    } else {
                        contactbookFlag = userData.equals("true");
                    }
                } catch (Exception e) {
                    AppLogger.info(" Humanity is cursed with this error " + e.getMessage());
                }
            }

            // Either trigger clears both flags together, so the next resume starts clean unless
            // something sets them again.
            if (needsSync || contactbookFlag) {
                // Reset the refresh flags
                needsSync = false;
                mIntouchAccountManager.setRefreshContactbook(false);
            }

            //Code for registering broadcast receiver


            registerReceiver(syncReceiver,
                    new IntentFilter("net.myContactID.broadcast.sync_complete"));

            // Registered here and unregistered in onPause, so settings updates reach this screen
            // only while it is in the foreground.
            localBroadcastManager.registerReceiver(settingsReceiver,
                    new IntentFilter("com.bravatix.intent.settings_updated"));
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both values come back in onCreate through the same keys.
        outState.putInt("saved_filter_state", savedFilterState);
        outState.putInt(
                "page_selected",
                selectedPage
        );

        // super comes after the puts so the base class saves its state into the same bundle.
        super.onSaveInstanceState(outState);
    }

    /**
     * Acts only on a contact_share_all notification with a non-zero shared count; other types, and
     * a count of 0, show nothing.
     */
    public void handleShareNotification(Intent intent) {
        if (intent != null) {
            String senderUsername = intent.getStringExtra("com.bravatix.intent.extras.notif_sender_mci");
            String notifType = intent.getStringExtra("com.bravatix.intent.extras.notif_type");
            if (notifType != null) {
                if (notifType.equalsIgnoreCase("contact_share_all")) {
                    int sharedCount = intent.getIntExtra("com.bravatix.intent.extras.notif_shared_all_count", 0);
                    String sharerName = intent.getStringExtra("com.bravatix.intent.extras.notif_sharer_name");
                    if(sharedCount == 0)
                        return;
                    // An empty name stops the formatted message from printing "null".
                    if (sharerName == null) sharerName = "";

                    androidx.appcompat.app.AlertDialog.Builder builder =
                            new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.AlertDialogStyle);
                    // Add passes the sender's MCI to AddContactsClickListener, and Cancel uses
                    // FinishListener with action 4.
                    DialogInterface.OnClickListener mOnDeleteClickListener = new AddContactsClickListener(this, senderUsername, 1);
                    DialogInterface.OnClickListener mExitClickListener = new FinishListener(this, 4);

                    // The format gets the count and then the sharer name twice; for example, 5
                    // contacts from a sender named Sam fill the slots with 5, Sam, Sam.
                    builder.setTitle(getString(R.string.dialog_title_add_contact))
                            .setMessage(String.format(getString(R.string.dialog_msg_add_share_all_contacts), sharedCount, sharerName, sharerName))
                            .setPositiveButton(R.string.dialog_button_add, mOnDeleteClickListener)
                            .setNegativeButton(R.string.dialog_button_cancel, mExitClickListener)
                            .show();

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Once the dialog is shown, the share notification with id 3378 is removed
                    // from the status bar.
                    notificationManager.cancel(3378);
                }
            }
        } else {
            AppLogger.error("Intent was not expected to be null");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this screen.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returning false lets the default menu handling continue.
        return false;
    }
}
