/*
 * Handles phone-state and new-outgoing-call broadcasts delivered as start commands, and follows
 * one call from start to hang-up. The first intent of a call builds a CallState, and later intents
 * update it. While the call is active, a background thread may query the server for the number,
 * but only once per call, only when online, only for numbers that are neither known contacts nor
 * frequent ones, and only when the user's setting for that call direction allows it. When the
 * phone returns to idle, the CallState and any lookup result are handed to CallStateArray and
 * CallScannerService. The lookup thread and onStartCommand share usr, mIsApiCalledAlready and
 * mIsApiCallCompleted, and both guard them with synchronized(this).
 */
package com.eltavik.calllogscanner;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.eltavik.helperclasses.ContactsInfoRetriever;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;

import java.util.ArrayList;
import java.util.Date;

import org.acra.ACRA;

public class IntermediaryServic extends Service {

	private static final String TAG = "IntermediaryServic";

	private DNDTableManager mDNDTableManager;
	private ContactsInfoRetriever mContactsRetriever;
	private IntouchIdUtility mIIDUtility;
	private IntouchIdAccountManager mIIDAccMgr;
	private PhoneQueryUser usr;
	/**
	 * Set when a lookup starts and cleared at idle, so repeated intents for one call trigger at
	 * most one query.
	 */
	private boolean mIsApiCalledAlready = false;
	private boolean mIsApiCallCompleted = false;

	/**
	 * Replaced only on ringing or on a new outgoing call; offhook and idle intents reuse the state
	 * already built.
	 */
	private CallState mCallState;
	/**
	 * 1 marks an incoming call and 2 an outgoing one, as set in initiateCallState.
	 */
	private int mCallType;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Log.i(TAG, "#onCreate ");
		mIIDAccMgr= new IntouchIdAccountManager(this);
		mContactsRetriever = new ContactsInfoRetriever(this);
		mDNDTableManager = new DNDTableManager(this);
		mIIDUtility = new IntouchIdUtility(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		super.onStartCommand(intent, flags, startId);

		String errorStr;
		// A null intent carries no number, so it is only reported silently with the device model
		// and maker.
		if(intent == null){
			errorStr = "No intent received from which the number could be retrieved.";
			Log.d(TAG,  "#onStartCommand intent is null." + errorStr);
			ACRA.getErrorReporter().putCustomData("iid", mIIDAccMgr.getCurrentUserIntouchId());
			ACRA.getErrorReporter().putCustomData("msg", "calllog_error_retrieving_number." + " Sytem intent sent was null : " + Build.MODEL + " by OEM: " + Build.MANUFACTURER);
			ACRA.getErrorReporter().handleSilentException(null);
		}
		else{
			String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			Log.d(TAG,  "#onStartCommand intent :" + intent);
			Log.i(TAG, "#onStartCommand phoneState: " + phoneState );
			// The call state must exist before setMissedCallBit runs, because that method reads
			// it.
			this.initiateCallState(intent);
			this.setMissedCallBit(intent);
			
			if (mCallState != null && !TextUtils.isEmpty(mCallState.getNumber())) {
				Log.i(TAG, "Possible state: " + (mCallState.isIncomingCall() ? "Incoming" : "Outgoing") + " and " + (mCallState.isMissed() ? " Missed " : " Picked ") + " call");
				if(!mIsApiCalledAlready && mIIDUtility.isInternetConnected()){
					
					if(!mContactsRetriever.isIntouchIdContact(mCallState.getNumber())){
						if(mDNDTableManager != null){
							if(!mDNDTableManager.isDndContact(mCallState.getNumber())){
								if ((mCallType == 1 && mIIDAccMgr.shouldSaveIncomingCalls()) || (mCallType == 2 && mIIDAccMgr.shouldSaveOutgoingCalls())) {
									// The result fields are cleared before the thread starts, so a
									// late result from an earlier call cannot be taken for this
									// one.
									synchronized (this) {
										usr = null;
										mIsApiCallCompleted = false;
										mIsApiCalledAlready = true;
									}
									makeApiCall();
								}
							}
						}
					}
				}
				// Idle marks the end of the call, so the collected state is handed off here.
				if (phoneState != null && phoneState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE) && mCallState != null) {
					Log.d(TAG,  "Start the work here with final number as " + mCallState.getNumber());
					Intent logScannerService = new Intent(IntermediaryServic.this, CallScannerService.class);
					mIIDAccMgr = new IntouchIdAccountManager(this);
					logScannerService.putExtra("AUTH_TOKEN", mIIDAccMgr.getAuthToken());
					logScannerService.putExtra("PHONE_NUMBER", mCallState.getNumber());
					// The lookup thread may still be writing, so the result is copied under the
					// lock and the flags are reset, which stops a late result from touching the
					// fields.
					synchronized (this) {
						logScannerService.putExtra("ON_CALL_API_CALL_COMPLETION_RESULT", mIsApiCallCompleted);
						logScannerService.putExtra("com.eltavik.callscanner.calltype",mCallType);
						if (usr != null) {
							Log.i(TAG, "User has already been found");
							mCallState.setIntouchContact(true);
							mCallState.setUser(usr);
							mCallState.setApiCallEnded(true);
						} else {
							Log.i(TAG, "User is not found in intermediate service");
							mCallState.setApiCallEnded(false);
						}
						mIsApiCalledAlready = false;
						mIsApiCallCompleted = false;
						usr = null;
					}
					Log.i(TAG, "Adding data to callState");
					CallStateArray csArray = CallStateArray.getInstance();
					csArray.addNewState(mCallState);
					Log.i( TAG, "Starting the scanner service");
					startService(logScannerService);
				}
			} else {
				// Reached when no state was built or it has no number, for example on an offhook
				// intent with no earlier ringing intent.
				ACRA.getErrorReporter().putCustomData("iid", mIIDAccMgr.getCurrentUserIntouchId());
				ACRA.getErrorReporter().putCustomData("msg", "calllog_error_retrieving_number." + " Error retrieving dialled/received number from system intents in device: " + Build.MODEL + " by OEM: " + Build.MANUFACTURER);
				ACRA.getErrorReporter().handleSilentException(null);
			}
		}
		return START_STICKY_COMPATIBILITY;

	}

	/**
	 * Incoming calls start out marked as missed; an offhook intent during an incoming call means
	 * it was answered.
	 */
	private void setMissedCallBit(Intent intent) {
		String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (mCallState != null && mCallState.isIncomingCall() && TelephonyManager.EXTRA_STATE_OFFHOOK.equals(phoneState)) {
			Log.i(TAG, "Call was picked after incoming state, we are removing missed state");
			mCallState.setMissed(false);
		}
	}

	/**
	 * Drops anything before the first '+' when the number does not start with one: "00+4412"
	 * splits into "00" and "4412" and becomes "+4412", while "1+2+3" becomes "+2". A null number
	 * throws inside the try and is returned unchanged.
	 */
	private String removeDigitsBeforePlus(String number) {

		try {
			if (!number.startsWith("+") && number.contains("+")) {
				String[] numbers = number.split("\\+");
				number = "+" + numbers[1];
			}
		} catch (Exception e) {
			Log.i(TAG, "Meh "+ e.getMessage());
		}

		return number;
	}

	/**
	 * A null state with the outgoing-call action starts an outgoing call, and ringing starts an
	 * incoming one. Every other state leaves mCallState and mCallType as they were.
	 */
	private void initiateCallState(Intent intent) {

		String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		String action = intent.getAction();
		if (phoneState == null) {
			if (action != null && action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				// Outgoing call
				mCallType = 2;
				String number = intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);
				Log.i(TAG, "#initiateCallState outgoing number in " + this + " " + number);
				number = removeDigitsBeforePlus(number);

				mCallState = new CallState(number);
				mCallState.setOutgoingCall(true);
				mCallState.setMissed(false);
				mCallState.setStartTime(new Date(System.currentTimeMillis()));

			} else {
				Log.i(TAG, "Action for call " + action);
			}
		} else if (phoneState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
			// Incoming Call
			mCallType = 1;
			String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
			Log.i(TAG, "incoming number in " + this + " " + number);
			number = removeDigitsBeforePlus(number);
			mCallState = new CallState(number);
			mCallState.setIncomingCall(true);
			mCallState.setMissed(true);
			mCallState.setStartTime(new Date(System.currentTimeMillis()));

		} else {
			Log.e(TAG, "#initiateCallState Indeterminate call state. This cannot be classified as incoming or outgoing call.");
		}
	}

	private void makeApiCall(){
		// The state is captured in a final local so the thread works on the call that started it,
		// even if mCallState is replaced meanwhile.
		final CallState callState = mCallState;
		Thread queryByPhoneApiCallerThread = new Thread(new Runnable() {

			@Override
			public void run() {

				Log.i(TAG, "This call for api is happening before we call is being hung up..");
				ArrayList<PhoneQueryUser> userArray = null;
				ServerQueryByPhone serverQueryByPhone = new ServerQueryByPhone(IntermediaryServic.this);
				if (callState != null) {
					callState.setApiCallStarted(true);
					// The network query runs on this worker thread outside the lock, so
					// onStartCommand is never blocked by it.
					ServerResponse response = serverQueryByPhone.queryServer( mIIDUtility.getCleanedPhoneNumber(callState.getNumber()), mContactsRetriever.phoneNumberExists(callState.getNumber()));
					synchronized (IntermediaryServic.this) {
						// The service fields are only updated while this call is still in progress.
						boolean isCurrentCall = callState == mCallState && mIsApiCalledAlready;
						if (response == null) {
							if (isCurrentCall) {
								mIsApiCallCompleted = false;
							}
							callState.setApiCallStarted(false);
						} else {
							if (response != null) {
								userArray = response.getUsers();
								// A null status, "success" and "error" all count as a finished
								// call; any other status leaves the ended flag untouched.
								if (response.getStatus() == null ||	response.getStatus().equalsIgnoreCase("success") ||	response.getStatus().equalsIgnoreCase("error")) {
									if (isCurrentCall) {
										mIsApiCallCompleted = true;
									}
									callState.setApiCallEnded(true);
								}
							}
							if(userArray != null && userArray.size() > 0 ){
								// Only the first returned user is kept, and a broadcast tells
								// listeners that a result is ready.
								PhoneQueryUser foundUser = userArray.get(0);
								if (isCurrentCall) {
									usr = foundUser;
								}
								callState.setIntouchContact(true);
								callState.setUser(foundUser);
								Log.i(TAG, "Sending intent to load user from Intermediate Service");
								Intent resultIntent = new Intent("com.eltavik.queryByPhone.result");
								IntermediaryServic.this.sendBroadcast(resultIntent);
							}
							else if (isCurrentCall) {
								usr = null;
							}
						}
					}
				}
			}
		});

		queryByPhoneApiCallerThread.start();
	}

}
