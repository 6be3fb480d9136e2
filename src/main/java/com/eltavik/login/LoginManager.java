/*
 * Logs a user in with a username and password against the server and, on success, records the
 * returned account in the Android AccountManager before moving the hosting authenticator activity
 * on. handleLogin builds a device description, calls the server, which fills the shared mOutput
 * map, and posts LOGIN_SUCCESS or LOGIN_ERROR to mLoginHandler. The handler copies reply fields
 * from mOutput into member fields, then calls onAuthenticationResult. A success that carries a
 * token runs finishConfirmCredentials, then finalizeLogin, which stores the account, opens the
 * next screen and finishes the activity. A failed login for a new account can instead offer a
 * server-chosen recovery: registering, resetting the password, or opening a web page.
 */
package com.eltavik.login;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.eltavik.contactbackup.ScheduledBackupReceiver;
import com.eltavik.helperclasses.ContactsInfoRetriever;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;
import com.eltavik.mainapp.MainApp;
import com.eltavik.registration.Registration;
import com.eltavik.registration.RegistrationCred;
import com.eltavik.registration.RegistrationProfile;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import net.BravaTix.Constants;
import net.BravaTix.R;
import net.BravaTix.contactmanagement.ContactDownloadRetryManager;
import net.BravaTix.restapi.ServerConnectionManager;
import net.eltavik.otheractivities.CommonWebViewActivity;

import org.apache.http.ParseException;
import org.apache.http.auth.AuthenticationException;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

	/**
	 * Values of Message.what that handleLogin posts and mLoginHandler switches on; any other value
	 * falls to the default branch and counts as a failure.
	 */
	private static final int LOGIN_ERROR = 0;
	private static final int LOGIN_SUCCESS = 1;

	private static final String TAG = "LoginManager";
	/**
	 * Hosting activity: the Context for services and dialogs, the launcher of the next screens,
	 * and the receiver of the authenticator result in finalizeLogin. Its runtime class picks the
	 * screen shown after login.
	 */
	private AccountAuthenticatorActivity mContext;
	/**
	 * The fields from here to mProfile are set by the handler's success branch from mOutput and
	 * read later by storeValuesInAccountManager; null means the server omitted that key.
	 */
	private String mName;
	private String mIIDDisplay;
	private String mIIDDisplayText;
	private String mIIDDisplayNumber;
	private String mMCI;
	private String mAuthtoken;
	private String mManualContactsStartUniqueId;
	private String mMCIDisplay;
	private JSONObject mProfile;
	private IntouchIdUtility mIIDUtility;
	private AccountManager mAccountManager;
	/**
	 * Gives the account name when the server sends no iid_display, and the username extra passed
	 * to the next screen.
	 */
	private EditText mUserNameET = null;
	/**
	 * Decides whether a failure shows the recovery dialog and whether storeValuesInAccountManager
	 * writes any account data at all.
	 */
	private boolean mIsNewAccount;
	private boolean mIsPostRegistrationLogin;
	private String mAuthtokenType;
	private Boolean mConfirmCredentials = false;

	private IntouchIdAccountManager mIntouchIdAccMgr;
	private ServerConnectionManager mServerConnManager;
	
	/**
	 * The error branch of the handler sets mMessage, mAction and mActionUrl; the success branch
	 * sets only mMessage.
	 */
	private String mMessage;
	String mAction;
	String mActionUrl;
	private String mApiDomain;
	/**
	 * Written by ServerConnectionManager.authenticate and read by mLoginHandler; this class never
	 * clears it, so a key missing from a later reply keeps its earlier value.
	 */
	HashMap<String, String> mOutput = new HashMap<String, String>();

	public LoginManager(AccountAuthenticatorActivity ctx, EditText userNameEt, AccountManager accountMgr,
			Boolean confirmCred, boolean isNewAccount, boolean isPostRegistrationLogin, String authTokenType,
			IntouchIdUtility IIDUtility) {
		
		mContext = ctx;
		mAccountManager = accountMgr;
		mUserNameET = userNameEt;
		mConfirmCredentials = confirmCred;
		mIsNewAccount = isNewAccount;
		mAuthtokenType = authTokenType;
		mIIDUtility = IIDUtility;
		mIsPostRegistrationLogin = isPostRegistrationLogin;
		
		mIntouchIdAccMgr = new IntouchIdAccountManager(mContext);
		// IIDUtility must be non-null here, since the app version name is read from it straight
		// away.
		mServerConnManager = new ServerConnectionManager(IIDUtility.getApplicationVersionName(), mContext);
	}
	
	/**
	 * Built with the Callback-only Handler constructor while this object is constructed, so it
	 * binds to that thread's Looper. Messages from handleLogin are processed there only after the
	 * message is dequeued.
	 */
	Handler mLoginHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Stays false for LOGIN_ERROR and for unknown codes, so every message reaches
			// onAuthenticationResult with a definite outcome.
			boolean didAuthSucceed = false;

			switch (msg.what) {

			case LOGIN_SUCCESS:
				didAuthSucceed = true;

				mAuthtoken = mOutput.containsKey("token") ? mOutput
						.get("token")
						: null;

				String profileStr = mOutput.containsKey("profile") ? mOutput
						.get("profile")
						: null;
				
				// If the profile string is missing or malformed, both catches only log, and
				// mProfile keeps whatever it held before (null on a first attempt).
				try {
					mProfile = new JSONObject(profileStr);
				} catch (JSONException e) {
					Log.e(TAG, "#handleMessage Exception parsing profile json on login. Reason: " + e.getMessage());
				} catch (Exception e) {
					Log.e(TAG,"#handleMessage Exception parsing profile json on login. Reason: " + e.getMessage());
				}
				
				mName = mOutput.containsKey("name") ? mOutput
						.get("name")
						: null;

				mMCIDisplay = mOutput
						.containsKey("mci_display") ? mOutput
						.get("mci_display") : null;

				mMCI = mOutput.containsKey("mci") ? mOutput
						.get("mci") : null;
						
				mManualContactsStartUniqueId = mOutput.containsKey("manual_cid_start") ? mOutput
						.get("manual_cid_start") : null;
						
			    mIIDDisplayText = mOutput.containsKey("iid_display_text") ? mOutput
							.get("iid_display_text") : null;
				
			    mIIDDisplayNumber = mOutput.containsKey("iid_display_num") ? mOutput
						.get("iid_display_num") : null;
				
			    mIIDDisplay = mOutput.containsKey("iid_display") ? mOutput
						.get("iid_display") : null;
						
				mMessage = mOutput.containsKey("message") ? mOutput
						.get("message")
						: null;
						
				// Later saved as the single entry of the domain hash in
				// storeValuesInAccountManager.
				mApiDomain = mOutput.containsKey("LOGIN_API_DOMAIN") ? mOutput
						.get("LOGIN_API_DOMAIN")
						: null;
				
				break;

			case LOGIN_ERROR:
				// The bundle always carries 'error'; it carries 'message' only when authenticate
				// threw, because a non-zero server status puts no text in it.
				Bundle b = msg.getData();
				if (b != null) {
					// This is a generic message, show to the user
					String errMsg = b.getString("message");
					// A toast therefore appears only for the exception paths of handleLogin.
					if (errMsg != null) {
						mIIDUtility.showToastMessage(errMsg);
					}

					// These are read from mOutput, not from the bundle, so they reflect the server
					// reply; handleFailedAuthentication needs all three.
					mMessage = mOutput.containsKey("message") ? mOutput
							.get("message")
							: null;
					
					mAction = mOutput
							.containsKey("action") ? mOutput
							.get("action")
							: null;
					
					mActionUrl = mOutput
							.containsKey("action_url") ? mOutput
							.get("action_url")
							: null;
					
					// This is a message that can't be handled by the app.
					// Show it to the user.
					if (mMessage == null || mMessage.equals("Incorrect password")) {
						// Without an action URL there is nothing the user can do, so show the error code.
						if (mActionUrl == null) {
							// Example: an AuthenticationException with text "timeout", with no
							// message or action_url in mOutput, gives the alert "Error Code 2,
							// Login failed. Please try again. Reason(A): timeout".
							int errorCode = b.getInt("error");
							String reason = b.getString("message");
							
							mIIDUtility.showAlert("Error Code " + errorCode + ", " + reason, null);
						}
					} else {
						// Any other server message is shown as-is, whether or not an action URL
						// exists.
						mIIDUtility.showAlert(mMessage, null);
					}
				}
				break;
				
			default:
				Log.e(TAG, "#handleMessage Login neither succeed nor failed.");
				break;
			}

			// Runs after the fields above are set, because onAuthenticationResult reads mAuthtoken
			// and mMessage.
			onAuthenticationResult(didAuthSucceed);

			return true;
		
		}
	});

	/**
	 * Reports its outcome by posting to mLoginHandler, not by returning it. The authenticate call
	 * blocks whichever thread calls this method, and the result handling then runs on the
	 * handler's thread.
	 */
	public void handleLogin(String username, String password) {
		
		// Blank input returns before any network call, so no message is posted and
		// onAuthenticationResult never runs for this attempt.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			mIIDUtility.showToastMessage("either " + "Username" + " or "
					+ "Password" + " is blank.");
			return;
		}

		Log.i(TAG, "Starting Auth");
		
		TelephonyManager tmgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		JSONObject inputJson = new JSONObject();
		
		// A failure here is only logged. The login still goes ahead with whatever keys were added
		// before the failure.
		try {
			// Needs the phone-state permission; a SecurityException lands in the general catch,
			// leaving inputJson empty because imei is put first.
			inputJson.put("imei", tmgr.getDeviceId());
			inputJson.put("model", Build.MODEL);
			inputJson.put("vendor", Build.MANUFACTURER);
			inputJson.put("os", "android");
			inputJson.put("os_ver", Build.VERSION.RELEASE);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "JSONException in creating JSON while authenticating the user.");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Exception in creating JSON while authenticating the user.");
		}
		
		Message msg = new Message();
		Bundle b = new Bundle();
		
		try {
			// A status of 0 means success, and any other value is passed on unchanged as the
			// 'error' code.
			int status = mServerConnManager.authenticate(username, password, inputJson, mOutput);

			if (status == 0) {
				msg.what = LOGIN_SUCCESS;
			} else {
				b.putInt("error", status);
				msg.setData(b);
				msg.what = LOGIN_ERROR;
			}
			mLoginHandler.sendMessage(msg);					

		} catch (AuthenticationException e) {
			Log.e(TAG, "#handleLogin Error while authenticating user. " + e.getMessage());
			
			// Thrown exceptions get fixed codes, 2 for AuthenticationException and 1 for anything
			// else, plus a 'message' that the handler shows as a toast.
			msg.what = LOGIN_ERROR;
			b.putString("message", "Login failed. Please try again. Reason(A): " + e.getMessage());
			b.putInt("error", 2);
			msg.setData(b);
			mLoginHandler.sendMessage(msg);
		} catch (Exception e) {
			Log.e(TAG, "#handleLogin Strange error while authenticating user. " + e.getMessage());
			
			msg.what = LOGIN_ERROR;
			b.putString("message", "Login failed. Please try again. Reason: " + e.getMessage());
			b.putInt("error", 1);
			msg.setData(b);
			mLoginHandler.sendMessage(msg);
		}
	}



	private void onAuthenticationResult(boolean result) {

		if (result) {
			// A success status without a token is handled as a soft failure: the server message is
			// shown if there is one, and the user stays on this screen.
			if (mAuthtoken == null) {
				Log.e(TAG,"#onAuthenticationResult authtoken is null. Possibly server did not sent auth token. mMessage: " + mMessage);
				if (mMessage != null) {
					DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					};
					mIIDUtility.showAlert(mMessage, okHandler);
				}
				mIIDUtility.dismissProgressDialog();
				
			} else {
				Log.i(TAG, "#onAuthenticationResult received");
				finishConfirmCredentials(true);
			}
		} else {
			Log.e(TAG, "onAuthenticationResult: failed to authenticate");

			// Only a new account gets the server-directed recovery dialog; for an existing account
			// a failure shows a password toast.
			if (mIsNewAccount) {
				mIIDUtility.dismissProgressDialog();
				
				handleFailedAuthentication();
			} else {
				mIIDUtility.dismissProgressDialog();
				mIIDUtility.showToastMessage("Please enter a valid password.");
			}
		}
	}


	/**
	 * Shows the recovery dialog only when message, action and action URL all came back in the
	 * failed reply. Otherwise the handler's own alert is the only feedback.
	 */
	private void handleFailedAuthentication() {

		Log.d(TAG, "mAuthMessage: " + mMessage);
		Log.d(TAG, "mAction: " + mAction);
		Log.d(TAG, "mActionUrl: " + mActionUrl);

		// First show message to the user and wait till user responds with a
		// yes.
		if (mMessage == null || mAction == null || mActionUrl == null) {
			Log.e(TAG, "Server did not return appropriate messages.");
		} else {
			showFailureActionDialog(mMessage, mAction, mActionUrl);
		}
	}

	/**
	 * Back cannot dismiss the dialog. Yes matches Action case-insensitively: 'register' opens
	 * RegistrationCred for a result, 'reset password' opens the email prompt, and any other action
	 * opens ActionUrl in CommonWebViewActivity with should_do_post set to false.
	 */
	private void showFailureActionDialog(String AuthMessage,
			final String Action, final String ActionUrl) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Example: the message "Account not found" with the action "register" reads "Account not
		// found, please tap on Yes to register".
		String message = AuthMessage + ", please tap on Yes to " + Action;
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								Log.v(TAG, "User Clicked YES");

								if (Action.equalsIgnoreCase("register")) {
									Intent signUpActivity = new Intent(mContext,RegistrationCred.class);
									mContext.startActivityForResult(signUpActivity, 0);

								} else if (Action.equalsIgnoreCase("reset password")) {
									Uri uri = Uri.parse(mActionUrl);
									String email = uri.getQueryParameter("email");
									showInputPopup(email);
								} else {
									Intent intent = new Intent(mContext, CommonWebViewActivity.class);
									intent.putExtra("com.eltavik.commonwebview.url_to_open", ActionUrl);
									intent.putExtra("com.eltavik.commonwebview.should_do_post", false);
									mContext.startActivity(intent);
								}
							}
						});
		// No only closes the dialog, which leaves the user on the current screen.
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Log.v(TAG, "User Clicked NO");

			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Reset checks the address, then the connection, and only then calls resetPassword. An invalid
	 * address shows a toast and opens a fresh prompt, so the prompt keeps returning until the
	 * address is valid or the user taps Cancel.
	 */
	public void showInputPopup(String email) {
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		alert.setTitle("Reset password");
		alert.setMessage("Please enter your email id. Password reset link will be sent to this email id.");
		
		LinearLayout ll = new LinearLayout(mContext);
	    ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	    ll.setPadding(10, 5, 10, 5);
	    
		// Declared final so that the Reset listener can read the typed text when it is clicked.
		final EditText input = new EditText(mContext);
	    input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	    ll.addView(input);
	    
		alert.setView(ll);

		alert.setPositiveButton("Reset",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						String email = input.getText().toString();
						
						if (mIIDUtility.isValidEmail(email)) {
							Log.d(TAG, "#onOkClick text: "+ input.getText().toString());
						
							if (mIIDUtility.isInternetConnected()) {
								resetPassword(email);
							} else {
								mIIDUtility.showToastMessage(mContext.getString(R.string.msg_no_internet));
							}
						} else {
							mIIDUtility.showToastMessage("Invalid email id");
							showInputPopup(email);
						}
					}
				});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.cancel();
					}
				});
		alert.show();
	}
	
	private void resetPassword(String email) {
		
		// A map local to this call, so a reset reply never mixes with the login reply in mOutput.
		HashMap<String, String> outputData = new HashMap<String, String>();
		JSONObject inputJson = new JSONObject();
		
		try {
			inputJson.put("email", email);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		mIIDUtility.showProgressDialog("Resetting password");
		
		// Sends {"email": email} synchronously; every exception is only printed, and the finally
		// block dismisses the progress dialog in all cases.
		try {
			mServerConnManager.resetPassword(inputJson, outputData);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mIIDUtility.dismissProgressDialog();
		}
		
		
		// An alert appears only when the reply has both 'status' and a non-null 'message'. The
		// status value is never inspected, so success and failure look the same.
		if (outputData.containsKey("status")) {
			String s = null;
			
			if (outputData.containsKey("message")) {
				s = outputData.get("message");
			}
			
			if (s != null) {
				DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				};
				mIIDUtility.showAlert(s, okHandler);
			}
		}
	}
	
	
	/**
	 * Runs in a fixed order: store the account, launch the next screen chosen by the activity
	 * class, set the profile-to-be-filled flag, then return the result and finish. An activity of
	 * any other class launches nothing and leaves the flag unchanged.
	 */
	public void finalizeLogin(boolean resultFinal) {
		Log.i(TAG, "Finalising login process ");
		
		Intent intent = new Intent();

		storeValuesInAccountManager();

		Log.i(TAG, "Account created, showing main app");

		/*
		 * Making sure that this is called only for login or registration and not
		 * for any other case.
		 */
		Log.i(TAG, "Show Main Screen first");
		// Registration and Login go to the main app, while RegistrationCred goes to the profile
		// page with the flag set to true.
		if ((mContext instanceof Registration)||(mContext instanceof Login)) {
			showMainApp();
		} else if (mContext instanceof RegistrationCred) {
			showRegistrationProfilePage();
		}
		
		if ((mContext instanceof Registration)||(mContext instanceof Login)) {
			mIntouchIdAccMgr.setRegistrationProfileToBeFilled(false);
		} else if (mContext instanceof RegistrationCred) {
			mIntouchIdAccMgr.setRegistrationProfileToBeFilled(true);
		}
		

		// The result bundle holds only 'booleanResult'. setAccountAuthenticatorResult has to come
		// before finish(), because the authenticator activity delivers its result when it
		// finishes.
		intent.putExtra("booleanResult", resultFinal);
		mIIDUtility.dismissProgressDialog();
		mContext.setAccountAuthenticatorResult(intent.getExtras());
		mContext.setResult(Activity.RESULT_OK, intent);
		mContext.finish();
		Log.i(TAG, "Done with finalisation");
		return;
	}

	/*
	 * Called after the credentials are confirmed, before storing the details
	 * in the android account.
	 */
	protected void finishConfirmCredentials(boolean result) {
		Log.i(TAG, "finishConfirmCredentials()");
		// Within this class the only caller is onAuthenticationResult, and it always passes true.
		boolean resultFinal = result;

		Log.i(TAG,"Non play store build, sending to login without asking for explicit permission");
		mIIDUtility.dismissProgressDialog();
		finalizeLogin(resultFinal);
	}

	/**
	 * Names the account with iid_display when the server sent one, else with the typed username.
	 * Account data is written only for a new account; an existing account has nothing stored here.
	 */
	protected void storeValuesInAccountManager() {
		Log.i(TAG, "finishLogin()");

		// Creating the account on the device and setting the auth token we got
		final Account account = new Account(mIIDDisplay != null ? mIIDDisplay : mUserNameET.getText().toString(), "net.mycontactid.accountsync");

		if (mIsNewAccount) {
			Log.d(TAG, "#storeValuesInAccountManager This is a new account");
			
			if (mAccountManager == null) {
				Log.e(TAG, "IntouchIdError: mAccountManager is null");
				return;
			}

			// Stores mAuthtoken as the account password. If the account already exists this
			// returns false without throwing, and the user data below is still written.
			mAccountManager.addAccountExplicitly(account, mAuthtoken, null);
			
			/* Enable contact sync */
			ContentResolver.setSyncAutomatically(account,
					ContactsContract.AUTHORITY, true);
			
			/* Store all values as user data */
			if (mProfile != null) {
				// The whole profile JSON is stored as one string under a single user-data key.
				mAccountManager.setUserData(account,"com.eltavik.accountmanager.userstructure",mProfile.toString());
			} else {
				Log.e(TAG, "#storeValuesInAccountManager User profile received from the server");
			}

			if (mName != null) {
				mAccountManager.setUserData(account, "name",mName);
			} else {
				Log.e(TAG, "#storeValuesInAccountManager Name not received from the server");
			}

			if (mMCIDisplay != null) {
				mAccountManager.setUserData(account,"mci_display",mMCIDisplay);
			} else {
				Log.e(TAG, "#storeValuesInAccountManager mMCIDisplay not received from the server");
			}

			if (mMCI != null) {
				mAccountManager.setUserData(account, "mci",mMCI);
			} else {
				Log.e(TAG, "#storeValuesInAccountManager mMCI not received from the server");
			}
			
			if (mAuthtoken != null) {
				// The token is also kept as user data, under the same key that names the token
				// type checked at the end of this method.
				mAccountManager.setUserData(account, "net.mycontactid.accountsync2", mAuthtoken);
			} else {
				Log.e(TAG, "#storeValuesInAccountManager mAuthtoken not received from the server");
			}
			
			if (mIIDDisplayText != null) {
				mAccountManager.setUserData(account, "iid_display_text", mIIDDisplayText);
			} else {
				Log.e(TAG, "#storeValuesInAccountManager mIIDDisplayText not received from the server");
			}
			
			if (mIIDDisplayNumber != null) {
				mAccountManager.setUserData(account, "iid_display_num", mIIDDisplayNumber);
			} else {
				Log.e(TAG, "#storeValuesInAccountManager mIIDDisplayNumber not received from the server");
			}
			
			if (mIIDDisplay != null) {
				mAccountManager.setUserData(account, "iid_display", mIIDDisplay);
			} else {
				Log.e(TAG, "#storeValuesInAccountManager mIIDDisplay not received from the server");
			}
			
			if (mManualContactsStartUniqueId != null) {
				mAccountManager.setUserData(account, "manual_cid_start", mManualContactsStartUniqueId);
			} else {
				Log.e(TAG, "#storeValuesInAccountManager mManualContactsStartUniqueId not received from the server");
			}
			
			// Each new-account login resets stpin to an empty string.
			mAccountManager.setUserData(account, "stpin", "");
			
			//Setting a time 22 hours (in milliSecs) in the past so that sync runs soon.
			String currentSyncTimeStr = Long.toString(new Date().getTime() - 79200000L);
			// Example: at a current time of 1,000,000,000 ms the stored value is 920,800,000.
			mAccountManager.setUserData(account, "sync_time", currentSyncTimeStr);
			mAccountManager.setUserData(account, "mesg_line_1", "Please wait...");
			mAccountManager.setUserData(account, "mesg_line_2", "Retrieving your contacts");
			mAccountManager.setUserData(account, "mesg_line_3", "from the server.");
			// These flags start at "false" for every new-account login, even one that repeats an
			// earlier account.
			mAccountManager.setUserData(account, Constants.IS_CONTACT_SYNC_CALLED_ATLEAST_ONCE, "false");
			mAccountManager.setUserData(account, "delete_contacts_onlogout", "false");
			mAccountManager.setUserData(account, "com.eltavik.preferences.are_onetime_actions_done", "false");
			
			/*
			 * It may happen that user is creating account multiple times as a new user. 
			 * In which case the scheduled back up should only be done if it has not been done before.
			 */
			
			if (!mIntouchIdAccMgr.isBackupScheduled()) {
				Log.d(TAG, "#storeValuesInAccountManager Backup has not been scheduled, scheduling it now." );
				try {
					scheduleBackup();
					// The flag is set only after scheduleBackup returns; any exception leaves it
					// false, so the next new-account login tries again.
					mIntouchIdAccMgr.setBackupScheduled(true);
				} catch (Exception e) {
					mIntouchIdAccMgr.setBackupScheduled(false);
				}
			}
			
			//By default always save incoming and outgoing calls to the call log of the phone.
			mIntouchIdAccMgr.setSaveIncomingCalls(true);
			mIntouchIdAccMgr.setSaveOutgoingCalls(true);
			
			// Set the flag showing Contact Book is not running
			mAccountManager.setUserData(account, "com.eltavik.flag.is_contactbook_running", "false");
			
			mIntouchIdAccMgr.getAccManagerValue(ContactDownloadRetryManager.IS_CONTACTS_DOWNLOAD_SUCCESSFUL, 0);
			//Set the hash of the server domain to which login
			try {
				// Maps the login API domain to 1. A missing domain clears the hash with null, and
				// a failure in either case is only logged.
				if (mApiDomain != null) {
					HashMap<String, Integer> domainHash = new HashMap<String, Integer>();
					domainHash.put(mApiDomain, new Integer(1));
					mIntouchIdAccMgr.setDomainHash(domainHash);
				} else {
					Log.i(TAG, "Api domain was not sent, setting it to null to be safe");
					try {
						mIntouchIdAccMgr.setDomainHash(null);
					} catch (Exception e) {
						Log.e(TAG, "Failed to clean reason," + e.getMessage());
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "This is " + e.getMessage());
			}
			
			//Add IntouchID Contact in the existing contact list with preset values
			ContactsInfoRetriever.showSyncContactInDefaultList(mContext, account);
			
		}		
			
        final Intent intent = new Intent();
		
		intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, mUserNameET.getText().toString());
		intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE,"net.mycontactid.accountsync");
		
		if (mAuthtokenType != null&& mAuthtokenType.equals("net.mycontactid.accountsync2")) {
				intent.putExtra(AccountManager.KEY_AUTHTOKEN, mAuthtoken);
		}
		
	}
	
	/**
	 * Schedules the repeating IntouchID backup alarm.
	 */
	
	private void scheduleBackup() {
		// The first alarm is due now, then about every four days, and RTC_WAKEUP wakes the device.
		// Request code 0 with FLAG_UPDATE_CURRENT gives one shared PendingIntent, so a repeat call
		// replaces the earlier alarm instead of adding another.
		Calendar calendar = Calendar.getInstance();
		long currentTime = System.currentTimeMillis();
		calendar.setTimeInMillis(currentTime);
		
  	   	Intent intent = new Intent(mContext, ScheduledBackupReceiver.class);
  	   	PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  	   	AlarmManager alarm = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
  	   	alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 4 * AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	/**
	 * Opens the registration profile page.
	 */

	private void showRegistrationProfilePage() {
		// Passes the typed username as the 'username' extra, and the flags start the page in a new
		// task that replaces the current one.
		Intent regIntent = new Intent(mContext, RegistrationProfile.class);
		regIntent.putExtra("username", mUserNameET.getText().toString());
        regIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		mContext.startActivityForResult(regIntent, 1);
	}
	
	private void showMainApp() {
		// Same launch as the profile page, but opening MainApp for users who need no profile step.
		Intent mainAppIntent = new Intent(mContext, MainApp.class);
		mainAppIntent.putExtra("username", mUserNameET.getText().toString());
		mainAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		mContext.startActivityForResult(mainAppIntent, 1);
	}
}
