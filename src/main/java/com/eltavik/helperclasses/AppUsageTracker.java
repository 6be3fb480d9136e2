/*
 * Wraps an analytics Tracker so that app events are sent under one fixed category with the value
 * 1. The constructor picks one of two tracking ids depending on Constants.IS_EMULATOR, and
 * trackEvent sends only when that flag is false.
 */
package com.eltavik.helperclasses;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import net.BravaTix.Constants;

public class AppUsageTracker {

	private static final String TAG = "AppUsageTracker";
	private Context mContext;
	private static final String mCatagory = "android_app";
	private static final Long mValue = 1L;
	
	private Tracker tracker;
	
	public AppUsageTracker(Context context) {
		mContext = context;
		if(!Constants.IS_EMULATOR){
			tracker = GoogleAnalytics.getInstance(mContext).getTracker("UA-00000000-1");
		} else {
			
			tracker = GoogleAnalytics.getInstance(mContext).getTracker("UA-00000000-2");
		}

	}
	
	/**
	 * The label may be any string; the category and value are fixed by the fields above.
	 */
	public void trackEvent(String action, String label) {
		if(!Constants.IS_EMULATOR)
		tracker.send(MapBuilder
	      .createEvent(mCatagory,		// Event category (required)
	                   action,  		// Event action (required)
	                   label,			// Event label
	                   mValue)         	// Event value
	      .build());
	}
	
}
