/*
 * Handles one finished call per intent on the IntentService worker thread. It first drops calls
 * excluded by settings or by the do-not-disturb table, then splits on whether the number is
 * already in the phone book. Unknown numbers may open CallActionPrompt and are looked up on the
 * server unless the caller already did so. Saved numbers are checked for missed, spam or
 * unanswered outgoing calls and then queried in the background. Results go into the newest entry
 * of the CallStateArray singleton and out as sticky com.eltavik.queryByPhone.result broadcasts,
 * and the worker then holds a minute before stopping IntermediaryServic.
 */
package com.eltavik.calllogscanner;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.eltavik.helperclasses.ContactsInfoRetriever;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.BravaTix.Constants;

public class CallScannerService extends IntentService {

	private static final String TAG = "CallScannerService";
	private IntouchIdAccountManager mIntouchIdAccMgr;
	private ServerQueryByPhone mServerQueryByPhone;
	/**
	 * A null token turns off every server query below, on both the unknown-number path and the
	 * saved-contact path.
	 */
	private String mAuthtoken;
	private ContactsInfoRetriever mContactsRetriever;
	private DNDTableManager mDNDTableManager;
	private IntouchIdUtility mIIDUtility;
	/**
	 * Kept as a field so showCallLogActivity can forward the call type to the prompt without
	 * taking it as a parameter.
	 */
	int mCallType;

	public CallScannerService() {
		// The name given to super is used by IntentService for its worker thread.
		super("CallScannerService");
		Log.i(TAG, "Scanner contructor was called");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Log.i(TAG, "CallScannerService Started");

		// Helpers are created anew on each intent, so these fields hold only the objects made for
		// the intent being handled.
		mIntouchIdAccMgr = new IntouchIdAccountManager(this);
		mServerQueryByPhone = new ServerQueryByPhone(this);
		mContactsRetriever = new ContactsInfoRetriever(this);
		mDNDTableManager = new DNDTableManager(this);
		mIIDUtility = new IntouchIdUtility(this);
		// The token is read once per intent, so any server query below uses the value as it was
		// when handling started.
		mAuthtoken = mIntouchIdAccMgr.getAuthToken();

		// Both cached contact lists are set to null on every intent, before any filtering, so even
		// calls skipped by settings or do-not-disturb clear them.
		invalidateRecentContactsCache();
		invalidateFrequentContactsCache();

		String lastCallPhoneNumber = intent.getStringExtra("PHONE_NUMBER");

        // A missing extra gives -1, which matches neither INCOMING_TYPE nor OUTGOING_TYPE, so the
        // settings test never skips it and no unknown-number prompt is shown for it.
        int callType = intent.getIntExtra("com.eltavik.callscanner.calltype", -1);
        mCallType = callType;
		boolean doShowSwiftSaveOnIncomingCall = mIntouchIdAccMgr.shouldSaveIncomingCalls();
        boolean doShowSwiftSaveOnOutgoingCall = mIntouchIdAccMgr.shouldSaveOutgoingCalls();

        Log.i(TAG, "#onHandleIntent callType: " + callType);
        Log.i(TAG, "#onHandleIntent doShowSwiftSaveOnIncomingCall: " + doShowSwiftSaveOnIncomingCall);
        Log.i(TAG, "#onHandleIntent doShowSwiftSaveOnOutgoingCall: " + doShowSwiftSaveOnOutgoingCall);

		// Example: an incoming call with incoming saving turned off is only logged, and the method
		// ends without the final one-minute wait. A missed call (MISSED_TYPE) fails both tests and
		// continues.
		if ((!doShowSwiftSaveOnIncomingCall && callType == CallLog.Calls.INCOMING_TYPE) || (!doShowSwiftSaveOnOutgoingCall && callType == CallLog.Calls.OUTGOING_TYPE) ) {
			Log.w(TAG, "#onHandleIntent Call log scanner for incoming/outgoing calls has been disabled in settings");
		} else if (mDNDTableManager.isDndContact(lastCallPhoneNumber)) {
			// do nothing
		} else {
			// Without a number in the intent, the service waits 1.5 s for the call log to be
			// written and then takes its newest row.
			if (lastCallPhoneNumber == null) {
				Log.w(TAG, "#onHandleIntent Waiting to get phone number from calls logs. This is a performance HIT");
				waitForCallLogUpdate(); //wait for call log to be updated.
				lastCallPhoneNumber = getLastDialedNumber();
				// The do-not-disturb test is repeated because the first one ran on a null number;
				// returning here also skips the final wait and stopService.
				if (mDNDTableManager.isDndContact(lastCallPhoneNumber)) {
					return;
				}
			}

			// Numbers not found in the phone book take this branch; the else branch below handles
			// saved contacts.
			if (!mContactsRetriever.phoneNumberExists(lastCallPhoneNumber)) {
				Log.i(TAG, "#onHandleIntent UNKNOWN number");
				// The call type cannot match both tests, so at most one prompt is opened, and only
				// for a logged-in user.
				if (mIntouchIdAccMgr.isUserLoggedIn()) {
					if (doShowSwiftSaveOnIncomingCall && callType == CallLog.Calls.INCOMING_TYPE) {
						showCallLogActivity(false, lastCallPhoneNumber, null, null, null, null, null);
					}
					if (doShowSwiftSaveOnOutgoingCall && callType == CallLog.Calls.OUTGOING_TYPE) {
						showCallLogActivity(false, lastCallPhoneNumber, null, null, null, null, null);
					}
				}
				
				// Example: "555-01_23" becomes "5550123". A lookup needs a non-empty cleaned
				// number, a connection and a token; if any is missing, nothing is broadcast.
				String cleanPhoneNumber =  getCleanedPhoneNumber(lastCallPhoneNumber);
				if (cleanPhoneNumber != null && !cleanPhoneNumber.equals("") && mIIDUtility.isInternetConnected() && mAuthtoken != null) {

                    PhoneQueryUser usr = null;
                    // The extra says whether the lookup made during the call finished. If not, the
                    // server is asked again here, and any non-null response counts as finished
                    // even when it lists no users.
                    boolean isApiCallCompleted = intent.getBooleanExtra("ON_CALL_API_CALL_COMPLETION_RESULT", false);
                    if (!isApiCallCompleted) {
                        Log.d(TAG, "#onHandleIntent on Call query to the API could not be completed for some reason.");
                        ServerResponse response = mServerQueryByPhone.queryServer(cleanPhoneNumber, false);
                        if (response == null) {
                            isApiCallCompleted = false;
                        }
                        if (response != null) {
                            isApiCallCompleted = true;
                            final ArrayList<PhoneQueryUser> userArray = response.getUsers();
                            if (userArray != null && userArray.size() > 0) {
                                usr = userArray.get(0);
                            }
                        }
                    } else {
                        Log.d(TAG, "#onHandleIntent on Call query to the API was Successful.");
                        // The in-call lookup already succeeded, so the user is rebuilt from the
                        // extras it sent. usr is never null in this branch, though its connection
                        // status may be.
                        String iid = intent.getStringExtra(Constants.CALL_LOG_SCANNED_JSON_IID);
                        String connStatus = intent.getStringExtra(Constants.CALL_LOG_SCANNED_JSON_CONN_STATUS);
                        String name = intent.getStringExtra(Constants.CALL_LOG_SCANNED_JSON_NAME);
                        String nameFirst = intent.getStringExtra(Constants.CALL_LOG_SCANNED_JSON_NAME_FIRST);
                        String nameLast = intent.getStringExtra(Constants.CALL_LOG_SCANNED_JSON_NAME_LAST);
                        Log.d(TAG, "iid: " + iid + " connStatus: " + connStatus + " name: " + name);
                        usr = new PhoneQueryUser(iid,
                                connStatus, name, nameFirst, nameLast);
                    }
					// getLastState returns null on an empty array, so an entry for this call must
					// already have been added before this service runs.
					CallStateArray csArray = CallStateArray.getInstance();
					CallState callState = csArray.getLastState();
					callState.setInPhonebook(false);
					
					// Only a connection status of "none", in any letter case, counts as found; any
					// other status, or no user, takes the not-found broadcast. The broadcast is
					// sticky, so a receiver registered later still gets the last result.
					if (usr != null && usr.getConnStatus() != null && usr.getConnStatus().equalsIgnoreCase("none") ) {
							callState.setUser(usr);
							callState.setIntouchContact(true);
							callState.setApiCallEnded(true);
							final Intent resultIntent = new Intent("com.eltavik.queryByPhone.result");
							resultIntent.putExtra(Constants.CALL_LOG_SCANNED_INTENT_FOUND_ON_INTOUCHID, true);
							resultIntent.putExtra(Constants.CALL_LOG_SCANNED_JSON_NUMBER, cleanPhoneNumber);
							resultIntent.putExtra(Constants.CALL_LOG_SCANNED_JSON_IID, usr.getIID());
							resultIntent.putExtra(Constants.CALL_LOG_SCANNED_JSON_CONN_STATUS, usr.getConnStatus());
							resultIntent.putExtra(Constants.CALL_LOG_SCANNED_JSON_NAME, usr.getName());
							resultIntent.putExtra(Constants.CALL_LOG_SCANNED_JSON_NAME_FIRST, usr.getNameFirst());
							resultIntent.putExtra(Constants.CALL_LOG_SCANNED_JSON_NAME_LAST, usr.getNameLast());
							resultIntent.putExtra(Constants.CALL_LOG_SCANNED_API_CALL_COMPLETED, isApiCallCompleted);
							Log.d(TAG, "About to broadcast the intent.");
			                sendStickyBroadcast(resultIntent);
						} else {
                            Log.d(TAG, "No User found on the server for number " + cleanPhoneNumber);

							// user does not have account
                            new Intent("com.eltavik.queryByPhone.result");
                            // The not-found result carries only the number and the completion
                            // flag, with no user details.
                            final Intent resultIntent = new Intent("com.eltavik.queryByPhone.result");
                            resultIntent.putExtra(Constants.CALL_LOG_SCANNED_INTENT_FOUND_ON_INTOUCHID, false);
							resultIntent.putExtra(Constants.CALL_LOG_SCANNED_JSON_NUMBER, cleanPhoneNumber);
                            resultIntent.putExtra(Constants.CALL_LOG_SCANNED_API_CALL_COMPLETED, isApiCallCompleted);
                            Log.d(TAG, "About to broadcast the intent.");
							callState.setApiCallEnded(true);
							sendStickyBroadcast(resultIntent);
						}
				} 

			}else {
                // removeEntry stays true unless a prompt is shown. It decides whether this call's
                // entry is dropped when the background query below finds no user to connect with.
                boolean removeEntry = true;
                CallState lastCall = CallStateArray.getInstance().getLastState();
                lastCall.setInPhonebook(true);
                // Missed call from a saved contact: a contact named exactly "Spam" is left for
                // removal, any other named contact gets the prompt, and its entry is kept.
                if (lastCall.isMissed()) {
                    String contactId = mContactsRetriever.getContactIdByNumber(lastCall.getNumber());
                    String displayName = mContactsRetriever.getDisplayNameForContactId(contactId);
                    if (displayName != null && displayName.equals("Spam")) {
                        Log.i(TAG, "Spam was calling, removing from array");
                    } else if ((displayName != null)){
                        lastCall.setContactId(contactId);
                        removeEntry = false;
                        showCallLogActivity(false, lastCallPhoneNumber, null, null, null, null, null);
                    }
                }
                // An outgoing call to a saved contact counts as unanswered only if the newest call
                // log row matches it, as tested below.
                if (lastCall.isOutgoingCall()) {
                    //we need to check if the call was ignored
                    try {
                        ContactsInfoRetriever ci = new ContactsInfoRetriever(this);
                        String contactId = mContactsRetriever.getContactIdByNumber(lastCall.getNumber());
                        lastCall.setContactId(contactId);
                        String reason = "";
                        String displayName = mContactsRetriever.getDisplayNameForContactId(contactId);
                        if (displayName != null && displayName.equals("Spam")) {
                            Log.i(TAG, "Spam was called, removing from array");
                            reason += " "+"Contact was spam contact";
                        } else if (displayName != null) {
                            try {
                                // The 2 s pause gives the call log a chance to store this call's
                                // row before its duration is read; an interruption is ignored.
                                Thread.sleep(2000);
                            } catch(Exception ex) {

                            }
                            HashMap<String,String> lastCallDetails = ci.getLastCallDuration();
                            String duration = null;
                            String number = null;
                            // Defaults: dateOfCall is one hour ago, so the recency test fails if
                            // the row is missing or its date does not parse. dateRef is 60 s ago.
                            Date dateOfCall = new Date();
                            dateOfCall.setHours(dateOfCall.getHours() - 1);
                            Date dateRef = new Date();
                            dateRef.setSeconds(dateRef.getSeconds() - 60);
                            if (lastCallDetails != null) {
                                duration = lastCallDetails.get("duration");
                                number = lastCallDetails.get("number");
                                String dateOfcall = lastCallDetails.get("date_last_call");
                                try {
                                    Long timeOfCall = Long.parseLong(dateOfcall);
                                    dateOfCall = new Date(timeOfCall);
                                } catch (Exception ex) {
                                    Log.e(TAG, "Failed to parse date "+ex.getMessage());
                                }

                            } else {
                                removeEntry = true;
                                reason += " "+"last call details was none";
                            }
                            // Debug text is built only on the emulator for internal users. A null
                            // number throws there, and the catch adds the message to the text.
                            if (Constants.IS_EMULATOR && mIntouchIdAccMgr.isInternalUser()) {
                                String callPick = "Details: ";
                                try {
                                    long diff = (dateOfCall.getTime() - dateRef.getTime()) / 1000;
                                    if (duration != null) {
                                        callPick = "dur:" + duration;
                                    } else {
                                        callPick = "duration is null, ";
                                    }
                                    callPick += " diff:"+String.valueOf(diff);
                                    callPick += number.equals(lastCall.getNumber())?"":"numbers didnt match";

                                } catch(Exception ex) {
                                    Log.e(TAG, "Something must have been null "+ex.getMessage());
                                    callPick += ex.getMessage();
                                }
                                reason += " "+" "+callPick;
                                lastCall.setDebugInfo(reason);
                            }
                            // Unanswered means a duration of exactly "0", a number equal to the
                            // raw stored number and a row dated within the last 60 s. Example:
                            // duration "0", same number, logged 20 s ago opens the prompt and
                            // keeps the entry.
                            if (duration != null && number != null && number.equals(lastCall.getNumber()) && dateOfCall.after(dateRef) && duration.equals("0")) {
                                //this call wasnt pick, ask to show
                                Log.i(TAG, "Call wasnt picked");
                                removeEntry = false;
                                showCallLogActivity(false, lastCallPhoneNumber, null, null, null, null, null);
                            }
                            // On the emulator, internal users always get the prompt, and the entry
                            // is kept.
                            if (mIntouchIdAccMgr.isInternalUser() && Constants.IS_EMULATOR && removeEntry) {
                                removeEntry = false;
                                showCallLogActivity(false, lastCallPhoneNumber, null, null, null, null, null);
                            }
                        }
                    } catch (Exception ex) {
                        // Any failure in this check leaves removeEntry as it was at that point.
                        Log.e(TAG, "Failed to decide if call was picked? Reason "+ex.getMessage());
                    }
                }

                Log.i(TAG, "#onHandleIntent Number alredy exists in contactbook. Making a backgound query");
                String cleanPhoneNumber =  getCleanedPhoneNumber(lastCallPhoneNumber);
                // Skipped when the in-call lookup has already started for this entry. The
                // saved-contact query passes true to queryServer, where the unknown-number path
                // passes false.
                if (!lastCall.isApiCallStarted() && cleanPhoneNumber != null && !cleanPhoneNumber.equals("")) {
                    if (mIIDUtility.isInternetConnected() && mAuthtoken != null) {
                        ArrayList<PhoneQueryUser> userArray = null;
                        ServerResponse response = mServerQueryByPhone.queryServer(cleanPhoneNumber, true);
                        // With no response, the newest entry is dropped and IntermediaryServic is
                        // stopped at once, returning before the one-minute wait.
                        if (response == null) {
                            Log.e(TAG, "#onHandleIntent Server did not respond to query by phone API call.");
                            CallStateArray csArray = CallStateArray.getInstance();
                            csArray.removeElementAtIndex(csArray.getTotalStates() - 1);
                            stopService(new Intent(this, IntermediaryServic.class));
                            return;
                        }
                        if (response != null) {
                            userArray = response.getUsers();
                        }
                        if (userArray != null && userArray.size() > 0) {
                            PhoneQueryUser usr = userArray.get(0);
                            CallStateArray csArray = CallStateArray.getInstance();
                            CallState callState = csArray.getLastState();
                            callState.setInPhonebook(true);
                            // Same "none" test as for unknown numbers, so a saved contact with any
                            // other status ends up in the removal-or-not-found branch.
                            if (usr != null && usr.getConnStatus() != null && usr.getConnStatus().equalsIgnoreCase("none") ) {
                                callState.setUser(usr);
                                callState.setIntouchContact(true);
                                callState.setApiCallEnded(true);
                            }
                            if (usr != null && usr.getConnStatus() != null && usr.getConnStatus().equalsIgnoreCase("none")) {
                                // Analytics event for a saved contact that has a connectable
                                // account; the two events below cover no user found and no
                                // connection.
                                EasyTracker.getInstance(this).send(MapBuilder
                                                .createEvent("android_app",
                                                        "calllog_inpb_onl_connect",
                                                        "Connection found, prompting to connect",
                                                        null).build()
                               );
                                // This prompt receives the cleaned number and the server's
                                // details, while the other prompts receive the raw number with no
                                // details.
                                showCallLogActivity(true, cleanPhoneNumber, usr.getIID(), usr.getConnStatus(), usr.getName(), usr.getNameFirst(), usr.getNameLast());

                                final Intent resultIntent1 = new Intent("com.eltavik.queryByPhone.result");
                                resultIntent1.putExtra(Constants.CALL_LOG_SCANNED_INTENT_FOUND_ON_INTOUCHID, true);
                                resultIntent1.putExtra(Constants.CALL_LOG_SCANNED_JSON_NUMBER, cleanPhoneNumber);
                                resultIntent1.putExtra(Constants.CALL_LOG_SCANNED_JSON_IID, usr.getIID());
                                resultIntent1.putExtra(Constants.CALL_LOG_SCANNED_JSON_NAME, usr.getName());
                                resultIntent1.putExtra(Constants.CALL_LOG_SCANNED_JSON_CONN_STATUS, usr.getConnStatus());
                                resultIntent1.putExtra(Constants.CALL_LOG_SCANNED_JSON_NAME_FIRST, usr.getNameFirst());
                                resultIntent1.putExtra(Constants.CALL_LOG_SCANNED_JSON_NAME_LAST, usr.getNameLast());
                                Log.d(TAG, "About to broadcast the intent. From CallScanner for upload");
                                sendStickyBroadcast(resultIntent1);
                            } else {
                                if (removeEntry) {
                                    // getInstance returns the same singleton, so this only
                                    // re-reads the reference held since the lookup above.
                                    csArray = CallStateArray.getInstance();
                                    csArray.removeElementAtIndex(csArray.getTotalStates() - 1);
                                } else {
                                    CallState callState2 = csArray.getLastState();
                                    callState2.setApiCallEnded(true);
                                    final Intent resultIntent = new Intent("com.eltavik.queryByPhone.result");
                                    resultIntent.putExtra(Constants.CALL_LOG_SCANNED_INTENT_FOUND_ON_INTOUCHID, false);
                                    sendStickyBroadcast(resultIntent);
                                }
                            }
                        } else {
                            CallStateArray csArray = CallStateArray.getInstance();
                            // Without a prompt the entry is dropped; with a prompt it is marked
                            // ended and a not-found result is broadcast so listeners stop waiting.
                            if (removeEntry) {
                                csArray.removeElementAtIndex(csArray.getTotalStates() - 1);
                            } else {
                                CallState callState = csArray.getLastState();
                                callState.setApiCallEnded(true);
                                final Intent resultIntent = new Intent("com.eltavik.queryByPhone.result");
                                resultIntent.putExtra(Constants.CALL_LOG_SCANNED_INTENT_FOUND_ON_INTOUCHID, false);
                                sendStickyBroadcast(resultIntent);
                            }
                            EasyTracker.getInstance(this).send(MapBuilder
                                            .createEvent("android_app",
                                                    "calllog_inpb_onl_noop",
                                                    "User not found on stored contact",
                                                    null).build()
                            );
                        }
                    } else {
                        // With no connection, only the event is sent, and this call's entry is
                        // neither marked nor removed.
                        EasyTracker.getInstance(this).send(MapBuilder
                                        .createEvent("android_app",
                                                "calllog_inpb_ofl_noop",
                                                "No internet while checking for number on server",
                                                null).build()
                        );
                    }
                }
            }
            // The worker holds for 60 s before stopping IntermediaryServic. IntentService handles
            // intents one at a time, so the next call waits behind this pause, and an interruption
            // skips stopService.
            try {
                Thread.sleep(60*1000);
                Intent stopIntermediaryService = new Intent(this, IntermediaryServic.class);
                stopService(stopIntermediaryService);
            } catch(Exception ex) {
                Log.e(TAG,"This "+ex.getMessage());
            }

        }
	}
	
	private void invalidateRecentContactsCache() {
		 // Setting the value to null clears the cached list held in the account manager.
		 mIntouchIdAccMgr.setAccManagerValue("com.eltavik.cachedcontacts.recent", null);
	}

	private void invalidateFrequentContactsCache() {
		mIntouchIdAccMgr.setAccManagerValue("com.eltavik.cachedcontacts.frequent", null);
	}

	/**
	 * Waits up to 500 ms on this object's monitor; nothing shown calls notify, so it acts as a
	 * timed pause.
	 */
	private void waitForSomeTime() {

		// Block for some time and give a chance to call log to be
		// updated
		synchronized (this) {
			try {
				wait(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.e(TAG, "#waitForSomeTime error in waiting the thread.");
			}
		}
	}

	/**
	 * Same timed pause as waitForSomeTime but 1.5 s long; it runs only when the intent carries no
	 * number.
	 */
	private void waitForCallLogUpdate() {
		// Block for some time and give a chance to call log to be
		// updated
		synchronized (this) {
			try {
				wait(1500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.e(TAG,
						"#waitForCallLogUpdate error in waiting the thread.");
			}
		}
	}

	/**
	 * Only '-' and '_' are removed; spaces, '+' and brackets stay, and null is returned unchanged.
	 */
	private String getCleanedPhoneNumber(String lastCallPhoneNumber) {
		if (lastCallPhoneNumber != null) {
			lastCallPhoneNumber = lastCallPhoneNumber.replace("-", "").replace(
					"_", "");
		}
		return lastCallPhoneNumber;
	}

	/**
	 * Reads the newest call log row, sorted by DATE descending. It returns null when there is no
	 * resolver, no cursor or an empty log, and it always closes the cursor.
	 */
	private String getLastDialedNumber() {
		String number = null;
		ContentResolver cr = this.getContentResolver();
		if (cr != null) {

			String[] projection = { CallLog.Calls.NUMBER,
					CallLog.Calls.CACHED_NUMBER_TYPE };

			String sortOrder = CallLog.Calls.DATE + " DESC";

			Cursor cur = cr
					.query(CallLog.Calls.CONTENT_URI,
							projection, null, null,
							sortOrder);

			if (cur != null) {
				if (cur.getCount() > 0) {
					cur.moveToNext();
					number = cur.getString(cur
							.getColumnIndex(CallLog.Calls.NUMBER));
				}
				cur.close();
			}
		}
		return number;
	}

	/**
	 * Each extra is added only when it is non-null. The flag is needed because the activity is
	 * started from a service context.
	 */
	private void showCallLogActivity(boolean isContactFoundOnIntouchId,
			String lastCallPhoneNo, String iid, String connStatus, String name, String nameFirst, String nameLast) {

		Intent intent = new Intent(this, CallActionPrompt.class);
		if (lastCallPhoneNo != null) {
            intent.putExtra(Constants.CALL_LOG_SCANNED_JSON_NUMBER, lastCallPhoneNo);
        }
		if (iid != null) {
            intent.putExtra(Constants.CALL_LOG_SCANNED_JSON_IID, iid);
        }
		if (connStatus != null) {
            intent.putExtra(Constants.CALL_LOG_SCANNED_JSON_CONN_STATUS, connStatus);
        }
		if (name != null) {
            intent.putExtra(Constants.CALL_LOG_SCANNED_JSON_NAME, name);
        }
        if (nameFirst != null) {
            intent.putExtra(Constants.CALL_LOG_SCANNED_JSON_NAME_FIRST, nameFirst);
        }
        if (nameLast != null) {
            intent.putExtra(Constants.CALL_LOG_SCANNED_JSON_NAME_LAST, nameLast);
        }
        intent.putExtra("com.eltavik.callscanner.calltype", mCallType);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

}
