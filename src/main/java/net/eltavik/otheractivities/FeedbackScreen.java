/*
 * Shows a feedback form and handles its three buttons: one sends the typed message, one opens the
 * app's store page, and one stores a feedback state and closes the screen. A message is sent at
 * once through ServerConnectionManager when the device is online, or queued through
 * OfflineChannelManager when it is not. Every outcome of a send ends in showAlert, whose OK button
 * closes the activity. Screen starts and stops and button presses are reported to Google Analytics
 * through EasyTracker.
 */
package net.eltavik.otheractivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;
import com.eltavik.offlinechannel.ChannelDataProcessor;
import com.eltavik.offlinechannel.OfflineChannelManager;

import java.util.HashMap;

import net.BravaTix.R;
import net.BravaTix.restapi.ServerConnectionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackScreen extends Activity {

	final String TAG = "FeedbackScreen";
	private Button mCancel;
	private	 Context mContext;
	private Button mFeedbackBtn;
	private Button mRateUsBtn;
	private EditText mFeedbackET;
	private IntouchIdUtility mIIDUtility;
	/**
	 * Shown around the online send and dismissed on each result path before the alert appears.
	 */
	private ProgressDialog progessDialog;
	private IntouchIdAccountManager mIIDAccMgr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
		setContentView(R.layout.feedback_main);
		
		initInflator();
		
		mCancel = (Button) findViewById(R.id.feedback_remind_me_never);
		mFeedbackBtn = (Button) findViewById(R.id.feedback_send_feedback);
		mRateUsBtn = (Button) findViewById(R.id.feedback_rate_us);
		mFeedbackET = (EditText) findViewById(R.id.feedback_text_box);
		 
		// The listeners set here read mIIDUtility, mContext and the progress dialog only when
		// clicked, after onCreate has assigned them below.
		initFeedBackButton();
		initDontPrompt();
		
		// Lets the user rate the app on the play store.
		initRateUsButton();
		
		mIIDUtility = new IntouchIdUtility(this);
		mIIDAccMgr = new IntouchIdAccountManager(this);
		mContext = this;
		progessDialog = new ProgressDialog(this);
	}

	/**
	 * Empties the container and adds the inflated feedback ScrollView, so the container ends up
	 * with exactly that one child.
	 */
	private void initInflator() {
        LayoutInflater inflator = getLayoutInflater();
     
        LinearLayout containerLayout = (LinearLayout) findViewById(R.id.feedback_container_layout);
        ScrollView connectAddContactView= (ScrollView) inflator.inflate(R.layout.feedback, null);
        
        if (containerLayout.getChildCount() > 0) {
        	containerLayout.removeAllViews();
        }
        
        if (containerLayout != null && containerLayout.getChildCount() == 0) {
            containerLayout.addView(connectAddContactView);
            connectAddContactView.setVisibility(View.VISIBLE);
        }
    }
	
	private void initDontPrompt() {
		
		// Stores a feedback state of true through IntouchIdUtility, then closes the screen without
		// sending anything.
		mCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIIDUtility.setFeedbackState(true);
				finish();
			}
		});
	}
	
	//Analytics
	@Override
	public void onStart() {
		    super.onStart();
		    // Start and stop are paired in onStart and onStop so EasyTracker sees when the screen
		    // is visible.
		    EasyTracker.getInstance(this).activityStart(this);
	}
	  
    @Override
    public void onStop() {
    	super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
    }

	
	private void initRateUsButton() {
		
		final Context c = this;
		mRateUsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  // Tries the store app's market URI first; if starting that activity throws, for
				  // example when no app handles it, the same page opens as a web URL. The
				  // analytics event is sent either way.
				  try {
				        startActivity(new Intent(Intent.ACTION_VIEW, Uri
				                .parse("market://details?id=net.BravaTix")));
				    } catch (Exception e) {
				    	Log.e(TAG,"Couldnt open play store");
				        String myUrl = "https://play.google.com/store/apps/details?id=net.BravaTix";
				        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl)));
				    }
				  EasyTracker.getInstance(c).send(MapBuilder
					      .createEvent("android_app",     // Event category (required)
					                   "rate_from_manual_feedback",  // Event action (required)
					                   "User decided to rate from manual feedback screen",   // Event label
					                   null)            // Event value
					      .build()
				  );
			}
		});
	}
	
	
	private void initFeedBackButton() {
		mFeedbackBtn.setEnabled(true);
		final Context context = this;
		
		mFeedbackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				String feedback = mFeedbackET.getText().toString();
				
				// TextUtils.isEmpty is true only for null or a zero-length string, so a message of
				// spaces passes. The button is disabled only for a non-empty message, which blocks
				// repeat sends. It is not enabled again because every later path ends in
				// showAlert, which closes the screen.
				if(TextUtils.isEmpty(feedback)) {
					DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// User clicked OK button.
							dialog.cancel();
						}
					};
					mIIDUtility.showAlert("Please enter a message", okHandler);
					return;
				} else {
					mFeedbackBtn.setEnabled(false);
				}
				
				IntouchIdUtility internetUtility = new IntouchIdUtility(mContext);
				if(internetUtility.isInternetConnected()) {
					
					InputMethodManager imm = (InputMethodManager)getSystemService(
						      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mFeedbackET.getWindowToken(), 0);
					
					JSONObject jsonObj = new JSONObject();
					try {
				        jsonObj.put("message", feedback);
				        
				    } catch (JSONException e) {
				        Log.e(TAG, "JSONExeption while loading feedback? " + e.getMessage());
				    }
					
					HashMap<String,String> outputData = new HashMap<String,String>();
					
					ServerConnectionManager mServerConnectionManager = new ServerConnectionManager(mIIDUtility.getApplicationVersionName(), mContext);
					
					try {
						progessDialog.setMessage("Please wait..");
						progessDialog.show();
						
						// The result is read from outputData right after this call, so the call
						// must fill it before returning. An exception dismisses the dialog, shows
						// an error alert and skips the analytics event.
						mServerConnectionManager.send_feedback(mIIDAccMgr.getAuthToken(), jsonObj, outputData);
					} catch (Exception e) {
						progessDialog.dismiss();
						showAlert("Some error occurred, our engineers have been notified.");
						return;
					}
			        
			        // Success needs a 'status' entry equal to 'success', and a server 'message'
			        // then replaces the default text. Otherwise the server message, if present, is
			        // appended to the error text after 'Error: '.
			        if((outputData.containsKey("status")) && (outputData.get("status").toString().equals("success"))) {
			        	// feedback sent successfully.
			        	
			        	if(outputData.containsKey("message")) {
			        		String message = 	outputData.get("message").toString();
			        		Log.i(TAG, "Message " + message);
			        		progessDialog.dismiss();
				        	showAlert(message);
			        	} else {
			        		progessDialog.dismiss();
			        		showAlert("Your feedback has been sent.");
			        	}
			        } else {
			        	String message = "Some error occured, please try again\n";
			        	if(outputData.containsKey("message")) {
			        		message += "Error: " + outputData.get("message");
			        	}
			        	progessDialog.dismiss();
			        	showAlert(message);
			        }
			        
					// Sent after any online attempt that returned, whether it succeeded or not.
					EasyTracker.getInstance(context).send(MapBuilder
						      .createEvent("android_app",     // Event category (required)
						                   "feedback_from_manual_feedback",  // Event action (required)
						                   "User decided to send feedback from manual feedback screen",   // Event label
						                   null)            // Event value
						      .build()
					  );
					
					
				} else {
					String message = "You are not currently connected to internet, your message will be sent when you are connected again.";
					Log.i(TAG, "Message " + message);
		        	showAlert(message);
					
					OfflineChannelManager mOfflineChannelMgr = new OfflineChannelManager(mContext);
					JSONObject jsonObj = new JSONObject();
					try {
				        jsonObj.put("message", feedback);
				        
				    } catch (JSONException e) {
				        Log.e(TAG, "JSONExeption while loading feedback? " + e.getMessage());
				    }
					// The message is queued with the same single-field JSON body used for the
					// online send.
					mOfflineChannelMgr.addToOfflineChannel(4, jsonObj);
					
					// start the offline channel processor if it is not already running
					if(mIIDUtility.isInternetConnected() && !mIIDUtility.isServiceAlreadyRunning(ChannelDataProcessor.class.getName())) {
						Intent i1 = new Intent(mContext, ChannelDataProcessor.class);
						startService(i1);
					}
				}
			}
		});
	}
	
	/**
	 * The dialog can't be dismissed with back or an outside touch, and its OK button finishes
	 * FeedbackScreen. Every alert shown through here therefore ends the screen, including the ones
	 * for server errors.
	 */
	public void showAlert(String messageToShow) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(messageToShow);
        builder.setCancelable(false);
        
        DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // User clicked OK button.
                FeedbackScreen.this.finish();
                dialog.cancel();
            }
        };
        
        builder.setPositiveButton("OK", okHandler);
        AlertDialog alert = builder.create();
        alert.show();
    }
}
