/*
 * Shows a stack of swipeable cards, one per recorded call state, over a transparent window so the
 * user can call back, message, save, connect, mark as spam or dismiss a number. Cards are built
 * from the shared CallStateArray singleton. mIndex points at the visible state and starts at the
 * last one. Up to three layouts (previous, current, next) sit in the container, with the current
 * one added last so it draws on top. Horizontal swipes, including ones that begin on a button,
 * move mIndex by one and build the new neighbour after the slide animation ends. While resumed, a
 * lookup broadcast refreshes the status on the card, and many actions end by advancing to the next
 * card or finishing the activity.
 */
package com.eltavik.calllogscanner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.eltavik.helperclasses.ContactsInfoRetriever;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;
import com.eltavik.offlinechannel.ChannelDataProcessor;
import com.eltavik.offlinechannel.OfflineChannelManager;
import com.eltavik.profiledisplay.Profile;

import java.util.Date;
import java.util.Random;

import net.BravaTix.Constants;
import net.BravaTix.R;

public class CallActionPrompt extends Activity {
	
	private static final String TAG = "CallActionPrompt";
	
	LayoutInflater mInflator;
	/**
	 * The card slots: mPreviousView holds the state at mIndex + 1 and mNextView the state at
	 * mIndex - 1. Either is null when no such card has been built, and pushPreviousScreen and
	 * pushNextScreen rotate the three references.
	 */
	LinearLayout mPreviousView;
	LinearLayout mNextView;
	LinearLayout mCurrentView;
	Activity mAct;
	Context mContext;
	Animation animation2;
	/**
	 * Holds the flags that decide whether the connect and spam help screens have already been
	 * shown once.
	 */
	private IntouchIdAccountManager mIntouchIdAccMgr;

	int mIndex; //index of current visible view
	
	private EasyTracker mEasyTracker;

	/**
	 * Root container for the cards; the help screens replace all of its children.
	 */
	RelativeLayout mContainerLayout;
	
	/**
	 * Text for the server status label when the lookup finished and matched the number;
	 * NOT_INTOUCH_USER empties the label when it did not.
	 */
	private final String INTOUCH_USER = "Using BravaTix";
	private final String NOT_INTOUCH_USER= "";
	/**
	 * The broadcast carries nothing forward: updateScreenForUserData rereads the newest call
	 * state, so the card shows whatever that state holds when the broadcast arrives.
	 */
	private BroadcastReceiver mContactFoundForUnknownNumber = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	Log.i(TAG, "Receieved intent for queryByPhone result");
        	updateScreenForUserData(mCurrentView);
        }
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which the framework
        // enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mInflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.call_action_ui);
        // The transparent background lets the screen underneath show around the cards.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mAct = this;
		mContainerLayout = (RelativeLayout) findViewById(R.id.call_action_container_layout);
		mContext = this;
		mIntouchIdAccMgr = new IntouchIdAccountManager(this);
        loadInitialState();
        // The tracker is assigned after the cards are built, but the cards only use it inside
        // click listeners and the broadcast handler, which cannot run before onCreate returns.
        mEasyTracker =  EasyTracker.getInstance(this);
    }

    /**
     * Builds the first cards. With no internet connection the newest state is marked as having
     * finished its lookup, so its card shows a final status instead of a spinning progress bar.
     * With three states mIndex starts at 2; the next card is built for index 1 and added first,
     * then the current card is added so it sits on top.
     */
    private void loadInitialState() {
        CallStateArray csArray = CallStateArray.getInstance();
        csArray.printAllStates();
        CallState callState = csArray.getLastState();
        IntouchIdUtility IIDUtility = new IntouchIdUtility(mContext);
        if (IIDUtility.isInternetConnected() == false)
        {
        	callState.setApiCallEnded(true);
        }
        RelativeLayout containerLayout = (RelativeLayout) findViewById(R.id.call_action_container_layout);
        mIndex = csArray.getTotalStates() - 1;
    	if (mIndex > 0) {
	    	Log.i(TAG, "More than one calls, loading next page");
	    	CallState csNext = csArray.getStateAtIndex(mIndex - 1);
	        mNextView = createLayoutFromState(csNext, mIndex - 1);
	    	containerLayout.addView(mNextView);
    	}
    	mPreviousView = null;
        mCurrentView = createLayoutFromState(callState, mIndex);
        containerLayout.addView(mCurrentView);
	}

    @Override
    protected void onStart(){
    	super.onStart();
    	// Paired with activityStop in onStop for analytics session tracking.
    	EasyTracker.getInstance(this).activityStart(this);
    }
 
    @Override
    public void onStop(){
    	// Finishing on stop means the prompt does not stay around once another screen fully covers
    	// it.
    	finish();
    	super.onStop();
    	EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	Log.d(TAG, "Ready to receive the UI intent.");    	
        // Registered only while resumed, matching the unregister in onPause, so card views are not
        // touched while paused.
        registerReceiver(mContactFoundForUnknownNumber, new IntentFilter("com.eltavik.queryByPhone.result"));
        CallStateArray csArray = CallStateArray.getInstance();
        // The relative time is recomputed because the clock moved while the activity was paused.
        CallState cs = csArray.getStateAtIndex(mIndex);
        initTimeDisplay(mCurrentView, cs);
    }
    
    @Override
    protected void onPause() {
		super.onPause();
        try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException; it
			// is logged so pausing cannot crash the prompt.
			unregisterReceiver(mContactFoundForUnknownNumber);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e(TAG, "#onPause IllegalArgumentException when attempting to unregister the receiver." + e.getMessage());
		}
	}
    
	/**
	 * Refreshes the status labels for the newest call state after a lookup broadcast. The view's
	 * label_desc text must equal that state's number; otherwise the broadcast is treated as
	 * belonging to an older lookup and nothing changes. When a match was found, the card is
	 * rewired as a connect card only while mPreviousView is null, which holds while the newest
	 * card is the visible one.
	 */
	private void updateScreenForUserData(View view) {
		
		CallStateArray csArray = CallStateArray.getInstance();
		CallState csState = csArray.getLastState();
		
	    TextView onlineState = (TextView) view.findViewById(R.id.label_server_state);
	    TextView onDeviceState = (TextView) view.findViewById(R.id.label_contactbook);
	    TextView descLabel = (TextView) view.findViewById(R.id.label_desc);
	    
	    String existingNum = descLabel.getText().toString();
	    if (existingNum.equals(csState.getNumber()) != true) {
	    	Log.e(TAG, "The numbers for which intent is fired is likely to be old as it didnt match with number passed, returning");
	    } else {
			// Lookup finished with a match: the spinner is hidden and, if the newest card is
			// showing, it gets the connect buttons and texts.
			if (csState.isApiCallEnded() && csState.isIntouchContact())
			{
		    	Log.i(TAG, "Yay!! user found");
	
				ProgressBar pb = (ProgressBar) view.findViewById(R.id.progressForCheck);
				pb.setVisibility(View.GONE);
				
				Log.i(TAG, "Contact isIntouch contact, according to intent that was fired");
				
				mEasyTracker.send(MapBuilder.createEvent("android_app", "connect_ui_for_call_action", "User found a connection and it was displayed", null).build());
				
				if (mPreviousView == null) {
					if (onlineState != null){
						onlineState.setText(INTOUCH_USER);
						onlineState.setTextColor(availbleColor);
					}
					Log.i(TAG, "We are looking at last call as well, update UI");
					initCallButton(mCurrentView, csState);
					changeStateForSaveLabel(mCurrentView, "Connect");
					initAddButtonForConnect(mCurrentView, csState);
					initSpamButton(mCurrentView, csState);
					initHeaderTextForConnect(mCurrentView, csState);
					initFooterTextForConnect(mCurrentView, csState);
					initTimeDisplay(mCurrentView, csState);
				}
			}
			else if (csState.isApiCallEnded() && csState.isIntouchContact() == false)
			{
		    	Log.i(TAG, "User not found");
				ProgressBar pb = (ProgressBar) view.findViewById(R.id.progressForCheck);
				pb.setVisibility(View.GONE);
				if (onlineState != null){
					onlineState.setText(NOT_INTOUCH_USER);
					onlineState.setTextColor(notAvailbleColor);
				}
			}
	
			// The phonebook label is set whatever the lookup outcome, including while the lookup
			// is still running.
			if (csState.isInPhonebook())
			{
				if(onDeviceState != null){
					onDeviceState.setText("In Phonebook");
					onDeviceState.setTextColor(availbleColor);
				}
			} else {
				if(onDeviceState != null){
					onDeviceState.setText("Not In Phonebook");
					onDeviceState.setTextColor(notAvailbleColor);
				}
			}
	    }
	}
	    
	/**
	 * Opaque ARGB text colours: blue for a positive status, black for a negative one.
	 */
	int availbleColor = 0xff0000FF;
	int notAvailbleColor = 0xff000000;
    /**
     * Inflates one card for the state at index. Its position label reads (totalStates -
     * index)/totalStates, so with 3 states index 2 shows 1/3 and index 0 shows 3/3; a single state
     * leaves the label empty. A null state returns null after the label is set. Otherwise the card
     * is filled as a connect card when the state is a matched contact, and as a missed-call card
     * in every other case.
     */
    private LinearLayout createLayoutFromState(CallState callState, int index) {
    	// Inflated without a parent; the caller decides where it is added.
    	LinearLayout firstLayout = (LinearLayout) mInflator.inflate(R.layout.call_action_overlay, null);

	    TextView lb=(TextView)firstLayout.findViewById(R.id.label_count2);
	    
	    CallStateArray csArra = CallStateArray.getInstance();
	    int totalStates = csArra.getTotalStates();
	    String tx = (totalStates - index) + "/" + totalStates;	    	
	    	if (totalStates <=1)
	    		tx = "";
	    lb.setText(tx);
	    	
    	if (callState == null) {
    		Log.i(TAG, "Null value for callState");
    		firstLayout = null;
    	} else {
    		if (callState.isIntouchContact()) {
    			Log.i(TAG, "IID was passed definitely render connect UI");
    			initializeConnectPrompt(callState, firstLayout);
    		} else {
    			Log.i(TAG, "IID was not passed, render the missed call state");
				initializeMissedCallPrompt(callState, firstLayout);
    		}
    		initTextForDebug(firstLayout, callState);
    	}
    	return firstLayout;
    }
    
    /**
     * Slides the previous card (the state at mIndex + 1) back in over the current one. It is
     * removed and re-added so it becomes the last child and draws on top during the animation. The
     * index and view roles change only in onAnimationEnd, so a swipe during the animation still
     * sees the old ones.
     */
    private void pushPreviousScreen() {
    	if (mPreviousView == null) {
    		Log.i(TAG, "No previous view");
    		return;
    	}
    	
    	Animation animation = AnimationUtils.loadAnimation(getBaseContext(),
                R.anim.left_in_anim);
    	mPreviousView.setVisibility(View.VISIBLE);
    	RelativeLayout containerLayout = (RelativeLayout) findViewById(R.id.call_action_container_layout);
    	containerLayout.removeView(mPreviousView);
    	containerLayout.addView(mPreviousView);	
    	
        mPreviousView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
         public void onAnimationStart(Animation animation) {
             Log.i(TAG, "Animation(prev) started");
         }

         public void onAnimationRepeat(Animation animation) {
             Log.i(TAG, "Animation(prev) repeated");
         }

         // After the slide, the old current card becomes next and is hidden, the previous card
         // becomes current, and mIndex rises by one. A new previous card is then built for mIndex
         // + 1; with 3 states, moving from index 0 to 1 builds the card for index 2.
         public void onAnimationEnd(Animation animation) {
             Log.i(TAG, "Animation(prev) ended");
           	CallStateArray csArray = CallStateArray.getInstance();
           	mCurrentView.setVisibility(View.GONE);
             mNextView = mCurrentView;
             mCurrentView = mPreviousView;
             mIndex = mIndex + 1;
             initTimeDisplay(mCurrentView, csArray.getStateAtIndex(mIndex));
             
        	CallState csState = csArray.getStateAtIndex(mIndex + 1);
            if (csState != null) {
		        mPreviousView = createLayoutFromState(csState, mIndex + 1);
		        RelativeLayout containerLayout = (RelativeLayout) findViewById(R.id.call_action_container_layout);
		        // Re-adding in the order previous, next, current keeps the current card as the top
		        // child.
		        containerLayout.removeAllViews();
		    	containerLayout.addView(mPreviousView);	
		    	containerLayout.addView(mNextView);
		    	containerLayout.addView(mCurrentView);
            }
            else {
            	Log.i(TAG, "There is no prev state");
            	// At the newest state nothing lies further back, so later back swipes return
            	// early.
            	mPreviousView = null;
            }
            }          
        });
    	
    }
    
    /**
     * Slides the current card out to reveal the next one (the state at mIndex - 1), which is made
     * visible beneath it. The swap of roles and of mIndex waits for onAnimationEnd.
     */
    private void pushNextScreen() {
    	if (mNextView == null) {
    		Log.i(TAG, "Next View is null, dont bother");
    		return;
    	}
    	
    	Animation animation = AnimationUtils.loadAnimation(getBaseContext(),
                R.anim.left_out_anim);
    	mNextView.setVisibility(View.VISIBLE);
        mCurrentView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
         public void onAnimationStart(Animation animation) {
             Log.i(TAG, "Animation(next) started");
         }

         public void onAnimationRepeat(Animation animation) {
             Log.i(TAG, "Animation(next) repeated");
         }

         // The old current card becomes previous and is hidden, and mIndex drops by one. The card
         // for mIndex - 1 is built as the new next. At index 0 there is no such state, so
         // mNextView becomes null; that stops further forward swipes, and the action buttons then
         // finish instead of advancing.
         public void onAnimationEnd(Animation animation) {
             Log.i(TAG, "Animation(next) ended");
             mCurrentView.setVisibility(View.GONE);
             mPreviousView = mCurrentView;
             mCurrentView = mNextView;
             CallStateArray csArray = CallStateArray.getInstance();
           
             mIndex -= 1;
             initTimeDisplay(mCurrentView, csArray.getStateAtIndex(mIndex));

        	CallState csState = csArray.getStateAtIndex(mIndex - 1);
            if (csState != null) {
		        mNextView = createLayoutFromState(csState, mIndex - 1);
		        RelativeLayout containerLayout = (RelativeLayout) findViewById(R.id.call_action_container_layout);
		        // Same rebuild order as in pushPreviousScreen, so the current card is the top
		        // child.
		        containerLayout.removeAllViews();
		    	containerLayout.addView(mPreviousView);	
		    	containerLayout.addView(mNextView);
		    	containerLayout.addView(mCurrentView);
            }
            else {
            	Log.i(TAG, "There is no next state");
            	mNextView = null;
            }
          
         }
       });
    }

	private void initializeConnectPrompt(CallState callState,
			LinearLayout view) {
		Intent intent = getIntent();
		String number = null;
		
		if (Constants.IS_EMULATOR) {
			number = intent.getStringExtra(Constants.CALL_LOG_SCANNED_JSON_NUMBER);
			if (number == null) {
				number = "950341";
				int randomInt = new Random().nextInt(1000);
				number = number + randomInt;
			}
		}

        // Builds a card for a number the lookup matched, with the add slot relabelled Connect.
        initDismissButton(view);
        initCallButton(view, callState);
        changeStateForSaveLabel(view, "Connect");
        initAddButtonForConnect(view, callState);
        initSpamButton(view, callState);
        initHeaderTextForConnect(view, callState);
        // The raw number goes into label_desc, which updateScreenForUserData compares against to
        // reject broadcasts from older lookups.
        initFooterTextForConnect(view, callState);
        initTimeDisplay(view, callState); 
        initStateDisplay(view, callState);
	}

	private void initStateDisplay(LinearLayout view, CallState callState) {
		CallState csState = callState;
		ProgressBar pb = (ProgressBar) view.findViewById(R.id.progressForCheck);
		TextView onlineState = (TextView) view.findViewById(R.id.label_server_state);
		TextView onDeviceState = (TextView) view.findViewById(R.id.label_contactbook);
		// Whenever the API call has ended, one of the two branches below always sets the bar back
		// to GONE. While it has not ended, the bar is shown and tinted.
		if (!csState.isApiCallEnded() && pb != null)
		{
			pb.setVisibility(View.VISIBLE);
			// Multiplying with opaque black darkens the indeterminate spinner so it shows on the
			// card.
			pb.getIndeterminateDrawable().setColorFilter(0xff000000, android.graphics.PorterDuff.Mode.MULTIPLY);
		}
		
		if (csState.isApiCallEnded() && csState.isIntouchContact())
		{
			if (pb!=null)
			pb.setVisibility(View.GONE);
			if (onlineState != null){
				onlineState.setText(INTOUCH_USER);
				onlineState.setTextColor(availbleColor);
			}
			
		}
		else if (csState.isApiCallEnded() && csState.isIntouchContact() == false)
		{
			
			if (pb != null)
			pb.setVisibility(View.GONE);
			if (onlineState != null){
				onlineState.setText(NOT_INTOUCH_USER);
				onlineState.setTextColor(notAvailbleColor);
			}
		}

		// The phonebook label is independent of the lookup state, so it is filled even while the
		// spinner is visible.
		if (csState.isInPhonebook())
		{
			if(onDeviceState != null){
				onDeviceState.setText("In Phonebook");
				onDeviceState.setTextColor(availbleColor);
			}
		} else {
			if(onDeviceState != null){
				onDeviceState.setText("Not In Phonebook");
				onDeviceState.setTextColor(notAvailbleColor);
			}
		}
	}

	/**
	 * Sets the caption under the save/add slot; a null text or a missing label leaves it
	 * unchanged.
	 */
	private void changeStateForSaveLabel(LinearLayout view, String connect) {
		TextView saveLabel = (TextView) view.findViewById(R.id.label_save_contact);
		if (saveLabel != null && connect != null)
			saveLabel.setText(connect);
	}

	/**
	 * Swaps the save button for the add button and binds it to the matched user's IID, read once
	 * when the card is built. The add request is queued on every tap. On a device, the first tap
	 * shows the connect help screen and sets the flag, and later taps confirm with a toast and
	 * then advance, or finish when there is no next card. On the emulator every tap shows the help
	 * screen.
	 */
	private void initAddButtonForConnect(LinearLayout view, final CallState callState) {
		ImageButton saveButton = (ImageButton) view.findViewById(R.id.save_contact);
		saveButton.setVisibility(View.GONE);
		ImageButton addButton = (ImageButton) view.findViewById(R.id.add_contact);
		addButton.setVisibility(View.VISIBLE);
		PhoneQueryUser usr = callState.getUser();
		final String iid = usr.getIID();
		addButton.setOnClickListener(null);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEasyTracker.send(MapBuilder.createEvent("android_app", "connect_user_clicked_call_action", "User chose to make connect using pop up we display", null).build());
	    		addContactForOfflineChannel(iid);
				if (!Constants.IS_EMULATOR && mIntouchIdAccMgr.getConnectMessageStatus()==true){
					Toast.makeText(mContext, "Your connection request has been sent.", Toast.LENGTH_SHORT).show();
					if (mNextView != null)
		    			pushNextScreen();
		    		else
		    			finish();
				} else {
					showInfoScreenForConnect();
					mIntouchIdAccMgr.setConnectMessageStatus(true);
				}
			}
		});

		// Forwarding touches to the activity lets a swipe that starts on this button still change
		// cards. onTouchEvent returns false, so the button still receives its click.
		addButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
            	return mAct.onTouchEvent(event);
            }
        });
		
	}
    
    /**
     * Replaces every card in the container with the connect help screen. Its OK button finishes
     * the activity in both branches, after starting pushNextScreen when a next card exists.
     */
    private void showInfoScreenForConnect() {
    	//show Menu info contents
    	ScrollView infoScreen = (ScrollView) getLayoutInflater().inflate(R.layout.connect_message, null);

    	mContainerLayout.removeAllViews();
    	mContainerLayout.addView(infoScreen);
    	
		mEasyTracker.send(MapBuilder.createEvent("android_app", "connect_help_displayed", "We displayed screen when user taps on connect for first time", null).build());

        Button ok = (Button) infoScreen.findViewById(R.id.user_confirmation);
        ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mNextView != null){
					pushNextScreen();
					finish();
				} else {
					finish();
				}
			}
		});
    }

	private void initFooterTextForConnect(LinearLayout view, CallState callState) {
		TextView descLabel = (TextView) view.findViewById(R.id.label_desc);
		if (descLabel != null)
		
			descLabel.setText(callState.getNumber());
	}

	/**
	 * The name is shown only when both first and last name are non-null; otherwise the label keeps
	 * its layout text. The non-short-circuit & evaluates both getters even when the label is
	 * missing.
	 */
	private void initHeaderTextForConnect(LinearLayout view, CallState callState) {
		PhoneQueryUser usr;
		if (callState != null && (usr = callState.getUser()) != null )
		{
			TextView nameLabel = (TextView) view.findViewById(R.id.label_name);
			if( (nameLabel!=null) & (usr.getNameFirst()!=null) & (usr.getNameLast()!=null) ) {
				String contName=usr.getNameFirst()+" "+usr.getNameLast();
				nameLabel.setText(contName);
			}
		}
	}

	/** Sets up UI for a missed call when a call action prompt is initiated for
	 * a missed call. It renders for for instance, mark as spam and add contact
	 * and call back button is shown.
	 * @param callState
	 * @param view
	 */
	private void initializeMissedCallPrompt(CallState callState,
			LinearLayout view) {
		String number;
		Log.i(TAG, "Missed call, invoking prompt");
		if (Constants.IS_EMULATOR) {
			number = callState.getNumber();
			if (number == null) {
				number = "950341";
				int randomInt = new Random().nextInt(1000);
				number = number + randomInt;
			}
		}
		
		// Known numbers in a missed incoming call, or in an outgoing call seen again, get Message
		// and Profile buttons plus the contact photo and name. Every other case gets Spam and Save
		// buttons and the raw number.
		if (callState.isIncomingCall() && callState.isMissed() && callState.isInPhonebook()) {
			//setup UI for Message button instead of mark spam
			Log.i(TAG, "Incoming missed and known call, showing message UI");
        	initMessageButton(view, callState);
        	initShowProfileButton(view, callState);
			showPhoto(view, callState);
			initTextForKnownCall(view, callState);
		} else if (callState.isOutgoingCall() && callState.isInPhonebook()) {
			//This is an outgoing call, but app is seeing it again, means that call was not
			//picked up but outgoing call func was called by the phone
			Log.i(TAG, "Outgoing and known call, but interrupt is fired it means call wasnt picked");
        	initMessageButton(view, callState);
        	initShowProfileButton(view, callState);
			showPhoto(view, callState);
			initTextForKnownCall(view, callState);
		} else {
	        initSpamButton(view, callState);
	        initSaveButton(view, callState);
	        initFooterText(view, callState);
		}
		
        // These run for all three branches, so every missed-call card has a header, dismiss and
        // call buttons, a time, and status labels.
        initHeaderText(view, callState);
        initDismissButton(view);
        initCallButton(view, callState);
        initTimeDisplay(view, callState);
        initStateDisplay(view, callState);
	}

	/**
	 * For known calls the number moves to the secondary label, which is made visible. label_desc
	 * shows the contact's display name when one is found, and keeps its layout text when none is
	 * found.
	 */
	private void initTextForKnownCall(LinearLayout view, CallState callState) {
		TextView descLabel = (TextView) view.findViewById(R.id.label_desc_details);
		if (descLabel != null) {
			descLabel.setText(callState.getNumber());
			descLabel.setVisibility(View.VISIBLE);
		}
			
		TextView nameLabel = (TextView) view.findViewById(R.id.label_desc);
		if (nameLabel != null) {
			ContactsInfoRetriever ci = new ContactsInfoRetriever(mContext);
			String name = ci.getDisplayNameForContactId(callState.getContactId());
			if (name != null)
				nameLabel.setText(name);
		}
	}

	private void initTextForDebug(LinearLayout view, CallState callState) {
	}

	/**
	 * Looks up the contact's photo row id. Only when the row exists and its bytes decode to a
	 * bitmap is it shown in profile_picture; otherwise the layout's default image stays.
	 */
	private void showPhoto(LinearLayout firstLayout, CallState callState) {
		ContactsInfoRetriever ci = new ContactsInfoRetriever(mContext);
		String photoId = ci.getPhotoId(callState.getContactId());
		if (photoId == null) {
			Log.i(TAG, "Photo Id is null, going back");
		} else {
			Bitmap photoBmp = getImage(photoId);
			ImageView pic;
			if ((pic = (ImageView) firstLayout.findViewById(R.id.profile_picture)) != null && photoBmp != null ) {
                pic.setImageBitmap(photoBmp);
                Log.v(TAG, "#showPhoto Showing images, on scroll stop.");
           }
		}
	}

	/**
	 * a utility method to get the bitmap
	 * @param photoId
	 * 		Photo id of the contact whose picture we want.
	 * @return
	 * 		bitmap of the contact or null if any problem.
	 */
	private Bitmap getImage(String photoId) {
		if (photoId == null) return null;
		// The id is used as a row id in the contacts Data table. parseLong throws
		// NumberFormatException for non-numeric text, and nothing in this method catches it.
		Uri photoUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, Long.parseLong((photoId)));
		return getImage(photoUri);
	}
	
	/**
     * Decodes the photo blob stored at the given data row into a Bitmap.
     * @param photoUri the Uri of the data set.
     * @return the decoded bitmap, or null if there is no photo or reading fails.
     */
    private Bitmap getImage(Uri photoUri) {
    	if (photoUri == null) return null;
		// Only the photo blob column is requested from the data row.
		final String[] pop = new String[] {ContactsContract.CommonDataKinds.Photo.PHOTO};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(photoUri, pop, null, null, null);
 
            if (cursor == null) {
                return null;
            }
 
            if (cursor.moveToFirst()) {
                final String photo = ContactsContract.CommonDataKinds.Photo.PHOTO;
                final byte[] data;
                try {
                    // The inner finally closes the cursor right after the read, whether or not it
                    // succeeds; the outer finally then sees it closed and skips it.
                    data = cursor.getBlob(cursor.getColumnIndex(photo));
                } catch (Exception e) {
                	e.printStackTrace();
                	Log.e(TAG, "#getImage Could not retrieve image data from cursor.");
                    return null;
                } finally {
                	cursor.close();
                }
                if (data == null)
                {
                    return null;
                }
                else
                {   
                 // decodeByteArray returns null for bytes it cannot decode, which showPhoto treats
                 // as no photo.
                 Bitmap defaultBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
    				return defaultBitmap;
                }
            }
        } catch (Exception e) {
        	// Any failure in the query is logged and falls through to the final null.
        	Log.i(TAG, "getImage has crashed cursor");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }
	
    /**
     * Shows the profile button, which opens the Profile screen for this contact id with request
     * code 1. It also hides both the save and add buttons and relabels that slot Contact.
     */
    private void initShowProfileButton(LinearLayout firstLayout, CallState callState) {
    	ImageButton profileButton = (ImageButton)firstLayout.findViewById(R.id.show_profile);
    	final String contactId = callState.getContactId();
    	if (profileButton != null) {
    		profileButton.setVisibility(View.VISIBLE);
    		profileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                //listener on the button click
                public void onClick(View v) {
                	Intent profileIntent =new Intent(mContext, Profile.class);
                	profileIntent.putExtra("CONTACT_ID", contactId);
                	mEasyTracker.send(MapBuilder.createEvent("android_app", "view_profile_call_action", "User chose to view profile on call action prompt", null).build());
                	((Activity)mContext).startActivityForResult(profileIntent, 1);
                }
    		});
    	}
    	
    	ImageButton saveButton = (ImageButton) firstLayout.findViewById(R.id.save_contact);
    	if (saveButton != null)
    		saveButton.setVisibility(View.GONE);
		ImageButton addButton = (ImageButton) firstLayout.findViewById(R.id.add_contact);
		if (addButton != null)
			addButton.setVisibility(View.GONE);
		changeStateForSaveLabel(firstLayout, "Contact");
	}

	private void hideCallButton(LinearLayout view, CallState callState) {
		ImageButton callButton = (ImageButton) view.findViewById(R.id.call_back);
		if (callButton != null)
		callButton.setVisibility(View.GONE);
		TextView callLabel = (TextView) view.findViewById(R.id.label_call_back);
		if (callLabel != null)
		callLabel.setVisibility(View.GONE);
	}

	/**
	 * Replaces the spam button with a message button for this call's number and renames the spam
	 * caption Message.
	 */
	private void initMessageButton(LinearLayout view, CallState callState) {
		ImageButton mark_spam = (ImageButton) view.findViewById(R.id.mark_spam);
		if (mark_spam != null)
			mark_spam.setVisibility(View.GONE);
		final CallState finalCall = callState;
		ImageButton send_msg = (ImageButton) view.findViewById(R.id.send_message);
		if (send_msg != null) {
			send_msg.setVisibility(View.VISIBLE);

			send_msg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mEasyTracker.send(MapBuilder.createEvent("android_app", "send_msg_clicked_call_action", "User chose to send message using call action promt", null).build());
					String number = finalCall.getNumber();
					// ACTION_SENDTO with an smsto: URI opens a messaging app with the recipient
					// already filled in.
					Uri uri = Uri.parse("smsto:" + number);
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					startActivity(it);
				}
			});
		}
		TextView spam_msg = (TextView) view.findViewById(R.id.label_mark_spam);
		if (spam_msg != null)
			spam_msg.setText("Message");
	}
    
	/**
	 * The click only opens the confirmation row; the number is written to the spam list by the
	 * confirm button.
	 */
	private void initSpamButton(LinearLayout view, CallState callState) {
		final String number = callState.getNumber();
    	final CallState callStateFinal = callState;
    	final LinearLayout viewFinal = view;
		ImageButton spamButton = (ImageButton) view.findViewById(R.id.mark_spam);
		if (spamButton != null)
		spamButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "Adding " + number + " to spam list");
				showSpamConfirmation(viewFinal, callStateFinal);
				mEasyTracker.send(MapBuilder.createEvent("android_app", "spam_contact_clicked_call_action", "User chose to add contact to spam list", null).build());
			}
		});
		
		// Forwarded for the same reason as on the add button: swipes that start here still change
		// cards.
		spamButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
            	return mAct.onTouchEvent(event);
            }
        });
	}
	  
	/**
	 * Hides the main button row, shows the yes/no row, and binds both of its buttons to this
	 * card's state. Both rows must exist in the card layout, as their lookups are not
	 * null-checked.
	 */
	private void showSpamConfirmation(LinearLayout view, CallState callState) {
		LinearLayout confirmationUI = (LinearLayout) view.findViewById(R.id.confirmation_ll);
		LinearLayout coreButtons = (LinearLayout) view.findViewById(R.id.core_buttons);
		coreButtons.setVisibility(View.GONE);
		confirmationUI.setVisibility(View.VISIBLE);
		initSpamConfirmationButton(view, callState);
		initSpamCancelButton(view, callState);
	}

	/**
	 * Reverses showSpamConfirmation: the main row is shown again and the yes/no row hidden.
	 */
	private void showCoreButtons(LinearLayout view, CallState callState) {
		LinearLayout confirmationUI = (LinearLayout) view.findViewById(R.id.confirmation_ll);
		LinearLayout coreButtons = (LinearLayout) view.findViewById(R.id.core_buttons);
		coreButtons.setVisibility(View.VISIBLE);
		confirmationUI.setVisibility(View.GONE);
	}

	/**
	 * Each confirm adds the number to the spam list. The first confirm replaces the cards with the
	 * spam help screen and sets the flag. Later confirms restore the main buttons, show a toast,
	 * and advance, or finish at the last card.
	 */
	private void initSpamConfirmationButton(LinearLayout currentView, CallState callState) {
		final LinearLayout finalView = currentView;
		final CallState callStateFinal = callState;
		Button confirm = (Button) currentView.findViewById(R.id.spam_confirmed);
		confirm.setOnClickListener (new View.OnClickListener() {    
			@Override    
			public void onClick(View v) {    
				SpamContactManager spm = new SpamContactManager(mContext);
				spm.addNumberToSpamList(callStateFinal.getNumber());
				
				mEasyTracker.send(MapBuilder.createEvent("android_app", "spam_confirm_yes_call_action", "User confirmed that contact was spam action prompt", null).build());
				
				if (mIntouchIdAccMgr.getSpamMessageStatus()==false){
					showSpamMessage();
					mIntouchIdAccMgr.setSpamMessageStatus(true);
				}
				else{
					showCoreButtons(finalView, callStateFinal);
					Toast.makeText(mContext, "Number added to Spam contact.", Toast.LENGTH_SHORT).show();
					if (mNextView != null)
		    			pushNextScreen();
		    		else
		    			finish();
				}
			}    
		});
	}
	  
	/**
	 * Cancelling records the event and brings back the main buttons; nothing is written to the
	 * spam list.
	 */
	private void initSpamCancelButton(LinearLayout view, CallState callState) {
		final LinearLayout finalView = view;
		final CallState finalCallState = callState;
		Button remove = (Button) view.findViewById(R.id.cancel_spam_addition);
		remove.setOnClickListener (new View.OnClickListener() {    
			@Override    
			public void onClick(View v) {
				mEasyTracker.send(MapBuilder.createEvent("android_app", "spam_confirm_no_call_action", "User canceled after tapping on spam on call action prompt", null).build());
				showCoreButtons(finalView, finalCallState);
			}    
		});
	}
	
    /**
     * Same flow as showInfoScreenForConnect, using the spam help layout.
     */
    private void showSpamMessage() {
    	//show Menu info contents
    	ScrollView infoScreen = (ScrollView) getLayoutInflater().inflate(R.layout.spam_message, null);

    	mContainerLayout.removeAllViews();
    	mContainerLayout.addView(infoScreen);
    	
    	mEasyTracker.send(MapBuilder.createEvent("android_app", "spam_help_message_displayed",
				"We displayed spam message for user", null).build());
        Button ok = (Button) infoScreen.findViewById(R.id.user_confirmation);
        ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mNextView != null){
					pushNextScreen();
					finish();
				} else {
					finish();
				}
			}
		});
    }
	  
	/**
	 * Formats the call start as a relative time, trying hour resolution first. A call 20 minutes
	 * old gives a zero hour count, which the text checks catch, so minute resolution is used and
	 * gives a minute count instead. A call under a minute old is still zero at minute resolution
	 * and is shown as Just now.
	 */
	private void initTimeDisplay(LinearLayout view, CallState callState) {
		TextView tvTime = (TextView) view.findViewById(R.id.label_time);
		Date date = callState.getStartTime();
		String timeInString = (String) DateUtils.getRelativeTimeSpanString(date.getTime(), 
				System.currentTimeMillis(), DateUtils.HOUR_IN_MILLIS);
		
		// The " 0 " test catches a zero count that is not at the very start of the text.
		if (timeInString.startsWith("0") || timeInString.contains(" 0 ")) {
			timeInString = (String) DateUtils.getRelativeTimeSpanString(date.getTime(), 
					System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
			if (timeInString.startsWith("0")) {
				timeInString = "Just now";
			}
		}
		tvTime.setText(timeInString);
	}
	
	/**
	 * Shows the raw number on cards that have no contact name.
	 */
	private void initFooterText(LinearLayout view, CallState callState) {
		TextView descLabel = (TextView) view.findViewById(R.id.label_desc);
		if (descLabel != null)
			descLabel.setText(callState.getNumber());
	}

	/**
	 * Picks the header from call direction and outcome; the first two branches give the same text.
	 * An outgoing call to a known number reads Unanswered call, matching the outgoing branch in
	 * initializeMissedCallPrompt. A state that matches none of the branches leaves the layout's
	 * text.
	 */
	private void initHeaderText(LinearLayout view, CallState callState) {
    	TextView nameLabel = (TextView) view.findViewById(R.id.label_name);
		if (nameLabel != null)
		{
			if (callState != null && callState.isIncomingCall() && callState.isMissed() && callState.isInPhonebook()) {
				nameLabel.setText("Missed call");
			} else if (callState != null && callState.isIncomingCall() && callState.isMissed()) {
				nameLabel.setText("Missed call");
			} else if (callState != null && callState.isIncomingCall() && !callState.isMissed()) {
				nameLabel.setText("Received call");
			}
			else if (callState != null && callState.isOutgoingCall() && callState.isInPhonebook()) {
				nameLabel.setText("Unanswered call");
			} else if (callState != null && callState.isOutgoingCall()) {
				nameLabel.setText("Dialed call");
			}
		}
	}

	/**
	 * Dismissing records the number of the visible card in the DND table and then closes the whole
	 * prompt, not only the current card.
	 */
	private void initDismissButton(LinearLayout view) {
		ImageButton dismissButton = (ImageButton) view.findViewById(R.id.dismiss_popup);
		if (dismissButton != null)
			dismissButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mEasyTracker.send(MapBuilder.createEvent("android_app", "dismiss_call_action", "User chose to dismiss the screen", null).build());
					try {
						DNDTableManager mDNDTableManager= new DNDTableManager(CallActionPrompt.this);
						// Uses the number of the call shown on the current card. Any failure
						// here is only logged, and the activity still finishes.
						String text = CallStateArray.getInstance().getStateAtIndex(mIndex).getNumber();
						mDNDTableManager.addNumberToTable(text);
					} catch (Exception e) {
						Log.i(TAG, "Crashed while adding to dnd table " + e.getMessage())	;
					}
					finish();
				}
			});
		// Forwarded so a swipe that starts on the dismiss button still changes cards.
		dismissButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
            	return mAct.onTouchEvent(event);
            }
        });
	}

    /**
     * The save button opens CallLogContactAdd with a custom action and an add-existing flag, and
     * passes the number in a phone extra when it is known. It then slides in the next card, or
     * finishes when there is none.
     */
    private void initSaveButton(LinearLayout view, CallState callState) {
        ImageButton saveButton = (ImageButton) view.findViewById(R.id.save_contact);
        final String number = callState.getNumber();
        saveButton.setOnClickListener(null);
        saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                //listener on the button click
                public void onClick(View v) {
                	mEasyTracker.send(MapBuilder.createEvent("android_app", "add_contact_call_action", "User chose to add new contact using new display", null).build());
                	Intent intent =new Intent(mContext, CallLogContactAdd.class);
                	intent.putExtra("add_existing_button_status", true);
        			intent.setAction("com.eltavik.intent.add_contact");
        			if (number != null) {
        				// we have a number, add it to the bundle.
        				Bundle b = new Bundle();
        				b.putString("phone", number);
        				intent.putExtras(b);
        			}
        			startActivity(intent);
                	if (mNextView != null)
            			pushNextScreen();
            		else
            			finish();
                }
        });
        
        saveButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
            	return mAct.onTouchEvent(event);
            }
        });
    }

	/**
	 * ACTION_CALL dials immediately instead of opening the dialer, which needs the CALL_PHONE
	 * permission; the prompt finishes once the call is started.
	 */
	private void initCallButton(LinearLayout view, CallState callState) {
		ImageButton callButton = (ImageButton) view.findViewById(R.id.call_back);
		final String number = callState.getNumber();
		callButton.setOnClickListener(null);
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				mEasyTracker.send(MapBuilder.createEvent("android_app", "call_back_call_action", "User chose to call back using new display", null).build());
				callIntent.setData(Uri.parse("tel:" + number));
				mContext.startActivity(callIntent); 
				finish();
			}
		});
		callButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
            	return mAct.onTouchEvent(event);
            }
        });
	}

	/**
	 * The touch-down point is kept between events so ACTION_UP can measure the swipe. Touches
	 * forwarded from buttons share these fields.
	 */
	float x1 = 0, x2 = 0;
	float y1 = 0, y2 = 0;
	/**
	 * A swipe must cover more than this fraction of the display width; on a 1080-pixel-wide
	 * display that is 216 pixels.
	 */
	float MINIMUM_PERCENT_SWIPE = 0.2f;
	/**
	 * Treats a touch as a swipe when its horizontal distance is larger than its vertical one and
	 * exceeds the width threshold. Left to right shows the previous card, and right to left the
	 * next one. It always returns false, so the buttons that forward to it still handle their own
	 * clicks.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent touchevent) 
	{
	    switch (touchevent.getAction())
	    {
	        case MotionEvent.ACTION_DOWN:
	        {
	            x1 = touchevent.getX();
	            y1 = touchevent.getY();
	            break;
	        }
	        case MotionEvent.ACTION_UP:
	        {
	            x2 = touchevent.getX();
	            y2 = touchevent.getY();
	            
	            float diffX = Math.abs(x1-x2);
	            float diffY = Math.abs(y1-y2);
	            
	           // Example: down at x=100 and up at x=400 with 50 pixels of vertical movement on a
	           // 1080-wide display gives diffX 300 > 216, so the previous card is shown.
	           if (x1 < x2 & diffX > diffY) {
		        	// left to right swipe, go to the previous call
		            Display display = getWindowManager().getDefaultDisplay();
		            int width = display.getWidth(); 
	        		Log.i(TAG, "Width " + width);
	            
		            if (diffX > width * MINIMUM_PERCENT_SWIPE) {
	    	           //code to update visible and invisible layouts
	    	           pushPreviousScreen();
	    	  	          
	    	           if (Constants.IS_EMULATOR) {
		            	String msg = "Left to Right Swap Performed";
		                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();           
	    	        }

	    	           //add google analytics
					mEasyTracker.send(MapBuilder.createEvent("android_app", "swipe_back_call_action", "User chose to swipe back on new action prompt", null).build());
		        	}
	            }
	            
	           // Mirror case: x1 greater than x2 is a leftward swipe, which advances to the next
	           // card under the same distance rules.
	           if (x1 > x2 & diffX > diffY) {
		        	// right to left swipe, go to the next call
		            Display display = getWindowManager().getDefaultDisplay();
		            int width = display.getWidth(); 
	        		Log.i(TAG, "Width " + width );
	            
		            if (diffX > width * MINIMUM_PERCENT_SWIPE) {
	    	           //code to update visible and invisible layouts
	    	           pushNextScreen();
	    	  	          
	    	           if (Constants.IS_EMULATOR) {
		            	String msg = "Right to Left Swap Performed";
		                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();           
	    	        }

	    	           //add google analytics
					mEasyTracker.send(MapBuilder.createEvent("android_app", "swipe_forward_call_action", "User chose to swipe forward on new action prompt", null).build());
		        	}
	            }
	            break;
	        }
	    }
	   return false;
	}

	/**
	 * Queues an add-contact request for the given IID in the offline channel. ChannelDataProcessor
	 * is started only when online and not already running; offline, only the queue entry is
	 * written here.
	 */
	private void addContactForOfflineChannel(String iidToAdd) {
		IntouchIdUtility IIDUtility = new IntouchIdUtility(mContext);
		OfflineChannelManager offlineChannelMgr = new OfflineChannelManager(this);		
		offlineChannelMgr.addToOfflineChannel(3,
				IIDUtility.getAddContactJson(iidToAdd, false) );
		if (IIDUtility.isInternetConnected() && !IIDUtility.isServiceAlreadyRunning("com.eltavik.offlinechannel.ChannelDataProcessor")) {
			Intent i = new Intent(this, ChannelDataProcessor.class);
			startService(i);
		}
	}

	/**
	 * Shows a long toast centred on screen, built with the application context.
	 */
	protected void showToastMessage(String msg){
        Context context = getApplicationContext();
        CharSequence text = msg;
        int duration = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
	}
}
