/*
 * Sends the user to an upgrade page. A background thread asks the server for plans and usually a
 * URL, then posts a message to a main-thread Handler. The handler dismisses the progress dialog
 * and opens a web-view activity on mUrl with post and back-navigation extras. A fixed fallback URL
 * is used when the reply has no URL or the emulator flag is set. The current plan label comes from
 * stored account-type details.
 */
package net.eltavik.upgrade;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;

import java.util.ArrayList;
import java.util.HashMap;

import net.BravaTix.Constants;
import net.BravaTix.R;
import net.BravaTix.restapi.ServerConnectionManager;
import net.eltavik.otheractivities.CommonWebViewActivity;

import org.json.JSONObject;

public class UpgradePlans extends Activity {

	ImageButton mRefreshStateButton;
	ArrayList<HashMap<String, String>> mAllPlans;
	Context mContext;
	ArrayList<String> mFeatures;
	TextView mCurrentPlan;
	IntouchIdUtility miidUtility;
	IntouchIdAccountManager mIntouchAccountManager;
	ProgressDialog progessDialog;
	private EasyTracker mEasyTracker;
	private static final int LOAD_UI_FROM_DATA = 1;
	private static final int LOAD_WEBVIEW_FROM_UI = 2;
	private String mUrl = "";
	private static final String TAG = "UpgradePlans";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade_plans);
		// permitAll lifts StrictMode's checks for this thread. The server fetch itself runs on the
		// worker thread started below.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		mContext = this;
		miidUtility = new IntouchIdUtility(this);
		mIntouchAccountManager = new IntouchIdAccountManager(this);

		progessDialog = new ProgressDialog(this);

		// Offline users get an alert whose OK button finishes the activity, but the fetch thread
		// below still starts.
		if (!miidUtility.isInternetConnected()) {
			Log.i(TAG, "User not connected to internet, returning from here");
			showOfflineAlert();
		} else {
			progessDialog.setCancelable(false);
			progessDialog.setMessage("Please wait..");
			progessDialog.show();
		}

		Thread fetchServerData = new Thread(new Runnable() {

			@Override
			public void run() {
				getPlansOrURLFromServer();
			}
		});
		fetchServerData.start();

		mCurrentPlan = (TextView) findViewById(R.id.tvCurrentPlan);
		HashMap<String, String> accountTypeDetails = mIntouchAccountManager
				.getServerAccountType();
		// With no stored account-type details, a fixed default plan label is shown.
		if (accountTypeDetails != null) {
			String accoutName = accountTypeDetails.get("account_type_name");
			mCurrentPlan.setText(accoutName);
		} else {
			mCurrentPlan.setText("Individual - Basic");
		}
		mFeatures = new ArrayList<String>();

		mEasyTracker = EasyTracker.getInstance(this);
	}

	private void showOfflineAlert() {

		final UpgradePlans plans = this;
		final DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				plans.finish();
			}
		};

		miidUtility
				.showAlert(
						"You are currently offline. To view upgrade plans please connect to internet.",
						okHandler);

	}
	
	@Override
    protected void onStart() {
      super.onStart();  // Always call the superclass method first
      EasyTracker.getInstance(this).activityStart(this);
    }
    
    @Override
    public void onStop() {
    	super.onStop();
      	EasyTracker.getInstance(this) .activityStop(this); //Stop Tracker
	}

	/**
	 * Example: "premium" becomes "Premium". An empty string makes substring throw, and the input
	 * is returned unchanged; a null input throws and is returned as null.
	 */
	private String capitalizeFirstWord(String myString) {
		String capWord = "";
		try {

			capWord = myString.substring(0, 1).toUpperCase()
					+ myString.substring(1);
		} catch (Exception e) {
			Log.i(TAG, "What " + e.getMessage());
			capWord = myString;
		}
		return capWord;
	}

	private void loadWebView() {
		// Always dismisses the dialog shown in onCreate. An empty mUrl leaves the user on this
		// screen with nothing opened.
		progessDialog.dismiss();
		if (!TextUtils.isEmpty(mUrl)) {
			Intent paymentIntent = new Intent(this, CommonWebViewActivity.class);
			Log.i(TAG, "Hit going to " + mUrl);
			paymentIntent.putExtra("com.eltavik.commonwebview.url_to_open", mUrl);
			paymentIntent.putExtra("com.eltavik.commonwebview.should_do_post", true);
			paymentIntent
					.putExtra("com.eltavik.commonwebview.should_navigate_back", true);
			startActivity(paymentIntent);
		}
	}

	private void getPlansOrURLFromServer() {
		try {
			ServerConnectionManager srv = new ServerConnectionManager(
					miidUtility.getApplicationVersionName(), this);
			mAllPlans = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> outputData = new HashMap<String, String>();
			// The server call fills mAllPlans, mFeatures and outputData as out-parameters; only
			// outputData's "url" entry is read here.
			srv.getUpgradePlans(mIntouchAccountManager.getAuthToken(),
					new JSONObject(), mAllPlans, mFeatures, outputData);
			if (!Constants.IS_EMULATOR && outputData.containsKey("url")) {
				Log.i(TAG, "load webview here");

				Message msg = new Message();
				// mUrl is written on the worker thread before the message is sent, and loadWebView
				// reads it later on the main thread.
				mUrl = outputData.get("url");
				msg.what = LOAD_WEBVIEW_FROM_UI;
				mHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				mUrl = "https://new.bravatix.com/user/upgrade/";
				msg.what = LOAD_WEBVIEW_FROM_UI;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			Log.e(TAG, "This " + e.getMessage());
			// Because mUrl is usually still empty on this path, loadWebView then only dismisses
			// the dialog.
			mHandler.sendEmptyMessage(LOAD_UI_FROM_DATA);
		}

	}

	/**
	 * The Handler is created while the activity is being constructed on the main thread, so these
	 * callbacks run there. Both message codes lead to loadWebView.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case LOAD_UI_FROM_DATA:
				loadWebView();
				break;

			case LOAD_WEBVIEW_FROM_UI:
				loadWebView();
				break;
			}
			return true;
		}
	});

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.upgrade_plans, menu);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Possibly reached here after purchase success
		Log.i(TAG, "result code " + resultCode);
		// Reads the purchase data and signature extras and only logs them; the result has no other
		// effect.
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		Log.i(TAG, "Data " + purchaseData + " - " + dataSignature);
		if (resultCode != Activity.RESULT_OK) {
			Log.i(TAG, "Result was failure, report to analytics");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
