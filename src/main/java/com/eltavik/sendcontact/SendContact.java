/*
 * Builds the send-contact screen: it loads the current user's profile, either from the account
 * store or from the profile server, and shows one pre-checked box per avatar type. Box changes
 * keep mAvatarsToShare in step, and the send button turns the checked types into a privacy array
 * attached to the add-contact request queued on the offline channel. The outcome arrives as a
 * broadcast, handled by a receiver that is registered only between onResume and onPause. The
 * screen also shows the stored QR code bitmap and can open the QR code viewer.
 */
package com.eltavik.sendcontact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.JobIntentService;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.eltavik.contact.Avatar;
import com.eltavik.contact.Contact;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;
import com.eltavik.offlinechannel.ChannelDataProcessor;
import com.eltavik.offlinechannel.OfflineChannelManager;
import com.eltavik.profiledisplay.ProfileServerConnManager;
import com.eltavik.qrcodedisplay.QRCodeViewer;
import com.eltavik.qrcodescanner.CameraOpener;
import com.eltavik.qrcodescanner.QrScannerParent;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.BravaTix.Constants;
import net.BravaTix.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for sending the current user's contact details to another id. The user picks which avatar
 * types to include, the request is queued on the offline channel, and the result comes back as a
 * "com.eltavik.addcontact" broadcast.
 */
public class SendContact extends QrScannerParent {
	private final static String TAG = "ShareContact";
	private IntouchIdUtility mIIDUtility;
	private BroadcastReceiver mAddContactChannelReceiver;
    /**
     * Maps avatar type to true for each checked box; unchecking removes the entry instead of
     * storing false, so the map only ever holds true values.
     */
    private HashMap<String, Boolean> mAvatarsToShare = new HashMap<String, Boolean>();
    private LayoutInflater mLayoutInflater;
    /**
     * Avatar types of the current user, or null when no profile could be loaded; both the check
     * boxes and the privacy array are built from this list in its order.
     */
    private ArrayList<Avatar> mAllAvatar;
	private OfflineChannelManager mOfflineChannelMgr;
    private ProfileServerConnManager mProfileServerConnManager;
    private Contact mUser;
    private IntouchIdAccountManager mIIDAccMgr;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send_contact);

        mIIDAccMgr = new IntouchIdAccountManager(this);
        mLayoutInflater = getLayoutInflater();
        mOfflineChannelMgr = new OfflineChannelManager(this);
        mIIDUtility = new IntouchIdUtility(this);
        mProfileServerConnManager = new ProfileServerConnManager(this);

        mIIDUtility.tileBackground(R.id.send_contact_root_view);

        // createUser must run before showAvatarsInUi because the boxes are built from mAllAvatar.
        // If createUser calls finish(), the rest of onCreate still runs, with mAllAvatar left null
        // so no boxes appear.
        createUser();
        showAvatarsInUi();
        initQrCodeViewerLayoutClick();
        initSendButtonClick();
        // The receiver object is created here so that it exists before onResume registers it.
        initAddContactChannelReceiver();
        initBackButton();
        showQRCode(mIIDAccMgr.getStoredBitmap());
    }

    private void showQRCode(Bitmap bm) {
        ImageView imageView = (ImageView) findViewById(R.id.share_contact_qrcode);
        // A null stored bitmap leaves the image view empty.
        imageView.setImageBitmap(bm);
    }

    private void initBackButton() {
        ImageView backButton = (ImageView) findViewById(R.id.share_contact_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initAddContactChannelReceiver() {
		mAddContactChannelReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "intent received");
                // Any broadcast ends the wait, so the progress dialog is dismissed before the
                // status is even read.
                mIIDUtility.dismissProgressDialog();
                String status = intent.getStringExtra("com.eltavik.addcontact.extra.status");
                // Only a status of "success", in any letter case, counts as sent; a missing or
                // different status shows the error toast.
                if(status != null && status.equalsIgnoreCase("success")) {
                    mIIDUtility.showToastMessage("Contact information successfully sent");
                }
                else {
                    mIIDUtility.showToastMessage("Error sending contact information");
                }
            }
        };
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so results that arrive while the screen is
		// paused are not delivered to this receiver.
		registerReceiver(mAddContactChannelReceiver, new IntentFilter("com.eltavik.addcontact"));
			
	}


    private void initSendButtonClick() {
		Button shareButton = (Button) findViewById(R.id.share_contact_share_button);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendContactInfo();
			}
		});
	}

	protected void sendContactInfo() {
		EditText idToAddEditText = (EditText) findViewById(R.id.share_contact_id_to_share_with);
		String idToShareWith = idToAddEditText.getText().toString();
		// The literal text "null", in any letter case, is rejected just like an empty field.
		if(TextUtils.isEmpty(idToShareWith) || idToShareWith.equalsIgnoreCase("null")) {
			mIIDUtility.showToastMessage("Please enter id to send contact information to");
		}
		else {
			String senderId = mIIDAccMgr.getCurrentUserIntouchId();
			String timeStampOfReferralRequest = DateFormat.getDateTimeInstance().format(new Date());
			JSONArray privacy = getAvatarsToShare();
			// With no box checked nothing is queued; the user is asked to choose at least one
			// profile first.
			if(privacy == null || privacy.length() == 0) {
				mIIDUtility.showToastMessage("Please select the profile to send contact to " + idToShareWith);
			}
			else {
				JSONArray c = mIIDUtility.getAddContactJson(idToShareWith, false);
				// The checked avatar types go with the request as its privacy list.
				try {
					c.getJSONObject(0).put(Constants.API_INPUT_PRIVACY, privacy);
				} catch (JSONException e) {
					// If the privacy list cannot be attached, the error is only printed and the
					// request is still queued without it.
					e.printStackTrace();
				}
				// 3 is the add-contact action of the offline channel
				mOfflineChannelMgr.addToOfflineChannel(3, c);
                // The request is queued before this check so it is kept even without a connection.
                // The processor service is started only when online and not already running. The
                // offline alert is shown only when there is no connection.
                if(mIIDUtility.isInternetConnected()) {
                    if(!mIIDUtility.isServiceAlreadyRunning("com.eltavik.offlinechannel.ChannelDataProcessor")) {
                    // A JobIntentService takes work through its job (as OfflineChannelWorker hands it, job 987); a plain start does nothing on Android 8+.
                    Intent i = new Intent(this, ChannelDataProcessor.class);
                    JobIntentService.enqueueWork(this, ChannelDataProcessor.class, 987, i);
                    }
                }
                else {
                    android.content.DialogInterface.OnClickListener okHandler = new android.content.DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which) {dialog.cancel();
                            return;
                        }
                    };
                    mIIDUtility.showAlert("Your device is currently offline. Your contact info will be sent when your device goes online", okHandler);
                }
			}
		}
	}

	/**
	 * Builds the privacy array by walking mAllAvatar in order and adding {"type": t} for each type
	 * t mapped to true. For example, with avatars of types A and B and only A still checked, the
	 * result is [{"type":"A"}]. Returns an empty array when there are no avatars.
	 */
	private JSONArray getAvatarsToShare() {
		JSONArray avatarsToShare = new JSONArray();
		if(mAllAvatar == null) {
			return avatarsToShare;
		}
		for(int i = 0; i < mAllAvatar.size(); i++) {
			String avatarType = mAllAvatar.get(i).getAvatarType();
			Boolean toBeShared = mAvatarsToShare.get(avatarType);
			// A null lookup means the box was unchecked or its type was never recorded.
			if(toBeShared != null && toBeShared) {
				JSONObject privacyObject = new JSONObject();
				try {
					privacyObject.put("type", avatarType);
				} catch (JSONException e) {
				e.printStackTrace();
					Log.e(TAG, "#getAvatarsToShare JSONException while creating sharing level for sharing contact." + e.getMessage());
				}
				avatarsToShare.put(privacyObject);
			}
		}
		return avatarsToShare;
	}
	
	/**
	 * Fills mUser and mAllAvatar. A profile already stored by the account manager is used first;
	 * only when none is stored does it fetch from the profile server, and without a connection it
	 * shows a toast and finishes the screen.
	 */
	private void createUser() {
		JSONObject userJson;
			userJson = mIIDAccMgr.getCurrentUserStructure();
			if(userJson == null) {
				if(!mIIDUtility.isInternetConnected()) {
					mIIDUtility.showToastMessage("Internet connection not available.");
					finish();
					return;
				}
				mIIDUtility.showProgressDialog("Getting your profile information.");
				HashMap<String, String> outputData = mProfileServerConnManager.getSelfProfile(0);
				mIIDUtility.dismissProgressDialog();
				// A fetched profile is stored back in the account manager so later openings skip
				// the server call. If its text is not valid JSON, userJson stays null and null is
				// what gets passed to setCurrentUserStructure.
				if(outputData != null && outputData.containsKey("profile")) {
					try {
						userJson = new JSONObject(outputData.get("profile"));
					} catch (JSONException e) {
                        e.printStackTrace();
                    }
	    			mIIDAccMgr.setCurrentUserStructure(userJson);
				}
			}
		// When no profile could be obtained, mUser and mAllAvatar both stay null.
		if(userJson != null) {
			mUser = Contact.create(userJson, false);
		}
		if(mUser != null) {
			mAllAvatar = mUser.getAvatarTypes();
		}
	}

    private void initQrCodeViewerLayoutClick() {
        LinearLayout qrCodeScanner = (LinearLayout)findViewById(R.id.share_contact_view_qrcode);
        qrCodeScanner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startQRCodeViewer();
            }
        });
    }

    protected void startQRCodeViewer() {
        Intent i = new Intent(this, QRCodeViewer.class);
        // Uses request code 1, the same code that openQRCodeScanner uses.
        final int CADD_ACTIVITY_SCANQR_RETURN = 1;
        startActivityForResult(i, CADD_ACTIVITY_SCANQR_RETURN);
    }

    /**
     * Records a menu-click analytics event, then starts CameraOpener with GET_CAMERA_PARAMETERS
     * set to false under request code 1.
     */
    private void openQRCodeScanner() {

		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("android_app","qrscanner_menuitem","qrscanner_menuitem_clicked",null).build());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClassName(this, CameraOpener.class.getName());
		boolean fetchParam = false;
		intent.putExtra("GET_CAMERA_PARAMETERS", fetchParam);
		final int CADD_ACTIVITY_SCANQR_RETURN = 1;
		startActivityForResult(intent, CADD_ACTIVITY_SCANQR_RETURN);
	}

    @Override
	public void onStart() {
		super.onStart();
		// Analytics activity tracking starts here and stops in onStop, so the pair brackets the
		// time the screen is visible.
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	
	/**
	 * Rebuilds the avatar boxes from scratch; old children are removed first so that repeated
	 * calls do not stack duplicates. Each box shows the avatar label and carries its type as the
	 * view tag, which the listener reads back.
	 */
	private void showAvatarsInUi() {
		LinearLayout avatarsLinLayout = (LinearLayout)findViewById(R.id.share_contact_avatars);
		if(avatarsLinLayout.getChildCount() > 0) {
			avatarsLinLayout.removeAllViews();
		}
		if(mAllAvatar != null) {
			for(int i = 0; i < mAllAvatar.size(); i++) {
				Avatar avatar = mAllAvatar.get(i);
				CheckBox avatarCheckBox = (CheckBox)mLayoutInflater.inflate(R.layout.checkbox, null);
				String avatarLabel = avatar.getAvatarLabel();
				final String avatarType = avatar.getAvatarType();
				avatarCheckBox.setText(avatarLabel);
				avatarCheckBox.setTag(avatarType);
				// Checked before the listener is attached, so the initial check is recorded by
				// setChecked directly rather than through the listener.
				setChecked(avatarCheckBox, avatarType);
				
				avatarCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						Log.i(TAG, "#showAvatarInUi$onCheckChanged buttonView: " + buttonView);
						Log.i(TAG, "#showAvatarInUi$onCheckChanged buttonView TAG: " + buttonView.getTag());
						String avatarType = buttonView.getTag().toString();
						if(isChecked) {
							// The containsKey guards make repeated check or uncheck events leave
							// the map unchanged.
							if(!mAvatarsToShare.containsKey(avatarType)) {
								mAvatarsToShare.put(avatarType, isChecked);
								Log.i(TAG, "#showAvatarInUi Profile: " + avatarType + " added to the DS.");
							}
						}
						else {
							if(mAvatarsToShare.containsKey(avatarType)) {
								mAvatarsToShare.remove(avatarType);
								Log.i(TAG, "#showAvatarInUi Profile: " + avatarType + " removed from the DS.");
							}
						}
					}
				});
				
				// Inserting at index i keeps the box order the same as mAllAvatar.
				avatarsLinLayout.addView(avatarCheckBox, i);
				
			}
		}
		if(mAllAvatar != null) {
			// The weight sum equals the number of boxes, for example 3 for three avatars.
			avatarsLinLayout.setWeightSum(mAllAvatar.size());
		}
	}
		
	/**
	 * Every avatar starts as shared: the box is checked and its type is stored as true, so sending
	 * without changes includes all types.
	 */
	private void setChecked(CheckBox avatarCheckBox, String avatarType) {
		avatarCheckBox.setChecked(true);
		mAvatarsToShare.put(avatarType, true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Balances the registration made in onResume.
		unregisterReceiver(mAddContactChannelReceiver);
	}
}
