/*
 * Keeps app settings and identity data as string user data on the first Android account of type
 * "net.mycontactid.accountsync", plus two values in the app's shared preferences. A single shared
 * instance is created by initialize or getOrCreateInstance, and the static helpers read it through
 * peekInstance and dereference it directly, so one of those must run first. Typed getters and
 * setters turn ints, longs, booleans, maps and JSON to and from strings; most do nothing, or
 * return a fixed fallback, when no account exists. refreshAccountCredit fetches the credit balance
 * over Retrofit without blocking, stores it in user data and reports progress through
 * CreditCallback.
 */
package com.eltavik.helperclasses;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.network.ApiClientManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.bravatix.models.IContact;
import com.bravatix.models.Name;
import com.bravatix.models.Photo;
import com.bravatix.utils.AppPreferences;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils2;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;


import net.BravaTix.R;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Gives access to the app's account in the Android account manager.
 *
 * Call {@link #initialize(Context)} before {@link #peekInstance()}; until then {@link #peekInstance()} returns null.
 */
public class IAccountManager {
    /**
     * Application or activity context given at construction; loadAccount,
     * shouldDownloadPhotoOnlyOnWifi and getProfilePicture all use it.
     */
    public Context context;
    /**
     * Static, yet assigned in each constructor call, so it stays null until the first instance is
     * built and the static token helpers need that to have happened.
     */
    public static AppPreferences preferenceManager;
    /**
     * The shared instance that initialize fills once; later initialize calls leave it unchanged.
     */
    public static IAccountManager instance;
    /**
     * Set again on every loadAccount call, which the constructor runs, so it is non-null for any
     * constructed instance.
     */
    public AccountManager accountManager;
    /**
     * The first matching account found by loadAccount; an empty lookup does not clear it, so once
     * set it keeps its last value.
     */
    public Account account;

    /**
     * Writes through the shared editor and commits synchronously, so the value is on disk once
     * this returns.
     */
    public static void setLastLoggedInAuthToken(String authToken) {
        preferenceManager.editor.putString("last_logged_in_user_auth_token", authToken);
        preferenceManager.editor.commit();
    }

    public static IAccountManager peekInstance(){
        return instance;
    }

    /**
     * Builds the instance only when none exists, so the context passed on later calls is ignored.
     */
    public static IAccountManager getOrCreateInstance(Context context){
        if (instance == null) {
            initialize(context);
            instance = IAccountManager.peekInstance();
        }
        return instance;
    }

    /**
     * Loading the account here means getAccount and getAccountManager have values as soon as
     * construction ends, if a matching account exists.
     */
    public IAccountManager(Context context){
        this.context = context;
        preferenceManager = AppPreferences.getInstance(context);
        loadAccount();
    }
    /**
     * Only the first call creates the instance; a later call with a different context keeps the
     * earlier one.
     */
    public static void initialize(Context context){
        if (instance == null) {
            instance = new IAccountManager(context);
        }
    }

    /**
     * Reloads the account, then returns the token cached in user data; when that is empty it asks
     * the authenticator, but only after the migration flag reads "done", else it returns null. The
     * context argument is not read. Without an account the result is null.
     */
    public static String getAuthToken(Context context){
        String authToken = null;
        IAccountManager iAccountManager = IAccountManager.peekInstance();
        iAccountManager.loadAccount();
        if (iAccountManager.account==null){
            return null;
        }

        try {
            AccountManager accountManager = iAccountManager.getAccountManager();
            Account account = iAccountManager.getAccount();
            authToken = accountManager.getUserData(account, "net.mycontactid.accountsync2");
            if(TextUtils.isEmpty(authToken)){
                // No local copy of the auth token: fetch it from the authenticator,
                // but only once the migration to the new package is done.
                try {
                    if (!isMigrationToNewPackageDone()){
                        return null;
                    }
                    // blockingGetAuthToken waits for the authenticator, so this path must not run
                    // on the Android main thread; the result is cached in user data so later calls
                    // take the fast path above.
                    authToken = accountManager.blockingGetAuthToken(account, "net.mycontactid.accountsync2", true);
                    accountManager.setUserData(account, "net.mycontactid.accountsync2", authToken);
                } catch (OperationCanceledException e) {
                    // A cancelled or failing authenticator is only printed; execution continues to
                    // the last-token step with authToken still holding the empty cached value.
                    e.printStackTrace();
                } catch (AuthenticatorException e) {
                    e.printStackTrace();
                }
            }

            // Keep this token as the last logged in user's token if none is stored yet.
            String lastLoggedInAuthToken = preferenceManager.preferences.getString("last_logged_in_user_auth_token", null);
            if (lastLoggedInAuthToken == null) {
                setLastLoggedInAuthToken(authToken);
            }

        } catch (IOException e) {
            // Also only printed; whatever authToken held when the exception was thrown is
            // returned.
            e.printStackTrace();
        }
        return authToken;
    }

    /**
     * Returns the name of the loaded account, or null when none exists; getAccount tries one load
     * if the field is still null.
     */
    public static String getAccountName(){
        IAccountManager iAccountManager = IAccountManager.peekInstance();
        String accountName = null;
        if (iAccountManager.getAccount()!=null){
            accountName = iAccountManager.getAccount().name;
        }
        return accountName;
    }

    /**
     * True only when the stored value is exactly "done"; no account, no value, or any other text
     * gives false.
     */
    public static boolean isMigrationToNewPackageDone(){
        IAccountManager iAccountManager = IAccountManager.peekInstance();
        boolean isMigrationToNewPackageDone = false;
        if (iAccountManager.getAccount()!=null){
            String migrationToNewPackage = iAccountManager.getAccountManager().getUserData(iAccountManager.getAccount(), "migration_to_new_package_check");
            try{
                if (migrationToNewPackage==null){
                    Log.i("IAccountManager", "#getMigrationToNewPackage no value stored using default, false");
                } else {
                    isMigrationToNewPackageDone = migrationToNewPackage.equals("done");
                }
            } catch (Exception e){
                String s = new StringBuilder("#getMigrationToNewPackage Humanity is cursed with this error ").append(e.getMessage()).toString();
                Log.i("IAccountManager", s);
            }
        }
        return isMigrationToNewPackageDone;
    }

    /**
     * Returns true if an account is present and it has an MCI stored.
     */
    public static boolean isUserLoggedIn(){
        IAccountManager iAccountManager = IAccountManager.peekInstance();
        // Reloading first lets an account added after construction be picked up before the "mci"
        // check.
        iAccountManager.loadAccount();
        if (iAccountManager.account!=null){
            String mci = iAccountManager.accountManager.getUserData(iAccountManager.account, "mci");
            if (!TextUtils.isEmpty(mci)){
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike most static helpers, this one checks for a missing instance too, so before initialize
     * it simply does nothing.
     */
    public static void setManualContactsVersion(int version){
        IAccountManager iAccountManager = IAccountManager.peekInstance();
        // The version is stored as a decimal string, e.g. 7 becomes "7", so
        // getManualContactsVersion can parse it back.
        if (iAccountManager!=null && iAccountManager.getAccount()!=null){
            try {
                iAccountManager.getAccountManager()
                        .setUserData(iAccountManager.getAccount(), "manual_contacts_cbook_version"
                                , Integer.toString(version));
            } catch (Exception e) {
                AppLogger.error(" Exception while incrementing the unique id for a MANUAL contact.");
            }
        }
    }

    /**
     * This method returns the manual contact cbook version number.
     * -2 if there is no account, no stored version or it could not be parsed.
     */
    public static int getManualContactsVersion(){
        // Example: stored "7" returns 7; stored "v7" fails Integer.parseInt, is printed, and falls
        // through to -2, the same value as no account or no stored version.
        IAccountManager iAccountManager = IAccountManager.peekInstance();
        Account account = iAccountManager.getAccount();
        if (account!=null){
            String s = iAccountManager.getAccountManager().getUserData(account, "manual_contacts_cbook_version");
            if (s!=null){
                try {
                    return Integer.parseInt(s);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        } else {
            return -2;
        }
        return -2;
    }

    /**
     * Returns the MCI of currently logged in user. This method returns
     * String id stored in the account manager.  String could be null
     * if no user is logged in.
     */
    public static String getLoggedInUserMci(){
        // Reads the identity key first so that callers see the copied value once the fallback
        // below has run.
        IAccountManager iAccountManager = IAccountManager.peekInstance();
        iAccountManager.loadAccount();
        String mci = null;
        if (iAccountManager.account!=null){
            try{
                mci = iAccountManager.getAccountManager().getUserData(iAccountManager.getAccount(), "com.bravatix.user.identity.mci");
                if (mci==null){
                    // Fall back to the "mci" key and copy its value to the identity key.
                    mci = iAccountManager.getAccountManager().getUserData(iAccountManager.getAccount(), "mci");
                    // After this copy, later calls are served by the first lookup and skip the
                    // fallback.
                    iAccountManager.getAccountManager().setUserData(iAccountManager.getAccount(), "com.bravatix.user.identity.mci", mci);
                }
            } catch (Exception e) {
                AppLogger.error(new StringBuilder(" Exception retrieving MCI of the logged in user. ").append(e.getMessage()).toString());
            }
            // Logged only when an account exists but neither key yielded a value; with no account
            // nothing is logged and null is returned.
            if (mci==null){
                AppLogger.info(" MCI of the currently logged in user could not be found");
            }
        }
        return mci;
    }

    /**
     * This method returns the profile json string stored in the account manager.
     * Returns null if there is no account.
     */
    public String getUserProfile(){
        // Raw string as stored by setUserProfile; no parsing happens here.
        String profile = null;
        if (getAccount()!=null){
            profile = getAccountManager().getUserData(getAccount(), "user_profile");
        }
        return profile;
    }

    /**
     * This method returns the version of the profile json string stored in the account manager.
     * Returns -1 if no version is stored, 10000 if there is no account or the value is invalid.
     */
    public int getUserProfileVersion(){
        String profile = null;
        if (getAccount()!=null){
            profile = getAccountManager().getUserData(getAccount(), "user_profile_version");
            try{
                // -1 is kept apart from the 10000 fallback so callers can tell "never stored" from
                // "no account or unreadable", e.g. stored "abc" gives 10000 while nothing stored
                // gives -1.
                if (profile==null){
                    AppLogger.debug("no value stored using sending -1 to let caller know that new api call should be made");
                    return -1;
                } else {
                    return Integer.parseInt(profile);
                }
            } catch (Exception e){
                AppLogger.error(new StringBuilder("Humanity is cursed with this error ").append(e.getMessage()).toString());
                return 10000;
            }
        }
        return 10000;
    }

    public boolean setUserProfile(String userProfile){
        // Null or empty profiles are rejected before the account check, so they never overwrite a
        // stored profile.
        if (TextUtils.isEmpty(userProfile)){
            return false;
        }
        if (getAccount()!=null){
            getAccountManager().setUserData(getAccount(), "user_profile", userProfile);
            return true;
        }
        return false;
    }

    public boolean setUserProfileVersion(int userProfileVersion){

        if (getAccount()!=null){
            // Stored as a decimal string, the same form getUserProfileVersion parses.
            String val = Integer.toString(userProfileVersion);
            getAccountManager().setUserData(getAccount()
                    , "user_profile_version", val);
            return true;
        }
        return false;
    }

    /**
     * Stored without checks under the key getDisplayName reads; a null name is passed straight to
     * setUserData.
     */
    public boolean setProfileDisplayName(String name){
        if (getAccount()!=null){
            getAccountManager().setUserData(getAccount()
                    , "profile_display_name_json", name);
            return true;
        }
        return false;
    }

    /**
     * Stores the first entry of the given map as json under the account domain table key.
     */
    public boolean setAccountDomainTable(HashMap<String, Integer> domainTable){
        // Without an account nothing is written and false is returned, even for a non-empty map.
        if (getAccount()==null){
            return false;
        }
        // Only the first key of the HashMap's unspecified iteration order is stored; e.g.
        // {"a"=1,"b"=2} stores either {"a":1} or {"b":2}. An empty map returns false.
        Iterator<String> iterator = domainTable.keySet().iterator();
        if (iterator.hasNext()){
            String domain = iterator.next();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(domain, domainTable.get(domain));
                // The JSON text replaces any earlier table, so at most one domain entry is kept
                // under this key.
                getAccountManager().setUserData(getAccount(), "acc_domain_table", jsonObject.toString());
                return true;
            } catch (JSONException e) {
                String s = new StringBuilder("Yeaaaah, so that json was not formed, sorry about that ").append(e.getMessage())
                        .toString();
                Log.e("IAccountManager", s);
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the field as set by the last loadAccount; it does not load anything itself.
     */
    public AccountManager getAccountManager(){
        return accountManager;
    }

    /**
     * Fetches the system AccountManager again and keeps the first account of the app's type; when
     * none is found the field keeps its previous value rather than being cleared.
     */
    public void loadAccount(){
        this.accountManager = AccountManager.get(context);

        Account[] accounts = accountManager.getAccountsByType("net.mycontactid.accountsync");

        if(accounts==null || accounts.length==0){
            AppLogger.debug("account not initialised");
        }else if(accounts.length>0){
            this.account = accounts[0];
        }
    }

    /**
     * Loads lazily only while the field is null, so once an account is known this never queries
     * the system again.
     */
    public Account getAccount(){
        if (account==null){
            loadAccount();
        }
        return account;
    }

    /**
     * Stored as "true" or "false", which Boolean.parseBoolean reads back; nothing is written
     * without an account.
     */
    public void setBooleanValue(String key, boolean val){
        if (getAccount()!=null){
            try {
                getAccountManager().setUserData(getAccount(), key, String.valueOf(val));
            } catch (Exception e) {
                AppLogger.error(new StringBuilder("Exception while retrieving value. Reason: ").append(e.getMessage()).toString());
            }
        }
    }

    /**
     * Stored as a decimal string so getIntValue can parse it back; failures are logged and not
     * rethrown.
     */
    public void setIntValue(String key, int val){
        if (getAccount()!=null){
            try {
                getAccountManager().setUserData(getAccount(), key, Integer.toString(val));
            } catch (NumberFormatException e){
                AppLogger.error(new StringBuilder("NumberFormatException while retrieving value. Reason: ").append(e.getMessage()).toString());
            } catch (Exception e) {
                AppLogger.error(new StringBuilder("Exception while retrieving value. Reason: ").append(e.getMessage()).toString());
            }
        }
    }

    /**
     * Example: missing key returns defaultVal; "12" returns 12; "1.5" throws
     * NumberFormatException, which is logged, and defaultVal is returned.
     */
    public int getIntValue(String key, int defaultVal){
        int ret = defaultVal;
        if (getAccount()!=null){
            try {
                String s = getAccountManager().getUserData(getAccount(), key);
                if (s!=null)
                    ret = Integer.parseInt(s);
            } catch (NumberFormatException e){
                AppLogger.error(new StringBuilder("NumberFormatException while retrieving value. Reason: ").append(e.getMessage()).toString());
            } catch (Exception e) {
                AppLogger.error(new StringBuilder("Exception while retrieving value. Reason: ").append(e.getMessage()).toString());
            }
        }
        return ret;
    }

    /**
     * Stored as a decimal string, the form getIndexingOffset parses with Long.parseLong for its
     * own key.
     */
    public void setLongValue(String key, long val){
        if (getAccount()!=null){
            try {
                getAccountManager().setUserData(getAccount(), key, Long.toString(val));
            } catch (NumberFormatException e){
                AppLogger.error(new StringBuilder("NumberFormatException while retrieving value. Reason: ").append(e.getMessage()).toString());
            } catch (Exception e) {
                AppLogger.error(new StringBuilder("Exception while retrieving value. Reason: ").append(e.getMessage()).toString());
            }
        }
    }

    /**
     * Returns null when the manager field is unset, when no account exists, or when reading fails;
     * the manager check runs before getAccount, so it does not trigger a load in that case.
     */
    public String getStringValue(String key){
        if (getAccountManager()==null){
            return null;
        }
        String ret = null;
        if (getAccount()!=null){
            try {
                String s = getAccountManager().getUserData(getAccount(), key);
                ret = s;
            } catch (Exception e) {
                AppLogger.error(new StringBuilder("Exception while retrieving value. Reason: ").append(e.getMessage()).toString());
            }
        }
        return ret;
    }

    /**
     * Returns the value stored at the key, or the default value if it is empty or could not be read.
     */
    public String getStringValue(String key, String defaultVal){
        // Without an account the default is returned untouched.
        if (getAccount()!=null){
            String value = defaultVal;
            try {
                value = getAccountManager().getUserData(getAccount(), key);
                // A stored empty string counts as missing, so e.g. "" returns defaultVal while "x"
                // returns "x".
                if (AppUtils.isNullOrEmpty(value)){
                    return defaultVal;
                }
            } catch (Exception e) {
                AppLogger.error(new StringBuilder("Exception while retrieving value. Reason: ").append(e.getMessage()).toString());
            }
            // If getUserData threw, value still holds defaultVal, so the default is returned in
            // that case too.
            defaultVal = value;
        }
        return defaultVal;
    }

    /**
     * Silently skips the write when the manager or account is missing; callers such as
     * setCrashReport get no signal of that.
     */
    public void setStringValue(String key, String val){
        if (getAccountManager()==null){
            return;
        }
        if (getAccount()!=null){
            try {
                getAccountManager().setUserData(getAccount(), key, val);
            } catch (Exception e) {
                AppLogger.error(new StringBuilder("Exception while retrieving value. Reason: ").append(e.getMessage()).toString());
            }
        }
    }

    /**
     * Kept in shared preferences rather than account user data, so it can be written and read even
     * when no account exists.
     */
    public void setUpgradeDataWhenApiFailed(String response){
        preferenceManager.editor.putString("upgrade_data_when_api_failed", response);
        preferenceManager.editor.commit();
    }

    /**
     * Returns null when nothing was stored or reading failed.
     */
    public String getUpgradeDataWhenApiFailed(){
        String data = null;
        try {
            data = preferenceManager.preferences.getString("upgrade_data_when_api_failed", null);
        } catch (Exception e) {
            AppLogger.error(new StringBuilder("Error: ").append(e.getMessage()).toString());
        }
        return data;
    }

    /**
     * Returns the string stored by setProfileDisplayName, or null with only a log line when none
     * is stored or no account exists.
     */
    public String getDisplayName() {
        String ret = null;
        if (getAccount()!=null){
            String displayName = getAccountManager().getUserData(getAccount(), "profile_display_name_json");
            if (displayName!=null){
                ret = displayName;
            }
            else {
                try{
                    if (displayName==null){
                        Log.i("IAccountManager", "#getDisplayName no value stored using default, true");
                    }
                } catch (Exception e){
                    String s = new StringBuilder("getDisplayName is cursed with this error ").append(e.getMessage()).toString();
                    Log.i("IAccountManager", s);
                }
            }
        }
        return ret;
    }

    /**
     * Writes the value unchecked; any exception from the write is printed and logged, never
     * rethrown.
     */
    public void setSpamContactRid(String spamContactRid){
        try {
            if (getAccount()!=null){
                getAccountManager().setUserData(getAccount()
                        , "spam_contact_rid_store", spamContactRid);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error(" Exception while getting s.");
        }
    }


    /**
     * Save a hashmap to account manager
     */
    public boolean saveMapDataUnchecked(String key, HashMap<String, String> dataMap){
        // Returns true whenever the JSON is built, even when no account exists and nothing is
        // written.
        try {
            JSONObject jsonObject = new JSONObject(dataMap);
            String dataMapJson = jsonObject.toString();
            if (getAccount()!=null){
                getAccountManager().setUserData(getAccount(), key, dataMapJson);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same as saveMapDataUnchecked except that a null map is rejected with false before any JSON
     * is built.
     */
    public boolean saveMapData(String key, HashMap<String, String> dataMap){
        if (dataMap==null){
            AppLogger.debug("account data is null");
            return false;
        }
        try {
            // JSONObject turns each entry into a string member, e.g. {"k"="v"} becomes {"k":"v"},
            // which getHashMapValue parses back.
            JSONObject jsonObject = new JSONObject(dataMap);
            String dataMapJson = jsonObject.toString();
            if (getAccount()!=null){
                getAccountManager().setUserData(getAccount(), key, dataMapJson);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Nullable
    public HashMap<String, String> getHashMapValue(String key){
        HashMap<String, String> retMap = null;
        if (getAccount()!=null){
            String ret = getAccountManager().getUserData(getAccount(), key);
            if (!AppUtils.isNullOrEmpty(ret)){
                try {
                    Type mapType = new TypeToken<HashMap<String, String>>(){}.getType();
                    retMap = new Gson().fromJson(ret, mapType);
                    String accountStringLoggedIn = retMap.get("account_id");
                    return retMap;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return retMap;
    }

    /**
     * Get the json object stored at the provided key from the account manager.
     * @param key
     */
    @Nullable
    public JSONObject getJsonValue(String key){
        JSONObject retMap = null;
        if (getAccount()!=null){
            String ret = getAccountManager().getUserData(getAccount(), key);
            if (!AppUtils.isNullOrEmpty(ret)){
                try {
                    retMap = new JSONObject(ret);
                    return retMap;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return retMap;
    }

    /**
     * Returns false if the stored value is empty or "false", true if there is no account,
     * another value is stored or it could not be read.
     */
    public boolean shouldDisplayOnlyPhoneContacts() {
        // Starts true so that a missing account leaves the result true.
        boolean ret = true;
        String key = "display_only_phone_contacts";
        if (getAccount()!=null){
            String s = getAccountManager().getUserData(getAccount(), key);
            try{
                if (AppUtils.isNullOrEmpty(s)){
                    return false;
                } else {
                    // Example: "false" gives false; "true" or "yes" gives true, since only the
                    // exact text "false" turns it off.
                    ret = !(s.equals("false"));
                }
            } catch (Exception e){
                AppLogger.error(new StringBuilder("Humanity is cursed with this error ").append(e.getMessage()).toString());
            }
        }

        return ret;
    }

    /**
     * This method is used to store the offset value from account manager.
     * @param offsetToStore
     * @return true if the store was successful
     * @see #getIndexingOffset()
     */
    public boolean setIndexingOffset(long offsetToStore){
        // Negative offsets throw before the account check, so the rule holds even when no account
        // exists.
        if (offsetToStore<0){
            throw new IllegalArgumentException("Offset to store cannot be negative.");
        }
        String key = "com.eltavik.account_manager.indexing.indexing_offset";
        try {
            if (getAccount()!=null){
                String val = Long.toString(offsetToStore);
                getAccountManager().setUserData(getAccount(), key, val);
            }
            // Returns true also when no account exists and nothing is written.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * This method is used to get the offset value from account manager. Returns 0 by default.
     * @return offset from account manager
     * @see #setIndexingOffset(long)
     */
    public long getIndexingOffset(){
        long offset = 0;
        String key = "com.eltavik.account_manager.indexing.indexing_offset";
        if (getAccount()!=null){
            String s = getAccountManager().getUserData(getAccount(), key);
            if (!AppUtils.isNullOrEmpty(s)){
                // Not wrapped in a try, so a non-numeric stored value throws NumberFormatException
                // to the caller; missing or empty gives 0.
                offset = Long.parseLong(s);
            }
        }
        return offset;
    }


    /**
     * True only for the exact text "done", which setRegistrationToBeFilled(true) writes;
     * "notdone", missing or no account give false.
     */
    public boolean isRegistrationToBeFilled(){
        boolean isRegistrationProfileToBeFilled = false;
        if (getAccount()!=null){
            String registrationProfileToBeFilled = getAccountManager().getUserData(getAccount(), "is_registration_to_be_filled");
            try{
                if (registrationProfileToBeFilled==null){
                    Log.i("IAccountManager", "#isRegistrationProfileToBeFilled no value stored using default, false");
                } else {
                    isRegistrationProfileToBeFilled = registrationProfileToBeFilled.equals("done");
                }
            } catch (Exception e){
                String s = new StringBuilder("#isRegistrationProfileToBeFilled Humanity is cursed with this error ").append(e.getMessage()).toString();
                Log.i("IAccountManager", s);
            }
        }
        return isRegistrationProfileToBeFilled;
    }

    public void setDeveloperFlag(boolean isDeveloper){
        if (getAccount()!=null){
            // Stored via Boolean.toString, so the value is "true" or "false" for isDeveloper to
            // parse.
            getAccountManager().setUserData(getAccount(), "com.bravatix.account.manager.user.is_developer", Boolean.toString(isDeveloper));
        }
    }

    public boolean isDeveloper(){
        boolean isDeveloper = false;
        if (getAccount()!=null){
            String isDev = getAccountManager().getUserData(getAccount(), "com.bravatix.account.manager.user.is_developer");
            if (TextUtils.isEmpty(isDev)){
                return false;
            }
            // Boolean.parseBoolean ignores case, so "TRUE" also counts; any other text gives
            // false.
            isDeveloper = Boolean.parseBoolean(isDev);
        }
        return isDeveloper;
    }

    public void setRefreshContactBook(boolean isUploaded){
        // Stored as the text "true" or "false"; nothing is written without an account.
        String value = isUploaded?"true":"false";
        if (getAccount()!=null){
            getAccountManager().setUserData(getAccount(), "refresh_contactbook", value);
            AppLogger.debug(" isUploaded: ");
        }
    }

    public boolean setRegistrationToBeFilled(boolean isRegistrationProfileToBeFilled){
        if (getAccount()!=null){
            // true maps to "done" and false to "notdone", the values isRegistrationToBeFilled
            // compares against.
            String registrationProfileToBeFilled =
                    (!isRegistrationProfileToBeFilled)?"notdone"
                            :"done";

            getAccountManager().setUserData(getAccount()
                    , "is_registration_to_be_filled", registrationProfileToBeFilled);
            Log.i("IAccountManager", "#setRegistrationProfileToBeFilled changed: ");
            return true;
        }

        return false;
    }

    /**
     * Refreshes the account credit balance from the server without blocking the thread,
     * stores it and reports the result to the callback, if one is given.
     */
    public void refreshAccountCredit(@Nullable CreditCallback callback){
        AppLogger.debug("refreshAccountCredit called, making an API call");
        if (callback!=null){
            // Runs on the calling thread before the request is queued, so the callback can show
            // progress before any result arrives.
            callback.onRequestStarted();
        }
        try{
            // enqueue returns at once; the result arrives later in onResponse or onFailure.
            Call<ResponseBody> balanceResponse = ApiClientManager.getDefault().apiService.getContactSaveAccountInfo();
            balanceResponse.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    // Only a successful HTTP status reaches parsing; every other status goes to
                    // onError with its code.
                    if (response.isSuccessful()){
                        try{
                            String returnResponse = AppUtils.readResponseBody(response.body());
                            JsonObject result = AppUtils.parseJsonObject(returnResponse);
                            if (result!=null){
                                // Example: a body of {"credits_balance":25} stores 25 and calls
                                // onCreditsLoaded(25); a non-numeric value makes getAsInt throw
                                // and ends in the catch below.
                                JsonElement balanceElement = result.get("credits_balance");
                                if (balanceElement!=null){
                                    AppLogger.debug("refreshAccountCredit credit balance fetched successfully");
                                    int balance = balanceElement.getAsInt();
                                    // save locally for future use
                                    IAccountManager.this.setIntValue("com.eltavik.account_manager.account_credit_balance", balance);
                                    if (callback!=null){
                                        callback.onCreditsLoaded(balance);
                                    }
                                } else {
                                    AppLogger.error("refreshAccountCredit credit balance key not found");
                                    if (callback!=null){
                                        callback.onError("credit balance key not found");
                                    }
                                }
                            } else {
                                AppLogger.error("refreshAccountCredit nothing found after parsing");
                                if (callback!=null){
                                    callback.onError("nothing found after parsing");
                                }
                            }
                        } catch (Exception e){
                            // Catches failures from reading the body, parsing and the callback
                            // itself, reporting them through onError.
                            AppLogger.error("refreshAccountCredit api parse exception: " + e.getMessage());
                            if (callback!=null){
                                callback.onError("api parse exception: "+e);
                            }
                        }
                    } else {
                        String s = new StringBuilder("refreshAccountCredit response failed, code: ").append(response.code()).toString();
                        AppLogger.error(s);
                        if (callback!=null){
                            callback.onError("response failed, code: "+response.code());
                        }
                    }
                }
                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    // Reached when no HTTP response was received, e.g. a network error.
                    AppLogger.error("refreshAccountCredit onFailure: "+t);
                    if (callback!=null){
                        callback.onError("onApiFailure: "+t);
                    }
                }
            });
        } catch (Exception e){
            // Covers exceptions thrown while building or queuing the call, before any request is
            // sent.
            AppLogger.error("refreshAccountCredit exception: " + e.getMessage());
            if (callback!=null){
                callback.onError("exception: "+e);
            }
        }
    }

    public boolean shouldDownloadPhotoOnlyOnWifi(){
        // Read from the default shared preferences under a key taken from a string resource; an
        // unset value counts as true.
        boolean shouldDownloadPhotosOnlyOnWifi = PreferenceManager.
                getDefaultSharedPreferences(context).
                getBoolean(context.getString(R.string.downloadProfilePicsOnlyOnWifi), true);
        AppLogger.debug("shouldDownloadPhotoOnlyOnWifi: " + shouldDownloadPhotosOnlyOnWifi);
        return shouldDownloadPhotosOnlyOnWifi;
    }

    /**
     * Returns the maximum count limit for the account stored in the account manager.
     * Returns -1 if it is not set, 10000 if there is no account or the value is invalid.
     */
    public int getMaxCountLimitForAccount(){
        // Starts at 10000 so that no account or an unparsable value returns it; e.g. stored "50"
        // gives 50, "fifty" gives 10000.
        int maxCount = 10000;

        if (getAccount()!=null){
            String maxCountForAccount = getAccountManager().getUserData(getAccount(), "store_max_limit_for_account");
            try{
                if (maxCountForAccount==null){
                    Log.i("IAccountManager",
                            "#getMaxCountLimitForUser no value stored using sending -1 to let caller know that new api call should be made");
                    // -1 means nothing is stored, which the log line treats as a request for a new
                    // API call.
                    maxCount = -1;
                } else {
                    maxCount = Integer.parseInt(maxCountForAccount);
                }
            } catch (Exception e){
                String s = new StringBuilder("#getShowUpgradeWarningState Humanity is cursed with this error ").append(e.getMessage()).toString();
                Log.i("IAccountManager", s);
            }
        }
        return maxCount;
    }

    public boolean setMaxCountLimitForAccount(int countMax){
        if (getAccount()!=null){
            // Stored as a decimal string, the form getMaxCountLimitForAccount parses.
            String maxCount = Integer.toString(countMax);
            getAccountManager().setUserData(getAccount()
                    , "store_max_limit_for_account", maxCount);
            Log.i("IAccountManager", "#setMaxCountLimitForUser changed: ");
            return true;
        }
        return false;
    }

    public boolean setShowUpgradeWarningState(boolean shouldShowUpgradeWarning){
        if (getAccount()!=null){
            // true maps to "done" and false to "notdone", the same encoding as the registration
            // flag.
            String shouldShowUpgradeWrngToUser =
                    (!shouldShowUpgradeWarning)?"notdone"
                            :"done";

            getAccountManager().setUserData(getAccount()
                    , "show_upgrade_warning", shouldShowUpgradeWrngToUser);
            Log.i("IAccountManager", "#setShowUpgradeWarningState changed: ");
            return true;
        }

        return false;
    }

    public String getMci(){
        // Returns getAuthToken's result, so it can block on the authenticator and returns null
        // without an account or before the migration flag is "done".
        return getAuthToken(context);
    }

    /**
     * This method returnes the mci display for the user.
     * @return mciDisplay
     */
    @Nullable
    public String getMciDisplay(){
        // Returns the raw stored string, or null without an account or stored value.
        if(getAccount()!=null) {
            return getAccountManager().getUserData(getAccount(), "mci_display");
        }
        return null;
    }

    /**
     * returns the no of balance incontact save credits available.
     * @return The no of balance credits. 0 if there is no credit left
     */
    public int getAccountCreditBalance(){
        try{
            // Defaults to 0 until refreshAccountCredit has stored a balance or when no account
            // exists.
            return getIntValue("com.eltavik.account_manager.account_credit_balance", 0);
        } catch (Exception e){
            AppLogger.error("getAccountCreditBalance exception: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Builds a contact from the user structure json stored in the account manager.
     * Fields after the first one that fails to parse stay null.
     */
    public IContact getLoggedInUserContact(){
        String imageUrl = null;
        // Id -1 with no other data; the name and photo are filled below even when nothing could be
        // read.
        IContact contact = new IContact(-1L, null, null);
        JSONObject userJson = null;
        if (getAccount()!=null){
            String userStructure = getAccountManager().getUserData(getAccount(), "com.eltavik.accountmanager.userstructure");
            if (userStructure!=null){
                try {
                    // A malformed stored string is logged and leaves userJson null, so every name
                    // field and the image URL stay null.
                    userJson = new JSONObject(userStructure);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppLogger.error(e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.error(e.getMessage());
                }
            }
        }
        String firstName = null;
        String lastName = null;
        String prefix = null;
        String middleName = null;
        String suffix = null;
        String nickname = null;
        if (userJson!=null){
            try {
                // Keys are read in this order; if one getString throws, the fields after it keep
                // their null values.
                lastName = userJson.has("name_last") ? userJson.getString("name_last") : null;
                imageUrl = userJson.has("image_url") ? userJson.getString("image_url") : null;
                prefix = userJson.has("prefix") ? userJson.getString("prefix") : null;
                firstName = userJson.has("name_first") ? userJson.getString("name_first") : null;
                middleName = userJson.has("middle") ? userJson.getString("middle") : null;
                suffix = userJson.has("suffix") ? userJson.getString("suffix") : null;
                if (userJson.has("contact_nickname")) {
                    nickname = userJson.getString("contact_nickname");
                }
            } catch (JSONException e) {
                AppLogger.error(new StringBuilder("Error parsing user json").append(e.getMessage()).toString());
            } catch (Exception e) {
                AppLogger.error(new StringBuilder("Error parsing user json").append(e.getMessage()).toString());
            }
        }
        Name name = new Name(firstName, lastName, prefix, middleName, suffix, nickname);
        Photo photo = new Photo(imageUrl);
        contact.setName(name);
        contact.setPhoto(photo);
        return contact;
    }

    /**
     * Sets crash report
     * @param crashReport boolean value of crash report
     * @return Boolean to reflect if we are able to set crash report
     */
    public boolean setCrashReport(boolean crashReport) {
        try {
            // setStringValue skips the write silently without an account, so true here does not
            // prove the flag was stored.
            setStringValue("com.eltavik.account_manager.crash_report", String.valueOf(crashReport));
            return true;
        } catch (Exception e) {
            AppLogger.error("Exception while trying to save syncStatus to account manager");
            return false;
        }
    }

    /**
     * Returns the crash report flag stored in the account manager; false if it is not set
     * or could not be read.
     */
    public boolean isCrashReportEnabled() {
        boolean result = false;
        try {
            // Account manager user data is stored as strings
            String sb = getStringValue("com.eltavik.account_manager.crash_report");
            // Boolean.parseBoolean returns false for null, so an unset flag or a missing account
            // gives false.
            result = Boolean.parseBoolean(sb);
        } catch (Exception e) {
            AppLogger.error("Exception while trying to fetch SyncStatusdata from Accountmanager");
        }
        return result;
    }

    /**
     * Get sync status data from AccountManager
     * @return the stored map of values, or null if it could not be read
     */
    public Map<String, Object> getSyncStatusData() {
        Map<String, Object> mapData = null;
        try {
            // A missing value yields null here, and Gson's fromJson on a null string returns null
            // rather than throwing.
            String localValues = getStringValue("com.eltavik.account_manager.last_sync.status_data");
            Type mapType = new TypeToken<Map<String, Object>>(){}.getType();
            // Gson reads JSON numbers into a Map<String, Object> as Double, so callers need to
            // convert numeric entries themselves.
            mapData = new Gson().fromJson(localValues, mapType);
        } catch (Exception e) {
            AppLogger.error("Exception while trying to fetch SyncStatusdata from Accountmanager");
        }
        return mapData;
    }

    public boolean setServerAccountTypeJson(String accountType){
        // The JSON text is stored without validation; getServerAccountTypeMap parses it when read.
        if(accountType==null || getAccount()==null){
            return false;
        }

        String key = "serverAccountTypeJson";
        getAccountManager().setUserData(getAccount(), key, accountType);
        return true;
    }

    /**
     * This method takes in the the json string stored in account manager, parses it and extracts the values of interest in it,
     * the account type and the account type name.
     * @return null, if something went wrong, else return a map with values of interest
     */
    @Nullable
    public  HashMap<String, String> getServerAccountTypeMap() {
        // Example: {"account_type":"pro","account_type_name":"Pro"} gives a map with both entries;
        // a missing key maps to null, malformed JSON returns null, and no account or no stored
        // value also returns null.
        HashMap<String, String> resultMap = null;
        if (getAccount()!=null){
            String jsonObjectValueAsString = getAccountManager().getUserData(getAccount(), "serverAccountTypeJson");
            if (jsonObjectValueAsString!=null){
                try{
                    resultMap = new HashMap<>();
                    AppLogger.debug("No value stored using default, true");
                    JSONObject jsonObject = new JSONObject(jsonObjectValueAsString);
                    String valueOfAccountType = jsonObject.has("account_type") ? jsonObject.getString("account_type") : null;
                    String valueOfAccountTypeName = jsonObject.has("account_type_name") ? jsonObject.getString("account_type_name") : null;
                    resultMap.put("account_type", valueOfAccountType);
                    resultMap.put("account_type_name", valueOfAccountTypeName);
                } catch (Exception e){
                    AppLogger.error(new StringBuilder("Exception message: ").append(e.getMessage()).toString());
                    return null;
                }
            }
        }
        return resultMap;
    }

    public String getGoogleAccountName(){
        String googleAcoount=null;

        // Without the account permissions the lookup is skipped and null is returned.
        if(AppUtils2.hasPermissions(context, AppUtils2.ACCOUNT_PERMISSIONS)){
            AccountManager googleAccountManager =  AccountManager.get(context);
            Account[] accounts = googleAccountManager.getAccountsByType("com.google"); // Just the google accounts
            // Each pass overwrites the name, so with several Google accounts the last one in the
            // array is returned.
            for (Account account : accounts) {
                googleAcoount=account.name;
            }
        }
        return googleAcoount;
    }

    public Bitmap getProfilePicture() {
        Bitmap profilePicture = null;
        try {
            AccountManager accountManager = this.getAccountManager();
            Account account = this.getAccount();
            if (account != null) {
                String stpin1 = accountManager.getUserData(account, "stpin");
                String fileName;
                String mci = accountManager.getUserData(account, "mci");
                // Example: mci "abc" with no stored stpin reads "abc.png"; with a non-empty stpin
                // it reads "abc_stpin.png", both from the app's private file storage.
                if (stpin1 == null || stpin1.equals("")) {
                    fileName = mci + ".png";
                } else {
                    fileName = mci + "_stpin.png";
                }
                // A missing file leaves the result null without trying to open it.
                if (context.getFileStreamPath(fileName).exists()) {
                    FileInputStream fis = null;
                    try {
                        fis = context.openFileInput(fileName);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        // BitmapFactory.decodeStream returns null for data it cannot decode, and
                        // any exception is caught below, so the caller gets null in both cases.
                        profilePicture = BitmapFactory.decodeStream(fis);
                    } finally {
                        // The stream is closed in finally so it is released even if decoding
                        // throws.
                        if (fis != null) {
                            fis.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.error(new StringBuilder("Exception: ").append(e.getMessage()).toString());
        }

        return profilePicture;
    }

    /**
     * Receives the progress and result of {@link #refreshAccountCredit(CreditCallback)}.
     */
    public interface CreditCallback {
        /**
         * Called synchronously by refreshAccountCredit before the request is queued.
         */
        void onRequestStarted();

        /**
         * Called after the balance has been stored, so getAccountCreditBalance already returns
         * this value.
         */
        void onCreditsLoaded(int balance);

        /**
         * The message names the failure kind, such as the HTTP code or the exception text.
         */
        void onError(String message);
    }
}
