/*
 * Sends the requests that were stored while offline to the server, one table row at a time.
 * onHandleWork reads every row of the handler's table (serial number, API code, JSON payload) into
 * StatsRecord objects. It then parses each payload as a JSON object or array and picks an API call
 * by code: 3 adds a contact and broadcasts the outcome, 4 sends feedback, and 5 upgrades the user
 * and stores the returned account status. Each call blocks until it finishes. A row is deleted by
 * its serial number only when its call reports the status "success".
 */
package com.eltavik.offlinechannel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.bravatix.chat.chatfragment.ChatFragmentAction;
import com.bravatix.models.InAppPurchase;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.StartupTask;
import com.bravatix.utils.UserApiCallback;

import com.eltavik.helperclasses.AccountDataStore;

import api.ApiClient;

import app.dispatch6.CallbackDispatcher;
import app.data.model.StatsRecord;
import app.network.ApiClientManager;
import schedulers.RxSchedulers;
import app.notice.BaseJobService;
import mainthread.MainThreadScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.ParseException;

/**
 * Intent service to process the data in tables related to
 * offline channel manager and send the request to server when online.
 */
public class ChannelDataProcessor extends BaseJobService {

	public final static int DEFAULT_STATE = 0;

	/**
	 * Called when the service is started with an intent; sends the pending
	 * offline requests to the server.
	 */
	@Override
	public final void onHandleWork (Intent intent) {
        super.onHandleWork(intent);
        Context lContext  = helper.context;

        // Without this check passing, no table is opened and no request is sent.
        if (!AccountDataStore.hasMci()) {
            return;
        }

        // Set up  offlineChannelManager
        MultiRoleHandler mMultiRoleHandler = new MultiRoleHandler(self);
        AccountDataStore prefs = helper;
        Object inTouchApiHostUrl     = ApiClient.inTouchApiUrl;
        ApiClient apiCallManager  = new ApiClient(self, prefs.getSessionToken());
        helper.getAuthToken();

        // Read from the offline channel manager tables
        ArrayList<StatsRecord> relevantOfflineChannelData = new ArrayList<>();
        // The handler is opened before the query and closed in the finally block below, so it is
        // released even when reading fails.
        mMultiRoleHandler.open();
        String[] columns = {"sr_no", "api_to_call", "api_data_to_send"};
        Cursor cursor = null;
        try {
            // All selection, grouping and ordering arguments are null, so every row of the table
            // is read, in whatever order the database returns them.
            cursor = ((SQLiteDatabase) mMultiRoleHandler.database)
                    .query((String) mMultiRoleHandler.tableName, columns, null, null, null, null, null);
            // A null list is the marker tested after the finally block to stop early when the
            // table holds nothing.
            if (cursor == null || cursor.getCount() == 0) {
                relevantOfflineChannelData = null;
            } else {
                while (cursor.moveToNext()) {
                    // Each row becomes one record: for example, sr_no 12, api_to_call 4 and
                    // payload "{...}" give width 12, apiToCall 4 and label "{...}". The width
                    // field carries the row's serial number, which later selects the row to
                    // delete.
                    int srNo = cursor.getInt(cursor.getColumnIndex("sr_no"));
                    int apiToCall = cursor.getInt(cursor.getColumnIndex("api_to_call"));
                    String apiDataToSend = cursor.getString(cursor.getColumnIndex("api_data_to_send"));
                    StatsRecord record = new StatsRecord();
                    record.width = srNo;
                    record.apiToCall = apiToCall;
                    record.label = apiDataToSend;
                    relevantOfflineChannelData.add(record);
                }
            }
        } catch (Exception e) {
            // On an exception the list stays non-null, so rows read before the failure are still
            // sent; if none were read, the loop below does nothing.
            AppLogger.error("Exception while reading data from the offline channel. " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            mMultiRoleHandler.close();
        }

        // Reached only when the query returned no cursor or zero rows.
        if (relevantOfflineChannelData == null) {
            AppLogger.debug(" No data in offline channel manager.");
            return;
        }

        // Send each offline request and, when the API call is successful, delete the
        // relevant entry in the table.
        for (StatsRecord relevantItem : relevantOfflineChannelData) {

            // The serial number of the row, kept so that the matching table entry can be deleted
            // after a successful call.
            int operation_requested = relevantItem.width;
            String data = relevantItem.label;

            JsonElement requestData = null;
            try {
                // The payload is tried as an object first. The array attempt runs on a
                // JsonParseException or when the payload is no object (an add-contact row holds an
                // array); any other exception goes to the outer catch. If no attempt succeeds,
                // requestData stays null.
                requestData = new JsonParser().parseString(data).getAsJsonObject();
            } catch (JsonParseException | IllegalStateException jpe) {
                AppLogger.warn("Failed creating JSONObject for the data. Trying API call with JSONArray as data. Reason: " + jpe.getMessage());
                try {
                    // If the payload is neither an object nor an array, getAsJsonArray throws
                    // IllegalStateException, which the generic catch below logs.
                    requestData = new JsonParser().parseString(data).getAsJsonArray();
                } catch (JsonParseException jpe1) {
                    AppLogger.error("NO NO NO. Data received from the table is neither JSONObject nor JSONArray reason: " + jpe1.getMessage());
                } catch (Exception e) {
                    AppLogger.error("Exception while creating JSONArray for the API call. This is really insane JW reason:  " + e.getMessage());
                }
            } catch (Exception e) {
                AppLogger.error("Exception while creating JSON for the API call. reason:  " + e.getMessage());
            }

            // Reset for every row, so one row's result never decides whether another row is
            // deleted.
            boolean success = false;
            // An API code with no case below leaves success false, so that row stays in the table
            // and is tried again on the next run.
            switch (relevantItem.apiToCall) {

            case 3: // add connection

                JsonArray mActorUriArray = (JsonArray) requestData;

                // The map is passed to the subscriber and read back after the call, so the call's
                // result arrives through its "status" entry.
                Map<String, String> addConnectionMap = new HashMap<>();

                try {
                    // blockingSubscribe waits until the stream ends, so the map is read only after
                    // the handlers have run. The three arguments are the item, error and
                    // completion handlers.
                    ApiClientManager.getDefaultInstance().cachedClient.addContact(mActorUriArray)
                            .subscribeOn(RxSchedulers.IO)
                            .observeOn(MainThreadScheduler.get())
                            .blockingSubscribe(new ChatFragmentAction(addConnectionMap, 29),
                                    new CallbackDispatcher(26),
                                    new StartupTask(4));

                    // Without a status no result is broadcast
                    if (!addConnectionMap.containsKey("status")) {
                        // Leaves the switch with success still false, so the row is kept.
                        break;
                    }
                    // As in cases 4 and 5, only the value "success" (case ignored) counts as
                    // success.
                    success = "success".equalsIgnoreCase(addConnectionMap.get("status"));
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.error("Exception while adding a connection. Reason: " + e.getMessage());
                    // An exception still leads to the broadcast below, with the status extra set
                    // to "error".
                    success = false;
                }

                // Listeners learn the outcome of the add-contact request through this action and
                // its status extra, which is either "success" or "error".
                Intent addIntent = new Intent("com.eltavik.addcontact");
                if (success) {
                    addIntent.putExtra("com.eltavik.addcontact.extra.status", "success");
                } else {
                    addIntent.putExtra("com.eltavik.addcontact.extra.status", "error");
                }
                sendBroadcast(addIntent);

                break;
            case 4: // send feedback

                JsonObject editMetaJson = (JsonObject) requestData;

                Map<String, String> contactModifyStatusMap = new HashMap<>();

                try {
                    // sendFeedback is expected to put the server's result in the map under
                    // "status"; only "success" (case ignored) sets success.
                    AppUtils.sendFeedback(editMetaJson, contactModifyStatusMap);
                    if (contactModifyStatusMap.containsKey("status")
                            && contactModifyStatusMap.get("status").equalsIgnoreCase("success")) {
                        success = true;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5: // upgrade

                JsonElement upgradeUserJson = (JsonObject) requestData;

                Map<String, String> upgradeStatusMap = new HashMap<>();

                try {
                    // The JSON object is turned back into text and then bound to an InAppPurchase
                    // through Gson.
                    InAppPurchase purchase = (InAppPurchase) new Gson().fromJson(upgradeUserJson.toString(), InAppPurchase.class);
                    AppLogger.debug("upgradeUserJson: " + upgradeUserJson + " leng:" + upgradeUserJson.toString().length());

                    try {
                        ApiClientManager.getDefaultInstance().getApiClient().upgradeUser(purchase)
                                .subscribeOn(RxSchedulers.io())
                                .observeOn(MainThreadScheduler.get())
                                .blockingSubscribe(new UserApiCallback(upgradeStatusMap, 3),
                                        new CallbackDispatcher(27),
                                        new StartupTask(5));
                    } catch (Exception e) {
                        // A failure in the call itself is logged and reported, but the map is
                        // still checked below; an empty map leaves success false.
                        AppLogger.error("upgradeUser : Crash! Reason: " + e.getMessage());
                        AppUtils.reportException(e, "Error while processing notification from MQTT.");
                    }

                    // Only a "success" status stores the account status and marks the row for
                    // deletion.
                    if (upgradeStatusMap.containsKey("status")
                            && upgradeStatusMap.get("status").equalsIgnoreCase("success")) {
                        // The account status the server returned is saved through the account
                        // store before the row counts as done.
                        String accountStatus = upgradeStatusMap.get("account_status");
                        helper.setAccountStatus(accountStatus);
                        success = true;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }


        // In case of success, the entry in the table should be then deleted.
        if (success) {
            // delete the entry from the offline channel manager database
            mMultiRoleHandler.deleteOfflineRequest(operation_requested);
        }
    }

}
}
