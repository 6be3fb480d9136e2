/*
 * Gathers the string keys and integer codes that the app's other classes share: JSON field names,
 * intent actions and extras, preference and account keys, database tables and columns, and status
 * values. Each one is spelled in a single place. The class has no methods, and every member is
 * static. Most members are static final primitives or Strings set from constant expressions. javac
 * copies those values into every class that reads them, so changing one means rebuilding those
 * readers too. The fields declared without final, and the elements of the account-type list, are
 * the state that can change at runtime.
 */
package net.BravaTix;

import java.util.Arrays;
import java.util.List;

/**
 * Contains constants used across the app.
 */
public class Constants {
	
	
	///////////////////////////////////////////////////
	////// BUILD RELATED VARIABLE
	///////////////////////////////////////////////////
	
	public static boolean IS_EMULATOR = false;
	/**
	 * A static final boolean set from a literal is a compile-time constant, so javac may drop code
	 * guarded by it in the classes that read it. Flipping it only takes effect once those classes
	 * are rebuilt. The emulator flag just above is not final, so it can be reassigned at runtime
	 * and is read afresh on each access.
	 */
	public final static boolean IS_PLAY_STORE_BUILD = false;
	
	/*  //////////////////////////// Usage Tracker */
    
    public final static String GOOGLE_ANALYTIC_TRACKER_ID = "YOUR_GA_TRACKER_ID";

	
	/*  //////////////////////////// Usage Tracker */




//	charges	
	public static final String UPGRADE_PLANS = "plans";
	/**
	 * UPGRADE_ACCOUNT_STATUS_MSG holds "message", the same text as KEY_MESSAGE,
	 * API_OUTPUT_MESSAGE, ACTION_JSON_MSG and FEEDBACK_MESSAGE. In one map, bundle or JSON object
	 * these keys are indistinguishable, and writing any one of them overwrites the others.
	 */
	public static final String UPGRADE_ACCOUNT_STATUS = "account_status";
	public static final String UPGRADE_ACCOUNT_STATUS_MSG = "message";
	public static final String UPGRADE_PLAN_URL = "url";
	public static final String UPGRADE_AUTH_CODE = "payment_auth_code";
	public static final String UPGRADE_FEATURES = "features";	
	public static final String UPGRADE_MSG_BUNDLE = "upgrade_message_for_intent";
	
	/**
	 * Declared without final, so this is not a compile-time constant. Readers see whatever value
	 * was last assigned at runtime, and it cannot be used as a switch case label.
	 */
	public static String PUSH_MSG_GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	public static final String API_DOMAIN_RETRY_COUNT = "api_domain_tries";
	public static final String APP_VERSION_STORED = "api_stored_version";
	
	public static final int MAXIMUM_VERIFICATION_TRY = 5;
	
	// API related variables
	public static final String LOGIN_ACTION_RESULT = "result_passing_confirmation";
	
	/**
	 * LOGIN_CONFIRMATION_SCREEN and REQUEST_CODE_SHOW_PROFILE_VIEW both equal 1, so a check
	 * against one also matches the other. Where both could reach the same handler, something other
	 * than this number must tell them apart.
	 */
	public static final int LOGIN_CONFIRMATION_SCREEN = 1;
	public static final int REQUEST_CODE_SHOW_PROFILE_VIEW = 1;
	public static final String SPAM_CONTACT_RID_STORE = "spam_contact_rid_store";
	//Analytics constants
	public final static String ANALYTICS_ADD_NEW_CONTACT = "add_new_contact";
	public final static String ANALYTICS_EDIT_CONTACT = "edit_contact";
	
	/**
	 * The six call-log labels share one three-part underscore pattern, and each value is distinct,
	 * so the events stay separate when counted by label.
	 */
	public final static String ANALYTICS_CALLLOG_NOTPB_ONL_CONNECT = "calllog_notpb_onl_connect";
	public final static String ANALYTICS_CALLLOG_NOTPB_ONL_ADD_CONTACT = "calllog_notpb_onl_add_contact";
	public final static String ANALYTICS_CALLLOG_NOTPB_OFL_ADD_CONTACT = "calllog_notpb_ofl_add_contact";
	public final static String ANALYTICS_CALLLOG_INPB_ONL_CONNECT = "calllog_inpb_onl_connect";
	public final static String ANALYTICS_CALLLOG_INPB_ONL_NOOP = "calllog_inpb_onl_noop";
	public final static String ANALYTICS_CALLLOG_INPB_OFL_NOOP = "calllog_inpb_ofl_noop";
	
	
	/**
	 * Unlike most members, these three hold display text rather than key names. Any lookup of such
	 * a contact by name must match "Spam" exactly, including case.
	 */
	public static final String SPAM_CONTACT_NAME = "Spam";
	public static final String SPAM_CONTACT_COMPANY_NAME = "Via BravaTix";
	public static final String SPAM_CONTACT_NOTES = "This contact is added by BravaTix. Numbers marked as Spam are added here.";
	/**
	 * These codes are digit strings, not ints. They never equal the int ERROR_CODE_* values below,
	 * even where the digits match: "4" here and ERROR_CODE_CLIENT_PROTOCOL_ERROR = 4 are
	 * unrelated. Compare them with equals, because strings built at runtime are separate objects
	 * from these literals.
	 */
	public static final String NULL_REPONSE = "4";
	public static final String UNEXPECTED_CODE = "3";
	public static final String EXCEPTION_1 = "2";
	/**
	 * Keys here come in two forms: a dotted, package-style string like this one, or a short
	 * lowercase word like the next. Nothing in the class checks that two keys differ, so a new key
	 * must be checked against the existing values by hand.
	 */
	public static final String ACC_MGR_BACKUP_LAST_SYNC_TIME="com.eltavik.accountmanager.omniview_last_sync_time";
	public static final String ACC_MGR_BACKUP_SESSION_ID = "backup_session";
	
	public static final String KEY_ONLINE ="online";
	public static final String KEY_OFFLINE_CACHE ="offline_cache";
	/**
	 * "acc_type" is also the value of TABLE_CONTACTS_COL_ACC_TYPE, and "contact_id_1" below
	 * matches TABLE_CONTACTS_LOOKUP_COL_CONTACT_ID_1. A value read under one of these keys can
	 * therefore be written straight into that column under the same name.
	 */
	public static final String KEY_ACC_TYPE ="acc_type";
	public static final String KEY_STATUS_CODE = "status_code";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_CONTACT_ID_1 = "contact_id_1";
	public static final String FIRST_SYNC_SHOULD_SHOW_PROMPT="should_we_show_prompt_after_first_sync";
	/**
	 * Not final, and the value is the same uppercase text as the field name. It is read at each
	 * use, so reassigning it moves the flag to a new key, and a flag already stored under the old
	 * text would no longer be found.
	 */
	public static String IS_CONTACT_SYNC_CALLED_ATLEAST_ONCE="IS_CONTACT_SYNC_CALLED_ATLEAST_ONCE";
	 
	public static final String UNKNOWN_ERROR_CODE = "some_unknown_error";
	
	/**
	 * The two one-time keys mark single actions. ARE_ONE_TIME_ACTIONS_DONE is a separate dotted
	 * key, so clearing one of them does not clear the others.
	 */
	public static final String ONE_TIME_API_DOMAIN_CALL = "has_domain_fetched";
	public static final String ONE_TIME_SYNC_CHANGE = "has_sync_time_changed";
	public static final String ARE_ONE_TIME_ACTIONS_DONE="com.eltavik.preferences.are_onetime_actions_done";
	
	/**
	 * Same text as GET_API_DOMAIN further down. The two names are interchangeable wherever the
	 * value itself is the key.
	 */
	public final static String API_DOMAIN_IN_TOKEN="api_domain";
	
	public final static String RATE_PROMPT_STATE="rate_prompt_done";
	public final static String SYNC_COMPLETE_STATE="sync_completed_once_state";
	public final static String MIGRATION_NEW_PACKAGE="migration_to_new_package_check";
	
	/**
	 * The call-type extra carries 1 or 2. An extra read with a default of 0 can be told apart from
	 * both types, because neither type uses 0.
	 */
	public final static String CALL_SCANNER_CALL_TYPE="com.eltavik.callscanner.calltype";
	public final static int CALL_SCANNER_CALL_TYPE_EXTRAS_INCOMING=1;
	public final static int CALL_SCANNER_CALL_TYPE_EXTRAS_OUTGOING=2;
	
	public final static String CONNECT_MESSAGE_STATUS="connect_message_state";
	public final static String SPAM_MESSAGE_STATUS="spam_message_state";
	
	/**
	 * Settings keys. Each value is distinct from the others in this group, so their stored entries
	 * do not overwrite each other.
	 */
	public final static String DISPLAY_ONLY_PHONE_CONTACTS="display_only_phone_contacts";
	public final static String DISPLAY_HIDDEN_CONTACTS="display_hidden_contacts";
	public final static String SETTINGS_DELETE_CONTACTS_ONLOGOUT="delete_contacts_onlogout";
	public final static String SHOW_UPGRADE_WARNING="show_upgrade_warning";
	
	/**
	 * API_INPUT_IID holds "iid", the same text as REGISTRATION_IID and CALL_LOG_SCANNED_JSON_IID.
	 * One request object cannot carry two different values under these names.
	 */
	public final static String API_INPUT_IID="iid";
	public final static String API_INPUT_TAGS="tags";
	public final static String API_INPUT_PRIVACY="privacy";
	public final static String API_INPUT_APPLICATION_VERSION="app_version";
	public final static String API_INPUT_APPLICATION_CONSUMER_KEY="consumer_key";
	public final static String API_INPUT_INPUT="input";
	public final static String API_INPUT_IS_DUMMY="dummy";
	public final static String API_INPUT_CONFIRM="confirm";
	/**
	 * The output keys "error", "message" and "success" are separate names. A response may carry
	 * any mix of them, so reading one says nothing about whether the others are present.
	 */
	public final static String API_OUTPUT_ERROR="error";
	public final static String API_OUTPUT_MESSAGE="message";
	public final static String API_OUTPUT_SUCCESS="success";
	public final static String API_INPUT_DEVICE_MODEL="model";
	public final static String API_INPUT_DEVICE_VENDOR="vendor";
	public final static String API_INPUT_DEVICE_IMEI="imei";
	public final static String API_INPUT_MYCONTACTID="mycontactid";
	/*URL request variable*/
	public static final String FINDING_MATCHES_AUTHTOKEN = "auth_token";
	/**
	 * Request and response field names for the match-finding exchange. The count_in and count_out
	 * keys are separate names, so one count can be present without the other.
	 */
	public static final String FINDING_MATCHES_CODE = "code";
	public static final String FINDING_MATCHES_MATCHED_CONTACTS = "match_contacts";
	public static final String FINDING_MATCHES_PHONE_NUM_CSV = "phone_num_csv";
	public static final String FINDING_MATCHES_COUNT_IN = "count_in";
	public static final String FINDING_MATCHES_COUNT_OUT = "count_out";
	/**
	 * These three values share the "match_finder" prefix with the message keys below, which keeps
	 * them apart from the plain "email" and "phone" keys elsewhere in this class.
	 */
	public static final String FINDING_MATCHES_DEVICE_EMAIL = "match_finder_device_email";
	public static final String FINDING_MATCHES_HW_PH_0 = "match_finder_phone_0";
	public static final String FINDING_MATCHES_HW_PH_1 = "match_finder_phone_1";
	public static final String MATCH_FINDER_MSG1 = "match_finder_msg1";
	public static final String MATCH_FINDER_MSG2 = "match_finder_msg2";
	public static final String MATCH_FINDER_MSG3 = "match_finder_msg3";
	
	// Contacts count for contact info in profile view
	//Both these are for preferences & for storing count in accounts key.
	public static final String  TOTAL_SEARCH_CONTACTS_ACCESS="access_contacts_total";
	public static final String  TOTAL_SEARCHABLE_CONTACTS="searchable_contacts_count";
	
	// To store the maximum contact limit for accounts.
	public static final String  MAX_CONTACTS_STORAGE_LIMIT="store_max_limit_for_account";
	/**
	 * Whether a count of exactly 25 passes this threshold depends on whether the caller compares
	 * with > or with >=.
	 */
	public static final int     THRESHOLD_CONTACT_COUNT_MIGRATION=25;


	
	/**
	 * Five distinct lowercase values. "email" and "phone" are also the text of CBOOK_JSON_EMAIL,
	 * CBOOK_JSON_PHONE and REGISTRATION_EMAIL, so a detected type can be used directly as one of
	 * those keys.
	 */
	public static final String INPUT_TYPE_DETECTED_EMAIL = "email";
	public static final String INPUT_TYPE_DETECTED_PHONE = "phone";
	public static final String INPUT_TYPE_DETECTED_TWITTER = "twitter";
	public static final String INPUT_TYPE_DETECTED_INTOUCHID = "intouchid";
	public static final String INPUT_TYPE_DETECTED_UNKNOWN = "unknown";
	
	/**
	 * CBOOK_JSON_TYPE and CBOOK_JSON_ACCOUNT_TYPE are both "type", and CBOOK_JSON_ACTION matches
	 * ACTION_JSON_ACTION_NAME. In each pair only one value can live in a given JSON object.
	 */
	public static final String CBOOK_JSON_ACTION = "action";
	public static final String CBOOK_JSON_TYPE = "type";
	public static final String CBOOK_JSON_LABEL = "label";
	public static final String CBOOK_JSON_DISPLAY_NAME = "name_display";
	public static final String CBOOK_JSON_FIRST_NAME = "name_first";
	public static final String CBOOK_JSON_LAST_NAME = "name_last";
	public static final String CBOOK_JSON_MIDDLE_NAME = "name_middle";
	/**
	 * "prefix" is also CBOOK_JSON_NAME_PREFIX, and "suffix" is shared by CBOOK_JSON_SUFFIX and
	 * CBOOK_JSON_NAME_SUFFIX. Each pair reads and writes the same field.
	 */
	public static final String CBOOK_JSON_PREFIX = "prefix";
	public static final String CBOOK_JSON_ACCOUNT_TYPE = "type";
	public static final String CBOOK_JSON_SYMBOL = "symbol";
	public static final String CBOOK_JSON_DESC = "description";
	public static final String CBOOK_JSON_ORGANIZATION = "organization";
	public static final String CBOOK_JSON_COMPANY = "company";
	public static final String CBOOK_JSON_DEPARTMENT = "department";
	public static final String CBOOK_JSON_POSITION = "position";
	public static final String CBOOK_JSON_OFFICE_LOCATION = "office_location";
	public static final String CBOOK_JSON_PHONETIC_NAME = "phonetic_name";
	public static final String CBOOK_JSON_CONTACTS = "contacts";
	public static final String CBOOK_JSON_STARRED ="starred";
	/**
	 * "version" is shared with CBOOK_JSON_SERVER_VERSION, API_INPUT_CBOOK_VERSION and
	 * TABLE_CONTACTS_LOOKUP_COL_VERSION. All four name the same field in any object they are used
	 * on together.
	 */
	public static final String CBOOK_JSON_VERSION = "version";
	public static final String CBOOK_JSON_DATA = "data";
	public static final String CBOOK_JSON_WEBSITE = "website";
	public static final String CBOOK_JSON_ADDRESS = "address";
	/**
	 * "note" and "notes" differ by one letter, and SCAN_BUSINESS_CARD_NOTE is also "note". Reading
	 * with the wrong one of the pair finds no field rather than failing loudly.
	 */
	public static final String CBOOK_JSON_NOTE = "note";
	public static final String CBOOK_JSON_NOTES = "notes";
	/**
	 * "mci" is also the value of ACC_MGR_MCI and MCI_LOGIN_JSON_MCI.
	 */
	public static final String CBOOK_JSON_MYCONTACTID = "mci";
	public static final String CINFO_JSON_CONTACT_INFO = "contact_info";
	public static final String CBOOK_JSON_SOCIAL = "social";
	public static final String CBOOK_JSON_PHONE = "phone";
	public static final String CBOOK_JSON_EMAIL = "email";
	public final static String CBOOK_JSON_TEXT = "text";
	public final static String CBOOK_JSON_URL = "url";
	/**
	 * CBOOK_TOTAL_PENDING_REQUESTS is also "total", so the two totals cannot sit side by side in
	 * one object.
	 */
	public final static String CBOOK_JSON_TOTAL = "total";
	
	/**
	 * "base_version" matches TABLE_CONTACTS_LOOKUP_COL_BASE_VERSION.
	 */
	public final static String CBOOK_BACKUP_JSON_BASE_VERSION="base_version";
	public final static String CBOOK_BACKUP_JSON_UPDATE_VERSION="update_version";
	public final static String CBOOK_TOTAL_PENDING_REQUESTS = "total";
	public final static String CBOOK_SYNC_TIME ="sync_time";
	/**
	 * The id and protocol of an entry are separate fields, "network_id" and "network".
	 */
	public final static String CBOOK_JSON_IM_ID = "network_id";
	public final static String CBOOK_JSON_IM_PROTOCOL = "network";
	public final static String CBOOK_JSON_NICKNAME = "nickname";
	public final static String CBOOK_JSON_SUFFIX = "suffix";
	public final static String CBOOK_JSON_NAME_GIVEN = "given";
	public final static String CBOOK_JSON_NAME_FAMILY = "family";
	public final static String CBOOK_JSON_NAME_MIDDLE = "middle";
	public final static String CBOOK_JSON_NAME_PREFIX = "prefix";
	public final static String CBOOK_JSON_NAME_SUFFIX = "suffix";
	public final static String CBOOK_JSON_NAME_STRUCTURE_SUFFIX = "name";
	public final static String CBOOK_JSON_HEADLINE = "headline";
	public final static String CBOOK_JSON_PHONETIC_GIVEN_NAME = "phonetic_given_name";
	public final static String CBOOK_JSON_PHONETIC_MIDDLE_NAME = "phonetic_middle_name";
	public final static String CBOOK_JSON_PHONETIC_FAMILY_NAME = "phonetic_family_name";
	/**
	 * Sub-keys of a postal address. Each value is distinct within the group, so all eight can sit
	 * in one address object.
	 */
	public final static String CBOOK_JSON_POSTAL_ADDRESS_STREET1 = "street1";
	public final static String CBOOK_JSON_POSTAL_ADDRESS_STREET2 = "street2";
	public final static String CBOOK_JSON_POSTAL_ADDRESS_LANDMARK = "landmark";
	public final static String CBOOK_JSON_POSTAL_ADDRESS_CITY = "city";
	public final static String CBOOK_JSON_POSTAL_ADDRESS_STATE = "state";
	public final static String CBOOK_JSON_POSTAL_ADDRESS_ZIP = "zip";
	public final static String CBOOK_JSON_POSTAL_ADDRESS_COUNTRY = "country";
	public final static String CBOOK_JSON_POSTAL_ADDRESS_DIRECTIONS = "directions";
	public final static String CBOOK_JSON_IM_CUSTOM_PROTOCOL = "custom_protocol";
	public final static String CBOOK_JSON_IM_CUSTOM_PROTOCOL_TWITTER = "twitter";
	
	/**
	 * The three event type values, "anniv", "bday" and "other", are values stored under the event
	 * type field, not keys. Compare them with equals and matching case.
	 */
	public final static String CBOOK_JSON_EVENT = "event";
	public final static String CBOOK_JSON_EVENT_TYPE_ANNIVERSARY = "anniv";
	public final static String CBOOK_JSON_EVENT_TYPE_BIRTHDAY = "bday";
	public final static String CBOOK_JSON_EVENT_TYPE_OTHER = "other";
	public final static String CBOOK_JSON_EVENT_START_DATE= "date";
	public final static String CBOOK_JSON_TAGS = "tags";
	
	public final static String CBOOK_JSON_PENDING_REQUESTS = "pending_requests";
	public static final String CBOOK_JSON_CONTACT_NICKNAME = "contact_nickname";
	/**
	 * These message-line keys are "mesg_line_N", while the CADD_JSON_LINE_N keys below are
	 * "line_N". The two sets name different fields and are not interchangeable.
	 */
	public final static String CBOOK_JSON_LINE_1 = "mesg_line_1";
	public static final String CBOOK_JSON_LINE_2 = "mesg_line_2";
	public static final String CBOOK_JSON_LINE_3 = "mesg_line_3";
	
	public final static String CBOOK_JSON_SHOW_NOTIFICATION = "show_notification";
	public final static String CBOOK_JSON_SHORT_TERM_PIN = "stpin";
	public final static String CBOOK_JSON_MSG_URL = "mesg_url";
	
	public final static String CBOOK_JSON_SERVER_VERSION = "version";
	public final static String CBOOK_JSON_AVATARS = "avatars";
	public final static String CBOOK_JSON_AVATAR_LABEL = "avatar_label";
	public final static String CBOOK_JSON_OWNER = "owner";
	public final static String CBOOK_JSON_PHOTO_URL = "image_url";
	public final static String CBOOK_JSON_PHOTO = "photo";
	public final static String CBOOK_JSON_CONTACT_ORIGIN = "origin";
	public final static String CBOOK_JSON_CONNECTION_STATUS = "connection_status";
	public final static String CBOOK_JSON_REQUESTS = "requests";
	/**
	 * Each phone part has a pair of keys: one ending in "_str" and one without (number, country
	 * code, area code). Both members of a pair can coexist in one object.
	 */
	public final static String CBOOK_JSON_PHONE_NUMBER = "number_str";
	public final static String CBOOK_JSON_PHONE_NUMBER_NUM = "number";
	public final static String CBOOK_JSON_PHONE_COUNTRYCODE = "country_code_str";
	public final static String CBOOK_JSON_PHONE_COUNTRYCODE_NUM = "country_code";
	public final static String CBOOK_JSON_PHONE_AREACODE = "area_code_str";
	public final static String CBOOK_JSON_PHONE_AREACODE_NUM = "area_code";
	public final static String CADD_JSON_RESULT = "result";
	public final static String CADD_JSON_LINE_1 = "line_1";
	public final static String CADD_JSON_LINE_2 = "line_2";
	public final static String CADD_JSON_LINE_3 = "line_3";
	/**
	 * Distinct from CADD_JSON_RESULT, so the result field and the HTTP code field do not collide.
	 */
	public final static String CADD_RESULT_CODE = "http_result_code";
	
	public final static String CINFO_JSON_INPUT_TYPE = "input_type";
	public final static String CINFO_JSON_CONTACT_ACTIONS = "actions";
	public final static String CINFO_JSON_CONTACT_CONNECTION = "connection";
	public final static String ACTION_JSON_STATUS="status";
	
	public final static String ACTION_JSON_ACTION_NAME="action";
	public final static String ACTION_JSON_MSG="message";
	public final static String ACTION_JSON_ACTION_URL = "action_url";
	
	/**
	 * Seven consecutive codes from 0 to 6, with 0 as no error. A test for success compares against
	 * ERROR_CODE_NO_ERROR rather than any single failure code.
	 */
	public static final int ERROR_CODE_NO_ERROR = 0;
	public static final int ERROR_CODE_UNKNOWN_ERROR = 1;
	public static final int ERROR_CODE_AUTH_ERROR = 2;
	public static final int ERROR_CODE_JSON_ERROR = 3;
	public static final int ERROR_CODE_CLIENT_PROTOCOL_ERROR = 4;
	public static final int ERROR_CODE_IO_ERROR = 5;
	public static final int ERROR_CODE_PARSE_ERROR = 6;
	
	/**
	 * A broadcast reaches only receivers registered for exactly the same action text. The two sync
	 * actions use a different prefix from the rest, so a receiver must copy the constant rather
	 * than assume a shared prefix.
	 */
	public final static String INTENT_BROADCAST_QUERY_RESULT_POPUP = "com.eltavik.queryByPhone.result";
	public final static String INTENT_BROADCAST_SHOW_INVITES_POPUP="com.eltavik.show_invites_popup";
	public final static String INTENT_BROADCAST_UPDATE_STARTED = "net.myContactID.broadcast.sync_started";
	public final static String INTENT_BROADCAST_UPDATE_COMPLETE = "net.myContactID.broadcast.sync_complete";
	public final static String INTENT_BROADCAST_MATCH_FINDER_COMPLETE="com.eltavik.match_finder_completed";
	public final static String INTENT_BROADCAST_MATCH_FINDER_STARTED_UI_UPDATE="com.eltavik.match_finder_started";
	public final static String INTENT_BROADCAST_MATCH_FINDER_FINISHED_UI_UPDATE="com.eltavik.match_finder_finished";
	public final static String INTENT_NATIVE_CONTACT_PUSH_FINISHED="com.eltavik.nativecontactpush.finished";
	public final static String INTENT_NATIVE_CONTACT_PUSH_STARTED="com.eltavik.nativecontactpush.started";
	
	/**
	 * The progress broadcast has one action and three extras: a message, a total and a count.
	 */
	public final static String INTENT_OMNIVIEW_PROGRESS="com.eltavik.omniviewprogress";
	public final static String INTENT_OMNIVIEW_PROGRESS_EXTRAS_MSG="com.eltavik.omniview.extras.message";
	public final static String INTENT_OMNIVIEW_PROGRESS_TOTAL_CONTACTS="com.eltavik.omniview.extras.total";
	public final static String INTENT_OMNIVIEW_PROGRESS_UPLOAD_COUNT="com.eltavik.omniview.extras.count";
	/**
	 * Unlike the dotted extra keys above, these three hold plain words. They are values for the
	 * message extra, so a receiver comparing them must use equals with the exact case.
	 */
	public final static String INTENT_OMNIVIEW_PROGRESS_EXTRAS_MSG_FINISHED="Completed";
    public final static String INTENT_OMNIVIEW_PROGRESS_EXTRAS_MSG_UPDATING="Uploading";
    public final static String INTENT_OMNIVIEW_PROGRESS_EXTRAS_MSG_INITIALIZING="Checking";
    
	/**
	 * The status codes 0, 1 and 2 are the same numbers as the photo-download status codes below. A
	 * receiver must check the action before treating the int extra as one or the other.
	 */
	public final static String INTENT_OMNIVIEW_STATUS="com.eltavik.omniview.status";
	public final static String INTENT_OMNIVIEW_STATUS_EXTRAS="com.eltavik.omniview.status.extras";
	public final static int INTENT_OMNIVIEW_STATUS_ERROR=0;
	public final static int INTENT_OMNIVIEW_STATUS_UPLOADING=1;
	public final static int INTENT_OMNIVIEW_STATUS_FINISHED=2;
	
	
	/**
	 * Keys for the extras passed into the contact-add flow. Each is distinct, so all of them can
	 * travel in one intent.
	 */
	public static final String INTENT_CADD_CAMERA_OPENER = "net.myContactID.users.cadd_camera_opener";
	public static final String INTENT_CADD_RETURN_BOOL = "net.myContactID.users.cadd_return_bool";
	public static final String INTENT_CADD_MCI_TO_ADD = "net.myContactID.users.cadd_mci_to_add";
	public final static String INTENT_CADD_MESG_1 = "net.myContactID.users.cadd_mesg_1";
	public final static String INTENT_CADD_MESG_2 = "net.myContactID.users.cadd_mesg_2";
	public final static String INTENT_CADD_MESG_3= "net.myContactID.users.cadd_mesg_3";
	public final static String INTENT_CADD_ACTION = "net.myContactID.users.cadd_action";
	public final static String INTENT_CADD_ACTION_URL="net.myContactID.users.cadd_action_url";
		
	/**
	 * REGISTRATION_EMAIL and FB_REG_EMAIL are both "email", and REGISTRATION_IID below is "iid",
	 * so these registration fields share names with API and contact-book keys.
	 */
	public static final String REGISTRATION_INTOUCHID_AVAILABLE = "available";
	public static final String REGISTRATION_NAME = "name";
	public static final String REGISTRATION_EMAIL = "email";
    public static final String REGISTRATION_PASSWORD = "password";
    public static final String REGISTRATION_FACEBOOK_DATA = "fb_data";
    public static final String FB_REG_FIRST_NAME = "first_name";
    public static final String FB_REG_LAST_NAME = "last_name";
    public static final String FB_REG_EMAIL = "email";
    public static final String REGISTRATION_HW_EMAIL = "hw_email";
    public static final String REGISTRATION_HW_PHONE_1 = "hw_phone_1";
    
    /**
     * Per-field error keys. A response can flag several fields at once, because each field has its
     * own key.
     */
    public static final String REGISTRATION_ERROR_NAME = "error_name";
	public static final String REGISTRATION_ERROR_PASSWORD = "error_password";
	public static final String REGISTRATION_ERROR_EMAIL = "error_email";
	public static final String REGISTRATION_ERROR_PHONE = "error_phone";
	public static final String REGISTRATION_ERROR_IID = "error_iid";
	public static final String REGISTRATION_PHONE_COUNTRY_CODE = "phone_country_code";
	public static final String REGISTRATION_PHONE_AREA_CODE = "phone_area_code";
	public static final String REGISTRATION_PHONE_NO = "phone_number";
	public static final String REGISTRATION_IID = "iid";
	public static final String REGISTRATION_TWITTER = "twitter";
	
	public static final String REGISTRATION_HW_PHONE_NO = "hw_phone_number";
	public final static String SCAN_BUSINESS_CARD_NOTE="note";
	public final static String SCAN_BUSINESS_CARD_SCAN_BACK="scan_back";
	public final static String SCAN_BUSINESS_CARD_SCAN_FRONT="scan_front";
	/**
	 * Availability states are 1, 0, 2 and 5. The email-not-allowed state is 5, not the next
	 * number, so code must compare against these constants rather than assume a consecutive range.
	 */
	public final static int REGISTRATION_INTOUCHID_AVAILIBILITY_AVAILABLE = 1;
	public final static int REGISTRATION_INTOUCHID_AVAILIBILITY_NOT_AVAILABLE = 0;
	public final static int REGISTRATION_INTOUCHID_AVAILIBILITY_CHECKING = 2;
	
	public final static int REGISTRATION_INTOUCHID_AVAILIBILITY_EMAIL_NOT_ALLOWED = 5;
	
	/**
	 * null is not a compile-time constant, so this field is read at runtime. Calling equals on it
	 * throws NullPointerException, so put it on the argument side or use Objects.equals. It is not
	 * one of the entries of DEVICE_ACCOUNT_TYPES.
	 */
	public static final String ACCOUNT_TYPE_LOCAL_DEFAULT = null;
    /**
     * Account type strings as reported for contacts of each source. A match needs the exact text,
     * including case.
     */
    public static final String ACCOUNT_TYPE_HTC = "com.htc.android.pcsc";
    public static final String ACCOUNT_TYPE_SAMSUNG = "vnd.sec.contact.phone";
    public static final String ACCOUNT_TYPE_SONY = "com.sonyericsson.localcontacts";
    public static final String ACCOUNT_TYPE_MOTOROLA = "com.motorola.android.buacontactadapter";
    public static final String ACCOUNT_TYPE_WHATSAPP = "com.whatsapp";
    public static final String ACCOUNT_TYPE_GOOGLE = "com.google";
    public static final String ACCOUNT_TYPE_TWITTER = "com.twitter.android.auth.login";
    public static final String ACCOUNT_TYPE_FACEBOOK = "com.facebook.auth.login";
    public static final String ACCOUNT_TYPE_HUAWIE = "com.android.huawei.phone";
    public static final String ACCOUNT_TYPE_LG = "com.mobileleader.sync";
    public static final String ACCOUNT_TYPE_LG2 = "com.lge.sync";
    public static final String ACCOUNT_TYPE_MICROMAX = "Local Phone Account";
    public static final String ACCOUNT_TYPE_MICROMAX2 = "com.android.localphone";
    public static final String ACCOUNT_TYPE_PANTECH = "com.pantech.ds";
    public static final String ACCOUNT_TYPE_T_MOBILE = "vnd.tmobileus.contact.phones";   
    
    /**
     * Arrays.asList gives a fixed-size list backed by its array. Add and remove throw
     * UnsupportedOperationException, while set replaces an element in place for every reader. It
     * holds eleven types. Four account types declared above are left out, as is the null local
     * default, and contains(null) returns false because no element is null.
     */
    public static final List<String> DEVICE_ACCOUNT_TYPES = Arrays.asList(ACCOUNT_TYPE_SAMSUNG, ACCOUNT_TYPE_SONY, ACCOUNT_TYPE_HTC, ACCOUNT_TYPE_MOTOROLA, ACCOUNT_TYPE_HUAWIE, ACCOUNT_TYPE_LG, ACCOUNT_TYPE_LG2, ACCOUNT_TYPE_MICROMAX, ACCOUNT_TYPE_MICROMAX2, ACCOUNT_TYPE_PANTECH, ACCOUNT_TYPE_T_MOBILE);

	/**
	 * Holds "android" as a value.
	 */
	public static final String ANDROID = "android";
	
	/**
	 * Intent action strings. A component answers to one only if it registers for the same text.
	 */
	public final static String INTENT_ACTION_SHOW_ABOUT = "com.eltavik.intent.action.SHOW_ABOUT";
	public final static String INTENT_ACTION_EDIT_CONTACT = "com.eltavik.intent.edit_contact";
	public final static String INTENT_ACTION_ADD_CONTACT = "com.eltavik.intent.add_contact";
	public final static String INTENT_ONE_TIME_ACTIONS_DONE= "com.eltavik.intent.one_time_actions_done";
	public final static String INTENT_START_OMNIVIEW = "com.eltavik.intent.start_upload_contacts";
	public final static String INTENT_API_INPUT_DATA = "com.eltavik.api.input.data";
	public final static String INTENT_ADD_CONTACT_CHANNEL = "com.eltavik.addcontact";
	public final static String INTENT_ADD_CONTACT_CHANNEL_EXTRA_STATUS = "com.eltavik.addcontact.extra.status";
	
	//Cbook Habndling done here
	public final static String INTENT_CONTACTS_RECEIVED = "com.eltavik.contacts_received";
	public static final String INTENT_CONTACTS_RECEIVED_EXTRAS_PERCENT = "com.eltavik.contacts_received.extras.percent";
	/**
	 * If read as a count per bundle, 120 contacts would split into bundles of 50, 50 and 20.
	 */
	public static final int CONTACT_BACKUP_BUNDLE_SIZE =50;
	/**
	 * Computed in int and then widened to long: 1000*60*60*24 = 86,400,000, and times 4 gives
	 * 345,600,000, which fits below Integer.MAX_VALUE. Raising the day count to 25 would overflow
	 * int before widening unless the first factor is written 1000L.
	 */
	public static final long CONTACT_BACKUP_SCHEDULE_DAYS = 1000*60*60*24*4;
	public static final String SHOW_ADD_EXISTING_BUTTON = "add_existing_button_status";
	
	//Contact update vairables.
	public static final String EDIT_PROFILE_INPUT_KEY = "key";
	/**
	 * Field names of an edit-profile request. The data key "data" is also CBOOK_JSON_DATA.
	 */
	public static final String EDIT_PROFILE_INPUT_ID = "id";
	public static final String EDIT_PROFILE_PROFILE = "profile";
	public static final String EDIT_PROFILE_INPUT_DATA = "data";
	public static final String EDIT_PROFILE_SHARING_LEVEL = "trust_min";
	public static final String EDIT_PROFILE_EXTRAS_FIELD_TYPE = "type";
	public static final String EDIT_PROFILE_FIELD_ID = "uid";
	public static final String EDIT_PROFILE_DELETE = "delete";
	/**
	 * Name and columns of the table that records invited email ids and who sent them.
	 */
	public static final String INVITED_TABLE_NAME = "table_invited_emails";
	public static final String INVITED_COL_INVITED_EMAIL = "invited_emailids";
	public static final String INVITED_COL_SENDERID = "sender_intouchid";
	
	
	public static final String FEEDBACK_MESSAGE = "message";
	
	
	/**
	 * "contacts" is also the value of CBOOK_JSON_CONTACTS.
	 */
	public static final String ACCOUNT_LIMITS = "limits";
	public static final String CONTACT_COUNT_LIMIT = "contacts";
	public static final String IS_REGISTRATION_TO_BE_FILLED = "is_registration_to_be_filled";
	
	// Contact syncronization variables for sync progress.
	public static final String ACC_MGR_USER_STRUCTURE = "com.eltavik.accountmanager.userstructure";
	public static final String ACC_MGR_CBOOK_AUTO_CONTACTS_COUNT = "auto_contacts_count";
	public static final String ACC_MGR_AUTO_CONTACTS_CBOOK_VERSION = "cbook_version";
	public static final String ACC_MGR_MANUAL_CONTACTS_CBOOK_VERSION = "manual_contacts_cbook_version";
	/**
	 * Same text as MCI_LOGIN_JSON_MANUAL_UID_START, so a value read from the login JSON can be
	 * stored under this key unchanged.
	 */
	public static final String ACC_MGR_MANUAL_UNIQUE_ID = "manual_cid_start";

	public static final String ACC_MGR_CBOOK_MANUAL_CONTACTS_COUNT = "manual_contacts_count";
	public static final String ACC_MGR_CBOOK_TOTAL_CONTACTS_COUNT = "total_contacts_count";

	public static final String LOGIN_INTENT_ACTION = "net.myContactID.users.LOGIN";
	
	/**
	 * Flag and cache keys. The flags use dotted names, while IS_FEEDBACK_HANDLED uses a short
	 * word.
	 */
	public static final String IS_BACKUP_SCHEDULED ="com.eltavik.omniview.isscheduled";
	public static final String IS_CONTACTBOOK_RUNNING = "com.eltavik.flag.is_contactbook_running";
	public static final String CONTACTS_RECENT = "com.eltavik.cachedcontacts.recent";
	public static final String CONTACTS_FREQUENT ="com.eltavik.cachedcontacts.frequent";
	public static final String IS_FEEDBACK_HANDLED = "feedback_prompt";

	public static final String DEFAULT_ACC_STORE = "def_acc_name";
	public static final String CONTACTBOOK_DEFAULT_PREFERENCE = "com.eltavik.preferences.default_contactbook";
	/**
	 * Extras for pre-filling a new contact. A missing extra reads as absent, so each field can be
	 * supplied on its own.
	 */
	public static final String INTENT_ADD_NEW_CONTACT_NUMBER = "com.eltavik.addNewContact.number";
	public static final String INTENT_ADD_NEW_CONTACT_FIRST_NAME = "com.eltavik.addNewContact.firstName";
	public static final String INTENT_ADD_NEW_CONTACT_LAST_NAME = "com.eltavik.addNewContact.lastName";
	public static final String INTENT_ADD_NEW_CONTACT_EMAIL = "com.eltavik.addNewContact.email";
	public static final String INTENT_ADD_NEW_CONTACT_LOCATION = "com.eltavik.addNewContact.location";
	public static final String INTENT_ADD_NEW_CONTACT_TWITTER = "com.eltavik.addNewContact.twitter";
	public static final String INTENT_ADD_NEW_CONTACT_NOTES = "com.eltavik.addNewContact.notes";
	public static final String IS_BACKUP_SERVICE_RUNNING = "is_backup_service_running";
	public static final String REFRESH_CONTACTBOOK = "refresh_contactbook";
	/**
	 * The notification ids declared here are 3 and 9, and 2 and 1 further down. All four differ,
	 * and any new id should stay distinct from them.
	 */
	public static final int NOTIFICATION_ORPHAN_ADOPTION = 3;
	public static final int NOTIFICATION_MATCHS_FOUND = 9;
	
	// FB related variables.
	public static final String INVOKE_REGISTRATION_WITH_FB = "invokefbregistration";
	
	// Contact Sync Status related data
	public static final String CONTACT_SYNC_STATUS = "sync_status";
	/**
	 * Sync status values stored under CONTACT_SYNC_STATUS. All five share the "sync_status_"
	 * prefix and differ only in the ending.
	 */
	public final static String CONTACT_SYNC_STATUS_WARN = "sync_status_warn";
	public final static String CONTACT_SYNC_STATUS_SYNCING = "sync_status_syncing";
	public final static String CONTACT_SYNC_STATUS_ERROR = "sync_status_error";
	public final static String CONTACT_SYNC_STATUS_FINISHED = "sync_status_finished";
	public final static String CONTACT_SYNC_STATUS_ALL_OK = "sync_status_all_ok";
	/**
	 * The L suffix makes this a long literal, so multiplying it to change units, for example by
	 * 1000 to get 14,400,000, happens in long arithmetic.
	 */
	public final static long CONTACT_SYNC_PERIOD = 14400L;
	
	public final static String CONTACT_SYNC_GLOBAL_STATUS_SEMAPHORE="com.eltavik.sync.semaphore";
	
	// Google Analytics Hash
	public final static String GOOGLE_ANALYTIC_TRACKER_ID_TEST = "YOUR_GA_TEST_TRACKER_ID";
	
    public final static String ACC_MGR_NAME = "name";
    /**
     * Follows the platform's "vnd.android.cursor.item/" form for a single-row MIME type. Rows
     * written with it are found only by a query using the same text.
     */
    public static final String CONTACT_MIMETYPE = "vnd.android.cursor.item/vnd.mycontactidsyncadapter.profile";
    public static final String ACC_MGR_GCM_KEY = "gcm_key";
    public static final String ACC_PREFERENCE_ORPHAN_ADOPTION_PERMITTED = "com.eltavik.accmgr.orphan_adoption_permitted";
    public static final String ACC_MGR_GCM_KEY_IS_UPLOADED = "false";
	
    /*
     *ONline Api constants. 
     */    
    public final static String GET_API_DOMAIN = "api_domain";
    /**
     * Keys for the last call's number, date and duration. "number" is also
     * CBOOK_JSON_PHONE_NUMBER_NUM.
     */
    public final static String LAST_CALL_NUMBER    ="number";
    public final static String LAST_CALL_DATE    ="date_last_call";
    public final static String LAST_CALL_DURATION    ="duration";
    
    /*
     * API Related variables
     */
    
    public final static int MYCID_NOTIFICATION_MAIN = 2;
    public final static int MYCID_NOTIFICATION_DEFAULT = 1;
    /**
     * These call-log keys are not final, so they are not compile-time constants. They cannot be
     * switch case labels, and any assignment changes them for every reader.
     */
    public static String CALL_LOG_SCANNED_INTENT_FOUND_ON_INTOUCHID = "found_on_intouchid";
	public static String CALL_LOG_SCANNED_API_CALL_COMPLETED = "api_call_completed";
	public static String CALL_LOG_SCANNED_JSON_IID = "iid";
	public static String CALL_LOG_SCANNED_JSON_USER = "user";
	public static String CALL_LOG_SCANNED_JSON_NUMBER = "last_called_number";
	public static String CALL_LOG_SCANNED_JSON_CONN_STATUS = "conn_status";
	
	public static String CALL_LOG_SCANNED_JSON_NAME = "name";
	public static String CALL_LOG_SCANNED_JSON_NAME_FIRST = "name_first";
	public static String CALL_LOG_SCANNED_JSON_NAME_LAST = "name_last";
    
	public static final String SEARCH_JSON_STATS = "stats";
	public final static String SEARCH_RESULTS_JSON = "results";
	public final static String SEARCH_RESULTS_QUERY = "search_text";
    


	/**
	 * Account type id
	 */
	public static final String ACCOUNT_TYPE = "net.mycontactid.accountsync";
	/**
	 * AUTHTOKEN_TYPE_OLD has the same text as ACCOUNT_TYPE, while AUTHTOKEN_TYPE adds a trailing
	 * 2. Tokens kept by type string are separate entries for the two values.
	 */
	public static final String AUTHTOKEN_TYPE = "net.mycontactid.accountsync2";
	public static final String AUTHTOKEN_TYPE_OLD = "net.mycontactid.accountsync";

	/**
	 * Parameter names for account authentication. The password key matches REGISTRATION_PASSWORD.
	 */
	public static final String PARAM_USERNAME = "username";
	public static final String PARAM_PASSWORD = "password";
	public static final String PARAM_AUTHTOKEN_TYPE = "authtokenType";
	public static final String PARAM_CONFIRMCREDENTIALS = "confirmCredentials";

	/**
	 * Database file name, its version number, and the preferences file name. Data already stored
	 * under a name is not found if that name changes.
	 */
	public static final String DATABASE_NAME = "intouchid.db";
	public static final int DATABASE_VERSION = 20;
	public static final String SHARED_PREFERRENCES_FILE_NAME = "intouchid_shared_preferences";
	
	/**
	 * Create or Open database
	 */
    public static final String TABLE_CONTACTS = "table_contacts";
    /**
     * Columns of table_contacts. The account type column shares its text with KEY_ACC_TYPE.
     */
    public static final String TABLE_CONTACTS_COL_EMAIL = "contact_email";
    public static final String TABLE_CONTACTS_COL_NAME = "contact_name";
    public static final String TABLE_CONTACTS_COL_CHECKED = "checkbox_checked";
    public static final String TABLE_CONTACTS_COL_ACC_TYPE = "acc_type";
    public static final String TABLE_CONTACTS_COL_INVITED = "contact_invited";
    
    public static final String TABLE_CONTACTS_LOOKUP = "table_contacts_lookup";
    /**
     * TABLE_CONTACTS_BACKUP_COL_RAW_CONTACT_ID has the same column name, so a query joining the
     * lookup and backup tables must qualify this column with its table name.
     */
    public static final String TABLE_CONTACTS_LOOKUP_COL_RAW_CONTACT_ID = "raw_contact_id";
    public static final String TABLE_CONTACTS_BACKUP_COL_SERVER_ACK= "server_ack";
    public static final String TABLE_CONTACTS_LOOKUP_COL_BASE_VERSION="base_version";
    public static final String TABLE_CONTACTS_LOOKUP_COL_VERSION="version";
    public static final String TABLE_CONTACTS_LOOKUP_COL_CONTACT_ID_1="contact_id_1";
    public static final String TABLE_ADD_NEW_CONTACT_OFFLINE_COL_RAWCONTACTID="new_contact_raw_contact_id";
    
    public static final String ACC_DOMAIN_TABLE = "acc_domain_table";
	public static final String TABLE_CONTACTS_BACKUP = "table_contacts_backup";
    /**
     * Backup rows carry a packet id, a version, a raw contact id and a session id. The session
     * column pairs with the backup session key declared above.
     */
    public static final String TABLE_CONTACTS_BACKUP_COL_PACKET_ID="packet_id";
    public static final String TABLE_CONTACTS_BACKUP_COL_VERSION="contact_version";
    public static final String TABLE_CONTACTS_BACKUP_COL_RAW_CONTACT_ID = "raw_contact_id";
    public static final String TABLE_CONTACTS_BACKUP_COL_SESSION_ID = "session_id";

    public static final String TABLE_OFFLINE_CONNECTIONS = "table_offline_connections";
	/**
	 * "_id" is the column name that Android's CursorAdapter requires.
	 * TABLE_ADD_NEW_CONTACT_COL_SERIAL_NUMBER uses it too.
	 */
	public static final String TABLE_OFFLINE_CONNECTIONS_COL_SERIAL_NO = "_id";	
    public static final String TABLE_OFFLINE_CONNECTIONS_COL_USER_INTOUCHID ="user_intouchid";	
    public static final String TABLE_OFFLINE_CONNECTIONS_COL_IDTOCONNECTTO ="id_to_connect_to";	
	public static final String TABLE_OFFLINE_CONNECTIONS_COL_CONNECTION_TIME = "time";
	
	public static final String TABLE_MATCH_FINDER = "table_match_finder";
	/**
	 * Columns for a matched user: iid, mci and name, each prefixed "matched_user_".
	 */
	public static final String TABLE_MATCH_FINDER_COL_IID = "matched_user_iid";
	public static final String TABLE_MATCH_FINDER_COL_MCI = "matched_user_mci";
	public static final String TABLE_MATCH_FINDER_COL_NAME = "matched_user_name";
	
	public static final String TABLE_ADD_NEW_CONTACT_OFFLINE = "table_add_new_contact_offline";
	public static final String TABLE_ADD_NEW_CONTACT_OFFLINE_COL_NUMBER = "new_contact_number";
	
    /**
     * Two separate bulk sizes, 1 and 10. Changing one does not affect the other.
     */
    public static final int ADD_NEW_CONTACT_BULK_SIZE = 1;
	public static final int ADD_CONTACT_BULK_SIZE=10;
    
    // DND Table
    
    public static final String TABLE_ADD_NEW_CONTACT_DND = "table_add_new_contact_dnd";
    public static final String TABLE_ADD_NEW_CONTACT_COL_PHONE_NUMBER = "dnd_number";
	public static final String TABLE_ADD_NEW_CONTACT_COL_SERIAL_NUMBER = "_id";
	/**
	 * An int limit of 2 for the table above. Whether a count of exactly 2 reaches it depends on
	 * the comparison the caller uses.
	 */
	public static final int TABLE_ADD_NEW_CONTACT_MAX_THRESHOLD = 2;
	public static final String ADD_NEW_CONTACT_OFFLINE_JSON_CONTACT_FORMAT = "contact_format";
	public static final int VERIFIED_VALUE = -1;
	
	
	public static final String CustomUploadMime = "CustomMimeForUpload";
	
	public static final String ARE_RAW_CONTACTS_SOURCE_ID_UPDATED="are_raw_contacts_source_id_updated";
	
	public static final String ACC_MGR_IID_DISPLAY = "iid_display";
    public static final String INTENT_PHOTO_DOWNLOAD_PROGRESS = "com.eltavik.photodownloader";
    public static final String INTENT_PHOTO_DOWNLOAD_STATUS = "com.eltavik.photodownloader.status";
	public static final String INTENT_PHOTO_DOWNLOAD_STATUS_EXTRAS = "com.eltavik.photodownloader.status.extras";
	
	/**
	 * The photo-download status codes are 0, 1 and 2, the same numbers as the upload status codes
	 * above. The action string is what tells them apart.
	 */
	public static final String INTENT_PHOTO_DOWNLOAD_STATUS_TOAST_MSG = "com.eltavik.photodownloader.status.toastmsg";
	public final static int INTENT_PHOTO_DOWNLOAD_STATUS_ERROR=0;
	public final static int INTENT_PHOTO_DOWNLOAD_STATUS_DOWNLOADING=1;
	public final static int INTENT_PHOTO_DOWNLOAD_STATUS_FINISHED=2;
	
	/**
	 * Current and total counts travel as separate extras, so a receiver computes progress itself.
	 * For example, 30 of 120 gives 25 percent.
	 */
	public final static String INTENT_EXTRAS_CONTACTS_IO_CURRENT = "com.eltavik.contactsreceived.current_count";
	public final static String INTENT_EXTRAS_CONTACTS_IO_TOTAL = "com.eltavik.contactsreceived.total_count";
	
	public final static String INTENT_EXTRAS_PHOTO_DOWNLOAD_PHOTO_COUNT = "com.eltavik.photodownloader.count";
	public final static String INTENT_EXTRAS_PHOTO_DOWNLOAD_PHOTO_DOWNLOADED = "com.eltavik.photodownloader.downloaded";

	/**
	 * Four edit keys from 0 to 3. As numbers, ENTITY | AVATAR equals ALL (1 | 2 = 3).
	 */
	public static final int EDIT_KEY_NONE = 0;
	public static final int EDIT_KEY_ENTITY = 1;
	public static final int EDIT_KEY_AVATAR = 2;
	public static final int EDIT_KEY_ALL = 3;
	
	public final static String INVITES_FINISHED="INVITES_FINISHED";
		
	/**
	 * Four distinct ints from 0 to 3. Keep new ones distinct, because a switch with two equal case
	 * labels does not compile.
	 */
	public final static int QR_AUTO_FOCUS = 0;
	public final static int QR_DECODE_FINISH = 1;
	public final static int QR_SCAN = 2;
	public final static int QR_QUIT = 3;
	
	/**
	 * Both fields are not final. The purpose key can be reassigned, and the registration value 0
	 * is read at runtime rather than copied into callers.
	 */
	public static String WEBVIEW_FOR_PURPOSE = "purpose";
	public static int WEBVIEW_FOR_REGISTRATION = 0;
	/**
	 * Several login JSON keys share text with the ACC_MGR_* keys below: "iid_display_num",
	 * "iid_display_text", "mci_display" and "mci". A value can be copied from the login response
	 * into the account store under the same name.
	 */
	public static final String MCI_LOGIN_JSON_DISPLAY_NAME = "name";
	public static final String MCI_LOGIN_JSON_IID_DISPLAY_NUM = "iid_display_num";
	public static final String MCI_LOGIN_JSON_IID_DISPLAY_TEXT = "iid_display_text";
	public static final String MCI_LOGIN_JSON_MANUAL_UID_START = "manual_cid_start";
	public static final String MCI_LOGIN_JSON_MCI_DISPLAY = "mci_display";
	public static final String MCI_LOGIN_API_DOMAIN = "LOGIN_API_DOMAIN";
	public final static String ACC_MGR_IID_DISPLAY_NUM = "iid_display_num";
	public final static String ACC_MGR_IID_DISPLAY_TEXT = "iid_display_text";
	public static final String ACC_MGR_MCI_DISPLAY = "mci_display";
	public static final String LOGIN_CONFIRMED_BY_USER = "confirm_user_prompt_status";
	
	public final static String ACC_MGR_MCI = "mci";
	public static final String ACC_MGR_LAST_LOGGEDIN_USER_IID = "last_logged_in_user_iid";
	
	public static final String MCI_LOGIN_JSON_AUTH_TOKEN_KEY = "token";
	public static final String MCI_LOGIN_JSON_MCI = "mci";
	public static final String MCI_LOGIN_JSON_IID_DISPLAY = "iid_display";
	
	/**
	 * Three separate keys for the server account type, its name and its JSON.
	 */
	public static final String SERVER_ACCOUNT_TYPE ="account_type";
    public static final String SERVER_ACCOUNT_TYPE_NAME = "account_type_name";
	public static final String SERVER_ACCOUNT_TYPE_JSON = "serverAccountTypeJson";
	
	/*
	 * API RELATED VALUE
	 */
	public static final String API_INPUT_CBOOK_VERSION = "version";

	/*
	 * Contact Entity field types saved in database
	 */
	public static final int FIELD_TYPE_EMAIL = 0;
	/**
	 * Per the existing note these numbers are saved in the database. Renumbering them would make
	 * rows already stored be read as a different field type.
	 */
	public static final int FIELD_TYPE_PHONE = 1;
	public static final int FIELD_TYPE_SOCIAL_NETWORK = 2;
	public static final int FIELD_TYPE_SOCIAL_WEBSITE = 3;
	public static final int FIELD_TYPE_ADDRESS = 4;
	public static final int FIELD_TYPE_NOTE = 5;
	
	/*
	 * Country Details 
	 */
	public static final String COUNTRY_NAME = "name";
	/**
	 * Keys of a country record: name, dial code and ISO code.
	 */
	public static final String COUNTRY_DIAL_CODE = "dial_code";
	public static final String COUNTRY_ISO_CODE = "iso_code";
	
	/*
	 * Feedback related extras.
	 */
	public static final String PRE_FILLED_MSG_FEEDBACK ="prefilledmessage";
    
    

}
