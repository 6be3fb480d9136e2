/*
 * Full-screen camera activity that photographs a business card and queues it for upload. onResume
 * obtains the camera and configures focus, a JPEG picture size with width nearest 768, and a fresh
 * preview. Capture autofocuses and then takes a picture; the JPEG bytes land in mBizcardData and
 * reveal the rescan and upload buttons. Upload wraps the bytes as Base64 in a JSON object and adds
 * it to the offline channel. It also starts the channel processing service when online.
 * showPreview is the common reset: a new preview, hidden buttons and cleared image data. The
 * camera is released in onPause.
 */
package com.eltavik.addcontact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;
import com.eltavik.offlinechannel.ChannelDataProcessor;
import com.eltavik.offlinechannel.OfflineChannelManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.BravaTix.Constants;
import net.BravaTix.R;
import android.util.Base64;
import net.BravaTix.restapi.ServerConnectionManager;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

public class BizcardScanner extends Activity {

    private static final String TAG = "CameraActivity";
    private Camera mCamera;
    private CameraPreview mPreview;
    /**
     * Holds the last JPEG from the camera; null means no picture is pending, and showPreview sets
     * it back to null.
     */
    private byte[] mBizcardData;
    /**
     * Picture size chosen in setParameters; sent with the upload as w and h.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Receives ERROR or SUCCESS messages from the upload thread and turns them into toasts on the
     * main thread.
     */
    private Handler mHandler;
    private static final int ERROR = 0;
    private static final int SUCCESS = 1;
    /**
     * Assigned at the end of onCreate; the upload thread uses it to build its server connection.
     */
    Context mContext;
    
    private IntouchIdUtility mIIDUtility;
    private IntouchIdAccountManager mIIDAccMgr;
    private OfflineChannelManager mOfflineChannelManager;
    /**
     * Captured for the click listeners, where this would refer to the anonymous listener instead
     * of the activity.
     */
    final Context con = this;

    /**
     * The camera calls this after takePicture with the JPEG bytes. Storing them and showing both
     * buttons is what enables rescan or upload.
     */
    private PictureCallback mPicture = new PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            mBizcardData = data;
            showCancelButton();
            showUploadButton();
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // Keeps the display awake while the user frames the card.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.camera_bizcard);

        mIIDAccMgr = new IntouchIdAccountManager(this);
        mIIDUtility = new IntouchIdUtility(this);
        mOfflineChannelManager = new OfflineChannelManager(this);

        // No camera exists yet at this point, so this call takes the null-parameters branch and
        // only logs; onResume repeats it once a camera is obtained.
        setParameters();

        initCaptureButton();
        initUploadButton();
        initRescanButton();
        initBackButton();
        
        // Must run before any upload thread posts to mHandler.
        initHandler();
        
        mContext = this;
    }
    
    private void initRescanButton() {
    	View rescanBizcard = findViewById(R.id.bizcard_scanner_rescan);
    	rescanBizcard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EasyTracker easyTracker = EasyTracker.getInstance(con);
				easyTracker.send(MapBuilder
			      .createEvent("android_app",     // Event category (required)
			                   "bizcard_scanner_rescan",  // Event action (required)
			                   "User chose to rescan business card",   // Event label
			                   null)            // Event value
			      .build());
				// Rescanning drops the captured bytes via showPreview and hides the buttons that
				// only apply to a captured picture.
				showPreview();
				hideCancelButton();
				hideUploadButton();
			}
		});
    }
    
    private void initBackButton() {
    	View backButton = findViewById(R.id.bizcard_back_button);
    	backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EasyTracker easyTracker = EasyTracker.getInstance(con);
				easyTracker.send(MapBuilder
			      .createEvent("android_app",     // Event category (required)
			                   "bizcard_back_button",  // Event action (required)
			                   "User chose to press back on biz card",   // Event label
			                   null)            // Event value
			      .build());
				// Released here because finish follows immediately; onPause also releases mCamera.
				if (mCamera != null)
					mCamera.release();
				BizcardScanner.this.finish();
			}
		});
    }
    
    @Override
    public void onStart() {
      super.onStart();
      // activityStart and activityStop are paired in onStart and onStop so the analytics library
      // can track the screen session.
      EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
      super.onStop();
      EasyTracker.getInstance(this).activityStop(this);
    }
    
    private void setParameters() {
        Camera.Parameters params = null;
        if(mCamera != null)
            params = mCamera.getParameters();
        if(params != null) {
            // Focus preference: continuous-use auto focus when the hardware reports autofocus,
            // otherwise macro on Eclair or later, otherwise the default mode is left unchanged.
            if (getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
            }
            Size s = getOptimalPictureSize(params);
            int width = s.width;
            int height = s.height;
            params.setPictureSize(width, height);
            params.setPictureFormat(ImageFormat.JPEG);
            Log.i(TAG, "#setParameters Size of the bitmap width: " + width
                    + " height: " + height);
            // Kept in fields because the upload JSON reports the requested picture size, not a
            // size read from the JPEG.
            mWidth = width;
            mHeight = height;
            // Nothing above takes effect until the modified parameters are written back to the
            // camera.
            mCamera.setParameters(params);
        } else {
            Log.e(TAG, "#setParameters Params is null ");
        }
    }

    /**
     * Returns the supported picture size whose width is nearest 768. For widths 640, 800 and 1024
     * the distances are 128, 32 and 256, so 800 wins. An empty list returns null.
     */
    private Size getOptimalPictureSize(Camera.Parameters params) {
        // Pick the supported size whose width is closest to 768
        List<Size> sizeList = params.getSupportedPictureSizes();
        Size result = null;
        
        // Only a placeholder; the first size always overwrites it.
        int diffToOptimalWidth = 999999;
        Iterator<Size> iter = sizeList.iterator();
        while(iter.hasNext()) {
        	Size size = iter.next();
        	if(result == null) {
        		result = size;
        		diffToOptimalWidth = Math.abs(size.width - 768);
        	} else {
        		// Strict less-than means that on a tie, e.g. widths 704 and 832 both 64 away, the
        		// earlier size in the list is kept.
        		if(Math.abs(size.width - 768) < diffToOptimalWidth) {
        			result = size;
        			diffToOptimalWidth = Math.abs(size.width - 768);
        		}
        	}
        }
        return result;
    }

    private void initHandler() {
        // This constructor binds the handler to the looper of the thread that creates it, here the
        // main thread, so the callback may touch views.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Every message, success or error, closes the progress dialog and returns the
                // screen to live preview with the buttons hidden.
                mIIDUtility.dismissProgressDialog();
                Bundle bundle = null;
                showPreview();
                hideCancelButton();
                hideUploadButton();
                String serverMsg;
                switch (msg.what) {
                    case ERROR:
                        // On error, a missing message string falls back to a generic text, so the
                        // user always sees a toast when a bundle is present.
                        if(msg != null)
                            bundle = msg.getData();
                        if(bundle != null) {
                            serverMsg = bundle.getString("message");
                            if(serverMsg == null)
                                serverMsg = "Unknown error. Please try again.";
                            mIIDUtility.showToastMessage(serverMsg);
                        }
                        break;
                    case SUCCESS:
                        if(msg != null)
                            bundle = msg.getData();
                        if(bundle != null) {
                            serverMsg = bundle.getString("message");
                            // On success, a toast appears only if the server supplied a message.
                            if(serverMsg != null)
                                mIIDUtility.showToastMessage(serverMsg);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    private void initUploadButton() {
        View uploadBizcard = findViewById(R.id.bizcard_scanner_upload);
        final Context scanner = this;
        uploadBizcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	EasyTracker easyTracker = EasyTracker.getInstance(scanner);
				easyTracker.send(MapBuilder
			      .createEvent("android_app",     // Event category (required)
			                   "upload_biz_card",  // Event action (required)
			                   "User chose to upload business card",   // Event label
			                   null)            // Event value
			      .build());
                // mBizcardData is null until a picture is taken and after every showPreview, so
                // upload is refused until a new capture exists.
                if (mBizcardData == null) {
                    Log.i(TAG, "#initUploadBizcard No image data to upload.");
                    mIIDUtility.showToastMessage("Please take picture of a business card");
                } else {
                    // The card is always queued first; when online, the service is also started so
                    // that the queue is processed right away rather than later.
                    sendBizcardForOfflineProcessing();
                    if(mIIDUtility.isInternetConnected())
                    	startService(new Intent(BizcardScanner.this, 
                    			ChannelDataProcessor.class));
                }
            }
        });
    }
    
    /**
     * Adds the JSON to the offline channel under fixed code 1 and tells the user the outcome. A
     * false return shows an error; otherwise the text depends on connectivity at this moment. Then
     * it resets to preview.
     */
    protected void sendBizcardForOfflineProcessing() {
    	boolean status = mOfflineChannelManager.addToOfflineChannel(
    			1, 
    			getDataToUpload()); 
    	
    	String msg = "";
    	if(status == false) {
    		msg = "Sorry, error. Please try again later";
    	} else {
	    	if(mIIDUtility.isInternetConnected()) {
	    		msg = "Card will be processed";
	    	} else {
	    		msg = "Card will be processed when device is connected to internet";
	    	}
    	}
    	mIIDUtility.showToastMessage(msg);
		showPreview();
        hideCancelButton();
        hideUploadButton();
    }
    
    private JSONObject getDataToUpload() {
        JSONObject serverInputJson = new JSONObject();
        // Flag 0 is Base64.DEFAULT, which inserts line breaks into long output; the bytes are then
        // turned into a String.
        String imageStr = new String(Base64.encode(mBizcardData, 0));
        Log.i(TAG, "#getDataToUpload imageStr.length(): " + imageStr.length());
        try {
            serverInputJson.put("scan_front", imageStr);
            serverInputJson.put("w", mWidth);
            serverInputJson.put("h", mHeight);
            // Records whether the device was online when the JSON was built, which can differ from
            // when the queue is later processed.
            serverInputJson.put("online", mIIDUtility.isInternetConnected());
            serverInputJson.put("offline_cache", true);
            // Adds a dummy marker only when the build constant flags an emulator run.
            if(Constants.IS_EMULATOR) {
            	serverInputJson.put("dummy", "true");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "#getDataToUpload JSONException while adding image data to json. " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "#getDataToUpload Exception while adding image data to json. " + e.getMessage());
        }
        return serverInputJson;
    }

    /**
     * Runs the network call on a new thread and reports back only through mHandler, since views
     * cannot be touched from that thread.
     */
    private void uploadBizcard(final JSONObject serverInputJson) {
        Thread bizcardUploaderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Upload business card to server and get contact information
                ServerConnectionManager servConnMgr = new ServerConnectionManager(
                        mIIDUtility.getApplicationVersionName(),
                        mContext);
                // Stays false if scanBusinessCard throws, which sends control into the no-status
                // branch below.
                boolean isSuccessful = false;
                HashMap<String, String> outputData = new HashMap<String, String>();
                try {
                    isSuccessful = servConnMgr.scanBusinessCard(
                            mIIDAccMgr.getAuthToken(), 
                            serverInputJson, 
                            outputData);
                } catch (ParseException e) {
                    e.printStackTrace();
                    Log.i(TAG, "#uploadBizcard ParseException while uploading bizcard." +
                            e.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(TAG, "#uploadBizcard JSONException while uploading bizcard." +
                            e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.i(TAG, "#uploadBizcard IOException while uploading bizcard." +
                            e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, "#uploadBizcard Exception while uploading bizcard." +
                            e.getMessage());
                }
                // A status of success becomes SUCCESS with the optional server message. Any other
                // status becomes ERROR without extra data. No status and a false result becomes
                // ERROR with the optional message. No status and a true result posts nothing.
                if(outputData.containsKey("status")) {
                    if(outputData.get("status").equalsIgnoreCase("success")) {
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        msg.what = SUCCESS;
                        String serverMsg = null;
                        if(outputData.containsKey("message"))
                            serverMsg = outputData.get("message");
                        bundle.putString("message", serverMsg);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    } else {
                        // No bundle is attached; Message.getData lazily creates an empty one, so
                        // the handler finds no message and shows its generic error text.
                        Message msg = new Message();
                        msg.what = ERROR;
                        mHandler.sendMessage(msg);
                    }
                } else { // For all error conditions we might not have status
                    if(!isSuccessful) {
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        msg.what = ERROR;
                        String serverMsg = null;
                        if(outputData.containsKey("message"))
                            serverMsg = outputData.get("message");
                        bundle.putString("message", serverMsg);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                }
            }
        });
        bizcardUploaderThread.start();
    }

    private void showCancelButton() {
        View cancelBizcard = findViewById(R.id.bizcard_scanner_rescan);
        cancelBizcard.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the button's layout space, so the screen layout does not
     * shift between states.
     */
    private void hideCancelButton() {
        View cancelBizcard = findViewById(R.id.bizcard_scanner_rescan);
        cancelBizcard.setVisibility(View.INVISIBLE);
    }

    private void showUploadButton() {
        View uploadBizcard = findViewById(R.id.bizcard_scanner_upload);
        uploadBizcard.setVisibility(View.VISIBLE);
    }

    private void hideUploadButton() {
        View uploadBizcard = findViewById(R.id.bizcard_scanner_upload);
        uploadBizcard.setVisibility(View.INVISIBLE);
    }

    private void showPreview() {
        // Add preview
        FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
        try {
            // Clears the old preview first so repeated calls do not stack preview views in the
            // frame.
            preview.removeAllViews();
        } catch (Exception e) {
            Log.i(TAG, "#initPictureCallback Exception while clearing frame layout for ");
        }
        // Bound to whatever mCamera holds now, so this must run after onResume has obtained the
        // camera.
        mPreview = new CameraPreview(this, mCamera);
        preview.addView(mPreview);
        // Set image data to null
        mBizcardData = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Release the camera so other applications can use it
        if (mCamera != null)
            mCamera.release();
    }

    private void initCaptureButton() {
        // Add a listener to the Capture button
        View captureButton = findViewById(R.id.bizcard_scanner_capture);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get an image from the camera
                if (mCamera != null) {
                    // The picture is taken once autofocus completes, whether or not focusing
                    // succeeded.
                    mCamera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            mCamera.takePicture(null, null, mPicture);
                        }
                    });
                } else {
                    Log.e(TAG, "#initCaptureButton onClick. " +
                            "Error taking snapshot. Camera is null.");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Creating camera instance here as in onCreate it would be null
        mCamera = CameraPreview.getCameraInstance();
        setParameters();
        showPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
