/*
 * Runs the first registration screen. onCreate sets up a Facebook UI lifecycle helper, restores or
 * creates the active session and any pending dialog calls from the saved bundle, then inflates the
 * layout and attaches listeners to the login id, password, register, terms and Facebook login
 * views. onResume adds the session callback, registers the broadcast receiver and rebinds the
 * availability watcher to the login id field, and onPause removes that callback and receiver.
 * onActivityResult passes each result to the active session, then to a pending like controller or
 * a pending dialog call, then switches on the request code. validateAndRegister checks contacts
 * permission and the field rules before it starts the submit runnable on a background thread, and
 * the static show*Status helpers draw a check or cross icon and a message beside a field.
 */
package com.eltavik.registration;

import lifecycle.ExpandToggleBinding;

import app.ui.listeners.FocusDispatcher;
import app.ui.listeners.ViewTouchListener;

import results.ActivityResultData;

import app.bitmap.DispatchCallback;

import app.feed.AppEventReceiver;

import app.registration.IdAvailabilityChecker;

import receivers.MultiReceiver;

import cache.CacheLimits;

import work.WorkQueue;

import app.sections.MultiTask;

import app.education.TaskRunnable;

import contacts.ContactLookup;

import social.internal.CacheTouchTask;
import app.callbacks4.CallIdParser;
import social.internal.DiskCache;
import app.callbacks4.FacebookUtility;
import social.internal.LikeController;
import social.internal.PendingCallStore;

import app.dialogs.SwitchingTextWatcher;

import app.ui2.PendingCall;
import app.ui2.ResultCallback;

import app.notice.NoticeHelper;

import app.auth.LoginManager;

import app.auth.ui.BaseAuthActivity;
import app.auth.ui.RegistrationData;
import app.auth.ui.RegistrationStep1ClickListener;
import app.auth.ui.RegistrationStep1SubmitRunnable;

import app.bridge.ValueWrapper;

import analytics.AnalyticsHelper;

import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.widget.LoginButton;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;

import ui.DialogUtils;

import api.ApiClient;

import social.EventLogger;
import social.FacebookSdk;
import social.FacebookSession;
import social.FlushReason;
import social.SessionState;
import social.SessionStatusCallback;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.UUID;
import net.BravaTix.R;

/**
 * The registration process has multiple steps.
 * This is step 1 of the process.
 */
public class RegistrationStep1 extends BaseAuthActivity {

  /**
   * Built in onCreate and read by onActivityResult, onPause and onResume. It holds the activity,
   * the status callback, the session receiver, the broadcast manager, the pending call store and
   * the pending call id. It is null until onCreate has run.
   */
  public ExpandToggleBinding uiLifecycleHelper;
  public AnalyticsHelper analytics;
  public ContactLookup contactLookup;
  public ApiClient accountWidget;
  public LoginButton facebookLoginButton;
  public RegistrationData registrationController;
  
  public long lastAttemptTime 							= 0L;
  public boolean isRegistering 							= false;
  public long lastTapTime 								= 0L;

  /**
   * Becomes the helper's status callback. It is attached to a restored session in onCreate, added
   * again on every onResume and removed on onPause.
   */
  public final ResultCallback sessionListener = new ResultCallback(this, 1);
  
  /**
   * Passed as the callback store when a pending dialog call is either handled or cancelled in
   * onActivityResult.
   */
  public final NoticeHelper callbackRegistry 		= new NoticeHelper(6);
  
  /**
   * Messages sent to this handler go to a DispatchCallback built with this activity and 5.
   * onResume hands the handler to the availability watcher.
   */
  public final Handler handler 						= new Handler(new DispatchCallback(this, 5));

  /**
   * Kept so that onResume can detach the previous watcher before it attaches a new one. Without
   * it, each resume would stack one more listener on the login id field.
   */
  private SwitchingTextWatcher availabilityTextWatcher;

  /**
   * Static accessors that return this instance's fields to code that holds a RegistrationStep1
   * reference.
   */
  public static AnalyticsHelper getAnalytics(RegistrationStep1 step) {
      return step.analytics;
  }

  public static Handler getHandler(RegistrationStep1 step) {
      return step.handler;
  }

  public static RegistrationData getRegistrationController(RegistrationStep1 step) {
      return step.registrationController;
  }

  public static ApiClient getAccountWidget(RegistrationStep1 step) {
      return step.accountWidget;
  }

  @Override
  public final void onCreate(Bundle paramBundle) {
    // The superclass setup runs first, so the base fields such as appUtils can be used later in
    // this method.
    super.onCreate(paramBundle);
    AppLogger.logDebug("");
    ResultCallback statusCallback = this.sessionListener;
    // The helper is filled field by field. Its sessionReceiver is only created here; onResume
    // registers it and onPause unregisters it.
    ExpandToggleBinding helper = new ExpandToggleBinding();
    helper.activity = this;
    helper.statusCallback = statusCallback;
    helper.sessionReceiver = new MultiReceiver(helper, 12);
    helper.broadcastManager = LocalBroadcastManager.getInstance(this);
    helper.pendingCallStore = PendingCallStore.getInstance();
    HashSet loggingBehaviors = FacebookSdk.loggingBehaviors;
    // Locking on the class and checking sdkInitialized inside the lock means the one-time SDK
    // setup runs at most once. That setup loads defaults if needed, publishes the install and
    // creates the shared measurement receiver, even if two activities get here at the same time.
    synchronized (FacebookSdk.class) {
      if (!FacebookSdk.sdkInitialized) {
        if (!FacebookSdk.defaultsLoaded) {
          FacebookSdk.loadDefaults(this);
        }
        FacebookUtility.publishInstall(this, FacebookSdk.applicationId);
        Context applicationContext = getApplicationContext();
        // The measurement receiver is a single static instance registered on the application
        // context, not on this activity, so it stays registered after this screen is gone.
        if (MultiReceiver.instance == null) {
          MultiReceiver receiver = new MultiReceiver(11);
          Context appContext = applicationContext.getApplicationContext();
          receiver.context = appContext;
          MultiReceiver.instance = receiver;
          LocalBroadcastManager.getInstance(appContext)
                  .registerReceiver(receiver, new IntentFilter("com.parse.bolts.measurement_event"));
        }
        // The flag is set only after every setup step above has finished, so a failure part way
        // through leaves it unset.
        FacebookSdk.sdkInitialized = Boolean.TRUE;
      }
    }
    // The helper is published to the field only after the SDK setup, so lifecycle callbacks always
    // see a fully built helper.
    this.uiLifecycleHelper = helper;

    // Restore the saved Facebook session or open a new one when none is active
    FacebookSession session = FacebookSession.getActiveSession();
    if (session == null) {
      // Restoring is tried only when there is no active session and the activity is being
      // recreated with a saved bundle.
      if (paramBundle != null) {
        byte[] savedSession = paramBundle.getByteArray("com.facebook.sdk.Session.saveSessionKey");
        if (savedSession != null) {
          ByteArrayInputStream stream = new ByteArrayInputStream(savedSession);
          try {
            // The session is read back with Java deserialization. A ClassNotFoundException or an
            // IOException is logged and sets the session to null, so the code below creates a
            // fresh one.
            session = (FacebookSession) new ObjectInputStream(stream).readObject();
            if (FacebookSession.staticContext == null) {
              Context applicationContext = getApplicationContext();
              // The application context is preferred, and this activity is the fallback when
              // getApplicationContext returns null.
              FacebookSession.staticContext = applicationContext == null ? this : applicationContext;
            }
            // The token cache, status callback and auth bundle are attached to the restored object
            // before it becomes the active session at 208.
            // Facebook's token cache lives in these preferences (SharedPreferencesTokenCachingStrategy).
            session.tokenCache = getSharedPreferences("com.facebook.SharedPreferencesTokenCachingStrategy.DEFAULT_KEY", MODE_PRIVATE);
            if (statusCallback != null) {
              session.addCallback(statusCallback);
            }
            session.authorizationBundle = paramBundle.getBundle("com.facebook.sdk.Session.authBundleKey");
          } catch (ClassNotFoundException e) {
            Log.w("i0.S", "Unable to restore session", e);
            session = null;
          } catch (IOException e) {
            Log.w("i0.S", "Unable to restore session.", e);
            session = null;
          }
        } else {
          // A bundle with no saved session bytes goes the same way as a failed restore.
          session = null;
        }
      }
      // Reached when no session was restored. Either way, the session is then made the active one.
      if (session == null) {
        Activity helperActivity = (Activity) helper.activity;
        session = new FacebookSession(helperActivity, null);
      }
      FacebookSession.setActiveSession(session);
    }

    // UUID.fromString throws IllegalArgumentException on a malformed string, which would abort
    // onCreate.
    if (paramBundle != null) {
      String callIdString = paramBundle.getString("com.facebook.UiLifecycleHelper.pendingFacebookDialogCallKey");
      if (callIdString != null) {
        helper.pendingCallId = UUID.fromString(callIdString);
      }
      PendingCallStore callStore = (PendingCallStore) helper.pendingCallStore;
      // Each id in the list names a parcelable stored under the store prefix plus that id. Missing
      // parcelables are skipped, and entries are keyed by the call's own callId, so a repeated id
      // overwrites the earlier entry.
      ArrayList<String> callIds = paramBundle.getStringArrayList("com.facebook.internal.PendingCallStore.callIdArrayKey");
      if (callIds != null) {
        Iterator iterator = callIds.iterator();
        while (iterator.hasNext()) {
          PendingCall pendingCall = (PendingCall) paramBundle.getParcelable("com.facebook.internal.PendingCallStore."
                  + (String) iterator.next());
          if (pendingCall != null) {
            ((HashMap) callStore.pendingCalls).put(pendingCall.callId.toString(), pendingCall);
          }
        }
      }
    }

    // Android requires requestWindowFeature to be called before setContentView, so this line must
    // stay ahead of the layout inflation below.
    this.requestWindowFeature(9);
    this.activity = this;
    ActionBar actionBar = getActionBar();
    String title = getResources().getString(R.string.title_activity_registration);
    this.appUtils.setupActionBar(this, actionBar, title);
    setContentView(R.layout.registration_step_1);
    // The login id field must be looked up before the LoginManager is built, because the manager
    // is given it.
    this.loginIdField = ((EditText)findViewById(R.id.reg_step1_login_id));
    
    this.accountHelper = new LoginManager(this, this.loginIdField, AccountManager.get(this), Boolean.FALSE, true, this.appUtils, null);
    this.analytics = AnalyticsHelper.getInstance();
    
    this.passwordField = ((EditText)findViewById(R.id.reg_step1_password));
    this.passwordField.setTypeface(Typeface.DEFAULT);
    ((ImageView)findViewById(R.id.reg_step1_show_password)).setOnTouchListener(new ViewTouchListener(this, 3));
    // The API client is bound to whichever user appUtils reports as current at creation time.
    this.accountWidget = new ApiClient(this, this.appUtils.getCurrentUser());

    this.registrationController = new RegistrationData(this);
    this.contactLookup = new ContactLookup(this);
    
    // SwitchingTextWatcher, FocusDispatcher and RegistrationStep1ClickListener pick their
    // behaviour by the int passed in. The register button uses 1 and the terms row uses 0.
    this.passwordField.addTextChangedListener(new SwitchingTextWatcher(this, 21));
    this.passwordField.setOnFocusChangeListener(new FocusDispatcher(this, 3));
    ((Button)findViewById(R.id.reg_step1_register)).setOnClickListener(new RegistrationStep1ClickListener(this, 1));
    this.facebookLoginButton = ((LoginButton)findViewById(R.id.reg_step1_facebook_login));
    LoginButton localLoginButton = this.facebookLoginButton;
    // These four read permissions are what the Facebook login button asks for, so changing the
    // array changes the login prompt.
    String[] arrayOfString = new String[4];
    arrayOfString[0] = "user_work_history";
    
    arrayOfString[1] = "email";
    arrayOfString[2] = "user_birthday";
    arrayOfString[3] = "user_about_me";
    
    localLoginButton.setReadPermissions(Arrays.asList(arrayOfString));
    // The activity is wrapped in a ValueWrapper, which receives the login button's user-info
    // changes.
    this.facebookLoginButton.setUserInfoChangedCallback(new ValueWrapper((Object) this));
    ((LinearLayout)findViewById(R.id.reg_step1_terms)).setOnClickListener(new RegistrationStep1ClickListener(this, 0));
    AppUtils.applyTheme();
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Analytics label sent when a Facebook registration attempt comes back cancelled.
      String FB_CALLBACK_CANCEL = "fb_reg_cancel";
      
      ExpandToggleBinding helper = this.uiLifecycleHelper;
      NoticeHelper callbackStore = this.callbackRegistry;
      FacebookSession session = FacebookSession.getActiveSession();
      if (session != null) {
          // The active session always sees the result first, whichever branch below handles it.
          session.onActivityResult((Activity) helper.activity, requestCode, resultCode, data);
      }
      Context context = (Activity) helper.activity;
      DiskCache diskCache = LikeController.diskCache;
      UUID callId = CallIdParser.getCallId(data);
      handled: {
          // A pending like action takes the result first
          if (callId != null) {
              // The pending object id is loaded lazily from shared preferences when the static
              // value is null or empty. A like result is handled only if an id is found.
              if (FacebookUtility.isNullOrEmpty(LikeController.pendingObjectId)) {
                  LikeController.pendingObjectId = context.getSharedPreferences("com.facebook.LikeActionController.CONTROLLER_STORE_KEY", Context.MODE_PRIVATE)
                          .getString("PENDING_CONTROLLER_KEY", null);
              }
              if (!FacebookUtility.isNullOrEmpty(LikeController.pendingObjectId)) {
                  String objectId = LikeController.pendingObjectId;
                  ActivityResultData resultData = new ActivityResultData(requestCode, resultCode, data, callId);
                  // Double-checked locking sets up the LikeController statics once. These are a
                  // main-looper handler, an object suffix that defaults to 1, a disk cache and a
                  // receiver for session unset, closed and opened broadcasts.
                  if (!LikeController.isInitialized) {
                      synchronized (LikeController.class) {
                          if (!LikeController.isInitialized) {
                              LikeController.handler = new Handler(Looper.getMainLooper());
                              LikeController.objectSuffix = context.getSharedPreferences("com.facebook.LikeActionController.CONTROLLER_STORE_KEY",
                                      0).getInt("OBJECT_SUFFIX", 1);
                              LikeController.diskCache = new DiskCache(context, "o", new CacheLimits(false));
                              LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
                              IntentFilter filter = new IntentFilter();
                              filter.addAction("com.facebook.sdk.ACTIVE_SESSION_UNSET");
                              filter.addAction("com.facebook.sdk.ACTIVE_SESSION_CLOSED");
                              filter.addAction("com.facebook.sdk.ACTIVE_SESSION_OPENED");
                              broadcastManager.registerReceiver(new AppEventReceiver(7), filter);
                              LikeController.isInitialized = true;
                          }
                      }
                  }
                  // A cached controller has its cache entry touched and gets the result posted on
                  // the main handler. Otherwise a MultiTask is queued to load the controller and
                  // deliver the result.
                  String cacheKey = LikeController.getCacheKey(objectId);
                  LikeController controller = LikeController.cache.get(cacheKey);
                  if (controller != null) {
                      CacheTouchTask touchTask = new CacheTouchTask(cacheKey, false);
                      LikeController.mruQueue.addTask(touchTask);
                  }
                  if (controller != null) {
                      LikeController.handler.post(new TaskRunnable(resultData, controller, false, 2));
                      // Breaking out of the labeled block means a like result is never also
                      // matched against the pending dialog call.
                      break handled;
                  }
                  WorkQueue loadQueue = LikeController.loadQueue;
                  MultiTask task = new MultiTask();
                  task.context = context;
                  task.objectId = objectId;
                  task.resultData = resultData;
                  loadQueue.addTask(task);
                  break handled;
              }
          }
          // A stored dialog call is used only when its requestCode equals this result's code. Null
          // data cancels the call.
          UUID pendingCallId = (UUID) helper.pendingCallId;
          if (pendingCallId != null) {
              PendingCall pendingCall = (PendingCall) ((HashMap) ((PendingCallStore) helper.pendingCallStore).pendingCalls).get(pendingCallId.toString());
              if (pendingCall != null && pendingCall.requestCode == requestCode) {
                  if (data == null) {
                      helper.cancelPendingCall(callbackStore);
                  } else {
                      UUID resultCallId = CallIdParser.getCallId(data);
                      // The result is delivered only when the call id in the intent equals the
                      // pending id. A mismatch cancels the call.
                      if (resultCallId != null && ((UUID) helper.pendingCallId).equals(resultCallId)) {
                          DialogUtils.handlePendingCallResult(pendingCall, requestCode, data, callbackStore);
                      } else {
                          helper.cancelPendingCall(callbackStore);
                      }
                      // The entry is removed and the id cleared, so a later result cannot be
                      // matched against this call again.
                      PendingCallStore callStore = (PendingCallStore) helper.pendingCallStore;
                      UUID currentCallId = (UUID) helper.pendingCallId;
                      if (currentCallId != null) {
                          ((HashMap) callStore.pendingCalls).remove(currentCallId.toString());
                      }
                      helper.pendingCallId = null;
                  }
              }
          }
      }

      // The switch runs after the labeled block no matter which path, if any, handled the result
      // above.
      switch (requestCode) {
          case 1:
              // Only RESULT_OK is acted on; other result codes for this request fall through
              // silently. Both extras default to false when absent.
              if (resultCode == RESULT_OK) {
                  boolean flag = data.getBooleanExtra("confirm_user_prompt_status", false);
                  boolean flag2 = data.getBooleanExtra("result_passing_confirmation", false);
                  if (flag) {
                      AppLogger.logDebug("User confirmed that login, move ahead. Value of resultFianl " + flag2);
                      // The second flag is passed through to finishAuthentication. A missing
                      // confirmation extra takes the declined path instead.
                      accountHelper.finishAuthentication(flag2);
                  } else {
                      AppLogger.logDebug("User did not confirm login, not logging in");
                      DialogUtils.dismissAll();
                      onLoginDeclined();
                  }
              }
              break;
          case 1001:
              // The message extra is used when present; otherwise a string resource is used.
              // Either way it is shown prefixed with "ERROR: ".
              if (resultCode == Activity.RESULT_CANCELED) {
                  String message;
                  if (data != null && data.hasExtra("message")) {
                      message = data.getStringExtra("message");
                  } else {
                      message = getString(R.string.reg_error_facebook_cancelled);
                  }
                  DialogUtils.showAlert(this.activity, "ERROR: " + message, null, null);
                  this.analytics.sendEvent("registration_1a", FB_CALLBACK_CANCEL, null, null);
              }
              break;
          default:
              // Any other request code is only logged.
              AppLogger.logWarning("Unhandled request code: " + requestCode);
              break;
      }
  }  
  
  @Override
  public final void onDestroy() {
    super.onDestroy();
  }  
  
  @Override
  public final boolean onOptionsItemSelected(MenuItem paramMenuItem) {
    // The action bar home tap logs an event and finishes, but still calls the superclass and
    // returns its result.
    if (paramMenuItem.getItemId() == android.R.id.home)
    {
      
      this.analytics.sendEvent("registration_1a", "tap_home", null, null);
      
      finish();
    }
    return super.onOptionsItemSelected(paramMenuItem);
  }
  
  @Override
  public final void onPause() {
    super.onPause();
    // Unregisters the same receiver and removes the same callback that onResume added, so the
    // session does not call into a paused activity.
    ExpandToggleBinding helper = this.uiLifecycleHelper;
    MultiReceiver receiver = (MultiReceiver) helper.sessionReceiver;
    ((LocalBroadcastManager) helper.broadcastManager).unregisterReceiver(receiver);
    SessionStatusCallback callback = (SessionStatusCallback) helper.statusCallback;
    if (callback != null) {
      FacebookSession session = FacebookSession.getActiveSession();
      if (session != null) {
        session.removeCallback(callback);
      }
    }
  }
  
  @Override
  public final void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    AppLogger.logDebug("Callback called...");
    // Code 192 always shows the denial message and does not check the grant results.
    if (paramInt == 192) {
      DialogUtils.showAlert(this.activity, null, getString(R.string.android_contacts_permissions_denial_message, new Object[] { getString(R.string.app_name) }), null);
    } else if (paramInt == 195){
      // For code 195, validateAndRegister runs again when every requested permission was granted,
      // so registration continues after the prompt. Any other code is ignored.
      if (AppUtils2.allGranted(paramArrayOfInt)) {
        validateAndRegister();
      } else {
        DialogUtils.showAlert(this.activity, null, getString(R.string.android_contacts_permissions_denial_message_register, new Object[] { getString(R.string.app_name) }), null);
      }
    }
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
    ExpandToggleBinding helper = this.uiLifecycleHelper;
    FacebookSession session = FacebookSession.getActiveSession();
    if (session != null) {
      SessionStatusCallback callback = (SessionStatusCallback) helper.statusCallback;
      if (callback != null) {
        session.addCallback(callback);
      }
      // A session whose cached token is loaded but not yet opened is opened here.
      if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState())) {
        session.open(null, 1);
      }
    }
    // The receiver is registered on every resume, which matches the unregister in every onPause.
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.facebook.sdk.ACTIVE_SESSION_SET");
    filter.addAction("com.facebook.sdk.ACTIVE_SESSION_UNSET");
    MultiReceiver receiver = (MultiReceiver) helper.sessionReceiver;
    ((LocalBroadcastManager) helper.broadcastManager).registerReceiver(receiver, filter);

    // Hand the username field to the availability watcher
    BaseAuthActivity currentActivity = this.activity;
    EditText usernameField = this.loginIdField;
    Handler uiHandler = this.handler;
    // requestParams is the availability checker; its activity, field and handler are overwritten
    // on each resume.
    IdAvailabilityChecker watcher = this.requestParams;
    watcher.activity = currentActivity;
    watcher.inputField = usernameField;
    watcher.handler = uiHandler;
    AppLogger.logDebug("");
    // Detaches the old watcher from the field first, so exactly one watcher stays attached after
    // repeated pause and resume cycles.
    if (this.availabilityTextWatcher != null) {
      ((EditText) watcher.inputField).removeTextChangedListener(this.availabilityTextWatcher);
    }
    this.availabilityTextWatcher = new SwitchingTextWatcher(watcher, 20);
    ((EditText) watcher.inputField).addTextChangedListener(this.availabilityTextWatcher);
  }
  
  @Override
  public final void onStop()
  {
    super.onStop();
    // Flushes logged app events each time the activity stops.
    EventLogger.flush(FlushReason.CONTEXT_STOP, FlushReason.EXPLICIT);
  }
  	
  /**
   * Checks run in a fixed order: permission, empty login id, '@' in the id, empty password, then
   * short password. Each failure shows a dialog, fills the inline error view if it exists, sends
   * its own analytics event and returns.
   */
  public final void validateAndRegister() {
          // Without contacts permission, nothing is validated here. The permission result callback
          // calls this method again.
          if (!AppUtils2.hasPermissions(this.activity, AppUtils2.contactPermissions)) {
              AppUtils2.requestContactsPermissions(null, this.activity);
          } else {
              String inputUsername = loginIdField.getText().toString();
              if (inputUsername == null || TextUtils.isEmpty(inputUsername)) {
                  String errorUsername = getString(R.string.reg_error_no_login_id);
                  DialogUtils.showMessage(activity, 1, errorUsername);
                  TextView usernameFeedbackView = (TextView) findViewById(R.id.reg_login_error);
                  if (usernameFeedbackView != null) {
                      usernameFeedbackView.setText(errorUsername);
                  }

                  analytics.sendEvent("registration_1a", "error_username_empty", null, null);
                  return;
              }

              // An '@' anywhere in the id is rejected; for example, "me@x" fails here.
              if (inputUsername.contains("@")) {
                  String usernameWithAtError = getResources().getString(R.string.reg_error_id_email_not_allowed);
                  DialogUtils.showMessage(activity, 1, usernameWithAtError);
                  TextView usernameFeedbackView = (TextView) findViewById(R.id.reg_login_error);
                  if (usernameFeedbackView != null) {
                      usernameFeedbackView.setText(usernameWithAtError);
                  }

                  analytics.sendEvent("registration_1a", "error_iid_email_not_allowed", null, null);
                  return;
              }

              if (TextUtils.isEmpty(passwordField.getText().toString())) {
                  String emptyPasswordError = getString(R.string.error_no_password);
                  DialogUtils.showMessage(activity, 1, emptyPasswordError);
                  TextView passwordFeedbackView = (TextView) findViewById(R.id.reg_password_error);
                  if (passwordFeedbackView != null) {
                      passwordFeedbackView.setText(emptyPasswordError);
                  }

                  analytics.sendEvent("registration_1a", "error_password_empty", null, null);
                  return;
              }

              // Six characters is the minimum: "abc" (length 3) fails, while "abcdef" (length 6)
              // passes.
              if (passwordField.getText().toString().length() < 6) {
                  String shortPasswordError = getString(R.string.reg_error_password_short);
                  DialogUtils.showMessage(activity, 1, shortPasswordError);
                  TextView passwordFeedbackView = (TextView) findViewById(R.id.reg_password_error);
                  if (passwordFeedbackView != null) {
                      passwordFeedbackView.setText(shortPasswordError);
                  }

                  analytics.sendEvent("registration_1a", "error_password_small", null, null);
                  return;
              }

              analytics.sendEvent("registration_1a", "api_call", null, null);

              // The map is created empty and passed to the submit runnable along with this
              // activity.
              HashMap<String, String> params = new HashMap<>();

              Thread thread = new Thread(new RegistrationStep1SubmitRunnable(this, params));
              // The progress dialog is shown before the thread starts, so it is already up if the
              // background work finishes quickly.
              DialogUtils.showProgress(activity, null, getString(R.string.activity_reg_registering_progress_dialog), true);
              thread.start();
          }
  }
  
  // Display username availability status as a drawable icon
  public static void showUsernameStatus(RegistrationStep1 step, int status, Bundle bundle) {
      // Status 0 or 5 shows a cross, 1 a check and 2 a progress icon. Any other status leaves icon
      // null, so the field keeps its current icon but the message below is still updated.
      Drawable icon = null;

      switch (status) {
          case 0: { // Not available
              step.analytics.sendEvent("registration_1a", "error_iid_not_available", null, null);
              icon = step.getResources().getDrawable(R.drawable.cross_gray);
              break;
          }
          case 1: { // Available
              step.analytics.sendEvent("registration_1a", "iid_available", null, null);
              icon = step.getResources().getDrawable(R.drawable.new_check);
              break;
          }
          case 2: { // Loading
              icon = step.getResources().getDrawable(R.drawable.ic_sending_progress);
              break;
          }
          case 5: { // Email used
              step.analytics.sendEvent("registration_1a", "error_iid_email_not_allowed", null, null);
              icon = step.getResources().getDrawable(R.drawable.cross_gray);
              break;
          }
      }

      if (icon != null) {
          float density = step.activity.getResources().getDisplayMetrics().density;
          // Sizes scale with screen density and are truncated to int. At density 2.0 the icon is
          // 40 by 48 pixels; at 1.5 it is 30 by 36.
          int h = (int)(24 * density);
          int w = (int)(20 * density);
          icon.setBounds(0, 0, w, h);
          step.loginIdField.setCompoundDrawables(null, null, icon, null);
      }

      // The bundle must not be null, since getString is called on it directly.
      String message = bundle.getString("message");

      TextView usernameFeedbackView = (TextView) step.findViewById(R.id.reg_login_error);
      if (usernameFeedbackView != null) {
          // A missing or empty message clears the error text instead of leaving the previous one.
          if (!TextUtils.isEmpty(message)) {
              usernameFeedbackView.setText(message);
          } else {
              usernameFeedbackView.setText(null);
          }
      }
  } 
  
  // Display password status as a drawable icon
  public static void showPasswordStatus(RegistrationStep1 step, EditText field, boolean isValid, String message) {
      // A check is drawn for valid input and a cross for invalid input, scaled the same way as the
      // username icon.
      Drawable icon = step.getResources().getDrawable(isValid ? R.drawable.new_check : R.drawable.cross_gray);

      if (icon != null) {
          float density = step.activity.getResources().getDisplayMetrics().density;
          int h = (int)(24 * density);
          int w = (int)(20 * density);
          icon.setBounds(0, 0, w, h);
          field.setCompoundDrawables(null, null, icon, null);
      }

      TextView feedbackView = (TextView) step.findViewById(R.id.reg_password_error);

      // A message is shown only for invalid input with a non-null message. Otherwise the error
      // text is cleared.
      if (!isValid && message != null) {
          feedbackView.setText(message);
      } else {
          feedbackView.setText(null);
      }
  }
}
