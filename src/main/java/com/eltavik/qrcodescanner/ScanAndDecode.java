/*
 * Decodes QR codes from camera preview frames with ZXing and posts the text to a Handler. go
 * stores the handler, starts an autofocus request and asks CameraManager for one preview frame.
 * Each frame callback either refocuses or decodes, and it asks for another frame while no text has
 * been decoded, so scanning loops until a code is read. The decoded text is then sent as message
 * what 2 and no further frames are requested. qrCodeData, mScanIteration and mScanHandler carry
 * state between callbacks.
 */
package com.eltavik.qrcodescanner;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.UnsupportedEncodingException;

public class ScanAndDecode {
	
	private final String TAG = "ScanAndDecode";
	/**
	 * One reader is reused for every frame and reset after each decode attempt.
	 */
	private final MultiFormatReader multiFormatReader;
	private String qrCodeData;
	private Context mContext;
	private Handler mScanHandler;
	/**
	 * Counts preview callbacks over this instance's lifetime and is never reset, so the
	 * every-fifth-frame rule runs across the whole scan.
	 */
	private int mScanIteration;
	
	public ScanAndDecode(Context cntxt) {
		mContext = cntxt;
		multiFormatReader = new MultiFormatReader();
	}
	
	/**
	 * If requesting the first frame throws, for example because the camera is not yet usable,
	 * control falls to a bounded retry loop.
	 */
	public void go(Handler handlerThread) {
		Log.v("SCANANDDECODE", "ScanAndDecode::go.");
		mScanHandler = handlerThread;
		
		try {
			qrCodeData = null;
	    	Log.v(TAG,"---------------------------------");
	    	
	    	requestAutoFocusIfAvailable();
		    CameraManager.get().requestPreviewFrame(previewCallback);
		    
		    Log.v(TAG, "CameraManager called for new scan.");
		} catch(Exception e) {
			e.printStackTrace();
			waitUntilCamIsReady();
		}
	}
	
	/**
	 * Runs on its own thread and only asks for focus when the device reports both a camera and
	 * autofocus; the scan handler and 0 are passed to CameraManager.
	 */
	protected void requestAutoFocusIfAvailable() {
		final PackageManager pm = mContext.getPackageManager();
    	
    	Thread autoFocusThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
	        		CameraManager.get().requestAutoFocus(mScanHandler, 0);
	        	}
			}
    	});

    	autoFocusThread.start();
	}
	
	/**
	 * Tries up to 15 times, one second apart, so it gives up after about 15 seconds. The first
	 * successful request ends the loop, and an interrupted sleep abandons it at once.
	 */
	private void waitUntilCamIsReady() {
		int n = 15;
		while(n > 0) {			
			// Request a view/preview frame from camera
			Log.v(TAG, "-->Scanner waiting for the camera to get ready.<--");
			
			try {
				CameraManager.get().requestPreviewFrame(previewCallback);
				break;
			} catch (Exception e) {
				try {
					Thread.currentThread().sleep(1000);
					n--;
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					Log.e(TAG, "Error sleeping the thread while aquiring autofocus.");
					break;
				}
			}
		}
	}
	
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			
			mScanIteration++;
			
	    	// Iterations 5, 10, 15 and so on only refocus and skip decoding. qrCodeData is still
	    	// null from the previous frame, so the check below requests the next frame anyway.
	    	if (mScanIteration % 5 == 0) {
	    		Log.i(TAG, "Requesting autofocus after every 5 iterations");
	    		requestAutoFocusIfAvailable();
	    	} else {
	            Log.v(TAG, "inside previewCallback");
	            Log.v(TAG, "Calling readQRCodeData");
	            
				// Image dimensions [width][height]
				CameraManager cc = CameraManager.get();
				// The buffer is read using the camera's preview resolution as width and height.
				Point imgdims = cc.getCameraResolution();
				int imwidth = imgdims.x;
				int imheight = imgdims.y;
	    		
				Result result = readQRCodeData(data, imwidth, imheight);
	    		
	    		if (result == null) {
	    			Log.v(TAG, "PreviewCallback: result is null");
		    		qrCodeData = null;
	    		} else {
	    			try {
						// An encoding failure returns before the rescan check below, so no further
						// frame is requested after it.
						qrCodeData = new String(result.getText().getBytes("UTF8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						Log.e(TAG, "::onPreviewFrame UnsupportedEncodingException Failed to convert the qrcode data into string representation. Character encoding issue.");
						return;
					}
	    			Log.v(TAG, "PreviewCallback: result is " + qrCodeData);
	    		}
	    	}

	    	if (qrCodeData == null) {
	            // scanning again
	        	Log.v("SCANANDDECODE","---------------------------------");
	        	Log.v("SCANANDDECODE", "CameraManager called for new scan.");
	            CameraManager.get().requestPreviewFrame(previewCallback);
	        } else {
	        	//return the result to the main thread
	        	Log.v("SCANANDDECODE", "Sending result to main thread: " + qrCodeData);
	        	// With no handler the decoded text is only logged.
	        	if (mScanHandler != null) {
	        		Message message = mScanHandler.obtainMessage(2, qrCodeData);
		        	message.sendToTarget();
	        	}
	        }
            
            
            Log.v("SCANANDDECODE", "Result from qr decode: "+qrCodeData);
		}
	};
	
	
	
	/**
	 * Wraps the frame in a luminance source from CameraManager, binarizes it and decodes it. When
	 * no code is found, ZXing throws a ReaderException and the method returns null. The finally
	 * block resets the reader whatever the outcome, so no state carries over to the next frame.
	 */
	private Result readQRCodeData(byte[] data, int width, int height) {
        long start_time = System.currentTimeMillis();
        Result rawResult = null;
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
        
		Log.e(TAG, "Img size: "+width + " x "+height);
        
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
    	try {
    	    rawResult = multiFormatReader.decodeWithState(bitmap);
    	} catch (ReaderException re) {
    	    Log.e(TAG, "Reader Exception");            
    	} catch (Exception e) {
    		Log.e(TAG, "Congratulations, Your Phone is acting cranky again robin Reason:"+e.getMessage());
    	} finally {
    	    multiFormatReader.reset();
    	}
        return rawResult;
    }
	
	
	
}
