package com.bravatix.utils;

/**
 * Keys, intent extras and fixed texts shared by the screens. Extras that one screen puts and
 * another reads under a written-out name use that same name here.
 */
public final class AppConstants {

    private AppConstants() {
    }

    public static final String TAG = "BravaTix";
    public static final String LOG_TAG = TAG;
    public static final String LOG_PREFIX = TAG + ": ";
    /** Folder under the media directory for temporary files (e.g. a viewed GIF being rotated). */
    public static final String FILE_LOCATION = "Temp";

    /** The account type of the app's account in the AccountManager. */
    public static final String ACCOUNT_NAME = "net.mycontactid.accountsync";
    public static final String ACCOUNT_KEY = ACCOUNT_NAME;
    public static final String flavor = "main";

    // Intent extras
    public static final String EXTRA_ICONTACT_ID = "icontact_id";
    public static final String ICONTACT_ID_KEY = EXTRA_ICONTACT_ID;
    public static final String CONTACT_GUID_KEY = EXTRA_ICONTACT_ID;
    public static final String KEY_CONTACT_ID = "contact_id";
    public static final String CONTACT_ID = KEY_CONTACT_ID;
    public static final String KEY_IRAWCONTACT_ID = "irawcontact_id";
    public static final String INTENT_EXTRA_CONTACT_CACHE_KEY = "extras_ic_cache_key";
    public static final String KEY_ICONTACT_CACHE_KEY = INTENT_EXTRA_CONTACT_CACHE_KEY;
    public static final String contactKey = INTENT_EXTRA_CONTACT_CACHE_KEY;
    public static final String EXTRA_CALL_LOG_NUMBER = "com.bravatix.intent.extras.call_log_number";
    public static final String KEY_INTENT_TYPE = "intent_type";
    public static final String INTENT_EXTRA_EMAIL_FLAG = "email";
    public static final String EXTRA_LAUNCH_SOURCE = "intent_extra_source";
    public static final String EXTRA_SOURCE = EXTRA_LAUNCH_SOURCE;
    public static final String EXTRA_OPEN_DEFAULT_SCREEN = "open_default_screen";
    public static final String EXTRA_HANDLE_CONNECTION_REJECT = "handle_connection_reject";
    public static final String EXTRA_SHARE_PROFILES = "share_profiles";
    public static final String EXTRA_RELOAD = "reload";
    public static final String EXTRA_MODE = "mode";

    // Json fields
    public static final String SOURCE = "source";
    public static final String TEXT = "text";
    public static final String KEY_LINKS = "links";
    public static final String KEY_SHARES = "shares";
    public static final String KEY_VIEWS = "views";
    public static final String KEY_OPENS = "opens";
    /** Account user data key of the cached profile stats JSON (beside profile_json_cache). */
    public static final String KEY_PROFILE_STATS_CACHE = "profile_stats_json_cache";
    public static final String VIEW_STATS_KEY = KEY_VIEWS;
    public static final String OPEN_STATS_KEY = KEY_OPENS;

    // Account data and preference keys
    public static final String KEY_BACKUP_MILESTONE = "com.eltavik.account_manager.backup_milestone";
    public static final String BACKUP_MILESTONE_KEY = KEY_BACKUP_MILESTONE;
    public static final String CD_MILESTONE = "com.eltavik.account_manager.cd_milestone";
    public static final String FIRST_SYNC_KEY = "com.bravatix.preferences.first_sync_done";
    public static final String FIRST_CD_SYNC_KEY = "com.bravatix.preferences.first_cd_sync_done";
    public static final String FIRST_UPLOAD_SYNC_KEY = "com.bravatix.preferences.first_upload_sync_done";
    public static final String STORED_VALUE_KEY = "com.eltavik.account_manager.stored_value";
    public static final String GET_GOOGLE_ACCOUNTS_PERMISSION = android.Manifest.permission.GET_ACCOUNTS;

    /** Least time between two syncs that the system starts, in ms. */
    public static final long MIN_SYSTEM_SYNC_INTERVAL = 15L * 60L * 1000L;

    // Folders
    public static final String CACHE_DIR = "image_manager_disk_cache";
    public static final String IMAGE_CACHE_DIR = CACHE_DIR;
    public static final String CACHE_DIR_NAME = "cache";

    // Texts
    public static final String BLANK = "";
    public static final String defaultValue = "";
    public static final String DEFAULT_TAG = "";
    public static final String DEFAULT_MESSAGE = "";
    public static final String BASE_STRING = "";
    public static final String bulletPoint = "\u2022";
    public static final String FEED_TEXT_SEPARATOR = bulletPoint;
    public static final String LABEL_SEPARATOR = bulletPoint;
    public static final String NAME_LABEL_JOINER = " \u2022 ";
}
