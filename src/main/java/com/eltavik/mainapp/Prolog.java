/*
 * Runs a four-page onboarding walkthrough inside one activity. CURRENT_PROLOG is the shared page
 * cursor: Previous/Next taps and horizontal swipes move it within 1..4 and then call updateUI.
 * updateUI logs an analytics event, adjusts the two buttons, swaps the cached page view into the
 * root container and rebinds listeners for whichever widgets that page holds. Choices from the
 * page checkboxes are kept in fields and acted on when Done is pressed on page 4, which starts the
 * chosen background services and finishes the activity. The back key is consumed so it does not
 * close the walkthrough.
 */
package com.eltavik.mainapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.eltavik.calllogscanner.OfflineAddNewContactService;
import com.eltavik.contactbackup.ContactBackupService;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;
import com.eltavik.invites.InviterService;
import com.eltavik.matchfinder.MatchFinderTableManager;
import com.eltavik.matchfinder.MatchesConnectorService;
import com.eltavik.registration.RegistrationData;

import java.util.List;

import net.BravaTix.Constants;
import net.BravaTix.R;

public class Prolog extends Activity {

    // MARK: Constants
    static private final String TAG = "Prolog";
    /**
     * Page numbers are consecutive so navigation can step the cursor with ++ and -- and clamp it
     * with the first and last values.
     */
    static private final int PROLOG1 = 1, PROLOG2 = 2, PROLOG3 = 3, PROLOG4 = 4;
    
    // MARK: Data Members
    private int CURRENT_PROLOG = PROLOG1;
    /**
     * Each page is inflated on its first visit and then reused, so widgets on a revisited page
     * keep their earlier checked state.
     */
    private View mPrologView1 = null, mPrologView2 = null, mPrologView3 = null, mPrologView4 = null;
    private LayoutInflater mLayoutInflater;
    private IntouchIdUtility mIIDUtility;
    private IntouchIdAccountManager mIntouchIdAccMgr;
    private MatchFinderTableManager mMatchFinderTableManager;
    /**
     * Becomes true only through the confirmation dialog's Continue button. It is read when Done is
     * pressed, to decide whether InviterService starts.
     */
    private boolean mSendInvites = false;
    private boolean mInvitesConfirmationDone = false;
    /**
     * Overwritten from the stored adoption permission each time updateUI runs while the backup
     * checkbox is on the visible page, and changed by that checkbox afterwards.
     */
    private boolean mAdoptOrphans = false;

    // MARK: Other variables
    private EasyTracker mEasyTracker;
    /**
     * Built once in onCreate around the current user's id. It is used both as the share text and
     * as the status query in the browser fallback.
     */
    private String mTwitterMsg;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mainapp_prolog);
        mLayoutInflater = getLayoutInflater();
        mIIDUtility = new IntouchIdUtility(this);
        mIntouchIdAccMgr = new IntouchIdAccountManager(this);
        mMatchFinderTableManager = new MatchFinderTableManager(this);
        mEasyTracker = EasyTracker.getInstance(this); // Google Analytics instance
        String displayIID = mIntouchIdAccMgr.getCurrentUserIntouchId();
        mTwitterMsg = "I am using @ContactsHub to manage my contacts, are you?" +
		" Connect with me: *"+displayIID+" http://share.example/*"+displayIID+"?ref=android";
        // The base layout has to be set before these calls, because they look up the Previous and
        // Next buttons in it.
        initPreviousButton();
        initNextButton();
        // Runs before updateUI attaches any page, so it only affects a checkbox that is in the
        // view hierarchy at this point.
        setButtonToFalse();
        updateUI();
        // Registration data is cleared each time the activity is created.
        clearRegistrationData();
    }
    
    // All the check boxes should be unchecked by default, hence set only the select one to false
    private void setButtonToFalse() {
    	CheckBox sendInvitesChkbox = (CheckBox) findViewById(R.id.prolog_send_invites);
    	if (sendInvitesChkbox != null) {
    		sendInvitesChkbox.setChecked(false);
    	}
    }
    
    /**
     * Any failure is only logged, so onboarding continues even if clearing fails.
     */
    private void clearRegistrationData() {
    	try {
    	    RegistrationData registerData = new RegistrationData(this);
    		registerData.clearRegistrationData();
    	} catch (Exception e) {
			Log.e(TAG, "What "+e.getMessage());
		}
    }
    
    /**
     * Runs on every updateUI once page 2 has been inflated. The saved state is restored first,
     * then the listener is replaced.
     */
    private void initInviteChkBox() {
        final CheckBox sendInvitesChkbox = (CheckBox) findViewById(R.id.prolog_send_invites);
        if (sendInvitesChkbox != null) {
            // Setting the state of the check box
        	sendInvitesChkbox.setChecked(mSendInvites);
        	// Adding an on check change listener to the check box
	        sendInvitesChkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Checking the box opens the confirmation dialog and leaves the box checked
					// while it is shown. Continue sets the flag. The setChecked(true) there does
					// not fire the listener again because the state is unchanged. Cancel unchecks
					// the box, which re-enters this listener with false.
					if (isChecked) {
					    DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.i(TAG, "User has confirmed");
								mSendInvites = true;
								sendInvitesChkbox.setChecked(true);
							}
						};
						DialogInterface.OnClickListener cancelHandler = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.i(TAG, "User has cancelled confirmation");
								mSendInvites = false;
								sendInvitesChkbox.setChecked(false);
							}
						};
						// The dialog appears only while this flag is false.
						if (!mInvitesConfirmationDone) {
							mIIDUtility.showAlert(getString(R.string.invite_contact_confirmation), "Continue", "Cancel", okHandler, cancelHandler);	
						}
					} else {
						// Send invites is not permitted
						mSendInvites = false;
					}
				}
	        });
        }
    }
    
    private void initPreviousButton() {
        View previousButton = findViewById(R.id.prolog_previous);
        previousButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPreviousMessage();
            }
        });
    }
    
    /**
     * Stops at page 1, but updateUI still runs. For example, a right swipe on page 1 re-sends the
     * "prolog1" event and rebinds the same page.
     */
    protected void showPreviousMessage() {
        if (CURRENT_PROLOG > PROLOG1) {
            CURRENT_PROLOG--;
        }
        updateUI();
    }

    /**
     * Refreshes everything for the current page. Widget lookups after the swap only find views on
     * the page now attached, so helpers whose widget is absent do nothing because of their null
     * checks.
     */
    private void updateUI() {
        switch (CURRENT_PROLOG) {
        case PROLOG1:
            if (mPrologView1 == null) {
                mPrologView1 = mLayoutInflater.inflate(R.layout.mainapp_prolog1, null);
            }
            mEasyTracker.send(MapBuilder.createEvent("android_app",     // Category
                                                     "prolog1",  // Action
                                                     "Prolog 1 accessed",       // Label
                                                     null).build());            // Value
            break;
        case PROLOG2:
            if (mPrologView2 == null) {
                mPrologView2 = mLayoutInflater.inflate(R.layout.mainapp_prolog2, null);
            }
            mEasyTracker.send(MapBuilder.createEvent("android_app",     // Category
                                                     "prolog2",  // Action
                                                     "Prolog 2 accessed",       // Label
                                                     null).build());            // Value
            break;
        case PROLOG3:
            if (mPrologView3 == null) {
                mPrologView3 = mLayoutInflater.inflate(R.layout.mainapp_prolog3, null);
            }
            mEasyTracker.send(MapBuilder.createEvent("android_app",     // Category
                                                     "prolog3",  // Action
                                                     "Prolog 3 accessed",       // Label
                                                     null).build());            // Value
            break;
        case PROLOG4:
            if (mPrologView4 == null) {
                mPrologView4 = mLayoutInflater.inflate(R.layout.mainapp_prolog4, null);
            }
            mEasyTracker.send(MapBuilder.createEvent("android_app",     // Category
                                                     "prolog4",  // Action
                                                     "Prolog 4 accessed",       // Label
                                                     null).build());            // Value
            break;
        }
        
        // INVISIBLE rather than GONE, presumably so the Next button keeps its position on page 1.
        if (CURRENT_PROLOG == PROLOG1) {
            hidePreviousButton();
        } else {
            showPreviousButton();
        }
        
        // On page 4 the Next button's listener is replaced with the finishing handler. On other
        // pages initNextButton restores normal paging, which also undoes the finishing handler
        // after stepping back from page 4.
        if (CURRENT_PROLOG == PROLOG4) {
            changeLastButtonLabel();
            finishPrologStuff();
        } else {
            changeLastButtonLabel();
            initNextButton();
        }
        
        // Update the root view with the right layout
        LinearLayout rootView = (LinearLayout) findViewById(R.id.mainapp_prolog_rootview);
        // Removing the previous page first keeps exactly one page inside the root container.
        rootView.removeAllViews();
        switch (CURRENT_PROLOG) {
        case PROLOG1:
            rootView.addView(mPrologView1);
            break;
            
        case PROLOG2:
            rootView.addView(mPrologView2);
            break;
            
        case PROLOG3:
            rootView.addView(mPrologView3);
            break;

        case PROLOG4:
            rootView.addView(mPrologView4);
            break;
        }

        // Register event handler for the invite chkbox
        if (mPrologView2 != null) {
            initInviteChkBox();
        }
        // Each of these helpers searches the attached page for its own widget and binds it only if
        // it is present.
        initBackupChkBox();
        onTwitterIconClicked();
        onTweetButtonClicked();
        initAdoptionHelp();
        showMatchsFoundCount();
    }
    
    @Override
	public void onStart() {
		super.onStart();
		// activityStart and activityStop are paired in onStart and onStop so the analytics library
		// can track the visible period of this screen.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	/**
	 * The image and the button both lead to tweet(), so either one starts the same share flow.
	 */
	private void onTweetButtonClicked() {
		View twitterImage = findViewById(R.id.tap_to_tweet_img);
		if (twitterImage != null) {
			twitterImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tweet();
				}
			});
		}
	}

	private void onTwitterIconClicked() {
		View tweetBtn = findViewById(R.id.tap_to_tweet_btn);
		if (tweetBtn != null) {
			tweetBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tweet();
				}
			});
		}
	}
	
	/**
	 * Writes text only for a non-zero count. For a count of 5 it shows "5" followed by the fixed
	 * suffix. A count of 0 leaves the layout's own text in place.
	 */
	private void showMatchsFoundCount() {
		int matchedContactsCount = mMatchFinderTableManager.getCount();
		Log.i(TAG, "#showMatchsFoundCount matchedContactsCount: "+matchedContactsCount);
		if (matchedContactsCount != 0) {
			TextView matchesFoundCount = (TextView) findViewById(R.id.prolog_match_finder_count);
			if (matchesFoundCount != null) {
				matchesFoundCount.setText(new StringBuilder(Integer.toString(matchedContactsCount)).append(" already using Intouch!").toString());
			}
		}
	}
	
	/**
	 * The help icon opens a single-button alert whose button simply dismisses it.
	 */
	private void initAdoptionHelp() {
		View adoptionHelp = findViewById(R.id.prolog_adoption_help);
		if (adoptionHelp != null) {
			adoptionHelp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					};
					mIIDUtility.showAlert(getString(R.string.prolog_adoption_help), okHandler);
				}
			});
		}
	}

    private void hidePreviousButton() {
        findViewById(R.id.prolog_previous).setVisibility(View.INVISIBLE);
    }
    
    private void showPreviousButton() {
        findViewById(R.id.prolog_previous).setVisibility(View.VISIBLE);
    }

    /**
     * Both branches of updateUI call this, so the label always matches the current page: "Done!"
     * on page 4 and "Next" elsewhere.
     */
    private void changeLastButtonLabel() {
        Button nextButton = (Button) findViewById(R.id.prolog_next);
        if (CURRENT_PROLOG == PROLOG4) {
            nextButton.setText("Done!");
        } else {
            nextButton.setText("Next");
        }
    }
    
    @Override
    // Disabling the back button
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the walkthrough cannot be backed out of.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Do nothing - disabling back button for prolog messages
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Bound only while page 4 is shown. Invites start first if confirmed. Then either contact
     * adoption starts, or the backup service starts on a non-emulator build, and the adoption
     * choice is persisted either way. MatchesConnectorService always starts, and then the activity
     * finishes.
     */
    private void finishPrologStuff() {
    	Button nextButton = (Button) findViewById(R.id.prolog_next);
    	nextButton.setOnClickListener(new View.OnClickListener() {
    		
			@Override
			public void onClick(View v) {
				final String TAG = "Prolog";
				Log.i(TAG, "#finishPrologStuff mSendInvites: "+mSendInvites+" mAdoptOrphans: "+mAdoptOrphans);
				// Reflects only the confirmed invite choice from page 2, which is kept in a field
				// even though that page is no longer attached.
				if (mSendInvites) {
					Intent invitesService = new Intent(Prolog.this, InviterService.class);
					startService(invitesService);
				}
				
				if (mAdoptOrphans) {
				    mIntouchIdAccMgr.setOrphanAdoptionPermitted(true);
				    // Start the adoption service
				    startContactAdoption();
				} else {
				    if (!Constants.IS_EMULATOR) {
				    	// Launch the omniview
				        startOmniview();
				    }
				    mIntouchIdAccMgr.setOrphanAdoptionPermitted(false);
				}
				
				// Start the matches connector service
				Intent matchesConnector = new Intent(Prolog.this, MatchesConnectorService.class);
				startService(matchesConnector);
				
				// Close this activity
				Prolog.this.finish();
			}
		});
    }
    
    private void startOmniview() {
        // The running-service check matches by class-name string, so the string must follow
        // ContactBackupService if that class moves or is renamed. This prevents a second start
        // request while the service is already running.
        if (!mIIDUtility.isServiceAlreadyRunning("com.eltavik.contactbackup.ContactBackupService")) {
            Intent contactBackupIntent = new Intent(this, ContactBackupService.class);
            startService(contactBackupIntent);
        }
    }
    
    private void startContactAdoption() {
        if (!mIIDUtility.isServiceAlreadyRunning("com.eltavik.calllogscanner.OfflineAddNewContactService")) {
            // The boolean extra under this key is set on the start intent for
            // OfflineAddNewContactService. The service's handling of it is not shown here.
            final String UPLOAD_CONTACTS_INTENT = "com.eltavik.intent.start_upload_contacts";
            Intent uploaderServiceIntent = new Intent(this, OfflineAddNewContactService.class);
            uploaderServiceIntent.putExtra(UPLOAD_CONTACTS_INTENT, true);
            startService(uploaderServiceIntent);
        }
    }
    
    /**
     * Reads the stored adoption permission. When it is false, the checkbox and help icon are
     * hidden, the row turns white and mAdoptOrphans becomes false. Each run resets both the field
     * and the box to the stored value. The listener is attached before setChecked, so that call
     * writes the same value back.
     */
    private void initBackupChkBox() {
    	CheckBox backupChkbox = (CheckBox) findViewById(R.id.prolog_backup);
    	if (backupChkbox != null) {
    		boolean isOrphanAdoptionPermitted = mIntouchIdAccMgr.isOrphanAdoptionPermitted();
    		if (!isOrphanAdoptionPermitted) {
    			backupChkbox.setVisibility(View.GONE);
    			ImageView iv = (ImageView) findViewById(R.id.prolog_adoption_help);
    			iv.setVisibility(View.GONE);
    			((LinearLayout)findViewById(R.id.prolog_backup_layout)).setBackgroundColor(Color.WHITE);
    		}
    		mAdoptOrphans = isOrphanAdoptionPermitted;
    		backupChkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					mAdoptOrphans = isChecked;
				}
			});
    		backupChkbox.setChecked(mAdoptOrphans);
    	}
    }
    
    private void initNextButton() {
        View nextButton = findViewById(R.id.prolog_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showNextMessage();
            }
        });
    }
    
    /**
     * Stops at page 4. Repeated Next actions on the last page only re-run updateUI, although
     * Next's click listener is the finishing handler by then.
     */
    private void showNextMessage() {
        if (CURRENT_PROLOG < PROLOG4) {
            CURRENT_PROLOG++;
        }
        updateUI();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Asks the package manager for activities that handle plain-text SEND and looks for one
     * activity class by name. If it is found, the message is sent straight to it. If none matches,
     * nothing happens. Only an ActivityNotFoundException leads to opening the web status URL in a
     * browser.
     */
    private void tweet() {
    	try {
			mEasyTracker.send(MapBuilder.createEvent("android_app", // Category
					"tweet_button_clicked", // Action
					"After login, tweet button has been clicked.", // Label
							null).build()); // Value
			
			Intent intent = new Intent("android.intent.action.SEND");
			intent.setType("text/plain");

			// Gets the list of intents that can be loaded.
			List<ResolveInfo> resInfo = getPackageManager()
					.queryIntentActivities(intent, 0);
			// Skipping an empty list means an empty result falls through silently, with no browser
			// fallback.
			if (!resInfo.isEmpty()) {
				for (int i = 0; i < resInfo.size(); i++) {
					// Look for the native Twitter post activity and send the message to it
					ResolveInfo ri = resInfo.get(i);
					if ( "com.twitter.android.PostActivity".equals(ri.activityInfo.name) ) {
						ActivityInfo activity = ri.activityInfo;
						ComponentName name = new ComponentName(
								activity.applicationInfo.packageName,
								activity.name);
						Intent intent1 = new Intent("android.intent.action.SEND");
						intent1.addCategory("android.intent.category.LAUNCHER");
						// NEW_TASK starts the share screen in its own task instead of stacking it
						// on this walkthrough.
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						intent1.setComponent(name);
						intent1.putExtra(Intent.EXTRA_TEXT, mTwitterMsg);
						startActivity(intent1);
						break;
					}
				}
			}
		} catch (ActivityNotFoundException e) {
			Log.i(TAG, "#tweet no twitter native reason: "+e.getMessage());
			// The message is appended to the URL as it is, with no encoding step here.
			String twitterUrl = "https://twitter.com/home?status="+mTwitterMsg;
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
			startActivity(browserIntent);
		}
    }
    
    // Swipe events
    float x1 = 0, x2 = 0, y1 = 0, y2 = 0, MINIMUM_PERCENT_SWIPE = 0.2f ;
    
    @Override
    public boolean onTouchEvent(MotionEvent touchevent)  {
  // The activity receives only touches that no child view consumed. The DOWN position is saved,
  // and on UP the move is compared with it to detect a swipe.
  switch (touchevent.getAction())
  {
        // when user first touches the screen we get x and y coordinate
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
          
          // A swipe counts as horizontal when the x change exceeds the y change. Left-to-right
          // goes back a page. For example, on a 1080 px wide display the threshold is 216 px, so a
          // move from x=100 to x=400 with y changing by 50 goes to the previous page.
          if (( (Math.abs(x1-x2) > Math.abs(y1-y2)) & (x1 < x2))){
        	  Display display = getWindowManager().getDefaultDisplay();
        	  int width =  display.getWidth();
        	  Log.i(TAG, "Width "+width);
        	  
        	  // Width is in pixels, so the threshold scales with the screen: 20% of its width.
        	  if (Math.abs((x1-x2)) > (width * MINIMUM_PERCENT_SWIPE)) {
            	  showPreviousMessage();
        	  }
        	  
          } 
          // Right-to-left swipes past the same threshold advance a page. A move of exactly the
          // threshold is ignored.
          if (( (Math.abs(x1-x2) > Math.abs(y1-y2)) & (x1 > x2))) {
        	  Display display = getWindowManager().getDefaultDisplay();
        	  int width =  display.getWidth();
        	  Log.i(TAG, "Width "+width);
        	  
        	  if (Math.abs(x1-x2) > width * MINIMUM_PERCENT_SWIPE) {
            	  showNextMessage();
        	  }
          } 
         }         
        // ACTION_UP falls through to here. The break ends the switch for every other action.
        default:
          break;
  }
  // Always returns false, so the event is never reported as consumed.
  return false;
    }
}
