/*
 * Watches an ID EditText and reports through the given Handler whether the typed ID may be used.
 * Each text change hides the ID error view, then sends one message: what 5 with a "message" for
 * text containing "@", what 0 for 1 to 5 characters, and for 6 or more either a cached result (1
 * available, 0 not) or what 2 followed by a server check on a new thread. That thread stores the
 * answer in mRecentIntouchIds and posts 1 or 0 only if the field still holds that ID. The cache
 * methods are synchronized because the UI thread reads the map while worker threads write it.
 */
package com.eltavik.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltavik.helperclasses.IntouchIdUtility;

import java.io.IOException;
import java.util.HashMap;

import net.BravaTix.R;
import net.BravaTix.restapi.ServerConnectionManager;

import org.apache.http.ParseException;
import org.apache.http.auth.AuthenticationException;
import org.json.JSONException;

public class IntouchIdAvailabilityChecker {
	private static final String TAG = "IntouchIdAvailabilityChecker";
	private EditText mIntouchId;
	private ServerConnectionManager mServerConnectionManager;
	private IntouchIdUtility mIIDUtility;
	private Handler mHandler;
	private Context mContext;
	/**
	 * Maps an ID to the server's "available" string. This class only adds entries, never replacing
	 * or removing them, so the first answer for an ID lasts for the object's lifetime.
	 */
	HashMap<String,String> mRecentIntouchIds = new HashMap<String,String>();
	
	public IntouchIdAvailabilityChecker(Context ctx, EditText intouchid, 
											Handler handler) {
		mContext = ctx;
		mIntouchId = intouchid;
		mHandler = handler;
		mIIDUtility = new IntouchIdUtility(mContext); 
		initIntouchId();
	}

	private void initIntouchId() {
		mIntouchId.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				TextView intouchIdError = (TextView)((Activity) mContext)
						.findViewById(R.id.error_intouchid_txt); 
				// Check if any error message resides on the Intouch ID TextView. If so hide it.
				if(intouchIdError != null) {
					intouchIdError.setVisibility(View.GONE);
				}

				String currentText = new String(); 
				if (mIntouchId != null && mIntouchId.getText() != null) {
					currentText = mIntouchId.getText().toString();
				}
				if(s == null) {
					Log.e(TAG, "Username being entered is null.");
				} else if (s.toString().contains("@")) {
					Message handlerMsg = new Message();
					Bundle msgData = new Bundle(); 
					msgData.putString("message", "Email not allowed in username");
					handlerMsg.what = 5;
					handlerMsg.setData(msgData);
					mHandler.sendMessage(handlerMsg);
				} else if (s != null && s.length() > 0 && s.length() < 6) { 
					Message handlerMsg = new Message();
					Bundle msgData = new Bundle(); 
					msgData.putString("iid", s.toString());
					handlerMsg.what = 0;
					handlerMsg.setData(msgData);
					mHandler.sendMessage(handlerMsg);
				} else if (s != null && s.length() >= 6 && currentText != null){ 
					// Use the cached availability if known, otherwise ask the server.
					if(isIntouchIdAvailabilityCached(currentText)) {
						Log.i(TAG, "IntouchId found to be available in the cache. CACHE HIT");
						Message handlerMsg = new Message();
						Bundle msgData = new Bundle();
						msgData.putString("iid", currentText);
						// A cache hit answers at once with no thread or what 2 message, and the
						// handler gets the typed text as iid.
						if(checkCachedIntouchIdAvailability(currentText)) {
							handlerMsg.what = 1;
							handlerMsg.setData(msgData);
						} else {
							handlerMsg.what = 0;
							handlerMsg.setData(msgData);
						}
						mHandler.sendMessage(handlerMsg);
					} else {
						Log.i(TAG, "IntouchId NOT available in the cache. CACHE MISS");
						Message handlerMsg = new Message();
						Bundle msgData = new Bundle();
						// The what 2 message, with a null iid, tells the handler a check is
						// pending before the request thread starts.
						msgData.putString("iid", null);
						handlerMsg.what = 2;
						handlerMsg.setData(msgData);
						mHandler.sendMessage(handlerMsg);
						checkIntouchIdAvailability(currentText);
					}
				} 
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	// Checks the hashmap and returns true or false if IntouchId is available.
	private synchronized boolean checkCachedIntouchIdAvailability(String currentText) {
		boolean result = false;
		if(mRecentIntouchIds.containsKey(currentText)) {
			String isAvailable = mRecentIntouchIds.get(currentText);
			Log.i(TAG, "::checkCachedIntouchIdAvailability() currentText: "+
					currentText+" isAvailable "+isAvailable);
			// Any stored value other than "true" in any case, such as "false", counts as
			// unavailable.
			if(isAvailable.equalsIgnoreCase("true")) {
				result = true;
			}
		}
		return result;
	}

	// Returns boolean result for checking whether the IntouchId availability exists in the mRecentIntouchIds hashmap
	private synchronized boolean isIntouchIdAvailabilityCached(String currentText) {
		return mRecentIntouchIds.containsKey(currentText);
	}

	/**
	 * Called for uncached IDs of six or more characters; a null id does nothing. Each call starts
	 * its own thread, so fast typing can leave several requests in flight at once.
	 */
	public void checkIntouchIdAvailability(final String id) {
		
		if(id != null) {
			final Thread intouchIdAvailabilityChecker = new Thread(new Runnable() {
				
				@Override
				public void run() {
					Log.i(TAG, "IntouchId: "+id+" sent to server to check for avaialability");
					HashMap<String, String> data = new HashMap<String, String>();
					// A fresh connection manager is built for each request, using the app version
					// name. The status, iid, available and message keys read below come from what
					// checkIdAvailability puts into data.
					mServerConnectionManager = new ServerConnectionManager(mIIDUtility.getApplicationVersionName(), mContext);
					try {
						mServerConnectionManager.checkIdAvailability(id, data);
					} catch (AuthenticationException e) {
						e.printStackTrace(); 
						Log.e(TAG, "::checkIntouchIdAvailability AuthenticationException reason : "+e.getMessage());
						// Every failure path returns without a handler message. After the earlier
						// what 2, the caller then gets no follow-up, and the ID stays uncached, so
						// the next text change asks the server again.
						return;
					} catch (ParseException e) {
						e.printStackTrace();
						Log.e(TAG, "::checkIntouchIdAvailability ParseException reason : "+e.getMessage());
						return;
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e(TAG, "::checkIntouchIdAvailability JSONException reason : "+e.getMessage());
						return;
					} catch (IOException e) {
						e.printStackTrace();
						Log.e(TAG, "::checkIntouchIdAvailability IOException reason : "+e.getMessage());
						return;
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "::checkIntouchIdAvailability Exception reason : "+e.getMessage());
						return;
					}
					String status = (data.containsKey("status") ? data.get("status") : null);
					String iid = (data.containsKey("iid") ? data.get("iid") : null);
					String isAvailable = (data.containsKey("available") ? data.get("available") : null);
					String message = (data.containsKey("message") ? data.get("message") : null);
					// The server-returned iid is cached before the status is checked, so the
					// answer is stored even when status is not "success".
					if(iid != null && isAvailable != null) {
						cacheIntouchIdAvailability(iid, isAvailable);
					}
					if(status != null && status.equalsIgnoreCase("success")){
						Message handlerMsg = new Message();
						Bundle msgData = new Bundle();
						msgData.putString("iid", iid);
						msgData.putString("message", message);
						handlerMsg.setData(msgData);
						if(isAvailable != null && isAvailable.equalsIgnoreCase("true")){
							handlerMsg.what = 1;
						} else {
							handlerMsg.what = 0;
						}
						// Only report if the result still matches the text being entered.
						if(mIntouchId.getText().toString().equalsIgnoreCase(iid)) {
							// For example, a field holding "Alice1" matches a returned "alice1"
							// and gets reported. A result for text the user has since changed is
							// cached but not sent.
							mHandler.sendMessage(handlerMsg);
						}
					}
				}
			});
			intouchIdAvailabilityChecker.start();
		}
	}

	// Adds the iid as well as it's availbility to the in memory cache.
	private synchronized void cacheIntouchIdAvailability(String iid, String isAvailable) {
		// The first answer for an iid wins; a later result for the same iid only logs a warning.
		if(!mRecentIntouchIds.containsKey(iid)) {
			mRecentIntouchIds.put(iid, isAvailable);
		} else {
			Log.w(TAG, "::cacheIntouchIdAvailability() Entry already exists in the cache.");
		}
	}
}
