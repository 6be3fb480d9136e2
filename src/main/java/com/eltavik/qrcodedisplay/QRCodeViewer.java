/*
 * Activity that shows the user's stored QR code image and lets the user start a scan. onCreate
 * sets up the window, a tiled background and the scan button. onResume shows any stored bitmap,
 * wires the scan image and registers the download receiver, which onPause unregisters, so the
 * receiver only acts while the screen is in the foreground. Both scan controls open CameraOpener
 * for a result.
 */
package com.eltavik.qrcodedisplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.qrcodescanner.CameraOpener;
import com.eltavik.qrcodescanner.QrScannerParent;

import net.BravaTix.R;

public class QRCodeViewer extends QrScannerParent {

	private IntouchIdAccountManager mIIDAccMgr;

	final String TAG = "QRCodeViewer";

	/**
	 * Request code passed to startActivityForResult so the returning scan result can be
	 * identified.
	 */
	final int CADD_ACTIVITY_SCANQR_RETURN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qrcode_viewer);
		mIIDAccMgr = new IntouchIdAccountManager(this);

		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.bk);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
		// REPEAT on both axes tiles the bitmap to fill the layout instead of stretching it.
		bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT,
				Shader.TileMode.REPEAT);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.qrcode_viewer);
		linearLayout.setBackgroundDrawable(bitmapDrawable);
		intiScanQRButton();
	}

	private void intiScanQRButton() {

		Button scanQRCode = (Button) findViewById(R.id.scarQRCode);
		if (scanQRCode != null) {
			// On a device without a camera the button is hidden; the listener is still set, but a
			// GONE view gets no clicks.
			if (!getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA)) {
				scanQRCode.setVisibility(View.GONE);
			}
			scanQRCode.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					startScanQrActivity();
				}
			});
		}

	}

	// Opens the camera activity to scan a QR code.
	protected void startScanQrActivity() {
		Intent i = new Intent(this, CameraOpener.class);
		startActivityForResult(i, CADD_ACTIVITY_SCANQR_RETURN);
	}

	@Override
	public void onStart() {
	    super.onStart();

	    // Report the activity start to analytics
	    EasyTracker.getInstance(this).activityStart(this);
	  }
	  @Override
	  public void onStop() {
	    super.onStop();

	    // Stop the analytics tracking
	    EasyTracker.getInstance(this).activityStop(this);
	  }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a code saved while the screen was paused appears when it
		// returns.
		if (mIIDAccMgr.getStoredBitmap() != null) {
			showQRCode(mIIDAccMgr.getStoredBitmap());
		}
		initOnQrcodeScanClicked();
		// The code is downloaded by QRDownloaderService (MainApp starts it 20 s after it opens):
		// shown here when that download ends while this screen is open.
		registerReceiver(mQrDownloadComplete, new IntentFilter("QR_DOWNLOAD_RESULT"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the register call in onResume; unregistering a receiver that was never
		// registered throws IllegalArgumentException, so the two calls must stay paired.
		unregisterReceiver(mQrDownloadComplete);
	}

	/**
	 * Ignores the broadcast's contents and reads the stored bitmap again.
	 */
	private final BroadcastReceiver mQrDownloadComplete = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mIIDAccMgr.getStoredBitmap() != null) {
				showQRCode(mIIDAccMgr.getStoredBitmap());
			}
		}
	};

	/**
	 * Called on each resume; setting the listener again replaces the previous one.
	 */
	private void initOnQrcodeScanClicked() {
		ImageView qrcodeScanImageView = (ImageView) findViewById(R.id.qrviewer_scan_qrcode);
		if (qrcodeScanImageView != null)
			qrcodeScanImageView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					startScanQrActivity();

				}
			});

	}

	private void showQRCode(Bitmap bm) {

		ImageView imageView = (ImageView) findViewById(R.id.QRImage);
		imageView.setImageBitmap(bm);

	}

}
