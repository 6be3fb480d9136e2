/*
 * Gathers helpers that screens call through one instance bound to a Context: version lookups,
 * connectivity checks, alerts and progress dialogs, notifications, intents for calling, texting,
 * cropping and sharing, contact-account lookups, and a few string helpers. Several methods cast
 * the Context to Activity, so those work only when the instance is built with an Activity. The two
 * progress-dialog methods and dismissProgressDialog share pd and pdDismissed: a dialog is shown on
 * its own looper thread, and a dismiss from another thread closes it, even one that has not
 * appeared yet. The static account methods keep the chosen contacts account type as user data on
 * the first account of the app's sync type, so later calls skip the probing queries.
 */
package com.eltavik.helperclasses;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.BravaTix.Constants;
import net.BravaTix.R;
import net.eltavik.otheractivities.LandingScreen;

import org.acra.ACRA;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntouchIdUtility {

	/**
	 * Every instance method works through this Context; the dialog, tiling, crop and keyboard
	 * helpers cast it to Activity.
	 */
	Context mContext = null;
	/**
	 * Set by openDatabase and reset to null by closeDatabase; only doesTableExist uses this pair,
	 * and it opens and closes them within one call.
	 */
	private DatabaseHelper mDbHelper = null;
	private SQLiteDatabase mDatabase = null;
	private static final String TAG="IntouchIdUtility";
	public IntouchIdUtility(Context ctx) {
		mContext = ctx;
	}

	/**
	 * Dialog shown by either progress method. It is written from the worker thread and cleared by
	 * dismissProgressDialog.
	 */
	ProgressDialog pd;
	// Set by dismissProgressDialog and cleared by each show, so that a dialog whose worker thread
	// sets pd only after that dismiss is dismissed as soon as it is shown.
	volatile boolean pdDismissed;

	/*
	 * Get applications version code.
	 */
	public String getApplicationVersionCode() {
		// Returns versionCode as decimal text, e.g. 42 gives "42", or null when the package lookup
		// fails.
		PackageInfo manager = null;
		try {
			manager = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG, "NameNotFoundException while retrieving application version code."+e.getMessage());
			return null;
		}
		return new Integer(manager.versionCode).toString();
	}

	/*
	 * Returns application version name.
	 */
	public String getApplicationVersionName() {
		PackageInfo pkgInfo;
		String versionName = null;
		try {
			pkgInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG, "NameNotFoundException while retrieving application version name."+e.getMessage());
			return versionName;
		}
		// The result stays null when the lookup fails, and is also null if the package declares no
		// version name.
		try {
			versionName = pkgInfo.versionName;
		} catch(NumberFormatException nfe) {
			Log.e(TAG, "NumberFormatException while retrieving application version name."+nfe.getMessage());
		} 
		return versionName;
	}

	public void showToastMessage(String msg) {
		// Toast.makeText needs a thread with a Looper, so this is meant for the UI thread or a
		// looper thread.
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Dialog is built on a new worker thread, which needs its own Looper to create and run it.
	 * Looper.loop() then blocks that thread until its looper quits. pd is assigned from that
	 * thread, so it may still be null right after this method returns; a dismiss in that time
	 * closes the dialog once it is shown. The check skips the dialog if the Activity is already
	 * finishing.
	 */
	public void showProgressDialog(final String message) {
		// Cleared before the thread starts, so that a dismiss of an earlier dialog does not close
		// this one. A dismiss made after this point closes this dialog even while pd is still
		// unset.
		pdDismissed = false;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// A thread needs a Looper before a dialog can be built on it; prepare gives this
				// worker one.
				Looper.prepare();
				// Casting fails on this worker thread, not in the caller, if mContext is not an
				// Activity.
				if(!((Activity)mContext).isFinishing()) {
					pd = ProgressDialog.show(mContext, "", message, true);
					// Cancelable, so the back button dismisses it, which fires the listener below
					// and ends the worker thread.
					pd.setCancelable(true);
					pd.show();
					final Looper looper = Looper.myLooper();
					// Quitting the looper on dismiss ends Looper.loop below, so the worker thread
					// exits however the dialog closes: the back button, dismissProgressDialog, or
					// the pending dismiss just after.
					pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							looper.quit();
						}
					});
					// Handles a dismissProgressDialog that ran while pd was still null. Dismissing
					// now, after the listener is set, still quits the looper.
					if (pdDismissed) {
						dismissProgressDialog();
					}
					// Blocks here dispatching the dialog's events until the dismiss listener quits
					// the looper. When the Activity is finishing, none of this runs and the thread
					// ends at once.
					Looper.loop();
				}
			}
		});
		t.start();
	}

	// Difference between this function and above is 1) Cancel on back button gesture
	public void showWaitingProgressDialog(final String message) {
		// Same handshake as showProgressDialog; only cancelability differs.
		pdDismissed = false;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				if(!((Activity)mContext).isFinishing()) {
					pd = ProgressDialog.show(mContext, "", message, true);
					// Not cancelable: the back button does not close it, so only
					// dismissProgressDialog ends this dialog and its thread.
					pd.setCancelable(false);
					pd.show();
					final Looper looper = Looper.myLooper();
					pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							looper.quit();
						}
					});
					if (pdDismissed) {
						dismissProgressDialog();
					}
					Looper.loop();
				}
			}
		});
		t.start();
	}

	/**
	 * Runs one caller at a time on this instance. The flag is set even when pd is null, so a
	 * dialog whose thread has not yet assigned pd closes as soon as it appears. pd.dismiss fires
	 * the listener that quits that dialog's looper.
	 */
	public synchronized void dismissProgressDialog() {
		pdDismissed = true;
		if(pd != null) {
			pd.dismiss();
		} else	{
			Log.e(TAG, "There was no pd which was to be dismissed");
		}
		// Cleared so that a second call logs instead of dismissing the same dialog again.
		pd = null;
	}

	public void tileBackground(int layoutIdOfRootView)	{
		try {
			// The bitmap is decoded on every call and repeated in both directions to fill the
			// view.
			Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bk);
			BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
			bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			// The view is looked up in the Activity's own layout; a missing id leaves the
			// background unchanged, and any failure, such as mContext not being an Activity, is
			// only logged.
			View scrollView = ((Activity)mContext).findViewById(layoutIdOfRootView);
			if(scrollView != null)
				scrollView.setBackgroundDrawable(bitmapDrawable);
		} catch(Exception e) {
			Log.e(TAG, "#tileBackground Exception while tiling the background of the view");
		}
	} 

	public void tileBackground(int layoutId, View viewToTileBg)	{
		try {
			Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bk);
			BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
			bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			// Same tiling, but the id is searched below viewToTileBg, so this works on a view tree
			// the caller holds rather than the Activity's.
			View scrollView = viewToTileBg.findViewById(layoutId);
			if(scrollView != null)
				scrollView.setBackgroundDrawable(bitmapDrawable);
		} catch(Exception e) {
			Log.e(TAG, "#tileBackground Exception while tiling the background of the view");
		}
	}
	
	public boolean isServiceAlreadyRunning(String serviceName) {
		ActivityManager manager = (ActivityManager)mContext.getSystemService(Activity.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for the whole list. Fully qualified class names are compared, and
		// the method returns true at the first match.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (service.service.getClassName().equals(serviceName)) {
				Log.i(TAG, "#isServiceAlreadyRunning "+serviceName+" is already running.");
				return true;
			}
		}
		return false;
	}

	public void showAlert(String messageToShow, DialogInterface.OnClickListener yesHandler, DialogInterface.OnClickListener noHandler) {
		// Buttons appear only for non-null handlers. Because setCancelable is false, back does not
		// close the dialog; a button is the way out.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(messageToShow);
		builder.setCancelable(false);
		if(yesHandler != null)
			builder.setPositiveButton("Yes", yesHandler);
		if(noHandler != null)
			builder.setNegativeButton("No",noHandler);
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Same as the two-button showAlert, but with caller-supplied labels.
	 */
	public void showAlert(String messageToShow, String yesText, String noText, DialogInterface.OnClickListener yesHandler, DialogInterface.OnClickListener noHandler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(messageToShow);
		builder.setCancelable(false);
		if(yesHandler != null)
			builder.setPositiveButton(yesText, yesHandler);
		if(noHandler != null)
			builder.setNegativeButton(noText,noHandler);
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void showAlertWithCustomButtons(String messageToShow, String header, String yesString, String noString, DialogInterface.OnClickListener yesHandler, DialogInterface.OnClickListener noHandler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// A title is set only for a non-empty header; null or "" gives a dialog without one.
		if(header != null && header.length() > 0) {
			builder.setTitle(header);
		}
		builder.setMessage(messageToShow);
		builder.setCancelable(false);
		if(yesHandler != null)
			builder.setPositiveButton(yesString, yesHandler);
		if(noHandler != null)
			builder.setNegativeButton(noString,noHandler);
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void showAlert(String messageToShow, DialogInterface.OnClickListener okHandler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(messageToShow);
		builder.setCancelable(false);
		// A null handler is replaced by one that just cancels the dialog, so OK always closes it.
		if(okHandler == null)	{
			okHandler = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			};
		}
		builder.setPositiveButton("OK", okHandler);
		AlertDialog alert = builder.create();
		alert.show();
	}

	//Return values: -1=> No data connection, 0=> Mobile data connection, 1=> WIFI data connectivity
	public int getDataConnectionType() {
		ConnectivityManager conMgr = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		int type = -1;
		if(conMgr != null)	{
			// Networks 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI. Mobile is tested
			// first, so when both are connected the result is 0.
			if(conMgr.getNetworkInfo(0) == null || !conMgr.getNetworkInfo(0).isConnected())	{
				if(conMgr.getNetworkInfo(1) != null && conMgr.getNetworkInfo(1).isConnected())	{
					type = 1;
				} else {
					type = -1;
				}
			} else	{
				type = 0;
			}
		} else	{
			type = -1;
		}
		return type;
	}

	/**
	 * Like getApplicationVersionCode but returns the int, and -1 when any exception occurs during
	 * the lookup.
	 */
	public int getVersionNumber() {
		PackageInfo manager = null;
		try {
			manager = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
		} catch (Exception e) {
			Log.e(TAG,"#getVersionNumber Exception while retrieving package information");
			return -1;
		}
		return manager.versionCode;
	}

	/**
	 * Returns null when any exception occurs during the package lookup.
	 */
	public String getVersionName() {
		PackageInfo manager = null;
		try {
			manager = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
		} catch (Exception e) {
			Log.e(TAG,"#getVersionName Exception while retrieving package information");
			return null;
		}
		return manager.versionName;
	}

	public boolean isInternetConnected() {
		ConnectivityManager conMgr = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(conMgr != null)	{
			// A network of any type that is connected or still connecting counts, so a link that
			// is coming up already gives true; an empty array gives false.
			NetworkInfo[] networkInfos = conMgr.getAllNetworkInfo();
			for(NetworkInfo tempNetworkInfo:networkInfos)	{
				if(tempNetworkInfo.isConnectedOrConnecting()) {
					return true;
				}
			}
			return false;
		}
		return false;
	} 

	public void showNotification(String tickerText, String contentText, String contentTitle, int notifId, Class<?> activityToOpen) {
		String tickerTextOrEmpty;
		String contentTextOrEmpty;
		String contentTitleOrEmpty;
		// A null value, or the literal text "null" in any letter case, becomes an empty string;
		// the same rule applies to all three texts.
		if(tickerText == null || tickerText.equalsIgnoreCase("null")) {
			tickerTextOrEmpty = "";
		} else {
			tickerTextOrEmpty = tickerText;
		}
		if(contentText == null || contentText.equalsIgnoreCase("null")) {
			contentTextOrEmpty = "";
		} else {
			contentTextOrEmpty = contentText;
		}
		if(contentTitle == null || contentTitle.equalsIgnoreCase("null")) {
			contentTitleOrEmpty = "";
		} else {
			contentTitleOrEmpty = contentTitle;
		}
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(ns);
		int icon = R.drawable.intouch_icon1;
		CharSequence tickerTextOrEmptyCS = tickerTextOrEmpty;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerTextOrEmptyCS, when);
		// Adds default sound and vibration to the existing defaults. FLAG_AUTO_CANCEL removes the
		// notification when it is tapped, and FLAG_ONLY_ALERT_ONCE silences an update posted with
		// the same notifId.
		notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
		Context context = mContext;
		CharSequence contentTitleOrEmptyCS = contentTitleOrEmpty;
		CharSequence contentTextOrEmptyCS = contentTextOrEmpty;
		Intent notificationIntent = new Intent(mContext, activityToOpen);
		// Request code 0 with no extras means every call for the same activity class gets an equal
		// PendingIntent. notifId chooses the slot, so a repeat id replaces the shown notification.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
		notification.setLatestEventInfo(context, contentTitleOrEmptyCS, contentTextOrEmptyCS, contentIntent);
		notificationManager.notify(notifId, notification);
	}

	public boolean isValidEmail(String email) {
		String regex="^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
		Pattern emailPat = Pattern.compile(regex);
		Matcher matcher=emailPat.matcher(email);
		return matcher!=null?matcher.matches():false;
	}

	private void openDatabase() {
		// A fresh helper is built on each call. getWritableDatabase may create or upgrade the
		// database, and a failure leaves mDatabase null, which doesTableExist reads as not open.
		mDbHelper = new DatabaseHelper(mContext);
		try {
			if(mDbHelper != null) {
				mDatabase = mDbHelper.getWritableDatabase();
			}
		} catch (Exception e) {
			Log.e(TAG, "#openDatabase Exception while openeing the database."+e.getMessage());
		}
	}

	private void closeDatabase() {
		// Both objects are closed and then nulled, so the next openDatabase starts from nothing.
		if( mDatabase != null                && 
				mDatabase.isOpen()
		) {
			mDatabase.close();
		}
		if(mDbHelper!=null) {
			mDbHelper.close();
		}
		mDatabase=null;
		mDbHelper=null;
	}

	public boolean doesTableExist(String tableName) {
		Cursor cursor=null;
		openDatabase();
		// The query is skipped when the database could not be opened or this thread holds its
		// lock; cursor then stays null and the result is false.
		if( mDatabase != null 				&& 
			mDatabase.isOpen()              &&
			!mDatabase.isDbLockedByCurrentThread()) {
			
			// Indexes and triggers share their table's tbl_name in sqlite_master, so DISTINCT
			// leaves one row per table. The name is bound as a parameter, and any row means the
			// table exists.
			String selectTableName = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
			cursor = mDatabase.rawQuery(selectTableName, new String[] {tableName});
		}
		if(cursor != null && cursor.getCount() > 0) {
			if(!cursor.isClosed())	{
				cursor.close();
			}
			// Both branches close the cursor and the database before returning, so no handle
			// outlives the call.
			closeDatabase();
			Log.i(TAG, "Table " +tableName+ " exists");
			return true;
		} else {
			Log.i(TAG, "Table " +tableName+ " DOES NOT exist.");
			if(cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return false;
	}

	/*
	 * See if the database is present in the device 
	 */
	public boolean isDatabasePresent() {
		boolean isDbPresent = true;
		SQLiteDatabase checkDB = null;

		try{
			// Opens read-only at a fixed path only to test existence. checkDB stays null when
			// openDatabase throws, and that is what marks the database absent.
			checkDB = SQLiteDatabase.openDatabase("/data/data/net.BravaTix/databases/intouchid.db", null,  SQLiteDatabase.OPEN_READONLY);
			checkDB.close();
		} catch(SQLiteException e) {
			e.printStackTrace();
			Log.e(TAG, "IntouchIdError: The database does not exist.");
		}
		if(checkDB == null)
			isDbPresent = false;
		if(isDbPresent) {
			Log.i(TAG, "intouchid.db database exists");
		} else {
			Log.i(TAG, "Database DOES NOT exists");
		}
		return isDbPresent;
	}

	public String getDeviceImei() {
		TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission.
		return tm.getDeviceId();
	}

	public void callNumber(String number) {
		// ACTION_CALL places the call at once and needs the CALL_PHONE permission. Unlike
		// smsNumber, nothing is caught, so a failure to start reaches the caller.
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + number)); 
		mContext.startActivity(callIntent);
	}

	public void smsNumber(String number) {
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
		smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
		smsIntent.setType("vnd.android-dir/mms-sms");
		smsIntent.setData(Uri.parse("sms:"+number));
		// A missing messaging activity, or any other failure while starting it, is logged rather
		// than thrown.
		try {
			mContext.startActivity(smsIntent);
		} catch (android.content.ActivityNotFoundException ex) {
			ex.printStackTrace();
			Log.e(TAG, "#smsNumber ActivityNotFoundException while attempting to send a SMS"+ex.getMessage());
		} catch (Exception ex1) {
			ex1.printStackTrace();
			Log.e(TAG, "#smsNumber strange Exception while attempting to send a SMS "+ex1.getMessage());
		}
	}

	public void forceLogin() {
		// Shows the toast, opens LandingScreen, then finishes the current screen when mContext is
		// an Activity, so that back does not return to it.
		showToastMessage("You have been logged out for some reason.");
		Intent loginIntent = new Intent(mContext, LandingScreen.class);
		mContext.startActivity(loginIntent);
		if(mContext instanceof Activity) {
			((Activity)mContext).finish();
		}
	}

	/*
	 * Return phone number with all '-' and '_' characters removed. 
	 */
	public String getCleanedPhoneNumber(String lastCallPhoneNumber)	{
		if(lastCallPhoneNumber != null)	{
			// Example: "555-123_4567" becomes "5551234567". Spaces, brackets and a leading + are
			// kept.
			return lastCallPhoneNumber.replace("-", "").replace("_", "");
		}
		else return lastCallPhoneNumber;
	}

	public void callManualContactsUpdate() {
		Bundle extras = new Bundle();
		extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		// Only the first account of the app's sync type is synced, and none when no such account
		// exists. SYNC_EXTRAS_MANUAL makes the request ignore sync settings and backoff.
		Account[] accounts =  AccountManager.get(mContext).getAccountsByType("net.mycontactid.accountsync");
		if(accounts != null && accounts.length > 0) {
			ContentResolver.requestSync(accounts[0], "com.android.contacts", extras);
		}
	}
	
	public String getLastTenDigits(String lastCallPhoneNumber) {
		String lastTenDigits = new String();
		int lastIndex = lastCallPhoneNumber.length() -1;
		
		// Keeps the last ten characters, e.g. "+15551234567" (length 12) gives substring(2, 12) =
		// "5551234567". A string shorter than ten makes substring throw
		// StringIndexOutOfBoundsException, and null throws NullPointerException.
		lastTenDigits = lastCallPhoneNumber.substring(lastCallPhoneNumber.length()-10, lastCallPhoneNumber.length());
		Log.i(TAG,"lastTenDigits: "+lastTenDigits);
		return lastTenDigits;
	}
	
	/*
	 * Get Uri of the latest photo in the media store.
	 */
	public Uri getUriFromMediaStore() {
		String[] projection = {
				MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATE_TAKEN
		};

		ContentResolver cr = mContext.getContentResolver();
		// Sorted by _id descending, so the first row is the image with the highest id. That id is
		// appended to the content URI, e.g. id 57 gives EXTERNAL_CONTENT_URI + "/57". An empty
		// store leaves the result null.
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection,
				null, 
				null, 
				"_id DESC"
		);
		Uri latestPhotoUri = null;
		try {
			if (cur.moveToFirst()) {
				int imid = cur.getColumnIndex(MediaStore.Images.Media._ID);
				int idx =  cur.getInt(imid);
				String picUriStr = MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + idx;
				latestPhotoUri = Uri.parse(picUriStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cur.close();
		}
		return latestPhotoUri;
	}

	public void performCrop(Uri picUri, int requestCode){ 
		try {
			// Asks a crop activity for a square 256 by 256 image returned as data in the result
			// for requestCode. When no activity handles the action, a toast is shown instead.
			Intent cropIntent = new Intent("com.android.camera.action.CROP"); 
			cropIntent.setDataAndType(picUri, "image/*");
			cropIntent.putExtra("crop", "true"); 
			cropIntent.putExtra("aspectX", 1); 
			cropIntent.putExtra("aspectY", 1);
			cropIntent.putExtra("outputX", 256);
			cropIntent.putExtra("outputY", 256);
			cropIntent.putExtra("return-data", true); 
			((Activity)mContext).startActivityForResult(cropIntent, requestCode); 
		} 
		catch(ActivityNotFoundException anfe){ 
			showToastMessage("Whoops! Your device doesn't support the crop action!"); 
		} 
	} 

	public void shareApp() {
		// Plain text with a subject, offered through a chooser, so the user picks the app that
		// sends it.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Hey there! I am using BravaTix");
		String sharingMsg = "Your friends & relatives don't change, but their contact info does. Get updated contacts all the time @BravaTix http://share.example/app";
		sharingIntent.putExtra(Intent.EXTRA_TEXT, sharingMsg);
		mContext.startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}
	
	public static String capitalizeString(String string) {
	  // Lowercases everything, then raises the first letter after the start, whitespace, '.' or
	  // '\''. Example: "o'BRIEN jr.smith" gives "O'Brien Jr.Smith". Digits do not reset the flag,
	  // so "3rd" gives "3Rd".
	  char[] chars = string.toLowerCase().toCharArray();
	  boolean found = false;
	  for (int i = 0; i < chars.length; i++) {
	    if (!found && Character.isLetter(chars[i])) {
	      chars[i] = Character.toUpperCase(chars[i]);
	      found = true;
	    } else if (Character.isWhitespace(chars[i]) || chars[i]=='.' || chars[i]=='\'') { // You can add other chars here
	      found = false;
	    }
	  }
	  return String.valueOf(chars);
	}
	
	/**
	 * Builds a one-element array holding the id under both mycontactid and iid, confirm as "Y" or
	 * "N", offline_cache true and the current connectivity. Any exception yields null instead of
	 * an array.
	 */
	public JSONArray getAddContactJson(String idToAdd, boolean confirm) {
		JSONObject inputJson;
		JSONArray jsonArr = new JSONArray();
		try
		{
			inputJson = new JSONObject();
			inputJson.put("mycontactid", idToAdd);
			inputJson.put("iid", idToAdd);

			if(!confirm)
				inputJson.put("confirm", "N");
			else
				inputJson.put("confirm", "Y");
			inputJson.put("offline_cache", true);
			inputJson.put("online", isInternetConnected());
			jsonArr.put(inputJson);
		} catch (JSONException jex) {
			jex.printStackTrace();
			Log.e(TAG,"#getAddContactJson JSONException while preparing inputJson for the API."+jex.getMessage());
			jsonArr = null;
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG,"#getAddContactJson Exception while preparing inputJson for the API."+ex.getMessage());
			jsonArr = null;
		}
		return jsonArr;
	}

	/**
	 * This functions returns the number of contacts which have account type as default.
	 * If an exception occurs or the default account type cannot be determined it returns 0
	 */
	public static int getDefaultAccountCount(Context con) {
		
		Cursor c = null;
		try {
			// No default account type means there is nothing to count, so the result is 0.
			String accName = getDefaultAccountType(con);
			if (accName == null) {
					return 0;
			}
			
			// Counts raw contacts of that account type that belong to an aggregate contact; the
			// type is bound as a parameter. The finally closes the cursor after the count is
			// taken, also on the early returns.
			String where = ContactsContract.RawContacts.ACCOUNT_TYPE + " = ? AND " +
					ContactsContract.RawContacts.CONTACT_ID + " IS NOT NULL";
			c = con.getContentResolver().query(
					ContactsContract.RawContacts.CONTENT_URI,
					new String[] {ContactsContract.RawContacts._ID},
					where,
					new String[] {accName},	
					null);
			if (c != null) {
					int count=c.getCount();
					return count;
			}
			else {
				return 0;
			}
					

		} catch(Exception e) {
			Log.e(TAG,"Couldnt get number of contacts "+e.getMessage());
			
		} finally {
				if (c != null && !c.isClosed()) {
					c.close();
				}
				
		}
		return 0;	
	}
	
	public void setFeedbackState(boolean state)
	{
		// Stores "yes" or "no" under feedback_prompt on the first sync account. With no such
		// account, accounts[0] throws ArrayIndexOutOfBoundsException to the caller.
		AccountManager mAccountMgr = AccountManager.get(mContext);
		Account[] accounts = mAccountMgr.getAccountsByType("net.mycontactid.accountsync");
		if(state)
			mAccountMgr.setUserData(accounts[0], "feedback_prompt", "yes");
		else
			mAccountMgr.setUserData(accounts[0], "feedback_prompt","no");
			
	}
	
	public boolean getFeedbackState() 
	{
		boolean prompt=false;
		try
		{
			AccountManager mAccountMgr = AccountManager.get(mContext);
			Account[] accounts = mAccountMgr.getAccountsByType("net.mycontactid.accountsync");
			String isFeedbackTaken = mAccountMgr.getUserData(accounts[0], "feedback_prompt");
			// Only a stored value other than "no" gives true. The | operator evaluates both sides,
			// so a null value makes equals throw and the catch leaves false; a missing account
			// ends the same way.
			if(isFeedbackTaken == null | isFeedbackTaken.equals("no"))
					prompt = false;
			else
				prompt = true;
		} catch(Exception e) {
			Log.e(TAG,"Error Couldnt get feedback state "+ e.getMessage());
		}
		return prompt;
		
	}
	
	public static ArrayList<String> getListOfSupportedAccounts(Context con) {

		// The default type comes first when known, and Constants.ACCOUNT_TYPE_LOCAL_DEFAULT always
		// comes last, so the list has one or two entries.
		ArrayList<String> accounts = new ArrayList<String>();
		String defaultAccount = getDefaultAccountType(con);
		if(defaultAccount != null)		{
			accounts.add(defaultAccount);
		}
		accounts.add(Constants.ACCOUNT_TYPE_LOCAL_DEFAULT);
		return accounts;
	}
	
	/*
	 * Guesses the local contacts account type from the device manufacturer. Returns null if unknown.
	 */
	public static String getAccountTypeFromManufacturer() {
		// Each test is a substring match on the lowercased manufacturer, and the first match wins;
		// an unmatched value gives null. The last test includes a trailing space, so a value equal
		// to just those two letters does not match.
		String manufacturer = Build.MANUFACTURER;
		String accountType = null;
		if(manufacturer.toLowerCase().contains("samsung")) {
			accountType = "vnd.sec.contact.phone";
		} else if (manufacturer.toLowerCase().contains("htc")) {
			accountType = "com.htc.android.pcsc";
		} else if(manufacturer.toLowerCase().contains("sony ericsson")) {
			accountType = "com.sonyericsson.localcontacts";
		} else if(manufacturer.toLowerCase().contains("motorola")) {
			accountType = "com.motorola.android.buacontactadapter";
		} else if(manufacturer.toLowerCase().contains("huawei")) {
			accountType = "com.android.huawei.phone"; //Huawei Honor
		} else if(manufacturer.toLowerCase().contains("nokia")) {
			//no info. attempt.
			accountType = "com.android.localphone";
		} else if(manufacturer.toLowerCase().contains("micromax")) {
			//no info. attempt.
			accountType = "Local Phone Account";
		} else if(manufacturer.toLowerCase().contains("lg ")) {
			accountType = "com.sonyericsson.localcontacts";
		}
		return accountType;
	}
	
	/*
	 * Returns the stored default contacts account type. If none is stored, probes known local
	 * account types in order, stores the first one that has raw contacts and returns it,
	 * falling back to a guess from the device manufacturer.
	 */
	public static String getDefaultAccountType(Context con) {
		String retAccountType = null;
		AccountManager mAccountManager=AccountManager.get(con);
		// A null or empty account list returns null before any user data or contact query is read.
		Account[] accounts = mAccountManager.getAccountsByType("net.mycontactid.accountsync");
		if(accounts == null) {
			Log.w(TAG,"#getAuthToken Error retrieving accounts info.");
			return retAccountType;
		} else if (accounts.length == 0) {
			Log.w(TAG,"#getAuthToken No IntouchId account exists.");
			return retAccountType;
		}
		Account account = accounts[0];
		
		// A stored def_acc_name skips all of the probing below.
		String defaultAccountType = mAccountManager.getUserData(account, "def_acc_name");
		if(defaultAccountType == null) {
			
			// Each probe counts raw contacts of one fixed account type. The first type with any
			// row is stored under def_acc_name and returned, so the order of these probes decides
			// the result on a device that holds several.
			Cursor c = null;
			try {
					c = con.getContentResolver().query(
					ContactsContract.RawContacts.CONTENT_URI,
					new String[] {ContactsContract.RawContacts._ID},
					ContactsContract.RawContacts.ACCOUNT_TYPE + " = 'vnd.sec.contact.phone'",
					null,	
					null);
					// On a successful probe the cursor is still open when the method returns; the
					// finally closes it.
					if(c!=null && c.getCount()!=0){
						mAccountManager.setUserData(accounts[0], "def_acc_name", "vnd.sec.contact.phone");
						return "vnd.sec.contact.phone";
					}
					if(c != null) c.close();
					
					c = con.getContentResolver().query(
					ContactsContract.RawContacts.CONTENT_URI,
					new String[] {ContactsContract.RawContacts._ID},
					ContactsContract.RawContacts.ACCOUNT_TYPE + " = 'com.sonyericsson.localcontacts'",
					null,	
					null);
					if(c!=null && c.getCount()!=0) {
						mAccountManager.setUserData(accounts[0], "def_acc_name", "com.sonyericsson.localcontacts");
						return "com.sonyericsson.localcontacts";
					}
					if(c != null) c.close();
					
					c = con.getContentResolver().query(
					ContactsContract.RawContacts.CONTENT_URI,
					new String[] {ContactsContract.RawContacts._ID},
					ContactsContract.RawContacts.ACCOUNT_TYPE + " = 'com.htc.android.pcsc'",
					null,	
					null);
					if(c!=null && c.getCount()!=0)	{
						mAccountManager.setUserData(accounts[0], "def_acc_name", "com.htc.android.pcsc");
						return "com.htc.android.pcsc";
					}
					if(c != null) c.close();
					
					c = con.getContentResolver().query(
					ContactsContract.RawContacts.CONTENT_URI,
					new String[] {ContactsContract.RawContacts._ID},
					ContactsContract.RawContacts.ACCOUNT_TYPE + " = 'com.android.huawei.phone'",
					null,	
					null);
					if(c!=null && c.getCount()!=0) {
						mAccountManager.setUserData(accounts[0], "def_acc_name", "com.android.huawei.phone");
						return "com.android.huawei.phone";
					}
					if(c != null) c.close();
					
					c = con.getContentResolver().query(
					ContactsContract.RawContacts.CONTENT_URI,
					new String[] {ContactsContract.RawContacts._ID},
					ContactsContract.RawContacts.ACCOUNT_TYPE + " = 'com.mobileleader.sync'",
					null,	
					null);
					if(c!=null && c.getCount()!=0) {
						mAccountManager.setUserData(accounts[0], "def_acc_name", "com.mobileleader.sync");
						return "com.mobileleader.sync";
					}
					if(c != null) c.close();
					
					c = con.getContentResolver().query(
					ContactsContract.RawContacts.CONTENT_URI,
					new String[] {ContactsContract.RawContacts._ID},
					ContactsContract.RawContacts.ACCOUNT_TYPE + " = 'com.lge.sync'",
					null,	
					null);
					if(c!=null && c.getCount()!=0) {
						mAccountManager.setUserData(accounts[0], "def_acc_name", "com.lge.sync");
						return "com.lge.sync";
					}
					if(c != null) c.close();
					
					c = con.getContentResolver().query(
					ContactsContract.RawContacts.CONTENT_URI,
					new String[] {ContactsContract.RawContacts._ID},
					ContactsContract.RawContacts.ACCOUNT_TYPE + " = 'Local Phone Account'",
					null,	
					null);
					if(c!=null && c.getCount()!=0) {
						mAccountManager.setUserData(accounts[0], "def_acc_name", "Local Phone Account");
						return "Local Phone Account";
					}
					if(c != null) c.close();
					
					c = con.getContentResolver().query(
					ContactsContract.RawContacts.CONTENT_URI,
					new String[] {ContactsContract.RawContacts._ID},
					ContactsContract.RawContacts.ACCOUNT_TYPE + " = 'com.android.localphone'",
					null,	
					null);
					if(c!=null && c.getCount()!=0) {
						mAccountManager.setUserData(accounts[0], "def_acc_name", "com.android.localphone");
						return "com.android.localphone";
					}
					if(c != null) c.close();
					
					c = con.getContentResolver().query(
					ContactsContract.RawContacts.CONTENT_URI,
					new String[] {ContactsContract.RawContacts._ID},
					ContactsContract.RawContacts.ACCOUNT_TYPE + " = 'com.motorola.android.buacontactadapter'",
					null,	
					null);
					if(c!=null && c.getCount()!=0) {
						mAccountManager.setUserData(accounts[0], "def_acc_name", "com.motorola.android.buacontactadapter");
						return "com.motorola.android.buacontactadapter";
					}
					if(c != null) c.close();
					
					c = con.getContentResolver().query(
					ContactsContract.RawContacts.CONTENT_URI,
					new String[] {ContactsContract.RawContacts._ID},
					ContactsContract.RawContacts.ACCOUNT_TYPE + " = 'com.pantech.ds'",
					null,	
					null);
					if(c!=null && c.getCount()!=0) {
						mAccountManager.setUserData(accounts[0], "def_acc_name", "com.pantech.ds");
						return "com.pantech.ds";
					}
					if(c != null) c.close();
					
					c = con.getContentResolver().query(
					ContactsContract.RawContacts.CONTENT_URI,
					new String[] {ContactsContract.RawContacts._ID},
					ContactsContract.RawContacts.ACCOUNT_TYPE + " = 'vnd.tmobileus.contact.phones'",
					null,	
					null);
					if(c!=null && c.getCount()!=0) {
						mAccountManager.setUserData(accounts[0], "def_acc_name", "vnd.tmobileus.contact.phones");
						return "vnd.tmobileus.contact.phones";
					}
					
					// No probe matched: falls back to the manufacturer guess. The guess is
					// returned but not stored, so the probes run again on the next call.
					try {
						retAccountType = getAccountTypeFromManufacturer();
					} catch(Exception e) {
						Log.e(TAG,"This sucks");
						return null;
					}
					
				
				} catch(Exception e) {
					// Failures are logged and sent to ACRA with the message as custom data, and
					// the method then returns null.
					Log.e(TAG,"Couldnt return account type  Reason "+e.getMessage());
					ACRA.getErrorReporter().putCustomData("msg", "Failed to get account type Reason : "+e.getMessage());
					ACRA.getErrorReporter().handleException(e);
				} finally {
					if(c!= null && !c.isClosed()) {
						c.close();
					}
				}	
			} else {
				return defaultAccountType;
			}
			return retAccountType;
		}
		
	public void hideKeyboard() {
		try {
			InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus is null when nothing has focus. That exception, like a non-Activity
			// context, is caught and logged, and the keyboard stays as it was. HIDE_NOT_ALWAYS
			// keeps a keyboard that was shown with SHOW_FORCED.
			inputManager.hideSoftInputFromWindow(((Activity)mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception iwtoken) {
			Log.e(TAG,"Sigh, cant even hide keyboard "+iwtoken.getMessage());
		}
	}
	}
