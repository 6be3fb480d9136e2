/*
 * Runs start-up tasks tied to the first account of type net.mycontactid.accountsync. When the
 * stored app version differs from the installed version name, a background thread fetches a new
 * API domain and saves the new version only if setNewApiDomain returns true. With makeUIChanges, a
 * user-data flag gates a one-time sequence: a matches prompt if the match-finder table has rows,
 * then the Prolog screen, then the flag is set to true. Periodic contacts sync is then scheduled
 * once, guarded by a second flag.
 */
package com.eltavik.helperclasses;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.eltavik.mainapp.Prolog;
import com.eltavik.matchfinder.MatchFinderTableManager;
import com.eltavik.matchfinder.MatchesFoundPrompt;

import java.util.HashMap;

import net.BravaTix.restapi.ServerConnectionManager;

import org.json.JSONObject;

public class OneTimeActionsManager {

    private Context mContext;
    private AccountManager mAccountMgr;
    private MatchFinderTableManager mMatchFinderTableManager;
    private IntouchIdUtility mIIDUtility;
    private IntouchIdAccountManager mIntouchIdAccMgr;
    private static final String TAG = OneTimeActionsManager.class.getSimpleName();

    public OneTimeActionsManager(Context ctx) {
        mContext = ctx;
        mAccountMgr = AccountManager.get(mContext);
        mMatchFinderTableManager = new MatchFinderTableManager(mContext);
        mIIDUtility = new IntouchIdUtility(mContext);
        mIntouchIdAccMgr = new IntouchIdAccountManager(mContext);
    }

    public void doOneTimeActions(boolean makeUIChanges) {
        final Account[] accounts = mAccountMgr.getAccountsByType(
                "net.mycontactid.accountsync");
        // Every later step reads accounts[0], so without an account the method stops here and
        // changeSyncTime is skipped too.
        if (accounts == null || accounts.length == 0)
            return;

        try {
            String storedVersion = mAccountMgr.getUserData(accounts[0],
                    "api_stored_version");
            if (storedVersion == null)
                storedVersion = "0.10.20";
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // A null versionName makes the equals call below throw, which lands in the catch and
            // skips only the version check.
            final String actualVersion = pInfo.versionName;
            Log.i(TAG, "Actual version and stored versions are " + actualVersion + " " + storedVersion);
            if (!actualVersion.equals(storedVersion)) {
                // The network call runs on a new thread so this method does not block its caller.
                // Because the version is saved only after a successful fetch, a failed attempt is
                // retried on the next call.
                Thread getNewVersion = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "There is a version mismatch, doing upgrade related things");
                        boolean set = setNewApiDomain();
                        if (set) {
                            mIntouchIdAccMgr.setAccManagerValue("api_stored_version", actualVersion);
                        }
                    }
                });
                getNewVersion.start();
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to make a check on version upgrade " + e.getMessage());
        }
        // The UI part runs right after the thread starts, without waiting for it and whether or
        // not a version mismatch was found.
        if (makeUIChanges) {
            String isMatchFinderServiceFinished = mAccountMgr.getUserData(accounts[0],
                    "com.eltavik.preferences.are_onetime_actions_done");
            // null and "false" in any case both count as not done; any other value skips the whole
            // block.
            if (isMatchFinderServiceFinished == null ||
                    isMatchFinderServiceFinished.equalsIgnoreCase("false")) {
                Log.d(TAG, "#doOneTimeActions update completed for removing already existing matches in MatchFinder.");

                // The matches prompt needs the file check, the table check and at least one row to
                // all pass; the Prolog screen starts either way.
                Boolean dbTruth = isDatabasePresent();
                if (dbTruth && mMatchFinderTableManager.doesTableExist(DatabaseHelper.TABLE_MATCH_FINDER)) {
                    //Show match finder results
                    if (mMatchFinderTableManager.getCount() > 0) {
                        Intent matchesFoundPrompt = new Intent(mContext, MatchesFoundPrompt.class);
                        mContext.startActivity(matchesFoundPrompt);
                    }
                }

                //Showing the Prolog.
                Intent prologIntro = new Intent(mContext, Prolog.class);
                // NEW_TASK lets startActivity work when mContext is not an Activity.
                prologIntro.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(prologIntro);

                // The flag is set right after the activities start, so the sequence does not
                // repeat even if the user leaves them early.
                setOneTimeActionsDone(); //Saying that the operations are complete.
            }
        }
        // Runs whether or not makeUIChanges is set.
        changeSyncTime();
    }

    /**
     * Reads the flag only to log it, then writes "true" whatever it held; it reads accounts[0],
     * relying on the caller's account check.
     */
    private void setOneTimeActionsDone() {
        final Account[] accounts = mAccountMgr.getAccountsByType("net.mycontactid.accountsync");
        String isMatchFinderServiceFinished = mAccountMgr.getUserData(accounts[0],
                "com.eltavik.preferences.are_onetime_actions_done");
        if (isMatchFinderServiceFinished == null) {
            Log.w(TAG, "isMatchFinderServiceFinished is NULL");
        } else {
            Log.w(TAG, "isMatchFinderServiceFinished: " + isMatchFinderServiceFinished);
        }
        mAccountMgr.setUserData(accounts[0], "com.eltavik.preferences.are_onetime_actions_done", "true");
    }

    private void showInvitesActivity() {
        final Account[] accounts = mAccountMgr.getAccountsByType("net.mycontactid.accountsync");
        String isMatchFinderServiceFinished = mAccountMgr.getUserData(accounts[0],
                "com.eltavik.preferences.are_onetime_actions_done");
        if (isMatchFinderServiceFinished == null) {
            Log.w(TAG, "isMatchFinderServiceFinished is NULL");
        } else {
            Log.w(TAG, "isMatchFinderServiceFinished: " + isMatchFinderServiceFinished);
        }
        if (isMatchFinderServiceFinished != null) {
            if (isMatchFinderServiceFinished.equalsIgnoreCase("false")) {
            }
        }
    }

    /**
     * Starts the matches prompt when the flag is null or "false", without changing the flag.
     */
    private void showMatchedContacts() {
        final Account[] accounts = mAccountMgr.getAccountsByType("net.mycontactid.accountsync");
        String isMatchFinderServiceFinished = mAccountMgr.getUserData(accounts[0],
                "com.eltavik.preferences.are_onetime_actions_done");
        if (isMatchFinderServiceFinished == null) {
            Log.w(TAG, "isMatchFinderServiceFinished is NULL");
        } else {
            Log.w(TAG, "isMatchFinderServiceFinished: " + isMatchFinderServiceFinished);
        }
        if (isMatchFinderServiceFinished == null ||
                isMatchFinderServiceFinished.equalsIgnoreCase("false")) {
            Intent matchesFoundPrompt = new Intent(mContext, MatchesFoundPrompt.class);
            mContext.startActivity(matchesFoundPrompt);
        }
    }

    /**
     * Opens the file read-only at a fixed path and closes it at once. openDatabase throws when the
     * file cannot be opened, leaving checkDB null, and that alone makes the result false.
     */
    private boolean isDatabasePresent() {
        boolean isDbPresent = true;
        SQLiteDatabase checkDB = null;
        try {
            String myPath = "/data/data/net.BravaTix/databases/" +
                    DatabaseHelper.DATABASE_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);
            checkDB.close();
        } catch (SQLiteException e) {
            Log.e(TAG, "IntouchIdError: The database does not exist.");
        }
        if (checkDB == null) {
            isDbPresent = false;
        }
        if (isDbPresent) {
            Log.i(TAG, DatabaseHelper.DATABASE_NAME + " database exists");
        } else {
            Log.i(TAG, "Database DOES NOT exists");
        }
        return isDbPresent;
    }

    /**
     * Schedules contacts sync every 14400 seconds (4 hours) and stores has_sync_time_changed as
     * "true" so later calls skip it.
     */
    public void changeSyncTime() {
        try {
            final Account[] accounts = mAccountMgr.getAccountsByType("net.mycontactid.accountsync");
            if (accounts == null || accounts.length == 0)
                return;
            String hasTimeChanged = mAccountMgr.getUserData(accounts[0], "has_sync_time_changed");
            if (hasTimeChanged == null || hasTimeChanged.equals("false")) {
                // addPeriodicSync needs API level 8 (FROYO); below that nothing is scheduled and
                // the flag stays unset, so each call checks again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && accounts != null && accounts.length > 0) {
                    Bundle extras = new Bundle();
                    long syncIntervalSec = 14400L;
                    ContentResolver.addPeriodicSync(accounts[0], "com.android.contacts", extras, syncIntervalSec);
                    mAccountMgr.setUserData(accounts[0], "has_sync_time_changed", "true");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Couldnt change time to  " + e.getMessage());
        }
    }


    /**
     * Returns true once fetchDomain completes without throwing, even if no api_domain came back;
     * no network connection, no account or an exception gives false.
     */
    public boolean setNewApiDomain() {
        boolean set = false;
        try {
            if (mIIDUtility.isInternetConnected()) {
                Account[] accounts = mAccountMgr.getAccountsByType("net.mycontactid.accountsync");
                if (accounts == null || accounts.length == 0)
                    return false;
                if (accounts != null && accounts.length > 0) {
                    ServerConnectionManager servConnMgr =
                            new ServerConnectionManager(mIIDUtility.getApplicationVersionName(), mContext);
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> outputData = new HashMap<String, String>();
                    servConnMgr.fetchDomain(mIntouchIdAccMgr.getAuthToken(), new JSONObject(), outputData);
                    String api_domain = outputData.get("api_domain");
                    if (api_domain != null) {
                        HashMap<String, Integer> domainHash = new HashMap<String, Integer>();
                        // The new map holds only the fetched domain, with a count of 1.
                        domainHash.put(api_domain, new Integer(1));
                        mIntouchIdAccMgr.setDomainHash(domainHash);
                    }
                    set = true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Couldnt make api call " + e.getMessage());
        }
        return set;
    }
}
