/*
 * Runs the screen where the user edits their own profile. It fetches the profile on a worker
 * thread, builds a Contact from the "profile" JSON and shows one tab per avatar type, each with
 * display planks for the header, bio, photo, emails, phones, social ids, websites and addresses of
 * the chosen avatar. Tapping a plank puts an edit plank in the same slot, and the save methods
 * later read only those edit planks, while sharing-level changes and removals are queued as JSON
 * entries keyed by field id. Save gathers everything into mProfileFieldArr in a fixed order and
 * uploads it on another thread. mHandler brings every network result back to the main thread, and
 * after a successful save it rebuilds the whole screen from outputData, the map shared by the
 * fetch, the save and the saved-instance restore.
 */
package com.eltavik.profileedit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.eltavik.contact.Avatar;
import com.eltavik.contact.Contact;
import com.eltavik.contact.ContactAddress;
import com.eltavik.contact.ContactEmail;
import com.eltavik.contact.ContactIM;
import com.eltavik.contact.ContactPhone;
import com.eltavik.contact.ContactPhoto;
import com.eltavik.contact.ContactWebsite;
import com.eltavik.helperclasses.ContactsInfoRetriever;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;
import com.eltavik.profiledisplay.EditHelper;
import com.eltavik.profiledisplay.ProfileContextMenu;
import com.eltavik.profiledisplay.ProfileGenerator;
import com.eltavik.profiledisplay.ProfileServerConnManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.BravaTix.R;
import net.BravaTix.restapi.ServerConnectionManager;

import org.apache.http.ParseException;
import org.apache.http.auth.AuthenticationException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All editing state lives in this one activity instance. Every view change runs on the main
 * thread, and only the profile fetch, the photo downloads and the upload run on worker threads.
 */
public class ProfileEditor extends Activity {

    /**
     * Request code for the chooser opened by tapping the photo. Its result starts the crop, which
     * reports under CAPTURE_IMAGE_CROP_REQUEST_CODE. The field menu uses request code 0, so the
     * three codes that reach onActivityResult differ.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int CAPTURE_IMAGE_CROP_REQUEST_CODE = 101;
    private static final String TAG = "ProfileEditor";
    /**
     * Message codes for mHandler. ERROR is 0, the same as the what of a new Message, so a message
     * whose what is never set counts as an error.
     */
    protected static final int ERROR = 0;
    protected static final int SUCCESS = 1;
    /**
     * The photo thread sends one of these two codes per photo, so the handler may run many times
     * for one download round.
     */
    protected static final int PROFILE_PIC_DOWNOAD_SUCCESS = 2;
    protected static final int PROFILE_PIC_DOWNOAD_ERROR = 3;
    private ProgressDialog pd;
    /**
     * Server reply as key/value strings. After the fetch it holds "status" and "profile", and
     * after a save the same map is read for "status" and "message". It stays null until the fetch
     * thread finishes, and refreshUi treats null as a failed call and closes the screen.
     */
    HashMap<String, String> outputData = null;
    // Every unique avatar type will be a tab. The tabs will be created
    // dynamically and avatarType will be the tag of these tabs.
    // If currentAvatar is null, the first tab which gets created will be
    // selected.
    private String mCurrentAvatar = null;
    /**
     * Decides whether showContactInfo starts a photo download. The save path sets it to false, so
     * the rebuild after a successful save fetches the photos again.
     */
    private boolean mProfilePicAvailableLocally = false;
    /**
     * Created again in each showContactInfo. It handles the email edit, add and delete choices
     * from the field menu and the notes section, and it collects the email ids whose deletions
     * Save sends.
     */
    private ProfileEditGenerator mProfileEditGenerator;
    // Profile field structure to be sent to server
    JSONArray mProfileFieldArr = new JSONArray();
    /**
     * Profile model built from the "profile" JSON. Every show method reads its lists, so none of
     * them may run before showContactInfo has set it.
     */
    private Contact mUser;
    private JSONObject mUserJson;
    /**
     * Avatars of mUser. showContactInfo stops before drawing when this is null or empty, so the
     * code after it can take element 0 as a fallback avatar.
     */
    private ArrayList<Avatar> mAllAvatars;
    private LayoutInflater mLayoutInflator;
    private ProfileServerConnManager mProfileServerConnManager;
    private ContactsInfoRetriever mContactsRetriever;
    private Activity mContext;
    private IntouchIdUtility mIIDUtility;
    /**
     * Position of the last IM or website plank added to the social layout for the current tab, or
     * -1 if none was added. showSocialNetworks resets it to -1 and showWebsites continues from its
     * value, so showWebsites can tell whether any IM plank is on screen.
     */
    private Integer mSocialPlankDisplayIndex = -1;
    /**
     * Set once the user opens, adds, removes or re-levels a field, or crops a new photo. Cancel,
     * back and tab switches ask before they discard changes while it is set.
     */
    private boolean mIsDirty;
    /**
     * Scratch view shared by showName and showIntouchId. Each method looks up its own view in the
     * plank before writing to it.
     */
    private TextView mReusableTextView;
    /**
     * Cropped photo waiting for upload. saveProfilePic sends it only when it is set, and a
     * successful save clears it.
     */
    private Bitmap mProfilePic;
    /**
     * Id passed in the "SELF_IID" extra. Without it no profile is fetched and mUser is never
     * built.
     */
    private String mSelfIID;
    
    // Sharing level changes made by the user, one entry per field id.
    // They are appended to mProfileFieldArr when the profile is saved.
    private ArrayList<JSONObject> mSharingLevelsArr = new ArrayList<JSONObject>();

    /**
     * Supplies the auth token for the upload and receives the parsed profile in showContactInfo.
     */
    private IntouchIdAccountManager mIIDAccMgr;
    
    /**
     * Sets up the helpers, then takes one of three paths. Without a saved status and with SELF_IID
     * present, it fetches on a worker thread and returns. With a saved status, it rebuilds
     * outputData from the bundle. With neither a saved status nor an id, outputData stays null,
     * and refreshUi shows a server error and finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any setContentView, and here setContentView only happens later, inside
        // refreshUi.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A permissive thread policy means StrictMode does not throw on disk access on the main
        // thread; the profile itself is fetched on a worker thread below.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Each helper gets this activity as its context. mContext is the same object and is used
        // for view lookups and for starting the menu activity.
        mIIDAccMgr = new IntouchIdAccountManager(this);

        mLayoutInflator = getLayoutInflater();
        mProfileServerConnManager = new ProfileServerConnManager(this);
        mContactsRetriever = new ContactsInfoRetriever(this);
        mContext = this;
        mIIDUtility = new IntouchIdUtility(this);
        
        mSelfIID = getIntent().getStringExtra("SELF_IID");
        Log.i(TAG, "#onCreate mSelfIID: " + mSelfIID);
        
        // Saved state without a status comes from a screen closed while it was still fetching.
        if (savedInstanceState == null || !savedInstanceState.containsKey("status")) {
        	if (mSelfIID != null) {
        		// The dialog is dismissed in the posted callback, before refreshUi decides whether
        		// the screen stays open.
        		mIIDUtility.showProgressDialog("Connecting... Please wait");
        		// The fetch runs on a worker thread so that the screen keeps drawing; the reply is
        		// shown on the main thread once it arrives.
        		new Thread(new Runnable() {
        			@Override
        			public void run() {
        				// Runs on the worker thread. The posted runnable, which runs after this
        				// assignment, reads the result on the main thread.
        				outputData = mProfileServerConnManager.getSelfProfile(0);
        				// mHandler was created on the main thread while the activity was
        				// constructed, so this runnable runs there and may touch views.
        				mHandler.post(new Runnable() {
        					@Override
        					public void run() {
        						mIIDUtility.dismissProgressDialog();
        						refreshUi();
        					}
        				});
        			}
        		}).start();
        		// Skips the refreshUi call at the end. The posted runnable calls it once the reply
        		// is in outputData.
        		return;
        	}
        } else {
        	// A restored activity is a new instance, so outputData starts null here and is filled
        	// from the bundle that onSaveInstanceState wrote.
        	if (outputData == null) {
        		Log.v(TAG, "#onCreate outputData is null. Restore the data from the stored instance state of this activity.");
        		outputData = new HashMap<String, String>();
        		
        		if (savedInstanceState.containsKey("status")) {
        			outputData.put("status", savedInstanceState.getString("status"));
        		}
        		
        		if (savedInstanceState.containsKey("profile")) {
        			outputData.put("profile", savedInstanceState.getString("profile"));
        		}
        		
        		// A restored instance holds no photo bitmaps, so showContactInfo downloads them again.
        		mProfilePicAvailableLocally = false;
        	}
        }
        Log.i(TAG, "#onCreate mProfilePicAvailableLocally: " + mProfilePicAvailableLocally);
        // Reached on restore, and also with no saved state when SELF_IID is missing. In that case
        // outputData is still null and refreshUi ends the screen.
        refreshUi();
    }

    /**
     * Keeps only the two strings that refreshUi needs to rebuild the screen. Queued edits, open
     * edit planks and a cropped photo are not kept across a restart.
     */
    @Override
    protected void onSaveInstanceState(Bundle saveInstanceState) {
    	super.onSaveInstanceState(saveInstanceState);
    	Log.v(TAG, "#onSaveInstanceState On save instance state has been called.");
    	// outputData is still null while the profile is being fetched.
    	if (outputData == null) {
    		return;
    	}
    	// A key missing from the map is not written, and onCreate restores only the keys it finds.
    	if (outputData.containsKey("status")) {
    		saveInstanceState.putString("status", outputData.get("status"));
    	}
    	
    	if (outputData.containsKey("profile")) {
    		saveInstanceState.putString("profile", outputData.get("profile"));
    	}
    }

    /**
     * Field initializers run while the activity is constructed on the main thread, so this Handler
     * delivers to the main looper. The worker threads send their results here before any view is
     * touched, and returning true marks each message as handled.
     */
    private Handler mHandler =  new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			
			// Every message, photo messages included, dismisses the progress dialog first.
			mIIDUtility.dismissProgressDialog();
			
			switch(msg.what) {
			// A failed save keeps the edit planks and the queued sharing changes but drops the
			// built field array. The next Save rebuilds the array from the planks and appends the
			// kept sharing changes again.
			case(ERROR) : {
				setProfileDirty(false);
				mProfileFieldArr = new JSONArray();
				showMsg(msg);
				break;
			}
			// After a successful save the queues and the cropped photo are cleared, and refreshUi
			// rebuilds the screen from outputData. mCurrentAvatar is kept, so the same tab stays
			// selected.
			case(SUCCESS) : {
				setProfileDirty(false);
				mProfileFieldArr = new JSONArray();
				mSharingLevelsArr = new ArrayList<JSONObject>();
				mProfilePic = null;
				refreshUi();
				showMsg(msg);
				break;
			}
			// Each arriving photo redraws the current avatar's picture, so the picture appears as
			// soon as its own download ends.
			case(PROFILE_PIC_DOWNOAD_SUCCESS) :
                showProfilePicForAvatar(mCurrentAvatar);
				break;

			case(PROFILE_PIC_DOWNOAD_ERROR) :
				// A failed photo leaves whatever image is already on screen.
				mIIDUtility.showToastMessage("Profile pic downlaod error");
				break;

			default :
				break;
			}
			return true;
		}
	});

    /**
     * Shows the bundle's "message" as a toast. A missing or empty message shows nothing, which is
     * what happens when a save reply has a status but no message.
     */
    private void showMsg(Message msg) {
		Bundle b = msg.getData();
		if (b != null) {
			String message = b.getString("message");
			if (!TextUtils.isEmpty(message)) {
				mIIDUtility.showToastMessage(message);
			}
		} else {
			Log.e(TAG, "#showMsg No bundle received in the message: ");
		}
	}

	/**
	 * Shows the stored bitmap of each photo whose avatar type matches, ignoring case. If several
	 * match, the last one stays on screen. If none matches, the view is left unchanged. A matching
	 * photo whose bitmap has not arrived yet shows the default drawable.
	 */
	private void showProfilePicForAvatar(String mCurrentAvatar) {
        ArrayList<ContactPhoto> photos = mUser.getPhotoUrls();

        for (ContactPhoto photo : photos) {
            if (photo.getAvatarType().equalsIgnoreCase(mCurrentAvatar)) {
                Bitmap photoBitmap = photo.getPhotoBitmap();
                showProfPic(photoBitmap);
            }
        }
    }

    /**
     * Hides the download spinner and shows the image view, falling back to the default profile
     * drawable for a null bitmap. Nothing happens while the layout has no image view, as before
     * setContentView.
     */
    private void showProfPic(Bitmap photoBitmap) {
        ImageView profilePhotoView = (ImageView) findViewById(R.id.profile_info_contact_image);
        ProgressBar profilePhotoDownloadProgress = (ProgressBar) findViewById(R.id.profile_info_contact_download_progress);
        if (profilePhotoView != null) {
            if (profilePhotoDownloadProgress != null
                    && profilePhotoDownloadProgress.getVisibility() == View.VISIBLE) {
                profilePhotoDownloadProgress.setVisibility(View.GONE);
            }

            profilePhotoView.setVisibility(View.VISIBLE);
            if (photoBitmap != null) {
                profilePhotoView.setImageBitmap(photoBitmap);
            } else {
                profilePhotoView.setImageDrawable(getResources().getDrawable(
                        R.drawable.profile_default));
            }
        }
    }

    /**
     * Chooses the screen from the status in outputData. "success" inflates the editing layout and
     * fills it. "error", in any case, shows a toast and finishes. Any other status, or a missing
     * one, leaves the screen without a layout. A null map counts as a failed call and finishes.
     */
    private void refreshUi() {
    	 String status = null;
    	 
    	 if (outputData != null) {
    		if(outputData.containsKey("status")) {
    			status = outputData.get("status");
    		}
    		
    		if (status != null) {
    			if (status.equalsIgnoreCase("success")) {
                    // A fresh content view drops every plank, edit plank and listener from before.
                    // That is why showProfileTabs can add tabs without clearing, and why nothing
                    // stale survives a save.
                    setContentView(R.layout.profile_edit);
                    Log.i(TAG, "#refreshUi API call successfull");
                    showContactInfo();
                    // Wired even when showContactInfo returned early, because the image view
                    // belongs to the layout itself.
                    initProfilePicClick();
                } else {
                	Log.e(TAG, "#refreshUi Server response received with error. Not setting layout");
                	if (status.equalsIgnoreCase("error")) {
                		mIIDUtility.showToastMessage("Error");
                		// finish closes the screen, and the toast shown just before it still
                		// appears.
                		finish();
                	}
                }
    		}
        } else {
        	Log.e(TAG, "#refreshUi no status returned by server. API call seems to have failed.");
        	mIIDUtility.showToastMessage("Server error. Please try again later.");
        	finish();
        }
    }

    /**
     * Handles three kinds of result: the field menu (request code 0, with "type", "MENU_SELECTED"
     * and "uid" extras), the photo chooser and the crop. The menu switch runs for every result,
     * and a result without a "type" extra reads -1 and passes through unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Menu positions as the menu activity returns them. For both emails and phones, 0 is edit,
        // 1 is add and 2 is delete.
        final int MENU_ADD_EMAIL = 1;
        final int MENU_DELETE_EMAIL = 2;
        final int MENU_EDIT_EMAIL = 0;
        final int MENU_EDIT_PHONE = 0;
        final int MENU_ADD_PHONE = 1;
        final int MENU_DELETE_PHONE = 2;
        String uId = null;
        int selectedMenuItem = -1;
        int type = -1;
        // A null result intent, such as from a cancelled chooser, leaves the type, the menu item
        // and the uid at their defaults.
        if (data != null) {
            selectedMenuItem = data.getIntExtra("MENU_SELECTED", -1);
            type = data.getIntExtra("type", -1);
            uId = data.getStringExtra("uid");
        }
        Log.i(TAG, "Selected Menu item: "+selectedMenuItem);
        switch (type) {
        // Type 0 comes from a long click on an email plank. Email actions go to
        // mProfileEditGenerator, and only a delete marks the profile dirty here. The id it removes
        // is read back through getFieldsToBeDeleted at Save.
        case(0) : {
        	switch (selectedMenuItem) {
                case (MENU_DELETE_EMAIL) :
                    mProfileEditGenerator.deleteEmailField(uId);
                    setProfileDirty(true);
                    enableSave();
                    break;
                case (MENU_ADD_EMAIL) :
                    mProfileEditGenerator.addEmailField();
                    break;
                case (MENU_EDIT_EMAIL) :
                    mProfileEditGenerator.editEmailField(uId);
                break;
                default :
                    break;
            }
        	break;
        }
        // Type 1 comes from a long click on a phone plank. Edit and delete act on this activity's
        // own phone planks, while add goes through mProfileEditGenerator.
        case(1) : {
        	switch (selectedMenuItem) {
	        	case (MENU_ADD_PHONE) :
                    mProfileEditGenerator.addPhoneField();
                    break;
	        	case(MENU_EDIT_PHONE) : {
                	Log.i(TAG, "onActivityResult Phone is to be edited.");
                	editPhoneField(uId);
                	break;
                }
	            case (MENU_DELETE_PHONE) :
	                deletePhoneField(uId);
	                break;
	            default :
	                break;
        	}
        	break;
        }
        default : {
        	break;
        }
        }

        // A picked image returns its URI in the intent's data. A camera capture written to the
        // EXTRA_OUTPUT file may return none, so the helper looks the image up in the media store.
        // Either way the image goes on to the crop activity.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Uri newUri = null;
                if (data != null && data.getData() != null) {
                    newUri = data.getData();
                } else {
                    newUri = mIIDUtility.getUriFromMediaStore();
                }
                Log.v(TAG, "#onActivityResult newUri: " + newUri);
                mIIDUtility.performCrop(newUri, CAPTURE_IMAGE_CROP_REQUEST_CODE);
            } else if (resultCode == RESULT_CANCELED) {
                Log.w(TAG, "#onActivityResult Cancelled taking picture from the camera");
                showProfilePicForAvatar(mCurrentAvatar);
            } else {
                Log.e(TAG, "#onActivityResult Error while taking picture from the camera");
            }
        }

        // The crop result carries the bitmap in the "data" extra. The bitmap is only shown and
        // held in mProfilePic until Save uploads it.
        if (requestCode == CAPTURE_IMAGE_CROP_REQUEST_CODE && data != null) {
            Bundle extras = data.getExtras();
            mProfilePic = (Bitmap) extras.getParcelable("data");
            // Same effect as setProfileDirty(true).
            mIsDirty = true;
            showProfPic(mProfilePic);
        	enableSave();
        }
    }

    /**
     * Parses the "profile" string, hands it to the account manager, builds mUser, and then draws
     * every section for the current avatar. It stops on a parse error or an empty avatar list.
     * With no usable profile, mUser keeps its earlier value, which on first load is null, so
     * nothing is drawn.
     */
    private void showContactInfo() {
        JSONObject userJson = null; 
        
    	if (outputData != null) {
    		try {
    			if(outputData.containsKey("profile")) {
            		Log.i(TAG, "#showContactInfo Found profile JSON obj.");
            		// The profile is parsed here and again below, and this copy is the one kept as
            		// mUserJson.
            		userJson = new JSONObject(outputData.get("profile"));
            	}
			} catch (JSONException e1) {
				e1.printStackTrace();
				Log.e(TAG, "#showContactInfo JSONException while parsing data" + e1.getMessage());
				return;
			} catch(Exception e) {
				e.printStackTrace();
				Log.e(TAG, "#showContactInfo Exception while parsing data" + e.getMessage());
				return;
			}
    	} else {
    		Log.e(TAG, "#showContactInfo outputData is null");
    	}
    	
    	if (userJson != null) {
    		try {
    			// image_url is only read and logged. The photos shown come from mUser's photo
    			// list.
    			if(userJson.has("contact_info")) {
        			if(userJson.getJSONObject("contact_info").has("image_url")) {
        				String profileUrl = userJson.getJSONObject("contact_info").getString("image_url");
        				Log.i(TAG, "profileUrl: "+profileUrl);
        			}
        		}
    		} catch (JSONException e) {
    			Log.e(TAG, "Error while parsing image_url field in JSON");
    		}
    		
    		try {
    			// Without SELF_IID no Contact is built, so on first load nothing is drawn.
    			if (mSelfIID != null) {
    				if(outputData.containsKey("profile")) {
                		JSONObject user = new JSONObject(outputData.get("profile"));
                		mIIDAccMgr.setCurrentUserStructure(user);
                		mUser = Contact.create(user, true);
                	} else {
                		Log.e(TAG, "#showContactInfo profile is not present in the output.");
                	}
    			}
    		} catch (JSONException e1) {
    			e1.printStackTrace();
    			Log.e(TAG, "#showContactInfo JSONException while parsing data" + e1.getMessage());
    			return;
    		} catch(Exception e) {
    			e.printStackTrace();
    			Log.e(TAG, "#showContactInfo Exception while parsing data" + e.getMessage());
    			return;
    		}
    	}
    	
        if (mUser != null) {
        	// A new generator per rebuild ties it to the new mUser and the fresh layout.
        	mProfileEditGenerator = new ProfileEditGenerator(mUser, this);
        	mUserJson = userJson;
        	
        	// Avatar types drive the tabs and the filtering of every section below.
        	mAllAvatars = mUser.getAvatarTypes();
            
            if (mAllAvatars == null) {
            	Log.w(TAG, "#showContactInfo No avatars sent by server for this user. Possibly erronous JSON.");
            	return;
            } else if (mAllAvatars.size() == 0) {
            	Log.w(TAG, "#showContactInfo No avatars sent by server for this user.");
            	return;
            } else {
            	// The photos are downloaded whenever the flag is false.
            	if (!mProfilePicAvailableLocally) {
            		// Starts the background download. The photos appear later, through the handler
            		// messages.
            		getProfilePic(mUser.getPhotoUrls());
            	}
            	
            	// Tabs are built while mCurrentAvatar may still be null. On first load the first
            	// tab is marked by its position, and after a save the tab matching the kept avatar
            	// is marked.
            	showProfileTabs();
            	// Falls back to the first avatar only when none is chosen, so a rebuild after
            	// saving stays on the user's tab.
            	if (mCurrentAvatar == null && mAllAvatars.size() > 0) {
                    mCurrentAvatar = mAllAvatars.get(0).getAvatarType();
    			}
            	
            	showProfileInfo(mCurrentAvatar);
            	
            	showEmailIds(mCurrentAvatar);
            	initAddMoreEmailIds();
            	
            	showPhoneNumbers(mCurrentAvatar);
            	initAddMoreNumbers();
            	
            	// showSocialNetworks must run before showWebsites. It clears the shared social
            	// layout and resets mSocialPlankDisplayIndex, and showWebsites only appends to
            	// that layout.
            	showSocialNetworks(mCurrentAvatar);
            	showWebsites(mCurrentAvatar);
            	initAddMoreSocialIds();
            	
            	showAddresses(mCurrentAvatar);
            	initAddMoreAddresses();
            	
            	// Notes are drawn by the generator for the same avatar as the other sections.
            	mProfileEditGenerator.showNotes(mCurrentAvatar);
            	// Buttons are wired last, after the layout and the generator exist. They stay
            	// unwired whenever the method returned early above.
            	initSaveProfileButton();
            	initCancelProfileButton();
            }
        } else {
        	Log.e(TAG, "#showContactInfo user is null. Could not retrieve user from JSON.");
        }
    }

    /**
     * A tap opens a chooser with an image picker plus a camera capture as an extra choice.
     * Whichever one runs, its result arrives under CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void initProfilePicClick() {
        ImageView profilePhoto = (ImageView) findViewById(R.id.profile_info_contact_image);
        if (profilePhoto != null) {
            profilePhoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.i(TAG, "#initProfilePicOnClick profile pic has been clicked.");
                    
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");

                    Intent photoCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera is asked to write its photo to profile.png in the external
                    // storage directory. onActivityResult then finds the photo through the media
                    // store when no URI comes back.
                    File file = new File(Environment.getExternalStorageDirectory(), "profile.png");
                    Uri outputFileUri = Uri.fromFile(file);
                    photoCapture.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

                    // The picker is the main intent, and the camera is offered next to it through
                    // EXTRA_INITIAL_INTENTS.
                    Intent chooserIntent = Intent.createChooser(photoPickerIntent, "Take photo...");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                            new Intent[] { photoCapture });
                    ProfileEditor.this.startActivityForResult(chooserIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                }

            });
        } else {
        	Log.e(TAG, "#initProfilePicClick");
        }

    }

    /**
     * Replaces the header plank with a new one on each call, so switching tabs never stacks
     * headers. A null avatar type falls back to the first avatar. On the showContactInfo path the
     * list cannot be empty at this point.
     */
    public void showProfileInfo(String avatarType) {
    	LinearLayout profileInfoLinLayout = (LinearLayout) mContext.findViewById(R.id.profile_prof_info);

        // Clear all children here otherwise they're show multiple times
        if (profileInfoLinLayout.getChildCount() > 0) {
            profileInfoLinLayout.removeAllViews();
        }

        View profileInfoPlank = mLayoutInflator.inflate(R.layout.profile_prof_info_plank, null);
        profileInfoLinLayout.addView(profileInfoPlank);

        if (avatarType == null && mAllAvatars != null) {
            Avatar firstAvatar = mAllAvatars.get(0);
            avatarType = firstAvatar.getAvatarType();
        }

        showName(profileInfoPlank);
        showIntouchId(profileInfoPlank);
        showBio(avatarType);
    }

    /**
     * Writes the first and last name separated by a space. Each asterisk in the last name becomes
     * a space, so "van*Dyk" shows as "van Dyk".
     */
    private void showName(View profileInfoPlank) {
        String firstName = mUser.getFirstName();
        String lastName = mUser.getLastName();
        
        if (profileInfoPlank != null) {
            mReusableTextView = (TextView) profileInfoPlank.findViewById(R.id.profile_name);
        }
        if (lastName.contains("*")) {
            lastName = lastName.replace("*", " ");
        }
        if (mReusableTextView != null) {
            mReusableTextView.setText("");
            mReusableTextView.setText(firstName + " " + lastName);
            Log.i(TAG, "firstName: " + firstName);
            Log.i(TAG, "lastName: " + lastName);
        }
    }

    /**
     * Shows the display id with a leading asterisk, so "ab12" shows as "*ab12". An empty id leaves
     * the view blank.
     */
    private void showIntouchId(View profileInfoPlank) {
        String intouchId = mUser.getDisplayIID();

        if (profileInfoPlank != null) {
            mReusableTextView = (TextView) profileInfoPlank.findViewById(R.id.profile_iid);
        }

        if (mReusableTextView != null) {
            mReusableTextView.setText("");
            if (!TextUtils.isEmpty(intouchId)) {
                mReusableTextView.setText("*" + intouchId);
            }
        }
    }

    /**
     * Scans all avatars but acts only on the one whose type matches. A bio that is non-empty and
     * not the text "null" is shown, and anything else hides the view. For avatars that do not
     * match, headline stays null, so neither branch runs. An exception while reading stops the
     * scan.
     */
    private void showBio(String avatarType) {
        TextView headlineTextView;
        headlineTextView = (TextView) mContext.findViewById(R.id.profile_bio);
        
        if (mAllAvatars != null) {
        	Log.i(TAG, "avatars.length() " + mAllAvatars.size());
        }
        
        // The null check is repeated on each pass, so a null list skips the loop entirely.
        for (int i = 0; mAllAvatars != null && i < mAllAvatars.size(); i++) {
            String headline = null;
            Avatar userAvatars = mAllAvatars.get(i);
            try {
                if (userAvatars.getAvatarType().equalsIgnoreCase(avatarType)) {
                	Log.i(TAG, "userAvatars.getAvatarType(): " + userAvatars.getAvatarType());
                	Log.i(TAG, "avatarType: " + avatarType);
                    headline = userAvatars.getAvatarBio();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(TAG, "#showBio JSONException while retrieving headline field from the JSON.");
                return;
            }
            Log.i(TAG, "#showBio bio: " + headline);
            // The text "null", in any case, counts as no bio.
            if (!TextUtils.isEmpty(headline) && !headline.equalsIgnoreCase("null")) {
                if (headlineTextView != null) {
                    headlineTextView.setText(headline);
                    headlineTextView.setVisibility(View.VISIBLE);
                } else {
                	Log.e(TAG, "#showBio TextView is null");
                }
            } else if (userAvatars.getAvatarType().equalsIgnoreCase(avatarType)) {
                if (headlineTextView != null) {
                    headlineTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Downloads the photos one after another on a single worker thread. Each bitmap is stored on
     * its ContactPhoto before the message is sent, so the handler can read it on the main thread.
     * A failed download sends an error message and the loop moves on to the next photo.
     */
    private void getProfilePic(final ArrayList<ContactPhoto> photos) {

        Thread profilePicRetriever = new Thread(new Runnable() {

            @Override
            public void run() {
                Log.i(TAG, "#run Thread started to retrieve the profile picture.");
                ServerConnectionManager serConnMgr = new ServerConnectionManager(mIIDUtility.getApplicationVersionName(), mContext);

                for (ContactPhoto photo : photos) {
                    String avatarType = photo.getAvatarType();
                    String photoUrl = photo.getPhotoUrl();

                    Bitmap profilePic;
                    try {
                        // The request path is the photo URL with "/128" appended.
                        profilePic = serConnMgr.loadImage(photoUrl+"/128");
                        Message msg = new Message();
                        photo.setPhotoBitmap(profilePic);
                        msg.what = PROFILE_PIC_DOWNOAD_SUCCESS;

                        mHandler.sendMessage(msg);
                    } catch (Exception ex) {
                        Message msg = new Message();
                        msg.what = PROFILE_PIC_DOWNOAD_ERROR;
                        mHandler.sendMessage(msg);
                    }
                    Log.i(TAG, "#run Thread finished downlaoding images for avatarType: "+ avatarType);
                }
            }
        });
        profilePicRetriever.start();
    }

    /**
     * Rebuilds the address planks for one avatar from mUser, and hides the layout for a null or
     * empty list. Each plank keeps its field id as the tag of its sharing spinner. editAddress
     * uses that tag to find the plank again, and sharing changes use it to name the field.
     */
    public void showAddresses(String avatarType) {
        LinearLayout addressLayout = (LinearLayout) mContext
                .findViewById(R.id.profile_address_linlayout);
        Integer displayPlankIndex = -1;
        if (avatarType == null && mAllAvatars != null) {
            Avatar firstAvatar = mAllAvatars.get(0);
            avatarType = firstAvatar.getAvatarType();
        }

        List<ContactAddress> addresses = mUser.getAddresses();
        if (addressLayout == null) {
            Log.e(TAG, "#showAddresses addressLayout is null");
        } else if (addresses == null) {
            addressLayout.setVisibility(View.GONE);
        } else if (addresses.size() == 0) {
            addressLayout.setVisibility(View.GONE);
        } else {
            // Clear all children here otherwise they're show multiple times
            if (addressLayout.getChildCount() > 0) {
                addressLayout.removeAllViews();
            }

            // Only addresses of the requested avatar get a plank. The others are skipped after
            // their fields are read.
            for (ContactAddress address : addresses) {
                String street1 = null;
                String street2 = null;
                String city = null;
                String state = null;
                String country = null;
                String zip = null;
                String addressLabel = null;
                String addressAvatarType = null;
                String sharingLevel = null;
                String fieldId = null;

                if (address.getLabel() != null) {
                }
                addressLabel = address.getLabel();

                if (address.getAvatarType() != null) {
                }
                addressAvatarType = address.getAvatarType();

                if (!TextUtils.isEmpty(address.getCity())) {
                    city = address.getCity();
                }
                if (!TextUtils.isEmpty(address.getState())) {
                    state = address.getState();
                }
                if (!TextUtils.isEmpty(address.getCountry())) {
                    country = address.getCountry();
                }
                if (!TextUtils.isEmpty(address.getZip())) {
                    zip = address.getZip();
                }
                if (!TextUtils.isEmpty(address.getSharingLevel())) {
                    sharingLevel = address.getSharingLevel();
                }
                if (!TextUtils.isEmpty(address.getFieldId())) {
                    fieldId = address.getFieldId();
                }

                String addressFinal = street1 + " " + street2 + " " + city + " " + state + " " + zip
                        + " " + country;
                if (addressAvatarType.equalsIgnoreCase(avatarType)) {
                    View view = mLayoutInflator.inflate(R.layout.profile_editor_address_display_plank,
                            null);

                    ProfileGenerator.AddressPlankHolder viewHolder = new ProfileGenerator.AddressPlankHolder();
                    viewHolder.label = (TextView) view.findViewById(R.id.profile_address_label);
                    
                    viewHolder.button = (ImageButton) view.findViewById(R.id.profile_address_button);
                    viewHolder.sharingLevel = (Spinner) view
                            .findViewById(R.id.profile_edit_address_sharing_level);
                    viewHolder.sharingLevel = EditHelper.populateSpinner(mContext,
                            viewHolder,
                            R.id.profile_edit_address_sharing_level, R.array.sharing_level);
                    // The stored sharing level is a numeric string used directly as the spinner
                    // position, so level "2" selects the third entry.
                    viewHolder.sharingLevel.setSelection(Integer.parseInt(sharingLevel));
                    viewHolder.sharingLevel.setTag(fieldId);

                    viewHolder.label.setText(addressLabel);

                    displayPlankIndex++;
                    // The label's tag holds this plank's position among the address planks drawn
                    // by this call, starting at 0.
                    viewHolder.label.setTag(displayPlankIndex);

                    viewHolder.street1 = (TextView) view.findViewById(R.id.profile_address_street1);
                    // Streets come from the address's list: element 0 is street1 and element 1 is
                    // street2. A missing element, empty text or the text "null" hides that row.
                    if (address.getStreets() != null && address.getStreets().size() > 0) {
                        street1 = address.getStreets().get(0);
                    } else {
                        street1 = "";
                    }
                    if (street1 != null && !TextUtils.isEmpty(street1)
                            && !street1.equalsIgnoreCase("null")) {
                        viewHolder.street1.setText(street1);
                    } else {
                        viewHolder.street1.setVisibility(View.GONE);
                    }

                    viewHolder.street2 = (TextView) view.findViewById(R.id.profile_address_street2);
                    if (address.getStreets() != null && address.getStreets().size() > 1) {
                        street2 = address.getStreets().get(1);
                    } else {
                        street2 = "";
                    }
                    if (street2 != null && !TextUtils.isEmpty(street2)
                            && !street2.equalsIgnoreCase("null")) {
                        viewHolder.street2.setText(street2);
                    } else {
                        viewHolder.street2.setVisibility(View.GONE);
                    }

                    viewHolder.city = (TextView) view.findViewById(R.id.profile_address_city);
                    city = address.getCity();
                    if (city != null && !TextUtils.isEmpty(city)
                            && !city.equalsIgnoreCase("null")) {
                        viewHolder.city.setText(city);
                    } else {
                        viewHolder.city.setVisibility(View.GONE);
                    }

                    viewHolder.state = (TextView) view.findViewById(R.id.profile_address_state);
                    if (state != null && !TextUtils.isEmpty(state)
                            && !state.equalsIgnoreCase("null")) {
                        viewHolder.state.setText(state);
                    } else {
                        viewHolder.state.setVisibility(View.GONE);
                    }

                    viewHolder.country = (TextView) view.findViewById(R.id.profile_address_country);
                    if (country != null && !TextUtils.isEmpty(country)
                            && !country.equalsIgnoreCase("null")) {
                        viewHolder.country.setText(country);
                    } else {
                        viewHolder.country.setVisibility(View.GONE);
                    }

                    viewHolder.zip = (TextView) view.findViewById(R.id.profile_address_zip);
                    if (zip != null && !TextUtils.isEmpty(zip) && !zip.equalsIgnoreCase("null")) {
                        viewHolder.zip.setText(zip);
                    } else {
                        viewHolder.zip.setVisibility(View.GONE);
                    }

                    viewHolder.button.setImageDrawable(mContext.getResources().getDrawable(
                            R.drawable.icon_address_blue));
                    viewHolder.button.setTag(addressFinal);
                    viewHolder.button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }

                    });

                    final ContactAddress address1 = address;
                    // A real change queues one entry, such as
                    // {"key":"address","id":"f7","data":{"trust_min":1}} for position 1, after
                    // dropping the entry already queued for the same id. Only the last choice per
                    // field reaches Save.
                    viewHolder.sharingLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                int position, long id) {
                            // Ignore the first selection because its called the first time.
                            if (Integer.parseInt(address1.getSharingLevel()) != position) {
                                setProfileDirty(true);
                            	enableSave();
                                Log.i(TAG, "#onClick sharing level has been changed parentView: "
                                        + parentView);
                                Log.i(TAG,
                                        "#onClick sharing level has been changed. selectedItemView: "
                                                + selectedItemView);
                                Log.i(TAG, "#onClick sharing level has been changed. position: "
                                        + position);
                                Log.i(TAG, "#onClick sharing level has been changed. id: " + id);

                                Spinner sharingLevelSpinner = (Spinner) parentView;
                                String fieldId = sharingLevelSpinner.getTag().toString();
                                Log.i(TAG,
                                        "sharingLevelSpinner.getSelectedItem(): "
                                                + sharingLevelSpinner.getSelectedItem());
                                Log.i(TAG, "sharingLevelSpinner fieldId: " + fieldId);
                                JSONObject inputData = new JSONObject();
                                JSONObject dataData = new JSONObject();

                                try {
                                    inputData.put("key", "address");
                                    inputData.put("id", fieldId);
                                    dataData.put("trust_min", position);
                                    inputData.put("data", dataData);
                                    
                                    for(int i=0; i<mSharingLevelsArr.size();i++) {
                                    	JSONObject obj = mSharingLevelsArr.get(i);
                                    	if(obj !=null) {
                                    		if(obj.get("id").toString().equalsIgnoreCase(fieldId)) {
                                    			mSharingLevelsArr.remove(i);
                                    		}
                                    	}
                                    }
                                    
                                    mSharingLevelsArr.add(inputData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e(TAG,
                                            "#onItemSelected JSONException while changing the privacy level of address");
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }

                    });
                    // Tapping anywhere on the plank turns it into an edit plank for its field id.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editAddress(viewHolder.sharingLevel.getTag().toString());
                        }

                    });

                    // The holder tag marks this child as a display plank. editAddress searches for
                    // it by this tag, and saveAddresses skips it because it holds no edit fields.
                    view.setTag(viewHolder);
                    addressLayout.addView(view);
                }
            }
        }
    }

    // Convert an address plank to address editing plank on the click of the
    // plank
    private void editAddress(String fieldId) {
        Log.i(TAG, "#editAddress address display plank has been clicked.");
        // Opening a plank alone counts as a change, because saveAddresses sends every edit plank
        // it finds.
        setProfileDirty(true);
    	enableSave();
        LinearLayout addressLinLayout = (LinearLayout) mContext
                .findViewById(R.id.profile_address_linlayout);
        // Children are matched by the field id on their spinner tag. Edit planks and new planks
        // carry no AddressPlankHolder tag and are skipped.
        for (int i = 0; i < addressLinLayout.getChildCount(); i++) {
            View displayPlank = addressLinLayout.getChildAt(i);
            ProfileGenerator.AddressPlankHolder plankTag = null;

            if (displayPlank != null) {
                plankTag = (ProfileGenerator.AddressPlankHolder) displayPlank.getTag();
            }
            if (plankTag != null) {
            	if(plankTag.sharingLevel != null) {
            		Log.i(TAG, "#editAddress "+plankTag.sharingLevel.getTag());
            	}
            	Log.i(TAG, "#editAddress "+fieldId);
            }

            if (fieldId != null && plankTag != null && plankTag.sharingLevel != null
                    && fieldId.toString().equalsIgnoreCase(plankTag.sharingLevel.getTag().toString())) {

                String street1 = null;
                String street2 = null;
                String city = null;
                String state = null;
                String country = null;
                String zip = null;

                // The edit plank is filled from what the display plank shows, not from the
                // ContactAddress model.
                if (plankTag.street1.getText() != null) {
                    street1 = plankTag.street1.getText().toString();
                }
                if (plankTag.street2.getText() != null) {
                    street2 = plankTag.street2.getText().toString();
                }
                if (plankTag.city.getText() != null) {
                    city = plankTag.city.getText().toString();
                }
                if (plankTag.state.getText() != null) {
                    state = plankTag.state.getText().toString();
                }
                if (plankTag.country.getText() != null) {
                    country = plankTag.country.getText().toString();
                }
                if (plankTag.zip.getText() != null) {
                    zip = plankTag.zip.getText().toString();
                }
                String label = plankTag.label.getText().toString();
                Integer displayPlankIndex = (Integer) plankTag.label.getTag();
                String sharingLevel = String.valueOf(plankTag.sharingLevel
                        .getSelectedItemPosition());

                View editablPlank = mLayoutInflator.inflate(R.layout.profile_editor_address_edit_plank, null);
                EditText labelEdit = (EditText) editablPlank
                        .findViewById(R.id.profile_edit_address_lable);
                if (labelEdit != null && label != null) {
                    labelEdit.setText(label);
                    // The label field carries the field id, which saveAddresses sends as the id. A
                    // new plank without this tag sends the avatar type instead.
                    labelEdit.setTag(fieldId);
                }

                EditText street1Edit = (EditText) editablPlank
                        .findViewById(R.id.profile_edit_address_street1);
                if (street1Edit != null && street1 != null) {
                    street1Edit.setText(street1);
                }

                EditText street2Edit = (EditText) editablPlank
                        .findViewById(R.id.profile_edit_address_street2);
                // A second street equal to the text "street2", in any case, is left out of the
                // edit field.
                if (street2Edit != null && street2 != null
                        && !street2.equalsIgnoreCase("street2")) {
                    street2Edit.setText(street2);
                }

                EditText cityEdit = (EditText) editablPlank.findViewById(R.id.profile_edit_city);
                if (cityEdit != null && city != null) {
                    cityEdit.setText(city);
                }

                EditText stateEdit = (EditText) editablPlank.findViewById(R.id.profile_edit_state);
                if (stateEdit != null && state != null) {
                    stateEdit.setText(state);
                }

                EditText countryEdit = (EditText) editablPlank
                        .findViewById(R.id.profile_edit_country);
                if (countryEdit != null && country != null) {
                    countryEdit.setText(country);
                }

                EditText zipEdit = (EditText) editablPlank.findViewById(R.id.profile_edit_zip);
                if (zipEdit != null && zip != null) {
                    zipEdit.setText(zip);
                }
                Log.i(TAG, "#editAddress sharingLevel: " + sharingLevel);

                final LinearLayout addressLinLayout1 = addressLinLayout;
                final View editablPlank1 = editablPlank;
                Button removeEmailPlank = (Button) editablPlank
                        .findViewById(R.id.profile_edit_address_remove);
                // Removal asks first. Only a confirmed remove takes the plank off the layout and
                // queues {"key":"address","id":fieldId,"data":{"delete":1}}, and declining leaves
                // the edit plank in place.
                removeEmailPlank.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "#editAddress remove button has been clicked.");
                        DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                addressLinLayout1.removeView(editablPlank1);
                                // Add the delete field to the server
                                // Structure
                                JSONObject inputData = new JSONObject();
                                JSONObject deleteObj = new JSONObject();
                                try {

                                    inputData.put("key", "address");
                                    inputData.put("id", fieldId);
                                    deleteObj.put("delete", 1);
                                    inputData.put("data", deleteObj);

                                    mProfileFieldArr.put(inputData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e(TAG,
                                            "#onItemSelected JSONException while adding a deleted field to data structure. ");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(TAG,
                                            "#onItemSelected Exception while adding a delete  field to data structure. ");
                                }
                            }
                        };
                        DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        };
                        mIIDUtility.showAlert("Are you sure you want to remove this address?",
                                yesHandler, noHandler);

                    }
                });
                
                // The edit plank goes in at the display plank's current position i, and then the
                // old view is removed, which keeps the slot. With [A, B, C] and B at index 1, the
                // insert gives [A, E, B, C] and the removal gives [A, E, C]. The child count does
                // not change, and the child now at i has no holder tag, so the loop goes on safely.
                addressLinLayout.addView(editablPlank, i);
                addressLinLayout.removeView(displayPlank);
            }
        }
    }

    /**
     * Appends website planks for one avatar after the IM planks in the shared social layout,
     * without clearing it, so it must run after showSocialNetworks. The ContactWebsite kept in
     * each plank's text tag is what editSocialField and its remove handler use to tell a website
     * from an IM.
     */
    public void showWebsites(String avatarType) {
        LinearLayout socialIdLayout = (LinearLayout) mContext
                .findViewById(R.id.profile_social_linlayout);

        if (avatarType == null && mAllAvatars != null) {
            Avatar firstAvatar = mAllAvatars.get(0);
            avatarType = firstAvatar.getAvatarType();
        }

        ArrayList<ContactWebsite> urls = mUser.getURLs();
        if (socialIdLayout == null) {
            Log.e(TAG, "#showWebsites emailIdLayout is null");
        } else if (urls == null) {
            socialIdLayout.setVisibility(mSocialPlankDisplayIndex < 0 ? View.GONE : View.VISIBLE);   // IM planks shown stay
            Log.w(TAG, "#showWebsites urls is null.");
        } else if (urls.size() == 0) {
            // Same rule with an empty list. Two IM planks leave the index at 1 and the layout
            // stays visible, while no IM planks leave it at -1 and the layout is hidden.
            socialIdLayout.setVisibility(mSocialPlankDisplayIndex < 0 ? View.GONE : View.VISIBLE);
            Log.w(TAG, "#showWebsites 0 urls found.");
        } else {

            // Make all socialIds visible
            socialIdLayout.setVisibility(View.VISIBLE);

            
            for (ContactWebsite url : urls) {
                String socialNetwork = null;
                String socialId = null;
                String imAvatar = null;
                String sharingLevel = null;
                String fieldId = null;

                if (url.getLabel() != null) {
                }
                socialNetwork = url.getLabel();

                if (url.getAddress() != null) {
                }
                socialId = url.getAddress();

                if (url.getAvatarType() != null) {
                }
                imAvatar = url.getAvatarType();

                if (url.getSharingLevel() != null) {
                    sharingLevel = url.getSharingLevel();
                }

                if (url.getFieldId() != null) {
                    fieldId = url.getFieldId();
                }
                Log.i(TAG, "Avatar: " + url.getAvatarType());
                String urlFinal;
                urlFinal = socialId;
                // Only websites of the requested avatar are drawn.
                if (imAvatar.equalsIgnoreCase(avatarType)) {
                    View view = mLayoutInflator.inflate(R.layout.profile_editor_social_display_plank,
                            null);

                    ViewHolder viewHolder = new ViewHolder();
                    viewHolder.label = (TextView) view.findViewById(R.id.profile_social_lable);
                    viewHolder.text = (TextView) view.findViewById(R.id.profile_social_id);
                    viewHolder.button = (ImageButton) view.findViewById(R.id.profile_social_button);
                    viewHolder.sharingLevel = (Spinner) view
                            .findViewById(R.id.profile_edit_social_sharing_level);
                    viewHolder.sharingLevel = EditHelper.populateSpinner(mContext,
                            viewHolder,
                            R.id.profile_edit_social_sharing_level, R.array.sharing_level);
                    viewHolder.sharingLevel.setSelection(Integer.parseInt(sharingLevel));
                    viewHolder.sharingLevel.setTag(fieldId);

                    viewHolder.label.setText(socialNetwork);

                    // Each plank has an index. This index is used to determine
                    // at what position in the display linear layout should
                    // the new edit text field be added by removing the chosen
                    // plank for editing. The purpose of these two lines of code
                    // is to generate this.
                    mSocialPlankDisplayIndex++;
                    viewHolder.label.setTag(mSocialPlankDisplayIndex);

                    viewHolder.text.setText(urlFinal);
                    viewHolder.text.setTag(url);
                    viewHolder.button.setImageDrawable(mContext.getResources().getDrawable(
                            R.drawable.web_icon));
                    viewHolder.button.setTag(urlFinal);
                    viewHolder.button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }

                    });

                    final ContactWebsite url1 = url;
                    // Queues a sharing change under the key "website", with the same replace-by-id
                    // rule as the other sections.
                    viewHolder.sharingLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                int position, long id) {
                            // Ignore the first selection because its called the first time.
                            if (Integer.parseInt(url1.getSharingLevel()) != position) {
                                setProfileDirty(true);
                            	enableSave();
                                Log.i(TAG, "#onClick sharing level has been changed parentView: "
                                        + parentView);
                                Log.i(TAG,
                                        "#onClick sharing level has been changed. selectedItemView: "
                                                + selectedItemView);
                                Log.i(TAG, "#onClick sharing level has been changed. position: "
                                        + position);
                                Log.i(TAG, "#onClick sharing level has been changed. id: " + id);

                                Spinner sharingLevelSpinner = (Spinner) parentView;
                                String fieldId = sharingLevelSpinner.getTag().toString();
                                Log.i(TAG,
                                        "sharingLevelSpinner.getSelectedItem(): "
                                                + sharingLevelSpinner.getSelectedItem());
                                Log.i(TAG, "sharingLevelSpinner fieldId: " + fieldId);
                                JSONObject inputData = new JSONObject();
                                JSONObject dataData = new JSONObject();

                                try {
                                    inputData.put("key", "website");
                                    inputData.put("id", fieldId);
                                    dataData.put("trust_min", position);
                                    inputData.put("data", dataData);
                                    
                                    for(int i=0; i<mSharingLevelsArr.size();i++) {
                                    	JSONObject obj = mSharingLevelsArr.get(i);
                                    	if(obj !=null) {
                                    		if(obj.get("id").toString().equalsIgnoreCase(fieldId)) {
                                    			mSharingLevelsArr.remove(i);
                                    		}
                                    	}
                                    }
                                    
                                    mSharingLevelsArr.add(inputData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e(TAG,
                                            "#onItemSelected JSONException while changing the privacy level of website");
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }

                    });

                    // A website plank opens through editSocialField, the same path as an IM plank.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editSocialField(viewHolder.sharingLevel.getTag().toString());
                        }

                    });

                    Log.i(TAG, "#showWebsites label: " + socialNetwork + " address: " + socialId
                            + " websiteAvatarType: " + imAvatar + " sharingLevel: " + sharingLevel
                            + " fieldId: " + fieldId);

                    view.setTag(viewHolder);
                    socialIdLayout.addView(view);
                }
            }
        }
    }

    /**
     * Clears the social layout and resets mSocialPlankDisplayIndex, then adds one plank per IM of
     * the avatar. Each plank gets an icon chosen from the IM's protocol and keeps the ContactIM in
     * its text tag. With no IMs it empties and hides the layout, and showWebsites may show it
     * again.
     */
    public void showSocialNetworks(String avatarType) {

        LinearLayout socialIdLayout = (LinearLayout) mContext
                .findViewById(R.id.profile_social_linlayout);
        mSocialPlankDisplayIndex = -1;
        if (avatarType == null && mAllAvatars != null) {
            Avatar firstAvatar = mAllAvatars.get(0);
            avatarType = firstAvatar.getAvatarType();
        }

        ArrayList<ContactIM> ims = mUser.getIMs();
        if (socialIdLayout == null) {
            Log.e(TAG, "#showSocialNetworks socialIdLayout is null");
        } else if (ims == null) {
            socialIdLayout.removeAllViews();
            socialIdLayout.setVisibility(View.GONE);
            Log.w(TAG, "#showSocialNetworks IMs is null");
        } else if (ims.size() == 0) {
            socialIdLayout.removeAllViews();
            socialIdLayout.setVisibility(View.GONE);
            Log.w(TAG, "#showSocialNetworks 0 IMs found");
        } else {

            // Make all socialIds visible
            socialIdLayout.setVisibility(View.VISIBLE);

            // Clear all children here otherwise they're shown multiple times
            if (socialIdLayout.getChildCount() > 0) {
                socialIdLayout.removeAllViews();
            }

            for (ContactIM im : ims) {
                String socialNetwork = null;
                String socialId = null;
                String imAvatar = null;
                String sharingLevel = null;
                String fieldId = null;

                if (im.getLabel() != null) {
                }
                socialNetwork = im.getLabel();

                if (im.getAddress() != null) {
                }
                socialId = im.getAddress();

                if (im.getAvatarType() != null) {
                    imAvatar = im.getAvatarType();
                }

                if (im.getSharingLevel() != null) {
                    sharingLevel = im.getSharingLevel();
                }

                if (im.getFieldId() != null) {
                    fieldId = im.getFieldId();
                }

                // Only IMs of the requested avatar are drawn.
                if (imAvatar.equalsIgnoreCase(avatarType)) {
                    View view = mLayoutInflator.inflate(R.layout.profile_editor_social_display_plank,
                            null);

                    ViewHolder viewHolder = new ViewHolder();
                    viewHolder.label = (TextView) view.findViewById(R.id.profile_social_lable);
                    viewHolder.text = (TextView) view.findViewById(R.id.profile_social_id);
                    viewHolder.button = (ImageButton) view.findViewById(R.id.profile_social_button);
                    viewHolder.sharingLevel = (Spinner) view
                            .findViewById(R.id.profile_edit_social_sharing_level);
                    viewHolder.sharingLevel = EditHelper.populateSpinner(mContext,
                            viewHolder,
                            R.id.profile_edit_social_sharing_level, R.array.sharing_level);
                    viewHolder.sharingLevel.setSelection(Integer.parseInt(sharingLevel));
                    viewHolder.sharingLevel.setTag(fieldId);

                    viewHolder.label.setText(socialNetwork);

                    // Each plank has an index. This index is used to determine
                    // at what position in the display linear layout should
                    // the new edit text field be added by removing the chosen
                    // plank for editing. The purpose of these two lines of code
                    // is to generate this.
                    mSocialPlankDisplayIndex++;
                    viewHolder.label.setTag(mSocialPlankDisplayIndex);

                    viewHolder.text.setText(socialId);
                    viewHolder.text.setTag(im);
                    showSocialIcon(viewHolder, im.getProtocol());
                    viewHolder.button.setTag(socialId);
                    viewHolder.button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }

                    });

                    final ContactIM im1 = im;
                    // Queues a sharing change under the key "social", replacing any entry already
                    // queued for the same id.
                    viewHolder.sharingLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                int position, long id) {
                            // Ignore the first selection because its called the first time.
                            if (Integer.parseInt(im1.getSharingLevel()) != position) {
                                setProfileDirty(true);
                            	enableSave();
                                Log.i(TAG, "#onClick sharing level has been changed parentView: "
                                        + parentView);
                                Log.i(TAG,
                                        "#onClick sharing level has been changed. selectedItemView: "
                                                + selectedItemView);
                                Log.i(TAG, "#onClick sharing level has been changed. position: "
                                        + position);
                                Log.i(TAG, "#onClick sharing level has been changed. id: " + id);

                                Spinner sharingLevelSpinner = (Spinner) parentView;
                                String fieldId = sharingLevelSpinner.getTag().toString();
                                Log.i(TAG,
                                        "sharingLevelSpinner.getSelectedItem(): "
                                                + sharingLevelSpinner.getSelectedItem());
                                Log.i(TAG, "sharingLevelSpinner fieldId: " + fieldId);
                                JSONObject inputData = new JSONObject();
                                JSONObject dataData = new JSONObject();

                                try {
                                    inputData.put("key", "social");
                                    inputData.put("id", fieldId);
                                    dataData.put("trust_min", position);
                                    inputData.put("data", dataData);
                                    
                                    for(int i=0; i<mSharingLevelsArr.size();i++) {
                                    	JSONObject obj = mSharingLevelsArr.get(i);
                                    	if(obj !=null) {
                                    		if(obj.get("id").toString().equalsIgnoreCase(fieldId)) {
                                    			mSharingLevelsArr.remove(i);
                                    		}
                                    	}
                                    }
                                    
                                    mSharingLevelsArr.add(inputData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e(TAG,
                                            "#onItemSelected JSONException while changing the privacy level of social");
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }

                    });

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	Log.i(TAG, "#viewOnclick: "+viewHolder.sharingLevel.getTag().toString());
                            editSocialField(viewHolder.sharingLevel.getTag().toString());
                        }

                    });

                    Log.i(TAG, "#showSocialIcon() socialNetwork: " + socialNetwork + " socialId: "
                            + socialId + " imAvatar: " + imAvatar + " sharingLevel: " + sharingLevel
                            + " fieldId: " + fieldId);

                    view.setTag(viewHolder);
                    socialIdLayout.addView(view);
                }
            }

        }
    }

    /**
     * Maps the IM protocol code to an icon drawable. Any code without a case, including -1, gets
     * the generic icon. A missing holder or button is skipped.
     */
    private void showSocialIcon(ViewHolder viewHolder, int protocol) {
        int socialIconResId;
        switch (protocol) {
            case 3:
                socialIconResId = R.drawable.social_skype_icon;
                break;
            case 10:
                socialIconResId = R.drawable.social_fb_icon;
                break;
            case 9:
                socialIconResId = R.drawable.social_twitter_icon;
                break;
            case 11:
                socialIconResId = R.drawable.social_linkedin_icon;
                break;
            case 19:
                socialIconResId = R.drawable.social_tumblr_icon;
                break;
            case 18:
                socialIconResId = R.drawable.social_wordpress_icon;
                break;
            case 14:
                socialIconResId = R.drawable.social_orkut_icon;
                break;
            case 20:
                socialIconResId = R.drawable.social_quora_icon;
                break;
            case 12:
                socialIconResId = R.drawable.social_googleplus_icon;
                break;
            case 17:
                socialIconResId = R.drawable.social_blogger_icon;
                break;
            case 15:
                socialIconResId = R.drawable.social_myspace_icon;
                break;
            case 16:
                socialIconResId = R.drawable.social_googlebuzz_icon;
                break;
            default:
                socialIconResId = R.drawable.social_other_icon;
                break;

        }
        if(viewHolder != null) {
        	if(viewHolder.button != null) {
        		viewHolder.button.setImageDrawable(mContext.getResources().getDrawable(socialIconResId));
        	}
        }
    }

    // Convert a social plank to social editing plank on the click of the
    // plank
    public void editSocialField(String fieldId) {
        Log.i(TAG, "#editSocialField email display plank has been clicked.");
        // Marks the profile dirty before searching, since saveSocialIds sends every edit plank.
        setProfileDirty(true);
    	enableSave();
        LinearLayout socialLinLayout = (LinearLayout) mContext
                .findViewById(R.id.profile_social_linlayout);
        // IM and website planks share this layout, and both kinds are found by the field id in
        // their spinner tag.
        for (int i = 0; i < socialLinLayout.getChildCount(); i++) {
            View displayPlank = socialLinLayout.getChildAt(i);
            ViewHolder plankTag = null;
            if (displayPlank != null) {
                plankTag = (ViewHolder) displayPlank.getTag();
            }
            
            if (plankTag != null) {
            	if(plankTag.sharingLevel != null) {
            		Log.i(TAG, "#editSocialField "+plankTag.sharingLevel.getTag());
            	}
            	Log.i(TAG, "#editSocialField "+fieldId);
            }

            if (fieldId != null && plankTag != null) {
            	if(plankTag.label != null) {
                    String plankFieldId = null;
                    
                    if(plankTag.sharingLevel.getTag() != null) {
	            		plankFieldId = plankTag.sharingLevel.getTag().toString();
	            	}
	            
	            	if(plankFieldId != null && fieldId.toString().equalsIgnoreCase(plankFieldId)) {

		                ContactWebsite website = null;
		                ContactIM im = null;
		                String socialId = plankTag.text.getText().toString();
		                // The model in the text tag decides the kind. A ContactIM means an IM, and
		                // anything else is cast to ContactWebsite.
		                Object social = plankTag.text.getTag();
		                
		                if(social instanceof ContactIM) {
		                	im = (ContactIM)social;
		                } else {
		                	website = (ContactWebsite)social;
		                }
		                
		                String label = plankTag.label.getText().toString();
		                Integer displayPlankIndex = (Integer) plankTag.label.getTag();
		                String.valueOf(plankTag.sharingLevel.getSelectedItemPosition());
		
		                View editablPlank = mLayoutInflator
		                        .inflate(R.layout.profile_editor_social_edit_plank, null);
		                EditText socialIdEdit = (EditText) editablPlank
		                        .findViewById(R.id.profile_edit_social_id);
		                socialIdEdit.setText(socialId);
		
		                EditText labelEdit = (EditText) editablPlank
		                        .findViewById(R.id.profile_edit_social_lable);
		                labelEdit.setText(label);
		
		                // The field id on the label lets saveSocialIds send this entry as an
		                // update of the existing field.
		                labelEdit.setTag(fieldId);
		                
		                // The spinner is filled with the social types before populateImType sets
		                // its selection below.
		                Spinner spinner = EditHelper.populateSpinner(mContext,
				                editablPlank, R.id.profile_edit_social_type, R.array.social_type);
				        // Populate the social_type
		                Log.i(TAG, "#editSocialField fieldId: "+fieldId);
		                // An IM selects its entry by protocol, and a website selects position 0.
		                if (im != null) {
		                	Log.i(TAG, "#editSocialField getAddress: "+im.getAddress());
		                	Log.i(TAG, "#editSocialField getCustomProtocol: "+im.getCustomProtocol());
		                	Log.i(TAG, "#editSocialField getProtocol: "+im.getProtocol());
		                	populateImType(spinner, im.getProtocol(), null);
		                }
		                
		                if (website != null) {
		                	populateImType(spinner, 0, "website");
		                }
		
		                final LinearLayout socialLinLayout1 = socialLinLayout;
		                final View editablPlank1 = editablPlank;
		                Button removeEmailPlank = (Button) editablPlank
		                        .findViewById(R.id.profile_edit_social_remove);
		                removeEmailPlank.setOnClickListener(new View.OnClickListener() {
		                    @Override
		                    public void onClick(View v) {
		                        Log.i(TAG, "#editSocialField remove button has been clicked.");
		                        DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {
		                            @Override
		                            public void onClick(DialogInterface dialog, int id) {
		                                // The plank is removed and a delete is queued under the
		                                // same field id, keyed "website" for a website and
		                                // "social" for an IM, as saveSocialIds keys them.
		                                socialLinLayout1.removeView(editablPlank1);
		                                // Add the delete field to the server
		                                // Structure
		                                JSONObject inputData = new JSONObject();
		                                JSONObject deleteObj = new JSONObject();
		                                try {
		
		                                    inputData.put("key", social instanceof ContactWebsite ? "website" : "social");
		                                    inputData.put("id", fieldId);
		                                    deleteObj.put("delete", 1);
		                                    inputData.put("data", deleteObj);
		
		                                    mProfileFieldArr.put(inputData);
		                                } catch (JSONException e) {
		                                    e.printStackTrace();
		                                    Log.e(TAG,
		                                            "#onItemSelected JSONException while adding a delete  field to data structure. ");
		                                } catch (Exception e) {
		                                    e.printStackTrace();
		                                    Log.e(TAG,
		                                            "#onItemSelected Exception while adding a delete  field to data structure. ");
		                                }
		                            }
		                        };
		                        DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
		                            @Override
		                            public void onClick(DialogInterface dialog, int id) {
		                                dialog.cancel();
		                            }
		                        };
		                        mIIDUtility.showAlert("Are you sure you want to remove this social id?", yesHandler,
		                                noHandler);
		
		                    }
		                });
		                // The edit plank takes the display plank's slot, the same way as in
		                // editAddress.
		                socialLinLayout.addView(editablPlank, i);
		                socialLinLayout.removeView(displayPlank);
		            }
		        }
            }
        }
    }
    
	/**
	 * Position 0 is the entry that saveSocialIds must read back as "website". An IM protocol p
	 * from 0 up to the array length minus one selects p + 1, so protocol 3 selects position 4. A
	 * protocol outside that range, such as -1, leaves the spinner at its default.
	 */
	private void populateImType(Spinner spinner, int imType, String website) {
		if (website != null) {
			spinner.setSelection(0);
		} else {
			 String[] imTypesArr = mContext.getResources().getStringArray(R.array.social_type);
		        for (int i=0; i<imTypesArr.length;i++) {
		        	if (imType == i) {
		        		// Add one because website has already been added
		        		spinner.setSelection(imType+1);
		        	}
		        } 
		}
	}

    /**
     * Rebuilds phone planks for one avatar. Country code, area code and number each count as
     * absent when null or equal to "none" or "null" in any case. The shown text joins the present
     * parts with hyphens, and completeNumber joins them without. The ContactPhone is kept in the
     * number's tag for editPhoneField.
     */
    public void showPhoneNumbers(String avatarType) {
        
    	List<ContactPhone> phoneNumbers = mUser.getPhoneContacts();
        LinearLayout phoneNumLayout = (LinearLayout) mContext
                .findViewById(R.id.profile_edit_phone_num_display_linearlayout);
        Integer displayPlankIndex = -1;

        if (avatarType == null && mAllAvatars != null) {
            Avatar firstAvatar = mAllAvatars.get(0);
            avatarType = firstAvatar.getAvatarType();
        }

        if (phoneNumLayout == null) {
            Log.e(TAG, "#showPhoneNumbers phoneNumLayout is null");
        } else if (phoneNumbers == null) {
            phoneNumLayout.setVisibility(View.GONE);
        } else if (phoneNumbers.size() == 0) {
            phoneNumLayout.setVisibility(View.GONE);
        } else {
            // Clear all children here otherwise they're shown multiple times
            if (phoneNumLayout.getChildCount() > 0) {
                phoneNumLayout.removeAllViews();
            }

            for (ContactPhone phone : phoneNumbers) {

                Log.i(TAG, "#showPhoneNumbers avatar: " + phone.getAvatar() + " avatarType: "
                        + avatarType + " number: " + phone.getPhoneNumber());
                String countryCode = null;
                String areaCode = null;
                String label = null;
                String number = null;
                StringBuffer numberWithoutHypens = new StringBuffer();

                if (phone.getCountryCode() != null && !phone.getCountryCode().equalsIgnoreCase("none")
                        && ! phone.getCountryCode().equalsIgnoreCase("null")) {
                    countryCode = phone.getCountryCode();
                }
                // For example, country code "91", area code "80" and number "1234567" show as
                // "+91-80-1234567".
                if(countryCode != null && !countryCode.equalsIgnoreCase("")) {
                	countryCode = "+" + countryCode+"-";
                }

                if (phone.getAreaCode() != null && !phone.getAreaCode().equalsIgnoreCase("none") &&
                		!phone.getAreaCode().equalsIgnoreCase("null")) {
                    areaCode = phone.getAreaCode();
                }
                if(areaCode != null && !areaCode.equalsIgnoreCase("")) {
                		areaCode = areaCode+"-";
                }

                if (phone.getPhoneNumber() != null && !phone.getPhoneNumber().equalsIgnoreCase("none") 
                		&& !phone.getPhoneNumber().equalsIgnoreCase("null")) {
                    number = phone.getPhoneNumber();
                }

                if (phone.getPhoneLabel() != null && !phone.getPhoneLabel().equalsIgnoreCase("none") &&
                		!phone.getPhoneLabel().equalsIgnoreCase("null")) {
                    label = phone.getPhoneLabel();
                }
                
                // The same parts without hyphens form the dial string, which is "+91801234567" for
                // the example above.
                if (phone.getCountryCode() != null && !phone.getCountryCode().equalsIgnoreCase("none") &&
                		!phone.getCountryCode().equalsIgnoreCase("null")) {
                    numberWithoutHypens.append("+"+phone.getCountryCode());
                }

                if (phone.getAreaCode() != null && !phone.getAreaCode().equalsIgnoreCase("none") &&
                		!phone.getAreaCode().equalsIgnoreCase("null")) {
                	numberWithoutHypens.append(phone.getAreaCode());
                }
                
                if (phone.getPhoneNumber() != null && !phone.getPhoneNumber().equalsIgnoreCase("none") &&
                		!phone.getPhoneNumber().equalsIgnoreCase("null")) {
                	numberWithoutHypens.append(phone.getPhoneNumber());
                }
                
                String type = phone.getAvatarType();
                if (type.equalsIgnoreCase(avatarType)) {
                    final String completeNumber = numberWithoutHypens.toString();
                    
                    String sharingLevel = phone.getSharingLevel();
                    String fieldId = phone.getFieldId();

                    View view = mLayoutInflator.inflate(R.layout.profile_editor_phone_display_plank,
                            null);

                    PhoneNumPlankHolder viewHolder = new PhoneNumPlankHolder();
                    viewHolder.label = (TextView) view.findViewById(R.id.profile_phone_lable);
                    viewHolder.number = (TextView) view.findViewById(R.id.profile_phone_num);
                    viewHolder.button = (ImageButton) view.findViewById(R.id.profile_call_button);
                    viewHolder.smsButton = (ImageButton) view.findViewById(R.id.profile_sms_button);
                    viewHolder.sharingLevel = (Spinner) view
                            .findViewById(R.id.profile_edit_phone_sharing_level);
                    viewHolder.sharingLevel = EditHelper.populateSpinner(mContext,
                    		viewHolder,
                            R.id.profile_edit_phone_sharing_level, R.array.sharing_level);
                    viewHolder.sharingLevel.setSelection(Integer.parseInt(sharingLevel));
                    viewHolder.sharingLevel.setTag(fieldId);
                    
                    Log.i(TAG, "#showPhoneNumbers fieldId: "+fieldId);
                    Log.i(TAG, "#showPhoneNumbers sharingLevel: "+sharingLevel);
                    Log.i(TAG, "#showPhoneNumbers type: "+type);

                    viewHolder.label.setText(label);
                    // Each plank has an index. This index is used to determine
                    // at what position in the display linear layout should
                    // the new edit text field be added by removing the chosen
                    // plank for editing. The purpose of these two lines of code
                    // is to generate this.
                    displayPlankIndex++;
                    viewHolder.label.setTag(displayPlankIndex);

                    // The shown text depends on which parts are present. With an area code but
                    // neither a country code nor a number, no text is set.
                    if (countryCode != null) {
                        if (areaCode != null) {
                            countryCode = countryCode + areaCode;
                            if (number != null) {
                                countryCode = countryCode + number;
                                viewHolder.number.setText(countryCode);
                            } else {
                                viewHolder.number.setText(countryCode);
                            }
                        } else {
                            if (number != null) {
                                countryCode = countryCode + number;
                                viewHolder.number.setText(countryCode);
                            } else {
                                viewHolder.number.setText(countryCode);
                            }
                        }
                    } else {
                        if (areaCode != null) {
                            if (number != null) {
                                areaCode = areaCode + number;
                                viewHolder.number.setText(areaCode);
                            }
                        } else {
                            if (number != null) {
                                viewHolder.number.setText(number);
                            }
                        }
                    }
                    // editPhoneField, populatePhoneType and populateCountryCode read the model
                    // back from this tag.
                    viewHolder.number.setTag(phone);
                    
                    viewHolder.button.setTag(completeNumber);
                    viewHolder.button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Log.i(TAG, "completeNumber: " + completeNumber);
                            Log.i(TAG, "getTab: " + v.getTag());
                            Intent callIntent = new Intent(android.content.Intent.ACTION_CALL);
                            callIntent.setData(android.net.Uri.parse("tel:" + v.getTag()));
                            mContext.startActivity(callIntent);
                        }

                    });

                    final ContactPhone phone1 = phone;
                    // Queues a sharing change under the key "phone", replacing any entry already
                    // queued for the same id.
                    viewHolder.sharingLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                int position, long id) {
                            // Ignore the first selection because its called
                            // the first time.
                            if (Integer.parseInt(phone1.getSharingLevel()) != position) {
                                setProfileDirty(true);
                            	enableSave();
                                Log.i(TAG, "#onClick sharing level has been changed parentView: "
                                        + parentView);
                                Log.i(TAG,
                                        "#onClick sharing level has been changed. selectedItemView: "
                                                + selectedItemView);
                                Log.i(TAG, "#onClick sharing level has been changed. position: "
                                        + position);
                                Log.i(TAG, "#onClick sharing level has been changed. id: " + id);

                                Spinner sharingLevelSpinner = (Spinner) parentView;
                                String fieldId = sharingLevelSpinner.getTag().toString();
                                Log.i(TAG,
                                        "sharingLevelSpinner.getSelectedItem(): "
                                                + sharingLevelSpinner.getSelectedItem());
                                Log.i(TAG, "sharingLevelSpinner fieldId: " + fieldId);
                                JSONObject inputData;
                                JSONObject dataData = new JSONObject();

                                try {
                                    inputData = new JSONObject();
                                    inputData.put("key", "phone");
                                    inputData.put("id", fieldId);
                                    dataData.put("trust_min", position);
                                    inputData.put("data", dataData);
                                    
                                    for(int i=0; i<mSharingLevelsArr.size();i++) {
                                    	JSONObject obj = mSharingLevelsArr.get(i);
                                    	if(obj !=null) {
                                    		if(obj.get("id").toString().equalsIgnoreCase(fieldId)) {
                                    			mSharingLevelsArr.remove(i);
                                    		}
                                    	}
                                    }
                                    
                                    mSharingLevelsArr.add(inputData);
                				} catch(JSONException e) {
                                	e.printStackTrace();
                                    Log.e(TAG, "#onItemSelected JSONException while changing the privacy level of phone");
                				}
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }

                    });

                    // A view keeps one click listener. From here on, a tap on this button opens
                    // the edit plank, the same as a tap on the number or on the plank.
                    viewHolder.button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            editPhoneField(viewHolder.sharingLevel.getTag().toString());
                        }

                    });

                    viewHolder.number.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            editPhoneField(viewHolder.sharingLevel.getTag().toString());
                        }

                    });

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editPhoneField(viewHolder.sharingLevel.getTag().toString());
                        }

                    });
                    
                    view.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            // A long click opens the context menu for this field.
                            Log.i(TAG, "Long clicked on phone plank.");
                            // Type 1 tells onActivityResult that the menu choice applies to a
                            // phone.
                            showProfileEmailMenu(1, viewHolder.sharingLevel.getTag().toString());
                            return true;
                        }

                    });

                    view.setTag(viewHolder);
                    phoneNumLayout.addView(view);
                }
            }
        }
    }

    // Convert a phone plank to phone editing plank on the click of the plank
    public void editPhoneField(String fieldId) {
        Log.i(TAG, "#editPhoneField email display plank has been clicked.");
        // Opening the plank marks the profile dirty, since savePhoneNumbers sends every edit
        // plank.
        setProfileDirty(true);
    	enableSave();
        LinearLayout phoneLinLayout = (LinearLayout) mContext
                .findViewById(R.id.profile_edit_phone_num_display_linearlayout);

        for (int i = 0; i < phoneLinLayout.getChildCount(); i++) {
            PhoneNumPlankHolder plankTag = null;
            View displayPlank = phoneLinLayout.getChildAt(i);
            if (displayPlank != null) {
                plankTag = (PhoneNumPlankHolder) displayPlank.getTag();
            }
            
            if (plankTag != null && plankTag.sharingLevel != null &&plankTag.sharingLevel.getTag() != null) {
            	Log.i(TAG, "#editPhoneField "+plankTag.sharingLevel.getTag());
            	Log.i(TAG, "#editPhoneField "+fieldId);
            }
            if (fieldId != null && plankTag != null && plankTag.sharingLevel != null
                    && fieldId.toString().equalsIgnoreCase(plankTag.sharingLevel.getTag().toString())) {

                plankTag.number.getText().toString();
                
                // The stored ContactPhone supplies the values, so the display text is never parsed
                // back.
                ContactPhone phoneContact = (ContactPhone)plankTag.number.getTag();
                String label = plankTag.label.getText().toString();
                Integer displayPlankIndex = (Integer) plankTag.label.getTag();
                String sharingLevel = String.valueOf(plankTag.sharingLevel.getSelectedItemPosition());

                View editablPlank = mLayoutInflator.inflate(R.layout.profile_editor_phone_edit_plank, null);
                
                // Fills the edit plank's code spinner and selects the stored country code.
                populateCountryCode(plankTag, editablPlank);
                
                EditText phoneEdit = (EditText) editablPlank.findViewById(R.id.profile_edit_phone_num);
                
                // Area code and number share one field, so area "80" and number "1234567" give
                // "80-1234567". An empty area code, or the text "null", gives the number alone.
                if(!TextUtils.isEmpty(phoneContact.getAreaCode()) && !phoneContact.getAreaCode().equalsIgnoreCase("null")) {
                	phoneEdit.setText(phoneContact.getAreaCode() + "-" + phoneContact.getPhoneNumber());
                } else {
                	phoneEdit.setText(phoneContact.getPhoneNumber());
                }

                
                EditText phoneLabelEdit = (EditText) editablPlank
                        .findViewById(R.id.profile_edit_phone_label);
                if (phoneLabelEdit != null) {
                    phoneLabelEdit.setText(label);
                    // The field id on the label makes savePhoneNumbers send this plank as an
                    // update of the same field.
                    phoneLabelEdit.setTag(fieldId);
                }


                // The type spinner must be filled before populatePhoneType selects an entry in it.
                Spinner phontTypeSpinner = EditHelper.populateSpinner(mContext,
                		editablPlank, R.id.profile_edit_phone_type, R.array.phone_type);
                
                populatePhoneType(plankTag, phontTypeSpinner);

                Log.i(TAG, "#editPhoneField sharingLevel: " + sharingLevel);

                final LinearLayout phoneLinLayout1 = phoneLinLayout;
                final View editablPlank1 = editablPlank;
                Button removeEmailPlank = (Button) editablPlank
                        .findViewById(R.id.profile_edit_phone_remove);
                // A confirmed remove takes the edit plank off the layout and queues
                // {"key":"phone","id":fieldId,"data":{"delete":1}}. Declining keeps the plank.
                removeEmailPlank.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "#editPhoneField remove button has been clicked.");
                        DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                phoneLinLayout1.removeView(editablPlank1);
                                // Add the delete field to the server
                                // Structure
                                JSONObject inputData = new JSONObject();
                                JSONObject deleteObj = new JSONObject();
                                try {

                                    inputData.put("key", "phone");
                                    inputData.put("id", fieldId);
                                    deleteObj.put("delete", 1);
                                    inputData.put("data", deleteObj);

                                    mProfileFieldArr.put(inputData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e(TAG,
                                            "#editPhoneField JSONException while adding phone to be removed into the data structure.");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(TAG,
                                            "#editPhoneField Exception while adding a delete  field to data structure. ");
                                }
                            }
                        };
                        DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        };
                        mIIDUtility.showAlert("Are you sure you want to remove this number?", yesHandler,
                                noHandler);

                    }
                });
                // The edit plank is inserted at the display plank's current position, then the
                // display plank is removed, so the number stays in place within the list.
                phoneLinLayout.addView(editablPlank, i);
                phoneLinLayout.removeView(displayPlank);
            }
        }
    }

    // Removes the number's display plank chosen in the field menu and queues its deletion, as the
    // edit plank's Remove does.
    private void deletePhoneField(String fieldId) {
        setProfileDirty(true);
        enableSave();
        LinearLayout phoneLinLayout = (LinearLayout) findViewById(R.id.profile_edit_phone_num_display_linearlayout);
        for (int i = 0; i < phoneLinLayout.getChildCount(); i++) {
            View displayPlank = phoneLinLayout.getChildAt(i);
            // Only display planks carry a PhoneNumPlankHolder tag, so an edit plank already opened
            // for the same field is not matched. String.valueOf turns a missing spinner tag into
            // "null" instead of throwing.
            if (fieldId != null && displayPlank.getTag() instanceof PhoneNumPlankHolder && fieldId.equalsIgnoreCase(
                    String.valueOf(((PhoneNumPlankHolder) displayPlank.getTag()).sharingLevel.getTag()))) {
                phoneLinLayout.removeView(displayPlank);
                try {
                    // Queues the same delete entry that the edit plank's Remove button queues.
                    mProfileFieldArr.put(new JSONObject().put("key", "phone").put("id", fieldId)
                            .put("data", new JSONObject().put("delete", 1)));
                } catch (JSONException e) {
                    Log.e(TAG, "#deletePhoneField JSONException while adding phone to be removed into the data structure.");
                }
            }
        }
    }

	/**
	 * Selects the phone_type entry that equals the stored phone type, ignoring case. The index is
	 * advanced before the test, so a match stops on its own index. With no match the loop ends on
	 * the last index, so a four-entry array selects 3.
	 */
	private void populatePhoneType(PhoneNumPlankHolder plankTag,
			Spinner phontTypeSpinner) {
		String[] phoneTypeArr = mContext.getResources().getStringArray(R.array.phone_type);
		ContactPhone phone = (ContactPhone)plankTag.number.getTag();
        String phoneTypeUi = phone.getPhoneType();
        Log.i(TAG, "phoneTypeUi: "+phoneTypeUi);
        int position = -1;
        for (String type : phoneTypeArr) {
        	position++;
        	if (type.equalsIgnoreCase(phoneTypeUi)) {
        		break;
        	}
        }
        
        phontTypeSpinner.setSelection(position);	        
	}

	/**
	 * Fills the code spinner and selects the entry whose first word, without its "+", equals the
	 * stored code, so "+44 United Kingdom" matches "44". Entries without a space are counted but
	 * never match. With no match the last entry is selected.
	 */
	private void populateCountryCode(PhoneNumPlankHolder plankTag,
			View editablPlank) {
		Spinner spinner = EditHelper.populateSpinner(mContext,
                editablPlank, R.id.profile_edit_phone_countrycode, R.array.country_codes_array);
		String[] countryCodesArr = mContext.getResources().getStringArray(R.array.country_codes_array);
		ContactPhone phone = (ContactPhone)plankTag.number.getTag();
        String countryCodeUi = phone.getCountryCode();
        Log.i(TAG, "countryCodeUi: "+countryCodeUi);
        String countryCode;
        int position = -1;
        for (String s : countryCodesArr) {
        	String[] splitCC = s.split(" ");
        	position++;
        	if (splitCC != null && splitCC.length > 1) {
        		countryCode = splitCC[0].replace("+", "");
	        	if (countryCode.equalsIgnoreCase(countryCodeUi)) {
	        		break;
	        	}
        	}
        }
        
        spinner.setSelection(position);
	}

    /**
     * Rebuilds email planks for one avatar, and hides the layout for a null or empty list. Each
     * plank keeps the field id on its sharing spinner, and the tap, the long-click menu and
     * editEmailField all use that id to name the field.
     */
    public void showEmailIds(String avatarType) {
        LinearLayout emailIdLayout = (LinearLayout) mContext
                .findViewById(R.id.profile_edit_email_id_display_linearlayout);
        Integer displayPlankIndex = -1;

        if (avatarType == null && mAllAvatars != null) {
            Avatar firstAvatar = mAllAvatars.get(0);
            avatarType = firstAvatar.getAvatarType();
        }

        List<ContactEmail> emailContacts = mUser.getEmailContacts();

        if (emailIdLayout == null) {
            Log.e(TAG, "#showEmailIds emailIdLayout is null");
        } else if (emailContacts == null) {
            emailIdLayout.setVisibility(View.GONE);
        } else if (emailContacts.size() == 0) {
            emailIdLayout.setVisibility(View.GONE);
        } else {
            // Clear all children here otherwise they're shown multiple times
            if (emailIdLayout.getChildCount() > 0) {
                emailIdLayout.removeAllViews();
            }

            for (ContactEmail email : emailContacts) {
                String emailId = null;
                String label = null;
                String type = null;
                String sharingLevel = null;
                String fieldId = null;

                if (email.getAddress() != null) {
                }
                emailId = email.getAddress();

                if (email.getLabel() != null) {
                }
                label = email.getLabel();

                if (email.getAvatarType() != null) {
                }
                type = email.getAvatarType();

                sharingLevel = email.getSharingLevel();
                fieldId = email.getFieldId();

                String emailFinal = emailId;

                // Only emails of the requested avatar get a plank.
                if (type.equalsIgnoreCase(avatarType)) {
                    View view = mLayoutInflator
                            .inflate(R.layout.profile_editor_email_display_plank, null);

                    ViewHolder viewHolder = new ViewHolder();
                    viewHolder.label = (TextView) view.findViewById(R.id.profile_email_lable);
                    viewHolder.text = (TextView) view.findViewById(R.id.profile_email_id);
                    viewHolder.button = (ImageView) view.findViewById(R.id.profile_send_button);

                    viewHolder.sharingLevel = (Spinner) view
                            .findViewById(R.id.profile_edit_email_sharing_level);
                    viewHolder.sharingLevel = EditHelper.populateSpinner(mContext,
                    		viewHolder,
                            R.id.profile_edit_email_sharing_level, R.array.sharing_level);
                    viewHolder.sharingLevel.setSelection(Integer.parseInt(sharingLevel));
                    viewHolder.sharingLevel.setTag(fieldId);

                    viewHolder.label.setText(label);
                    // Each plank has an index. This index is used to determine
                    // at what position in the display linear layout should
                    // the new edit text field be added by removing the chosen
                    // plank for editing. The purpose of these two lines of code
                    // is to generate this.
                    displayPlankIndex++;
                    viewHolder.label.setTag(displayPlankIndex);

                    viewHolder.text.setText(emailFinal);
                    Log.i(TAG, "#showEmailIds email fieldId" + email.getFieldId());

                    final ContactEmail email1 = email;
                    // Queues a sharing change under the key "email", replacing any entry already
                    // queued for the same id.
                    viewHolder.sharingLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                int position, long id) {
                            // Ignore the first selection because its called the first time.
                            if (Integer.parseInt(email1.getSharingLevel()) != position) {
                                setProfileDirty(true);
                            	enableSave();
                                Log.i(TAG, "#onClick sharing level has been changed parentView: "
                                        + parentView);
                                Log.i(TAG,
                                        "#onClick sharing level has been changed. selectedItemView: "
                                                + selectedItemView);
                                Log.i(TAG, "#onClick sharing level has been changed. position: "
                                        + position);
                                Log.i(TAG, "#onClick sharing level has been changed. id: " + id);

                                Spinner sharingLevelSpinner = (Spinner) parentView;
                                String fieldId = sharingLevelSpinner.getTag().toString();
                                Log.i(TAG,
                                        "sharingLevelSpinner.getSelectedItem(): "
                                                + sharingLevelSpinner.getSelectedItem());
                                Log.i(TAG, "sharingLevelSpinner fieldId: " + fieldId);
                                JSONObject inputData = new JSONObject();
                                JSONObject dataData = new JSONObject();

                                try {
                                    inputData.put("key", "email");
                                    inputData.put("id", fieldId);
                                    dataData.put("trust_min", position);
                                    inputData.put("data", dataData);
                                    
                                    for(int i=0; i<mSharingLevelsArr.size();i++) {
                                    	JSONObject obj = mSharingLevelsArr.get(i);
                                    	if(obj !=null) {
                                    		if(obj.get("id").toString().equalsIgnoreCase(fieldId)) {
                                    			mSharingLevelsArr.remove(i);
                                    		}
                                    	}
                                    }
                                    
                                    mSharingLevelsArr.add(inputData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e(TAG,
                                            "#onItemSelected JSONException while changing the privacy level of email");
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }

                    });

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editEmailField(viewHolder.sharingLevel.getTag().toString());
                            Log.i(TAG, "simple click: fieldId"+viewHolder.sharingLevel.getTag().toString());
                        }

                    });
                    
                    view.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            // A long click opens the context menu for this field.
                            Log.i(TAG, "Long clicked plank.");
                            // Type 0 tells onActivityResult that the menu choice applies to an
                            // email.
                            showProfileEmailMenu(0, viewHolder.sharingLevel.getTag().toString());
                            return true;
                        }

                    });

                    view.setTag(viewHolder);
                    emailIdLayout.addView(view);
                }
            }
        }
    }

	/**
	 * Opens the field menu activity for one field, passing its kind (0 for email, 1 for phone) and
	 * its id. The result comes back to onActivityResult under request code 0, which differs from
	 * both photo codes.
	 */
	private void showProfileEmailMenu(int fieldType, String fieldId) {
		Log.i(TAG, "Long clicked plank. viewTag: "+fieldId);
		int requestCode=0;
		Intent profileMenuIntent= new Intent(mContext,
                ProfileContextMenu.class);
		profileMenuIntent.putExtra("type", fieldType);
		profileMenuIntent.putExtra("uid", fieldId);
        mContext.startActivityForResult(profileMenuIntent, requestCode);
	}

    // Convert an email plank to email editing plank on the click of the plank
    public void editEmailField(String fieldId) {
        Log.i(TAG, "#editEmailField email display plank has been clicked.");
        // Marks the profile dirty, because saveEmailIds sends every edit plank.
        setProfileDirty(true);
    	enableSave();
        LinearLayout emailIdLayout = (LinearLayout) mContext
                .findViewById(R.id.profile_edit_email_id_display_linearlayout);
        for (int i = 0; i < emailIdLayout.getChildCount(); i++) {
            View displayPlank = emailIdLayout.getChildAt(i);
            ViewHolder plankTag = null;
            if (displayPlank != null) {
                plankTag = (ViewHolder) displayPlank.getTag();
            }
            
            if (plankTag != null) {
            	if(plankTag.sharingLevel != null) {
            		Log.i(TAG, "#editEmailField "+plankTag.sharingLevel.getTag());
            	}
            	Log.i(TAG, "#editEmailField "+fieldId);
            }

            // Matched by the field id on the spinner tag. Edit planks carry no holder and are
            // skipped.
            if (fieldId != null && plankTag != null && plankTag.sharingLevel != null
                    && fieldId.toString().equalsIgnoreCase(plankTag.sharingLevel.getTag().toString())) {

                String emailAddress = null;
                // The address is taken from the display text, which shows the stored address
                // unchanged.
                emailAddress = plankTag.text.getText().toString();

                String label = plankTag.label.getText().toString();
                Integer displayPlankIndex = (Integer) plankTag.label.getTag();
                String sharingLevel = String.valueOf(plankTag.sharingLevel
                        .getSelectedItemPosition());

                View editablPlank = mLayoutInflator.inflate(R.layout.profile_editor_email_edit_plank, null);
                EditText emailEdit = (EditText) editablPlank.findViewById(R.id.profile_edit_email_id);
                emailEdit.setText(emailAddress);

                EditText emailLabelEdit = (EditText) editablPlank
                        .findViewById(R.id.profile_edit_email_label);
                emailLabelEdit.setText(label);

                // The label's tag carries the field id, so saveEmailIds sends this plank as an
                // update of that email.
                emailLabelEdit.setTag(fieldId);

                Log.i(TAG, "#editEmailField sharingLevel: " + sharingLevel);

                final View editablPlank1 = editablPlank;
                Button removeEmailPlank = (Button) editablPlank
                        .findViewById(R.id.profile_edit_email_remove);
                // A confirmed remove takes the edit plank off the layout and queues
                // {"key":"email","id":fieldId,"data":{"delete":1}}.
                removeEmailPlank.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "#editEmailField remove button has been clicked.");
                        DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                emailIdLayout.removeView(editablPlank1);
                                // Add the delete field to the server
                                // Structure
                                JSONObject inputData = new JSONObject();
                                JSONObject deleteObj = new JSONObject();
                                try {

                                    inputData.put("key", "email");
                                    inputData.put("id", fieldId);
                                    deleteObj.put("delete", 1);
                                    inputData.put("data", deleteObj);

                                    mProfileFieldArr.put(inputData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e(TAG,
                                            "#onItemSelected JSONException while adding a delete  field to data structure. ");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(TAG,
                                            "#onItemSelected Exception while adding a delete  field to data structure. ");
                                }
                            }
                        };
                        DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        };
                        mIIDUtility.showAlert("Are you sure you want to remove this email?", yesHandler, noHandler);
                    }
                });
                // The edit plank replaces the display plank at its current position. saveEmailIds
                // later finds it by its profile_edit_email_id field.
                emailIdLayout.addView(editablPlank, i);
                emailIdLayout.removeView(displayPlank);
            }
        }
    }
    

    private void setProfileDirty(boolean isDirty) {
    	this.mIsDirty = isDirty;
    }

    /**
     * Called on a tab switch, which starts with nothing to save. The button is looked up on each
     * call because refreshUi can replace the layout.
     */
    private void disableSave() {
    	Button saveButton = (Button) findViewById(R.id.profile_edit_save);
    	if(saveButton != null) {
    		saveButton.setEnabled(false);
    	}
    }
    
    /**
     * Called by every action that opens, adds or re-levels a field, so Save becomes available
     * after the first change.
     */
    private void enableSave() {
    	Button saveButton = (Button) findViewById(R.id.profile_edit_save);
    	if(saveButton != null) {
    		saveButton.setEnabled(true);
    	}
    }
    
    /**
     * The Save order is fixed. Sharing-level changes come first, then the e-mails deleted through
     * the field menu, then the photo, emails, phones, social ids and addresses. Each save method
     * reads only edit planks, so a field the user never opened contributes nothing. That is also
     * why opening a plank alone marks the profile dirty.
     */
    private void initSaveProfileButton() {
        Button saveProfile = (Button) findViewById(R.id.profile_edit_save);
        saveProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Append all the sharing level changes before sending them to server
            	for (JSONObject obj : mSharingLevelsArr) {
            		mProfileFieldArr.put(obj);
            	}
            	// The e-mails removed through the field menu (Delete, or Edit > Remove) are sent as deletions
            	for (String fieldId : mProfileEditGenerator.getFieldsToBeDeleted()) {
            		try {
            			mProfileFieldArr.put(new JSONObject().put("key", "email").put("id", fieldId)
            					.put("data", new JSONObject().put("delete", 1)));
            		} catch (JSONException e) {
            			Log.e(TAG, "#initSaveProfileButton JSONException while adding a deleted email.");
            		}
            	}
            	
                // All save methods will generate respective JSONs and save
                // them in mProfileFieldArr
                saveProfilePic();
                
                saveEmailIds();
                savePhoneNumbers();
                saveSocialIds();
                saveAddresses();

                // An empty array means nothing was opened, added, removed, re-levelled or
                // photographed. The user is told, and nothing is sent.
                if (mProfileFieldArr.length() == 0) {
                    Log.w(TAG, "#saveSelfProfile No information to update profile on the server");
                    mIIDUtility.showToastMessage("Please make some changes to your profile and then save.");
                } else {
                    if (mIIDUtility.isInternetConnected()) {
                    	// Cleared so that the rebuild after a successful save downloads the photos
                    	// again.
                    	mProfilePicAvailableLocally = false;
                    	mIIDUtility.showProgressDialog("Please wait. Updating your profile on BravaTix");
                    	// The upload runs on its own thread. The handler dismisses the progress
                    	// dialog shown above when the result message arrives.
                    	saveSelfProfile();
                    } else {
                    	mIIDUtility.showToastMessage("Internet connection not available.");
                    }
                }
            }

        });
    }

	/**
	 * Adds a "photo" entry for the current avatar, but only when a cropped photo is waiting. The
	 * photo is scaled to a width of 480 with its aspect ratio kept and encoded as PNG. Any failure
	 * is printed and adds no entry.
	 */
	private void saveProfilePic() {
		ImageView profilePhotoView = (ImageView) findViewById(R.id.profile_info_contact_image);

		if (profilePhotoView != null) {
			String avatarType = mCurrentAvatar;
			JSONObject profileImage = null;
			try {
				Bitmap bitmap = mProfilePic;
				if (bitmap != null) {
					profileImage = new JSONObject();

					// Resize the bitmap
					Log.i(TAG, "#saveProfilePic Size of the image width: "
							+ bitmap.getWidth() + " height: "
							+ bitmap.getHeight());
					
					// Scale to a width of 480, keeping the aspect ratio
					int newWidth = 480;
					// The height is height over width times 480, so a 300 x 400 crop becomes 480 x
					// 640. Smaller crops are scaled up to the same width.
					float scaleFactor = (float) bitmap.getHeight() / (float) bitmap.getWidth();
					int newHeight = (int) ((double) newWidth * scaleFactor);
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
						
					Log.i(TAG, "#saveProfilePic Size of the scaledBitmap width: "
							+ scaledBitmap.getWidth() + " height: "
							+ scaledBitmap.getHeight());

					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value does not change the bytes.
					scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

					byte[] photoData = stream.toByteArray();

					ContactPhoto photo = new ContactPhoto(photoData, null);
					profileImage.put("key", "photo");
					// The id is the avatar type of the current tab, not a field id.
					profileImage.put("id", avatarType);
					profileImage.put("data", photo.getPhotoJSON());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (profileImage != null) {
				mProfileFieldArr.put(profileImage);
			}
		} else {
			Log.e(TAG, "#saveProfilePic ProfilePicImageView is null");
		}
	}

    /**
     * Only children that contain the address label EditText, meaning edit planks, are saved.
     * Display planks are skipped. For a plank with no field-id tag the current avatar type is
     * sent as the id. If a JSONException occurs, the method returns and the
     * remaining addresses are not sent.
     */
    protected void saveAddresses() {
    	LinearLayout addressLinLayout = (LinearLayout) findViewById(R.id.profile_address_linlayout);
    	for (int i=0; i<addressLinLayout.getChildCount();i++) {
	        String street1 = null;
	        String street2 = null;
	        String city = null;
	        String state = null;
	        String country = null;
	        String zip = null;
	        String label = null;
	        ArrayList<String> streets = new ArrayList<String>();
	        String sharingLevel = null;
	        String fieldId = null;
	        
	        View editablePlank = addressLinLayout.getChildAt(i);
	        View view = editablePlank.findViewById(R.id.profile_edit_address_lable);
	        
	        if(view != null) {
		        if(view instanceof EditText) {
			        EditText editText = (EditText)view;
		        	// The label is read for every plank. Only an existing address has the tag.
		        	label = editText.getText().toString();
		        	if (editText != null && editText.getTag() != null) {
		                fieldId = editText.getTag().toString();
		            }
		        	
		        	EditText street1Edit = (EditText) editablePlank.findViewById(R.id.profile_edit_address_street1);
		            if (street1Edit != null) {
		                street1 = street1Edit.getText().toString();
		            }
		            
		            if (street1 != null) {
		                // When both street fields exist, both texts go in the list even if empty,
		                // so an edit plank always yields two streets.
		                streets.add(street1);
		            }
		            
		            EditText street2Edit = (EditText) editablePlank.findViewById(R.id.profile_edit_address_street2);
		
		            if (street2Edit != null) {
		                street2 = street2Edit.getText().toString();
		            }
		
		            if (street2 != null) {
		                streets.add(street2);
		            }
		            
		            EditText cityEdit = (EditText) editablePlank.findViewById(R.id.profile_edit_city);
		            if (cityEdit != null) {
		                city = cityEdit.getText().toString();
		            }
		
		            EditText stateEdit = (EditText) editablePlank.findViewById(R.id.profile_edit_state);
		            if (stateEdit != null) {
		                state = stateEdit.getText().toString();
		            }
		
		            EditText countryEdit = (EditText) editablePlank.findViewById(R.id.profile_edit_country);
		            if (countryEdit != null) {
		                country = countryEdit.getText().toString();
		            }
		
		            EditText zipEdit = (EditText) editablePlank.findViewById(R.id.profile_edit_zip);
		            if (zipEdit != null) {
		                zip = zipEdit.getText().toString();
		            }
		            
		            // A new address is tied to the tab being viewed.
		            String avatarType = mCurrentAvatar;
		            Spinner spinner = (Spinner) editablePlank
		                    .findViewById(R.id.profile_edit_email_sharing_level);
		
		            ContactAddress addressObj = new ContactAddress(streets, label, avatarType);
		
		            addressObj.setCity(city);
		            addressObj.setState(state);
		            addressObj.setCountry(country);
		            addressObj.setZip(zip);
		            addressObj.setSharingLevel(sharingLevel);
		            addressObj.setFieldId(fieldId);
		            
		            JSONObject profileFieldObj = new JSONObject();
		            try {
		                profileFieldObj.put("key", "address");
		                if (fieldId != null) {
		                    profileFieldObj.put("id", fieldId);
		                } else {
		                    profileFieldObj.put("id", avatarType);
		                }
		                profileFieldObj.put("data", addressObj.getAddressJSON());
		            } catch (JSONException e) {
		                e.printStackTrace();
		                Log.e(TAG,
		                        "#saveAddresses JSONException while creating address json."
		                                + e.getMessage());
		                return;
		            }
		            mProfileFieldArr.put(profileFieldObj);
		        } 
	        }
        }
    }

    /**
     * Cancel goes through the same dirty check as the back key.
     */
    private void initCancelProfileButton() {
        Button cancelProfileEdit = (Button) findViewById(R.id.profile_edit_cancel);
        cancelProfileEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmCancel();
            }

        });
    }

	/**
	 * Finishes at once when nothing has changed. Otherwise it asks, and only a yes discards the
	 * changes by finishing.
	 */
	protected void confirmCancel() {
		if (mIsDirty) {
            String messageToShow = "You seem to have already made some changes to your profile. Do you want to discard the changes?";
            DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            };
            DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            };
            mIIDUtility.showAlert(messageToShow, yesHandler, noHandler);
        } else {
            finish();
        }
	}
    
    /**
     * Back is consumed and sent to confirmCancel, so it never closes the screen without the dirty
     * check. Other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean response = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmCancel();
            response = true;
        } else {
            response = super.onKeyDown(keyCode, event);
        }

        return response;
    }

    /**
     * Turns each social edit plank into a "website" or a "social" entry. The type spinner's text
     * decides: "website", in any case, builds a ContactWebsite, and anything else builds a
     * ContactIM with -1 as its fourth argument and the chosen type text as its last. The id is the
     * field id from the label tag, or the current avatar type for a new plank.
     */
    protected void saveSocialIds() {
        LinearLayout profileEditorLinLayout = (LinearLayout) findViewById(R.id.profile_social_linlayout);

        for (int i = 0; i < profileEditorLinLayout.getChildCount(); i++) {
            String socialId = null;
            String socialType = null;
            String label = null;
            String sharingLevel = null;
            String fieldId = null;

            View editablePlank = profileEditorLinLayout.getChildAt(i);
            // Only edit planks contain this field, so display planks give null and are skipped.
            View view = editablePlank.findViewById(R.id.profile_edit_social_id);

            if (view != null) {
                if (view instanceof EditText) {
                    EditText editText = (EditText) view;
                    socialId = editText.getText().toString();

                    editText = (EditText) editablePlank.findViewById(R.id.profile_edit_social_lable);
                    if (editText != null) {
                        label = editText.getText().toString();
                    }

                    if (editText != null && editText.getTag() != null) {
                        fieldId = editText.getTag().toString();
                    }

                    Spinner spinner = (Spinner) editablePlank
                            .findViewById(R.id.profile_edit_social_type);
                    if (spinner != null) {
                        socialType = spinner.getSelectedItem().toString();
                    }

                    String avatarType = mCurrentAvatar;

                    JSONObject profileFieldObj = new JSONObject();
                    try {
                        if (fieldId != null) {
                            profileFieldObj.put("id", fieldId);
                        } else {
                            profileFieldObj.put("id", avatarType);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                    // Any type other than "website" becomes a "social" entry.
                    if(socialType !=null && socialType.equalsIgnoreCase("website")) {
                    	ContactWebsite website = new ContactWebsite(socialId, socialType, label);
                    	website.setSharingLevel(sharingLevel);
                        website.setFieldId(fieldId);
                        
                    	try {
                            profileFieldObj.put("key", "website");
							profileFieldObj.put("data", website.getWebsiteJSON());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                    	ContactIM imObj = new ContactIM(socialId, null, label, -1, socialType);
                    	imObj.setSharingLevel(sharingLevel);
                    	imObj.setFieldId(fieldId);
                    	
                    	try {
                            profileFieldObj.put("key", "social");
							profileFieldObj.put("data", imObj.getImJSON());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    mProfileFieldArr.put(profileFieldObj);
                }
            }
        }
    }
    
	/**
	 * Adds no menu items. The field menus are a separate activity, started by
	 * showProfileEmailMenu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		Log.i(TAG, "#onCreateContextMenu Context menu to be displayed.");
		getMenuInflater();
	}

	/**
	 * Turns each phone edit plank into a "phone" entry with the selected code, the typed number,
	 * the label and the phone type. The id is the field id from the label tag, or the current
	 * avatar type for a new number.
	 */
	private void savePhoneNumbers() {
        LinearLayout profileEditorLinLayout = (LinearLayout) findViewById(R.id.profile_edit_phone_num_display_linearlayout);

        for (int i = 0; i < profileEditorLinLayout.getChildCount(); i++) {
            String phoneNumber = null;
            String countryCode = null;
            String label = null;
            String phoneType = null;
            String sharingLevel = null;
            String fieldId = null;

            View editablePlank = profileEditorLinLayout.getChildAt(i);
            View view = editablePlank.findViewById(R.id.profile_edit_phone_num);

            if (view != null) {
                if (view instanceof EditText) {
                    EditText editText = (EditText) view;
                    phoneNumber = editText.getText().toString();

                    Spinner spinner = (Spinner) editablePlank
                            .findViewById(R.id.profile_edit_phone_countrycode);
                    if (spinner != null) {
                        // Only the code of the selected entry is sent, so "+91 India" gives "91",
                        // the same digits that populateCountryCode compares.
                        countryCode = spinner.getSelectedItem().toString().split(" ")[0].replace("+", "");
                    }

                    String avatarType = mCurrentAvatar;

                    editText = (EditText) editablePlank.findViewById(R.id.profile_edit_phone_label);
                    if (editText != null) {
                        label = editText.getText().toString();
                    }

                    if (editText != null && editText.getTag() != null) {
                        fieldId = editText.getTag().toString();
                    }

                    spinner = (Spinner) editablePlank.findViewById(R.id.profile_edit_phone_type);
                    if (spinner != null) {
                        // The phone type is the spinner's text, which is the same set of strings
                        // that populatePhoneType matches against.
                        phoneType = spinner.getSelectedItem().toString();
                    }

                    // The second constructor argument is null, so the whole typed text goes in as
                    // the number, for example "80-1234567" as editPhoneField fills it.
                    ContactPhone phoneObj = new ContactPhone(countryCode, null, phoneNumber, label);
                    phoneObj.setAvatar(avatarType);
                    phoneObj.setPhoneType(phoneType);
                    phoneObj.setSharingLevel(sharingLevel);
                    phoneObj.setFieldId(fieldId);

                    JSONObject profileFieldObj = new JSONObject();

                    try {
                        profileFieldObj.put("key", "phone");
                        if (fieldId != null) {
                            profileFieldObj.put("id", fieldId);
                        } else {
                            profileFieldObj.put("id", avatarType);
                        }
                        profileFieldObj.put("data", phoneObj.getPhoneJSON());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG,
                                "#savePhoneNumbers JSONException while sending phone number to server.");
                    }
                    mProfileFieldArr.put(profileFieldObj);
                }
            }
        }
    }

	/**
	 * Turns each email edit plank into an "email" entry for the current avatar. The id is the
	 * field id from the label tag, or the avatar type for a new email. A null email JSON from the
	 * model adds nothing.
	 */
	private void saveEmailIds() {
        LinearLayout profileEditorLinLayout = (LinearLayout) findViewById(R.id.profile_edit_email_id_display_linearlayout);

        for (int i = 0; i < profileEditorLinLayout.getChildCount(); i++) {
            String emailAddress = null;
            String label = null;
            String sharingLevel = null;
            String fieldId = null;

            View editablePlank = profileEditorLinLayout.getChildAt(i);
            View view = editablePlank.findViewById(R.id.profile_edit_email_id);

            if (view != null) {
                if (view instanceof EditText) {
                    EditText editText = (EditText) view;
                    emailAddress = editText.getText().toString();

                    if (editText != null) {
                        editText = (EditText) editablePlank.findViewById(R.id.profile_edit_email_label);
                        label = editText.getText().toString();
                    }

                    if (editText != null && editText.getTag() != null) {
                        fieldId = editText.getTag().toString();
                    }

                    String avatarType = mCurrentAvatar;
                    ContactEmail emailObj = new ContactEmail(emailAddress, 0, label);
                    emailObj.setSharingLevel(sharingLevel);
                    emailObj.setAvatarType(avatarType);
                    emailObj.setFieldId(fieldId);

                    JSONObject profileFieldObj = new JSONObject();
                    JSONObject emailJSONObj = emailObj.getEmailJSON();

                    if (emailJSONObj != null) {
                        try {
                            profileFieldObj.put("key", "email");
                            if (fieldId != null) {
                                profileFieldObj.put("id", fieldId);
                            } else {
                                profileFieldObj.put("id", avatarType);
                            }
                            profileFieldObj.put("data", emailJSONObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mProfileFieldArr.put(profileFieldObj);
                    }
                }
            }
        }
    }

    /**
     * Adds one equal-width tab per avatar. The weight sum is the avatar count and each tab has
     * weight 1, so three avatars get a third of the width each. Each tab's tag is its avatar type,
     * which the click handler passes to changeTab. Tabs are only ever added here, which relies on
     * refreshUi having just set a fresh layout.
     */
    public void showProfileTabs() {
        if (mAllAvatars != null) {
            LinearLayout profileTabLinLayout = (LinearLayout) findViewById(R.id.profile_tabs);

            for (int i = 0; i < mAllAvatars.size(); i++) {
                final View tab = mLayoutInflator.inflate(R.layout.profile_tab, null);
                TextView avatarLabelTxtView = (TextView) tab.findViewById(R.id.profile_tab_label);
                LinearLayout layout = (LinearLayout) tab
                        .findViewById(R.id.profile_tab_selection_indicator);
                Avatar userAvatar = mAllAvatars.get(i);
                String avatarType = userAvatar.getAvatarType();
                String avatarLabel = userAvatar.getAvatarLabel();
                Log.i(TAG, "#showProfileTabs Avatar: " + avatarType);
                if (avatarType != null) {
                    tab.setTag(avatarType);
                }
                // With no avatar chosen yet, the first tab is marked. Otherwise the tab matching
                // mCurrentAvatar is marked, and every other tab keeps the layout's default look.
                if (mCurrentAvatar == null && i == 0) {
                    // Automatically select the first tab
                    LinearLayout ll = (LinearLayout) tab
                            .findViewById(R.id.profile_tab_selection_indicator);
                    ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_tab_selected));
                } else if (avatarType.equalsIgnoreCase(mCurrentAvatar)) {
                    // Automatically select the currently selected tab
                    LinearLayout ll = (LinearLayout) tab
                            .findViewById(R.id.profile_tab_selection_indicator);
                    ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_tab_selected));
                }
                avatarLabelTxtView.setText(avatarLabel);

                // The tag read on click is the avatar type set above, so a tab whose avatar type
                // was null passes null to changeTab.
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View clickedTab) {
                        Log.i(TAG, "Tab has been clicked." + clickedTab.getTag());
                        final String avatarType = (String) clickedTab.getTag();

                        // Switching tabs while dirty asks first. Confirming clears the dirty flag
                        // and the queued field and sharing-level changes.
                        if (mIsDirty) {
                            String messageToShow = "You seem to have already made some changes to your profile. Do you want to discard the changes?";
                            DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    setProfileDirty(false);
                                    mProfileFieldArr = new JSONArray();
                                    mSharingLevelsArr = new ArrayList<JSONObject>();
                                    changeTab(avatarType, profileTabLinLayout, clickedTab);
                                }
                            };
                            DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            };
                            mIIDUtility.showAlert(messageToShow, yesHandler, noHandler);
                        } else {
                            changeTab(avatarType, profileTabLinLayout, clickedTab);
                        }

                    }

                });
                if (profileTabLinLayout != null) {
                    profileTabLinLayout.setWeightSum(mAllAvatars.size());
                    tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                    profileTabLinLayout.addView(tab);
                }

            }
        }
    }

    /**
     * Redraws every section for the chosen avatar, then marks only the clicked tab. Save is
     * disabled first because a switch starts from a clean state. The social sections again need
     * showSocialNetworks before showWebsites.
     */
    private void changeTab(String avatarType, LinearLayout profileTabLinLayout, View clickedTab) {
    	disableSave();
    	
        mCurrentAvatar = avatarType;
        showProfileInfo(avatarType);
        // Shows the already downloaded bitmap for the new avatar, or the default image if it has
        // none yet.
        showProfilePicForAvatar(avatarType);
        showEmailIds(avatarType);
        showPhoneNumbers(avatarType);
        showSocialNetworks(avatarType);
        showWebsites(avatarType);
        showAddresses(avatarType);
        mProfileEditGenerator.showNotes(avatarType);
        // Every tab, the clicked one included, is reset first, so exactly one tab ends up marked.
        for (int i = 0; i < profileTabLinLayout.getChildCount(); i++) {
            // Deselect all tabs except clicked one
            View allTabsTab = profileTabLinLayout.getChildAt(i);
            LinearLayout ll = (LinearLayout) allTabsTab
                    .findViewById(R.id.profile_tab_selection_indicator);
            ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_tab_unselected));
        }
        LinearLayout ll = (LinearLayout) clickedTab
                .findViewById(R.id.profile_tab_selection_indicator);
        ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_tab_selected));
    }
    
  
    /**
     * Sends mProfileFieldArr with the auth token on a worker thread and reports back through
     * mHandler. Any exception leaves isSuccessful false, giving ERROR with "Profile update
     * failed". A successful call with status "success" gives SUCCESS with the server's message or
     * a default text. Any other status gives ERROR with the server's message, which may be absent.
     */
    private void saveSelfProfile() {
        Thread profileUpdater = new Thread(new Runnable() {

            @Override
            public void run() {

                String authToken = mIIDAccMgr.getAuthToken();
                // This is a reference, not a copy. The handler later replaces mProfileFieldArr
                // with a new array instead of clearing this one.
                JSONArray serverInputJson = mProfileFieldArr;

                ServerConnectionManager servConnManager = new ServerConnectionManager(
                        mIIDUtility.getApplicationVersionName(),
                        mContext);
                boolean isSuccessful = false;

                try {

                    // outputData is passed in and then read for "status" and "message", so the
                    // reply lands in the same map that refreshUi uses for the rebuild.
                    isSuccessful = servConnManager.editProfile(authToken, serverInputJson,
                            outputData);
                } catch (AuthenticationException e) {
                    e.printStackTrace();
                    Log.e(TAG, "#saveSelfProfile AuthenticationException " + e.getMessage());
                } catch (ParseException e) {
                    e.printStackTrace();
                    Log.e(TAG, "#saveSelfProfile ParseException " + e.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "#saveSelfProfile JSONException " + e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "#saveSelfProfile IOException " + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "#saveSelfProfile Exception " + e.getMessage());
                }

                // If the reply has no "status", what stays at its default of 0, which is ERROR,
                // and the bundle stays empty, so the handler shows no toast.
                Message msg = new Message();
                Bundle b = new Bundle();
                String message;
                if (isSuccessful) {
                	String apiCallStatus;
                	if(outputData.containsKey("status")) {
                		apiCallStatus = outputData.get("status");
                		if (outputData.containsKey("message")) {
                			message = outputData.get("message");
                		} else {
                			message = null;
                		}
                		if (apiCallStatus.equalsIgnoreCase("success")) {
                			msg.what = SUCCESS;
                			if (message == null) {
                    			message = "Profile has been update successfully";
                			}
                		} else {
                			msg.what = ERROR;
                		}
                		b.putString("message", message);
                	}
                } else {
                    msg.what = ERROR;
                    message = "Profile update failed";
                    b.putString("message", message);
                }

                msg.setData(b);
                mHandler.sendMessage(msg);

            }
        });

        profileUpdater.start();
    }

    /**
     * Appends a blank email edit plank, unless the last child is already an edit plank with an
     * empty address. In that case the empty field gets focus and a toast instead. A hidden layout
     * is cleared and shown before anything is added.
     */
    private void initAddMoreEmailIds() {
        View moreEmails = findViewById(R.id.profile_edit_add_more_email);
        moreEmails.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "#initAddEmailIds add more emails has been clicked.");
                setProfileDirty(true);
            	enableSave();
                LinearLayout emailEditLinLayout = (LinearLayout) findViewById(R.id.profile_edit_email_id_display_linearlayout);
                if (emailEditLinLayout.getVisibility() != View.VISIBLE) {
                    emailEditLinLayout.removeAllViews();
                    emailEditLinLayout.setVisibility(View.VISIBLE);
                }

                // On an empty layout the index is -1, and getChildAt returns null for an index out
                // of range, which leads to the plain add further down.
                View child = emailEditLinLayout.getChildAt(emailEditLinLayout.getChildCount() - 1);
                View possiblyEmailField = null;
                if (child != null) {
                    possiblyEmailField = child.findViewById(R.id.profile_edit_email_id);
                }

                if (possiblyEmailField != null && possiblyEmailField instanceof EditText) {
                    EditText emailEditFld = (EditText) possiblyEmailField;
                    if (!TextUtils.isEmpty(emailEditFld.getText())) {
                        View emailEditPlank = mLayoutInflator
                                .inflate(R.layout.profile_editor_email_edit_plank, null);
                        // New planks have no field-id tag, so saveEmailIds sends them with the
                        // avatar type as the id.
                        initRemovePlank(emailEditPlank, R.id.profile_edit_email_remove,
                                emailEditLinLayout);
                        emailEditLinLayout.addView(emailEditPlank);
                    } else {
                        Log.i(TAG, "#initAddMoreEmailIds Not adding an email edit field anymore.");
                        mIIDUtility.showToastMessage("Please enter an email");
                        emailEditFld.setFocusable(true);
                        emailEditFld.setFocusableInTouchMode(true);
                        emailEditFld.requestFocus();
                    }
                } else {
                    View emailEditPlank = mLayoutInflator
                            .inflate(R.layout.profile_editor_email_edit_plank, null);
                    initRemovePlank(emailEditPlank, R.id.profile_edit_email_remove,
                            emailEditLinLayout);
                    emailEditLinLayout.addView(emailEditPlank);
                }
            }

        });
    }

    /**
     * Used only for newly added planks. Their Remove takes the plank off the layout without
     * confirmation and queues no delete entry.
     */
    private void initRemovePlank(View editablePlank, int resIdOfRemoveButton,
            final LinearLayout layoutToRemoveFrom) {
        Button removeButton = (Button) editablePlank.findViewById(resIdOfRemoveButton);
        removeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "#initRemovePlank Remove button has been clicked.");
                layoutToRemoveFrom.removeView(editablePlank);
            }

        });
    }

    /**
     * Same rule as for emails: a new phone edit plank is added only when the last child is not an
     * edit plank with an empty number. Both spinners of the new plank are filled, so
     * savePhoneNumbers can read a selected code and type.
     */
    private void initAddMoreNumbers() {
        View moreNums = findViewById(R.id.profile_edit_add_more_nums);
        moreNums.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "#initAddMoreNumbers add more nums has been clicked.");
                setProfileDirty(true);
            	enableSave();
                LinearLayout numberEditLinLayout = (LinearLayout) findViewById(R.id.profile_edit_phone_num_display_linearlayout);
                if (numberEditLinLayout.getVisibility() != View.VISIBLE) {
                    numberEditLinLayout.removeAllViews();
                    numberEditLinLayout.setVisibility(View.VISIBLE);
                }

                View child = numberEditLinLayout.getChildAt(numberEditLinLayout.getChildCount() - 1);
                View possiblyNumberField = null;
                if (child != null) {
                    possiblyNumberField = child.findViewById(R.id.profile_edit_phone_num);
                }
                if (possiblyNumberField != null && possiblyNumberField instanceof EditText) {
                    EditText numberEditFld = (EditText) possiblyNumberField;
                    if (!TextUtils.isEmpty(numberEditFld.getText())) {
                        View numberEditPlank = mLayoutInflator
                                .inflate(R.layout.profile_editor_phone_edit_plank, null);
                        EditHelper.populateSpinner(ProfileEditor.this, numberEditPlank, R.id.profile_edit_phone_countrycode,
                                R.array.country_codes_array);
                        EditHelper.populateSpinner(ProfileEditor.this, numberEditPlank, R.id.profile_edit_phone_type,
                                R.array.phone_type);
                        initRemovePlank(numberEditPlank, R.id.profile_edit_phone_remove,
                                numberEditLinLayout);
                        numberEditLinLayout.addView(numberEditPlank);
                    } else {
                        Log.i(TAG, "#initAddMoreNumbers Not adding a phone edit field anymore.");
                        mIIDUtility.showToastMessage("Please enter a number");
                        numberEditFld.setFocusable(true);
                        numberEditFld.setFocusableInTouchMode(true);
                        numberEditFld.requestFocus();
                    }
                } else {
                    View numberEditPlank = mLayoutInflator
                            .inflate(R.layout.profile_editor_phone_edit_plank, null);
                    EditHelper.populateSpinner(ProfileEditor.this, numberEditPlank,
                            R.id.profile_edit_phone_countrycode, R.array.country_codes_array);
                    EditHelper.populateSpinner(ProfileEditor.this, numberEditPlank,
                            R.id.profile_edit_phone_type, R.array.phone_type);
                    initRemovePlank(numberEditPlank, R.id.profile_edit_phone_remove,
                            numberEditLinLayout);
                    numberEditLinLayout.addView(numberEditPlank);
                }
            }
        });
    }
    
    /**
     * Same rule for social ids. The new plank's type spinner is filled so that saveSocialIds can
     * tell a website from an IM.
     */
    private void initAddMoreSocialIds() {

        View moreSocialIds = findViewById(R.id.profile_edit_add_more_social_ids);

        moreSocialIds.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.i(TAG, "#initAddMoreSocialIds add more social ids has been clicked.");
                setProfileDirty(true);
            	enableSave();
                LinearLayout socialIdEditLinLayout = (LinearLayout) findViewById(R.id.profile_social_linlayout);
                if (socialIdEditLinLayout.getVisibility() != View.VISIBLE) {
                    socialIdEditLinLayout.removeAllViews();
                    socialIdEditLinLayout.setVisibility(View.VISIBLE);
                }

                View child = socialIdEditLinLayout.getChildAt(socialIdEditLinLayout.getChildCount() - 1);
                View possiblySocialField = null;
                if (child != null) {
                    possiblySocialField = child.findViewById(R.id.profile_edit_social_id);
                }

                if (possiblySocialField != null && possiblySocialField instanceof EditText) {
                    EditText socialEditFld = (EditText) possiblySocialField;
                    if (!TextUtils.isEmpty(socialEditFld.getText())) {

                        View socialEditPlank = mLayoutInflator
                                .inflate(R.layout.profile_editor_social_edit_plank, null);
                        EditHelper.populateSpinner(ProfileEditor.this, socialEditPlank,
                                R.id.profile_edit_social_type, R.array.social_type);
                        initRemovePlank(socialEditPlank, R.id.profile_edit_social_remove,
                                socialIdEditLinLayout);
                        socialIdEditLinLayout.addView(socialEditPlank);
                    } else {
                        Log.i(TAG, "#initAddMoreEmailIds Not adding an email edit field anymore.");
                        mIIDUtility.showToastMessage("Please enter a social id or website");
                        socialEditFld.setFocusable(true);
                        socialEditFld.setFocusableInTouchMode(true);
                        socialEditFld.requestFocus();
                    }
                } else {
                    View socialEditPlank = mLayoutInflator
                            .inflate(R.layout.profile_editor_social_edit_plank, null);
                    EditHelper.populateSpinner(ProfileEditor.this, socialEditPlank,
                            R.id.profile_edit_social_type, R.array.social_type);
                    initRemovePlank(socialEditPlank, R.id.profile_edit_social_remove,
                            socialIdEditLinLayout);
                    socialIdEditLinLayout.addView(socialEditPlank);
                }
            }
        });
    }

    /**
     * A new address plank is added only when the last edit plank has a street, a city and a
     * country. They are checked in that order, and the first empty one gets the toast and the
     * focus, so a filled street with an empty city asks for the city.
     */
    private void initAddMoreAddresses() {
        View moreAddresses = findViewById(R.id.profile_edit_add_more_addresses);
        moreAddresses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i(TAG, "#initAddMoreAddresses add more social ids has been clicked.");
                setProfileDirty(true);
                enableSave();
                LinearLayout addressEditLinLayout = (LinearLayout) findViewById(R.id.profile_address_linlayout);
                if (addressEditLinLayout.getVisibility() != View.VISIBLE) {
                    addressEditLinLayout.removeAllViews();
                    addressEditLinLayout.setVisibility(View.VISIBLE);
                }

                View child = addressEditLinLayout.getChildAt(addressEditLinLayout.getChildCount() - 1);
                View possiblyStreet1Field = null;
                if (child != null) {
                    possiblyStreet1Field = child.findViewById(R.id.profile_edit_address_street1);
                }

                if (possiblyStreet1Field != null && possiblyStreet1Field instanceof EditText) {
                    EditText street1EditFld = (EditText) possiblyStreet1Field;
                    EditText cityEditFld = (EditText) child.findViewById(R.id.profile_edit_city);
                    EditText countryEditFld = (EditText) child
                            .findViewById(R.id.profile_edit_country);

                    if (!TextUtils.isEmpty(street1EditFld.getText())) {
                        if (!TextUtils.isEmpty(cityEditFld.getText())) {
                            if (!TextUtils.isEmpty(countryEditFld.getText())) {
                                View addressEditPlank = mLayoutInflator
                                        .inflate(R.layout.profile_editor_address_edit_plank, null);

                                initRemovePlank(addressEditPlank, R.id.profile_edit_address_remove,
                                        addressEditLinLayout);
                                addressEditLinLayout.addView(addressEditPlank);
                            } else {
                                Log.i(TAG,
                                        "#initAddMoreEmailIds Not adding an address edit field anymore. country is blank");
                                mIIDUtility.showToastMessage("Please enter the country");
                                countryEditFld.setFocusable(true);
                                countryEditFld.setFocusableInTouchMode(true);
                                countryEditFld.requestFocus();

                            }
                        } else {
                            Log.i(TAG,
                                    "#initAddMoreEmailIds Not adding an address edit field anymore. city is blank");
                            mIIDUtility.showToastMessage("Please enter the city");
                            cityEditFld.setFocusable(true);
                            cityEditFld.setFocusableInTouchMode(true);
                            cityEditFld.requestFocus();
                        }

                    } else {
                        Log.i(TAG, "#initAddMoreEmailIds Not adding an address edit field anymore.");
                        mIIDUtility.showToastMessage("Please enter the street");
                        street1EditFld.setFocusable(true);
                        street1EditFld.setFocusableInTouchMode(true);
                        street1EditFld.requestFocus();
                    }
                } else {
                    View addressEditPlank = mLayoutInflator
                            .inflate(R.layout.profile_editor_address_edit_plank, null);
                    initRemovePlank(addressEditPlank, R.id.profile_edit_address_remove,
                            addressEditLinLayout);
                    addressEditLinLayout.addView(addressEditPlank);
                }
            }
        });
    }

	/**
	 * EasyTracker's activityStart here is paired with activityStop in onStop, one call each time
	 * the screen starts and stops.
	 */
	@Override
	public void onStart() {
	    super.onStart();
	    
	    // Screen tracking
	    EasyTracker.getInstance(this).activityStart(this);
	}
	 
	@Override
	public void onStop() {
	    super.onStop();
	    
	    // Screen tracking
	    EasyTracker.getInstance(this).activityStop(this);
	}

}
