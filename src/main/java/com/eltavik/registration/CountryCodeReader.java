/*
 * Runs as a background intent service that asks the server for the user's country code data and
 * saves it only when the server reports success. Each intent creates fresh store and utility
 * helpers and an ApiClient built with the stored API token, then posts the consumer key. The
 * reply's "status" field decides whether the whole JSON reply is saved through
 * IntouchIdAccountManager. Every error is caught and printed or logged instead of being thrown, so
 * a failed fetch simply ends the service with nothing stored.
 */
package com.eltavik.registration;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;


import api.ApiClient;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * This service fetches the user's country code data from the server and stores it.
 */
public class CountryCodeReader extends IntentService {

    private static final String TAG = "CountryCodeReader";

    public AccountDataStore prefHelper;
    public AppUtils utils;

    public CountryCodeReader() {
        super("CountryCodeReader");
    }

    /**
     * @param workIntent The value passed to
     *                   {@link android.content.Context#startService(Intent)}.
     */
    @Override
    public final void onHandleIntent(Intent workIntent) {

        Log.v(TAG, "#onHandleIntent Service running.");

        // Both fields are reassigned on every intent, so nothing carries over between runs.
        prefHelper = new AccountDataStore(CountryCodeReader.this);
        utils = new AppUtils(CountryCodeReader.this);
        ApiClient helper = new ApiClient(CountryCodeReader.this, utils.getApiToken());

        JSONObject postData = new JSONObject();
        // If adding the key fails, the request is still sent, only without "consumer_key".
        try {
            postData.put("consumer_key", helper.getConsumerKey());
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.error(TAG, "#getCountryCode Error while getting country code. Reason: " + e.getMessage());
        }

        JSONObject responseData = null;
        // Any exception from the fetch leaves responseData null, which skips the storing block
        // below.
        try {
            responseData = helper.fetchCountryCode(postData);
        } catch (ParseException e) {
            e.printStackTrace();
            responseData = null;
        } catch (JSONException e) {
            e.printStackTrace();
            responseData = null;
        } catch (IOException e) {
            e.printStackTrace();
            responseData = null;
        } catch (Exception e) {
            e.printStackTrace();
            responseData = null;
        }

        // If response data reports success, store it.
        if (responseData != null && responseData.has("status")) {

            String status = null;
            try {
                status = responseData.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The check ignores case, so "SUCCESS" or "Success" also leads to storing.
            if (status != null && status.equalsIgnoreCase("success")) {
                Log.v(TAG, "#storeCountryCodeData Ready to store the data");
                // The whole reply, status field included, is stored as JSON text, not just the
                // country code part.
                String data = responseData.toString();
                try {
                    // Locking on the shared preferences object makes this write wait for any other
                    // code that holds a lock on that same object.
                    synchronized (AccountDataStore.preferences) {
                        new com.eltavik.helperclasses.IntouchIdAccountManager(CountryCodeReader.this).setGuessedCountryCodeData(data);
                    }
                } catch (Exception e) {
                    app.videocompression.ErrorLogger.logException(e, "Exception.");
                }
            }
        }

    }
}
