/*
 * Runs as an IntentService that builds a JSON snapshot of the device state and uploads it with the
 * account's auth token. The snapshot holds contact counts, contact-book versions, the next unique
 * id, a nested block of account settings and the stored API domain with its tries count.
 * onHandleIntent creates the helper objects first, because getClientState and uploadClientState
 * read those fields. Failures while reading values or filling the JSON are logged and leave keys
 * out, and the partial object is still uploaded.
 */
package com.eltavik.debug;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.eltavik.helperclasses.ContactsInfoRetriever;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;

import java.io.IOException;
import java.util.HashMap;

import net.BravaTix.restapi.ServerConnectionManager;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientState extends IntentService {
	private ContactsInfoRetriever mContactsInfoRtrvr;
	private IntouchIdUtility mIIDUtility;
	private IntouchIdAccountManager mIntouchIdAccMgr;
	private ServerConnectionManager mServConnMgr;
	private static final String TAG = "ClientState";

    /**
     * Key names of the uploaded JSON object; renaming one changes the key the server receives.
     */
    private final String CONTACTS_AUTO = "contacts_auto";
    private final String CONTACTS_MANUAL = "contacts_manual";
    private final String CONTACTS_TOTAL = "contacts_total";
    private final String CONTACTS_TOTAL_RAW = "contacts_total_raw";
    private final String CONTACTS_VER_AUTO = "cbook_ver_auto";
    private final String CONTACTS_VER_MANUAL = "cbook_ver_manual";
    private final String CONTACTS_ID_NEXT = "contact_id_next";

	public ClientState() {
		// The name passed to IntentService is used to name its worker thread.
		super("ClientState");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		Log.v(TAG, "#onHandleIntent Ready to send the device status to the server.");
		// onHandleIntent runs on the service's worker thread, and the helpers are rebuilt for
		// every intent handled.
		mIIDUtility = new IntouchIdUtility(this);
		mIntouchIdAccMgr = new IntouchIdAccountManager(ClientState.this);
		mContactsInfoRtrvr = new ContactsInfoRetriever(ClientState.this);
		
		mServConnMgr = new ServerConnectionManager(mIIDUtility.getApplicationVersionCode(), this);
		
		JSONObject clientStateObj = getClientState();
		Log.v(TAG, "#onHandleIntent obj: " + clientStateObj);
		uploadClientState(clientStateObj);
	}
	
    private void uploadClientState(JSONObject clientStateObj) {
        @SuppressWarnings("unchecked")
        HashMap<String,String> outputData = new HashMap<String,String>();
        try {
            // Every exception, checked or not, is printed and dropped, so a failed upload ends
            // quietly and onHandleIntent returns normally.
            mServConnMgr.uploadClientState(mIntouchIdAccMgr.getAuthToken(), clientStateObj, outputData);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
    private JSONObject getClientState() {
        JSONObject clientStateObj = new JSONObject();

        int intouchContactsCount = mContactsInfoRtrvr.getIntouchContactsCount();
        int manualContactsCount = mContactsInfoRtrvr.getManualContactsCount();
        // Derived rather than read: for example 120 intouch contacts with 20 manual gives 100
        // auto.
        int autoContactsCount = intouchContactsCount - manualContactsCount;

        String api_domain = "";
        // -2 remains the reported tries value when the domain lookup below throws.
        Integer tries = new Integer(new Integer(-2).intValue());

        try {
            HashMap<String,Integer> hash = mIntouchIdAccMgr.getDomainHash();
            // Only the first key from the map's iterator is used, and with several entries HashMap
            // defines no order. A null or empty map throws here, leaving api_domain and tries at
            // their initial values.
            api_domain = hash.keySet().iterator().next();
            tries = hash.get(api_domain);
        } catch(Exception e) {
            Log.e(TAG, "#getClientState Exception in getting domain reason: " + e.getMessage());
        }

        // All puts share one try, so an exception from any getter stops the later keys from being
        // added, and the partly filled object is returned.
        try {
            clientStateObj.put(CONTACTS_AUTO, autoContactsCount);
            clientStateObj.put(CONTACTS_MANUAL, manualContactsCount);
            clientStateObj.put(CONTACTS_TOTAL, mContactsInfoRtrvr.getAllContactsCount());
            clientStateObj.put(CONTACTS_TOTAL_RAW, mContactsInfoRtrvr.getRawContactsCount());
            clientStateObj.put(CONTACTS_VER_AUTO, mIntouchIdAccMgr.getAutoContactsCBookVersion());
            clientStateObj.put(CONTACTS_VER_MANUAL, mIntouchIdAccMgr.getManualContactsCBookVersion());
            clientStateObj.put(CONTACTS_ID_NEXT, mIntouchIdAccMgr.getCurrentUniqueId());
            clientStateObj.put("android", getOrphanAdoptionSettings());
            clientStateObj.put("api_domain", api_domain);
            clientStateObj.put("api_domain_tries", tries);
        } catch (JSONException e) {
            Log.e(TAG, "#getClientState JSONException reason: " + e.getMessage());
        } catch(Exception e) {
            Log.e(TAG, "#getClientState Exception reason: " + e.getMessage());
        }
        return clientStateObj;
    }

    /**
     * Collects four account settings into a separate object; as above, a failure stops the later
     * keys and the partial object is returned.
     */
    private JSONObject getOrphanAdoptionSettings() {
        JSONObject settings = new JSONObject();
        try {
            settings.put("save_incoming", mIntouchIdAccMgr.shouldSaveIncomingCalls());
            settings.put("save_outgoing", mIntouchIdAccMgr.shouldSaveOutgoingCalls());
            settings.put("photo_wifi_download", mIntouchIdAccMgr.photoDownloadingOnWifiAllowed());
            settings.put("adoption", mIntouchIdAccMgr.isOrphanAdoptionPermitted());
        } catch (JSONException e) {
            Log.e(TAG, "#getOrphanAdoptionSettings JSONException reason: " + e.getMessage());
        } catch(Exception e) {
            Log.e(TAG, "#getOrphanAdoptionSettings Exception reason: " + e.getMessage());
        }
        return settings;
    }
}
