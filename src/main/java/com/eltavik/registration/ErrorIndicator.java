/*
 * Shows server-reported registration field errors in the hosting screen's error TextViews.
 * identifyErrorType looks in the map for up to five error keys and passes each message it finds,
 * with a private type code, to showError. showError finds the matching view, makes it visible and
 * sets the text. The Context must be an Activity, because every view lookup casts it to one.
 */
package com.eltavik.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import net.BravaTix.R;

public class ErrorIndicator {

	private Context mContext;
	private static final int ERROR_NAME = 0;
	private static final int ERROR_EMAIL = 1;
	private static final int ERROR_PHONE = 2;
	private static final int ERROR_IID = 3;
	private static final int ERROR_PASSWORD = 4;
	private static final String TAG = "ErrorIndicator";
	
	public ErrorIndicator(Context ctx) {
		mContext = ctx;
	}
	
	/**
	 * Each type code maps to one error TextView id. An unknown code, or a layout without that
	 * view, leaves errorTxtView null, so the message is dropped without any output.
	 */
	private void showError(String errorMsg, int errorType) {
		TextView errorTxtView = null;
		switch (errorType) {
		case ERROR_NAME:
			errorTxtView = (TextView)((Activity)mContext).findViewById(R.id.error_name_txt);
			break;
		case ERROR_EMAIL:
			errorTxtView = (TextView)((Activity)mContext).findViewById(R.id.error_email_txt);
			break;
		case ERROR_PHONE:
			errorTxtView = (TextView)((Activity)mContext).findViewById(R.id.error_mobile_no_txt);
			break;
		case ERROR_IID:
			errorTxtView = (TextView)((Activity)mContext).findViewById(R.id.error_intouchid_txt);
			break;
		case ERROR_PASSWORD:
			errorTxtView = (TextView)((Activity)mContext).findViewById(R.id.error_password_txt);
			break;
		default:
			break;
		}
		if (errorTxtView != null) {
			errorTxtView.setVisibility(View.VISIBLE);
			errorTxtView.setText(errorMsg);
		}
	}

	/**
	 * Each key is checked on its own rather than in an if/else chain, so one map can fill several
	 * views. For example, a map holding both error_name and error_password makes both the name and
	 * password error views visible, each with its own text. The Message objects built here are not
	 * sent anywhere; only the log lines and showError calls take effect.
	 */
	public void identifyErrorType(HashMap<String, String> data) {
		Log.i(TAG, "Some error");
		if(data.containsKey("error_name")) {
			Message msg = new Message();
			msg.what = 1;
			Log.i(TAG, "Error in name");
			String errorMsg = data.get("error_name");
			showError(errorMsg, ERROR_NAME);
		}
		if(data.containsKey("error_email")) {
			Message msg = new Message();
			msg.what = 2;
			Log.i(TAG, "Error in email");
			String errorMsg = data.get("error_email");
			showError(errorMsg, ERROR_EMAIL);
		}
		if(data.containsKey("error_phone")) {
			Message msg = new Message();
			msg.what = 3;
			Log.i(TAG, "Error in phone");
			String errorMsg = data.get("error_phone");
			showError(errorMsg, ERROR_PHONE);
		}
		if(data.containsKey("error_iid")) {
			Message msg = new Message();
			msg.what = 4;
			Log.i(TAG, "Error in iid");
			String errorMsg = data.get("error_iid");
			showError(errorMsg, ERROR_IID);
		}
		if(data.containsKey("error_password")) {
			Message msg = new Message();
			msg.what = 5;
			Log.i(TAG, "Error in password");
			String errorMsg = data.get("error_password");
			showError(errorMsg, ERROR_PASSWORD);
		}
	}
}
