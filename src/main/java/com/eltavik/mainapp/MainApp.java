/*
 * Runs the home screen that shows the user's ID and the status rows for the contacts download, the
 * photo download and the contacts backup, and opens the other screens from its tiles and options
 * menu. onCreate checks login and the registration profile, then wires the click handlers.
 * onResume registers a set of broadcast receivers and a ContentObserver on the phone's contacts,
 * and onPause unregisters them, so updates only reach the screen while it is in front. Receivers
 * mostly signal a change; the show and update methods then re-read the stored values through
 * mIntouchIdAccMgr.getAccManagerValue and redraw. Work done off the main thread, such as counting
 * contacts, passes its result back through mHandler. The spinning icons go through
 * startSyncAnimation and stopSyncAnimation, which share the global indicator
 * R.id.global_sync_status.
 */
package com.eltavik.mainapp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravatix.utils.AppUtils2;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.eltavik.addcontact.AddContact;
import com.eltavik.attendance.AttendanceActivity;
import com.eltavik.contactbackup.ContactBackupService;
import com.eltavik.contactbook.ContactBook;
import com.eltavik.debug.ClientState;
import com.eltavik.debug.DebugViewActivity;
import com.eltavik.helperclasses.AccountDataStore;
import com.eltavik.helperclasses.ContactsInfoRetriever;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;
import com.eltavik.helperclasses.OneTimeActionsManager;
import com.eltavik.invites.Invites;
import com.eltavik.matchfinder.MatchFinderService;
import com.eltavik.matchfinder.MatchFinderTableManager;
import com.eltavik.matchfinder.MatchesFoundPrompt;
import com.eltavik.preferences.Preferences;
import com.eltavik.profileedit.ProfileEditor;
import com.eltavik.qrcodedisplay.QRCodeViewer;
import com.eltavik.qrcodedisplay.QRDownloaderService;
import com.eltavik.sendcontact.SendContact;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.BravaTix.Constants;
import net.BravaTix.R;
import net.BravaTix.contactmanagement.PhotoDownloader;
import net.BravaTix.restapi.ServerConnectionManager;
import net.eltavik.otheractivities.CommonWebViewActivity;
import net.eltavik.otheractivities.FeedbackScreen;
import net.eltavik.otheractivities.PreFeedback;
import net.eltavik.upgrade.UpgradePlans;

/**
 * Main screen showing the user's Intouch ID and the status of the
 * contacts sync, photo download and contacts backup.
 */
public class MainApp extends Activity {
    private static final String TAG = "MainApp";
    /**
     * Request codes for startActivityForResult. onActivityResult acts only on
     * CADD_ACTIVITY_RETURN; startQRCodeViewer passes CADD_ACTIVITY_SCANQR_RETURN.
     */
    static final int CADD_ACTIVITY_RETURN           = 0;
    static final int CADD_ACTIVITY_SCANQR_RETURN    = 1;
    /**
     * Each of these constants is used as both the item id and the order when the item is added in
     * onCreateOptionsMenu, so onOptionsItemSelected can switch on the same names. Changing a value
     * moves the item and changes its id together. Items 1 and 2 and the admin item 14 use literal
     * ids instead.
     */
    private static final int ShareAppMenuOrder      = 6;
    private static final int MatchFinderMenuOrder   = 5;
    private static final int UpgradeMenuOrder       = 4;
    private static final int HelpMenuOrder          = 12;
    private static final int FeedbackMenuOrder      = 10;
    private static final int ToSMenuOrder           = 13;
    private static final int SettingsMenuOrder      = 15;
    /**
     * Values of Message.what that mHandler dispatches on. Senders and the switch in mHandler must
     * use the same constants.
     */
    private static final int SYNC_ANIM_TIMEDOUT = 0;
    private static final int CONTACTS_COUNT_TOBE_UPDATED = 3;

    /**
     * Helpers created in onCreate with this activity as their context. Most methods read status
     * and flags through mIntouchIdAccMgr.
     */
    private OneTimeActionsManager mOneTimeActnMgr;
    private MatchFinderTableManager mMatchFinderTableManager;
    /**
     * Set at the end of the normal onCreate branch and used by the menu handlers and the
     * forced-sync timer to send analytics events.
     */
    private EasyTracker mEasyTracker;
    private IntouchIdAccountManager mIntouchIdAccMgr;
    private IntouchIdUtility mIIDUtility;
    /**
     * Read once in onCreate. The contact book flag and startForcedContactSync read and write user
     * data on this same Account object.
     */
    private Account mAccount;
    /**
     * Not set in onCreate. isStPinChanged and startForcedContactSync assign it. onResume calls
     * startForcedContactSync before showGlobalSyncStatus, and the contact book click handler
     * depends on that earlier assignment too.
     */
    AccountManager mAccountMgr;
    /**
     * Holds the timer scheduled by startForcedContactSync. Each new schedule replaces the
     * reference.
     */
    private Timer  mTimer;
    /**
     * Registered on the contacts URI at the end of onResume and unregistered at the end of
     * onPause.
     */
    ContactsObserver mContactsObserver = new ContactsObserver();

    /**
     * Created while the activity is being constructed on the main thread, so it is bound to the
     * main looper and handleMessage runs on the UI thread. Code that runs elsewhere, such as the
     * contact counting thread and ContactsObserver, sends messages here instead of touching views
     * directly.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch(msg.what) {
                    case SYNC_ANIM_TIMEDOUT:
                        // Stop the animation
                        stopSyncAnimation(R.id.mainview_intouch_contacts_sync);
                        break;
                    // Sent after a fresh total has been stored with setTotalContactsCount.
                    // showContactsCount reads that stored value back rather than taking it from
                    // the message.
                    case CONTACTS_COUNT_TOBE_UPDATED:
                        showContactsCount();
                        break;
                    default:
                        break;
                }
                // Returning true tells the Handler the message was consumed, so no other handling
                // is tried.
                return true;
            }
        });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainview);
        // The helpers must exist before showActionBar and the login checks below, because every
        // later step goes through them.
        mIIDUtility = new IntouchIdUtility(this);
        mIntouchIdAccMgr = new IntouchIdAccountManager(this);
        mMatchFinderTableManager = new MatchFinderTableManager(this);
        mOneTimeActnMgr = new OneTimeActionsManager(this);
        mAccount = mIntouchIdAccMgr.getAccount();

        showActionBar();

        // No return follows forceLogin, so the profile check and the rest of onCreate still run in
        // this case.
        if(!mIntouchIdAccMgr.isUserLoggedIn()) {
            mIIDUtility.forceLogin();
        }

        // In this branch the activity finishes before any handler is wired and before mEasyTracker
        // and mQrDownloadComplete are assigned.
        if(mIntouchIdAccMgr.isRegistrationProfileToBeFilled()) {
            Log.e(TAG, "User hasnt filled registration profile, showing toast and asking to fill it");
            mIIDUtility.showToastMessage("Please complete your profile before you continue.");
            finish();
        }
        else {
            mIIDUtility.tileBackground(R.id.mainview);
            // Must run before the first onResume, which registers mQrDownloadComplete. The field
            // stays null until this call.
            initBroadCastReceiver();
            initOnGlobalSyncIndicatorClicked();
            initOnProfileClicked();
            initSendContactClicked();
            initOnContactBookClicked();
            initOnAddContactClicked();
            initOnNotificationClicked();
            initOnIntouchIdDownloadClick();
            initOnUiMessageClick();
            initOnPhotoDownloadClick();
            initOnOmniviewClick();
            showIntouchId();
            try {
                // Only the exact stored value "prompt" opens PreFeedback. The default "not_done"
                // and any other value do nothing. Any exception during the read is logged, so a
                // bad value cannot stop the rest of onCreate.
                String value = mIntouchIdAccMgr.getAccManagerValue("rate_prompt_done", "not_done");
                if(value != null && value.equals("prompt")) {
                    Intent feedbackScreenIntent = new Intent(this, PreFeedback.class);
                    feedbackScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(feedbackScreenIntent);
                }
            } catch(Exception e) {
                Log.e(TAG, "This " + e.getMessage());
            }

            mEasyTracker = EasyTracker.getInstance(this);
        }
    }

    private void showActionBar() {
        // Inflates a custom view and turns off the title and home icon, so that view fills the
        // whole action bar.
        LayoutInflater inflator = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.mainview_actionbar, null);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(v);
    }

    private void updateTotalContactsCount() {
        // Counting contacts runs on a fresh thread each call, so the UI thread is not blocked. The
        // thread may not touch views. It stores the total through mIntouchIdAccMgr and then posts
        // CONTACTS_COUNT_TOBE_UPDATED, so the main thread redraws from the stored value.
        Thread contactsCounter = new Thread(new Runnable() {
                @Override
                public void run() {
                    int totalContacts = 0;
                    ContactsInfoRetriever contInfoRet = new ContactsInfoRetriever(MainApp.this);
                    totalContacts = contInfoRet.getAllContactsCount();
                    mIntouchIdAccMgr.setTotalContactsCount(totalContacts);
                    Message msg = new Message();
                    msg.what = CONTACTS_COUNT_TOBE_UPDATED;
                    mHandler.sendMessage(msg);
                }
            });
        contactsCounter.start();
    }

    private void initOnOmniviewClick() {
        // Tapping the backup status icon starts ContactBackupService through startOmniview, but
        // only when a connection is up. Offline, it only shows a toast.
        View omniviewView = findViewById(R.id.omniview_status);
        if(omniviewView != null) {
            omniviewView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mIIDUtility.isInternetConnected() == false) {
                            mIIDUtility.showToastMessage("Internet connection not available");
                        }
                        else {
                            startOmniview();
                        }
                    }
                });
        }
    }
    private void initOnPhotoDownloadClick() {
        // Tapping the photo row starts the photo download service when online; otherwise it only
        // shows a toast.
        View photoDownloadView = findViewById(R.id.photo_download_sync);
        if(photoDownloadView != null) {
            photoDownloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mIIDUtility.isInternetConnected() == false) {
                            mIIDUtility.showToastMessage("Internet connection not available");
                        }
                        else {
                            startPhotoDownloaderService();
                        }
                    }
                });
        }
    }

    private void startPhotoDownloaderService() {
        // The running check matches on this class name string, so it has to follow any rename or
        // move of PhotoDownloader. When the check reports it running, no start is sent.
        boolean isServiceRunning = mIIDUtility.isServiceAlreadyRunning("net.BravaTix.contactmanagement.PhotoDownloader");
        if(!isServiceRunning) {
            Intent photoDownloader = new Intent(this, PhotoDownloader.class);
            startService(photoDownloader);
        }
    }

    private void initOnUiMessageClick() {
        View contactUpdateImageView = findViewById(R.id.mainview_status_messages);
        if(contactUpdateImageView != null) {
            // Setting a listener makes the panel clickable, so taps on it are consumed by the
            // panel. The listener itself does nothing.
            contactUpdateImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
        }
    }

    private void initOnIntouchIdDownloadClick() {
        // A tap picks the first case that applies: offline shows a toast, a missing contacts
        // permission starts a permission request, and otherwise a forced sync is requested.
        ImageView contactUpdateImageView = (ImageView) findViewById(R.id.mainview_intouch_contacts_sync);
        if(contactUpdateImageView != null) {
            contactUpdateImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(mIIDUtility.isInternetConnected() == false) {
                            mIIDUtility.showToastMessage("Internet connection not available");
                        }
                        else if(!AppUtils2.hasPermissions(MainApp.this, AppUtils2.CONTACTS_PERMISSIONS)) {
                            // As the older login does: the update reads the phone's contacts, so
                            // the permission is asked first and its grant starts the update.
                            AppUtils2.requestContactsPermissions(null, MainApp.this);
                        }
                        else {
                            callManualContactsUpdate();
                        }
                    }
                });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A different request code, or any denied permission, leaves the state unchanged apart
        // from the superclass call. The allowed flag is stored before the sync request, so the
        // sync sees it set.
        if(requestCode == 192 && AppUtils2.areAllGranted(grantResults)) {
            // As the contacts picker's grant does: the user allowed the contacts, so they sync.
            new AccountDataStore(this).setBooleanValue("com.eltavik.account_manager.contact_sync_allowed", true);
            callManualContactsUpdate();
        }
    }
    private void showPendingConnectionRequests() {
        try {
            // The stored pending count defaults to 0. Only a count above 0 changes the icon, and
            // this method only ever switches it to the alert drawable. The catch also covers a
            // layout without the image view.
            int count = mIntouchIdAccMgr.getAccManagerValue("total", 0);
            if(count > 0) {
                ImageView iv = (ImageView) findViewById(R.id.mainview_user_notifications_image);
                iv.setImageDrawable(getResources().getDrawable(R.drawable.notification_alert));
            }
        } catch(Exception e) {
            Log.e(TAG, "#showPendingConnectionRequests Error showing notification icon. Reason: " + e.getMessage());
        }
    }

    private void showIntouchId() {
        // An empty ID, or the literal text "null" in any case, leaves the view showing whatever it
        // had. Otherwise the ID is shown with a leading "*", so "abc" becomes "*abc".
        String intouchid = mIntouchIdAccMgr.getCurrentUserIntouchId();
        TextView tv = (TextView) findViewById(R.id.mainview_intouchid);
        if(tv != null) {
            if(!TextUtils.isEmpty(intouchid) && !intouchid.equalsIgnoreCase("null")) {
                tv.setText("*" + intouchid);
            }
        }
    }

    private void initBroadCastReceiver() {
        // The receiver built here is registered for "QR_DOWNLOAD_RESULT" in onResume and
        // unregistered in onPause.
        mQrDownloadComplete = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                }
            };
    }

    protected void startQRDownloaderService() {
        // Each call creates its own Timer. The task runs once, 20000 ms later, on the Timer's
        // background thread. It starts QRDownloaderService only if a connection is up at that
        // moment; if not, it does not retry.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(mIIDUtility.isInternetConnected()) {
                        Log.v(TAG, "Delaying the service start by  20000 sec");
                        Intent i = new Intent(MainApp.this, QRDownloaderService.class);
                        MainApp.this.startService(i);
                    }
                }
            }, 20000);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Creating the menu when pressing the Menu Button
        super.onCreateOptionsMenu(menu);

        // Item id 1 with order 1 opens invites and is handled by case 1 in onOptionsItemSelected.
        menu.add(0, 1, 1, getResources().getString(R.string.invite_contacts));

        // Check if the app is running on an Emulator, only then show the Client State Menu option
        if (Constants.IS_EMULATOR) {
            // Item id 2 is added only on emulator builds. Its handler starts ClientState as a
            // service, not as an activity.
            menu.add(0, 2, 2, "Client State");
        }

        menu.add(0, MatchFinderMenuOrder, MatchFinderMenuOrder, "MatchFinder");
        menu.add(0, ShareAppMenuOrder, ShareAppMenuOrder, "Share App");
        menu.add(0, UpgradeMenuOrder, UpgradeMenuOrder, "Upgrade");
        menu.add(0, SettingsMenuOrder, SettingsMenuOrder, "Settings");
        menu.add(0, FeedbackMenuOrder, FeedbackMenuOrder, "Feedback");
        menu.add(0, HelpMenuOrder, HelpMenuOrder, "Help");
        menu.add(0, ToSMenuOrder, ToSMenuOrder, "ToS");

        // Id 14 with order 14 matches case 14 in onOptionsItemSelected, which opens
        // DebugViewActivity. It is shown only to internal users or on emulator builds.
        if(mIntouchIdAccMgr.isInternalUser() || Constants.IS_EMULATOR) {
            int AdminMenuOrder = 14;
            menu.add(0, AdminMenuOrder, AdminMenuOrder, "Admin Debug");
        }

        // Returning true makes the menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored and this method always returns true, even for ids that
        // no case matches.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
        case 1:
            // Every analytics event in this class uses the category "android_app" with a per-item
            // action and label and no value. mEasyTracker must already be set, which only the full
            // onCreate branch does.
            mEasyTracker.send(MapBuilder
                              .createEvent("android_app",
                                           "invites_button",
                                           "invites_button_clicked",
                                           null)
                              .build()
                              );
            openInvitesActivity();
            break;
        case 2:
            // ClientState is started with startService, so it has to be declared as a service.
            Intent clientState = new Intent(this, ClientState.class);
            startService(clientState);
            break;
        case MatchFinderMenuOrder:
            startMatchFinder();
            break;
        case ShareAppMenuOrder:
            // The event is sent before sharing, so it is recorded even if the share sheet is then
            // dismissed.
            mEasyTracker.send(MapBuilder
                              .createEvent("android_app",
                                           "share_app_button",
                                           "share_app_button_clicked",
                                           null)
                              .build()
                              );
            mIIDUtility.shareApp();
            break;
        case UpgradeMenuOrder:
            Intent upgradeIntent = new Intent(this, UpgradePlans.class);
            startActivity(upgradeIntent);
            break;
        case HelpMenuOrder:
            helpMenuHandler();
            break;
        case ToSMenuOrder:
            ToSMenuHandler();
            break;
        case FeedbackMenuOrder:
            Intent feedbackScreenIntent = new Intent(this, FeedbackScreen.class);
            // FLAG_ACTIVITY_NEW_TASK matches the PreFeedback launch in onCreate.
            feedbackScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(feedbackScreenIntent);
            break;
        case 11:
            Intent attendanceIntent = new Intent(this, AttendanceActivity.class);
            startActivity(attendanceIntent);
            break;
        case SettingsMenuOrder:
            Intent preferenceIntent = new Intent(this, Preferences.class);
            startActivity(preferenceIntent);
            break;
        case 14:
            Intent debugViewIntent = new Intent(this, DebugViewActivity.class);
            startActivity(debugViewIntent);
            break;
        default:
            break;
        }
        return true;
    }

    private void startOmniview() {
        // Starts ContactBackupService only when the running check does not find it. The check
        // matches on this fully qualified class name string, so the two must be kept in step.
        boolean isServiceRunning = mIIDUtility.isServiceAlreadyRunning("com.eltavik.contactbackup.ContactBackupService");
        if(!isServiceRunning) {
            Intent contactBackupIntent = new Intent(this, ContactBackupService.class);
            startService(contactBackupIntent);
        }
    }

    private void helpMenuHandler() {
        // Reads the accounts of type "net.mycontactid.accountsync" and uses the "mci" user data of
        // the first one as the user parameter of the help page link.
        AccountManager accountManager = AccountManager.get(getApplicationContext());
        Account[] accounts = accountManager.getAccountsByType("net.mycontactid.accountsync");
        mEasyTracker.send(MapBuilder
                          .createEvent("android_app",
                                       "help_menuitem",
                                       "help_menuitem_clicked",
                                       null)
                          .build()
                          );
        // Can block the calling UI thread for about two seconds while it waits for a connection.
        // The connection is then checked again before the web view is opened.
        waitForInternetConnection();
        if(mIIDUtility.isInternetConnected() == false) {
            mIIDUtility.showToastMessage("Internet connection not available");
        }
        else {
            Intent popupCommonWebView = new Intent(getApplicationContext(), CommonWebViewActivity.class);
            popupCommonWebView.putExtra("com.eltavik.commonwebview.url_to_open", "http://www.vendor.example/m/help/android/?user=" + accountManager.getUserData(accounts[0], "mci") + "&back_link=");
            startActivity(popupCommonWebView);
        }
    }

    private void ToSMenuHandler() {
        // Works the same way as helpMenuHandler, but opens the terms page and sends its own
        // analytics event.
        AccountManager accountManager = AccountManager.get(getApplicationContext());
        Account[] accounts = accountManager.getAccountsByType("net.mycontactid.accountsync");
        mEasyTracker.send(MapBuilder
                          .createEvent("android_app",
                                       "tos_menuitem",
                                       "tos_menuitem_clicked",
                                       null)
                          .build()
                          );
        waitForInternetConnection();
        if(mIIDUtility.isInternetConnected() == false) {
            mIIDUtility.showToastMessage("Internet connection not available");
        }
        else {
            Intent popupCommonWebView = new Intent(getApplicationContext(), CommonWebViewActivity.class);
            popupCommonWebView.putExtra("com.eltavik.commonwebview.url_to_open", "http://www.appvendor.example/m/tos/android/?user=" + accountManager.getUserData(accounts[0], "mci") + "&back_link=");
            startActivity(popupCommonWebView);
        }
    }

    private void startMatchFinder() {
        // Unlike the photo and backup services, no running check is made, so each call sends a new
        // start to MatchFinderService.
        Intent contactMatchFinder = new Intent(this, MatchFinderService.class);
        startService(contactMatchFinder);
    }

    protected void startQRCodeViewer() {
        // Started for a result under CADD_ACTIVITY_SCANQR_RETURN; the result arrives in
        // onActivityResult.
        Intent i = new Intent(this, QRCodeViewer.class);
        startActivityForResult(i, CADD_ACTIVITY_SCANQR_RETURN);
    }

    private Bitmap getStoredBitmap() {
        // Finds the cached QR image in the app's private files and decodes it. The name is the
        // user's unique ID plus "_stpin.png" when the first account has a non-empty "stpin", or
        // ".png" otherwise. For example, ID "u42" with stpin "1234" gives "u42_stpin.png". Returns
        // null when the file does not exist or cannot be decoded, and onStart then schedules a
        // download.
        FileInputStream fis = null;
        String stPIN = null;
        String UserMCIFilename = null;
        AccountManager mAccountMgr = AccountManager.get(getApplicationContext());
        Account[] accounts = mAccountMgr.getAccountsByType("net.mycontactid.accountsync");
        if(accounts != null && accounts.length > 0) {
            stPIN = mAccountMgr.getUserData(accounts[0], "stpin");
            UserMCIFilename = mIntouchIdAccMgr.getCurrentUserUniqueIntouchId();
        }
        if(stPIN != null && !stPIN.equals("")) {
            UserMCIFilename += "_stpin.png";
        } else {
            UserMCIFilename += ".png";
        }
        File QrCodeImage = getFileStreamPath(UserMCIFilename);
        Bitmap bm = null;
        if (QrCodeImage.exists()) {
            try {
                // Both catch blocks only log. fis then stays null, decodeStream gets no stream,
                // and bm stays null.
                fis = openFileInput(UserMCIFilename);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "#getStoredBitmap FileNotFoundException " + e.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "#getStoredBitmap Exception " + e.getMessage());
            }
            bm = BitmapFactory.decodeStream(fis);
            try {
                // The stream is closed right after decoding, whether or not decoding produced a
                // bitmap.
                if (fis != null) fis.close();
            } catch (IOException e) {
                Log.e(TAG, "#getStoredBitmap IOException " + e.getMessage());
            }
        }
        return bm;
    }

    /**
     * Assigned in initBroadCastReceiver; until then onResume would register null.
     */
    BroadcastReceiver mQrDownloadComplete;


    /**
     * Opens MatchesFoundPrompt each time "com.eltavik.match_finder_completed" arrives while the
     * screen is resumed.
     */
    BroadcastReceiver onMatchFinderServiceFinish = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Intent matchesFoundPrompt = new Intent(MainApp.this, MatchesFoundPrompt.class);
                startActivity(matchesFoundPrompt);
            }
        };

    /**
     * Opens Invites when "com.eltavik.show_invites_popup" arrives; the same screen as menu item 1.
     */
    BroadcastReceiver showInvitesPopup = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Intent sendInvitations = new Intent(MainApp.this, Invites.class);
                startActivity(sendInvitations);
            }
        };
    BroadcastReceiver photoDownloaderStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The toast text comes from the broadcast extra. An empty or missing extra shows
                // no toast. The row is then redrawn from the stored values rather than from the
                // intent.
                String toastMsg = intent.getStringExtra("com.eltavik.photodownloader.status.toastmsg");
                if(toastMsg != null && !TextUtils.isEmpty(toastMsg)) {
                    mIIDUtility.showToastMessage(toastMsg);
                }
                showPhotoProgressAndStatus();
            }
        };
    BroadcastReceiver omniviewStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Redraws the backup row and its icon from the stored values; the intent itself is
                // not read.
                showOmniviewProgressAndStatus();
            }
        };
    @Override
    protected void onStart() {
        super.onStart();
        // Login is checked again because onStart also runs when the user returns from another
        // screen.
        if(!mIntouchIdAccMgr.isUserLoggedIn()) {
            mIIDUtility.forceLogin();
        }
        else {
            Bitmap bm = getStoredBitmap();
            // Short-circuit evaluation means isStPinChanged is only asked when a cached bitmap
            // exists. A missing bitmap alone is enough to schedule the QR download.
            if(bm == null || isStPinChanged()) {
                startQRDownloaderService();
            }
            // Analytics start is reported only for a logged-in user. onStop reports the stop in
            // every case.
            EasyTracker.getInstance(this).activityStart(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * Check whether the stored Short Term Pin via the Account Manager is the same as that Returned by the server.
     */
    private boolean isStPinChanged() {
        // Also assigns the mAccountMgr field. Compares the stored "stpin" of the first account
        // with the value from ServerConnectionManager.getShortTermPin, ignoring case. It returns
        // true only when both are non-null and differ; a null on either side counts as unchanged.
        // For example, "ab12" against "AB12" gives false, and "ab12" against "cd34" gives true.
        mAccountMgr = AccountManager.get(getApplicationContext());
        Account[] accounts = mAccountMgr.getAccountsByType("net.mycontactid.accountsync");
        ServerConnectionManager servConnMgr =
            new ServerConnectionManager(mIIDUtility.getApplicationVersionName(), this);
        String oldStPIN = mAccountMgr.getUserData(accounts[0], "stpin");
        String newStPIN = servConnMgr.getShortTermPin();
        if(oldStPIN != null && newStPIN != null) {
            // The inner null test repeats the outer one, so only the equalsIgnoreCase result
            // decides the answer.
            if(newStPIN != null && oldStPIN != null) {
                // Do the comparison if both are non null
                if(oldStPIN.equalsIgnoreCase(newStPIN)) {
                    return false;
                }
                else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both match finder UI receivers only write a log line.
     */
    BroadcastReceiver onMatchFinderServiceStartedUpdateUI = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "Match finder service started.");
            }
        };
    BroadcastReceiver onMatchFinderServiceFinishUpdateUI = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "Match finder service finished.");
            }
        };

    /**
     * Passing null gives no Handler, so onChange is not delivered on the main thread. The count is
     * therefore taken here, stored, and handed to mHandler, which redraws on the UI thread. It
     * repeats the steps of updateTotalContactsCount, but without a new thread.
     */
    private class ContactsObserver extends ContentObserver {

        public ContactsObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.v(TAG, "!!!!!!! isContactChanged: ");
            int totalContacts = 0;
            ContactsInfoRetriever contInfoRet = new ContactsInfoRetriever(MainApp.this);
            totalContacts = contInfoRet.getAllContactsCount();
            mIntouchIdAccMgr.setTotalContactsCount(totalContacts);
            Message msg = new Message();
            msg.what = CONTACTS_COUNT_TOBE_UPDATED;
            mHandler.sendMessage(msg);
        }

        /**
         * Returning true also delivers changes made to contacts by this app's own process.
         */
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // In the logged-out branch nothing is registered, so the matching unregister calls in
        // onPause throw IllegalArgumentException and are caught.
        if(!mIntouchIdAccMgr.isUserLoggedIn()) {
            mIIDUtility.forceLogin();
        }
        else {
            // Each receiver registered here has its own guarded unregisterReceiver call in
            // onPause. A receiver added or removed here needs the same change there, or it stays
            // registered after the activity pauses.
            registerReceiver(mQrDownloadComplete, new IntentFilter("QR_DOWNLOAD_RESULT"));
            registerReceiver(mUpdateStartedReceiver,
                             new IntentFilter("net.myContactID.broadcast.sync_started"));
            registerReceiver(mUpdateCompletedReceiver,
                             new IntentFilter("net.myContactID.broadcast.sync_complete"));
            registerReceiver(onMatchFinderServiceStartedUpdateUI, new IntentFilter("com.eltavik.match_finder_started"));
            registerReceiver(onMatchFinderServiceFinishUpdateUI, new IntentFilter("com.eltavik.match_finder_finished"));
            registerReceiver(onMatchFinderServiceFinish, new IntentFilter("com.eltavik.match_finder_completed"));
            registerReceiver(showInvitesPopup, new IntentFilter("com.eltavik.show_invites_popup"));
            registerReceiver(onNativeContactPushStarted, new IntentFilter("com.eltavik.nativecontactpush.started"));
            registerReceiver(onNativeContactPushFinished, new IntentFilter("com.eltavik.nativecontactpush.finished"));
            registerReceiver(omniviewStatusReceiver, new IntentFilter("com.eltavik.omniview.status"));
            registerReceiver(mOmniviewProgressUpdates, new IntentFilter("com.eltavik.omniviewprogress"));
            registerReceiver(photoDownloaderStatusReceiver, new IntentFilter("com.eltavik.photodownloader.status"));
            registerReceiver(mPhotoDownloadUpdates, new IntentFilter("com.eltavik.photodownloader"));
            registerReceiver(mContactsReceivedReceiver, new IntentFilter("com.eltavik.contacts_received"));
            // Runs before showGlobalSyncStatus because it assigns mAccountMgr, which that method
            // reads.
            startForcedContactSync();
            showPendingConnectionRequests();

            // The stored sync status sets the initial look of the contacts row:
            // "sync_status_syncing" spins the icon and shows the progress bar and percentage, and
            // "sync_status_finished" stops it and shows the message. Any other value, or null,
            // leaves the row as the layout or the last update left it.
            if(mIntouchIdAccMgr.getSyncStatus()!= null && mIntouchIdAccMgr.getSyncStatus().equalsIgnoreCase("sync_status_syncing")) {
                startSyncAnimation(R.anim.clockwise_rotation, R.id.mainview_intouch_contacts_sync);
                TextView tv = (TextView) findViewById(R.id.intouch_download_msg);
                tv.setVisibility(View.GONE);
                ProgressBar pr = (ProgressBar) findViewById(R.id.intouchid_download_progress);
                pr.setVisibility(View.VISIBLE);

                TextView tv1 = (TextView) findViewById(R.id.download_progress_desc);
                if(tv1 != null) tv1.setVisibility(View.VISIBLE);
            }
            if(mIntouchIdAccMgr.getSyncStatus()!= null && mIntouchIdAccMgr.getSyncStatus().equalsIgnoreCase("sync_status_finished")) {
                stopSyncAnimation(R.id.mainview_intouch_contacts_sync);
                TextView tv = (TextView) findViewById(R.id.intouch_download_msg);
                tv.setVisibility(View.VISIBLE);
                ProgressBar pr = (ProgressBar) findViewById(R.id.intouchid_download_progress);
                pr.setVisibility(View.GONE);

                TextView tv1 = (TextView) findViewById(R.id.download_progress_desc);
                if(tv1 != null) tv1.setVisibility(View.GONE);
            }
            Log.v(TAG, "#onResume mIntouchIdAccMgr.getSyncStatus(): " + mIntouchIdAccMgr.getSyncStatus());
            // Redraws all three rows and the global icon from stored values, so state changed
            // while paused shows up without waiting for a broadcast.
            updateContactsDownloadProgress();
            showPhotoProgressAndStatus();
            showOmniviewProgressAndStatus();
            showGlobalSyncStatus();

            mOneTimeActnMgr.doOneTimeActions(true);

            // When the database or the "table_match_finder" table is missing,
            // startForcedMatchFinder schedules its later check.
            if(!mIIDUtility.isDatabasePresent() || !mMatchFinderTableManager.doesTableExist("table_match_finder")) {
                startForcedMatchFinder();
            }
            // Shows the last stored total at once, then recounts on a background thread; mHandler
            // redraws when the new count is ready.
            showContactsCount();
            updateTotalContactsCount();
            // notifyForDescendants is true, so a change to any URI under Contacts.CONTENT_URI also
            // reaches the observer.
            getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI,
                                                         true,
                                                         mContactsObserver);
        }
    }

    private void showContactsCount() {
        // A stored total of zero or less is only logged and leaves the view's text unchanged. A
        // positive total such as 57 is shown as "57".
        int totalContacts = mIntouchIdAccMgr.getTotalContactsCount();
        if(totalContacts <= 0) {
            Log.e(TAG, "#showContactsCount total contacts of the currently logged in user are found to be 0. He should have atleaset 1 contact.");
        }
        else {
            TextView totalContactTextView = (TextView) findViewById(R.id.mainview_total_contact_count);
            if(totalContactTextView != null) {
                try {
                    totalContactTextView.setText(Integer.toString(totalContacts));
                } catch(Exception e) {
                    Log.e(TAG, "#showContactsCount could not set the contacts count in UI." + e.getMessage());
                }
            }
        }
    }

    BroadcastReceiver onNativeContactPushStarted = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "#onReceive Native contact push has started.");
                // Uses the faster rotation while contacts are being pushed. startSyncAnimation
                // also restarts the global indicator with the same speed.
                startSyncAnimation(R.anim.clockwise_rotation_fast, R.id.mainview_intouch_contacts_sync);
            }
        };

    BroadcastReceiver onNativeContactPushFinished = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "#onReceive Native contact push has finished.");
                // Stopping first cancels the fast rotation before the normal one starts, so the
                // icon keeps spinning at normal speed until the update-completed broadcast stops
                // it. The global indicator is cleared only if the sync semaphore is 0, and it is
                // then restarted by the next line.
                stopSyncAnimation(R.id.mainview_intouch_contacts_sync);
                startSyncAnimation(R.anim.clockwise_rotation, R.id.mainview_intouch_contacts_sync);
                showContactsCount();
            }
        };

    protected void startForcedMatchFinder() {
        Timer timer = new Timer();
        Log.i(TAG, " Match finder service set to be called after 50000 sec");
        timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(mIIDUtility.isDatabasePresent() &&
                       mMatchFinderTableManager.doesTableExist("table_match_finder")) {
                        Log.v(TAG, "Match Finder service was not called for some reason. Forcing Match Finder service call.");
                    }
                    else {
                        Log.v(TAG, "Match Finder service ALREADY called, so not calling it again.");

                    }
                }
            }, 50000);
    }

    private BroadcastReceiver mUpdateCompletedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                Log.d(TAG, "#onReceive update completed (for UI update)");
                // Explicitely stop the animation which has been started when
                // the sync started.
                stopSyncAnimation(R.id.global_sync_status);
                stopSyncAnimation(R.id.mainview_intouch_contacts_sync);
                // Redraws the warning or error icon that removeAnyStatusFromSync hid when the sync
                // started, using the new sync time and status.
                showGlobalSyncStatus();
                showPendingConnectionRequests();
                showContactsCount();

                // Change the download progress bar to TextView
                TextView tv = (TextView) findViewById(R.id.intouch_download_msg);
                ProgressBar pr = (ProgressBar) findViewById(R.id.intouchid_download_progress);
                // Null checks let this run on layouts that lack any of these views.
                if(pr != null) pr.setVisibility(View.GONE);
                if(tv != null) tv.setVisibility(View.VISIBLE);

                TextView tv1 = (TextView) findViewById(R.id.download_progress_desc);
                if(tv1 != null) tv1.setVisibility(View.GONE);
            }
        };

    private BroadcastReceiver mUpdateStartedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                try {
                    // Hides the old warning or error icon while a new sync runs. The try block
                    // only logs a failure, so the animation and the view swap below still happen.
                    removeAnyStatusFromSync();
                }
                catch (Exception e) {Log.e(TAG, "Failed to update tag" + e.getMessage());}
                // Turns the contacts row into progress mode: the icon spins, the message is
                // replaced by the progress bar, and the percentage label appears. The completed
                // receiver reverses each of these steps.
                startSyncAnimation(R.anim.clockwise_rotation, R.id.mainview_intouch_contacts_sync);
                // Change the TextView to Progress Bar
                TextView tv = (TextView) findViewById(R.id.intouch_download_msg);
                ProgressBar pr = (ProgressBar) findViewById(R.id.intouchid_download_progress);
                if(tv != null) tv.setVisibility(View.GONE);
                if(pr != null) pr.setVisibility(View.VISIBLE);

                TextView tv1 = (TextView) findViewById(R.id.download_progress_desc);
                if(tv1 != null) tv1.setVisibility(View.VISIBLE);
            }
        };


    private BroadcastReceiver mContactsReceivedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // updateContactsDownloadProgress has no null checks on its views, so the catch
                // stops a missing view from ending the receiver with an exception.
                try {
                    updateContactsDownloadProgress();
                } catch(Exception e) {
                    Log.e(TAG, "#mContactsReceivedReceiver Error in reading the values of contact downlaod progress ");
                }
            }
        };

    private BroadcastReceiver mPhotoDownloadUpdates = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the progress numbers are redrawn here; status icons change on the separate
                // status broadcast.
                updatePhotoDownloadProgress();
            }
        };

    private BroadcastReceiver mOmniviewProgressUpdates = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Redraws the backup progress bar and label from the stored count, total and
                // message.
                updateOmniviewProgress();
            }
        };

    protected void showOmniviewStatus() {
        // The status defaults to 2 when nothing is stored, so a fresh install shows the completed
        // state. Values 0, 1 and 2 choose error, running and completed. Any other value is logged
        // and treated like completed. Stopping the global indicator from here only takes effect
        // when the sync semaphore is 0.
        int status = mIntouchIdAccMgr.getAccManagerValue("com.eltavik.omniview.status.extras", 2);
        ImageView omniviewStatusAlert = (ImageView) findViewById(R.id.omniview_status_alert);
        switch(status) {
        case 0: // error
            stopSyncAnimation(R.id.omniview_status);
            stopSyncAnimation(R.id.global_sync_status);
            omniviewStatusAlert.setVisibility(View.VISIBLE);
            omniviewStatusAlert.setImageDrawable(getResources().getDrawable(R.drawable.error));
            break;
        case 1: // running
            startSyncAnimation(R.anim.clockwise_rotation, R.id.omniview_status);
            omniviewStatusAlert.setVisibility(View.GONE);
            break;
        case 2: // completed
            stopSyncAnimation(R.id.omniview_status);
            stopSyncAnimation(R.id.global_sync_status);
            omniviewStatusAlert.setVisibility(View.GONE);
            break;
        default:
            Log.e(TAG, "#showOmniviewStatus No appropriate response received from photo downloader service.");
            omniviewStatusAlert.setVisibility(View.GONE);
            stopSyncAnimation(R.id.omniview_status);
            stopSyncAnimation(R.id.global_sync_status);
            break;
        }
    }

    protected void showPhotoDownloaderStatus() {
        // The same mapping as showOmniviewStatus, read from the photo downloader's status. Unlike
        // that method, an unknown value is only logged and leaves the animations and alert icon as
        // they were.
        int status = mIntouchIdAccMgr.getAccManagerValue("com.eltavik.photodownloader.status.extras", 2);
        ImageView photoDownloadAlert = (ImageView) findViewById(R.id.photo_download_alert);
        switch(status) {
        case 0: // error
            stopSyncAnimation(R.id.photo_download_sync);
            stopSyncAnimation(R.id.global_sync_status);
            photoDownloadAlert.setVisibility(View.VISIBLE);
            photoDownloadAlert.setImageDrawable(getResources().getDrawable(R.drawable.error));
            break;
        case 1: // running
            startSyncAnimation(R.anim.clockwise_rotation, R.id.photo_download_sync);
            photoDownloadAlert.setVisibility(View.GONE);
            break;
        case 2: // completed
            stopSyncAnimation(R.id.photo_download_sync);
            stopSyncAnimation(R.id.global_sync_status);
            photoDownloadAlert.setVisibility(View.GONE);
            break;
        default:
            Log.e(TAG, "#showPhotoDownloaderStatus No appropriate response received from photo downloader service.");
            break;
        }
    }

    protected void updateContactsDownloadProgress() {
        // The stored count defaults to 1 and the total to 100, and the count is capped at 100
        // before use. For example, a count of 40 with a total of 100 fills the bar to 40/100 and
        // sets the label to "40%". Neither view is null-checked, so both must exist in the layout.
        int progress = mIntouchIdAccMgr.getAccManagerValue("com.eltavik.contactsreceived.current_count", 1);
        int max = mIntouchIdAccMgr.getAccManagerValue("com.eltavik.contactsreceived.total_count", 100);
        if(progress > 100) {
            progress = 100;
        }
        ProgressBar pr = (ProgressBar) findViewById(R.id.intouchid_download_progress);
        pr.setMax(max);
        pr.setProgress(progress);
        TextView tv = (TextView) findViewById(R.id.download_progress_desc);
        // This is done to clear the earlier progress and show empty.
        tv.setText("");
        tv.setText(progress + "%");
    }

    protected void updatePhotoDownloadProgress() {
        // Both stored values default to 0. The bar is shown and the message hidden, and the label
        // shows the downloaded count over the bar's max. For example, 12 downloaded of 30 reads
        // "(12/30)".
        ProgressBar pr = (ProgressBar) findViewById(R.id.photo_download_progress);
        TextView tv = (TextView) findViewById(R.id.photo_download_msg);
        int max = mIntouchIdAccMgr.getAccManagerValue("com.eltavik.photodownloader.count", 0);
        int progress = mIntouchIdAccMgr.getAccManagerValue("com.eltavik.photodownloader.downloaded", 0);
        if(pr != null) {
            pr.setVisibility(View.VISIBLE);
            pr.setMax(max);
            pr.setProgress(progress);
        }

        Log.d(TAG, "#updatePhotoDownloadProgress progress: " + progress +" max: " +max);

        if(tv != null) {
            tv.setVisibility(View.GONE);
        }

        TextView tv1 = (TextView) findViewById(R.id.photo_progress_desc);
        if(tv1 != null) {
            tv1.setVisibility(View.VISIBLE);
            tv1.setText("");
            tv1.setText("(" + progress + "/" + pr.getMax() + ")");
        }
    }

    protected void updateOmniviewProgress() {
        // Nothing happens if the layout has no backup progress bar. The stored count defaults to
        // 20 and the total to 100. A total of 0 is drawn as a full bar, 100 of 100, while the
        // label still shows the raw numbers, for example "(0/0)". With the message "Uploading",
        // count 5 and total 40, the label reads "Uploading (5/40)".
        ProgressBar pr = (ProgressBar) findViewById(R.id.omniview_progress);
        TextView tv = (TextView) findViewById(R.id.omniview_msg);
        if(pr != null) {
            int progress = mIntouchIdAccMgr.getAccManagerValue("com.eltavik.omniview.extras.count", 20);
            int max = mIntouchIdAccMgr.getAccManagerValue("com.eltavik.omniview.extras.total", 100);
            String message = mIntouchIdAccMgr.getAccManagerValue("com.eltavik.omniview.extras.message", null);
            pr.setVisibility(View.VISIBLE);
            if(tv != null)
                tv.setVisibility(View.GONE);
            if(max == 0) {
                pr.setMax(100);
                pr.setProgress(100);
            }
            else {
                pr.setMax(max);
                pr.setProgress(progress);
            }
            TextView tv1 = (TextView) findViewById(R.id.omniview_progress_desc);
            if(tv1 != null) {
                tv1.setVisibility(View.VISIBLE);
                tv1.setText("");
                if(!TextUtils.isEmpty(message)) {
                    tv1.setText(message + " (" + progress + "/" + max + ")");
                }
                else {
                    tv1.setText("(" + progress + "/" + max + ")");
                }
            }
        }
    }

    private void removeAnyStatusFromSync() {
        // Any failure, such as a missing view, is only logged. showGlobalSyncStatus sets the icon
        // again once the sync completes.
        try {
            ImageView contactUpdateImageView = (ImageView) findViewById(R.id.mainview_sync_status);
            contactUpdateImageView.setVisibility(View.INVISIBLE);
        } catch(Exception e) {
            Log.e(TAG, "What " +e.getMessage());
        }
    }

    protected void showGlobalSyncStatus() {
        // Depends on mAccountMgr having been assigned earlier; in onResume that is done by
        // startForcedContactSync. With no account of the type, it returns and leaves the icon
        // unchanged.
        ImageView contactUpdateImageView = (ImageView) findViewById(R.id.mainview_sync_status);
        Account [] accounts = mAccountMgr.getAccountsByType ("net.mycontactid.accountsync");
        if(accounts == null || accounts.length == 0) {
            Log.e(TAG, "Logout case, returning");
            // Logout case
            return;
        }

        String lastSycnTimeStr = mAccountMgr.getUserData(accounts[0], "sync_time");
        // Stays -1 when "sync_time" is missing or empty. The elapsed time is then measured from
        // the epoch, which is far above 23 hours, so the error icon shows.
        long   lastSycnTimeLong = -1;

        Log.i(TAG, "#onPerformSync: lastSycnTime: " + lastSycnTimeStr );
        try {
            if(!TextUtils.isEmpty(lastSycnTimeStr)) {
                lastSycnTimeLong = Long.parseLong(lastSycnTimeStr);
            }
        }
        catch (NumberFormatException e) {
            Log.e(TAG,"#setGlobalSyncState NumberFormatException while parsing sync time. " + e.getMessage());
            return;
        }
        long  currentSycnTimeLong = new Date().getTime();

        // Milliseconds in an hour
        long  elapsedHours = (currentSycnTimeLong - lastSycnTimeLong) / 3600000L;
        // For example, a last sync 5 hours ago with a null status gives elapsedHours 5. That is
        // not above 23 but is above 3, so the warning icon shows. At 30 hours the error icon
        // shows. Integer division rounds down, so 3 h 59 min counts as 3 and shows no icon.
        String syncStatus = mAccountMgr.getUserData(accounts[0], "sync_status");

        if(syncStatus != null) {
            Log.i(TAG, "Sync status is " + syncStatus);
        }

        // An error status wins over age. A warn status shows the warning icon even right after a
        // sync, unless the sync is old enough to be an error.
        if((syncStatus != null && syncStatus.equalsIgnoreCase("sync_status_error")) ||
           (elapsedHours > 23)) {
            contactUpdateImageView.setVisibility(View.VISIBLE);
            contactUpdateImageView.setImageDrawable(getResources().getDrawable(R.drawable.error));
        }
        else if((syncStatus != null && syncStatus.equalsIgnoreCase("sync_status_warn")) ||
                (elapsedHours > 3)) {
            contactUpdateImageView.setVisibility(View.VISIBLE);
            contactUpdateImageView.setImageDrawable(getResources().getDrawable(R.drawable.warning));
        }
        else {
            Log.i(TAG,"#showGlobalSyncStatus Showing clean global sync status");
            contactUpdateImageView.setVisibility(View.INVISIBLE);
        }
        Log.i(TAG, "#showGlobalSyncStatus syncStatus: " + syncStatus);
    }

    protected void showUiMessages() {
        // Slides the messages panel in only when it is hidden. Calling this while the panel is
        // already visible does nothing.
        LinearLayout statusMsgs = (LinearLayout) findViewById(R.id.mainview_status_messages);
        if(statusMsgs != null) {
            Animation slideInTop = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
            if(statusMsgs.getVisibility() == View.GONE || statusMsgs.getVisibility() == View.INVISIBLE) {
                statusMsgs.setAnimation(slideInTop);
                statusMsgs.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void stopSyncAnimation(int animToStopOfResId) {
        // Cancels and clears any animation on the given view, then clears the global indicator
        // only when getSyncSemaphoreValue returns 0. While another task still holds the semaphore,
        // the global icon keeps spinning. Missing views are skipped.
        ImageView contactUpdateImageView = (ImageView) findViewById(animToStopOfResId);

        ImageView globalSyncIndicator = (ImageView) findViewById(R.id.global_sync_status);

        Animation rotation;
        if(contactUpdateImageView != null) {
            rotation = contactUpdateImageView.getAnimation();
            if(rotation != null) {
                rotation.cancel();
            }
            contactUpdateImageView.setAnimation(null);
        }
        // When the id passed is R.id.global_sync_status itself, the first block has already
        // cleared it whatever the semaphore is.
        if(mIntouchIdAccMgr.getSyncSemaphoreValue() == 0 && globalSyncIndicator!= null) {
            rotation = globalSyncIndicator.getAnimation();
            if(rotation != null) {
                rotation.cancel();
            }
            globalSyncIndicator.setAnimation(null);
        }
    }

    private void startSyncAnimation(int animResId, int animToApplyToResId) {
        // Loads a separate Animation instance for the target view and for the global indicator,
        // each repeating without end until stopSyncAnimation cancels it. Neither view is
        // null-checked, so both ids must exist in the layout. Each call restarts the global
        // indicator as well.
        ImageView contactUpdateImageView = (ImageView) findViewById(animToApplyToResId);
        ImageView globalSyncIndicator = (ImageView) findViewById(R.id.global_sync_status);
        Animation rotation = AnimationUtils.loadAnimation(this, animResId);
        rotation.setRepeatCount(Animation.INFINITE);
        contactUpdateImageView.startAnimation(rotation);

        rotation = AnimationUtils.loadAnimation(this, animResId);
        rotation.setRepeatCount(Animation.INFINITE);
        globalSyncIndicator.startAnimation(rotation);
    }

    private void initOnGlobalSyncIndicatorClicked() {
        // The panel view is looked up once and captured, and the listener uses it to decide
        // whether to toggle.
        ImageView globalSyncStatusImageView = (ImageView) findViewById(R.id.global_sync_status);
        final LinearLayout uiMessagesFloatingScreen = (LinearLayout) findViewById(R.id.mainview_status_messages);
        if(globalSyncStatusImageView != null) {
            globalSyncStatusImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String syncStatus = mIntouchIdAccMgr.getSyncStatus();
                        // While the stored status is "sync_status_syncing", a tap always shows the
                        // messages. Otherwise a tap toggles the panel.
                        if(syncStatus != null && syncStatus.equalsIgnoreCase("sync_status_syncing")) {
                            showUiMessages();
                        }
                        else if(uiMessagesFloatingScreen.getVisibility() == View.VISIBLE) {
                            hideUiMessages();
                        }
                        else {
                            showUiMessages();
                        }
                    }
                });
        }
    }

    private void initSendContactClicked() {
        // This view is not null-checked, unlike the other tiles. While the messages panel is
        // shown, a tap here does nothing rather than hiding the panel.
        View sendContactView = findViewById(R.id.mainview_send_contact);
        sendContactView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "#initSendContactClicked Send contact has been clicked.");
                    if(!areUiMessageShown()) {
                        Intent shareContactIntent = new Intent(MainApp.this, SendContact.class);
                        startActivity(shareContactIntent);
                    }
                }
            }
            );
    }

    protected void hideUiMessages() {
        // The visibility becomes GONE at once, so areUiMessageShown reports hidden even while the
        // slide-out animation is still playing.
        LinearLayout statusMsgs = (LinearLayout) findViewById(R.id.mainview_status_messages);
        if(statusMsgs != null) {
            Animation slideOutTop = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
            statusMsgs.setAnimation(slideOutTop);
            statusMsgs.setVisibility(View.GONE);
        }
    }

    private void initOnNotificationClicked() {
        View notifView = findViewById(R.id.mainview_user_notifications);
        if(notifView != null) {
            notifView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same tap order is used by the profile, notification and add-contact
                        // tiles: an open messages panel is closed first, and only a tap while it
                        // is hidden opens the next screen.
                        if(areUiMessageShown()) {
                            hideUiMessages();
                        }
                        else if(mIIDUtility.isInternetConnected()) {
                            startNotificationsActivity();
                        }
                        else {
                            mIIDUtility.showToastMessage("Internet connection not available.");
                        }
                    }
                });
        }
    }

    protected void startNotificationsActivity() {
        // Opens the web view on the server's requests page, built from getDomainWithPort plus a
        // fixed path. The extras ask the web view to load it with POST and not to navigate back.
        Intent notifIntent = new Intent(MainApp.this, CommonWebViewActivity.class);
        ServerConnectionManager servConnMgr =
            new ServerConnectionManager(mIIDUtility.getApplicationVersionName(), this);
        String domainWithPort = servConnMgr.getDomainWithPort();
        String notifUrl = domainWithPort + "jqm/requests/post/";
        Log.i(TAG, "Hit going to " + notifUrl);
        notifIntent.putExtra("com.eltavik.commonwebview.url_to_open", notifUrl);
        notifIntent.putExtra("com.eltavik.commonwebview.should_do_post", true);
        notifIntent.putExtra("com.eltavik.commonwebview.should_navigate_back", false);
        startActivity(notifIntent);
    }

    private void initOnProfileClicked() {
        View profileView = findViewById(R.id.mainview_user_profile);
        if(profileView!= null) {
            profileView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(areUiMessageShown()) {
                            hideUiMessages();
                        }
                        else {
                            // The profile editor is opened only when a connection is up; offline,
                            // a toast is shown.
                            if(mIIDUtility.isInternetConnected()) {
                                startProfileActivity();
                            } else {
                                mIIDUtility.showToastMessage("Internet connection not available.");
                            }
                        }
                    }
                });
        }
    }

    protected void startProfileActivity() {
        Intent profileIntent = new Intent(MainApp.this, ProfileEditor.class);
        // Passes the numerical form of the user's ID under the "SELF_IID" extra.
        profileIntent.putExtra("SELF_IID", mIntouchIdAccMgr.getCurrentUserNumericalIntouchId());
        startActivity(profileIntent);
    }

    private void startContactBookActivity() {
        // Builds the contact book address with the user's numerical ID as the user parameter.
        // Emulator builds use a different host.
        Intent contactbookIntent = new Intent(MainApp.this, ContactBook.class);
        String contactbookUrl;
        if(Constants.IS_EMULATOR) {
            contactbookUrl = "http://staging.vendor.example/jqm/user/contactbook/post/?user=" +
                mIntouchIdAccMgr.getCurrentUserNumericalIntouchId() + "&back_link=";
        }
        else {
            contactbookUrl = "http://www.vendor.example/jqm/user/contactbook/post/?user=" + mIntouchIdAccMgr.getCurrentUserNumericalIntouchId() +
                "&back_link=";
        }
        contactbookIntent.putExtra("com.eltavik.commonwebview.url_to_open", contactbookUrl);
        startActivity(contactbookIntent);
    }

    private void initOnAddContactClicked() {
        View addContactView = findViewById(R.id.mainview_add_contact);
        if(addContactView != null) {
            addContactView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(areUiMessageShown()) {
                            hideUiMessages();
                        }
                        else {
                            // Unlike most other tiles, this one opens its screen without a
                            // connection check.
                            startAddContactActivity();
                        }
                    }
                });
        }
    }

    protected void startAddContactActivity() {
        Intent addContactIntent = new Intent(MainApp.this, AddContact.class);
        startActivity(addContactIntent);
    }

    private boolean areUiMessageShown() {
        // Only VISIBLE counts as shown, so INVISIBLE and GONE both mean hidden. The panel view is
        // not null-checked, so the layout must contain it.
        final LinearLayout uiMessageLinLayout = (LinearLayout) findViewById(R.id.mainview_status_messages);
        return (uiMessageLinLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * Account user data "com.eltavik.flag.is_contactbook_running" decides the action. If it
     * is set to anything but "false", this activity finishes instead of opening a second contact
     * book. If it is null or "false", it is set to "true" first and the contact book opens. This
     * handler never clears the flag.
     */
    private void initOnContactBookClicked() {
        View contactbookView = findViewById(R.id.mainview_user_contactbook);
        if(contactbookView != null) {
            contactbookView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(areUiMessageShown()) {
                            hideUiMessages();
                        }
                        else {
                            // mAccountMgr was assigned by startForcedContactSync in onResume,
                            // which runs before any tap can arrive.
                            if(mAccountMgr.getUserData(mAccount,
                                                       "com.eltavik.flag.is_contactbook_running") != null &&
                               !mAccountMgr.getUserData( mAccount, "com.eltavik.flag.is_contactbook_running").equalsIgnoreCase("false")) {
                                finish();
                            }
                            else {
                                mAccountMgr.setUserData(mAccount,
                                                        "com.eltavik.flag.is_contactbook_running",
                                                        "true");
                                startContactBookActivity();
                            }
                        }
                    }
                });
        }
    }

    private void startForcedContactSync() {
        // Also assigns the mAccountMgr field that later methods read. A forced sync is scheduled
        // only when the flag exists and is not exactly "true". A missing flag (null) schedules
        // nothing.
        mAccountMgr = AccountManager.get(getApplicationContext());
        String isSyncedAtleastOnce = mAccountMgr.getUserData(mAccount, Constants.IS_CONTACT_SYNC_CALLED_ATLEAST_ONCE);
        Log.v(TAG, "IS_CONTACT_SYNC_CALLED_ATLEAST_ONCE " + isSyncedAtleastOnce);
        if (isSyncedAtleastOnce != null && !isSyncedAtleastOnce.equals("true")){
            // Each onResume that finds the flag still unset schedules another task 360000 ms
            // ahead. mTimer keeps only the latest Timer.
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        // Runs on the Timer's background thread. The flag is read again, so a sync
                        // that has run in the meantime cancels the forced request. Otherwise a
                        // forced sync is requested and an analytics event names the user's ID.
                        if (mAccountMgr.getUserData(mAccount, Constants.IS_CONTACT_SYNC_CALLED_ATLEAST_ONCE) != null &&
                            !mAccountMgr.getUserData(mAccount, Constants.IS_CONTACT_SYNC_CALLED_ATLEAST_ONCE).equals("true")) {
                            Log.v(TAG, "acc MGR " +mAccountMgr.getUserData(mAccount, Constants.IS_CONTACT_SYNC_CALLED_ATLEAST_ONCE));
                            callManualContactsUpdate();
                            Log.i(TAG, "Contacts did not update withing 6 minutes of login. Requesting contacts forcefully.");
                            mEasyTracker.send(MapBuilder
                                              .createEvent("android_app",
                                                           "contact_not_updated",
                                                           "Contact update service was not called for user: " + mIntouchIdAccMgr.getCurrentUserIntouchId() + " after 6 minutes of login.",
                                                           null)
                                              .build());
                        }
                        else {
                            Log.i(TAG,"Contacts sync service was already called so not calling it again.");
                        }
                    }
                }, 360000); // 6 mins
            Log.i(TAG, "TimerTask has been set to exec after 5mins");
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Each receiver is unregistered in its own try block, so one failure cannot skip the rest.
        // IllegalArgumentException is thrown for a receiver that is not registered, for example
        // after onResume took the forceLogin branch.
        try {
            if(mQrDownloadComplete != null) {
                unregisterReceiver(mQrDownloadComplete);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "#onPause IllegalArgumentException when attempting to unregister mQrDownloadComplete receiver." + e.getMessage());
        }
        catch (Exception e) {
            Log.e(TAG, "#onPause Exception when attempting to unregister mQrDownloadComplete receiver." + e.getMessage());
        }

        try {
            if(mUpdateStartedReceiver != null) {
                unregisterReceiver(mUpdateStartedReceiver);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "#onPause IllegalArgumentException when attempting to unregister mUpdateStartedReceiver receiver." + e.getMessage());
        }
        catch (Exception e) {
            Log.e(TAG, "#onPause Exception when attempting to unregister mUpdateStartedReceiver receiver." + e.getMessage());
        }

        try {
            if(mUpdateCompletedReceiver != null) {
                unregisterReceiver(mUpdateCompletedReceiver);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "#onPause IllegalArgumentException when attempting to unregister mUpdateCompletedReceiver receiver." + e.getMessage());
        }
        catch (Exception e) {
            Log.e(TAG, "#onPause Exception when attempting to unregister mUpdateCompletedReceiver receiver." + e.getMessage());
        }

        try {
            if(onMatchFinderServiceStartedUpdateUI != null) {
                unregisterReceiver(onMatchFinderServiceStartedUpdateUI);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "#onPause IllegalArgumentException when attempting to unregister onMatchFinderServiceStartedUpdateUI receiver." + e.getMessage());
        }
        catch (Exception e) {
            Log.e(TAG, "#onPause Exception when attempting to unregister onMatchFinderServiceStartedUpdateUI receiver." + e.getMessage());
        }

        try {
            if(onMatchFinderServiceFinishUpdateUI != null) {
                unregisterReceiver(onMatchFinderServiceFinishUpdateUI);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "#onPause IllegalArgumentException when attempting to unregister onMatchFinderServiceFinishUpdateUI receiver." + e.getMessage());
        }
        catch (Exception e) {
            Log.e(TAG, "#onPause Exception when attempting to unregister onMatchFinderServiceFinishUpdateUI receiver." + e.getMessage());
        }

        try {
            if(onMatchFinderServiceFinish != null) {
                unregisterReceiver(onMatchFinderServiceFinish);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "#onPause IllegalArgumentException when attempting to unregister onMatchFinderServiceFinish receiver." + e.getMessage());
        }
        catch (Exception e) {
            Log.e(TAG, "#onPause Exception when attempting to unregister onMatchFinderServiceFinish receiver." + e.getMessage());
        }

        try {
            if(showInvitesPopup != null) {
                unregisterReceiver(showInvitesPopup);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "#onPause IllegalArgumentException when attempting to unregister showInvitesPopup receiver." + e.getMessage());
        }
        catch (Exception e) {
            Log.e(TAG, "#onPause Exception when attempting to unregister showInvitesPopup receiver." + e.getMessage());
        }

        try {
            if(onNativeContactPushStarted != null) {
                unregisterReceiver(onNativeContactPushStarted);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "#onPause IllegalArgumentException when attempting to unregister onNativeContactPushStarted receiver." + e.getMessage());
        }
        catch (Exception e) {
            Log.e(TAG, "#onPause Exception when attempting to unregister onNativeContactPushStarted receiver." + e.getMessage());
        }

        try {
            if(onNativeContactPushFinished != null) {
                unregisterReceiver(onNativeContactPushFinished);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "#onPause IllegalArgumentException when attempting to unregister onNativeContactPushFinished receiver." + e.getMessage());
        }
        catch (Exception e) {
            Log.e(TAG, "#onPause Exception when attempting to unregister onNativeContactPushFinished receiver." + e.getMessage());
        }

        try {
            if(mPhotoDownloadUpdates != null) {
                unregisterReceiver(mPhotoDownloadUpdates);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "#onPause IllegalArgumentException when attempting to unregister mPhotoDownloadUpdates receiver." + e.getMessage());
        }
        catch (Exception e) {
            Log.e(TAG, "#onPause Exception when attempting to unregister mPhotoDownloadUpdates receiver." + e.getMessage());
        }

        try {
            if(photoDownloaderStatusReceiver != null) {
                unregisterReceiver(photoDownloaderStatusReceiver);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "#onPause IllegalArgumentException when attempting to unregister photoDownloaderStatusReceiver receiver." + e.getMessage());
        }
        catch (Exception e) {
            Log.e(TAG, "#onPause Exception when attempting to unregister photoDownloaderStatusReceiver receiver." + e.getMessage());
        }

        try {
            if(omniviewStatusReceiver != null) {
                unregisterReceiver(omniviewStatusReceiver);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "#onPause IllegalArgumentException when attempting to unregister omniviewStatusReceiver receiver." + e.getMessage());
        }
        catch (Exception e) {
            Log.e(TAG, "#onPause Exception when attempting to unregister omniviewStatusReceiver receiver." + e.getMessage());
        }

        try {
            if(mOmniviewProgressUpdates != null) {
                unregisterReceiver(mOmniviewProgressUpdates);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "#onPause IllegalArgumentException when attempting to unregister mOmniviewProgressUpdates receiver." + e.getMessage());
        }
        catch (Exception e) {
            Log.e(TAG, "#onPause Exception when attempting to unregister mOmniviewProgressUpdates receiver." + e.getMessage());
        }

        try {
            if(mContactsReceivedReceiver != null) {
                unregisterReceiver(mContactsReceivedReceiver);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "#onPause IllegalArgumentException when attempting to unregister mContactsReceivedReceiver receiver." + e.getMessage());
        }
        catch (Exception e) {
            Log.e(TAG, "#onPause Exception when attempting to unregister mContactsReceivedReceiver receiver." + e.getMessage());
        }

        // Pairs with the registerContentObserver call at the end of onResume.
        getContentResolver().unregisterContentObserver(mContactsObserver);
    }

    private void callManualContactsUpdate() {
        AccountManager accMgr = null;
        Account [] accounts = null;
        accMgr = AccountManager.get(getApplicationContext());
        // Asks the sync framework to sync the first account of this type for the
        // "com.android.contacts" authority. The "force" extra is the key of
        // ContentResolver.SYNC_EXTRAS_FORCE. With no such account, nothing is requested.
        accounts = accMgr.getAccountsByType("net.mycontactid.accountsync");
        if(accounts != null && accounts.length > 0) {
            Bundle extras = new Bundle();
            extras.putBoolean("force", true);
            ContentResolver.requestSync(accounts[0],
                                        "com.android.contacts",
                                        extras);
        }
    }

    protected void showOmniviewProgressAndStatus() {
        String message = mIntouchIdAccMgr.getAccManagerValue("com.eltavik.omniview.extras.message", null);
        // A stored message of "Completed", in any case, hides the progress views and shows the
        // finished text. Any other message, or none, redraws the progress bar instead. The status
        // icon is updated in both cases.
        if(message != null && message.equalsIgnoreCase("Completed")) {
            ProgressBar pr = (ProgressBar) findViewById(R.id.omniview_progress);
            TextView tv = (TextView) findViewById(R.id.omniview_progress_desc);
            if(pr != null) pr.setVisibility(View.GONE);
            if(tv != null) tv.setVisibility(View.INVISIBLE);

            TextView tv1 = (TextView) findViewById(R.id.omniview_msg);
            if(tv1 != null) {
                tv1.setVisibility(View.VISIBLE);
                tv1.setText("All contacts backed up");
            }
        }
        else {
            updateOmniviewProgress();
        }
        showOmniviewStatus();
    }


    private void showPhotoProgressAndStatus() {
        String message = mIntouchIdAccMgr.getAccManagerValue("com.eltavik.photodownloader.status.toastmsg", null);
        // The status defaults to 2, so a missing value shows the finished layout with the stored
        // toast message as its text. A null message leaves that text empty. Any other status
        // redraws the progress. The status icon is updated last in every case.
        int status =  mIntouchIdAccMgr.getAccManagerValue("com.eltavik.photodownloader.status.extras", 2);

        Log.v(TAG, "#showPhotoProgressAndStatus message: " + message);
        // 2: completed
        if(status == 2) {
            ProgressBar pr = (ProgressBar) findViewById(R.id.photo_download_progress);
            TextView tv = (TextView) findViewById(R.id.photo_progress_desc);
            if(pr != null) pr.setVisibility(View.GONE);
            if(tv != null) tv.setVisibility(View.INVISIBLE);

            TextView tv1 = (TextView) findViewById(R.id.photo_download_msg);
            if(tv1 != null) {
                tv1.setVisibility(View.VISIBLE);
                tv1.setText(message);
            }
        }
        else {
            updatePhotoDownloadProgress();
        }
        showPhotoDownloaderStatus();
    }

    private void waitForInternetConnection() {
        // Checks the connection up to 20 times, 100 ms apart, on the calling thread, so the wait
        // lasts at most about two seconds. It stops as soon as a connection is found. Nothing is
        // returned, so callers check isInternetConnected again afterwards.
        boolean bConnectionOn = mIIDUtility.isInternetConnected();
        if(bConnectionOn == false) {
            for(int i = 0; i < 20; i++) {
                if(!mIIDUtility.isInternetConnected()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    break;
                }
            }
        }
    }

    private void openInvitesActivity() {
        // The same target as the show-invites broadcast.
        Intent sendInvitations = new Intent(this, Invites.class);
        startActivity(sendInvitations);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v(TAG, "data: " + data);
        // Only results for CADD_ACTIVITY_RETURN that carry data are handled. When the boolean
        // extra is true, it waits briefly for a connection and then requests a forced sync if one
        // is up. A false extra, or still no connection, does nothing.
        if(requestCode == CADD_ACTIVITY_RETURN) {
            if(data != null) {
                boolean ret_value = data.getBooleanExtra("net.myContactID.users.cadd_return_bool", false);
                if(mIIDUtility.isInternetConnected() == false) {
                    waitForInternetConnection();
                }
                if(ret_value == true && mIIDUtility.isInternetConnected()) {
                    callManualContactsUpdate();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the messages panel is visible, Back only hides it and consumes the key. Otherwise
        // the key goes to the default handling, which finishes the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            final LinearLayout uiMessagesFloatingScreen = (LinearLayout) findViewById(R.id.mainview_status_messages);
            if(uiMessagesFloatingScreen.getVisibility() == View.VISIBLE) {
                hideUiMessages();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
