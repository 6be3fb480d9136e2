package com.eltavik.qrcodedisplay;

import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.BravaTix.restapi.ServerConnectionManager;

/**
 * This service class gets the QR code Bitmap from server using Rest API.
 * Then it stores the file to disk and broadcasts the result.
 */
public class QRDownloaderService extends IntentService {
	
	final String TAG = "QRDownloaderService";

	private IntouchIdAccountManager mIntouchIdAccMgr;
	private IntouchIdUtility mIIDUtility;
	
	public QRDownloaderService() {
		super("QRDownloaderService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.v(TAG, "QRCodeDownloader Service Started");
		
		
		mIntouchIdAccMgr = new IntouchIdAccountManager(this);
		mIIDUtility = new IntouchIdUtility(this);
		String UserIntouchId = mIntouchIdAccMgr.getCurrentUserIntouchId();
		String QrCodeData;
		String stPIN = mIntouchIdAccMgr.getShortTermPin();
		// With a short-term PIN the data is prefix + id + "/" + pin. For example, id "abc" and pin
		// "1234" end in "abc/1234". Otherwise it ends at the id.
		if((stPIN != null) && !stPIN.equals(""))
		{
			QrCodeData = "http://qr.example/*" + UserIntouchId + "/" + stPIN;
		}
		else {
			QrCodeData = "http://qr.example/*" + UserIntouchId;	
		}
		Bitmap btmp  = getBitmap(QrCodeData);
		
		// Saving the QR code image to the app's private storage
		saveQrCode(btmp);
		
		// The broadcast is sent even when the download or save failed. The intent carries no
		// status.
		broadcastIntent();
		

		
	}
	
	// Broadcasts the result of this service
	private void broadcastIntent()
	{
		Intent i= new Intent("QR_DOWNLOAD_RESULT");
		sendBroadcast(i);
		
	}

	// This method fetches the QR code bitmap using rest API.	
	protected Bitmap getBitmap(String data) {

		Log.v(TAG, "Calling QRCode get API.");
		ServerConnectionManager serverConnManager = new ServerConnectionManager(
				mIIDUtility.getApplicationVersionName(), this);
		Bitmap bm = serverConnManager.getQRCode(data);
		return bm;
	}

	// This method saves the got QR code image to local storage
	private void saveQrCode(Bitmap btmp) {

		AccountManager mgr = AccountManager.get(getApplicationContext());
		mgr.getAccountsByType("net.mycontactid.accountsync");
		
		String UserMCIFilename = mIntouchIdAccMgr.getCurrentUserUniqueIntouchId();
		String stPIN = mIntouchIdAccMgr.getShortTermPin();
		if((stPIN != null) && !stPIN.equals(""))
		{
			// Repeats the PIN check from onHandleIntent so PIN and plain codes go to separate
			// files: "<id>_stpin.png" and "<id>.png".
			UserMCIFilename+="_stpin.png";
		}
		else
			UserMCIFilename+=".png";
		if (btmp == null) {
			Log.e(TAG, "#saveQrCode QrCode bitmap is null, keeping the stored image.");
			return;
		}
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE creates or truncates the file, so an earlier image is cleared before
			// the new one is written.
			fos = openFileOutput(UserMCIFilename, Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG, "#saveQrCode QrCode file not found.");

		}
		// The bitmap is written only when the file was opened.
		if (btmp != null && fos != null) {
			// PNG is lossless; the quality value 100 has no effect for this format.
			btmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		if (fos != null) {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG,
						"#saveQrCode IOException while writing the qrcode image to device.");
			}
		}
		
	}
}
