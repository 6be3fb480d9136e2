/*
 * Runs the first registration step: it takes a username and password, checks them locally, and
 * then posts them with device details to the server on a worker thread. Worker threads and the
 * availability checker report back through a Handler built on the main thread, and its message
 * codes drive the field icons, error texts and alerts. A success message starts a login through
 * LoginManager on another thread, and onActivityResult later either completes that login or sends
 * the user to LandingScreen. The Facebook button reopens Registration with a flag, and the
 * password field gets its own check-or-cross feedback from a text watcher and a focus listener.
 */
package com.eltavik.registration;

import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;
import com.eltavik.login.LoginManager;

import java.io.IOException;
import java.util.HashMap;

import net.BravaTix.R;
import net.BravaTix.restapi.ServerConnectionManager;
import net.eltavik.otheractivities.LandingScreen;

import org.apache.http.ParseException;
import org.apache.http.auth.AuthenticationException;
import org.json.JSONException;

/**
 * This class represents the first screen in the registration flow.
 *
 */
public class RegistrationCred extends AccountAuthenticatorActivity {

	private IntouchIdUtility mIntouchIdUtility;
	private EditText mIntouchIdET;
	
	/**
	 * Message codes read by mHandler's switch: 0, 1 and 2 set the username field's icon, and 3
	 * starts the login. Every code must differ from the error codes declared further down, or the
	 * switch would route messages to the wrong case.
	 */
	private static final int INTOUCHID_AVAILABLE = 1;
	private static final int INTOUCHID_NOT_AVAILABLE = 0;
	private static final int INTOUCHID_AVAILIBILITY_CHECKING = 2;
	private static final int SIGNUP_SUCCESS = 3;

	private EditText mPasswordET;
	private Handler mHandler;
	private Button mRegisterBtn;
	private IntouchIdAvailabilityChecker mIIDAvailabilityChecker;
	private ServerConnectionManager mServerConnectionManager;
	private IntouchIdAccountManager mIIDAccMgr;
	private RegistrationData mRegistrationData;
	private ErrorIndicator mErrorIndicator;

	private EasyTracker mEasyTracker;

	/**
	 * More handler codes: 5 raises the "no '@'" alert, and 4 and 6 dismiss the progress dialog and
	 * then report signup or server errors.
	 */
	private static final int INTOUCHID_AVAILIBILITY_EMAIL_NOT_ALLOWED = 0x5;
	private static final int SIGNUP_ERROR = 0x4;
	private static final int SERVER_ERROR = 0x6;
	private LoginManager mLoginManager;
	private Button mFBRegisterBtn;

	final String TAG = "RegistrationCred";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView; calling it
		// afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registration_cred);
		mIntouchIdET = (EditText) findViewById(R.id.reg_username);
		// The handler must exist before the availability checker is built, because mHandler is
		// passed to it at construction and would otherwise be null.
		initHandler();
		mIIDAccMgr = new IntouchIdAccountManager(this);
		final AccountManager mAccountManager = AccountManager.get(this);
		mIntouchIdUtility = new IntouchIdUtility(this);
		mLoginManager = new LoginManager(this, mIntouchIdET, mAccountManager, false, true, true, null, mIntouchIdUtility);

		mIIDAvailabilityChecker = new IntouchIdAvailabilityChecker(this,
				mIntouchIdET, mHandler);

		mEasyTracker = EasyTracker.getInstance(this);

		mPasswordET = (EditText) findViewById(R.id.reg_password);
		// Sets the default typeface, and the transformation method masks the typed characters
		// while the field keeps that font.
		mPasswordET.setTypeface(Typeface.DEFAULT);
		mPasswordET.setTransformationMethod(new PasswordTransformationMethod());

		mServerConnectionManager = new ServerConnectionManager(
				mIntouchIdUtility.getApplicationVersionName(), this);
		mRegistrationData = new RegistrationData(this);
		mErrorIndicator = new ErrorIndicator(this);
		
		// These listeners use mPasswordET, so they can only be attached after the field is looked
		// up above.
		initOnPasswordFieldTextChanged();
		initOnPasswordFieldDefocus();
		
		initNextButton();
		initFBRegisterButton();
		showTos();
	}
	
	public void initFBRegisterButton() {
		mFBRegisterBtn = (Button) findViewById(R.id.fb_register);
		mFBRegisterBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The analytics event is sent before navigation, so each tap is counted even if
				// the new screen fails to open.
				mEasyTracker.send(MapBuilder.createEvent("android_app", 
						"fb_reg_button_clicked_reg_cred",
						"Register using Facebook account has been clicked, from new split registration page.", 
						null).build());

				displayRegistrationPage();
			}
		});
	}

	/**
	 * Function to show the original registration page to the user.
	 */
	public void displayRegistrationPage() {
		// The "invokefbregistration" extra asks Registration to start its Facebook path. This
		// activity is not finished, so Back returns here.
		Intent registrationIntent = new Intent(this, Registration.class);
		registrationIntent.putExtra("invokefbregistration", true);
		startActivity(registrationIntent);
	}

	/**
	 * Initializes the Continue button. Also, setts the event listeners on it.
	 */
	private void initNextButton() {
		mRegisterBtn = (Button) findViewById(R.id.registerBtn);
		mRegisterBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The connectivity check comes first: offline taps only show a toast, and no
				// validation or event is sent.
				if (!mIntouchIdUtility.isInternetConnected()) {
					mIntouchIdUtility.showToastMessage("Internet connection not available");
				} else {
					mIntouchIdUtility.hideKeyboard();
					
					validateAndRegister();
					// This event is sent after validateAndRegister on every online tap, whether or
					// not validation passed.
					mEasyTracker.send(MapBuilder.createEvent("android_app", 
							"register_cred_continue",
							"User pressed continue on registration completion first page.",
							null).build());

				}

			}
		});
	}

	/**
	 * Shows the Second screen of the registration.
	 */
	private void showProfileActivity() {
		// Starts RegistrationProfile with no extras.
		Intent registrationProfileIntent = new Intent(this,
				RegistrationProfile.class);
		startActivity(registrationProfileIntent);
	}

	/**
	 * Initializes on text changed event listener for the password field
	 */
	private void initOnPasswordFieldTextChanged() {
		mPasswordET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit clears the right-hand icon. The check only comes back once the length
				// reaches 6, so typing "abcde" shows no icon and typing a sixth character shows
				// the check and hides the error text.
				mPasswordET.setCompoundDrawables(null, null, null, null);
				//Hide the error message once the password is long enough.
				if (mPasswordET.getText().toString().length() >= 6) {
					showValidationForField(mPasswordET, true, null, R.id.error_password_txt);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {	}
		});
	}

	/**
	 * Initializes event listener for defocus event on password field.
	 */
	private void initOnPasswordFieldDefocus() {
		mPasswordET.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Acts only when this field loses focus. Then 5 characters give the cross and the
				// message, and 6 or more give the check.
				if (hasFocus || v != mPasswordET) return;
				Log.d(TAG, "Password field has been defocused.");
				
				if (mPasswordET.getText().toString().length() >= 6) {
					showValidationForField(mPasswordET, true, null, R.id.error_password_txt);
				} else {
					showValidationForField(mPasswordET, false, "Use longer password (More than 6)", R.id.error_password_txt);
				}
			}
		});
	}

	/**
	 * Function to indicate whether user entered password field is valid or not
	 * @param field - A reference to the EditText field that needs to be validated.
	 * @param isValid - passing as "true" if the password is valid else "false"
	 * @param errorMessage - Error message to show to the user if necessary.
	 * @param resIdToShowErrMessageAt - The resource ID of Textview where this error message should be shown.
	 */
	private void showValidationForField(EditText field, boolean isValid, String errorMessage, int resIdToShowErrMessageAt) {
		// Picks the check or cross icon, puts it on the right of the field, and then shows or
		// hides the named TextView. Error text is shown only when the field is invalid and a
		// message is given, so an invalid call with a null message shows the cross with the text
		// hidden.
		Drawable image = null;
		if (isValid) {
			image = getResources().getDrawable(R.drawable.new_check);
		} else {
			image = getResources().getDrawable(R.drawable.cross_gray);
		}
		if (image != null) {
			// setCompoundDrawables draws nothing unless bounds are set, so the 28x28 bounds are
			// required here.
			image.setBounds(0, 0, 28, 28);
			field.setCompoundDrawables(null, null, image, null);
		}

		TextView errorTextView = (TextView) findViewById(resIdToShowErrMessageAt);
		if (!isValid && errorMessage != null) {
			errorTextView.setText(errorMessage);
			errorTextView.setVisibility(View.VISIBLE);
		} else {
			errorTextView.setVisibility(View.GONE);
		}
	}

	private void initHandler() {
		// The Handler is created on the thread running onCreate, the main thread, so messages
		// posted from worker threads are handled there and may touch views. Returning true marks
		// every message as handled.
		mHandler = new Handler(new Handler.Callback() {
			@SuppressWarnings("unchecked")
			@Override
			public boolean handleMessage(Message msg) {
				Bundle msgData = msg.getData();
				switch (msg.what) {
				case INTOUCHID_NOT_AVAILABLE:
					showIntouchIdAvailability(INTOUCHID_NOT_AVAILABLE, msgData);
					break;

				case INTOUCHID_AVAILABLE:
					showIntouchIdAvailability(INTOUCHID_AVAILABLE, msgData);
					break;

				case INTOUCHID_AVAILIBILITY_CHECKING:
					showIntouchIdAvailability(INTOUCHID_AVAILIBILITY_CHECKING, msgData);
					break;

				case SIGNUP_SUCCESS:
					// The progress dialog shown by validateAndRegister stays up in this case while
					// LoginManager carries on.
					loginUser();
					
					break;

				case SIGNUP_ERROR:
					mIntouchIdUtility.dismissProgressDialog();
					// msg.obj is the same map that sendDataToServer posted, read after
					// registerUser returned, and it is handed whole to ErrorIndicator.
					HashMap<String, String> signUpErrors = (HashMap<String, String>) msg.obj;
					mErrorIndicator.identifyErrorType(signUpErrors);
					break;

				case INTOUCHID_AVAILIBILITY_EMAIL_NOT_ALLOWED:
					// The message is read here only for logging; showIntouchIdAvailability reads
					// it again from the same Bundle.
					String message = msgData.getString("message");
					Log.v(TAG, "#handleMessage EMAIL message: " + message);
					showIntouchIdAvailability(INTOUCHID_AVAILIBILITY_EMAIL_NOT_ALLOWED, msgData);
					break;

				case SERVER_ERROR:
					mIntouchIdUtility.dismissProgressDialog();
					HashMap<String, String> signUpErrorsFromServer = (HashMap<String, String>) msg.obj;
					String str = "Unknown error occured. Please try again after some time.";
					// For example, a map holding "some_unknown_error" mapped to "X1" shows the
					// base text followed by " Error code: X1". A missing or empty code leaves the
					// base text alone.
					if (signUpErrorsFromServer.containsKey("some_unknown_error")) {
						String errCode = signUpErrorsFromServer.get("some_unknown_error");
						if (!TextUtils.isEmpty(errCode)) {
							str = str + " Error code: " + errCode;
						}
					}
					mIntouchIdUtility.showAlert(str, null);
					break;
				}
				return true;
			}
		});
		
	}
	
	private void showTos() {

		LinearLayout termsOfServiceLayout = (LinearLayout) findViewById(R.id.tos);
		// Tapping the terms layout opens the terms page with ACTION_VIEW in whatever app handles
		// the URI.
		termsOfServiceLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.tos.example/m/tos/android/?user="
								+ "&back_link="));
				startActivity(browserIntent);
			}
		});

	}
	
	/**
	 * this method will do login with the helper class LoginManager
	 */
	private void loginUser() {
		// handleLogin runs on a new thread with the username and password as they read when the
		// thread starts.
		Thread dataSender = new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "Asking user to fill profile");
				mLoginManager.handleLogin(mIntouchIdET.getText().toString(), mPasswordET.getText().toString());
			}
		});
		dataSender.start();
	}
	

	/**
	 * Indicates to user, whether or not chosen intouch id is available for use.
	 * @param availabilityStatus
	 * @param msgData
	 */
	private void showIntouchIdAvailability(int availabilityStatus, Bundle msgData) {
		// Chooses the username icon for the given status. The email case sets no icon, so the
		// previous icon stays, because showIntouchIdAvailabilityStatus ignores null.
		Drawable image = null;
		switch(availabilityStatus) {
		case INTOUCHID_NOT_AVAILABLE:
			mEasyTracker.send(MapBuilder.createEvent("android_app", 
					"intouch_id_not_available",
					"User picked intouchid which was NOT available", 
					null).build());

			image = getResources().getDrawable(R.drawable.cross_gray);
			break;

		case INTOUCHID_AVAILABLE:
			mEasyTracker.send(MapBuilder.createEvent("android_app", 
					"intouch_id_available",
					"User picked intouchid which was available", 
					null).build());


			image = getResources().getDrawable(R.drawable.new_check);
			break;

		case INTOUCHID_AVAILIBILITY_CHECKING:
			image = getResources().getDrawable(R.drawable.ic_sending_progress);
			break;

		case INTOUCHID_AVAILIBILITY_EMAIL_NOT_ALLOWED:
			showEmailNotAllowedAlert();
			break;
		}
		showIntouchIdAvailabilityStatus(image);

		// msg.getData never returns null, so msgData is safe to read. A non-empty "message"
		// replaces and shows the error text, while an empty one leaves any earlier text as it was.
		String message = msgData.getString("message");
		Log.v(TAG, "#showIntouchIdAvailability message: " + message);

		if (!TextUtils.isEmpty(message)) {
			TextView intouchIdError = (TextView) findViewById(R.id.error_intouchid_txt);
			if (intouchIdError != null) {
				intouchIdError.setText(message);
				intouchIdError.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Shows whether intouch id is available or not using a "tick" sign.
	 * @param image
	 */
	private void showIntouchIdAvailabilityStatus(Drawable image) {
		if (null != image) {
			image.setBounds(0, 0, 28, 28);
			mIntouchIdET.setCompoundDrawables(null, null, image, null);
		}
	}
	
	private void showEmailNotAllowedAlert() {
		// The alert's button strips the '@' characters before closing the dialog, so the user
		// cannot just dismiss the alert and keep the same text.
		DialogInterface.OnClickListener handler = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				removeInvalidContent();
				dialog.cancel();
			}
		};
		mIntouchIdUtility.showAlert("Email or '@' not allowed in username", handler);
	}

	private void removeInvalidContent() {
		// All occurrences are removed, so "ann@mail@x" becomes "annmailx".
		String validString = mIntouchIdET.getText().toString().replace("@", "");
		mIntouchIdET.setText(validString);
	}

	@Override
    protected void onStart() {
        super.onStart();
        // activityStart and activityStop are paired across onStart and onStop so analytics sees
        // the activity's visible span.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
	
	/**
	 * Validates the data entered by the user in the password fields.
	 */
	private void validateAndRegister() {

		// The checks run in order and only the first failure is reported: an empty username with a
		// 3-character password shows only the username error. Passing all three checks shows the
		// progress dialog, which only the handler's error cases dismiss.
		if (TextUtils.isEmpty(mIntouchIdET.getText().toString())) {
			String errorText = "Please enter username";
			mIntouchIdUtility.showToastMessage(errorText);
			showUserNameError(errorText);
		} else if (TextUtils.isEmpty(mPasswordET.getText().toString())) {
			String errorText = "Please enter password";
			mIntouchIdUtility.showToastMessage(errorText);
			showErrorOnPassword(errorText);
		} else if (mPasswordET.getText().toString().length() < 6) {
			String errorText = "Password should be at least 6 characters long.";
			mIntouchIdUtility.showToastMessage(errorText);
			showErrorOnPassword(errorText);
		} else {
			// all validations passed
			mIntouchIdUtility.showWaitingProgressDialog("Completing registration. Please wait...");
			HashMap<String, Object> data = new HashMap<String, Object>();
			// The map starts empty; the worker thread fills it, and registerUser works on that
			// same instance.
			sendDataToServer(data);
		}
	}

	private void showUserNameError(String text) {
		TextView tv = (TextView) findViewById(R.id.error_intouchid_txt);
		if (tv != null) {
			tv.setText(text);
			tv.setVisibility(View.VISIBLE);
		}
	}

	private void showErrorOnPassword(String text) {
		// The lookup is null-checked so a layout without this view just skips the message.
		TextView tv = (TextView) findViewById(R.id.error_password_txt);
		if (tv != null) {
			tv.setText(text);
			tv.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Registers the user on the server with the values entered in this screen
	 * and the device details.
	 * @param data
	 */
	private void sendDataToServer(final HashMap<String, Object> data) {

		// The device lookups and the server call run on a worker thread. Results come back to the
		// main thread only through mHandler messages.
		Thread dataSender = new Thread(new Runnable() {
			@Override
			public void run() {
				TelephonyManager telephoneMgr = (TelephonyManager) getApplicationContext()
						.getSystemService(Context.TELEPHONY_SERVICE);
				String deviceEmail = mIIDAccMgr.getDeviceEmail();
				String deviceMobileNumber = telephoneMgr.getLine1Number();

				//Adding the credentials and device details to the posting hashmap
				if (mIntouchIdET != null && mIntouchIdET.getText() != null) {
					data.put("iid", mIntouchIdET.getText().toString());
				}
				if (mPasswordET != null && mPasswordET.getText() != null) {
					data.put("password", mPasswordET.getText().toString());
				}
				// Empty device email, phone number or WhatsApp number are left out of the map, but
				// "minimal" is always sent as true.
				if (!TextUtils.isEmpty(deviceEmail)) {
					data.put("hw_email", deviceEmail);
				}
				if (!TextUtils.isEmpty(deviceMobileNumber)) {
					data.put("hw_phone_number", deviceMobileNumber);
				}
				String waNumber = mRegistrationData.getNumberFromWhatsApp();
				if (!TextUtils.isEmpty(waNumber)) {
					data.put("hw_phone_1", waNumber);
				} 
				data.put("minimal", true);

				// Any exception from registerUser sets unknownError, and the handler then turns
				// this into SERVER_ERROR with the same map, where it looks for
				// "some_unknown_error".
				boolean unknownError = false;
				try {
					mServerConnectionManager.registerUser(data);
				} catch (AuthenticationException e) {
					Log.e(TAG, "#sendDataToServer Authentication exception: "
							+ e.getMessage());
					unknownError = true;
				} catch (ParseException e) {
					Log.e(TAG, "#sendDataToServer ParseException exception: "
							+ e.getMessage());
					unknownError = true;
				} catch (JSONException e) {
					Log.e(TAG, "#sendDataToServer JSONException exception: "
							+ e.getMessage());
					unknownError = true;
				} catch (IOException e) {
					Log.e(TAG, "#sendDataToServer IOException exception: "
							+ e.getMessage());
					unknownError = true;
				} catch (Exception e) {
					Log.e(TAG, "#sendDataToServer IOException exception: "
							+ e.getMessage());
					unknownError = true;
				}

				if (unknownError) {
					Message signUpErrorMsg = new Message();
					signUpErrorMsg.what = SERVER_ERROR;
					signUpErrorMsg.obj = data;
					mHandler.sendMessage(signUpErrorMsg);
				}
				// The map is read after registerUser. A "dummy" value of "true" is only logged.
				// Otherwise a "status" of "error" sends SIGNUP_ERROR and "success" sends
				// SIGNUP_SUCCESS, case-insensitively. Any other status, or none, sends no message,
				// so the progress dialog is not dismissed here.
				if (data.containsKey("dummy")
						&& ((String) data.get("dummy"))
								.equalsIgnoreCase("true")) {
					Log.v(TAG,
							"#sendDataToServer Supposedly FB data was to be pre-send to the server.");
				} else if (data.containsKey("status")) {
					String status = data.get("status") == null ? null : data.get("status").toString();
					if (status != null && status.equalsIgnoreCase("error")) {
						Message signUpErrorMsg = new Message();
						signUpErrorMsg.what = SIGNUP_ERROR;
						signUpErrorMsg.obj = data;
						mHandler.sendMessage(signUpErrorMsg);
					} else if (status != null
							&& status.equalsIgnoreCase("success")) {
						Message signUpSuccessMsg = new Message();
						signUpSuccessMsg.what = SIGNUP_SUCCESS;
						mHandler.sendMessage(signUpSuccessMsg);
					}
				}
			}
		});
		dataSender.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);

			// Only request code 1 returning RESULT_OK is handled. If the user confirmed,
			// finalizeLogin receives the "result_passing_confirmation" flag, which defaults to
			// false. Otherwise the dialog is dismissed and LandingScreen opens.
			if (requestCode == 1 && resultCode == RESULT_OK) {
				boolean confirm = data.getBooleanExtra("confirm_user_prompt_status", false);
				boolean resultFinal = data.getBooleanExtra("result_passing_confirmation", false);
				if (confirm) {
					Log.i(TAG, "User confirmed that login, move ahead");
					Log.i(TAG, "Value of resultFianl " + resultFinal);
					
					//Call the finalizeLogin method
					mLoginManager.finalizeLogin(resultFinal);
					
				} else {
					Log.i(TAG, "User did not confirm login, not loggin in");
					mIntouchIdUtility.dismissProgressDialog();
					showLandingScreen();
				}

			}
	}
	
	private void showLandingScreen() {
		Intent intent = new Intent(this, LandingScreen.class);
		// CLEAR_TOP closes the activities above an existing LandingScreen in its task, and
		// NEW_TASK starts it in a new task when none matches.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

}
