package com.bravatix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.bravatix.R;
import com.bravatix.models.SyncableAccountDb;
import com.bravatix.models.UserSettings;
import com.eltavik.helperclasses.AccountDataStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.videocompression.ErrorLogger;
import preferences.PreferenceStore;
import app.session.SessionServices;

/**
 * Preference access layered on PreferenceStore. One shared instance is handed out by getInstance,
 * and isSettingsDirty and setSettingsDirtyState go through that instance rather than this one.
 */
public final class AppPreferences extends PreferenceStore{

    public static AppPreferences instance;

    public AppPreferences(Context context) {
        super(context);
    }

    /**
     * Get singleton instance
     */
    public static AppPreferences getInstance(Context context){
        // Only the first call creates the instance, so its context stays in use and the context
        // passed to later calls is ignored.
        if(instance == null){
            instance = new AppPreferences(context);
        }
        return instance;
    }

    /**
     * Get whether incoming calls should be saved as contact or not.
     */
    public boolean getSaveIncomingCalls() {
        // Returns false when the key was never stored or the read throws, so a failed read looks
        // the same as "off".
        boolean res = false;
        try {
            synchronized (preferences) {
                res = preferences.getBoolean(context.getString(R.string.pref_key_save_incoming_calls), false);
            }
        } catch(Exception e) {
            AppLogger.error("shouldSaveIncomingCalls Exception." + e.getMessage());
        }
        return res;
    }


    /**
     * Get whether outgoing calls should be saved as contact or not.
     */
    public boolean getSaveOutgoingCalls() {
        boolean res = false;
        try {
            res = preferences.getBoolean(context.getString(R.string.pref_key_save_outgoing_calls), false);
        } catch(Exception e) {
            AppLogger.error("Exception." + e.getMessage());
        }
        return res;
    }

    /**
     * get caller id display preference
     */
    public boolean getShowCallerId() {
        boolean res = false;
        try {
            res = preferences.getBoolean(context.getString(R.string.pref_key_show_caller_id), false);
        } catch(Exception e) {
            AppLogger.error("Exception." + e.getMessage());
        }
        return res;
    }

    /**
     * set save incoming call viewing preference
     */
    public void setSaveIncomingCalls(boolean save) {
        try {
            // Read before writing, because after the write the two values would always match.
            // Setting the same value again leaves the dirty flag as it was.
            boolean cachedState = getSaveIncomingCalls();
            if(cachedState!=save) {
                setSettingsDirtyState(true);
            }
            synchronized (preferences) {
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean(context.getString(R.string.pref_key_save_incoming_calls), save);
                // commit writes synchronously, so a read that follows sees the new value.
                edit.commit();
            }
        } catch(Exception e) {
            AppLogger.error("setSaveIncomingCalls Exception." + e.getMessage());
        }
    }

    /**
     * save an entry in recent list, called when a prefix is scanned
     */
    public void addScanSaveRecentEntry(String entry) {
        // Writes through the shared editor field, not a fresh preferences.edit() as the setters
        // above do.
        SharedPreferences.Editor edit = editor;
        try {
            if (!AppUtils.hasText(entry)) return;
            ArrayList<String> recentList = getScanSaveRecentList();
            // A repeated entry returns early, so it is not moved to the front and the order stays
            // the same.
            if(recentList.contains(entry)) return;
            // Newest first, capped at 10. With 10 stored, adding one makes 11, and index 10 (the
            // oldest) is removed.
            recentList.add(0, entry);
            if(recentList.size()>10) recentList.remove(recentList.size()-1);
            edit.putString("pref_scan_save_prefix_recent_list", GsonProvider.getGson().toJson(recentList));
            edit.commit();
        } catch(Exception e) {
            ErrorLogger.logException(e, "addScanSaveRecentEntry exception: ");
        }
    }

    /**
     * return recent list of scanned and saved prefix
     */
    public ArrayList<String> getScanSaveRecentList() {
        // Empty list returned on any parse failure, so callers get an empty list rather than an
        // exception.
        ArrayList<String> model = new ArrayList<>();
        
        // return value
        ArrayList<String> result = model;
        try {
            String recentListJson = preferences.getString("pref_scan_save_prefix_recent_list", null);
            if(recentListJson!=null) {

                // create type
                Type type = new TypeToken<ArrayList<String>>(){}.getType();

                // convert from json string using gson and return result
                result = GsonProvider.getGson().fromJson(recentListJson, type);
            } else {
                result = new ArrayList<String>();
            }
        } catch(Exception e) {
        }
        return result;
    }

    /**
     * return list of user iuids to whom hi was already sent
     */
    public ArrayList<String> getSayHiSentUserIuids() {
        // Missing key or unparsable JSON both yield an empty list.
        try {
            String sentUsersJson = preferences.getString("nudge.hi_sent_users", null);
            if(sentUsersJson!=null) {
                Type type = new TypeToken<ArrayList<String>>(){}.getType();
                return GsonProvider.getGson().fromJson(sentUsersJson, type);
            }
            return new ArrayList<>();
        } catch(Exception e) {
            AppLogger.error("getSayHiSentUserIuids exception: " + e);
            return new ArrayList<>();
        }
    }



    /**
     * set call save for outgoing calls preference
     */
    public void setSaveOutgoingCalls(boolean save) {
        try {
            boolean cachedState = getSaveOutgoingCalls();
            if(cachedState != save) {
                setSettingsDirtyState(true);
            }
            synchronized (preferences) {
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean(context.getString(R.string.pref_key_save_outgoing_calls), save);
                edit.commit();
            }
        } catch(Exception e) {
            AppLogger.error("Exception." + e.getMessage());
        }
    }

    /**
     * set caller id display preference
     */
    public void setShowCallerId(boolean show) {
        try {
            boolean cachedState = getShowCallerId();
            if(cachedState!=show) {
                setSettingsDirtyState(true);
            }
            synchronized (preferences) {
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean(context.getString(R.string.pref_key_show_caller_id), show);
                edit.commit();
            }
        } catch(Exception e) {
            AppLogger.error("Exception." + e.getMessage());
        }
    }

    /**
     * method returns stored value for device specific unique id
     */
    public String getUniqueDeviceId() {

        String uniqueDeviceId = null;
        try {
            uniqueDeviceId = preferences.getString("com.bravatix.preferences.unique_device_id", null);
        } catch(Exception e) {
            AppLogger.error("Exception." + e.getMessage());
        }
        // A stored id that is missing or blank falls back to ANDROID_ID, which is persisted before
        // being checked below.
        if(AppUtils.isBlank(uniqueDeviceId)) {
            uniqueDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            putString("com.bravatix.preferences.unique_device_id", uniqueDeviceId);
        }
        // A non-numeric id is kept as is, only a missing or all-zero id is replaced
        boolean regenerate = AppUtils.isBlank(uniqueDeviceId);
        // Integer.valueOf throws for non-numeric text or values outside int range, leaving
        // regenerate false, so such ids are kept. "0000" parses to 0 and is replaced.
        if(!regenerate) {
            try {
                regenerate = Integer.valueOf(uniqueDeviceId)==0;
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        if(regenerate) {
            // The random 20-character id is persisted, so later calls read it back instead of
            // regenerating.
            uniqueDeviceId = AppUtils.generateRandomId(20);
            putString("com.bravatix.preferences.unique_device_id", uniqueDeviceId);
            // Only reported when AccountDataStore.instance already exists.
            if (AccountDataStore.instance != null) {
                String msg = "either device id is null or contains all zeroes.";
                AppUtils.reportError(msg, new Throwable(msg));
            }
        }
        AppLogger.debug("deviceId: " + uniqueDeviceId);
        return uniqueDeviceId;
    }

    /**
     * set flag to indicate that home screen is already shown to user
     */
    public void markHomeScreenShown() {
        SharedPreferences.Editor edit = editor;
        edit.putBoolean("com.bravatix.preferences.home_screen_flag", true);
        edit.commit();
    }

    /**
     * Preferences related to login screen
     */
    public List<String> getSupportedAuthServices() {
        // Returns null, not an empty list, when nothing has been stored.
        Gson gson = new Gson();
        String authServicesJson = preferences.getString("com.bravatix.preferences.supported_auth_services", null);
        List<String> authServices = null;
        if(authServicesJson!=null) {
            authServices = gson.fromJson(authServicesJson, new TypeToken<List<String>>(){}.getType());
            return authServices;
        } else {
            return null;
        }
    }

    public String getLoginSessionId() {
        String sessionId = null;
        try {
            sessionId = preferences.getString("com.bravatix.preferences.login_session_id", null);
        } catch(Exception e) {
            ErrorLogger.logException(e, "Failed to get session id, exception: ");
        }
        return sessionId;
    }

    /** The after-sync value of the notifications sync (0 when its task was removed). */
    public void saveAfterSyncValue(int value) {
        putInt(value, "com.bravatix.preferences.after_sync_value");
    }

    /**
     * The sign-in is complete (its account and verified ids are stored): the login session's
     * preferences are no longer needed.
     */
    public void saveLoginState() {
        clearLoginPreferences();
    }

    /**
     * Clear login related preferences
     */
    public void clearLoginPreferences() {
        // Clear Session ID
        try {
            // Each key is cleared in its own try, so one failure does not stop the remaining keys
            // from being cleared.
            putString("com.bravatix.preferences.login_session_id", null);
        } catch(Exception e) {
            ErrorLogger.logException(e, "Failed to clear session id, exception: ");
        }

        // clear shows captcha value.
        try {
            putString("com.bravatix.preferences.show_captcha", null);
        } catch(Exception e) {
            ErrorLogger.logException(e, "Failed to clear session id, exception: ");
        }

        // clear supported auth methods
        try {
            putString("com.bravatix.preferences.supported_auth_services", null);
        } catch(Exception e) {
            ErrorLogger.logException(e, "Failed to clear supported auth services, exception: ");
        }

        // clear country dial code preference
        try {
            putString("com.bravatix.preferences.country_dial_code", null);
        } catch(Exception e) {
            ErrorLogger.logException(e, "Failed to clear country dial code, exception: ");
        }
    }

    /**
     * Returns null when the key was never stored, so callers must handle null as well as an empty
     * list.
     */
    public ArrayList<String> getVerifiedIds() {
        Gson gson = new Gson();
        String verifiedIdsJson = preferences.getString("com.bravatix.preferences.verified_ids", null);
        if(verifiedIdsJson!=null) {
            return gson.fromJson(verifiedIdsJson, new TypeToken<ArrayList<String>>(){}.getType());
        }
        return null;
    }

    /**
     * Collect the user's preferences as json.
     */
    public JsonObject getSettings() {
        // Collected best effort: the outer catch returns whatever was added before the failure.
        JsonObject permissionJson = new JsonObject();
        try {
            // The syncable-account block has its own catch, so a database failure drops only
            // "show_syncable_accounts" and the remaining preferences are still collected.
            try {
                List<SyncableAccountDb> syncableAccountDbList = SessionServices.writableSession.getSyncableAccountDbDao().loadAll();
                // The "show_syncable_accounts" key is left out entirely when there are no
                // accounts.
                if(syncableAccountDbList!=null && syncableAccountDbList.size()>0) {

                    // Get JsonObject to hold syncable accounts information.
                    JsonObject syncableAccountsJsonObject = new JsonObject();
                    for(SyncableAccountDb syncableAccountDb: syncableAccountDbList) {
                        String type = syncableAccountDb.getAccount_type();

                        // Get status of syncable account.
                        boolean status = syncableAccountDb.getSync()
                                // In case confirmation from user is required to display this account then ignore it for now.
                                && !syncableAccountDb.getConfirmation_required();
                        // Put details in json object.
                        syncableAccountsJsonObject.addProperty(type, status);
                    }
                    permissionJson.add("show_syncable_accounts", syncableAccountsJsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.error("getSettings: Crash! Reason: "+e.getMessage());
            }

            // Custom sync notification sound.
                boolean userSoundPrefs = UserSettings.getInstance().getBooleanValue("sync_notification_sound");
                permissionJson.addProperty("preference_show_sync_notification", userSoundPrefs);

            // swiftSaveIncomingCall
            permissionJson.addProperty("swiftSaveIncomingCalls", getSaveIncomingCalls());
            // swiftSaveOutgoingCall
            permissionJson.addProperty("swiftSaveOutgoingCalls", getSaveOutgoingCalls());
            // show in CallScreen caller id
            permissionJson.addProperty("showCallerId", getShowCallerId());
            // Download profile pictures only on WiFi
            permissionJson.addProperty("downloadProfilePicsOnlyOnWifi", preferences.getBoolean(
                    "com.bravatix.preferences.download_photos_on_wifi", true));

            // Show only those contacts which have phone number
            permissionJson.addProperty("preference_show_ContactsWithNumbers", AccountDataStore.instance.isDisplayOnlyPhoneContacts());


            // Display last name first
            permissionJson.addProperty("preference_show_last_name_first", preferences.getBoolean(
                    "com.bravatix.preferences.last_name_first", false));


            // Use messaging app as default
            boolean usePhoneAsDefault = UserSettings.getInstance().getBooleanValue("sms_app_as_bravatix");
            permissionJson.addProperty("preference_use_sms_card_default", usePhoneAsDefault);

            // Pref to report errors automatically
            permissionJson.addProperty("preference_report_crash", AccountDataStore.instance.isCrashReport());

        } catch(Exception e) {
            AppLogger.error("getSettings: Crash! Reason: " + e.getMessage());
            AppUtils.handleException(AccountDataStore.instance, e);
        }
        return permissionJson;
    }

    /**
     * Returns short names of the granted permissions, for example "android.permission.CAMERA"
     * becomes "CAMERA". The list checked depends on SDK level.
     */
    public JsonArray getGrantedPermissions(){
        JsonArray grantedPermissions = new JsonArray();
        ArrayList<String> allPermissions = new ArrayList<>();

        // group : android.permission-group.CONTACTS
        allPermissions.add("android.permission.READ_CONTACTS");
        allPermissions.add("android.permission.WRITE_CONTACTS");
        allPermissions.add("android.permission.GET_ACCOUNTS");

        // group : android.permission-group.CAMERA
        allPermissions.add("android.permission.CAMERA");

        // group : android.permission-group.SMS
        allPermissions.add("android.permission.READ_SMS");
        allPermissions.add("android.permission.SEND_SMS");

        // group : android.permission-group.PHONE
        allPermissions.add("android.permission.READ_PHONE_STATE");
        allPermissions.add("android.permission.CALL_PHONE");
        allPermissions.add("android.permission.READ_CALL_LOG");
        allPermissions.add("android.permission.PROCESS_OUTGOING_CALLS");

        // From TIRAMISU on, the three READ_MEDIA permissions are checked instead of the external
        // storage pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            allPermissions.add("android.permission.READ_MEDIA_VIDEO");
            allPermissions.add("android.permission.READ_MEDIA_AUDIO");
            allPermissions.add("android.permission.READ_MEDIA_IMAGES");
        } else {
            allPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
            allPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }

        // group : android.permission-group.LOCATION
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            allPermissions.add("android.permission.ACCESS_BACKGROUND_LOCATION");
        }
        allPermissions.add("android.permission.ACCESS_COARSE_LOCATION");
        allPermissions.add("android.permission.ACCESS_FINE_LOCATION");

        for(String thisPermission : allPermissions) {
            int result = ContextCompat.checkSelfPermission(context, thisPermission);
            if(result == PackageManager.PERMISSION_GRANTED) {
                // Short permission name is the part after the last dot.
                String permissionName;
                if(AppUtils.isBlank(thisPermission)) {
                    permissionName = null;
                } else {
                    // The dot is escaped because split takes a regex. A bare "." matches every
                    // character and would leave an empty array.
                    String[] parts = thisPermission.split("\\.");
                    if(parts != null && parts.length > 0) {
                        permissionName = parts[parts.length - 1];
                    } else {
                        permissionName = "";
                    }
                }
                boolean isPermissionNameAvailable = !AppUtils.isBlank(permissionName);
                if(isPermissionNameAvailable) {
                    // Add permission name in json array.
                    grantedPermissions.add(permissionName);
                }
            }
        }
        return grantedPermissions;
    }

    /**
     * Result shape: {"preferences": getSettings(), "permissions": getGrantedPermissions()}.
     */
    public JsonObject getUserSettingsState() {
        JsonObject userSettingsState = new JsonObject();
        try {
            userSettingsState.add("preferences", getSettings());
            userSettingsState.add("permissions", getGrantedPermissions());
        } catch(Exception e) {
            AppLogger.error("getUserSettingsState: Crash! Reason: " + e.getMessage());
            AppUtils.handleException(AccountDataStore.getInstance(context), e);
        }
        return userSettingsState;
    }

    /**
     * Check whether user permission/preferences state has changed or is dirty
     */
    public boolean isSettingsDirty() {
        // Dirty when the explicit flag is set, or when any permission group's current grant
        // differs from its stored snapshot. This method only reads the snapshot keys and does not
        // update them.
        boolean res = false;
        Context c = this.context;
        SharedPreferences defaultSP = this.preferences;
        try {
            AppLogger.debug("getSettingsDirtyState: Checking for user settings dirty state");
            AppPreferences pm = AppPreferences.getInstance(c);
            // Explicit state check
            boolean isDirty = pm.preferences.getBoolean("user_permissions_state_is_dirty", true);
            if(isDirty)
                return true;

            // checking for user permission changes on other settings.
            boolean currentPhonePermissionsState = AppUtils2.hasPermissions(c, AppUtils2.callLogPermissions);
            String pref_key_device_phone_permission_state = "device_phone_permission_state";
            boolean phonePermissionsState = defaultSP.getBoolean(pref_key_device_phone_permission_state, false);
            if(currentPhonePermissionsState != phonePermissionsState) {
                return true;
            }

            boolean currentContactsPermissionState = AppUtils2.hasPermissions(c, AppUtils2.contactPermissions);
            String pref_key_device_contacts_permission_state = "device_contacts_permission_state";
            boolean contactsPermissionState = defaultSP.getBoolean(pref_key_device_contacts_permission_state, false);
            if(currentContactsPermissionState != contactsPermissionState) {
                return true;
            }

            // On Q and above, background location must also be held for location to count as
            // granted.
            boolean currentLocationPermissionState = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? AppUtils2.hasPermissions(c, new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION",
                            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
                    : AppUtils2.hasPermissions(c, new String[]{"android.permission.ACCESS_COARSE_LOCATION",
                            "android.permission.ACCESS_FINE_LOCATION"});

            String pref_key_device_location_permission_state = "device_location_permission_state";
            boolean locationPermissionState = defaultSP.getBoolean(pref_key_device_location_permission_state, false);
            if(currentLocationPermissionState != locationPermissionState) {
                return true;
            }


            // Each snapshot key defaults to false, so a granted group whose snapshot was never
            // written reports dirty.
            boolean currentSmsPermissionState = AppUtils2.hasPermissions(c, AppUtils2.smsPermissions);
            String smsPermissionState = "device_sms_permission_state";
            boolean smsState = defaultSP.getBoolean(smsPermissionState, false);
            if(currentSmsPermissionState != smsState) {
                return true;
            }

        } catch(Exception e) {
            AppLogger.error("getSettingsDirtyState: Crash! Reason: " + e.getMessage());
            AppUtils.handleException(AccountDataStore.getInstance(c), e);
        }
        // Reached only when every check matched, or after an exception, and in both cases it
        // reports false.
        return res;
    }

    /**
     * Set to indicate what is the state of user permissions/preferences.
     */
    public void setSettingsDirtyState(boolean dirty) {
        Context c = this.context;
        try {
            String syncStateKey = "user_permissions_state_is_dirty";
            // Stored under the same key that isSettingsDirty reads with a default of true.
            AppPreferences.getInstance(c).putBoolean(syncStateKey, dirty);
        } catch(Exception e) {
            AppLogger.error("setSettingsDirtyState: Crash! Reason: " + e.getMessage());
            AppUtils.handleException(AccountDataStore.getInstance(c), e);
        }
    }

    /**
     * Get backend environment
     */
    public String getBackendEnvironment() {
        try {
            // Any value other than "test" gives "prod", and so do a blank value and a failed read.
            String backendEnv = preferences.getString("com.eltavik.backend_server_environment", "prod");
            if(AppUtils.isBlank(backendEnv)) return "prod";
            switch (backendEnv) {
                case "test":
                    return "test";
                case "prod":
                    return "prod";
                default:
                    return "prod";
            }
        } catch(Exception ignored) {
            // Preference failure only for default;
            return "prod";
        }
    }

    /**
     * Set WebAppCard logging for a specific card IUID
     */
    public void toggleWebAppCardLogging(String cardIuid, boolean enabled) {
        try {
            // Get existing set
            String existingJson = preferences.getString(
                "webappcard.logging_enabled_iuids",
                null
            );

            // The IUIDs are stored as a JSON array of a set, so enabling the same IUID twice keeps
            // one copy.
            java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<HashSet<String>>(){}.getType();
            Set<String> iuids = null;
            if (existingJson != null) {
                iuids = GsonProvider.getGson().fromJson(existingJson, type);
            }
            // A missing key or JSON that parses to null starts from an empty set.
            if (iuids == null) {
                iuids = new HashSet<>();
            }

            // Update set
            if (enabled) {
                iuids.add(cardIuid);
            } else {
                iuids.remove(cardIuid);
            }

            // Save back
            String json = GsonProvider.getGson().toJson(iuids, type);
            // Rewritten even when the set is unchanged, for example when disabling an IUID that
            // was never enabled.
            putString("webappcard.logging_enabled_iuids", json);

        } catch (Exception e) {
            ErrorLogger.logException(e, "toggleWebAppCardLogging exception: ");
        }
    }

    /**
     * Check if WebAppCard logging is enabled for a specific card IUID
     */
    public boolean isLoggingEnabledForCard(String cardIuid) {
        // False when nothing is stored, the JSON does not parse, or the IUID is absent.
        try {
            String json = preferences.getString(
                "webappcard.logging_enabled_iuids",
                null
            );

            if (json == null) {
                return false;
            }

            java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<HashSet<String>>(){}.getType();
            Set<String> iuids = GsonProvider.getGson().fromJson(json, type);

            return iuids != null && iuids.contains(cardIuid);

        } catch (Exception e) {
            ErrorLogger.logException(e, "isLoggingEnabledForCard exception: ");
            return false;
        }
    }

    public boolean isSaveIncomingCalls() {
        return getSaveIncomingCalls();
    }

    public boolean isSaveOutgoingCalls() {
        return getSaveOutgoingCalls();
    }

    /** The incoming call assistant option of the settings screen. */
    public boolean isSyncGroupNotificationEnabled() {
        return getSaveIncomingCalls();
    }

    /** The outgoing call assistant option of the settings screen. */
    public boolean isSyncNotificationSoundEnabled() {
        return getSaveOutgoingCalls();
    }

    public boolean isCallerIdEnabled() {
        return getShowCallerId();
    }

    public void setCallerIdEnabled(boolean enabled) {
        setShowCallerId(enabled);
    }

    /** The call assistant is the caller-ID screen shown over other apps during and after calls. */
    public void setCallAssistantEnabled(boolean enabled) {
        setShowCallerId(enabled);
    }

    public String getOrCreateDeviceId() {
        return getUniqueDeviceId();
    }

    public ArrayList<String> getSayHiSentUsers() {
        return getSayHiSentUserIuids();
    }

    public ArrayList<String> getPhoneList() {
        return getVerifiedIds();
    }

    public void clearAuthData() {
        clearLoginPreferences();
    }

    public void setSettingsDirty(boolean dirty) {
        setSettingsDirtyState(dirty);
    }

    public void setUserSettingsSyncPending(boolean pending) {
        setSettingsDirtyState(pending);
    }
}
