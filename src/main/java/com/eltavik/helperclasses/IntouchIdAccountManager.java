/*
 * Stores and reads per-user state for the app: most values live as user data on the first account
 * of the IntouchId sync type in Android's AccountManager, a few device-level settings live in a
 * private SharedPreferences file, and one download setting is read from the default preferences.
 * Some methods use the account cached once by the constructor, while others look the account up
 * again on every call, so the two groups can disagree if the account is added or removed after
 * this object is built. Several flag pairs store "done" or "notdone" strings, and their getters
 * return true only for "done". Manual contact IDs come from an odd counter that
 * getCurrentAndIncUniqueId hands out and advances by two, and a sync counter in the preferences
 * file is changed under a lock on the shared preferences instance. The class also opens a stored
 * profile image and writes serialized objects to per-user files in app-private storage.
 */
package com.eltavik.helperclasses;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.eltavik.contactbook.ContactItem;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import net.BravaTix.Constants;
import net.BravaTix.R;

import org.json.JSONException;
import org.json.JSONObject;

public class IntouchIdAccountManager {
	private final String TAG = "IntouchIdAccountManager";

	/**
	 * Account user-data key under which setBetaTestUser stores Boolean.toString of its argument,
	 * so the stored value is "true" or "false".
	 */
	private final String ACC_MGR_IS_BETA_USER = "com.eltavik.isBetaTester";
	/**
	 * Preference key in mSettings for the guessed country calling code string;
	 * getGuessedCountryCodeData returns null until setGuessedCountryCodeData has written it.
	 */
	private final String GUESSED_COUNTRY_CODE_DATA = "com.eltavik.preferences.guessed_country_code_data";

	/**
	 * Used for AccountManager lookups, private file access and string resources; every method here
	 * depends on it.
	 */
	private Context mContext;
	private AccountManager mAccMgr;
	/**
	 * First account of the IntouchId type found by the constructor, or null when none existed
	 * then; it is not refreshed, so an account created later is seen only by the methods that
	 * query AccountManager again.
	 */
	private Account mAccount;
	/**
	 * Private preferences file holding the sync counter, call-saving switches, backup and adoption
	 * flags, last logged-in IntouchId and country code data.
	 */
	SharedPreferences mSettings;

	/**
	 * Builds the preferences handle and caches the account once; methods guarded by mAccount fall
	 * back to their defaults for the lifetime of an instance built while no account existed.
	 */
	public IntouchIdAccountManager(Context ctx) {
		mContext = ctx;
		// Context hands out one shared instance per preferences
		// name in a process, so the synchronized blocks on mSettings lock across all instances of
		// this class.
		mSettings = mContext.getSharedPreferences("intouchid_shared_preferences", Context.MODE_PRIVATE);
		mAccMgr = AccountManager.get(mContext);
		// Only the first element of this array is ever used, here and in every other lookup of
		// this account type in the class.
		Account[] accounts = mAccMgr.getAccountsByType("net.mycontactid.accountsync");
		// A null or empty result leaves mAccount null; each mAccount-guarded method then returns
		// its default value or only logs.
		if (accounts == null || accounts.length == 0) {
			// No IntouchId account found so just returning.
		} else if (accounts.length > 0) {
			// Bringing the account of the currently logged in user.
			mAccount = accounts[0];
		}
	}

	/**
	 * Returns the account cached at construction, which may be null; it does not re-query
	 * AccountManager.
	 */
	public Account getAccount() {
		return mAccount;
	}
	
	// Returning the c.l.i user's google account.
	public String getDeviceEmail() {
		// On an emulator a fixed placeholder string is returned without touching AccountManager.
		if (Constants.IS_EMULATOR) {
			return "@noemail.com";
		} else {
			AccountManager am = AccountManager.get(mContext);
			// Returns the name of the first Google account; with no Google account, or a null
			// name, the method returns null.
			Account[] accounts = am.getAccountsByType("com.google");
			if (accounts.length == 0) {
				return null;
			}
			Account account = accounts[0];
			if (account.name == null) {
				return null;
			}
			return account.name;
		}

	}

	// Returning the user's IntouchId.
	public String getCurrentUserIntouchId() {
		// Bringing the IID of the currently logged in user.
		AccountManager amgr = AccountManager.get(mContext);
		// Looks the account up again instead of using mAccount, so an account added after
		// construction is seen here.
		Account[] accounts = amgr
				.getAccountsByType("net.mycontactid.accountsync");
		String iid = null;
		if (accounts != null && accounts.length > 0) {
			Account account = accounts[0];
			// Reads the "mci_display" user data; it is null when that key was never set.
			iid = amgr.getUserData(account, "mci_display");
		}
		// For an empty array iid is still null at this point, so this early return gives the same
		// result as falling through.
		if (accounts != null && accounts.length == 0) {
			return null;
		}

		return iid;
	}

	// Returning the numerical part of the user's intouchId.
	public String getCurrentUserNumericalIntouchId() {
		// Uses the cached account; a missing account or missing "iid_display_num" value yields
		// null, and any exception is logged and also yields null.
		String numericalIID = null;
		try {
			if (mAccount != null) {
				numericalIID = mAccMgr.getUserData(mAccount, "iid_display_num");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log
					.e(TAG,
							"#getCurrentUserNumericalIntouchId Exception while getting numberical IID of the user.");
		}
		return numericalIID;
	}

	// Returning the MCI (unique IntouchId) of the currently logged in user.
	public String getCurrentUserUniqueIntouchId() {
		// Returns the "mci" user data of the cached account; isInternalUser, serializeItem and the
		// beta list check depend on this value.
		String uniqueNumericalIID = null;
		if (mAccount != null) {
			try {
				uniqueNumericalIID = mAccMgr.getUserData(mAccount, "mci");
			} catch (Exception e) {
				Log
						.e(TAG,
								"#getCurrentUserUniqueIntouchId Exception retrieving MCI of the logged in user. "
										+ e.getMessage());
				return null;
			}
			if (uniqueNumericalIID == null) {
				Log
						.e(TAG,
								"#getCurrentUserUniqueIntouchId MCI of the currently logged in user could not be found.");
				// Log.wtf exists only from the FROYO API level on, so the extra report is skipped
				// on older devices while the plain error log above runs on all.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					Log.wtf(TAG,"#getCurrentUserUniqueIntouchId MCI of the currently logged in user could not be found.");
			}
		}
		return uniqueNumericalIID;
	}

	// Returning the authtoken.
	public String getAuthToken() {
		// Result order: the token cached under user-data key "net.mycontactid.accountsync2" is
		// returned if non-empty; otherwise, only when the migration flag is "done", a token is
		// fetched from the authenticator and cached under that same key; otherwise null.
		AccountManager mAccountManager = AccountManager.get(mContext);
		Account[] accounts = mAccountManager
				.getAccountsByType("net.mycontactid.accountsync");
		String authtoken = null;
		if (accounts == null) {
			Log.w(TAG, "#getAuthToken Error retrieving accounts info.");
			return null;
		} else if (accounts.length == 0) {
			Log.w(TAG, "#getAuthToken No IntouchId account exists.");
			return null;
		}
		Account account = accounts[0];
		try {
			authtoken = mAccountManager
					.getUserData(account, "net.mycontactid.accountsync2");
			// Example: cached value "" with migration flag "notdone" returns null; cached "" with
			// flag "done" triggers the fetch below.
			if (authtoken == null || authtoken.equals("")) {
				if (getMigrationToNewPackage()) {
					// blockingGetAuthToken blocks the calling thread until the authenticator
					// answers; with notifyAuthFailure true it may post a notification instead of
					// prompting when credentials are needed.
					authtoken = mAccountManager.blockingGetAuthToken(account,
							"net.mycontactid.accountsync2", true);
					mAccountManager.setUserData(account,
							"net.mycontactid.accountsync2", authtoken);
				} else {
					return null;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OperationCanceledException e) {
			e.printStackTrace();
		} catch (AuthenticatorException e) {
			e.printStackTrace();
		}
		return authtoken;
	}

	// Returning whether user is logged or not? If mci(unique IIDs are there and
	// not empty) then the user is logged in.
	public boolean isUserLoggedIn() {
		// Bringing the IID of the currently logged in user.
		boolean result = false;
		// Logged in means the first account's "mci" value is present and non-empty; no account
		// also gives false.
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr
				.getAccountsByType("net.mycontactid.accountsync");
		String iid = null;
		if (accounts != null && accounts.length > 0) {
			Account account = accounts[0];
			iid = amgr.getUserData(account, "mci");
		}
		// equalsIgnoreCase against "" is equivalent to an emptiness check here.
		if (iid != null && !iid.equalsIgnoreCase("")) {
			result = true;
		}
		return result;
	}

	// Returning the account holder's name.
	public String getAccountName() {
		// Returns the account name, not its user data; null when no account of this type exists.
		Account[] accounts = AccountManager.get(mContext).getAccountsByType(
				"net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {
			Log.e(TAG, "No IntouchId account found.");
			return null;
		}
		String accountName = null;
		if (accounts != null && accounts.length > 0) {
			Account account = accounts[0];
			accountName = account.name;
		}
		return accountName;
	}

	// Returning the shortterm PIN of currently logged in user.
	public String getShortTermPin() {
		// Reads "stpin" from the first account; getStoredBitmap uses the same value to pick the
		// image file name.
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr
				.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {
			return null;
		}
		String shortTermPin = null;
		if (accounts != null && accounts.length > 0) {
			Account account = accounts[0];
			shortTermPin = amgr.getUserData(account, "stpin");
		}
		return shortTermPin;
	}

	// Returning the current Unique ID so as to assign it to MANUAL contact and
	// increments the unique id after assigning it to contact.
	public int getCurrentAndIncUniqueId() {
		int version = -99;
		if (mAccount != null && mAccMgr != null) {
			String versionStr = mAccMgr.getUserData(mAccount,
					"manual_cid_start");
			// Nothing stored yet: 1 is written here, and incrementCurrentUniqueId below then
			// overwrites it with 3 before 1 is returned.
			if (versionStr == null) {
				version = 1;
				mAccMgr.setUserData(mAccount, "manual_cid_start", Integer
						.toString(version));
			} else {
				try {
					version = Integer.parseInt(versionStr);
				} catch (NumberFormatException e) {
					// A non-numeric stored value is replaced by a random start between 0 and
					// 89999, made odd below and then advanced as usual.
					version = (int) (Math.random() * 90000);
					mAccMgr.setUserData(mAccount, "manual_cid_start", Integer
							.toString(version));
					Log
							.e(TAG,
									"#getCurrentAndIncUniqueId NumberFormatExcep while converting the natively stored string contacts verions into a number");
				}
			}
			// Ensuring that the id version is an odd number.
			if (version % 2 == 0) {
				version += 1;
			}
			// Incrementing the version by 2 and storing it so that the next
			// time the manual contact has different id.
			incrementCurrentUniqueId(version);
		} else {
			Log
					.e(
							TAG,
							"#getCurrentAndIncUniqueId IntouchId account not found on the device. Big trouble.");
		}
		return version;
	}

	// Returning the Unique ID so that it can be assigned to the new MANUAL
	// contact.
	public int getCurrentUniqueId() {
		// Reads without advancing; a missing value makes Integer.parseInt(null) throw
		// NumberFormatException, so -99 is returned, as it is with no account.
		int version = -99;
		if (mAccount != null && mAccMgr != null) {
			String versionStr = mAccMgr.getUserData(mAccount,
					"manual_cid_start");
			try {
				version = Integer.parseInt(versionStr);
			} catch (NumberFormatException e) {
				Log
						.e(TAG,
								"#getCurrentUniqueId NumberFormatExcep while converting the natively stored string contacts verions into a number");
			}
		} else {
			Log
					.e(TAG,
							"#getCurrentUniqueId IntouchId account not found on the device. Big trouble.");
		}
		return version;
	}

	// Incrementing the current unique id so that the next time when the MANUAL
	// contact is created the new unique ID is assigned to it.
	private void incrementCurrentUniqueId(int UIDIn) {
		try {
			if (mAccount != null && mAccMgr != null) {
				int UID = UIDIn + 2;
				Log.d(TAG, "#incrementCurrentUniqueId UID assigned: " + UIDIn
						+ " UID inc. to: " + UID);
				mAccMgr.setUserData(mAccount, "manual_cid_start", Integer
						.toString(UID));
			} else {
				Log
						.e(TAG,
								"#incrementCurrentUniqueId IntouchId account not found on the device. Could NOT increment. Big trouble.");
			}
		} catch (Exception e) {
			Log
					.e(TAG,
							"#incrementCurrentUniqueId Exception while incrementing the unique id for a MANUAL contact.");
		}
	}

	// Returning the structure of the currently logged in user.
	public JSONObject getCurrentUserStructure() {
		// Bringing the user structure of the currently logged in user.
		AccountManager amgr = AccountManager.get(mContext);
		// Parses the JSON string stored under "com.eltavik.accountmanager.userstructure" of the
		// first account; no account gives null.
		Account[] accounts = amgr
				.getAccountsByType("net.mycontactid.accountsync");
		JSONObject userStructure = null;
		if (accounts == null || accounts.length == 0) {
			Log
					.e(TAG,
							"#getCurrentUserStructure IntouchId account net.mycontactid.accountsync does not exist.");
			return null;
		}
		if (accounts != null && accounts.length > 0) {
			Account account = accounts[0];
			String jsonObjString = amgr.getUserData(account,
					"com.eltavik.accountmanager.userstructure");
			try {
				// A missing or malformed stored string ends in one of the catch blocks below, and
				// null is returned.
				userStructure = new JSONObject(jsonObjString);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "#getCurrentUserStructure " + e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "#getCurrentUserStructure " + e.getMessage());
			}
		}
		return userStructure;
	}

	// Setting the structure of the currently logged in user.
	public void setCurrentUserStructure(JSONObject userStructure) {
		// Storing the user structure of the currently logged in user.
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr
				.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {
			Log
					.e(TAG,
							"#setCurrentUserStructure IntouchId account net.mycontactid.accountsync does not exist.");
			return;
		}
		if (accounts != null && accounts.length > 0) {
			Account account = accounts[0];
			amgr.setUserData(account,
					"com.eltavik.accountmanager.userstructure",
					userStructure.toString());
		}
	}

	// Returning the sync status of the account.
	public String getSyncStatus() {
		// Bringing the sync status of the account.
		AccountManager amgr = AccountManager.get(mContext);
		// Returns the raw "sync_status" string of the first account, or null when no account
		// exists or the key is unset.
		Account[] accounts = amgr
				.getAccountsByType("net.mycontactid.accountsync");
		String syncStatus = null;
		if (accounts == null || accounts.length == 0) {
			Log
					.e(TAG,
							"#getSyncStatus IntouchId account net.mycontactid.accountsync does not exist.");
			return null;
		}
		if (accounts != null && accounts.length > 0) {
			Account account = accounts[0];
			syncStatus = amgr.getUserData(account, "sync_status");
		}
		return syncStatus;
	}

	/*
	 * This function stores the GCM_KEY of the currently logged in IntouchId
	 * user.
	 */
	public boolean saveGCMKey(String gcmKey) {
		boolean result = false;
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr
				.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {
			Log
					.e(TAG,
							"#setCurrentUserStructure IntouchId account net.mycontactid.accountsync does not exist.");
		} else if (accounts != null && accounts.length > 0) {
			Account account = accounts[0];
			amgr.setUserData(account, "gcm_key", gcmKey);
			Log.i(TAG, "#saveGCMKey() gcmKey stored.");
			result = true;
		}
		return result;
	}

	/*
	 * This function returns the GCM_KEY of the currently logged in IntouchId
	 * user.
	 */
	public String getGCMKey() {
		String gcmKey = null;
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr
				.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {
			Log
					.e(TAG,
							"#getGCMKey IntouchId account net.mycontactid.accountsync does not exist.");
		} else if (accounts != null && accounts.length > 0) {
			Account account = accounts[0];
			gcmKey = amgr.getUserData(account, "gcm_key");
			// Logs only whether a key was found, not the key itself.
			Log.i(TAG, "#getGCMKey() gcmKey found: " + (gcmKey != null));
		}
		return gcmKey;
	}

	/**
	 * This function stores whether the GCM_KEY of the currently logged in
	 * IntouchId user has been uploaded.
	 * 
	 * @param isUploaded
	 * @return true - if the value was stored.
	 */
	public boolean setGCMKeyIsUploaded(String isUploaded) {
		boolean result = false;
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr
				.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {
			result = false;
		}
		if (accounts != null && accounts.length > 0) {
			Account account = accounts[0];
			amgr.setUserData(account, "false", isUploaded);
			Log.i(TAG, "#setGCMKeyIsUploaded isUploaded: " + isUploaded);
			result = true;
		}
		return result;
	}

	/**
	 * This function returns whether the GCM_KEY of the currently logged in
	 * IntouchId user has been uploaded.
	 * 
	 * @return isUploaded
	 */
	public String getGCMKeyIsUploaded() {
		String isUploaded = null;
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr
				.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {
			return null;
		}
		if (accounts != null && accounts.length > 0) {
			Account account = accounts[0];
			// Reads the value written by setGCMKeyIsUploaded under the key "false"; any string the
			// setter stored is returned as is.
			isUploaded = amgr.getUserData(account, "false");
			Log.i(TAG, "#getGCMKeyIsUploaded isUploaded: " + isUploaded);
		}
		return isUploaded;
	}

	/**
	 * This method returns the user id of the user who was logged in last time.
	 * 
	 * @return userId
	 */
	public String getLastLoggedInUserIntouchId() {
		// Returns "" rather than null when no IntouchId was ever stored.
		return mSettings.getString("last_logged_in_user_iid", "");
	}

	/**
	 * This function returns whether the backup is scheduled for the user.
	 * 
	 * @return isScheduled value for the IntouchId account.
	 */
	public boolean isBackupScheduled() {
		// Defaults to false when the flag was never written.
		return mSettings.getBoolean("com.eltavik.omniview.isscheduled",
				false);
	}

	/**
	 * This function sets the isScheduled value for the user's IntouchId
	 * account.
	 */
	public void setBackupScheduled(boolean isScheduled) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putBoolean("com.eltavik.omniview.isscheduled", isScheduled);
		// commit writes synchronously; its success result is discarded here, unlike
		// setLastLoggedInUserIntouchId which returns it.
		editor.commit();
	}

	/**
	 * This function stores the IntouchId of the last logged in user.
	 * 
	 * @return true if the value was committed.
	 */
	public boolean setLastLoggedInUserIntouchId(String intouchid) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putString("last_logged_in_user_iid", intouchid);
		return editor.commit();
	}

	/**
	 * This node returns the bitmap of the image which is saved as the compressed
	 * png image in the application's context.
	 */
	public Bitmap getStoredBitmap() {
		// Returns null when no account exists, when the file is absent, or when the stream cannot
		// be decoded.
		Bitmap bitmap = null;
		FileInputStream fis = null;
		String UserMCIFilename = "";
		AccountManager mAccountMgr = AccountManager.get(mContext);
		Account[] accounts = mAccountMgr
				.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {
			return bitmap;
		}
		String stPIN = mAccountMgr.getUserData(accounts[0], "stpin");
		UserMCIFilename = mAccountMgr.getUserData(accounts[0], "mci");
		// Example: mci "123" gives "123_stpin.png" when a short-term PIN is stored and "123.png"
		// otherwise. The same name is used both for the file checked and for the file opened.
		if (stPIN != null && !stPIN.equals("")) {
			UserMCIFilename += "_stpin.png";
		} else {
			UserMCIFilename += ".png";
		}
		// getFileStreamPath resolves the name inside the app's private files directory, the same
		// place openFileInput reads from, so the existence check guards the open below.
		File imageDir = mContext.getFileStreamPath(UserMCIFilename);
		if (imageDir.exists()) {
			try {
				fis = mContext.openFileInput(UserMCIFilename);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// If the open failed, fis is null here; the result then depends on how BitmapFactory
			// handles a null stream, and closeStream skips a null stream.
			bitmap = BitmapFactory.decodeStream(fis);
			closeStream(fis);
		}
		return bitmap;
	}

	/*
	 * This function returns the number of pending connect requests
	 * received.
	 */
	public int getNumberOfPendingRequests() {
		// Reads "total" from the first account; the stored text must be a decimal integer, since
		// only a missing value falls back to 0.
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr
				.getAccountsByType("net.mycontactid.accountsync");
		int pendingReqCount = 0;
		if (accounts == null || accounts.length == 0) {
			Log
					.e(TAG,
							"#getNumberOfPendingRequests IntouchId account net.mycontactid.accountsync does not exist.");
		} else {
			if (accounts != null && accounts.length > 0) {
				Account account = accounts[0];
				String pendingReqsStr = amgr.getUserData(account, "total");
				if (pendingReqsStr != null)
					pendingReqCount = Integer.valueOf(pendingReqsStr);
			}
			Log.i(TAG, "#getNumberOfPendingRequests() pendingReqCount: "
					+ pendingReqCount);
		}
		return pendingReqCount;
	}

	/**
	 * This method returns whether the logged in user is an internal
	 * (beta test) user.
	 * 
	 * @return
	 */
	public boolean isInternalUser() {
		// Fixed list of MCI strings compared case-insensitively against the current user's MCI; a
		// match on any entry makes the user internal.
		String[] BetaTesters = { "201013991401", "72664342", "201022337405",
				"201122446269", "201038303831", "201025742926", "201122446269",
				"201025084054", "20117644811", "90009001", "90009002",
				"90009003", "90009004", "90009005", "90009006", "201206317195", "201210533133" };

		boolean isBetaTesterBool = false;
		String currentUserMci = getCurrentUserUniqueIntouchId();
		// Without a cached account the method returns false before the loop and skips the log
		// line.
		if (mAccount != null) {
			for (int i = 0; i < BetaTesters.length; i++) {
				if (currentUserMci != null
						&& currentUserMci.equalsIgnoreCase(BetaTesters[i])) {
					isBetaTesterBool = true;
					break;
				}
			}
		} else {
			return isBetaTesterBool;
		}
		Log.i(TAG, "#isInternalUser() isBetaTesterBool: " + isBetaTesterBool);
		return isBetaTesterBool;
	}

	/**
	 * This method stores the isBetaTester setting for the
	 * currently logged in IntouchId account.
	 * 
	 * @param isBetaTestUser
	 */
	public void setBetaTestUser(boolean isBetaTestUser) {
		// Writes to the cached account only; with none, the call just logs an error.
		if (mAccount != null) {
			mAccMgr.setUserData(mAccount, ACC_MGR_IS_BETA_USER, Boolean
					.toString(isBetaTestUser));
			Log.i(TAG, "#setBetaTestUser isBetaTestUser: " + isBetaTestUser);
		} else {
			Log
					.e(TAG,
							"#setBetaTestUser IntouchId account net.mycontactid.accountsync does not exist.");
		}
	}

	/**
	 * Bringing the stored count of total contacts.
	 * 
	 * @return
	 */
	public int getTotalContactsCount() {
		// A missing "total_contacts_count" makes Integer.parseInt(null) throw
		// NumberFormatException, so 0 is returned, the same as with no account.
		int allContactsCount = 0;
		if (mAccount != null) {
			try {
				allContactsCount = Integer.parseInt(mAccMgr.getUserData(
						mAccount, "total_contacts_count"));
			} catch (NumberFormatException e) {
				Log
						.e(TAG,
								"#getTotalContactsCount NumberFormatException while retrieving TOTAL contacts count."
										+ e.getMessage());
				return allContactsCount;
			} catch (Exception e) {
				Log
						.e(TAG,
								"#getTotalContactsCount Exception while retrieving MANUAL contacts count."
										+ e.getMessage());
				return allContactsCount;
			}
		}
		return allContactsCount;
	}

	/**
	 * Storing the count of total contacts.
	 */
	public void setTotalContactsCount(int allContactsCount) {
		// Integer.toString cannot throw NumberFormatException, so only the general catch can fire
		// here.
		if (mAccount != null) {
			try {
				mAccMgr.setUserData(mAccount, "total_contacts_count",
						Integer.toString(allContactsCount));
			} catch (NumberFormatException e) {
				Log
						.e(TAG,
								"#setTotalContactsCount NumberFormatException while retrieving AUTO contacts count."
										+ e.getMessage());
			} catch (Exception e) {
				Log
						.e(TAG,
								"#setTotalContactsCount Exception while retrieving AUTO contacts count."
										+ e.getMessage());
			}
		}
	}

	// Increments the semaphore value.
	public void increamentSyncSemaphore() {
		try {
			// An absent counter reads as 0 here, so the first increment stores 1. The read and
			// the write are both inside the lock.
			synchronized (mSettings) {
				int semValue = mSettings.getInt("com.eltavik.sync.semaphore",
						0);
				SharedPreferences.Editor editor = mSettings.edit();
				editor.putInt("com.eltavik.sync.semaphore", ++semValue);
				editor.commit();
			}
		} catch (Exception e) {
			Log.e(TAG, "#incrementSyncSemaphore Exception." + e.getMessage());
		}
	}

	// decrements the semaphore value.
	public void decrementSyncSemaphore() {
		try {
			synchronized (mSettings) {
				// An absent counter reads as 1, so the first decrement stores 0; example: 2
				// becomes 1. Nothing stops the value from going below zero if decrements outnumber
				// increments.
				int semValue = mSettings.getInt("com.eltavik.sync.semaphore",
						1);
				SharedPreferences.Editor editor = mSettings.edit();
				editor.putInt("com.eltavik.sync.semaphore", --semValue);
				editor.commit();
			}
		} catch (Exception e) {
			Log.e(TAG, "#decrementSyncSemaphore Exception." + e.getMessage());
		}
	}

	// returns the semaphore value.
	public int getSyncSemaphoreValue() {
		// -1 is returned only when reading fails, for example if the key holds a non-int value; an
		// unset counter reads as 0. The read is not taken under the mSettings lock.
		int semValue = -1;
		try {
			semValue = mSettings
					.getInt("com.eltavik.sync.semaphore", 0);
		} catch (Exception e) {
			Log.e(TAG, "#getSyncSemaphoreValue Exception." + e.getMessage());
		}
		return semValue;

	}

	/*
	 * This function stores the status of whether or
	 * not the app is allowed to make changes to other Intouchid's contact in
	 * the address book.
	 */
	public void setOrphanAdoptionPermitted(boolean isAdoptionPermitted) {
		// Once this has stored a value, isOrphanAdoptionPermitted returns it instead of using the
		// account-count rule.
		Log.i(TAG, "#setOrphanAdoptionPermitted isAdoptionPermitted: "
				+ isAdoptionPermitted);
		try {
			synchronized (mSettings) {
				SharedPreferences.Editor editor = mSettings.edit();
				editor
						.putBoolean(
								"com.eltavik.accmgr.orphan_adoption_permitted",
								isAdoptionPermitted);
				editor.commit();
			}
		} catch (Exception e) {
			Log.e(TAG, "#setContactsBackupPermitted Exception."
					+ e.getMessage());
		}
	}

	/*
	 * This function returns the status of whether or
	 * not the app is allowed to make changes to other Intouchid's contact in
	 * the address book.
	 */
	public boolean isOrphanAdoptionPermitted() {
		boolean isAdoptionPermitted = false;
		try {
			// Example: with nothing stored, 26 default accounts gives false and 25 gives true; an
			// exception from the lookup leaves the result false.
			if (!mSettings
					.contains("com.eltavik.accmgr.orphan_adoption_permitted")) {
				// Nothing stored yet: permitted unless the default account count exceeds 25.
				int count = IntouchIdUtility.getDefaultAccountCount(mContext);
				Log.i(TAG, "Android debug issue all over again ");
				if (count > 25) {
					Log.i(TAG, "Android debug issue all over again 2");
					return false;
				}
				Log.i(TAG, "Android debug issue all over again 3");
				return true;
			}
			// Reached only when the key exists, so the false default here applies only if reading
			// fails.
			isAdoptionPermitted = mSettings
					.getBoolean(
							"com.eltavik.accmgr.orphan_adoption_permitted",
							false);
		} catch (Exception e) {
			Log.e(TAG, "#isOrphanAdoptionPermitted Exception." + e.getMessage());
		}
		Log.i(TAG, "#isOrphanAdoptionPermitted isAdoptionPermitted: "
				+ isAdoptionPermitted);
		return isAdoptionPermitted;
	}

	/*
	 * This function stores the status of whether or
	 * not the app should save the incoming calls
	 */
	public void setSaveIncomingCalls(boolean toBeSaved) {
		// The preference key comes from a string resource, so the setter and
		// shouldSaveIncomingCalls must use the same resource to meet.
		Log.i(TAG, "#setSaveIncomingCalls toBeSaved: " + toBeSaved);
		try {
			synchronized (mSettings) {
				SharedPreferences.Editor editor = mSettings.edit();
				editor.putBoolean(mContext.getString(R.string.swiftSaveIncomingCalls),toBeSaved);
				editor.commit();
			}
		} catch (Exception e) {
			Log
					.e(TAG, "#setSaveIncomingCalls Exception."
							+ e.getMessage());
		}
	}
	/*
	 * This function returns whether the app should save the
	 * incoming calls
	 */
	public boolean shouldSaveIncomingCalls() {
		// Defaults to false when the switch was never set or reading fails.
		boolean saveIncomingCalls = false;
		try {
			saveIncomingCalls = mSettings.getBoolean(mContext.getString(R.string.swiftSaveIncomingCalls),false);
		} catch (Exception e) {
			Log.e(TAG, "#shouldSaveIncomingCalls Exception." + e.getMessage());
		}
		Log.i(TAG, "#shouldSaveIncomingCalls saveIncomingCalls: "
				+ saveIncomingCalls);
		return saveIncomingCalls;
	}
	/*
	 * This function stores the status of whether or
	 * not the app should save outgoing calls
	 */

	public void setSaveOutgoingCalls(boolean toBeSaved) {
		// Writes under the resource-named key that shouldSaveOutgoingCalls reads.
		Log.i(TAG, "#setSaveOutgoingCalls toBeSaved: " + toBeSaved);
		try {
			synchronized (mSettings) {
				SharedPreferences.Editor editor = mSettings.edit();
				editor.putBoolean(mContext.getString(R.string.swiftSaveOutgoingCalls),toBeSaved);
				editor.commit();
			}
		} catch (Exception e) {
			Log
					.e(TAG, "#setSaveOutgoingCalls Exception."
							+ e.getMessage());
		}
	}
	/*
	 * This function returns whether the outgoing calls
	 * must be saved or not
	 */
	public boolean shouldSaveOutgoingCalls() {
		// Defaults to false when the switch was never set or reading fails.
		boolean saveOutgoingCalls = false;
		try {
			saveOutgoingCalls = mSettings.getBoolean(mContext.getString(R.string.swiftSaveOutgoingCalls),false);
		} catch (Exception e) {
			Log.e(TAG, "#shouldSaveOutgoingCalls Exception." + e.getMessage());
		}
		Log.i(TAG, "#shouldSaveOutgoingCalls saveOutgoingCalls: "
				+ saveOutgoingCalls);
		return saveOutgoingCalls;
	}

	/**
	 * Returning whether the photo should be downloaded only on the Wifi of the
	 * device.
	 * 
	 * @return
	 */
	public boolean photoDownloadingOnWifiAllowed() {
		// Reads the default shared preferences, not mSettings; true is returned when the setting
		// was never saved, meaning photos are limited to Wi-Fi.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		boolean shouldDownloadPhotoOnlyOnWifi = prefs.getBoolean(
				mContext.getString(R.string.downloadProfilePicsOnlyOnWifi),
				true);
		Log.i(TAG,
				"#photoDownloadingOnWifiAllowed shouldDownloadPhotoOnlyOnWifi: "
						+ shouldDownloadPhotoOnlyOnWifi);
		return shouldDownloadPhotoOnlyOnWifi;
	}

	/**
	 * Bringing the last omniview sync time from the account manager.
	 * 
	 * @return
	 */
	public long getOmniviewLastSyncTime() {
		// A missing value makes Long.parseLong(null) throw NumberFormatException, so 0 is
		// returned; the same 0 comes back with no cached account.
		long omniviewLastSyncTime = 0;
		if (mAccount != null) {
			try {
				omniviewLastSyncTime = Long.parseLong(mAccMgr.getUserData(
						mAccount,
						"com.eltavik.accountmanager.omniview_last_sync_time"));
			} catch (NumberFormatException e) {
				Log
						.e(TAG,
								"#getOmniviewLastSyncTime NumberFormatException while retrieving TOTAL contacts count."
										+ e.getMessage());
				return omniviewLastSyncTime;
			} catch (Exception e) {
				Log
						.e(TAG,
								"#getOmniviewLastSyncTime Exception while retrieving MANUAL contacts count."
										+ e.getMessage());
				return omniviewLastSyncTime;
			}
		}
		return omniviewLastSyncTime;
	}

	/**
	 * Storing the last omniview sync time in the account manager.
	 */
	public void setOmniviewLastSyncTime(long timeInMillisec) {
		if (mAccount != null) {
			try {
				// Long.toString cannot throw NumberFormatException, so only the general catch can
				// fire.
				mAccMgr.setUserData(
						mAccount,
						"com.eltavik.accountmanager.omniview_last_sync_time",
						Long.toString(timeInMillisec));
			} catch (NumberFormatException e) {
				Log
						.e(TAG,
								"#setOmniviewLastSyncTime NumberFormatException while retrieving AUTO contacts count."
										+ e.getMessage());
			} catch (Exception e) {
				Log
						.e(TAG,
								"#setOmniviewLastSyncTime Exception while retrieving AUTO contacts count."
										+ e.getMessage());
			}
		}
	}

	/**
	 * This method returns the currently stored version of contact book of auto contacts on a device.
	 * 
	 * @return
	 */
	public int getAutoContactsCBookVersion() {
		// -99 means no cached account, no stored "cbook_version", or a non-numeric value; unlike
		// the counters above, a missing value is checked before parsing.
		int autoContactsCBookVersion = -99;
		if (mAccount != null) {
			try {
				String localVersionStr = mAccMgr.getUserData(mAccount,
						"cbook_version");
				if (localVersionStr != null)
					autoContactsCBookVersion = Integer.parseInt(localVersionStr);
			} catch (NumberFormatException e) {
				Log
						.e(TAG,
								"#getAutoContactsCBookVersion NumberFormatException while retrieving AUTO contacts CBook version "
										+ e.getMessage());
			} catch (Exception e) {
				Log
						.e(TAG,
								"#getAutoContactsCBookVersion Exception while retrieving AUTO contacts CBook version "
										+ e.getMessage());
			}
		}
		return autoContactsCBookVersion;
	}
	/**
	 * This method returns the currently stored version of contact book of manual contacts on a device.
	 * 
	 * @return
	 */
	public int getManualContactsCBookVersion() {
		// Same rules as getAutoContactsCBookVersion for "manual_contacts_cbook_version"; the early
		// returns in the catch blocks skip the debug log.
		int manualContactsCBookVersion = -99;
		if (mAccount != null) {
			try {
				String localVersionStr = mAccMgr.getUserData(mAccount,
						"manual_contacts_cbook_version");
				if (localVersionStr != null)
					manualContactsCBookVersion = Integer.parseInt(localVersionStr);
			} catch (NumberFormatException e) {
				Log
						.e(TAG,
								"#getManualContactsCBookVersion NumberFormatException while retrieving MANUAL contacts CBook version "
										+ e.getMessage());
				return manualContactsCBookVersion;
			} catch (Exception e) {
				Log
						.e(TAG,
								"#getManualContactsCBookVersion Exception while retrieving MANUAL contacts CBook version "
										+ e.getMessage());
				return manualContactsCBookVersion;
			}
		}
		Log.d(TAG,"#getManualContactsCBookVersion manualContactsCBookVersion: " + manualContactsCBookVersion);
		return manualContactsCBookVersion;

	}

	/**
	 * Returns the stored guessed country calling code data.
	 * @return
	 */
	public String getGuessedCountryCodeData() {
		String guessedCountryCode = null;
		try {
				// Reads under the same lock the setter takes, so the value is seen either before
				// or after a concurrent write from this class.
				synchronized (mSettings) {
					guessedCountryCode = mSettings.getString(
							GUESSED_COUNTRY_CODE_DATA, null);
				}
		} catch (Exception e) {
			Log.e(TAG, "#getGuessedCountryCode Exception." + e.getMessage());
		}
		Log.v(TAG, "#getGuessedCountryCodeData guessedCountryCode: "
				+ guessedCountryCode);
		return guessedCountryCode;
	}

	/**
	 * Stores the guessed country calling code data.
	 * @param jsonStringOfCCData
	 */
	public void setGuessedCountryCodeData(String jsonStringOfCCData) {
		Log.v(TAG, "#setGuessedCountryCodeData jsonStringOfCCData: " + jsonStringOfCCData);
		try {
			synchronized (mSettings) {
				SharedPreferences.Editor editor = mSettings.edit();
				editor.putString(GUESSED_COUNTRY_CODE_DATA,jsonStringOfCCData);
				editor.commit();
			}
		} catch (Exception e) {
			Log.e(TAG, "#setGuessedCountryCodeData Exception." + e.getMessage());
		}
	}
	/**
	 * Writes the object to a per-user file and reads it back as a list of contacts.
	 * @param fileName
	 * @param objectToStore
	 */
	public void serializeItem(String fileName,Object objectToStore) {
		// File name is the current MCI, an underscore and fileName; example: MCI "123" and
		// "recent" give "123_recent". MODE_PRIVATE replaces any existing file of that name.
		String storeName = getCurrentUserUniqueIntouchId() + "_" + fileName;
		FileOutputStream fileOutputStream = null;
		long startTime = System.currentTimeMillis();
		Log.d(TAG,"#serializeItem startTime: " + startTime);
		try {
			fileOutputStream =  mContext.openFileOutput(storeName, Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG,"#serializeItem Object store not found." + e.getMessage());
		}
		Log.d(TAG,"#serializeItem openFileOutput: " + System.currentTimeMillis());
		// Storing the object.
		try {
			// If openFileOutput failed, fileOutputStream is null and constructing the stream
			// fails; that failure is not an IOException.
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(objectToStore);
			// flush pushes the buffered object data to the file stream, which is needed because
			// only fileOutputStream, not objectOutputStream, is closed afterwards.
			objectOutputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG,"#serializeItem IOException." + e.getMessage());
		} finally {
			closeStream(fileOutputStream);
		}
		// Reading the object.
		FileInputStream fileIutputStream = null;
		try {
			fileIutputStream = mContext.openFileInput(storeName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG,"#serializeItem IOException." + e.getMessage());
		}
		ObjectInputStream objectInputStream = null;
		try {
			objectInputStream = new ObjectInputStream(fileIutputStream);
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
			Log.e(TAG,"#serializeItem StreamCorruptedException: " + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG,"#serializeItem IOException: " + e.getMessage());
		}
		ArrayList<ContactItem> recentContactsArrayList = null;
		try {
			// The written object is read back and cast to ArrayList of ContactItem only to log its
			// size, so callers are expected to pass such a list.
			recentContactsArrayList = (ArrayList<ContactItem>)objectInputStream.readObject();
		} catch (OptionalDataException e) {
			e.printStackTrace();
			Log.e(TAG,"#serializeItem OptionalDataException: " + e.getMessage());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG,"#serializeItem ClassNotFoundException: " + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG,"#serializeItem IOException: " + e.getMessage());
		}
		// Closes the object stream before the file stream it wraps; closeStream ignores null and
		// swallows close errors.
		closeStream(objectInputStream);
		closeStream(fileIutputStream);
		Log.d(TAG,"#serializeItem recentContactsArrayList.size: " + recentContactsArrayList.size());
	}

	/**
	 * Null-tolerant close that logs and swallows an IOException, so cleanup paths never throw a
	 * checked exception.
	 */
	private void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}



	/**
	 * Returns the integer value stored in the account manager under the key.
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public int getAccManagerValue(String key, int defaultValue) {
		// Returns defaultValue when there is no cached account, no stored value, or a non-numeric
		// value.
		int value = defaultValue;
		if (mAccount != null) {
			try {
				String valueStr = mAccMgr.getUserData(mAccount, key);
				if (valueStr != null)
					value = Integer.parseInt(valueStr);
			} catch (NumberFormatException e) {
				Log
						.e(TAG,
								"#getAccManagerValue NumberFormatException while retrieving value. Reason: "
										+ e.getMessage());
			} catch (Exception e) {
				Log
						.e(TAG,
								"#getAccManagerValue Exception while retrieving value. Reason: "
										+ e.getMessage());
			}
		}
		return value;
	}

	/**
	 * Returns the string value stored in the account manager under the key.
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public String getAccManagerValue(String key, String defaultValue) {
		String valueStr = defaultValue;
		if (mAccount != null) {
			try {
				// A missing key returns null here, not defaultValue, because the stored null
				// replaces the default; defaultValue is returned only without a cached account.
				valueStr = mAccMgr.getUserData(mAccount, key);
			} catch (Exception e) {
				Log
						.e(TAG,
								"#getAccManagerValue Exception while retrieving value. Reason: "
										+ e.getMessage());
			}
		}
		return valueStr;
	}

	/**
	 * Stores the integer value in the account manager under the key.
	 * 
	 * @param key
	 * @param value
	 */
	public void setAccManagerValue(String key, int value) {
		if (mAccount != null) {
			try {
				// Integer.toString cannot throw NumberFormatException, so only the general catch
				// can fire.
				mAccMgr.setUserData(mAccount, key, Integer.toString(value));
			} catch (NumberFormatException e) {
				Log
						.e(TAG,
								"#setAccManagerValue NumberFormatException while retrieving value. Reason: "
										+ e.getMessage());
			} catch (Exception e) {
				Log
						.e(TAG,
								"#setAccManagerValue Exception while retrieving value. Reason: "
										+ e.getMessage());
			}
		}
	}

	/**
	 * Stores the string value in the account manager under the key.
	 * 
	 * @param key
	 * @param value
	 */
	public void setAccManagerValue(String key, String value) {
		if (mAccount != null) {
			try {
				// A null value is passed straight to setUserData.
				mAccMgr.setUserData(mAccount, key, value);
			} catch (Exception e) {
				Log
						.e(TAG,
								"#setAccManagerValue(String, String) Exception while retrieving value. Reason: "
										+ e.getMessage());
			}
		}
	}

	/**
	 * This function stores the domainHash table for account_type vs local account_type_id.
	 * Only the first entry of the map is stored.
	 * @param domainHash
	 * @return
	 */
	public boolean setDomainHash(HashMap<String, Integer> domainHash) {
		boolean result = false;

		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr
				.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {

		} else {
			// domainHash must be non-null; only the first key in HashMap iteration order is
			// stored, and that order is not defined, so with several entries the stored one is not
			// predictable.
			Set<String> keySet = domainHash.keySet();
			JSONObject jsonOb = null;
			for (String thisKey : keySet) {
				 jsonOb = new JSONObject();
				try {
					jsonOb.put(thisKey, domainHash.get(thisKey));
				} catch (JSONException e) {
					Log.e(TAG, "Yeaaaah, so that json was not formed, "
							+ "sorry about that " + e.getMessage());
				}
				// Stops after the first entry; an empty map leaves jsonOb null and the method
				// returns false without writing.
				break;
			}

			if (accounts != null && accounts.length > 0 && jsonOb != null) {
				Account account = accounts[0];
				amgr.setUserData(account, "acc_domain_table", jsonOb
						.toString());
				Log.i(TAG, "#setDomainHash isUploaded: ");
				result = true;
			}
		}
		return result;
	}

	/**
	 * This function returns the stored account_type vs account_type_id hash.
	 * @return
	 */
	public HashMap<String, Integer> getDomainHash() {
		AccountManager amgr = AccountManager.get(mContext);
		HashMap<String, Integer> map = null;
		Account[] accounts = amgr
				.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {
			Log.e(TAG,
					"#getGCMKey IntouchId account net.mycontactid.accountsync does not exist.");
		} else if (accounts != null && accounts.length > 0) {
			Account account = accounts[0];
			String domainHashJson = amgr
					.getUserData(account, "acc_domain_table");
			try {
				// A missing or malformed string, or a value not parsed as an Integer, throws, is
				// caught below, and yields null.
				JSONObject domain = new JSONObject(domainHashJson);

				Iterator<String> keySet = domain.keys();
				// Only the first key of the stored object is read back, matching the single entry
				// setDomainHash writes.
				if (keySet.hasNext()) {
					String key = keySet.next();
					Integer val = (Integer) domain.get(key);
					map = new HashMap<String, Integer>();
					map.put(key, val);
				}

			} catch (Exception e) {
				Log.i(TAG, "Humanity is cursed with this error " + e.getMessage());
				map = null;
			}
		}
		return map;
	}

	/**
	 * This function gets the status that whether hidden contact settings is on or off.
	 * @return
	 */
	public boolean getShowHiddenContactsSetting() {
		// Returns true only when "display_hidden_contacts" is exactly "true"; no account or no
		// value gives false.
		boolean result = false;
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {
			Log.e(TAG,"#getGCMKey IntouchId account net.mycontactid.accountsync does not exist.");
		} else if (accounts != null && accounts.length > 0) {
			Account account = accounts[0];
			String showHiddenContacts = amgr.getUserData(account, "display_hidden_contacts");
			try {
				if(showHiddenContacts == null){
					Log.i(TAG, "#getShowHiddenContactsSetting no value stored using default");
				} else if (showHiddenContacts.equals("true")){
					result = true;
				}
			} catch (Exception e) {
				Log.i(TAG, "Humanity is cursed with this error " + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * This function sets whether hidden contact settings is on or off.
	 * @param value
	 */
	public void setShowHiddenContactsSetting(boolean value) {
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {

		} else {
			// Stored as the strings "true" or "false" that getShowHiddenContactsSetting compares
			// against.
			String storeValue = "false";
			if(value) storeValue = "true";
			if (accounts != null && accounts.length > 0) {
				Account account = accounts[0];
				amgr.setUserData(account, "display_hidden_contacts", storeValue);
				Log.i(TAG, "#setShowHiddenContactsSetting isUploaded: ");
			}
		}
	}

	/**
	 * This function gets the status that whether phone-only contacts setting is on or off.
	 * @return
	 */
	public boolean getPhoneOnlyContactsSetting() {
		// Defaults to true when the account exists but nothing is stored; false only for no
		// account or a stored "false", and any other string counts as true.
		boolean result = true;
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {
			Log.e(TAG,"#getGCMKey IntouchId account net.mycontactid.accountsync does not exist.");
			result = false;
		} else if (accounts != null && accounts.length > 0) {
			Account account = accounts[0];
			String showPhoneOnlyContacts = amgr.getUserData(account, "display_only_phone_contacts");
			try {
				if(showPhoneOnlyContacts == null){
					Log.i(TAG, "#getPhoneOnlyContactsSetting no value stored using default, true");
				} else if (showPhoneOnlyContacts.equals("false")){
					result = false;
				}
			} catch (Exception e) {
				Log.i(TAG, "Humanity is cursed with this error " + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * This function sets whether phone-only contacts setting is on or off.
	 * @param value
	 */
	public void setPhoneOnlyContactsSetting(boolean value) {
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {
		} else {
			// Stored as "true" or "false"; getPhoneOnlyContactsSetting treats every value except
			// "false" as true.
			String storeValue = "false";
			if(value) storeValue = "true";
			if (accounts != null && accounts.length > 0) {
				Account account = accounts[0];
				amgr.setUserData(account, "display_only_phone_contacts", storeValue);
				Log.i(TAG, "#setShowHiddenContactsSetting isUploaded: ");
			}
		}
	}

	/**
	 * Returns true only when "refresh_contactbook" is exactly "true"; no account or no value gives
	 * false.
	 */
	public boolean getContactBookRefreshState() {
		boolean result = false;
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {
			Log.e(TAG,"#getGCMKey IntouchId account net.mycontactid.accountsync does not exist.");
		} else if (accounts != null && accounts.length > 0) {
			Account account = accounts[0];
			String refreshContactBook = amgr.getUserData(account, "refresh_contactbook");
			try {
				if(refreshContactBook == null){
					Log.i(TAG, "#getContactBookRefreshState no value stored using default, true");
				} else if (refreshContactBook.equals("true")){
					result = true;
				}
			} catch (Exception e) {
				Log.i(TAG, "Humanity is cursed with this error " + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * This function sets whether the contact book should be refreshed.
	 * @param value
	 */
	public void setContactBookRefreshState(boolean value) {
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {

		} else {
			// Stored as the strings "true" or "false" that getContactBookRefreshState compares
			// against.
			String storeValue = "false";
			if(value) storeValue = "true";
			if (accounts != null && accounts.length > 0) {
				Account account = accounts[0];
				amgr.setUserData(account, "refresh_contactbook", storeValue);
				Log.i(TAG, "#setContactBookRefreshState isUploaded: ");
			}
		}
	}

	/**
	 * A null count is not written and gives false, as does no account; otherwise the string is
	 * stored as given.
	 */
	public boolean setSearchableContacts(String contactsCount) {
		boolean result = false;

		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr
				.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {

		} else {
			if (accounts != null && accounts.length > 0 && contactsCount != null) {
				Account account = accounts[0];
				amgr.setUserData(account, "searchable_contacts_count", contactsCount);
				Log.i(TAG, "#searchableContacts isUploaded: ");
				result = true;
			}
		}
		return result;
	}

	/**
	 * Returns the raw "searchable_contacts_count" string, or null when no account exists or
	 * nothing is stored.
	 */
	public String getSearchableContacts() {
		AccountManager amgr = AccountManager.get(mContext);
		String result = null;
		Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {
			Log.e(TAG,"#getSearchableContacts IntouchId account net.mycontactid.accountsync does not exist.");
		} else if (accounts != null && accounts.length > 0) {
			Account account = accounts[0];
			result = amgr.getUserData(account, "searchable_contacts_count");
			try {
				if(result == null){
					Log.i(TAG, "#getSearchableContacts no value stored using default, true");
				} 
			} catch (Exception e) {
				Log.i(TAG, "Humanity is cursed with this error " + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Stores the JSON string unparsed; getServerAccountType parses it on each read. A null string
	 * is not written and gives false.
	 */
	public boolean setServerAccountTypeJson(String accountTypeJson) {
		boolean result = false;
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr
				.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {

		} else {
			if (accounts != null && accounts.length > 0 && accountTypeJson != null) {
				Account account = accounts[0];
				amgr.setUserData(account, "serverAccountTypeJson", accountTypeJson);
				Log.i(TAG, "#setServerAccountTypeJson isUploaded: ");
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * With stored JSON the map always has both "account_type" and "account_type_name" keys, with
	 * null for fields the JSON lacks; no account, no value or malformed JSON gives null.
	 */
	public HashMap<String, String> getServerAccountType() {
		AccountManager amgr = AccountManager.get(mContext);
		HashMap<String, String> result = null;
		Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {
			Log.e(TAG,"#getServerAccountType IntouchId account net.mycontactid.accountsync does not exist.");
		} else if (accounts != null && accounts.length > 0) {
			Account account = accounts[0];
			String accountTypeJson = amgr.getUserData(account, "serverAccountTypeJson");
			try {
				if(accountTypeJson != null){
					result = new HashMap<String, String>();
					Log.i(TAG, "#getServerAccountType no value stored using default, true");
					JSONObject accountJSONobj = new JSONObject(accountTypeJson);
					String account_type = null;
					if(accountJSONobj.has("account_type")) {
						account_type = accountJSONobj.getString("account_type");
					}
					String accountTypeName = null;
					if(accountJSONobj.has("account_type_name")) {
						accountTypeName =  accountJSONobj.getString("account_type_name");
					}
					result.put("account_type", account_type);
					result.put("account_type_name", accountTypeName);
				} 
			} catch (Exception e) {
				Log.i(TAG, "Humanity is cursed with this error " + e.getMessage());
				result = null;
			}
		}
		return result;
	}

	/**
	 * True only for the stored string "done"; no account, no value or "notdone" gives false.
	 */
	public boolean getSyncCompleteState() {
		boolean result = false;
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {
			Log.e(TAG,"#getSyncCompleteState IntouchId account net.mycontactid.accountsync does not exist.");
		} else if (accounts != null && accounts.length > 0) {
			Account account = accounts[0];
			String syncState = amgr.getUserData(account, "sync_completed_once_state");
			try {
				if(syncState == null){
					Log.i(TAG, "#getSyncCompleteState no value stored using default, true");
				} else if (syncState.equals("done")){
					result = true;
				}
			} catch (Exception e) {
				Log.i(TAG, "Humanity is cursed with this error " + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Setting the sync complete state.
	 * @param state
	 * @return false if save was not done.
	 */
	public boolean setSyncCompleteState(boolean state) {
		// true is stored as "done" and false as "notdone"; the method returns true whenever an
		// account existed and the value was written.
		boolean result = false;
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr
				.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {

		} else {
			if (accounts != null && accounts.length > 0) {
				Account account = accounts[0];
				String stateStr = "done";
				if(state == false) {
					stateStr = "notdone";
				}
				amgr.setUserData(account, "sync_completed_once_state", stateStr);
				Log.i(TAG, "#setSyncCompleteState changed: ");
				result = true;
			}
		}
		return result;
	}

	/**
	 * Returns null when no account exists or nothing is stored under "spam_contact_rid_store".
	 */
	public String getSpamContactRawContactId() {
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
		String spamContactRawContactId = null;
		if (accounts != null && accounts.length > 0) {
			Account account = accounts[0];
			spamContactRawContactId = amgr.getUserData(account, "spam_contact_rid_store");
		}
		if (accounts != null && accounts.length == 0) {
			return null;
		}
		return spamContactRawContactId;
	}

	/**
	 * Writes through the cached account, unlike the getter, which looks the account up again; with
	 * no cached account nothing is stored.
	 */
	public void setSpamContactRawContactId(String rid) {
		try {
			if(mAccount != null) {
				mAccMgr.setUserData(mAccount, "spam_contact_rid_store", rid);
			}
		} catch(Exception e) {
			e.printStackTrace();
			Log
					.e(TAG,
							"#setSpamContactRawContactId Exception while getting s.");
		}	
	}

	/**
	 * True only when "connect_message_state" is exactly "done"; any other value or no account
	 * gives false.
	 */
	public boolean getConnectMessageStatus() {
		boolean result = false;
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {
			Log.e(TAG,"#getConnectMessageStatus IntouchId account net.mycontactid.accountsync does not exist.");
		} else if (accounts != null && accounts.length > 0) {
			Account account = accounts[0];
			String state = amgr.getUserData(account, "connect_message_state");
			try {
				if(state == null){
					Log.i(TAG, "#getConnectMessageStatus no value stored using default, true");
				} else if (state.equals("done")){
					result = true;
				}
			} catch (Exception e) {
				Log.i(TAG, "#getConnectMessageStatus Humanity is cursed with this error " + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Writes "done" or "notdone" to the first account; returns false only when no account exists.
	 */
	public boolean setConnectMessageStatus(boolean state) {
		boolean result = false;
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {

		} else {
			if (accounts != null && accounts.length > 0) {
				Account account = accounts[0];
				String stateStr = "done";
				if(state == false) {
					stateStr = "notdone";
				}
				amgr.setUserData(account, "connect_message_state", stateStr);
				Log.i(TAG, "#setSyncCompleteState changed: ");
				result = true;
			}
		}
		return result;
	}

	/**
	 * True only when "spam_message_state" is exactly "done"; any other value or no account gives
	 * false.
	 */
	public boolean getSpamMessageStatus() {
		boolean result = false;
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {
			Log.e(TAG,"#getSpamMessageStatus IntouchId account net.mycontactid.accountsync does not exist.");
		} else if (accounts != null && accounts.length > 0) {
			Account account = accounts[0];
			String state = amgr.getUserData(account, "spam_message_state");
			try {
				if(state == null){
					Log.i(TAG, "#getSpamMessageStatus no value stored using default, true");
				} else if (state.equals("done")){
					result = true;
				}
			} catch (Exception e) {
				Log.i(TAG, "#getSpamMessageStatus Humanity is cursed with this error " + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Writes "done" or "notdone" to the first account; returns false only when no account exists.
	 */
	public boolean setSpamMessageStatus(boolean state) {
		boolean result = false;
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {

		} else {
			if (accounts != null && accounts.length > 0) {
				Account account = accounts[0];
				String stateStr = "done";
				if(state == false) {
					stateStr = "notdone";
				}
				amgr.setUserData(account, "spam_message_state", stateStr);
				Log.i(TAG, "#setSpamMessageStatus changed: ");
				result = true;
			}
		}
		return result;
	}

	/**
	 * True only when "is_registration_to_be_filled" is exactly "done"; unset or "notdone" gives
	 * false.
	 */
	public boolean isRegistrationProfileToBeFilled() {
		boolean result = false;
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {
			Log.e(TAG,"#isRegistrationProfileToBeFilled IntouchId account net.mycontactid.accountsync does not exist.");
		} else if (accounts != null && accounts.length > 0) {
			Account account = accounts[0];
			String state = amgr.getUserData(account, "is_registration_to_be_filled");
			try {
				if(state == null){
					Log.i(TAG, "#isRegistrationProfileToBeFilled no value stored using default, false");
				} else if (state.equals("done")){
					result = true;
				}
			} catch (Exception e) {
				Log.i(TAG, "#isRegistrationProfileToBeFilled Humanity is cursed with this error " + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Writes "done" or "notdone"; returns false only when no account exists.
	 */
	public boolean setRegistrationProfileToBeFilled(boolean state) {
		boolean result = false;
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {

		} else {
			if (accounts != null && accounts.length > 0) {
				Account account = accounts[0];
				String stateStr = "done";
				if(state == false) {
					stateStr = "notdone";
				}
				amgr.setUserData(account, "is_registration_to_be_filled", stateStr);
				Log.i(TAG, "#setRegistrationProfileToBeFilled changed: ");
				result = true;
			}
		}
		return result;
	}

	/**
	 * getAuthToken consults this flag: only when it reads "done" is a missing cached token fetched
	 * from the authenticator.
	 */
	public boolean getMigrationToNewPackage() {
		boolean result = false;
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {
			Log.e(TAG,"#getMigrationToNewPackage IntouchId account net.mycontactid.accountsync does not exist.");
		} else if (accounts != null && accounts.length > 0) {
			Account account = accounts[0];
			String state = amgr.getUserData(account, "migration_to_new_package_check");
			try {
				if(state == null){
					Log.i(TAG, "#getMigrationToNewPackage no value stored using default, true");
				} else if (state.equals("done")){
					result = true;
				}
			} catch (Exception e) {
				Log.i(TAG, "#getMigrationToNewPackage Humanity is cursed with this error " + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Writes "done" or "notdone" to "migration_to_new_package_check"; returns false only when no
	 * account exists.
	 */
	public boolean setMigrationToNewPackage(boolean state) {
		boolean result = false;
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {

		} else {
			if (accounts != null && accounts.length > 0) {
				Account account = accounts[0];
				String stateStr = "done";
				if(state == false) {
					stateStr = "notdone";
				}
				amgr.setUserData(account, "migration_to_new_package_check", stateStr);
				Log.i(TAG, "#setMigrationToNewPackage changed: ");
				result = true;
			}

		}
		return result;
	}

	/**
	 * True only when "show_upgrade_warning" is exactly "done"; unset or "notdone" gives false.
	 */
	public boolean getShowUpgradeWarningState() {
		boolean result = false;
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {
			Log.e(TAG,"#getShowUpgradeWarningState IntouchId account net.mycontactid.accountsync does not exist.");
		} else if (accounts != null && accounts.length > 0) {
			Account account = accounts[0];
			String state = amgr.getUserData(account, "show_upgrade_warning");
			try {
				if(state == null){
					Log.i(TAG, "#getShowUpgradeWarningState no value stored using default, true");
				} else if (state.equals("done")){
					result = true;
				}
			} catch (Exception e) {
				Log.i(TAG, "#getShowUpgradeWarningState Humanity is cursed with this error " + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Writes "done" or "notdone"; returns false only when no account exists.
	 */
	public boolean setShowUpgradeWarningState(boolean state) {
		boolean result = false;
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {

		} else {
			if (accounts != null && accounts.length > 0) {
				Account account = accounts[0];
				String stateStr = "done";
				if(state == false) {
					stateStr = "notdone";
				}
				amgr.setUserData(account, "show_upgrade_warning", stateStr);
				Log.i(TAG, "#setShowUpgradeWarningState changed: ");
				result = true;
			}
		}
		return result;
	}

	/**
	 * Three outcomes: 10000 with no account, -1 when the account has no stored limit, and the
	 * parsed value otherwise; a non-numeric value leaves the 10000 in place because parsing fails
	 * before assignment.
	 */
	public int getMaxCountLimitForUser() {
		int maxCount = 10000;
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {
			Log.e(TAG,"#getMaxCountLimitForUser IntouchId account net.mycontactid.accountsync does not exist.");
		} else if (accounts != null && accounts.length > 0) {
			Account account = accounts[0];
			String state = amgr.getUserData(account, "store_max_limit_for_account");
			try {
				if(state == null){
					Log.i(TAG, "#getMaxCountLimitForUser no value stored using sending -1 to let caller know that new api call should be made");
					maxCount = -1;
				} else {
					maxCount = Integer.parseInt(state);
				}
			} catch (Exception e) {
				Log.i(TAG, "#getShowUpgradeWarningState Humanity is cursed with this error " + e.getMessage());
			}
		}
		return maxCount;
	}

	/**
	 * Stores the limit as decimal text so getMaxCountLimitForUser can parse it back; returns false
	 * only when no account exists.
	 */
	public boolean setMaxCountLimitForUser(int state) {
		boolean result = false;
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {

		} else {
			if (accounts != null && accounts.length > 0) {
				Account account = accounts[0];
				String stateStr = Integer.toString(state);
				amgr.setUserData(account, "store_max_limit_for_account", stateStr);
				Log.i(TAG, "#setMaxCountLimitForUser changed: ");
				result = true;
			}
		}
		return result;
	}

	/**
	 * True only when "should_we_show_prompt_after_first_sync" is exactly "done"; unset or
	 * "notdone" gives false.
	 */
	public boolean shouldShowPrompt() {
		boolean result = false;
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {
			Log.e(TAG,"#shouldShowPrompt IntouchId account net.mycontactid.accountsync does not exist.");
		} else if (accounts != null && accounts.length > 0) {
			Account account = accounts[0];
			String state = amgr.getUserData(account, "should_we_show_prompt_after_first_sync");
			try {
				if(state == null){
					Log.i(TAG, "#shouldShowPrompt no value stored using default, true");
				} else if (state.equals("done")){
					result = true;
				}
			} catch (Exception e) {
				Log.i(TAG, "#shouldShowPrompt Humanity is cursed with this error " + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Writes "done" or "notdone" to the first account; returns false only when no account exists.
	 */
	public boolean setShouldShowPrompt(boolean state) {
		boolean result = false;
		AccountManager amgr = AccountManager.get(mContext);
		Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
		if (accounts == null || accounts.length == 0) {

		} else {
			if (accounts != null && accounts.length > 0) {
				Account account = accounts[0];
				String stateStr = "done";
				if(state == false) {
					stateStr = "notdone";
				}
				amgr.setUserData(account, "should_we_show_prompt_after_first_sync", stateStr);
				Log.i(TAG, "#setShouldShowPrompt changed: ");
				result = true;
			}
		}
		return result;
	}
	


}
