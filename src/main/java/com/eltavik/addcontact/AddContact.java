/*
 * Screen offering four ways to add a contact: typing an id, scanning a QR code, photographing a
 * business card, or manual entry. onCreate builds the helper objects first and then wires each
 * button, so every click handler can rely on them. Most buttons just launch another activity. The
 * typed-id path opens the Profile screen when the device is online. When offline, it queues the
 * request in the offline channel once the user accepts an alert. Each time the screen resumes, it
 * sends an analytics event.
 */
package com.eltavik.addcontact;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.eltavik.calllogscanner.CallLogContactAdd;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;
import com.eltavik.offlinechannel.OfflineChannelManager;
import com.eltavik.profiledisplay.Profile;
import com.eltavik.qrcodedisplay.QRCodeViewer;
import com.eltavik.qrcodescanner.CameraOpener;
import com.eltavik.qrcodescanner.QrScannerParent;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import net.BravaTix.R;

public class AddContact extends QrScannerParent {
	private static final String TAG = "AddContact";
	protected static final int CADD_ACTIVITY_SCANBIZCARD_RETURN = 2;
	/**
	 * Created in onCreate before any listener is attached; every click path below goes through one
	 * of these helpers.
	 */
	private IntouchIdUtility mIIDUtility;
	private IntouchIdAccountManager mIIDAccMgr;
	private OfflineChannelManager mOfflineChannelMgr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, otherwise Android throws, so
		// this order is fixed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_contact);
		
		mIIDAccMgr = new IntouchIdAccountManager(this);
		mOfflineChannelMgr = new OfflineChannelManager(this);
		mIIDUtility = new IntouchIdUtility(this);
		
		initBizCardScannerIconClick();
		initQrCodeScannerIconClick();
		initAddContactButton();
		initBackButton();
		initAddManualContact();
		
		// Needs the inflated layout to find the root view id, so it has to follow setContentView.
		mIIDUtility.tileBackground(R.id.add_contact_root_view);
		
		// permitAll lifts every StrictMode thread check for the main thread, so disk or network
		// work done on it by the helpers is not flagged or penalised.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
	}

	private void initBizCardScannerIconClick() {
		LinearLayout bizCardScanner = (LinearLayout)findViewById(R.id.add_contact_scan_bizcard);
		
		bizCardScanner.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				/*Launch own camera activity*/
				Intent takePictureIntent = new Intent(AddContact.this, BizcardScanner.class);
				startActivity(takePictureIntent);
			}
		});
	}
	
	/**
	 * Queries activities that accept a bare intent with this action under MATCH_DEFAULT_ONLY,
	 * which limits the query to implicitly launchable ones; an empty result gives false.
	 */
	public boolean isIntentAvailable(Context context, String action) {
	    PackageManager packageManager = context.getPackageManager();
	    Intent intent = new Intent(action);
	    List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	    return list.size() > 0;
	}
	
	private void initBackButton() {
		ImageView backButton = (ImageView)findViewById(R.id.add_contact_back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initAddManualContact() {
		Button addManually = (Button)findViewById(R.id.add_contact_manual_contact_button);
		addManually.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent addContactIntent = new Intent(AddContact.this, CallLogContactAdd.class);
				// The target class is named explicitly, so the insert action does not pick the
				// activity; it only travels in the intent for the receiver to read.
				addContactIntent.setAction(Intent.ACTION_INSERT);
				startActivity(addContactIntent);
			}
		});
	}

	private void initQrCodeScannerIconClick() {
		LinearLayout qrCodeScanner = (LinearLayout)findViewById(R.id.add_contact_scan_qrcode);
		
		qrCodeScanner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openQRCodeScanner();
			}
		});
	}
	
    private void openQRCodeScanner() {
    	Intent i = new Intent(Intent.ACTION_VIEW); 
		// Explicit component plus request code 1; the GET_CAMERA_PARAMETERS extra is passed as
		// false to the scanner activity.
		i.setClassName(AddContact.this, CameraOpener.class.getName());
		i.putExtra("GET_CAMERA_PARAMETERS", false);
		startActivityForResult(i, 1);
    }
    
	private void initAddContactButton() {
		Button addContactButton = (Button)findViewById(R.id.add_contact_button);
		
		addContactButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addContact();
			}
		});
	}
	
	private void addContact() {
		EditText idToAddEditText = (EditText)findViewById(R.id.add_contact_id_to_add);
		String idToAdd = idToAddEditText.getText().toString();
		// Rejects both an empty field and the literal text null in any case, e.g. "NULL".
		if(TextUtils.isEmpty(idToAdd) || idToAdd.equalsIgnoreCase("null")) {
			mIIDUtility.showToastMessage("Please enter id to send contact information to");
		} else {
			String currentUserId = mIIDAccMgr.getCurrentUserIntouchId();
			String utcDateTime = DateFormat.getDateTimeInstance().format(new Date());
			// Online goes straight to the profile screen; offline defers the request through the
			// offline channel instead.
			if(mIIDUtility.isInternetConnected()) {
				startContactInfoActivity();
			} else {
				// Queuing happens only inside the OK callback of the alert; afterwards the field
				// is cleared and the dialog is cancelled.
				DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Add add contact json to offline channel
						mOfflineChannelMgr.addToOfflineChannel(
								3, 
								mIIDUtility.getAddContactJson(idToAdd, false));
    					idToAddEditText.setText("");
    					dialog.cancel();
					}
				};
				mIIDUtility.showAlert("Your device is currently offline. Contact will be added when your device goes online", okHandler);
			}
		}
	}
	
	private void startContactInfoActivity() {
		EditText idToAddEditText = (EditText)findViewById(R.id.add_contact_id_to_add);
		// Re-reads the field rather than taking the id as a parameter, so it sees the same text
		// addContact just validated.
		String idToGetInfoOf = idToAddEditText.getText().toString();
		// Open add contact profile view
		Intent intent = new Intent(AddContact.this, Profile.class);
		intent.putExtra("ID_TO_ADD", idToGetInfoOf);
		startActivity(intent);
	}
	
	protected void startQRCodeViewer() {
		Intent i = new Intent(this, QRCodeViewer.class);
		// Uses request code 1, the same value openQRCodeScanner passes.
		int CADD_ACTIVITY_SCANQR_RETURN = 1;
		startActivityForResult(i, CADD_ACTIVITY_SCANQR_RETURN);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		// Runs on every resume, including each return from the activities this screen launches, so
		// one visit can log several events.
		easyTracker.send(MapBuilder
	      .createEvent("android_app",     // Event category (required)
	                   "add_contact",  // Event action (required)
	                   "Add contact window opened",   // Event label
	                   null)            // Event value
	      .build());
	}
}
