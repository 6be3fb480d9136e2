/*
 * Acts as the app's entry screen. When an account of the sync type exists and the account helper
 * reports a logged-in user, it schedules periodic contact sync, opens either the
 * profile-completion screen or the contact book, and finishes itself. Otherwise the sign-up and
 * sign-in buttons lead to the registration and login screens. Each resume sets a match-finder flag
 * in shared preferences, requests a guessed country code while none is stored, and styles a promo
 * text that opens a video page. A child activity that returns RESULT_CANCELED closes this screen
 * as well.
 */
package net.eltavik.otheractivities;

import android.content.Context;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.eltavik.contactbook.ContactBook;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;
import com.eltavik.login.Login;
import com.eltavik.matchfinder.MatchFinderService;
import com.eltavik.registration.CountryCodeReader;
import com.eltavik.registration.RegistrationCred;
import com.eltavik.registration.RegistrationProfile;

import net.BravaTix.AllElementsDemo;
import net.BravaTix.R;

public class LandingScreen extends Activity {

	final String TAG = "LandingScreen";
	private String mAuthtoken;
	private String mUsername;
	private EditText mUserNameET = null;
	private EditText mPasswordET = null;
	private Button mLoginButton = null;
	private Button mRegisterButton = null;
	private Button mSignin;
	private Button mSignup;

	private AccountManager mAccountManager;

	private String mAuthtokenType;
	/**
	 * True when no username extra arrived; onCreate clears it when an existing sync account is
	 * found.
	 */
	private boolean mIsNewAccount = false;
	private Boolean mConfirmCredentials = false;
	private IntouchIdAccountManager mIntouchIdAccMgr;
	private IntouchIdUtility mIIDUtility;
	private EasyTracker mEasyTracker;
	/**
	 * Preference file that holds the isMatchFinderCalled flag; onCreate resets the flag and
	 * onResume sets it.
	 */
	private static final String PREFS_NAME = "MatchFinderPref";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.landing_screen);
		mAccountManager = AccountManager.get(this);
		Intent intent = getIntent();
		mUsername = intent.getStringExtra("username");
		mAuthtokenType = intent.getStringExtra("authtokenType");
		// A missing username extra marks a new account, and the account check below can reverse
		// that.
		mIsNewAccount = (mUsername == null);
		mConfirmCredentials = intent.getBooleanExtra("confirmCredentials", false);
		
		mIntouchIdAccMgr = new IntouchIdAccountManager(this);
		mIIDUtility = new IntouchIdUtility(this);
		mEasyTracker = EasyTracker.getInstance(this);
		
        // Only the first account of this type is used. An account alone isn't enough to skip this
        // screen: the helper must also report the user as logged in.
        Account accounts[] = mAccountManager
                .getAccountsByType("net.mycontactid.accountsync");
        if(accounts != null && accounts.length>0 && mIntouchIdAccMgr.isUserLoggedIn()) {
        		mUsername = accounts[0].name;
        		mIsNewAccount = false;
	        	Log.i(TAG, " User " + mUsername + " already logged in.");
	        Log.v(TAG, "Starting ContactBook Screen just after Login");
	        addPeriodicSync(accounts);
	        
	        if (mIntouchIdAccMgr.isRegistrationProfileToBeFilled()) {
	        	showProfileCompletionPage();
	        } else {
	        	showContactbook();
	        }
	        // finish() only schedules the end of the activity, so the rest of onCreate still runs:
	        // the buttons get listeners and the flag is reset.
	        finish();
        }
        
        mSignup = (Button)findViewById(R.id.signup);
        mSignin = (Button)findViewById(R.id.signin);
        
        // Both calls only attach click listeners; nothing happens until a button is pressed.
        onSignupButtonPressed();
        onSigninButtonPressed();
        
        // Resetting the flag to false on every create lets onResume set it once again for each
        // launch.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putBoolean("isMatchFinderCalled", false);
	    editor.commit();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	private void showProfileCompletionPage() {
		Intent profileIntent = new Intent(this, RegistrationProfile.class);
		mEasyTracker.send(MapBuilder.createEvent("android_app", "showing_registration_prof_after_exit", 
				"User possibly closed the app, after completing partial registration", null).build () );
		profileIntent.putExtra("username", mUsername);
		// Request code 1. onActivityResult ignores the request code and looks only at resultCode.
		startActivityForResult(profileIntent, 1);
	}
	private void showContactbook() {
		Intent contactbookIntent = new Intent(this, ContactBook.class);
		contactbookIntent.putExtra("username", mUsername);
		startActivityForResult(contactbookIntent, 1);
	}
	
	private void showDemoScreen() {
		Intent contactbookIntent = new Intent(this, AllElementsDemo.class);
		startActivityForResult(contactbookIntent, 1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		boolean isMatchFinderCalled = false;
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    isMatchFinderCalled = settings.getBoolean("isMatchFinderCalled", false);
	    
	    // The flag is only written the first time the device is online after a create; nothing
	    // else runs in this branch.
	    if (mIIDUtility.isInternetConnected() && !isMatchFinderCalled) {
	    	Log.e(TAG, "Not calling matchfinder from landing screen to avoid any policy violation w.r.t user data");
			editor.putBoolean("isMatchFinderCalled", true);
			editor.commit();
		}
		// The country-code service restarts on every online resume until the helper has stored a
		// guessed code.
		if (mIIDUtility.isInternetConnected() && mIntouchIdAccMgr.getGuessedCountryCodeData() == null) {
            getCountryCodeFromServer();
		}
		// Runs on every resume, so the span is reapplied and the listener replaced each time.
		onIntouchIdMagicClick();
	}
	
	private void getCountryCodeFromServer() {
		Intent countryCodeRetriever = new Intent(this, CountryCodeReader.class);
		startService(countryCodeRetriever);
	}
	
	private void onIntouchIdMagicClick() {

        TextView iidMagicTextView = (TextView) findViewById(R.id.intouchid_magic);

        SpannableString tosText = new SpannableString(iidMagicTextView.getText());
        // Bolds the text from character index 14 to its end, so the layout text must be at least
        // 14 characters long or setSpan throws.
        tosText.setSpan(new StyleSpan(Typeface.BOLD), 14, tosText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        iidMagicTextView.setText(tosText);

        iidMagicTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mEasyTracker.send(MapBuilder.createEvent("android_app", "intouchid_magic", "IntouchId magic button on the landing screen has been clicked.", null).build () );
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.youtube.com/watch?v=bLF5k0esXXo"));
                startActivity(browserIntent);
            }
        });
    }

	
	private void startMatchFinder() {
		Intent contactMatchFinder = new Intent(this, MatchFinderService.class);
		startService(contactMatchFinder);
	}
	
	/**
	 * this method is to set the sync interval to 4 hrs.
	 */
	private void addPeriodicSync(Account[] accounts) {
		// Periodic sync needs API level 8 or higher; older devices get no schedule.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        	// Sets sync interval as 4 hrs. 
			long syncIntervalSec = 4*60*60;
			// The platform keys periodic syncs by account, authority and extras. Calling this on
			// each launch with the same empty Bundle updates the interval instead of adding
			// another schedule.
			ContentResolver.addPeriodicSync(
        			accounts[0],
        			ContactsContract.AUTHORITY,
        			new Bundle(),
        			syncIntervalSec);
		}
	}
	
	/** User pressed the singup button. Show the registration screen to the user. */
	
    private void onSignupButtonPressed() {
        mSignup.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                mEasyTracker.send(MapBuilder.createEvent("android_app", "landing_screen_signup_clicked", "Signup button on landing screen has been clicked.", null).build () );
                showRegistration(null /* Bundle */);
            }
        });
    }
    
    private void onSigninButtonPressed() {
        mSignin.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                mEasyTracker.send(MapBuilder.createEvent("android_app", "landing_screen_signin_clicked", "Signin button on landing screen has been clicked.", null).build () );
                Intent signInActivity = new Intent(LandingScreen.this, Login.class);
                // Request code 0, the same as registration; any cancelled result closes this
                // screen.
                startActivityForResult(signInActivity, 0 /* requestCode */);
            }
        });
    }
    
    protected void showRegistration(Bundle registrationData) {
        Intent signUpActivity = new Intent(this, RegistrationCred.class);
        // A null bundle opens the registration screen with no extras.
        if (registrationData != null) {
            signUpActivity.putExtras(registrationData);
        }
        startActivityForResult(signUpActivity, 0);
    }
    
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For example, backing out of Login returns RESULT_CANCELED, and the whole landing screen
		// closes with it.
		if (resultCode == RESULT_CANCELED) {
			finish();
		}
	}
	
	@Override
    protected void onPause() {
       super.onPause();  // Always call the superclass method first

       // Closes any progress dialog the helper is showing before the screen leaves the foreground.
       mIIDUtility.dismissProgressDialog();
    }


}
