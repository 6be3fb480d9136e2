package com.eltavik.contact;

import android.provider.ContactsContract.CommonDataKinds.Event;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * ContactEvent used to store user events information
 *
 */
public class ContactEvent {
    private static final String TAG = "UserEvent";

	/**
	 * Android specific label values
	 */
	private static final String EVENT_LABEL_BIRTHDAY = "Birthday";
	private static final String EVENT_LABEL_ANNIVERSARY = "Anniversary";
	private static final String EVENT_LABEL_OTHER = "Other";

	/**
	 * Event start date
	 */
	private String mStartDate = null;

	/**
	 *  Event type e.g. Birthday, Anniversary, Other, etc...
	 */
	private int mEventType = -1;

	/**
	 * Event type custom label
	 */
	private String mLabel = null;

	/*JSON Object representing the event stored as JSONObject*/
	private JSONObject mEvent = null;

	/**
	 * Avatar type ID
	 */
	private String mAvatarType = null;

	/**
	 * Constructor
	 */
	public ContactEvent(String startDate, int eventType, String label, String avatarType) {
		this.mStartDate = startDate;
		this.mEventType = eventType;
		this.mLabel = label;
		this.mAvatarType = avatarType;
	}

	/**
	 * Getter for start date
	 * @return
	 */
	public String getStartDate() {
		return mStartDate;
	}

	/**
	 * Getter for event type
	 */
	public int getEventType() {
		return mEventType;
	}

	/**
	 * Getter for event label
	 */
	public String getLabel() {
		return mLabel;
	}

	/**
	 * Getter for avatar type
	 * @return
	 */
	public String getAvatarType() {
		return mAvatarType;
	}

	/**
	 * Factory to build ContactEvent object
	 * 
	 * @param usereventObj
	 * @param avatarType 
	 * @return userEventObj
	 */
	public static ContactEvent create(JSONObject usereventObj, String avatarType) {

		ContactEvent userEventObj = null;
		// A missing "date" yields null, and the event is skipped.
		if (usereventObj != null && usereventObj.has("date")) {
			try {
				String startDate = null;
				if (usereventObj.has("date")) {
					startDate = usereventObj.getString("date");
				}
				String label = null;
				if (usereventObj.has("label")) {
					label = usereventObj.getString("label");
				}

				// Stays -1 when "type" is absent or not one of "anniv", "bday" or "other".
				int eventType = -1;
				String eventTypeStr;
				if (usereventObj.has("type")) {
					eventTypeStr = usereventObj.getString("type");
					if (eventTypeStr.equalsIgnoreCase("anniv")) {
						eventType = Event.TYPE_ANNIVERSARY;
					} else if (eventTypeStr.equalsIgnoreCase("bday")) {
						eventType = Event.TYPE_BIRTHDAY;
					} else if (eventTypeStr.equalsIgnoreCase("other")) {
						// The server's "other" is read as TYPE_CUSTOM. getJSON writes "other" back
						// through its default branch, so "other" survives a round trip.
						eventType = Event.TYPE_CUSTOM;
					}
				} else {
					Log.e(TAG, "#create Server did not send Event type");
				}

				// The label is kept as given. Unlike the email and IM classes, the text "null" is
				// not turned into null here.
				userEventObj = new ContactEvent(startDate, eventType, label, avatarType);
			} catch (JSONException e) {
				Log.e(TAG, "#create Error while parsing event related info. from contactbook JSON " + e.getMessage());
				userEventObj = null;
			}
		} else {
			Log.e(TAG, "#create Event object does not havedate paramter ");
		}
		return userEventObj;
	}

	/**
	 * Method to get the JSON object of a event
	 *
	 * @returns JSONObject
	 */
	public JSONObject getJSON() {
		try {
			// Rebuilt on every call. Unlike the email and IM versions, this never returns null.
			mEvent = new JSONObject();

			if (!TextUtils.isEmpty(mStartDate)) {
				mEvent.put("date", mStartDate);
			}

			if (!TextUtils.isEmpty(mLabel)) {
				mEvent.put("label", mLabel);
			}

			// Every branch sets a non-empty value, so "type" is always written. For example, -1
			// and TYPE_CUSTOM both become "other".
			String eventType = "";
			switch(mEventType){

				case Event.TYPE_ANNIVERSARY:
					eventType = "anniv";
					break;
				case Event.TYPE_OTHER:
					eventType = "other";
					break;
				case Event.TYPE_BIRTHDAY:
					eventType = "bday";
					break;
				default:
					eventType = "other";
					break;
			}

			if (!TextUtils.isEmpty(eventType)) {
				mEvent.put("type", eventType);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "#getJSON " +
					"JSONException while creating json object." + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "#getJSON " +
					"Exception while creating json object." + e.getMessage());
		}
		return mEvent;
	}

	/***
	 * Helper method to get the User friendly label string value
	 *
	 * @param type
	 * @param label
	 * @return String
	 */
	public static String getLabelForType(int type, String label) {
		String labelForType = "";
		// Any type other than anniversary or birthday, including TYPE_CUSTOM and -1, gets the
		// "Other" label.
		switch(type){

			case Event.TYPE_ANNIVERSARY:
				labelForType = EVENT_LABEL_ANNIVERSARY;
				break;
			case Event.TYPE_OTHER:
				labelForType = EVENT_LABEL_OTHER;
				break;
			case Event.TYPE_BIRTHDAY:
				labelForType = EVENT_LABEL_BIRTHDAY;
				break;
			default:
				labelForType = EVENT_LABEL_OTHER;
				break;
		}
		Log.i(TAG, "#getLabelForType  labelForType: " + labelForType);
		return labelForType;
	}
}
