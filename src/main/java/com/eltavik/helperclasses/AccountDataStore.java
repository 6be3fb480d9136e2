/*
 * Keeps per-user settings, caches and tokens as string user data on the app's single sync account
 * in Android's AccountManager, and reads them back with conversion to ints, longs, booleans, maps
 * and JSON. One shared instance, created by initialize or getInstance, holds the AccountManager
 * and the first account of the sync type. Nearly every accessor first calls getAccount, which
 * loads that account lazily, then reads or writes one fixed key, and does nothing or returns a
 * default when no account exists. The static helpers (hasMci, getMci, isLoggedIn, getSyncToken,
 * isMigratedToNewPackage, getAccountName) dereference `instance` directly, so one of the creating
 * calls must run before them. refreshAccountCredit fetches the credit balance over the network and
 * stores it where getAccountCreditBalance reads it.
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
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.bravatix.models.IContact;
import com.bravatix.models.Name;
import com.bravatix.models.Photo;
import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppPreferences;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.videocompression.ErrorLogger;
import app.network.ApiClientManager;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import net.BravaTix.R;

public final class AccountDataStore {

    /**
     * First account of the sync type, set by loadAccount. It is null until such an account exists.
     * Once set, it keeps its value even when a later loadAccount finds no accounts, because that
     * branch only logs.
     */
    public Account account;
    /**
     * Static and replaced by every constructor call. getUpgradeData and getSyncToken read it, so
     * it is null until an instance has been built.
     */
    public static AppPreferences preferences;
    /**
     * Used to get the AccountManager, resolve string resources, and open files in the app's
     * private storage.
     */
    public final Context context;
    /**
     * Fetched again on every loadAccount call, so it is non-null after construction.
     */
    public AccountManager accountManager;
    /**
     * The shared instance. The static methods of this class use it without a null check.
     */
    public static AccountDataStore instance;

    /**
     * Reads plain SharedPreferences, not account data. If `preferences` is still null, the
     * resulting exception is caught and the method returns null, the same as when nothing is
     * stored.
     */
    public static String getUpgradeData() {
        String ret = null;
        try{
            ret = preferences.sharedPreferences.getString("upgrade_data_when_api_failed", null);
        } catch (Exception e) {
            AppLogger.debug("Error: " + e.getMessage());
        }
        return ret;
    }

    /**
     * Loading the account here means instance methods can use `account` right away when the sync
     * account already exists.
     */
    public AccountDataStore(Context context) {
        this.context = context;

        preferences = AppPreferences.getInstance(context);

        loadAccount();
    }

    /**
     * Does nothing when no instance or no account exists. The version is stored as a decimal
     * string, and a write failure is only logged.
     */
    public static void setManualContactsCbookVersion(int version) {
        if (instance != null && instance.getAccount() != null) {
            try {
                instance.accountManager.setUserData(instance.account, "manual_contacts_cbook_version", Integer.toString(version));
            } catch (Exception e) {
                AppLogger.error(" Exception while incrementing the unique id for a MANUAL contact.");
            }
        }
    }

    /**
     * Returns -2 when there is no account, no stored value, or an unparsable value. For example,
     * "7" gives 7 and "abc" gives -2 after the stack trace is printed.
     */
    public static int getManualContactsCbookVersion() {
        int ret = -2;
        Account acc = instance.getAccount();
        if(acc != null) {
            String versionStr = instance.accountManager.getUserData(instance.account, "manual_contacts_cbook_version");
            if(versionStr != null) {
                try {
                    ret = Integer.parseInt(versionStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /** Creates the shared instance for the context when there is none yet. */
    public static void initialize(Context context) {
        if (instance == null) {
            instance = new AccountDataStore(context);
        }
    }

    /** Makes sure the shared instance exists, using the application context. */
    public static void ensureInitialized() {
        initialize(net.BravaTix.BravaTix.appContext);
    }

    /** The shared instance, made from the application context when there is none yet. */
    public static AccountDataStore getInstance() {
        ensureInitialized();
        return instance;
    }

    /**
     * The context is used only when no instance exists yet. A later call with a different context
     * still returns the first instance.
     */
    public static AccountDataStore getInstance(Context context) {
        if(null == instance) {
            if(null == instance)
                instance = new AccountDataStore(context);
        }
        return instance;
    }

    /**
     * Returns true if an MCI is stored for the logged in user.
     */
    public static boolean hasMci() {
        // Reloads the account on every call, so an account added after construction is seen. An
        // empty stored value counts as no MCI.
        instance.loadAccount();
        if (instance.account != null) {
            String mci = instance.accountManager.getUserData(instance.account, "mci");
            return !TextUtils.isEmpty(mci);
        }
        return false;
    }

    /**
     * Null, empty and failed reads all give the default. With default "x", a stored "" gives "x",
     * a stored "abc" gives "abc", and no account gives "x".
     */
    public final String getStringOrDefault(String key, String defaultValue) {
        String ret = defaultValue;
        if (getAccount() != null) {
            try {
                ret =accountManager.getUserData(account, key);

                // Return default value if the ret is null or is empty.
                if (AppUtils.isNullOrEmpty(ret)) {
                    return defaultValue;
                }
            } catch (Exception e) {
                ret = defaultValue;
                AppLogger.error("Exception while retrieving value. Reason: " + e.getMessage());
            }
        }
        return ret;
    }

    /**
     * Unlike getStringOrDefault, there is no fallback. Null means a missing manager, no account,
     * no stored value, or a read failure.
     */
    public final String getStringValue(String key){
        String ret = null;
        if(accountManager == null) {
            // If account manager has not been initialized, it will result in an exception.
            return null;
        }
        if (getAccount() != null) {
            try {
                ret = accountManager.getUserData(account, key);
            } catch (Exception e) {
                AppLogger.error("Exception while retrieving value. Reason: " + e.getMessage());
            }
        }
        return ret;
    }

    /**
     * A missing or unparsable value gives 0. For "12" it returns 12. For "1.5" the
     * NumberFormatException is caught and ret stays 0, which matches the other failure paths.
     */
    public final int getIntValue(String key) {
        int ret = 0;
        if (getAccount() != null) {
            try {
                String retStr = accountManager.getUserData(account, key);
                if(retStr != null){
                    ret = Integer.parseInt(retStr);
                }
            } catch (NumberFormatException nfe) {
                AppLogger.error("NumberFormatException while retrieving value. Reason: " + nfe.getMessage());
            } catch (Exception e) {
                AppLogger.error("Exception while retrieving value. Reason: " + e.getMessage());
                return 0;
            }
        }
        return ret;
    }

    /**
     * Skipped silently without a manager or an account, so callers cannot tell that nothing was
     * written.
     */
    public final void setStringValue(String key, String value) {

        if(accountManager == null) {
            // If account manager has not been initialized, it will result in an exception.
            return;
        }
        if (getAccount() != null) {
            try {
                accountManager.setUserData(account, key, value);
            } catch (Exception e) {
                AppLogger.error("Exception while retrieving value. Reason: " + e.getMessage());
            }
        }
    }
    /**
     * Writes under AppConstants.STORED_VALUE_KEY. Unlike the neighbouring setters, setUserData
     * here has no surrounding catch.
     */
    public final void setStoredValue(String value) {

        if (getAccount() != null) {
            accountManager.setUserData(account, AppConstants.STORED_VALUE_KEY, value);
        }
    }
    /**
     * The value comes before the key, which is the reverse of setLongValue and setBooleanValue. It
     * is stored as a decimal string that getIntValue parses back.
     */
    public final void setIntValue(int intValue, String key) {

        if (getAccount() != null) {
            try {
                accountManager.setUserData(account, key, Integer.toString(intValue));
            } catch (NumberFormatException nfe) {
                AppLogger.error("NumberFormatException while retrieving value. Reason: " + nfe.getMessage());
            } catch (Exception e) {
                AppLogger.error("Exception while retrieving value. Reason: " + e.getMessage());
            }
        }
    }
    /**
     * Stored with Long.toString, for example 9000000000 becomes "9000000000". Reading it back with
     * getIntValue would fail the int parse and give 0.
     */
    public final void setLongValue(String key, long value) {

        if (getAccount() != null) {
            try {
                accountManager.setUserData(account, key, Long.toString(value));
            } catch (NumberFormatException nfe) {
                AppLogger.error("NumberFormatException while retrieving value. Reason: " + nfe.getMessage());
            } catch (Exception e) {
                AppLogger.error("Exception while retrieving value. Reason: " + e.getMessage());
            }
        }
    }


    /**
     * Stored as "true" or "false" via String.valueOf.
     */
    public final void setBooleanValue(String key, boolean value) {

        if (getAccount() != null) {
            try {
                accountManager.setUserData(account, key, String.valueOf(value));
            } catch (Exception e) {
                AppLogger.error("Exception while retrieving value. Reason: " + e.getMessage());
            }
        }
    }

    /**
     * Called again by the static helpers before each use, so they pick up an account added or
     * replaced since construction.
     */
    public final void loadAccount() {
        accountManager = AccountManager.get(context);
        // The sync account type. All user data in this class lives on an account of this type.
        Account[] accounts = accountManager.getAccountsByType("net.mycontactid.accountsync");
        if( accounts == null || accounts.length == 0){
            AppLogger.debug("account not initialised");
        }else{
            // Only the first account is used.
            for (Account acc: accounts) {
                account = acc;
                break;
            }
        }
    }


    /**
     * Returns whether photos should be downloaded only on Wi-Fi. Defaults to true.
     */
    public final boolean shouldDownloadPhotoOnlyOnWifi() {
        // The key name comes from a string resource, and the value lives in the default
        // SharedPreferences rather than account data. It defaults to true when never set.
        String key = context.getString(R.string.pref_key_download_photos_on_wifi);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean val = prefs.getBoolean(key, true);
        AppLogger.debug("shouldDownloadPhotoOnlyOnWifi: " + val);
        return val;
    }
    /**
     * Logged in user's account structure
     */
    public final IContact getUserContact() {
        // The returned contact always has id -1, even when the stored JSON is missing or
        // unreadable. In that case every name part and the image URL stay null.
        IContact contact = new IContact(-1L, null, null);
        JSONObject jsonUser = null;

        if (getAccount() != null) {
            // The user structure is stored as one JSON object string. A parse failure leaves
            // jsonUser null.
            String jsonUserString = accountManager.getUserData(account, "com.eltavik.accountmanager.userstructure");
            if (jsonUserString != null) {
                try {
                    jsonUser = new JSONObject(jsonUserString);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppLogger.error(e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.error(e.getMessage());
                }

            }
        }

        String last_name = null;
        String image_url = null;
        String contact_nickname = null;
        String prefix = null;
        String first_name = null;
        String middle_name = null;
        String suffix = null;

        if (jsonUser != null) {
            // Fields are read in this order, and any exception stops the remaining reads, so later
            // fields stay null. A missing key is simply skipped.
            try {
                if (jsonUser.has("name_last")) last_name = jsonUser.getString("name_last");
                if (jsonUser.has("image_url")) image_url = jsonUser.getString("image_url");
                if (jsonUser.has("prefix")) prefix = jsonUser.getString("prefix");
                if (jsonUser.has("name_first")) first_name = jsonUser.getString("name_first");
                if (jsonUser.has("middle")) middle_name = jsonUser.getString("middle");
                if (jsonUser.has("suffix")) suffix = jsonUser.getString("suffix");
                if (jsonUser.has("contact_nickname")) contact_nickname = jsonUser.getString("contact_nickname");
            } catch (JSONException e1) {
                AppLogger.error("Error parsing user json" + e1.getMessage());
            } catch (Exception e) {
                AppLogger.error("Error parsing user json" + e.getMessage());
            }
        }

        // Argument order is first, last, prefix, middle, suffix, nickname, which differs from the
        // order the fields are read above.
        Name name = new Name(first_name, last_name, prefix, middle_name, suffix, contact_nickname);
        Photo photo = new Photo(image_url);

        contact.setName(name);
        contact.setPhoto(photo);
        return contact;
    }

    /**
     * Stores the user's profile
     */
    public final void setUserProfile(String json) {
        // A null or empty json is ignored, and the previously stored profile is kept.
        if (!TextUtils.isEmpty(json)) {
            if (getAccount() != null) {
                accountManager.setUserData(account, "user_profile", json);
            }
        }
    }

    /**
     * Returns the raw JSON saved by setUserProfile, or null when there is no account or nothing is
     * stored.
     */
    public final String getUserProfile() {
        if (getAccount() != null) {
            return accountManager.getUserData(account, "user_profile");
        }
        return null;
    }

    /**
     * Stored as a decimal string that getUserProfileVersion parses back.
     */
    public final void setUserProfileVersion(int version) {
        if (getAccount() != null) {
            String ver = Integer.toString(version);
            accountManager.setUserData(account, "user_profile_version", ver);
        }
    }
    /**
     * The JSON is stored as given. A null value is passed to setUserData unchanged.
     */
    public final void setProfileJsonCache(String json) {
        if (getAccount() != null) {
            accountManager.setUserData(account, "profile_json_cache", json);
        }
    }
    /**
     * Same as the profile cache, but under its own key.
     */
    public final void setElementJsonCache(String json) {
        if (getAccount() != null) {
            accountManager.setUserData(account, "element_json_cache", json);
        }
    }
    /**
     * The key comes from AppConstants instead of a literal.
     */
    public final void setProfileStatsJsonCache(String json) {
        if (getAccount() != null) {
            accountManager.setUserData(account, com.bravatix.utils.AppConstants.KEY_PROFILE_STATS_CACHE, json);
        }
    }
    /** The account type json the server sent with an upgrade. */
    public final void setAccountStatus(String json) {
        setServerAccountTypeJson(json);
    }

    /**
     * Delegates through getAuthToken to the static getSyncToken, so it depends on `instance` and
     * may block while fetching a token.
     */
    public final String getSessionToken() {
        return getAuthToken();
    }
    /**
     * A null json is ignored, so the previously stored account type stays.
     */
    public final void setServerAccountTypeJson(String json) {
        if (json != null && getAccount() != null) {
            accountManager.setUserData(account,
                    "serverAccountTypeJson", json);
        }
    }

    public final int getUserProfileVersion() {
        // There are three outcomes. The method returns -1 when nothing is stored, which tells the
        // caller to refetch, and the parsed value otherwise. It returns 10000 when there is no
        // account or the value is unparsable. For example, "3" gives 3, a missing value gives -1,
        // and "x" gives 10000.
        int ret = 10000;
        if (getAccount() != null) {
            String retStr = accountManager.getUserData(account, "user_profile_version");
            try {
                if (retStr ==  null) {
                    AppLogger.debug("no value stored using sending -1 to let caller know that new api call should be made");
                    return -1;
                }else {
                    ret  =  Integer.parseInt(retStr);
                }
            } catch (Exception e) {
                AppLogger.error("Humanity is cursed with this error " + e.getMessage());
                ret = 10000;
            }
        }
        return ret;
    }


    /**
     * True only when the stored string is exactly "done". "notdone", a missing value, and no
     * account all give false.
     */
    public final boolean isRegistrationToBeFilled() {

        if (getAccount() != null) {
            String retStr = accountManager.getUserData(account, "is_registration_to_be_filled");
            try {
                if (retStr ==  null) {
                    Log.i("d", "#isRegistrationProfileToBeFilled no value stored using default, false");
                    return false;
                }else {
                    boolean val  =  retStr.equals("done");
                    return val;
                }
            } catch (Exception e) {
                Log.i("d", "#isRegistrationProfileToBeFilled Humanity is cursed with this error " + e.getMessage());
                return false;
            }
        }
        return false;
    }





    /**
     * Writes "done" for true and "notdone" for false, the only two strings
     * isRegistrationToBeFilled compares against.
     */
    public final void setRegistrationProfileToBeFilled( boolean newValue ) {
        if (getAccount() != null) {
            String value = newValue?"done":"notdone";
            accountManager.setUserData(account, "is_registration_to_be_filled", value);
            Log.i("d","#setRegistrationProfileToBeFilled changed: ");
        }
    }



    
    /**
     * Uses its own key, separate from the user profile version above.
     */
    public final void setProfileVersion(int version) {
        if (getAccount() != null) {
            String ver = Integer.toString(version);
            accountManager.setUserData(account, "profile_version", ver);
        }
    }
    
    public final int getProfileVersion() {
        // Follows the same three outcomes as getUserProfileVersion: -1 when nothing is stored, the
        // parsed value, or 10000 on no account or a parse failure.
        int ret = 10000;

        if (getAccount() != null) {
            String retStr = accountManager.getUserData(account, "profile_version");
            try {
                if (retStr ==  null) {
                    Log.i("d","#getProfileVersion no value stored using sending -1 to let caller know that new api call should be made");
                    return -1;
                }else {
                    ret  =  Integer.parseInt(retStr);
                }
            } catch (Exception e) {
                Log.i("d", "#getProfileVersion Humanity is cursed with this error " + e.getMessage());
                ret = 10000;
            }
        }
        return ret;
    }



    /**
     * The JSON list is stored unparsed. Any exception from the write is printed and logged, not
     * thrown.
     */
    public final void setSpamContactRidStore(String ridListJson) {
        try {
            if (getAccount() != null) {
                accountManager.setUserData(account, "spam_contact_rid_store", ridListJson);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
            AppLogger.error(" Exception while getting s.");
        }
    }

    /** The signed-in user's iuid as saved with the account; null when there is none. */
    public final String getSavedUserIuid() {
        return getAccount() != null ? accountManager.getUserData(account, "user_iuid") : null;
    }

    /** The payment-gateway account saved with the account (PaymentGatewayAccount's fields). */
    public final HashMap<String, Object> getPaymentAccountMap() {
        String json = getAccount() != null ? accountManager.getUserData(account, "instamojo") : null;
        // Target values are Object, so Gson turns JSON numbers into Double, for example {"fee":2}
        // gives 2.0. A stored "null" parses to null, and that is replaced by an empty map below.
        HashMap<String, Object> map = json == null ? null
                : new Gson().<HashMap<String, Object>>fromJson(json, new TypeToken<HashMap<String, Object>>() {}.getType());
        return map != null ? map : new HashMap<String, Object>();
    }

    /**
     * Shares its key with the untyped map getter and setter further down, so each pair reads what
     * the other writes.
     */
    public final void savePaymentGatewayAccount(HashMap<String, Object> map) {
        if (getAccount() != null) {
            accountManager.setUserData(account, "instamojo", new Gson().toJson(map));
        }
    }

    /**
     * Returns the stored MCI display value of the logged in user.
     */
    public final String getMciDisplay() {
        if (getAccount() != null) {
            return accountManager.getUserData(account, "mci_display");
        }
        return null;
    }


    /**
     * Loads lazily only while `account` is null. A null return means no account of the sync type
     * exists yet.
     */
    public final Account getAccount() {
        if(account == null)
            loadAccount();
        return account;
    }

    /**
     * Without the contact permissions it returns null. With several accounts of the "com.google"
     * type, the loop overwrites each time, so the last one listed is returned.
     */
    public final String getGoogleAccountName() {
        String accountName = null;

        String[] grants = AppUtils2.contactPermissions;

        if(AppUtils2.hasPermissions(context, grants)) {
            AccountManager am = AccountManager.get(context);
            Account[] any = am.getAccountsByType("com.google");

            for(Account acc : any){
                accountName = acc.name;
            }
        }
        return accountName;
    }


    public static String getMci() {
        String mci = null;
        // Reloads the account first, as hasMci does, so a freshly added account is used.
        instance.loadAccount();
        if(instance.account != null) {
            try {
                mci = instance.accountManager.getUserData(instance.account, "com.bravatix.user.identity.mci");
                if(mci == null) {
                    // Older data stored the MCI under the key "mci"
                    mci = instance.accountManager.getUserData(instance.account, "mci");
                    // Copying the legacy value under the newer key means the next call finds it on
                    // the first read.
                    instance.accountManager.setUserData(instance.account, "com.bravatix.user.identity.mci", mci);
                }
            } catch (Exception e) {
                AppLogger.error(" Exception retrieving MCI of the " +
                        "logged in user. " + e.getMessage());
            }
            if (mci == null) {
                AppLogger.warn(" MCI of the currently logged in user could not be found");
            }
        }
        return mci;
    }

    /**
     * Returns the stored string as is, without parsing it as JSON. The try block only logs, so a
     * missing value gives null.
     */
    public final String getDisplayName() {
        String displayName = null;
        if (getAccount() != null) {
            displayName = accountManager.getUserData(account, "profile_display_name_json");
            if(displayName != null) {
                return displayName;
            }
            try {
                Log.i("d", "#getDisplayName no value stored using default, true");
            } catch (Exception e) {
                Log.i("d", "getDisplayName is cursed with this error " + e.getMessage());
            }
        }
        return displayName;
    }

    /**
     * Stored as "true" or "false", which isDeveloper parses.
     */
    public final void setDeveloper(boolean isDeveloper) {
        if (getAccount() != null) {
            accountManager.setUserData(account,
                    "com.bravatix.account.manager.user.is_developer", Boolean.toString(isDeveloper));
        }
    }

    /** Marks in the account's user data ("sync_required") that a contact sync is due. */
    public final void setSyncRequired(boolean required) {
        if (getAccount() != null) {
            accountManager.setUserData(account, "sync_required", Boolean.toString(required));
        }
    }

    /**
     * Returns a boolean value to indicate if the logged in user is a developer user.
     */
    public final boolean isDeveloper() {
        // Boolean.parseBoolean treats only "true", in any case, as true. So "TRUE" gives true,
        // while "1" or "yes" gives false.
        boolean isDev = false;
        if (getAccount() != null) {
            String val = accountManager.getUserData(account, "com.bravatix.account.manager.user.is_developer");
            if (TextUtils.isEmpty(val)) {
                return false;
            }
            isDev = Boolean.parseBoolean(val);
        }
        return isDev;
    }

    /**
     * The map is converted with JSONObject's map constructor. Any exception during conversion or
     * writing is printed and swallowed, and nothing is written without an account.
     */
    public final void setDebugData(HashMap debugData) {
        String debugDataString = null;
        try {
            debugDataString = new JSONObject(debugData).toString();
            if(getAccount() != null) {
                accountManager.setUserData(account, "debug_data", debugDataString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the stored offset to be used in indexing the address book of the logged in user,
     * or 0 if none is stored.
     */
    public final long getIndexingOffset() {
        if(getAccount() != null){
            String offsetString = accountManager.getUserData(account, "com.eltavik.account_manager.indexing.indexing_offset");
            if (!AppUtils.isNullOrEmpty(offsetString)) {
                // setIndexingOffset stores a decimal string, so "250" comes back as 250L.
                return Long.parseLong(offsetString);
            }
        }
        return 0;
    }

    /** Stores the state of the contacts index (status, offset, counts) as one JSON object. */
    public final void saveIndexingInfo(HashMap<String, String> indexingInfo) {
        // Goes through setStringValue, so the write is skipped silently when there is no manager
        // or no account. For example, {status=done, offset=250} is stored as one JSON text.
        setStringValue("com.eltavik.account_manager.indexing_info", new JSONObject(indexingInfo).toString());
    }

    /** The stored index state, or null when none is stored or it cannot be read. */
    public final JSONObject getIndexingInfo() {
        String json = getStringValue("com.eltavik.account_manager.indexing_info");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            AppLogger.error("getIndexingInfo: stored indexing info is not JSON: " + e.getMessage());
            return null;
        }
    }

    public final void setIndexingOffset(long offset) {
        // A negative offset is rejected before any write, so getIndexingOffset only returns
        // non-negative values for offsets stored here.
        if (offset < 0) {
            throw new IllegalArgumentException("Offset to store cannot be negative.");
        }
        try {
            if (getAccount() != null) {
                String offsetStr = Long.toString(offset);
                accountManager.setUserData(account, "com.eltavik.account_manager.indexing.indexing_offset", offsetStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns a boolean value to indicate if only users from phone contacts should be displayed.
     */
    public final boolean isDisplayOnlyPhoneContacts() {
        // No account gives true, and a missing or empty value gives false. Any other value except
        // exactly "false" gives true, so "False" or "no" both give true.
        boolean ret = true;
        if (getAccount() != null) {
            String val = accountManager.getUserData(account, "display_only_phone_contacts");
            try {
                if (AppUtils.isNullOrEmpty(val)) {
                    ret = false;
                } else {
                    ret = val.equals("false") ? false : true;
                }
            } catch (Exception e) {
                AppLogger.debug("Humanity is cursed with this error " + e.getMessage());
                ret = true;
            }
        }
        return ret;
    }

    /** True when the app's account exists and holds an auth token. */
    public final boolean isSignedIn() {
        return isLoggedIn();
    }

    /** An internal (staff) account: the server's "internal_user" feature flag; false when unknown. */
    public final boolean isInternalUser() {
        return features.FeatureFlags.isInternalUser();
    }

    /** A test (internal) account: the server's "is_test_user" feature flag; false when unknown. */
    public final boolean isTestAccount() {
        return features.FeatureFlags.getInstance().getBoolean("is_test_user");
    }

    /**
     * Reloads the account, then counts the user as logged in only if the token key holds a
     * non-empty value. Unlike getSyncToken, it never asks the authenticator, so a token not yet
     * cached counts as logged out.
     */
    public static boolean isLoggedIn() {
        instance.loadAccount();
        return instance.account != null
                && !TextUtils.isEmpty(instance.accountManager.getUserData(instance.account, "net.mycontactid.accountsync2"));
    }

    /**
     * Same result as isLoggedIn.
     */
    public static boolean isUserLoggedIn() {
        return isLoggedIn();
    }

    /** Returns auth token */
    public static String getSyncToken(){
        // Reloads the account first, so a sign-in done since construction is seen.
        instance.loadAccount();
        if(instance.account == null) {
            return null;
        }
        String authToken = null;
        try {
             // The cached token in user data is tried first, and the same key string is used as
             // the auth token type below.
             authToken = instance.accountManager.getUserData(instance.account, "net.mycontactid.accountsync2");
             if (TextUtils.isEmpty(authToken)) {
                 try {
                     // Check if the user is logged in from an older app. If yes, do not try getAuthTokens
                     if (!isMigratedToNewPackage()) {
                          return null;
                     }
                     // Asks the authenticator and waits for its answer. The platform requires this
                     // call to run off the main thread, so callers must not call it from the UI
                     // thread.
                     authToken = instance.accountManager.blockingGetAuthToken(instance.account, "net.mycontactid.accountsync2", true);
                     // Caching the token in user data lets later calls, and isLoggedIn, find it
                     // without contacting the authenticator.
                     instance.accountManager.setUserData(instance.account, "net.mycontactid.accountsync2", authToken);
                 } catch (OperationCanceledException e) {
                     // A cancelled or failed token request leaves authToken at the empty or null
                     // value read above, and that is what is returned.
                     e.printStackTrace();
                 } catch (AuthenticatorException e) {
                     e.printStackTrace();
                 }
             }
             // Only the first token seen is remembered here. Once the preference holds a value,
             // this code does not overwrite it.
             String last_logged_in_auth_token = preferences.sharedPreferences.getString("last_logged_in_user_auth_token", null);
             if(last_logged_in_auth_token == null) {
                 preferences.putString("last_logged_in_user_auth_token", authToken);
             }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return authToken;
    }

    /** Returns auth token */
    public final String getAuthToken(){
        // Instance-style access to the static getSyncToken.
        return getSyncToken();
    }

    public final HashMap getInstamojoData() {

        // Returns a map only when a non-empty stored value parses. No account, a missing or empty
        // value, and any parse or cast failure all give null.
        if(getAccount() != null) {
            HashMap instamojoData = null;
            String instaJson = accountManager.getUserData(account, "instamojo");
            if(!AppUtils.isNullOrEmpty(instaJson)) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<HashMap<String, Object>>() {}.getType();
                    instamojoData = gson.fromJson(instaJson, type);
                    // A non-string account_id, such as a number that Gson returns as Double, makes
                    // this cast throw. A stored "null" makes the map null and this get throw.
                    // Either way the catch leads to the final null.
                    String instaId = (String) instamojoData.get("account_id");
                    return instamojoData;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                return instamojoData;
            }
        }
        return null;

    }

    /**
     * A null map is logged and ignored. Otherwise the map goes through JSONObject into the same
     * key the Gson-based payment getter reads.
     */
    public final void setInstamojoData(HashMap instaData) {
        if (instaData == null) {
            AppLogger.debug("account data is null");
            return;
        }
        try {
            JSONObject instaObj = new JSONObject(instaData);
            String json = instaObj.toString();
            if(getAccount() != null) {
                accountManager.setUserData(account, "instamojo", json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final JSONObject getDebugData() {
        // Returns the JSON saved by setDebugData, or null when there is no account, no value, or
        // text that is not valid JSON.
        if( getAccount() != null){
            String debugData = accountManager.getUserData(account, "debug_data");
            try {
                if (!AppUtils.isNullOrEmpty(debugData)) {
                    JSONObject debugObj = new JSONObject(debugData);
                    return debugObj;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public final void setAccountDomainTable(HashMap accountDomainTable) {
        if (getAccount() == null) {
            return;
        }
        // Only the first entry of the table is stored
        Iterator loopData = accountDomainTable.keySet().iterator();
        // HashMap order is unspecified, so with {a=1, b=2} either entry may be the one stored. An
        // empty map writes nothing.
        if (loopData.hasNext()) {
            String key = (String)loopData.next();

            // Starts from an empty object, so the new single-entry table replaces the stored one
            // rather than merging with it.
            JSONObject existingAccountDomainJson = new JSONObject();
            try {
                existingAccountDomainJson.put(key, accountDomainTable.get(key));
                String finalJson = existingAccountDomainJson.toString();
                accountManager.setUserData(account, "acc_domain_table", finalJson);
            } catch (JSONException e) {
                Log.e("d", "Yeaaaah, so that json was not formed, sorry about that " + e.getMessage());
            }
        }
    }

    /**
     * Returns the max count limit for store
     */
    public final int getMaxCountLimit() {
        // Returns -1 when nothing is stored, which signals the caller to fetch it again. It
        // returns 10000 when there is no account or the value is unparsable, for example "abc".
        if (getAccount() != null) {
            String value = accountManager.getUserData(account, "store_max_limit_for_account");
            try {
                if (value ==  null) {
                    Log.i("d","#getMaxCountLimitForUser no value stored using sending -1 to let caller know that new api call should be made");
                    return -1;
                }else {
                    return Integer.parseInt(value);
                }
            } catch (Exception e) {
                Log.i("d", "#getShowUpgradeWarningState Humanity is cursed with this error " + e.getMessage());
                return 10000;
            }
        }
        return 10000;
    }

    /**
     * Reads the JSON saved by setServerAccountTypeJson or setAccountStatus. The returned map
     * always has both keys, and any key missing from the JSON maps to null. No account, nothing
     * stored, or invalid JSON gives null.
     */
    public final HashMap getServerAccountType(){
        String accountTypeJsonString;
        HashMap accountTypeMap;

        if (getAccount() != null) {
            accountTypeJsonString = accountManager.getUserData(account, "serverAccountTypeJson");
            if (accountTypeJsonString != null) {
                try {
                    accountTypeMap = new HashMap();
                    AppLogger.debug("No value stored using default, true");
                    JSONObject serverAccountJson = new JSONObject(accountTypeJsonString);
                    String accountType = serverAccountJson.has("account_type") ? serverAccountJson.getString("account_type") : null;
                    String accountTypeName = serverAccountJson.has("account_type_name") ? serverAccountJson.getString("account_type_name") : null;

                    accountTypeMap.put("account_type", accountType);
                    accountTypeMap.put("account_type_name", accountTypeName);

                    return accountTypeMap;
                } catch (Exception e) {
                    AppLogger.debug("Exception message: " + e.getMessage());
                    return null;
                }

            }

        }
        return null;
    }

    /**
     * Writes "done" or "notdone", the same encoding the registration flag uses.
     */
    public final void setShowUpgradeWarningState( boolean newValue ) {
        if (getAccount() != null) {
            String value = newValue?"done":"notdone";
            accountManager.setUserData(account, "show_upgrade_warning", value);
            Log.i("d","#setShowUpgradeWarningState changed: ");
        }
    }

    /**
     * Stored as a decimal string that getMaxCountLimit parses, so a stored 500 reads back as 500.
     */
    public final void setMaxCountLimit(int maxCountLimit) {
        if (getAccount() != null) {
            String value = Integer.toString(maxCountLimit);
            accountManager.setUserData(account, "store_max_limit_for_account", value);

            Log.i("d","#setMaxCountLimitForUser changed: ");
        }
    }

    /**
     * Reads only the locally stored value that refreshAccountCredit writes, and gives 0 before the
     * first successful refresh.
     */
    public final int getAccountCreditBalance() {
        int accountCreditBalance = 0;
        try {
            accountCreditBalance = getIntValue("com.eltavik.account_manager.account_credit_balance");
        } catch (Exception e) {
            ErrorLogger.logException(e,"getAccountCreditBalance exception: ");
        }
        return accountCreditBalance;
    }

    /**
     * onRefreshStarted runs synchronously before the request is queued. Retrofit delivers the
     * answer later in the callbacks below.
     */
    public final void refreshAccountCredit(CreditListener creditListener) {
        AppLogger.debug("refreshAccountCredit called, making an API call");
        if (creditListener != null) {
            creditListener.onRefreshStarted();
        }
        try {
            ApiClientManager.getDefaultInstance().plainClient.getContactSaveAccountInfo()
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                // A non-2xx response or an unreadable body leaves result null.
                                // That falls through to the failure log and onRefreshFailed.
                                JsonObject result = response.isSuccessful()
                                        ? AppUtils.parseJsonObject(AppUtils.readResponseBody(response.body())) : null;
                                JsonElement balance = result == null ? null : result.get("credits_balance");
                                if (balance != null) {
                                    // Saved locally; getAccountCreditBalance reads it from here.
                                    setIntValue(balance.getAsInt(), "com.eltavik.account_manager.account_credit_balance");
                                    return;
                                }
                                AppLogger.error("refreshAccountCredit: no credit balance in the answer, code: " + response.code());
                            } catch (Exception e) {
                                AppLogger.error("refreshAccountCredit api parse exception: " + e.getMessage());
                            }
                            // Reached for a body without credits_balance or for a parse exception.
                            // The success branch returns before this point after storing the
                            // balance.
                            if (creditListener != null) {
                                creditListener.onRefreshFailed();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            AppLogger.error("refreshAccountCredit onFailure: " + t);
                            if (creditListener != null) {
                                creditListener.onRefreshFailed();
                            }
                        }
                    });
        } catch (Exception e) {
            // Covers failures while building or enqueuing the call, so the listener still hears
            // about the failure when no request was sent.
            ErrorLogger.logException(e, "refreshAccountCredit exception: ");
            if (creditListener != null) {
                creditListener.onRefreshFailed();
            }
        }
    }

    /**
     * Parses the stored sync status JSON with Gson into a generic map. For a null stored string,
     * Gson returns null. Parse exceptions are logged and also give null.
     */
    public final Map getSyncStatusData() {
        try {
            String statusJson = getStringValue("com.eltavik.account_manager.last_sync.status_data");
            Type type = new TypeToken<Map<String, Object>>() {}.getType();
            return (Map) new Gson().fromJson(statusJson, type);
        } catch (Exception ex) {
            AppLogger.error("Exception while trying to fetch SyncStatusdata from Accountmanager");
            return null;
        }
    }

    /**
     * Boolean.parseBoolean(null) is false, so a missing value or no account reads as false. Only
     * "true", in any case, gives true.
     */
    public final boolean isCrashReport() {
        boolean ret;
        try {
            ret = Boolean.parseBoolean(getStringValue("com.eltavik.account_manager.crash_report"));
        }catch(Exception ex){
            AppLogger.error("Exception while trying to fetch SyncStatusdata from Accountmanager");
            ret = false;
        }
        return ret;
    }

    /**
     * Stored as "true" or "false" through setStringValue, and silently skipped without an account.
     */
    public final void setCrashReport(boolean value) {
        try {
            setStringValue("com.eltavik.account_manager.crash_report", String.valueOf(value));
        }catch(Exception ex){
            AppLogger.error("Exception while trying to save syncStatus to account manager");
        }
    }

    /**
     * Goes through getAccount, so it may load the account first. It returns null when there is
     * none.
     */
    public static String getAccountName() {
        return instance.getAccount() != null ? instance.account.name : null;
    }

    /**
     * True only when the stored string is exactly "done". getSyncToken uses this to decide whether
     * to ask the authenticator for a token.
     */
    public static boolean isMigratedToNewPackage() {

        if (instance.getAccount() != null) {
            String value = instance.accountManager.getUserData(instance.account, "migration_to_new_package_check");
            try {
                if (value ==  null) {
                    Log.i("d","#getMigrationToNewPackage no value stored using default, false");
                    return false;
                }else {
                    boolean val  =  value.equals("done");
                    return val;
                }
            } catch (Exception e) {
                Log.i("d", "#getMigrationToNewPackage Humanity is cursed with this error " + e.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Stores "true" or "false" only when an account exists.
     */
    public final void setRefreshContactbook(boolean value) {
        String isUploadedValue = value ? "true" : "false";
        if(getAccount() != null) {
            accountManager.setUserData(account, "refresh_contactbook", isUploadedValue);
            AppLogger.debug(" isUploaded: ");
        }
    }

    public final Bitmap getStpinPhoto(){
        String mci;
        String stpin;
        String photoFilename;
        final Context context2 = context;
        try
        {
            if (getAccount() != null)
            {
                stpin = accountManager.getUserData(account, "stpin");
                mci = accountManager.getUserData(account, "mci");
                // The file name is the stored MCI plus a suffix. For example, MCI "A1" with a
                // non-empty stpin gives "A1_stpin.png", otherwise "A1.png".
                if (stpin != null && !stpin.equals(""))
                {
                    photoFilename = (new StringBuilder()).append(mci).append("_stpin.png").toString();
                } else
                {
                    photoFilename = (new StringBuilder()).append(mci).append(".png").toString();
                }
                // Looks in the app's private files directory. If the file is absent, the method
                // returns null without opening anything.
                if (context2.getFileStreamPath(photoFilename).exists())
                {
                    FileInputStream fileInputStream = null;
                    try
                    {
                        fileInputStream = context2.openFileInput(photoFilename);
                    }
                    catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        // BitmapFactory returns null for data it cannot decode. The finally block
                        // closes the stream after decoding, whichever way decoding ends.
                        return  BitmapFactory.decodeStream(fileInputStream);
                    }
                    finally
                    {
                        if (fileInputStream != null)
                        {
                            try
                            {
                                fileInputStream.close();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            AppLogger.error("Exception: " + e.getMessage());
            return null;
        }
        return null;
    }

}
