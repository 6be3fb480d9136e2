/*
 * Shows a full-screen camera preview, scans it for a QR code, and hands the decoded text back to
 * whichever activity started it. Each resume sets the layout, initialises CameraManager and
 * registers for surface events. Once the surface exists, the camera is opened and a background
 * thread starts a ScanAndDecode, which reports through mHandler. A found code vibrates the device,
 * is returned with RESULT_OK and ends the activity. Both outcomes send a "STATE" broadcast that
 * re-enables the button, and onPause stops the preview, closes the camera and unregisters the
 * receiver.
 */
package com.eltavik.qrcodescanner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.IOException;

import net.BravaTix.R;

	/**
	 * Activity that shows the camera preview and scans for a QR code.
	 */
public final class CameraOpener extends Activity implements SurfaceHolder.Callback {
	  
	  private final String TAG = "CameraOpener";
	  
	  /**
	   * Read from the launching intent in onResume and passed to openDriver in surfaceCreated, so
	   * it is set before the camera is opened.
	   */
	  private boolean mGetCameraParameters;
	  public static final String GET_CAMERA_PARAMETERS = "GET_CAMERA_PARAMETERS";
	  
	//Number of times we want to call ScanAndDecode, until we search for the QR
	  	int NoOfScans = 10; 
	  	int counter = 0; 
	   	private boolean isFound = false;
	   	ProgressDialog pd;
	   	Button btn;
	   	Thread mQRProcessor;
	   	
	    /**
	     * Called when the activity is first created.
	     */
	    @Override
	    public void onCreate(Bundle icicle) {
	        super.onCreate(icicle);
	        
	        // Must run before any content view is set; setContentView only happens later, in
	        // onResume.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        final Window window = getWindow();
	        final int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
	               WindowManager.LayoutParams.FLAG_FULLSCREEN;
	        window.addFlags(flags);
	        Log.d("CameraTestActivity", "onCreate, content view not set yet.");
	    }
	    
	    private void dismissProgressDialog() {
			if (pd != null) {
				pd.dismiss();
			}
		}

	    private void vibrateDevice() {
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrate for 300 milliseconds
			v.vibrate(300);
		}
	    
	    
	    
	   
	    /**
	     * Runs the scanner setup off the UI thread; go only requests frames, and decoding
	     * continues in ScanAndDecode's preview callbacks.
	     */
	    protected void startScanning() {
		    Thread scannerThread = new Thread(new Runnable() {
	
				@Override
				public void run() {
					ScanAndDecode scnd = new ScanAndDecode(getApplicationContext());
					
					scnd.go(mHandler);
					
				}
		    });
		    
		    scannerThread.start();
		    System.out.println("THread Started");
	    }
	    
	    
	  // Receives the decoded QR data from ScanAndDecode
	    public final Handler mHandler = new Handler() {
	    	@Override
	        public void handleMessage(Message message) {
	            // What 1 only logs a "DATA" bundle string; what 2 carries the decoded text in obj.
	            // ScanAndDecode sends what 2 only when it has decoded text, so the null branch is
	            // taken only if another sender posts a null. After case 2 control falls into
	            // default, which just breaks.
	            switch (message.what) {
                case 1:
                	System.out.println("data from ScanNDecode: "+message.getData().getString("DATA"));
                    break;
                case 2:
                	
                	System.out.println("data from ScanNDecode: "+message.obj);
                	if (message.obj == null) {
                		onQRCodeNotFound("Sorry, QR code not found. Please try again.");
                	} else {
                		onQRCodeFound((String) message.obj);
                	}  
    			default:
    				break;
    			}
	        }
	    };
	    
	    /**
	     * Unlike onQRCodeFound, this leaves the activity open so the user can try again.
	     */
	    private void onQRCodeNotFound(String errorMsg) {
	    	dismissProgressDialog();	        
			// Switch the buttons
	    	Intent intt = new Intent("STATE");
			sendBroadcast(intt);
			Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
		}
	    
	   
	    /**
	     * Does nothing while btn is null.
	     */
	    private void toggleButtonState(boolean state) {
			if (btn != null) {
				btn.setEnabled(state);
			}
		}
	    
	    
	    
	    protected void showToastMessage(String msg) {
				Context context = getApplicationContext();
				CharSequence text = msg;
				int duration = Toast.LENGTH_LONG;

				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
	    }
	    
	    /**
	     * The result goes back under the extra key that QrScannerParent reads for its scanner
	     * request code; finish() then returns control to that caller.
	     */
	    private void onQRCodeFound(String result) {
	    	Log.i(TAG, "#onQRCodeFound result: "+result);
	    	vibrateDevice();
	    	dismissProgressDialog();
	    	
	    	sendBroadcast(new Intent("STATE"));
	    	Toast.makeText(this, result, 500).show();
			
	        // Hand the scanned id back to the calling activity
	        if (result != null) {
	    		Intent intent = new Intent();
	    		intent.putExtra("net.myContactID.users.cadd_mci_to_add", result);
	    		
	     		setResult(RESULT_OK, intent);
	     		finish();
	    	}
	    }
	    	    
	    
		@Override
	     protected void onResume() {
	   		super.onResume();
	   		
	   		EasyTracker easyTracker = EasyTracker.getInstance(this);
	   		easyTracker.send(MapBuilder
	   				.createEvent("android_app", "qrcode_scanner", "QR code scanner accessed", null)
	   				.build());
	   				//set all necessary parameters before doing anything
	   		mGetCameraParameters = getIntent().getBooleanExtra(GET_CAMERA_PARAMETERS, false);
	   		
	        // Setting the layout on every resume gives a fresh SurfaceView, so the callback below
	        // is added to its new holder each time.
	        setContentView(R.layout.camera_qrcode);
	        
	        // Initialize the camera manager each time the activity resumes
	        CameraManager.init(getApplication());
	        
	        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
	        SurfaceHolder surfaceHolder = surfaceView.getHolder();
	        surfaceHolder.addCallback(this);
	        // Push buffers are what camera preview needs on older Android versions; later versions
	        // set the type automatically.
	        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	        
			//set up a broadcast receiver
	        if (QRReadingComplete != null) {
	        	// Paired with the unregisterReceiver call in onPause.
	        	registerReceiver(QRReadingComplete, new IntentFilter("STATE"));
	        }
	    }
		
		//FUNCTION TO WAIT UNTIL CAMERA MANAGER IS READY
	    private void waitUntilCamIsReady() {
			while(true) {
			    try {
			    	if (CameraManager.get() != null) {
				    	break;
			    	} else {
			    		Thread.currentThread().sleep(1000);
			    		System.out.println("Waiting for the camera to be ready.");
			    	}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	    }
		
				
		@Override
        protected void onRestart() {
        	super.onRestart();
        	if (QRReadingComplete != null) {
	        	registerReceiver(QRReadingComplete, new IntentFilter("STATE"));
	        }
        }
        
		@Override
	     protected void onStart() {
	        super.onStart();
	    }
		
	    @Override
	    protected void onPause() {
	    	super.onPause();
	    	
	    	// Release the camera so it is free the next time the scanner is opened
	    	CameraManager.get().stopPreview();
        	CameraManager.get().closeDriver();
        	
	    	if (QRReadingComplete != null) {
	    		unregisterReceiver(QRReadingComplete);
	        }
	    	
		}
	    
	    // broadcast receiver that handles processing after the qr codes gets read
	    private BroadcastReceiver QRReadingComplete = new BroadcastReceiver() {
	    	@Override
			public void onReceive(Context context, Intent intent) {
			    toggleButtonState(true);
			}
	    };
         
    	/**
    	 * The order matters: the driver is opened before the preview starts, and the preview runs
    	 * before scanning asks for preview frames. An IOException from opening is rethrown
    	 * unchecked and ends the activity.
    	 */
    	public void surfaceCreated(SurfaceHolder holder) {
 			try {
				CameraManager.get().openDriver(holder, mGetCameraParameters);
				CameraManager.get().startPreview();
				
				startScanning();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
    	}

        public void surfaceDestroyed(SurfaceHolder holder) {
        }
        
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			//DO NOTHING
		}
	}
