/*
 * Activity for the second registration step: it pre-fills name, email and phone from stored
 * registration data, then sends the edited profile to the server when the user taps the button.
 * onCreate builds the helpers, fills the country-code spinner before populateUiFields, which needs
 * its adapter, and creates mHandler last. A background thread posts the outcome as a Message to
 * mHandler, which runs on the UI thread and dismisses the wait dialog. On success it opens
 * MainApp; on failure it either passes the request map to ErrorIndicator or shows an alert with a
 * numeric error code.
 */
package com.eltavik.registration;

import android.accounts.AccountAuthenticatorActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;
import com.eltavik.mainapp.MainApp;

import java.io.IOException;
import java.util.HashMap;

import net.BravaTix.R;
import net.BravaTix.restapi.ServerConnectionManager;

import org.apache.http.ParseException;
import org.apache.http.auth.AuthenticationException;
import org.json.JSONException;

import com.bravatix.models.NumberSplit;

public class RegistrationProfile extends AccountAuthenticatorActivity {
	final String TAG = "RegistrationProfile";
	/**
	 * Message codes posted by the upload thread and switched on in initHandler; SIGNUP_ERROR and
	 * SERVER_ERROR carry the request map as msg.obj.
	 */
	private static final int SIGNUP_SUCCESS = 3;
	private static final int SIGNUP_ERROR = 4;
	private static final int SERVER_ERROR = 5;
	private static final int INTOUCHID_AVAILIBILITY_EMAIL_NOT_ALLOWED = 5;

	private EditText mMobileNoET;
	private Spinner mCountryCode;
	private EditText mNameET;
	private EditText mEmailIdET;
	private Button btnCompleteReg;
	private EasyTracker mEasyTracker;

	private ServerConnectionManager mServerConnectionManager;
	private IntouchIdAccountManager mIIDAccMgr;
	private RegistrationData mRegistrationData;

	private String mFirstName;
	private String mLastName;
	private String mEmail;
	/**
	 * Passed to RegistrationData.getNumber when the stored number is read back; it stays empty
	 * here.
	 */
	String mDialCode = "";
	private IntouchIdUtility mIntouchIdUtility;
	private Context mContext;
	private Handler mHandler;
	private ErrorIndicator mErrorIndicator;
	private String mUsername;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.registration_profile);
		mNameET = (EditText) findViewById(R.id.edittext_name);
		initEmailField();
		mCountryCode = (Spinner) findViewById(R.id.spinner);
		mMobileNoET = (EditText) findViewById(R.id.edittext_mobile_no);
		mErrorIndicator = new ErrorIndicator(this);
		mContext = this;
		mIntouchIdUtility = new IntouchIdUtility(this);
		mIIDAccMgr = new IntouchIdAccountManager(this);
		mRegistrationData = new RegistrationData(getApplicationContext());
		mIntouchIdUtility.tileBackground(R.id.registration);

		mServerConnectionManager = new ServerConnectionManager(
				mIntouchIdUtility.getApplicationVersionName(), this);
		mEasyTracker = com.google.analytics.tracking.android.EasyTracker
				.getInstance(this);

		populateCountryCodeSpinner();
		initRegistrationCompleteButton();
		populateUiFields();
		// The username is only carried forward as an extra to MainApp in showMainApp.
		mUsername = getIntent().getStringExtra("username");
		// Handler is created here, before any button click can be delivered, so the upload thread
		// always finds mHandler set.
		initHandler();
	}

	/**
	 * Scrolls the registration ScrollView vertically to the given pixel offset, keeping x at 0.
	 */
	private void scrollTo(int top) {
		ScrollView scrollview_reg_pro = (ScrollView) findViewById(R.id.scrollview_reg_pro);
		scrollview_reg_pro.scrollTo(0, top);
	}

	public void initEmailField() {
		mEmailIdET = (EditText) findViewById(R.id.edittext_email);
		mEmailIdET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Uses the field's Y position within its parent as the scroll offset, so the email
				// box moves toward the top when it gains focus.
				if (hasFocus) {
					Log.i(TAG, "top:" + v.getTop() + " X:" + v.getX() + " Y:"
							+ v.getY());
					float xFloat = v.getY();
					scrollTo((int) xFloat);
				}
			}
		});
	}

	public void initRegistrationCompleteButton() {
		btnCompleteReg = (Button) findViewById(R.id.btnRegistrationComplete);
		btnCompleteReg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "User tapped for registration");
				mIntouchIdUtility.hideKeyboard();
				// The dialog stays up until mHandler dismisses it for one of the three message
				// codes.
				showWaitDialog();

				completeRegistration();

				mEasyTracker.send(MapBuilder
						.createEvent("android_app",
								"register_prof_continue",
								"User pressed continue on registration completion second page.",
								null).build());
			}
		});
	}

	private void showWaitDialog() {
		mIntouchIdUtility
				.showWaitingProgressDialog("Updating profile. Please wait...");
	}

	private void dismissWaitDialog() {
		mIntouchIdUtility.dismissProgressDialog();
	}

	private void completeRegistration() {
		// Network work runs off the UI thread; results return only through mHandler messages.
		Thread startUpload = new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> data = new HashMap<String, String>();

				String name = "";
				String email = "";
				String number = null;
				String countryCode = "";

				if (mNameET != null && mNameET.getText() != null) {
					name = mNameET.getText().toString();
					data.put("name", name);
				}

				if (mEmailIdET != null && mEmailIdET.getText() != null) {
					email = mEmailIdET.getText().toString();
					data.put("email", email);
				}

				if (mMobileNoET != null && mMobileNoET.getText() != null) {
					number = mMobileNoET.getText().toString();
				}

				// A number typed with a leading "+" is sent as is, with no separate country code;
				// otherwise the spinner's code goes along only when it is non-empty. If the mobile
				// field is missing, phone_number is put as null.
				if (number != null && number.startsWith("+")) {
					data.put("phone_number", number);
				} else if (getCountryCode() != null
						&& !getCountryCode().equalsIgnoreCase("")) {
					countryCode = getCountryCode();
					data.put("phone_number", number);
					data.put("phone_country_code", countryCode);
				} else {
					data.put("phone_number", number);
				}
				if (mNameET != null && mNameET.getText() != null) {
					name = mNameET.getText().toString();
					data.put("name", name);
				}

				boolean ret = false;
				// The stored auth token authorizes the request; the server's reply fields are
				// written into outputData.
				String access_token = mIIDAccMgr.getAuthToken();
				HashMap<String, String> outputData = new HashMap<String, String>();

				try {
					try {
						ret = mServerConnectionManager.completeRegistration(
								access_token, data, outputData);
					} catch (AuthenticationException e) {
						Log.e(TAG, "#sendDataToServer Authentication exception: "
								+ e.getMessage());
						// Each failure kind leaves a distinct code (5 to 9) in the request map,
						// which the SERVER_ERROR case shows to the user.
						data.put("some_unknown_error", "5");
					} catch (ParseException e) {
						Log.e(TAG, "#sendDataToServer ParseException exception: "
								+ e.getMessage());
						data.put("some_unknown_error", "6");
					} catch (JSONException e) {
						Log.e(TAG, "#sendDataToServer JSONException exception: "
								+ e.getMessage());
						data.put("some_unknown_error", "7");
					} catch (IOException e) {
						Log.e(TAG, "#sendDataToServer IOException exception: "
								+ e.getMessage());
						data.put("some_unknown_error", "8");
					} catch (Exception e) {
						Log.e(TAG, "#sendDataToServer IOException exception: "
								+ e.getMessage());
						data.put("some_unknown_error", "9");
					}

					// ret stays false whenever completeRegistration threw, so every caught
					// exception reaches this message.
					if (!ret) {
						Message signUpErrorMsg = new Message();
						signUpErrorMsg.what = SERVER_ERROR;
						signUpErrorMsg.obj = data;
						mHandler.sendMessage(signUpErrorMsg);
					}

					// When the request map carries dummy=true, the server's status is not
					// examined.
					if (data.containsKey("dummy")
							&& data.get("dummy").equalsIgnoreCase("true")) {
						Log.v(TAG,
								"#sendDataToServer Supposedly FB data was to be pre-send to the server.");
					} else {
						// The reply's status decides the outcome: "error" sends the request map to
						// ErrorIndicator and ends the thread, "success" triggers showMainApp,
						// compared case-insensitively.
						if (outputData.containsKey("status")) {
							String status = outputData.get("status")
									.toString();
							if (status != null
									&& status
											.equalsIgnoreCase("error")) {

								Message signUpErrorMsg = new Message();
								signUpErrorMsg.what = SIGNUP_ERROR;
								signUpErrorMsg.obj = data;
								mHandler.sendMessage(signUpErrorMsg);
								return;
							}

							if (status != null
									&& status
											.equalsIgnoreCase("success")) {
								Message signUpSuccessMsg = new Message();
								signUpSuccessMsg.what = SIGNUP_SUCCESS;
								mHandler.sendMessage(signUpSuccessMsg);
							}
						}
					}
				} catch (Exception e) {
					Log.e(TAG,
							"Registration has failed, perform necessary operations "
									+ e.getLocalizedMessage());
				}
			}
		});
		startUpload.start();
	}

	private void initHandler() {
		mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// The Bundle is read but each case takes its payload from msg.obj instead.
				Bundle data = msg.getData();
				switch (msg.what) {
				case SIGNUP_SUCCESS: {
					dismissWaitDialog();
					showMainApp();
					break;
				}
				// The request map, not the server reply, is what ErrorIndicator inspects to choose
				// the error shown.
				case SIGNUP_ERROR: {
					mIntouchIdUtility.dismissProgressDialog();
					HashMap<String, String> data2 = (HashMap) msg.obj;

					mErrorIndicator.identifyErrorType(data2);
					break;
				}
				case SERVER_ERROR: {
					mIntouchIdUtility.dismissProgressDialog();
					HashMap<String, String> data2 = (HashMap) msg.obj;
					String unknownErrorCode = "";
					if (data2.containsKey("some_unknown_error")) {
						unknownErrorCode = data2
								.get("some_unknown_error");
					}
					// For example, an IOException in the upload yields "Unexpected error. Please
					// try again. Error code: 8".
					String message = "Unexpected error. Please try again.";
					if (!TextUtils.isEmpty(unknownErrorCode)) {
						message += " Error code: " + unknownErrorCode;
					}

					mIntouchIdUtility.showAlert(
							message,
							null);
					break;
				}
				}
				return true;
			}
		});
	}

	/**
	 * Reads the first space-separated token of the selected spinner item, e.g. "+12 Name" gives
	 * "+12". A token without "+" gives "", and an item of only spaces splits to an empty array,
	 * giving null.
	 */
	private String getCountryCode() {
		String[] countryCodeArr = mCountryCode.getSelectedItem().toString()
				.split(" ");
		String countryCode;
		if (countryCodeArr.length > 0) {
			countryCode = countryCodeArr[0];
			if (!countryCode.startsWith("+")) {
				countryCode = "";
			}
		} else {
			countryCode = null;
		}
		return countryCode;
	}

	private void populateCountryCodeSpinner() {
		Spinner codes = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.country_codes_array,
				R.layout.country_code_spinner_textview);
		// The closed spinner uses the custom text-view layout; the open list uses the platform's
		// standard dropdown row.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		codes.setAdapter(adapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics can track this screen's visible time.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	private void populateUiFields() {
		Log.i(TAG, "#populateUiFields ready to show fields.");

		// Order matters: populateCompleteNumber reads the spinner adapter set by
		// populateCountryCodeSpinner.
		populateName();
		populateEmailId();
		populateCompleteNumber();
	}

	private void populateName() {
		if (!TextUtils.isEmpty(mFirstName)) {
			mNameET.setText(mFirstName);
			if (!TextUtils.isEmpty(mLastName)) {
				mNameET.append(" " + mLastName);
			}
		}

		// A stored name replaces any name built from mFirstName and mLastName.
		if (!TextUtils.isEmpty(mRegistrationData.getName())) {
			mNameET.setText(mRegistrationData.getName());
		}
	}

	private void populateEmailId() {
		// The stored email takes priority; mEmail is used only when the stored one is empty.
		String email = mRegistrationData.getEmail(mIIDAccMgr);
		if (!TextUtils.isEmpty(email)) {
			mEmailIdET.setText(email);
		} else if (!TextUtils.isEmpty(mEmail)) {
			mEmailIdET.setText(mEmail);
		}
	}

	private void populateCompleteNumber() {
		int position = mRegistrationData.getDialCodePosition();
		String number = mRegistrationData.getNumber(mDialCode);
		String countryCode = null;

		String[] countryCodeArr = getResources().getStringArray(
				R.array.country_codes_array);
		// Position 0 is treated as no chosen code, so countryCode stays null and getCorrectNumber
		// must work from the number alone.
		if (position > 0) {
			countryCode = countryCodeArr[position].split(" ")[0];
		}

		NumberSplit ns = new NumberSplit();
		ns.setCountryCode(countryCode);
		ns.setNumber(number);

		// Splits a full international number into code and local part so each can go to its own
		// widget.
		ns = getCorrectNumber(ns);

		mMobileNoET.setText(ns.getNumber());

		ArrayAdapter adapter = (ArrayAdapter) mCountryCode.getAdapter();

		String countryCodeWithCountry;

		countryCode = ns.getCountryCode();

		// Finds the first spinner item whose leading token equals the code, ignoring case. A null
		// code stops at index 0, selecting the first item; no match leaves position equal to the
		// count, so the selection is left unchanged.
		for (position = 0; position < adapter.getCount(); position++) {
			if (countryCode != null) {
				countryCodeWithCountry = ((String) adapter.getItem(position))
						.split(" ")[0];
				if (countryCodeWithCountry.equalsIgnoreCase(countryCode)) {
					Log.v(TAG,
							"#populateCountryCode countryCodeWithCountry: "
									+ countryCodeWithCountry + " position: "
									+ position);
					break;
				}
			} else {
				break;
			}
		}
		try {
			if (adapter != null && position < adapter.getCount()) {
				mCountryCode.setSelection(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new NumberSplit holding the input's code and number, adjusted only when the number
	 * starts with "+", has at least 10 characters, or both code and number are non-empty. Any
	 * exception, such as a null number or a null code reaching startsWith, returns the input
	 * object itself.
	 */
	public NumberSplit getCorrectNumber(NumberSplit numberSplit) {
		NumberSplit resNumbers;
		try {
			resNumbers = new NumberSplit();
			String number = numberSplit.getNumber();
			String countryCode = numberSplit.getCountryCode();
			resNumbers.setCountryCode(countryCode);
			resNumbers.setNumber(number);
			String[] countryCodeArr;
			String code;
			if (number.startsWith("+") || number.length() >= 10
					|| (!TextUtils.isEmpty(countryCode) && !TextUtils
							.isEmpty(number))) {
				if (number.startsWith("+")) {
					countryCodeArr = getResources().getStringArray(
							R.array.country_codes_array);
					// Takes the first array entry whose code prefixes the number, so entry order
					// decides between overlapping codes. For example, "+12345678901" against an
					// entry "+12 Name" gives code "+12" and number "345678901".
					for (int i = 0; i < countryCodeArr.length; i++) {
						String s = countryCodeArr[i];
						code = s.split(" ")[0];
						if (number.startsWith(code)) {
							int length = code.length();
							number = number.substring(length);
							resNumbers.setCountryCode(code);
							resNumbers.setNumber(number);
							return resNumbers;
						}
					}
				}

				// Numbers longer than 10 characters without "+" are matched against codes with the
				// "+" removed. For example, "12345678901" against "+12 Name" gives "+12" and
				// "345678901".
				if (!number.startsWith("+") && number.length() > 10) {
					countryCodeArr = getResources().getStringArray(
							R.array.country_codes_array);
					for (int i = 0; i < countryCodeArr.length; i++) {
						String s = countryCodeArr[i];
						code = s.split(" ")[0].substring(1);
						if (number.startsWith(code)) {
							int length = code.length();
							number = number.substring(length);
							code = "+" + code;
							resNumbers.setCountryCode(code);
							resNumbers.setNumber(number);
							return resNumbers;
						}
					}
				}
				// As a last step, a number that begins with the already-known code has that prefix
				// removed, while the code field is kept.
				if (number.startsWith(countryCode)) {
					int length = countryCode.length();
					number = number.substring(length);
					resNumbers.setNumber(number);
				}
			}
		} catch (Exception e) {
			Log.e(TAG,
					"Error in getting country code and number "
							+ e.getMessage());
			resNumbers = numberSplit;
		}
		return resNumbers;
	}

	private void showMainApp() {

		// change to MainApp

		mIIDAccMgr.setRegistrationProfileToBeFilled(false);

		// Request code 1 is passed here; this class defines no onActivityResult to receive it.
		Intent mainAppIntent = new Intent(mContext, MainApp.class);
		mainAppIntent.putExtra("username", mUsername);
		mainAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		((Activity) mContext).startActivityForResult(mainAppIntent, 1);
	}
}
